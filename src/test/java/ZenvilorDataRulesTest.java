/*
 * Runs the data-layer rules against a loopback HTTP server that acts as an XML-RPC endpoint.
 * start() runs once before any test: it deletes the record stores the tests use, starts the server
 * and registers one instance of each type the tests pass through Serializer. Each test sets a
 * canned reply per method name with answer() or replies.put, drives a service or parser, then
 * checks both the parsed result and the request the server recorded in calls. roundTrip() pushes
 * services and parsed objects through Serializer to show that their state survives storage.
 * replies and calls are shared static tables, so a later reply for the same method replaces the
 * earlier one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kxml2.io.KXmlParser;
import org.rpc.RpcException;
import org.rpc.ServiceEndpoint;
import org.xmlpull.v1.XmlPullParser;

import com.sun.net.httpserver.HttpServer;
import com.zenvilor.micro.cache.RecordCache;
import com.zenvilor.micro.cache.RecordEscaper;
import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.VCardCodec;
import com.zenvilor.micro.network.BaseService;
import com.zenvilor.micro.network.LexService;
import com.zenvilor.micro.network.PimService;
import com.zenvilor.micro.network.RssService;
import com.zenvilor.micro.network.UserService;
import com.zenvilor.micro.opml.Opml;
import com.zenvilor.micro.opml.Outline;
import com.zenvilor.micro.rss.RssChannel;
import com.zenvilor.micro.rss.RssEnclosure;
import com.zenvilor.micro.rss.RssItem;

import emu.Phone;

/** The rules the mCool data jobs rest on: record cache, stored services, RSS/OPML parsing, vCards and XML-RPC. */
public class ZenvilorDataRulesTest {
    /**
     * Base address of the loopback server, set in start() once the system has picked the port.
     */
    static String url;
    /** XML-RPC server stand-in: method name -> response body; the last call of each method. */
    static final Hashtable replies = new Hashtable(), calls = new Hashtable();

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("emu.Blank");
        // Deleting these stores makes the cache and read-mark checks start empty; a store that
        // does not exist yet throws, and that exception is ignored.
        String[] stores = {"zt-cache", "rssCache", "rssReadCache"};
        for (int i = 0; i < stores.length; i++) {
            try {
                RecordStore.deleteRecordStore(stores[i]);
            } catch (Exception absent) {
                // first run
            }
        }
        // Port 0 lets the system choose a free port, and a backlog of 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = x.getRequestBody();
            // Reads the request body byte by byte until end of stream, so the recorded call is the
            // whole XML document.
            for (int c; (c = in.read()) >= 0;) {
                body.write(c);
            }
            String call = body.toString("UTF-8");
            // Keeps only the text between the methodName tags; (?s) lets .* cross line breaks. If
            // no tag is found, the whole body becomes the key.
            String method = call.replaceAll("(?s).*<methodName>(.*)</methodName>.*", "$1");
            calls.put(method, call);
            // A method with no canned reply gets an empty body, which the next line turns into
            // HTTP 500 with no content, as the T.unknown check expects.
            byte[] reply = ((String) replies.getOrDefault(method, "")).getBytes("UTF-8");
            x.sendResponseHeaders(reply.length == 0 ? 500 : 200, reply.length == 0 ? -1 : reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        server.start();
        // The /RPC2 path has no effect on routing, because the context registered at / receives
        // every path.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/RPC2";
        RecordEscaper.init();
        Serializer.register(new UserService());
        Serializer.register(new PimService());
        Serializer.register(new LexService());
        Serializer.register(new RssService());
        Serializer.register(new RssChannel());
        Serializer.register(new RssItem());
        Serializer.register(new RssEnclosure());
        Serializer.register(new Opml());
        Serializer.register(new Outline());
    }

    /**
     * Wraps one value in a methodResponse and replaces any earlier reply for the same method.
     */
    static void answer(String method, String value) {
        replies.put(method, "<?xml version=\"1.0\"?><methodResponse><params><param><value>" + value
                + "</value></param></params></methodResponse>");
    }

