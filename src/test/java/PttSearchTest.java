/*
 * Drives PTT's search form and result pages in MicroEmulator. A local HTTP server is set as the
 * JVM's HTTP proxy, so the app's requests reach it whatever host they name. The server records
 * each URL and always replies with a TOTAL of 23 over 3 pages, plus one folder named after the
 * requested PAGE. The test checks how the typed word is encoded in the URL and that the paging
 * keys never ask for a page outside 1 to 3.
 */
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.ui.kit.AppContext;
import com.ui.kit.UiForm;
import com.zenvilor.micro.ptt.search.SearchPage;
import com.zenvilor.micro.ptt.search.SearchResultPage;

import emu.Phone;

/** PTT's search (J11-J13) in MicroEmulator, its server answered by a proxy that records the URLs asked for. */
public class PttSearchTest {
    /**
     * The server's handler thread adds to this list while the test thread reads it, so it is a
     * thread-safe list.
     */
    static final List<String> asked = new CopyOnWriteArrayList<String>();
    static HttpServer server;
    static Phone phone;

    @BeforeClass
    public static void start() throws IOException {
        // Port 0 lets the system pick a free port; the proxy setting below reads the chosen port
        // back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String url = ex.getRequestURI().toString();
            asked.add(url);
            // Takes the text after the last '=', which is the PAGE value because PAGE is the last
            // query parameter; for ...&PAGE=2 this gives "2" and the folder line
            // FOLDER=12::Board2.
            String page = url.substring(url.lastIndexOf('=') + 1);
            byte[] body = ("SUCCESS=T\nTOTAL=23\nTOTAL_PAGE=3\nFOLDER=1" + page + "::Board" + page + "::看板::1\nEND\n").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // Set before the emulator starts, so the app's HTTP connections go through the local
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        phone = Phone.start("emu.Blank");
        AppContext.init(phone.midlet);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Checks the current form every 50 ms, for up to 20 s, until it has the given type and, if
     * titleEnd is not null, a header ending in titleEnd. On timeout it fails and names the form
     * shown instead.
     */
    static UiForm waitShown(Class type, String titleEnd) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            UiForm f = AppContext.getInstance().getCurrent();
            if (type.isInstance(f) && (titleEnd == null || f.getHeader().getText().endsWith(titleEnd))) {
                return f;
            }
            Phone.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " " + titleEnd + " not shown; current: " + AppContext.getInstance().getCurrent());
    }

    @Test
    public void theWordGoesAsUtf8BytesAndPagingStaysWithinTheTotal() {
        SearchPage.open(null).show();
        // FIRE on the search form opens a TextBox for the word.
        Canvas screen = phone.waitFor(Canvas.class);
        phone.key(screen.getKeyCode(Canvas.FIRE));
        // The word mixes CJK characters, a space and a tab. The URL checked below has every byte
        // percent-encoded in lowercase hex, ASCII letters included.
        phone.waitFor(TextBox.class).setString("八卦 a\tb");
        phone.command("OK");
        phone.waitFor(Canvas.class);
        phone.key(-6);
        // The header shows TOTAL and the current page out of TOTAL_PAGE from the server's reply.
        waitShown(SearchResultPage.class, "結果:23筆  頁:[1/3]");
        assertEquals("http://203.0.113.29/PttRssWeb/SearchTitle?SUBNO=PTT-SUBNO&WORD=%e5%85%ab%e5%8d%a6%20%61%09%62&PAGE=1",
                asked.get(0));
        // right soft key 下一頁 up to the last page and once more, left soft key 上一頁 back to the first and once more
        int[] keys = {-7, -7, -7, -6, -6, -6};
        // The page expected after each key. The third 下一頁 and the third 上一頁 leave the page
        // unchanged at the ends.
        String[] titles = {"[2/3]", "[3/3]", "[3/3]", "[2/3]", "[1/3]", "[1/3]"};
        for (int i = 0; i < keys.length; i++) {
            phone.key(keys[i]);
            waitShown(SearchResultPage.class, titles[i]);
        }
        // LEFT goes back to the search form, after every key above has been handled
        phone.key(screen.getKeyCode(Canvas.LEFT));
        waitShown(SearchPage.class, null);
        // Five requests in all, for pages 1, 2, 3, 2, 1; the key presses at either end sent no
        // request.
        assertEquals(5, asked.size());
        String pages = "";
        for (int i = 0; i < asked.size(); i++) {
            pages += asked.get(i).substring(asked.get(i).lastIndexOf('=') + 1);
        }
        assertEquals("12321", pages);
    }
}
