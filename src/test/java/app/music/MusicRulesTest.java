/*
 * Checks the rules the music app's screens rest on, without driving them. XML replies go through
 * one shared XmlResponseParser, and the tests read the static MusicPhoneApp tables it fills. The
 * paging test reads back the command strings that loadTab and SearchListener queue. The last test
 * checks the loader queue's order and its thread. Setup opens a phone context and the resource
 * file before any song is parsed.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.loader.ResultQueue;
import app.loader.ServerDataLoader;
import app.model.ExtendedItemInfo;
import app.model.ItemInfo;
import app.model.ItemSummary;
import app.xml.XmlResponseParser;

import com.music.MusicPhoneApp;
import com.ui.kit.TransferListener;
import com.ui.kit.UiForm;
import com.ui.kit.events.CommandEvent;
import com.ui.kit.resources.ResourceLoader;

import emu.Phone;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the music app's jobs rest on: the server replies' parsers, the paging URLs, the loader's job queue. */
public class MusicRulesTest {
    static final XmlResponseParser parser = new XmlResponseParser();

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("CJTD_SE"); // a MIDP context for the images
        // Parsed songs get their default images from this resource store; the song test checks
        // that they are not null.
        MusicPhoneApp.resourceStore = ResourceLoader.open("/resources.res");
    }

    static InputStreamReader reply(String xml) throws Exception {
        // Encoded and decoded as UTF-8 so the Chinese titles reach the parser unchanged.
        return new InputStreamReader(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
    }

    /**
     * One song with every tag; tests repeat it to make lists of one or two songs.
     */
    static final String SONG = "<info><song>S1</song><singer>A1</singer><img_artist>http://i/a1.png</img_artist>"
            + "<album>Album</album><img_album>http://i/b1.png</img_album><wav>w</wav><mv>m</mv>"
            + "<sourcetype>01</sourcetype><productid>P1</productid><cd>c</cd><grade>1</grade><past>3</past></info>";

    @Test
    public void menuSearchMenuAndSubscriberNumberFillTheTables() throws Exception {
        parser.parseCategories(reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<music>\n"
                + " <Category title=\"活動好康\" url=\"http://h/act\" version=\"1\"/>\n"
                + " <Category title=\"歌曲排行\" url=\"http://h/rank?pagesize=10\" version=\"2\"/>\n"
                + " <Category title=\"個人答鈴\" url=\"http://h/rbt?Task=\" version=\"5\"/>\n"
                + " <Category title=\"手機版本\" url=\"http://h/update.jad\" version=\"1.2\"/>\n</music>"));
        // Categories land by title, not by position: the four here fill rows 0, 1, 5 and 6, with
        // the URL in column 0 and the version in column 1.
        assertEquals("http://h/act", MusicPhoneApp.urlTable[0][0]);
        assertEquals("http://h/rank?pagesize=10", MusicPhoneApp.urlTable[1][0]);
        assertEquals("http://h/rbt?Task=", MusicPhoneApp.urlTable[5][0]);
        assertEquals("1.2", MusicPhoneApp.urlTable[6][1]);

        parser.parseSongSearch(reply("<SongSearch>"
                + "<node level=\"1\" title=\"分類搜尋\"><node title=\"流行\" url=\"http://h/k1?pagesize=9\"/>"
                + "<node title=\"搖滾\" url=\"http://h/k2?pagesize=9\"/></node>"
                + "<node level=\"1\" title=\"發燒主題\"><node title=\"冬天\" url=\"http://h/t1?pagesize=9\"/></node>"
                + "<node level=\"1\" title=\"熱門關鍵字\"><node title=\"愛\" url=\"http://h/w1?pagesize=9\"/></node>"
                + "</SongSearch>"));
        // Each level-1 group fills a pair of tables at the same index, titles in one and URLs in
        // the other: menuLabels and categoryNames, featureLabels and rankLabels, searchLabels and
        // ringtoneNames.
        assertEquals("搖滾", MusicPhoneApp.menuLabels[1]);
        assertEquals("http://h/k2?pagesize=9", MusicPhoneApp.categoryNames[1]);
        assertEquals("冬天", MusicPhoneApp.featureLabels[0]);
        assertEquals("http://h/t1?pagesize=9", MusicPhoneApp.rankLabels[0]);
        assertEquals("愛", MusicPhoneApp.searchLabels[0]);
        assertEquals("http://h/w1?pagesize=9", MusicPhoneApp.ringtoneNames[0]);

        // The number is the text between "subno=" and the "*" that ends it.
        parser.readSubscriberNo(reply("<html>ok subno=0912345678*sid=1</html>"));
        assertEquals("0912345678", MusicPhoneApp.msisdn);
    }

    @Test
    public void activitiesAndSongsAreReadFromTheirAttributesAndTags() throws Exception {
        ItemSummary[] acts = parser.parsePrograms(reply("<list>\n <act name=\"N1\" begin_time=\"1/1\" end_time=\"2/1\""
                + " img=\"http://i/x.png\" url=\"http://h/songs1\" content=\"C1\"/>\n <act name=\"N2\"/>\n</list>"));
        // The second act has only a name and still counts, so acts missing attributes are kept.
        assertEquals(2, acts.length);
        assertEquals("N1", acts[0].getName());
        // Attributes map to getters: begin_time to getLink, end_time to getDate, url to getTitle
        // and content to getSubtitle.
        assertEquals("1/1", acts[0].getLink());
        assertEquals("2/1", acts[0].getDate());
        assertEquals("http://h/songs1", acts[0].getTitle());
        assertEquals("C1", acts[0].getSubtitle());

        ItemInfo[] rank = parser.parseSongsOfType(reply("<rank>" + SONG + SONG + "</rank>"), "rank");
        assertTrue(rank instanceof ExtendedItemInfo[]);
        assertEquals(2, rank.length);
        ItemInfo song = rank[0];
        assertEquals("S1", song.getName());
        // Song tags map the same way: singer to getLink, img_artist to getDate, productid to
        // getTitle and sourcetype to getSource.
        assertEquals("A1", song.getLink());
        assertEquals("http://i/a1.png", song.getDate());
        assertEquals("http://i/b1.png", song.getSubtitle()); // <img_album> after <album> wins
        assertEquals("P1", song.getTitle());
        assertEquals("01", song.getSource());
        assertTrue(song.getImage() != null && song.getThumbnail() != null); // image.png until fetched

        ItemInfo[] found = parser.parseSongs(reply("<r>" + SONG + "</r>"));
        assertEquals(1, found.length);
        assertEquals("S1", found[0].getName());
        // A reply without songs gives an empty array, not null.
        assertEquals(0, parser.parseSongs(reply("<r></r>")).length);
    }

    @Test
    public void ringBackProfileGivesTheStatusAndFourLists() throws Exception {
        parser.parseSchedule(reply("<profile><status>Y</status><basic>" + SONG + SONG + "</basic>"
                + "<daylight></daylight><night>" + SONG + "</night><weekend/></profile>"));
        // The four lists map in order, basic, daylight, night and weekend, to rankItems,
        // recommendItems, searchItems and listItems; an empty tag and a self-closing one both give
        // zero items.
        assertEquals("Y", MusicPhoneApp.statusCode);
        assertEquals(2, MusicPhoneApp.rankItems.length);
        assertEquals(0, MusicPhoneApp.recommendItems.length);
        assertEquals("P1", MusicPhoneApp.searchItems[0].getTitle());
        assertEquals(0, MusicPhoneApp.listItems.length);
    }

    @Test
    public void pagingAsksTheFirstPageOfTwentyWhateverTheServerUrlSays() throws Exception {
        // A fresh queue and main form, so dequeue returns only the job that loadTab queues here.
        MusicPhoneApp.xmlConnector = new ResultQueue(new ServerDataLoader());
        MusicPhoneApp.mainForm = new UiForm();
        MusicPhoneApp.urlTable[1][0] = "http://h/MAS/DoTask?Task=Rank&pagesize=50&pagecount=3";
        new MusicPhoneApp(null).loadTab(1);
        // pagesize 50 and pagecount 3 become 20 and 1, and the job is queued as a cmd, name and
        // type string.
        assertEquals("<cmd>http://h/MAS/DoTask?Task=Rank&pagesize=20&pagecount=1</cmd><name>rankxml</name><type>XML</type>",
                MusicPhoneApp.xmlConnector.dequeue());

        // The second category URL carries pagecount=4, which becomes 1; the keyword URL has empty
        // values, which are filled with 20 and 1.
        MusicPhoneApp.categoryNames = new String[] {"http://h/k1?pagesize=9", "http://h/k2?pagesize=9&pagecount=4"};
        MusicPhoneApp.ringtoneNames = new String[] {"http://h/w1?pagesize=&pagecount="};
        MusicPhoneApp.searchLabels = new String[] {"愛"};
        TransferListener list = new TransferListener(new Object[] {"a", "b"});
        list.setSelectedIndex(1);
        // The listener reads the list's selected index from the event, here 1, for the second
        // category URL.
        new SearchListener(new CategoryController(), null, "分類").actionPerformed(new CommandEvent(list, null));
        assertEquals("<cmd>http://h/k2?pagesize=20&pagecount=1</cmd><name>searchsongs</name><type>XML</type>",
                MusicPhoneApp.xmlConnector.dequeue());
        list.setSelectedIndex(0);
        // For 熱門, the job is named by the selected keyword and typed KeyXML instead of XML.
        new SearchListener(new CategoryController(), null, "熱門").actionPerformed(new CommandEvent(list, null));
        assertEquals("<cmd>http://h/w1?pagesize=20&pagecount=1</cmd><name>愛</name><type>KeyXML</type>",
                MusicPhoneApp.xmlConnector.dequeue());
    }

    @Test
    public void loaderTakesCommandsThenPicturesThenAlbumsAndWakesForEachJob() throws Exception {
        ResultQueue queue = new ResultQueue(new ServerDataLoader());
        queue.enqueue("album1", "album");
        queue.enqueue("pic1", "pic");
        queue.enqueue("cmd1", "cmd");
        queue.enqueue("pic2", "pic");
        queue.enqueue("cmd2", "cmd");
        // Commands come before pictures, and pictures before albums; each kind keeps its order of
        // arrival.
        String[] order = {"cmd1", "cmd2", "pic1", "pic2", "album1"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], queue.dequeue());
        }
        assertTrue(queue.isEmpty());

        ServerDataLoader loader = new ServerDataLoader(null);
        MusicPhoneApp.xmlConnector = new ResultQueue(loader);
        loader.start();
        for (int i = 0; i < 20; i++) { // "RS" jobs are taken and dropped
            // Sleeps of 0, 5 and 10 ms in turn make jobs arrive both right after the last one and
            // while the loader is idle, so it must wake for each.
            Phone.sleep(i % 3 * 5);
            MusicPhoneApp.xmlConnector.enqueue("<cmd>x</cmd><name>n</name><type>RS</type>", "cmd");
            long end = System.currentTimeMillis() + 2000;
            while (!MusicPhoneApp.xmlConnector.isEmpty() && System.currentTimeMillis() < end) {
                Phone.sleep(1);
            }
            assertTrue("job " + i + " waits", MusicPhoneApp.xmlConnector.isEmpty());
        }
        ServerDataLoader.running = false;
        // With running cleared, one more job wakes the loader so it can see the flag and end; join
        // waits up to two seconds.
        MusicPhoneApp.xmlConnector.enqueue("<cmd>x</cmd><name>n</name><type>RS</type>", "cmd");
        loader.join(2000);
        assertTrue(!loader.isAlive());
    }
}