    /**
     * Escapes & before <, so the &lt; just produced is not escaped a second time; for example a<&b
     * becomes a&lt;&amp;b.
     */
    static String str(String s) {
        return "<string>" + s.replace("&", "&amp;").replace("<", "&lt;") + "</string>";
    }

    /**
     * Invokes a method with no parameters and returns the RpcException message; a call that
     * returns normally fails the test.
     */
    static String rpcError(String endpoint, String method) {
        try {
            new ServiceEndpoint(endpoint).invoke(method, null);
        } catch (RpcException e) {
            return e.getMessage();
        }
        throw new AssertionError("no RpcException");
    }

    /**
     * Writes the object with Serializer and reads a new object back from those bytes, which works
     * only for types registered in start().
     */
    static Object roundTrip(Object o) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Serializer.write(new DataOutputStream(bytes), o);
        return Serializer.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void xmlRpcSendsTypedParamsReadsNestedValuesAndThrowsFaults() {
        answer("T.all", "<struct><member><name>n</name><value><i4>7</i4></value></member><member><name>list</name>"
                + "<value><array><data><value>plain</value><value><boolean>1</boolean></value>"
                + "<value><base64>AAFoaf8=</base64></value><value><nil/></value></data></array></value></member></struct>");
        // The four parameters check that a String, an Integer, a Boolean and null are sent as an
        // escaped string, an int, a boolean and nil; the reply covers struct, array, untyped
        // string, boolean, base64 and nil decoding.
        Hashtable h = (Hashtable) new ServiceEndpoint(url).invoke("T.all",
                new Object[] {"a<&\u4e2d", new Integer(-5), Boolean.TRUE, null});
        String call = (String) calls.get("T.all");
        assertTrue(call, call.contains("<string>a&lt;&amp;\u4e2d</string>") && call.contains("<int>-5</int>")
                && call.contains("<boolean>1</boolean>") && call.contains("<nil />"));
        // An i4 must come back as an Integer, and an untyped value as a String.
        assertEquals(new Integer(7), h.get("n"));
        Vector list = (Vector) h.get("list");
        assertEquals("plain", list.elementAt(0));
        assertEquals(Boolean.TRUE, list.elementAt(1));
        // The base64 value must decode to exactly these five bytes, including the top byte 0xff.
        assertArrayEquals(new byte[] {0, 1, 'h', 'i', (byte) 0xff}, (byte[]) list.elementAt(2));
        assertNull(list.elementAt(3));

        replies.put("T.fault", "<methodResponse><fault><value><struct><member><name>faultCode</name><value><int>4</int>"
                + "</value></member><member><name>faultString</name><value><string>too many</string></value></member>"
                + "</struct></value></fault></methodResponse>");
        // A fault struct becomes an RpcException whose message has the form fault <code>:
        // <string>.
        assertEquals("fault 4: too many", rpcError(url, "T.fault"));
        assertTrue(rpcError(url, "T.unknown").contains("HTTP 500"));
        // No listener is expected on loopback port 1; the transport failure must still surface as
        // an RpcException whose message starts with the method name.
        assertTrue(rpcError("http://127.0.0.1:1/", "T.down").startsWith("T.down: "));
    }

