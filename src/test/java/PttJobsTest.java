/*
 * Drives the PTT MIDlet through the emulator against a local server: folders, boards, posts,
 * bookmarks, help, both searches, a refused connection and, last, exit. One Phone and one MIDlet
 * are shared by tests that run in name order. toTheIndex returns to the top index before each test
 * by pressing whichever key the current screen type takes. shown() polls the toolkit's AppContext
 * until a screen type and header title appear, and keys() turns game actions into the showing
 * Canvas's key codes while passing the negative soft-key codes through unchanged.
 */
import static org.junit.Assert.assertNotSame;

import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.ui.kit.AppContext;
import com.ui.kit.LayeredSprite;
import com.ui.kit.UiForm;
import com.zenvilor.micro.ptt.board.BoardScreen;
import com.zenvilor.micro.ptt.board.list.PostDetailScreen;
import com.zenvilor.micro.ptt.bookmark.BookmarkScreen;
import com.zenvilor.micro.ptt.index.IndexScreen;
import com.zenvilor.micro.ptt.search.SearchPage;
import com.zenvilor.micro.ptt.search.SearchResultPage;
import com.zenvilor.micro.ptt.widget.ConfirmDialog2;

import emu.Phone;

/** PTT's jobs, run from MyAppMIDlet against the local server's PTT host, in a user's order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PttJobsTest {
    /**
     * Game actions are positive and keys() maps them to key codes; the soft keys are raw, negative
     * codes, which is how keys() tells the two apart.
     */
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static Phone phone;

    @BeforeClass
    public static void start() {
        Phone.server();
        phone = Phone.start("com.zenvilor.micro.ptt.MyAppMIDlet");
        shown(IndexScreen.class, "PTT RSS");
    }

    /** Back to the top of the board index, its first row selected: closes dialogs, LEFT out of other screens and folders. */
    @Before
    public void toTheIndex() {
        // Up to ten presses: a ConfirmDialog2 is closed with the right soft key, a LayeredSprite
        // with the left one, and any other screen gets LEFT.
        for (int i = 0; i < 10 && !(current() instanceof IndexScreen && title().equals("PTT RSS")); i++) {
            UiForm was = current();
            String t = title();
            keys(current() instanceof ConfirmDialog2 ? SOFT_RIGHT : current() instanceof LayeredSprite ? SOFT_LEFT : LEFT);
            // After each press, waits up to 5 seconds for the screen object or its title to change
            // before judging again.
            for (long end = System.currentTimeMillis() + 5000; was == current() && t.equals(title()) && System.currentTimeMillis() < end;) {
                Phone.sleep(20);
            }
        }
        shown(IndexScreen.class, "PTT RSS");
        keys(UP, UP, UP);
    }

    static UiForm current() {
        // Null until the toolkit's AppContext exists; title() then reads an empty title.
        return AppContext.getInstance() == null ? null : AppContext.getInstance().getCurrent();
    }

    static String title() {
        UiForm f = current();
        return f == null || f.getHeader().getText() == null ? "" : f.getHeader().getText().trim();
    }

    /** Presses keys in turn: game actions (Canvas.UP...) or raw key codes (the soft keys). */
    static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            // waitFor(Canvas) returns the showing canvas, whose getKeyCode gives this phone's code
            // for the action.
            phone.key(codes[i] > 0 ? phone.waitFor(Canvas.class).getKeyCode(codes[i]) : codes[i]);
        }
    }

    /** Waits until a screen of this type shows with this title, on the toolkit's canvas (which takes the keys). */
    static UiForm shown(Class type, String title) {
        long end = System.currentTimeMillis() + 20000;
        // All three conditions must hold at once; after 20 seconds the error names the screen and
        // title that were actually current.
        while (!(type.isInstance(current()) && title().equals(title) && phone.showsToolkit())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(type.getSimpleName() + " '" + title + "' not shown; current: " + current() + " '" + title() + "'");
            }
            Phone.sleep(20);
        }
        return current();
    }

    /** Types the word into the search form's field (FIRE opens the phone's text box) and searches. */
    static void search(String word) {
        keys(FIRE);
        // The TextBox is a phone screen, so its OK goes through the phone; once a canvas is back,
        // SOFT_LEFT starts the search.
        phone.waitFor(TextBox.class).setString(word);
        phone.command("OK");
        phone.waitFor(Canvas.class);
        keys(SOFT_LEFT);
    }

    @Test
    public void j01_foldersOpenAndLeftGoesBack() {
        // DOWN, RIGHT opens the second row's folder and RIGHT opens a folder inside it; each LEFT
        // climbs one level.
        keys(DOWN, RIGHT);
        shown(IndexScreen.class, "Life - 生活娛樂館");
        keys(RIGHT);
        shown(IndexScreen.class, "Travel - 旅遊天地");
        keys(LEFT);
        shown(IndexScreen.class, "Life - 生活娛樂館");
        keys(LEFT);
        shown(IndexScreen.class, "PTT RSS");
    }

    @Test
    public void j02_aBoardListsItsPostsAndAPostReads() {
        keys(DOWN, DOWN, RIGHT);
        shown(BoardScreen.class, "Gossiping-[八卦] 綜合 八卦閒聊");
        keys(DOWN, RIGHT);
        shown(PostDetailScreen.class, "[問卦] 有沒有測試的八卦");
        keys(LEFT);
        shown(BoardScreen.class, "Gossiping-[八卦] 綜合 八卦閒聊");
    }

    @Test
    public void j03_bookmarksAddBrowseOpenAndDelete() {
        // SOFT_LEFT on a board row opens a menu whose first item adds a bookmark, confirmed by
        // 新增書籤; later, the menu's second item opens the bookmark list, now holding one entry.
        keys(DOWN, DOWN, SOFT_LEFT);
        shown(ConfirmDialog2.class, "");
        keys(SOFT_LEFT);
        shown(LayeredSprite.class, "新增書籤");
        keys(SOFT_LEFT, SOFT_LEFT);
        shown(ConfirmDialog2.class, "");
        keys(DOWN, SOFT_LEFT);
        shown(BookmarkScreen.class, "書籤(1)");
        keys(RIGHT);
        shown(BoardScreen.class, "Gossiping-[八卦] 綜合 八卦閒聊");
        keys(LEFT);
        shown(BookmarkScreen.class, "書籤(1)");
        // SOFT_RIGHT in the bookmark list asks first; confirming deletes the entry and the count
        // drops to 書籤(0).
        keys(SOFT_RIGHT);
        shown(ConfirmDialog2.class, "");
        keys(SOFT_LEFT);
        shown(LayeredSprite.class, "刪除書籤");
        keys(SOFT_LEFT);
        shown(BookmarkScreen.class, "書籤(0)");
    }

    @Test
    public void j04_optionsGiveTheHelpInThreeDialogs() {
        keys(SOFT_RIGHT);
        shown(ConfirmDialog2.class, "");
        // The second option shows three help dialogs in turn, each closed by SOFT_LEFT, and then
        // returns to the index.
        keys(DOWN, SOFT_LEFT);
        for (int i = 1; i <= 3; i++) {
            shown(LayeredSprite.class, "操作說明(" + i + "/3)");
            keys(SOFT_LEFT);
        }
        shown(IndexScreen.class, "PTT RSS");
    }

    @Test
    public void j05_searchTitlesPagesAndOpensABoard() {
        keys(SOFT_RIGHT);
        shown(ConfirmDialog2.class, "");
        keys(SOFT_LEFT);
        shown(SearchPage.class, "搜尋標題");
        search("心得");
        // Seven hits span two pages; SOFT_RIGHT pages forward, SOFT_LEFT pages back, and coming
        // back from a board keeps page 2.
        shown(SearchResultPage.class, "結果:7筆  頁:[1/2]");
        keys(SOFT_RIGHT);
        shown(SearchResultPage.class, "結果:7筆  頁:[2/2]");
        keys(RIGHT);
        shown(BoardScreen.class, "Japan_Travel-[旅遊] 日本旅遊");
        keys(LEFT);
        shown(SearchResultPage.class, "結果:7筆  頁:[2/2]");
        keys(SOFT_LEFT);
        shown(SearchResultPage.class, "結果:7筆  頁:[1/2]");
    }

    @Test
    public void j06_searchTextsAndASearchWithNoHits() {
        keys(SOFT_RIGHT);
        shown(ConfirmDialog2.class, "");
        keys(SOFT_LEFT);
        shown(SearchPage.class, "搜尋標題");
        // DOWN switches the search page from title to text search, and its header follows.
        keys(DOWN);
        shown(SearchPage.class, "搜尋內文");
        search("台北");
        shown(SearchResultPage.class, "結果:7筆  頁:[1/2]");
        keys(LEFT);
        shown(SearchPage.class, "搜尋內文");
        search("量子力學");
        // No hits gives a LayeredSprite instead of a result page; after it is dismissed, UP
        // returns to title search.
        shown(LayeredSprite.class, "搜尋無結果");
        keys(SOFT_LEFT, UP);
        shown(SearchPage.class, "搜尋標題");
    }

    @Test
    public void j07_aRefusedConnectionGivesTheNetworkErrorDialog() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port; closing it at once leaves a port that refuses
        // connections, set as the HTTP proxy so the next load fails.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            keys(RIGHT);
            shown(LayeredSprite.class, "網路連線失敗");
        } finally {
            // Restored even if the dialog never shows, so the following tests reach the server
            // again.
            System.setProperty("http.proxyPort", port);
        }
        keys(SOFT_LEFT);
        // Dismissing the error leaves the index inside the Hot folder that RIGHT entered.
        shown(IndexScreen.class, "Hot - 熱門看板");
    }

    @Test
    public void j08_exitEndsTheMidlet() {
        keys(SOFT_RIGHT);
        shown(ConfirmDialog2.class, "");
        // The third option exits; waits up to 5 seconds for MIDletBridge to stop reporting this
        // MIDlet.
        keys(DOWN, DOWN, SOFT_LEFT);
        long end = System.currentTimeMillis() + 5000;
        while (org.microemu.MIDletBridge.getCurrentMIDlet() == phone.midlet && System.currentTimeMillis() < end) {
            Phone.sleep(50);
        }
        assertNotSame(phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
