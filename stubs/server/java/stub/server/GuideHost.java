/*
 * A local stand-in for the mCool servers: host guide.example, the operator's tour guide. GET /cg/TourGuide?UrlInfo=5011
 * names the handset's subscriber number (the one AuthHost reports) between "subno=" and "*", where the music app reads it.
 */
package stub.server;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

final class GuideHost extends Host {

    private final MCoolServer server;

    GuideHost(MCoolServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getQuery();
        if (!"/cg/TourGuide".equals(path)) {
            text(ex, 404, "not found: " + path);
        } else if (query == null || !query.matches("(.*&)?UrlInfo=5011(&.*)?")) {
            text(ex, 400, "UrlInfo=5011 is needed");
        } else {
            text(ex, 200, "UrlInfo=5011&subno=" + server.subno() + "*");
        }
    }
}