    @Test(timeout = 20000)
    public void recordCacheEvictsLeastRecentlyReadKeepsItsIndexAndExpires() throws Exception {
        // The capacity is 1000; the checks below expect an entry above 90% of it (here 950
        // characters) to be refused, and the stored total to stay at or below 900.
        RecordCache cache = new RecordCache("zt-cache", 1000, -1);
        StringBuffer big = new StringBuffer();
        while (big.length() < 950) {
            big.append("0123456789");
        }
        cache.put("big", big.toString());
        assertFalse("larger than 90% of the cache", cache.contains("big"));
        String value = big.substring(0, 100);
        // Reading k0 after every put keeps it the most recently read entry, so eviction removes
        // other entries such as k1 while k0 and the newest, k19, remain.
        for (int i = 0; i < 20; i++) {
            cache.put("k" + i, value);
            cache.get("k0");
        }
        assertTrue(cache.contains("k0") && cache.contains("k19"));
        assertFalse(cache.contains("k1"));
        assertTrue(cache.getTotalSize() <= 900);

        cache.save();
        cache.save(); // saved again (the settings' cache reset, then the exit): the same index and lists
        // A second RecordCache on the same store must rebuild the entries and the total size from
        // what save() wrote.
        RecordCache reopened = new RecordCache("zt-cache", 1000, -1);
        assertEquals(value, reopened.get("k19"));
        assertEquals(value, reopened.get("k0"));
        assertEquals(cache.getTotalSize(), reopened.getTotalSize());
        // With a maximum age of 1 ms and a 10 ms sleep, every entry is expired; contains must drop
        // k19 and the total must reach zero, so expiry clears more than the key that was asked
        // for.
        reopened.setMaxAge(1);
        Thread.sleep(10);
        assertFalse(reopened.contains("k19"));
        assertEquals(0, reopened.getTotalSize());
    }

    /**
     * Checks the five account fields that withAccount sets, after the service has been through
     * storage.
     */
    static void assertAccount(BaseService s) {
        assertEquals("0912", s.getConfig().getAccount());
        assertEquals("pw", s.getConfig().getPassword());
        assertEquals("PID", s.getConfig().getDeviceId());
        assertEquals("tok", s.getConfig().getToken());
        assertEquals("ses", s.getConfig().getSession());
    }

    /**
     * Fills every account field with fixed values and returns the same service, so the call can be
     * nested inside a constructor call.
     */
    static <T extends BaseService> T withAccount(T s) {
        s.getConfig().setAccount("0912");
        s.getConfig().setPassword("pw");
        s.getConfig().setDeviceId("PID");
        s.getConfig().setToken("tok");
        s.getConfig().setSession("ses");
        return s;
    }

    @Test
    public void storedServicesComeBackWithTheAccountAndTheirState() throws Exception {
        answer("PIM.getVersion", str("<PIM version=\"7\" date=\"1700000000000\"/>"));
        PimService pim = withAccount(new PimService(url));
        // fetchVersion must read the version attribute from the XML inside the string reply; both
        // the version and the date in milliseconds must survive the round trip.
        assertEquals(7, pim.fetchVersion());
        pim = (PimService) roundTrip(pim);
        assertAccount(pim);
        assertEquals(7, pim.getVersion());
        assertEquals(1700000000000L, pim.getDate().getTime());

        LexService lex = (LexService) roundTrip(withAccount(new LexService(url)));
        assertAccount(lex);
        answer("XLex.search", str("<headwords/>"));
        // The search result is the reply string exactly as received.
        assertEquals("<headwords/>", lex.search("0912", "PID", "cat", "en", 5, 0));

        RssService rss = (RssService) roundTrip(withAccount(new RssService(url, 5000, 60000)));
        assertAccount(rss);
        // The cache size given to the constructor must survive storage.
        assertEquals(5000, rss.getMaxCacheSize());

        // %s receives the directory version; selection 1 3 lists the outline ids to mark as
        // expanded, so News opens with id 1 expanded and id 2 collapsed.
        String dir = "<directory version=\"%s\"><selection>1 3</selection><opml><body><outline text=\"News\"><outline id=\"1\"/>"
                + "<outline id=\"2\"/></outline><outline text=\"Fun\"><outline id=\"3\"/></outline></body></opml></directory>";
        answer("XLive.getServiceDirectory", str(String.format(dir, "7")));
        UserService user = withAccount(new UserService(url));
        user.fetchServiceDirectory();
        // Both the subscription and the directory fetched at version 7 must be kept across the
        // round trip.
        user.subscribe("s1");
        user = (UserService) roundTrip(user);
        assertAccount(user);
        assertTrue(user.isSubscribed("s1"));
        // When the reply carries version -1, the directory the service already holds stays in use:
        // the next request still sends 7, and the reply's selection updates the same outline
        // objects in place.
        answer("XLive.getServiceDirectory", str(String.format(dir, "-1")));
        Outline[] news = user.fetchServiceDirectory().getOutlines("News");
        assertTrue(news[0].expanded && !news[1].expanded && !user.hasPendingChanges());
        // Changing an outline's expanded flag by hand is the change that hasPendingChanges
        // detects.
        news[1].expanded = true;
        assertTrue(user.hasPendingChanges());
        user.fetchServiceDirectory();
        assertTrue((String) calls.get("XLive.getServiceDirectory"), ((String) calls.get("XLive.getServiceDirectory")).contains("<int>7</int>"));
        // A response with no param must make updateSubscription throw IOException and leave the
        // change pending.
        replies.put("XLive.setServiceSubscription", "<?xml version=\"1.0\"?><methodResponse><params/></methodResponse>");
        try {
            user.updateSubscription();
            fail("no result, no IOException");
        } catch (java.io.IOException expected) {
            assertTrue(user.hasPendingChanges());
        }
        // A server selection of 2 resets the outlines to match it, which clears the pending
        // change.
        answer("XLive.getServiceDirectory", str(String.format(dir, "-1").replace("1 3", "2")));
        user.fetchServiceDirectory();
        assertTrue(!news[0].expanded && news[1].expanded && !user.hasPendingChanges());
    }

