/*
 * A local stand-in for the mCool servers: host music.emome.net, the operator's WAP pages that the music app opens
 * in the browser (platformRequest): /XHTML/Order_Product_CM.jsp?ProductID=&ProductType=&SourceType= orders a song
 * of the catalogue, /XHTML/Download.jsp is the new version's page named by the menu (手機版本). Each a small page.
 */
package stub.server;

import java.io.IOException;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class OrderHost extends Host {

    private final Music music;

    OrderHost(Music music) {
        this.music = music;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = Music.query(ex.getRequestURI().getRawQuery());
        String body;
        if ("/XHTML/Order_Product_CM.jsp".equals(path)) {
            String[] s = music.song(String.valueOf(q.get("ProductID")));
            if (s == null || !s[1].equals(q.get("ProductType"))) {
                page(ex, 404, "訂購", "查無此商品：" + q.get("ProductID"));
                return;
            }
            System.out.println("[server] order " + s[0] + " " + s[2]);
            body = "您已訂購 " + s[2] + " - " + s[3] + "（" + s[0] + "）。";
        } else if ("/XHTML/Download.jsp".equals(path)) {
            body = "最新手機版本：" + music.settings().getProperty("version");
        } else {
            text(ex, 404, "not found: " + path);
            return;
        }
        page(ex, 200, "emome 音樂", body);
    }

    private static void page(HttpExchange ex, int code, String title, String text) throws IOException {
        send(ex, code, "text/html; charset=UTF-8", ("<html><head><title>" + title + "</title></head><body><p>"
                + XmlRpc.escape(text) + "</p></body></html>").getBytes("UTF-8"));
    }
}
