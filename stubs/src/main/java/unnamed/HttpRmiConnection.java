// Stand-in for J2ME Polish's de.enough.polish.io.RedirectHttpConnection, written from its callers (RmiRequestQueue);
// it wraps a plain MIDP HttpConnection and does not follow redirects.
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpRmiConnection {

    private final HttpConnection connection;

    public HttpRmiConnection(String url) throws IOException {
        connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public void setRequestProperty(String key, String value) throws IOException {
        connection.setRequestProperty(key, value);
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return connection.openDataOutputStream();
    }

    public DataInputStream openDataInputStream() throws IOException {
        return connection.openDataInputStream();
    }

    /**
     * A redirect status reaches the caller here as is; J2ME Polish's RedirectHttpConnection
     * follows the redirect and reports the final response.
     */
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public String getHeaderField(String name) throws IOException {
        return connection.getHeaderField(name);
    }

    public void close() throws IOException {
        connection.close();
    }
}