    /**
     * A channel with one plain item, whose description holds bold, link and image markup, and one
     * group item that holds a nested feed item plus an enclosure.
     */
    static final String FEED = "<rss highlightNew=\"false\">\n<channel>\n<title>Feed A</title>\n<ttl>5</ttl>\n"
            + "<item><title>Hello</title><link>http://a.example/1</link><guid>g1</guid><description>Some &lt;b&gt;bold"
            + "&lt;/b&gt; text &lt;a href=\"http://a.example/more\" &gt;more&lt;/a&gt;&lt;img src=\"http://a.example/i.png\" /&gt;"
            + "</description></item>\n<item type=\"group\"><title>Group</title>\n<item type=\"feed\"><title>Inner</title>"
            + "<link>http://a.example/2</link><ACTID>42</ACTID></item>\n<enclosure url=\"http://x.example/e\" length=\"10\"/>\n"
            + "</item>\n</channel>\n</rss>";

    @Test
    public void descriptionLinksKeepTheirCaseAndTheTextAfterATag() throws Exception {
        KXmlParser p = new KXmlParser();
        // The text after the anchor and after the image tag must be kept; the link keeps its
        // upper-case letters, and the anchor's own text is dropped.
        p.setInput(new StringReader("<item><description>See &lt;a href=\"http://a.example/More\"&gt;more&lt;/a&gt;"
                + " and &lt;img alt=\"x\"&gt; the rest</description></item>"));
        p.nextTag();
        RssItem item = new RssItem();
        item.parse(p);
        assertEquals("http://a.example/More", item.getLink());
        assertEquals("See  and  the rest", item.getDescription());
    }

