/*
 * Sends an XML-RPC methodCall over HTTP and turns the methodResponse into plain Java objects.
 * invoke builds the whole request body in memory with buildCall, posts it, rejects any status
 * other than 200, and then hands the response stream to readResponse. readResponse either throws
 * the fault or moves to the single return value and calls readValue. readValue calls itself for
 * struct members and array elements, and each call leaves the parser on that value's closing tag
 * so the caller can carry on. Any exception raised inside the call reaches the caller as
 * RpcException.
 */
package org.rpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.codec.text.BinaryCodec;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML-RPC client: posts a methodCall to the endpoint URL and returns the value of the methodResponse.
 * Parameters sent: String, Integer, Boolean, null (as nil). Values read: string, int/i4, boolean,
 * base64 (byte[]), struct (Hashtable), array (Vector), nil; a fault is thrown as RpcException.
 */
public class ServiceEndpoint {

    private final String url;

    public ServiceEndpoint(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Object invoke(String method, Object[] params) {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            byte[] body = buildCall(method, params);
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "text/xml");
            // The length is the byte count of the finished UTF-8 body, so the body must be
            // serialized before the connection opens.
            conn.setRequestProperty("Content-Length", String.valueOf(body.length));
            OutputStream out = conn.openOutputStream();
            out.write(body);
            out.close();
            int rc = conn.getResponseCode();
            if (rc != HttpConnection.HTTP_OK) {
                throw new RpcException(method + ": HTTP " + rc);
            }
            in = conn.openInputStream();
            XmlPullParser parser = new KXmlParser();
            parser.setInput(in, null);
            return readResponse(parser);
        } catch (RpcException e) {
            // Rethrown as it is, so an HTTP or fault message is not wrapped again by the general
            // catch below.
            throw e;
        } catch (Exception e) {
            // Parse errors, I/O errors, a bad number or a fault value that is not a struct all end
            // up here, prefixed with the method name.
            throw new RpcException(method + ": " + e.toString());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    private static byte[] buildCall(String method, Object[] params) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer out = new KXmlSerializer();
        out.setOutput(bos, "UTF-8");
        out.startDocument("UTF-8", null);
        out.startTag(null, "methodCall");
        out.startTag(null, "methodName").text(method).endTag(null, "methodName");
        out.startTag(null, "params");
        // With null params, an empty params element is sent.
        for (int i = 0; params != null && i < params.length; i++) {
            out.startTag(null, "param").startTag(null, "value");
            Object v = params[i];
            if (v == null) {
                out.startTag(null, "nil").endTag(null, "nil");
            } else {
                // Integer is sent as int and Boolean as boolean. Anything else is sent as a string
                // through toString, so a Long 5 goes out as string "5".
                String type = v instanceof Integer ? "int" : v instanceof Boolean ? "boolean" : "string";
                String text = v instanceof Boolean ? (((Boolean) v).booleanValue() ? "1" : "0") : v.toString();
                out.startTag(null, type).text(text).endTag(null, type);
            }
            out.endTag(null, "value").endTag(null, "param");
        }
        out.endTag(null, "params");
        out.endTag(null, "methodCall");
        out.endDocument();
        return bos.toByteArray();
    }

    private static Object readResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "methodResponse");
        parser.nextTag();
        // After methodResponse, the next tag is either fault or params.
        if ("fault".equals(parser.getName())) {
            parser.nextTag();
            Hashtable fault = (Hashtable) readValue(parser);
            throw new RpcException("fault " + fault.get("faultCode") + ": " + fault.get("faultString"));
        }
        parser.require(XmlPullParser.START_TAG, null, "params");
        // If </params> follows directly, there is no param. Otherwise the parser is on <param>,
        // and the next nextTag reaches <value>.
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return null; // no return value
        }
        parser.nextTag();
        return readValue(parser);
    }

    // on <value>; returns on </value>
    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "value");
        String text = "";
        int event = parser.next();
        // Text before a type tag is kept only for an untyped value, so <value>abc</value> gives
        // "abc" and <value/> gives "".
        if (event == XmlPullParser.TEXT) {
            text = parser.getText();
            event = parser.next();
        }
        if (event == XmlPullParser.END_TAG) {
            return text; // untyped value is a string
        }
        String type = parser.getName();
        Object result;
        if ("struct".equals(type)) {
            Hashtable members = new Hashtable();
            // Each turn goes from <member> to <name>, reads the name, and then steps onto <value>.
            // The loop ends on </struct>.
            while (parser.nextTag() == XmlPullParser.START_TAG) { // <member>
                parser.nextTag();
                String name = parser.nextText();
                parser.nextTag();
                Object value = readValue(parser);
                // Nil members are left out because a Hashtable cannot hold null values.
                if (value != null) {
                    members.put(name, value);
                }
                parser.nextTag(); // </member>
            }
            result = members;
        } else if ("array".equals(type)) {
            Vector values = new Vector();
            parser.nextTag(); // <data>
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                // Array elements may be null, from nil values, because a Vector accepts them.
                values.addElement(readValue(parser));
            }
            // The loop stops on </data>, and this step moves on to </array>.
            parser.nextTag(); // </array>
            result = values;
        } else {
            text = parser.nextText();
            if ("int".equals(type) || "i4".equals(type)) {
                result = new Integer(Integer.parseInt(text.trim()));
            } else if ("boolean".equals(type)) {
                // Only "1" or "true" gives true. Any other text gives false.
                result = new Boolean("1".equals(text.trim()) || "true".equals(text.trim()));
            } else if ("base64".equals(type)) {
                result = BinaryCodec.decode(text);
            } else if ("nil".equals(type)) {
                result = null;
            } else {
                result = text;
            }
        }
        // Steps from the closing type tag to </value>, which keeps the rule that readValue returns
        // positioned on </value>.
        parser.nextTag(); // </value>
        return result;
    }
}
