/*
 * A local stand-in for the mCool servers: the server side of XML-RPC. Reads a methodCall (string, int/i4,
 * boolean, nil, double, base64, struct, array; an untyped value is a string) and writes a methodResponse
 * or a fault.
 */
package stub.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class XmlRpc {

    /** A method call: its name and parameters (String, Integer, Boolean, Double, byte[], Map, List or null). */
    static final class Call {
        final String method;
        final Object[] params;

        Call(String method, Object[] params) {
            this.method = method;
            this.params = params;
        }
    }

    /** Thrown by a method to answer with a fault. */
    static final class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Call parse(byte[] body) {
        Element root;
        try {
            root = parseXml(body).getDocumentElement();
        } catch (Exception e) {
            throw new Fault(-32700, "parse error: " + e.getMessage());
        }
        if (!"methodCall".equals(root.getTagName()) || child(root, "methodName") == null) {
            throw new Fault(-32600, "not a methodCall");
        }
        List<Object> params = new ArrayList<Object>();
        Element ps = child(root, "params");
        for (Node n = ps == null ? null : ps.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "param".equals(n.getNodeName())) {
                Element v = child((Element) n, "value");
                params.add(v == null ? null : value(v));
            }
        }
        return new Call(child(root, "methodName").getTextContent().trim(), params.toArray());
    }

    static Document parseXml(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setCoalescing(true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(null);
        return b.parse(new ByteArrayInputStream(xml));
    }

    static Element child(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Object value(Element v) {
        Element typed = child(v, null);
        if (typed == null) {
            return v.getTextContent();
        }
        String text = typed.getTextContent();
        switch (typed.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(text.trim());
            case "boolean":
                // Accepts the word true as well as 1, where an XML-RPC boolean is only 0 or 1; any
                // other text gives false.
                return Boolean.valueOf("1".equals(text.trim()) || "true".equals(text.trim()));
            case "nil":
                return null;
            case "double":
                return Double.valueOf(text.trim());
            case "base64":
                return Base64.getMimeDecoder().decode(text);
            case "struct": {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                for (Node n = typed.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        Element val = child((Element) n, "value");
                        m.put(child((Element) n, "name").getTextContent(), val == null ? null : value(val));
                    }
                }
                return m;
            }
            case "array": {
                List<Object> l = new ArrayList<Object>();
                Element data = child(typed, "data");
                for (Node n = data == null ? null : data.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        l.add(value((Element) n));
                    }
                }
                return l;
            }
            // A dateTime.iso8601 or any other unlisted tag comes back as its raw text, not as a
            // date or number.
            default:
                return text;
        }
    }

    /** A methodResponse with the value, or with no param when it is null. */
    static byte[] response(Object value) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params>");
        // A null result gives an empty params element, whereas an XML-RPC methodResponse always
        // carries exactly one param.
        if (value != null) {
            sb.append("<param><value>");
            encode(sb, value);
            sb.append("</value></param>");
        }
        return sb.append("</params></methodResponse>").toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] fault(int code, String message) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("faultCode", Integer.valueOf(code));
        f.put("faultString", message);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault><value>");
        encode(sb, f);
        return sb.append("</value></fault></methodResponse>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void encode(StringBuilder sb, Object v) {
        if (v instanceof Integer) {
            sb.append("<int>").append(v).append("</int>");
        } else if (v instanceof Boolean) {
            sb.append("<boolean>").append(((Boolean) v).booleanValue() ? 1 : 0).append("</boolean>");
        } else if (v instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name><value>");
                encode(sb, e.getValue());
                sb.append("</value></member>");
            }
            sb.append("</struct>");
        } else if (v instanceof List) {
            sb.append("<array><data>");
            for (Object o : (List<?>) v) {
                sb.append("<value>");
                encode(sb, o);
                sb.append("</value>");
            }
            sb.append("</data></array>");
        } else {
            sb.append("<string>").append(escape(String.valueOf(v))).append("</string>");
        }
    }

    /** Escapes text for XML; a CR is kept as a character reference, since parsers turn a bare CR into LF. */
    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default:
                    if (c >= 0x20 || c == '\n' || c == '\t') {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