    @Test
    public void rssFeedsParseIntoTheCacheAndTheirReadMarksAndHeadersSurviveRestart() throws Exception {
        // A cache of 100 KiB and a maximum age of 14 days in milliseconds, which is 1,209,600,000.
        RssService rss = withAccount(new RssService(url, 100 * 1024, 14L * 24 * 3600 * 1000));
        answer("RSS.getChannel", str(FEED));
        RssChannel ch = rss.fetchChannel("http://f/a", true);
        assertTrue(((String) calls.get("RSS.getChannel")).contains("<string>http://f/a</string>"));
        assertEquals("Feed A", ch.getTitle());
        assertEquals(5, ch.getTtl());
        assertFalse(ch.isHighlightNew() || ch.isExpired());
        RssItem hello = ch.getItem(0), group = ch.getItem(1);
        // Markup is stripped: the bold text stays, the anchor and its text disappear, the anchor's
        // href becomes the item link and the image src becomes the enclosure.
        assertEquals("Some bold text ", hello.getDescription());
        assertEquals("http://a.example/more", hello.getLink());
        assertEquals("http://a.example/i.png", hello.getEnclosure().getUrl());
        // A group item carries its children as a sub-channel titled with the group's title.
        RssItem inner = group.getSubChannel().getItem(0);
        assertEquals("Group", group.getSubChannel().getTitle());

        assertFalse(rss.isRead(hello));
        // Read marks also apply to nested items, and unmarking must remove only hello's mark.
        rss.markRead(hello, true);
        rss.markRead(inner, true);
        assertTrue(rss.isRead(hello) && rss.isRead(inner));
        rss.markRead(hello, false);
        assertFalse(rss.isRead(hello));

        // The serialized bytes are thrown away, yet the restarted service below still finds the
        // channel and the marks, so writing the service must also persist them elsewhere.
        Serializer.write(new DataOutputStream(new ByteArrayOutputStream()), rss);
        RssService restarted = new RssService(url, 100 * 1024, 14L * 24 * 3600 * 1000);
        RssChannel cached = restarted.cachedChannel("http://f/a");
        assertEquals("Feed A", cached.getTitle());
        group = cached.getItem(1);
        // ACTID and the group's enclosure must survive the cache, not just the titles.
        assertEquals(42, group.getSubChannel().getItem(0).getActId());
        assertEquals("http://x.example/e", group.getEnclosure().getUrl());
        assertTrue(restarted.isRead(inner) && !restarted.isRead(hello));

        // An updated value of 1000 must make the channel come back flagged as expired and stay out
        // of the cache.
        answer("RSS.getChannel", str(FEED.replace("<rss ", "<rss updated=\"1000\" ")));
        assertTrue(restarted.fetchChannel("http://f/old", true).isExpired());
        assertNull(restarted.cachedChannel("http://f/old"));
    }

