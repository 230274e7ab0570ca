/*
 * Sends one HTTP request through the MIDP Connector API and keeps the result on the instance for
 * later reads. postRequest and request fill in defaults and pass on to executeRequest, which sets
 * the method and headers, writes the body, checks the status, then reads the whole response into
 * responseBody as UTF-8 text. Any IOException, including a non-200 status, is printed and
 * swallowed, so callers learn of failure only through getResponseBody.
 */
package com.zenvilor.tracking.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpClient {

  private Hashtable responseHeaders = new Hashtable();
  /**
   * Not reset when a request starts, so after a failed call it still holds the previous response,
   * or null if none has succeeded.
   */
  private String responseBody = null;

  /**
   * The body of the last response, or null when the request failed.
   */
  public String getResponseBody() {
    return responseBody;
  }

  /**
   * Makes a POST http request
   */
  public void postRequest(String url, Hashtable headers, String body) {
    // Passes no header names to save, so responseHeaders is left untouched.
    request(url, headers, body, HttpConnection.POST, null);
  }

  /**
   * Makes an http request. The response body and the named headers are stored in this object.
   */
  public void request(String url, Hashtable headers, String body, String type, String[] headersToSave) {
    // Fixes the encoding argument to UTF-8.
    executeRequest(url, headers, body, type, "UTF-8", headersToSave);
  }

  /**
   * Makes an http request. The response body and the named headers are stored in this object.
   */
  public void executeRequest(String url, Hashtable headers, String body, String type, String encoding, String[] headersToSave) {
    HttpConnection httpConnection = null;

    InputStream inputStream = null;
    OutputStream outputStream = null;

    try {
      httpConnection = (HttpConnection) Connector.open(url);

      httpConnection.setRequestMethod(type);

      if(headers != null){
        // Write headers
        for(Enumeration e= headers.keys(); e.hasMoreElements();) {
          String name = e.nextElement().toString();
          String value = headers.get(name).toString();
          httpConnection.setRequestProperty(name, value);
        }
      }

      // A null body skips the output stream, so the request is sent with no content.
      if(body != null) {
        // Write body
        outputStream = httpConnection.openOutputStream();
        outputStream.write(body.getBytes());
        outputStream.flush();
        outputStream.close();
      }

      int status = httpConnection.getResponseCode();
      // Any status other than 200, even another 2xx, becomes an IOException, so the body is never
      // read.
      if(status != HttpConnection.HTTP_OK) {
        throw new IOException("HTTP response code: " + status);
      }

      // Save headers
      if(headersToSave != null){
        for(int i= headersToSave.length - 1; i >= 0; i--) {
          String headerName = headersToSave[i];
          String headerValue = httpConnection.getRequestProperty(headerName);
          responseHeaders.put(headerName, headerValue);
        }
      }


      inputStream = httpConnection.openInputStream();

      byte[] bodyBytes = null;

      // A value of zero or below, such as -1 for an unknown length, takes the byte-by-byte path
      // below.
      int contentLength = (int) httpConnection.getLength();
      if (contentLength > 0) {
        int actual = 0;
        int bytesread = 0;
        bodyBytes = new byte[contentLength];
        // Loops because read may return fewer bytes than asked; with 100 expected, reads of 60
        // then 40 end with bytesread at 100.
        while ((bytesread != contentLength) && (actual != -1)) {
          actual = inputStream.read(bodyBytes, bytesread, contentLength - bytesread);
          bytesread += actual;
        }
      } else {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = inputStream.read()) != -1)
          b.write(c);
        bodyBytes = b.toByteArray();
      }

      if(bodyBytes != null) {
        try {
          responseBody = new String(bodyBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          responseBody = new String(bodyBytes);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally{
      // Closed here so the connection is released whether the request succeeded or threw.
      if (httpConnection != null) {
        try {
          httpConnection.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
