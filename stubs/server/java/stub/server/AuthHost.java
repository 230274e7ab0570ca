/*
 * A local stand-in for the mCool servers: host auth.example, the operator gateway. GET /membersvc/AuthCS
 * names the handset's subscriber number between <subno> tags (server.properties subno, or setSubno).
 */
package stub.server;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

final class AuthHost extends Host {

    private final MCoolServer server;

    AuthHost(MCoolServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getQuery();
        if (!"/membersvc/AuthCS".equals(path)) {
            text(ex, 404, "not found: " + path);
        } else if (query == null || !query.matches("(.*&)?serviceId=[^&]+.*")) {
            text(ex, 400, "serviceId is needed");
        } else {
            send(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><auth><subno>"
                    + XmlRpc.escape(server.subno()) + "</subno></auth>").getBytes("UTF-8"));
        }
    }
}