    @Test
    public void opmlGroupsOutlinesUnderTheirTitlesWithIconsAndSurvivesStorage() throws Exception {
        XmlPullParser p = new KXmlParser();
        // Top-level outlines become titled groups, each with an optional icon, and their children
        // become the entries.
        p.setInput(new StringReader("<opml><head/><body lang=\"zh\"><outline text=\"News\" icon=\"http://i/n.png\">"
                + "<outline id=\"1\" type=\"rss\" text=\"One\" xmlUrl=\"http://f/1\"/>\n<outline id=\"2\" type=\"rss\" text=\"Two\""
                + " xmlUrl=\"http://f/2\"/></outline>\n<outline text=\"Fun\"><outline id=\"3\" text=\"Three\" xmlUrl=\"http://f/3\"/>"
                + "</outline></body></opml>"));
        Opml opml = new Opml();
        opml.parse(p);
        // The second pass repeats every check on a copy that was stored and read back.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals("zh", opml.lang);
            assertArrayEquals(new String[] {"News", "Fun"}, opml.getTitles());
            Outline[] news = opml.getOutlines("News");
            assertEquals(2, news.length);
            assertEquals("2", news[1].outlineId);
            assertEquals("Two", news[1].text);
            assertEquals("http://f/2", news[1].xmlUrl);
            assertEquals("Three", opml.getOutlines("Fun")[0].text);
            assertEquals("http://i/n.png", opml.getIconUrl("News"));
            assertNull(opml.getIconUrl("Fun"));
            // An unknown title gives null, not an empty array.
            assertNull(opml.getOutlines("Nope"));
            int count = 0;
            // Only the three entry outlines are enumerated, not the two groups.
            for (Enumeration e = opml.enumerateOutlines(); e.hasMoreElements(); e.nextElement()) {
                count++;
            }
            assertEquals(3, count);
            opml = (Opml) roundTrip(opml);
        }
    }

    @Test
    public void vcardsImportIntoTheContactBookAndUploadAsVCard21() throws Exception {
        answer("PIM.batchDownloadStart", str("2,5"));
        // The download reply carries two vCards as XML; John has three phone numbers, a
        // quoted-printable note, a photo and a UID.
        answer("PIM.batchDownload", str("<PIM><addressBook>\n<vCard><N><FAMILY>Doe</FAMILY><GIVEN>John</GIVEN></N>"
                + "<FN>John Doe</FN><TEL><CELL/><NUMBER>0912345678</NUMBER></TEL><TEL><HOME/><NUMBER>+886 2-2345-6789</NUMBER></TEL>"
                + "<TEL><WORK/><NUMBER>ext. 12</NUMBER></TEL>"
                + "<EMAIL><WORK/><USERID>john@example.com</USERID></EMAIL><BDAY>1980-02-03</BDAY><UID>u1</UID>"
                + "<NOTE ENCODING=\"QUOTED-PRINTABLE\" CHARSET=\"UTF-8\">caf=C3=A9;ok</NOTE><PHOTO>AAFoaf8=</PHOTO></vCard>\n"
                + "<vCard><FN>Jane</FN></vCard>\n</addressBook></PIM>"));
        PimService pim = withAccount(new PimService(url));
        // 1 and 3 are the JSR 75 constants for a contact list opened read-write.
        ContactList book = (ContactList) PIM.getInstance().openPIMList(1, 3);
        pim.downloadContacts(book, false, "VCARDXEP/0054");
        Vector contacts = new Vector();
        for (Enumeration e = book.items(); e.hasMoreElements();) {
            contacts.addElement(e.nextElement());
        }
        assertEquals(2, contacts.size());
        Contact john = (Contact) contacts.elementAt(0);
        assertEquals("John Doe", john.getString(Contact.FORMATTED_NAME, 0));
        assertEquals("John", john.getStringArray(Contact.NAME, 0)[Contact.NAME_GIVEN]);
        // Only two of the three TEL entries are imported; the one whose number is ext. 12 is left
        // out.
        assertEquals(2, john.countValues(Contact.TEL));
        assertEquals(Contact.ATTR_MOBILE, john.getAttributes(Contact.TEL, 0));
        assertEquals("+886 2-2345-6789", john.getString(Contact.TEL, 1));
        assertEquals(Contact.ATTR_WORK, john.getAttributes(Contact.EMAIL, 0));
        // The quoted-printable note is decoded as UTF-8.
        assertEquals("caf\u00e9;ok", john.getString(Contact.NOTE, 0));
        assertEquals(1, john.countValues(Contact.PHOTO));
        // The photo is imported but the UID is not.
        assertEquals(0, john.countValues(Contact.UID));

        answer("PIM.batchUploadStart", "<int>5</int>");
        answer("PIM.batchUpload", "<boolean>1</boolean>");
        answer("PIM.batchUploadCommit", "<int>8</int>");
        answer("PIM.getVersion", str("<PIM version=\"8\" date=\"1700000000000\"/>"));
        pim.uploadContacts(contacts);
        // After the upload, the version the service holds must be 8.
        assertEquals(8, pim.getVersion());
        String sent = (String) calls.get("PIM.batchUpload");
        // Expected fragments: vCard 2.1 with CRLF line endings, the birthday written at noon in
        // basic format, N with all five fields, and the note's semicolon written in the escaped
        // form shown.
        String[] lines = {"addressBook dataformat=", "BEGIN:VCARD\r\nVERSION:2.1\r\nBDAY:19800203T120000\r\n",
            "EMAIL;WORK:john", "N:Doe;John;;;", "NOTE:caf\u00e9`:ok", "TEL;CELL:0912345678\r\n", "FN:Jane"};
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i] + " in " + sent, sent.contains(lines[i]));
        }
        // The photo is not uploaded.
        assertFalse(sent.contains("PHOTO"));
        try {
            // Any format other than VCARD/2.1 is refused.
            VCardCodec.exportVCard(john, new ByteArrayOutputStream(), "UTF-8", "VCARD/3.0");
            fail("only VCARD/2.1 is written");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
