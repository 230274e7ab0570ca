/*
 * A local stand-in for the mCool servers: host apc.tracker-host.example. POST /mcool2/servlet/XActionTracked
 * receives the usage tracker's <XActionTracked> document and keeps each <event> it holds.
 */
package stub.server;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;

final class TrackerHost extends Host {

    private final MCoolServer server;

    TrackerHost(MCoolServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        if (!"/mcool2/servlet/XActionTracked".equals(path) || !"POST".equals(ex.getRequestMethod())) {
            text(ex, 404, "not found: " + path);
            return;
        }
        Element root;
        try {
            root = XmlRpc.parseXml(body(ex)).getDocumentElement();
        } catch (Exception e) {
            text(ex, 400, "not XML: " + e.getMessage());
            return;
        }
        if (!"XActionTracked".equals(root.getTagName())) {
            text(ex, 400, "not XActionTracked");
            return;
        }
        String who = field(root, "Carrier") + " " + field(root, "Project") + " " + field(root, "UserID");
        NodeList events = root.getElementsByTagName("event");
        for (int i = 0; i < events.getLength(); i++) {
            Element e = (Element) events.item(i);
            String line = who + " " + field(e, "ActionID") + " " + field(e, "ActionDate");
            System.out.println("[server] tracked " + line);
            server.accounts.track(line);
        }
        text(ex, 200, "OK");
    }

    private static String field(Element e, String name) {
        NodeList l = e.getElementsByTagName(name);
        return l.getLength() == 0 ? "-" : l.item(0).getTextContent().trim();
    }
}
