/*
 * A local stand-in for the mCool servers: host portal.example. The network probe /app/checknetwork.jsp
 * and the portal's images (item icons, big pictures, directory icons, themes), each a placeholder PNG.
 */
package stub.server;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

final class PortalHost extends Host {

    void handle(HttpExchange ex, String path) throws IOException {
        if ("/app/checknetwork.jsp".equals(path)) {
            text(ex, 200, "OK");
        } else if (isImage(path)) {
            image(ex, path);
        } else {
            text(ex, 404, "not found: " + path);
        }
    }
}
