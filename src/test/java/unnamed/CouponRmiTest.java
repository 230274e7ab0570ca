/*
 * Runs the coupon app's remote-call client and its handler against an in-process HTTP server on a
 * free local port. The server's one handler at /service.srv stores each request's body and, for
 * POSTs, its Cookie header in static fields. It adds setCookie to the response when that is set,
 * and answers with the bytes answer() last prepared. Each test therefore calls answer() and sets
 * setCookie before a call, then checks body and cookie afterwards. handler() builds the app's
 * RemoteServiceProxy with its private client aimed at a chosen URL, so error paths such as an
 * unreachable port can be reached.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import emu.Phone;

/** The coupon app's remote calls against a local RMI endpoint (msco.md §4). */
public class CouponRmiTest {
    /**
     * Shared by all tests of the class and stopped once in stop().
     */
    static HttpServer server;
    static String url;
    /**
     * Volatile because the server thread writes body and reads reply while the test thread does
     * the opposite; answer() must run before each call, since the handler sends reply.length
     * bytes.
     */
    static volatile byte[] reply, body;
    /**
     * setCookie is the Set-Cookie header for the next response, null for none; cookie is the
     * Cookie header the last POST carried, null if it had none, or "not a POST".
     */
    static volatile String setCookie, cookie;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("emu.Blank");
        // Port 0 lets the system pick a free port, which the url built below reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service.srv", new HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                // A non-POST leaves a marker instead of null, so a test can tell a wrong method
                // from a missing cookie.
                cookie = "POST".equals(x.getRequestMethod()) ? x.getRequestHeaders().getFirst("cookie") : "not a POST";
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                InputStream in = x.getRequestBody();
                // Reads until -1 so that body holds the whole request for byte-for-byte
                // comparison.
                for (int c; (c = in.read()) != -1;) {
                    b.write(c);
                }
                body = b.toByteArray();
                if (setCookie != null) {
                    x.getResponseHeaders().add("Set-Cookie", setCookie);
                }
                x.sendResponseHeaders(200, reply.length);
                x.getResponseBody().write(reply);
                x.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/service.srv";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** The next reply: status, then the value (status 0, 1) or a message (2). */
    static void answer(int status, Object value) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(status);
        if (status == 2) {
            out.writeUTF((String) value);
        } else {
            Serializer.writeObject(value, out);
        }
        reply = b.toByteArray();
    }

    /** The app's handler, its client pointed at the given endpoint. */
    static RemoteServiceProxy handler(String endpoint) throws Exception {
        RemoteServiceProxy handler = new RemoteServiceProxy();
        // Reflection replaces the private client, so the handler talks to whatever endpoint is
        // given.
        Field proxy = RemoteServiceProxy.class.getDeclaredField("proxy");
        proxy.setAccessible(true);
        proxy.set(handler, new MscoClient(endpoint));
        return handler;
    }

    /**
     * Elements may be null, as used for the second area below.
     */
    static ObjectList list(Object a, Object b) {
        ObjectList list = new ObjectList();
        list.add(a);
        list.add(b);
        return list;
    }

    /** POST of version 102, obfuscated flag, method name, primitives flag and the arguments; the value back; the reply's cookie (cut at ';') sent with the next call. */
    @Test
    public void requestFramingResultAndSessionCookie() throws Exception {
        MscoClient client = new MscoClient(url);
        answer(0, new byte[] {7, 8, 9});
        // The header carries attributes after ';'; the assertion on the second call checks that
        // only the name=value part is sent back.
        setCookie = "JSESSIONID=abc123; Path=/; HttpOnly";
        assertArrayEquals(new byte[] {7, 8, 9}, client.getImage("x"));
        // The first call has no session yet, so no Cookie header arrives.
        assertNull(cookie);
        // The expected request is rebuilt by hand and compared with what the server received.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(102);
        out.writeBoolean(true);
        out.writeUTF("getMscoImage");
        out.writeLong(0);
        // The serialized argument array for the single argument "x", compared as raw bytes.
        out.write(new byte[] {1, 0, 2, 0, 0, 0, 1, 1, 0, 9, 0, 1, 'x'});
        assertArrayEquals(b.toByteArray(), body);

        Reminder lut = new Reminder();
        lut.date = new Date(1000);
        ClientContext area = new ClientContext();
        area.code = "886001001000000000000000";
        area.title = "台北";
        area.done = true;
        lut.item = list(area, null);
        answer(0, lut);
        // No new cookie on this reply, so the client must resend the one it kept from the first
        // call.
        setCookie = null;
        Reminder got = client.getLutRequest("u", "a", "k", "s", new Date(5), "zh", "TW");
        assertEquals("JSESSIONID=abc123", cookie);
        assertEquals(new Date(1000), got.getDate());
        ClientContext back = (ClientContext) got.getItem().get(0);
        assertEquals("886001001000000000000000", back.getCode());
        assertEquals("台北", back.getTitle());
        assertTrue(back.isDone());
    }

    /** A server's ProtocolException keeps code and detail, NotLoggedInException comes through, an unchecked error is a service error, no server is "unreachable". */
    @Test
    public void serverErrorsReachTheSyncStep() throws Exception {
        RemoteServiceProxy handler = handler(url);
        // Cleared because these fields are static and an earlier test may have left a cookie to
        // send.
        setCookie = null;
        answer(1, new ProtocolException("E042", "area unknown"));
        try {
            handler.fetchByDate("u", "a", "k", "s", null);
            fail();
        } catch (ProtocolException e) {
            assertEquals("E042", e.getCode());
            assertEquals("area unknown", e.getDetail());
        }
        answer(1, new NotLoggedInException());
        try {
            handler.fetchSummaryExt("u", "a", "k", "s", "886001000000000000000000");
            fail();
        } catch (NotLoggedInException e) {
            // the subscription prompt follows
        }
        // A bare server message has no code of its own; the assertion shows it arrives as a
        // ProtocolException coded "local".
        answer(2, "NullPointerException at server");
        try {
            handler.fetchByRecord("u", "a", "k", "s", null);
            fail();
        } catch (ProtocolException e) {
            assertEquals("local", e.getCode());
        }
        try {
            // Nothing listens on port 1, so the connection itself fails.
            handler("http://127.0.0.1:1/service.srv").fetchSummary("u", "a", "k", "s", "886001000000000000000000");
            fail();
        } catch (ConnectionNotFoundException e) {
            // "無法連上伺服器"
        }
    }

    /** Sync steps keep what the server sends (events of both lists, from the root area on; a category's lists in its own store); statistics go only once uploaded. */
    @Test
    public void syncStepsStoreTheReplies() throws Exception {
        RemoteServiceProxy handler = handler(url);
        setCookie = null;
        // Wipes the record stores so data from earlier tests cannot change the counts below.
        ResourceCache.deleteAllStores();
        MscoMainStorageManager store = new MscoMainStorageManager();
        CacheData cache = new CacheData();
        // With no events synced yet, the cache's area is the root area.
        assertEquals("886001000000000000000000", cache.getClientContext().getCode()); // no events synced yet
        store.addCouponConsView(new CouponRedemption("c1", new Date(1), "a1"));
        answer(1, new ProtocolException("E1", "busy"));
        try {
            handler.syncData("u", "a", "k", "s", store.getConsViews(), "886001000000000000000000", store, cache);
            fail();
        } catch (Exception e) {
            assertEquals("E1", ((ProtocolException) e).getCode());
            // A failed sync keeps the queued coupon view, so it can be sent again next time.
            assertEquals(1, store.getConsViews().fourth.size());
        }
        TimedPair events = new TimedPair();
        Visit e1 = new Visit();
        e1.key = "e1";
        Visit e2 = new Visit();
        e2.key = "e2";
        events.first = list(e1, e2);
        events.second = list(e2, e1);
        // Leaves the second list with only e2, so the reply holds two local events and one for all
        // Taiwan.
        events.second.removeAt(1);
        answer(0, events);
        handler.syncData("u", "a", "k", "s", store.getConsViews(), "886001000000000000000000", store, cache);
        // The request body names the statistics class, showing the queued view was uploaded.
        assertTrue(new String(body, "UTF-8").contains("unnamed.CouponRedemption"));
        // After a successful sync the view queue is emptied to null.
        assertNull(store.getConsViews().fourth);
        cache.close();
        // Reopening shows the events were persisted: 2 + 1 gives 3, with e2 at index 1 after e1.
        cache = new CacheData();
        assertEquals(3, cache.getEvents().size());
        assertEquals(1, cache.getEvents().indexOf("e2"));

        VponResponse coupons = new VponResponse();
        Coupon c1 = new Coupon();
        c1.key = "c1";
        Coupon c2 = new Coupon();
        c2.key = "c2";
        coupons.coupons = list(c1, c2);
        coupons.associations = list(new Reference(), new Reference());
        // An empty brand list rather than null.
        coupons.brands = new ObjectList();
        answer(0, coupons);
        MscoCouponStorageManager shops = new MscoCouponStorageManager();
        shops.open("886002003000000000000000");
        // The request carries the open category store's code (checked next), and the reply is
        // written into that store.
        handler.fetchRecords("u", "a", "k", "s", null, "886001007000000000000000", store, shops);
        assertTrue(new String(body, "UTF-8").contains("886002003000000000000000"));
        // Closing and reopening proves the coupons and their two shop references were stored, c2
        // still second.
        shops.close();
        shops.open("886002003000000000000000");
        assertEquals(1, shops.getMscoCouponList().indexOf("c2"));
        assertEquals(2, shops.getMscoAssoShopCouponList().size());
        shops.close();
        store.close();
        cache.close();
    }
}
