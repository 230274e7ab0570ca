/*
 * Drives the music app end to end on an emulated phone, opened from the portal's music item. The
 * class setup starts the local server and the launcher. It wraps the emulator in a proxy that
 * records platformRequest URLs and notifyDestroyed, then waits for the app's main form. The phone,
 * the app and the recorded requests are static, so every test shares them, and so does
 * MusicUpdateTest. Tests run in name order on one live app, and later ones build on earlier state,
 * such as the ring-back lists that j06 to j10 change. Each test begins on the main form through
 * backToTheMainScreen. Helpers poll with until, press keys on the toolkit canvas and walk the
 * widget tree by reflection to find lists, labels and texts.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.model.ItemInfo;

import com.music.MusicPhoneApp;
import com.ui.kit.AppContext;
import com.ui.kit.LayeredSprite;
import com.ui.kit.TextPanel;
import com.ui.kit.TransferListener;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.Widget;
import com.zenvilor.micro.ptt.index.IndexScreen;
import com.zenvilor.micro.ptt.widget.ConfirmDialog2;
import com.zenvilor.micro.ui.AppHost;

import emu.Phone;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** The music app's jobs, opened from the portal's music item (LauncherMIDlet) against the local server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicJobsTest {
    static final int DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
    /**
     * Raw soft-key codes; because they are negative, keys() passes them to the phone unchanged.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static Phone phone;
    static MusicPhoneApp app;
    /** The URLs the MIDlet asked the phone to open (platformRequest), and "destroyed" when it ended. */
    static final Vector requests = new Vector();
    /**
     * Set while openFromThePortal polls, once the boot stage has been seen; j01 reads it.
     */
    static boolean bootSeen;

    @BeforeClass
    public static void start() throws Exception {
        // The app instance is read only after openFromThePortal, whose wait needs
        // MusicPhoneApp.instance to be non-null.
        phone = startPortal();
        openFromThePortal();
        app = MusicPhoneApp.instance;
    }

    /** The portal from LauncherMIDlet, with platformRequest and notifyDestroyed recorded. */
    static Phone startPortal() throws Exception {
        Phone.server();
        Phone p = Phone.startLauncher();
        // The real emulator is captured before the bridge gets the proxy, so the proxy can forward
        // every call to it.
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, m, args) -> {
                    // Only these two methods are recorded, and before forwarding, so an entry is
                    // kept even if the real call throws; platformRequest stores its URL argument
                    // and notifyDestroyed stores the word "destroyed".
                    if (m.getName().equals("platformRequest") || m.getName().equals("notifyDestroyed")) {
                        requests.addElement(m.getName().equals("platformRequest") ? args[0] : "destroyed");
                    }
                    try {
                        return m.invoke(emulator, args);
                    } catch (InvocationTargetException e) {
                        // The reflective wrapper is removed so callers see the exception the real
                        // emulator threw.
                        throw e.getCause();
                    }
                }));
        return p;
    }

    /** On the portal's home (after its notice) the third item of 熱門服務, 音樂, opens the music app. */
    static void openFromThePortal() {
        phone.openPortalItem(2);
        until("the music app's screen", () -> {
            // Accumulated with |= on each poll: once the main form was current while loadProgress
            // was exactly 40, bootSeen stays true after the progress moves on.
            bootSeen |= cur() != null && cur() == MusicPhoneApp.mainForm && MusicPhoneApp.loadProgress == 40;
            // Done only when the app exists, the phone shows the toolkit, the main form is
            // current, and the tab bar has been created and added to that form.
            return MusicPhoneApp.instance != null && phone.showsToolkit()
                    && cur() == MusicPhoneApp.mainForm && MusicPhoneApp.instance.tabBar != null
                    && MusicPhoneApp.mainForm.contains(MusicPhoneApp.instance.tabBar);
        });
    }

    @Before
    public void backToTheMainScreen() {
        // At most five backward steps. Each waits until the screen changes, so one press is never
        // sent twice to the same screen; if the main form is still not reached, the assertion
        // below fails the test.
        for (int i = 0; i < 5 && cur() != MusicPhoneApp.mainForm; i++) {
            final UiForm from = cur();
            keys(SOFT_RIGHT);
            until("back from " + title(), () -> cur() != from);
        }
        assertSame(MusicPhoneApp.mainForm, cur());
    }

    static UiForm cur() {
        // Null before the toolkit's context exists, so polling conditions can call it while the
        // app is still starting.
        return AppContext.getInstance() == null ? null : AppContext.getInstance().getCurrent();
    }

    static String title() {
        return cur() == null ? null : cur().getHeader().getText();
    }

    static void until(String what, BooleanSupplier condition) {
        // A 20-second budget. The condition is checked before any sleep, so one that is already
        // true returns at once; the timeout error names the screen shown at that moment.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on " + title());
            }
            Phone.sleep(5);
        }
    }

    /** Presses keys (game actions, or the soft keys' codes) on the toolkit's canvas, in order. */
    static void keys(int... keys) {
        for (int k : keys) {
            // Non-negative values are game actions, mapped through the current display, so that
            // display must be a Canvas when keys() is called.
            phone.key(k < 0 ? k : ((Canvas) phone.current()).getKeyCode(k));
        }
    }

    /** Selects a tab with LEFT/RIGHT as the user does and waits for its content. */
    static void tab(int index, BooleanSupplier shown) {
        // Moves one step at a time and waits for the selection to leave its old index before the
        // next key. From tab 0 to tab 2 that is RIGHT, wait until not 0, then RIGHT, wait until
        // not 1.
        while (app.tabBar.getSelectedIndex() != index) {
            int at = app.tabBar.getSelectedIndex();
            keys(index > at ? RIGHT : LEFT);
            until("tab " + index, () -> app.tabBar.getSelectedIndex() != at);
        }
        // The tab index alone doesn't show the content, so the caller's condition is awaited as
        // well.
        until("tab " + index + "'s content", shown);
    }

    /** FIRE on a list's entry. */
    static void fireOn(TransferListener list, int index) {
        // The selection is set directly and the list focused, so the FIRE lands on this entry.
        list.setSelectedIndex(index);
        list.requestFocus();
        keys(FIRE);
    }

    /** FIRE on the button with this text on the current screen. */
    static void fireOn(String button) {
        // Searches depth first and fires on the first UiLabel whose text equals the button's text
        // exactly.
        Vector v = widgets(cur(), new Vector());
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) instanceof UiLabel && button.equals(((UiLabel) v.elementAt(i)).getText())) {
                ((Widget) v.elementAt(i)).requestFocus();
                keys(FIRE);
                return;
            }
        }
        throw new AssertionError("no " + button + " on " + title());
    }

    /** The widgets of a container, depth first. */
    static Vector widgets(Widget w, Vector into) {
        into.addElement(w);
        try {
            // The private kids field is read from AnimatedSprite; only instances of it are
            // descended into, and any other widget is a leaf.
            Field kids = com.ui.kit.AnimatedSprite.class.getDeclaredField("kids");
            kids.setAccessible(true);
            if (w instanceof com.ui.kit.AnimatedSprite) {
                Vector v = (Vector) kids.get(w);
                for (int i = 0; i < v.size(); i++) {
                    widgets((Widget) v.elementAt(i), into);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return into;
    }

    static TransferListener list(UiForm form) {
        Vector v = widgets(form, new Vector());
        // Scans from the end, so it returns the last TransferListener in depth-first order, or
        // null if the form has none.
        for (int i = v.size() - 1; i >= 0; i--) {
            if (v.elementAt(i) instanceof TransferListener) {
                return (TransferListener) v.elementAt(i);
            }
        }
        return null;
    }

    /** The texts of a screen's labels and text boxes. */
    static String text(UiForm form) {
        StringBuffer sb = new StringBuffer();
        Vector v = widgets(form, new Vector());
        for (int i = 0; i < v.size(); i++) {
            Object w = v.elementAt(i);
            // Each label's or text panel's text is followed by "|", so tests can match
            // neighbouring texts together; other widgets add nothing.
            sb.append(w instanceof UiLabel ? ((UiLabel) w).getText() + "|" : w instanceof TextPanel ? ((TextPanel) w).getText() + "|" : "");
        }
        return sb.toString();
    }

    static String names(TransferListener l) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < l.size(); i++) {
            // Every model item must be an ItemInfo. Names are joined by commas with none trailing,
            // and an empty list gives "".
            sb.append(i > 0 ? "," : "").append(((ItemInfo) l.getModel().getItemAt(i)).getName());
        }
        return sb.toString();
    }

    /** Waits for a list of songs on a page opened by FIRE, and gives its names. */
    static String songsOn(final String pageTitle) {
        // Waits for the title, a list, and an ItemInfo as the list's first model item, so the
        // songs have arrived before their names are read.
        until(pageTitle, () -> pageTitle.equals(title()) && list(cur()) != null && list(cur()).getModel().getItemAt(0) instanceof ItemInfo);
        return names(list(cur()));
    }

    @Test
    public void j01_bootScreenThenTheTabBarOnTheActivities() {
        assertTrue("boot screen with the progress gauge", bootSeen);
        // The progress ends at 80, after the boot stage's 40 seen above.
        assertEquals(80, MusicPhoneApp.loadProgress);
        assertEquals("0912345678", MusicPhoneApp.msisdn);
        // Five tabs, with the activities tab selected; its fifth entry opens all activities in
        // j03.
        assertEquals(5, app.tabBar.size());
        assertEquals(0, app.tabBar.getSelectedIndex());
        assertEquals(5, app.activityList.size());
    }

    @Test
    public void j02_tabSwitching() {
        tab(1, () -> MusicPhoneApp.mainForm.contains(app.rankList));
        // Each tab list shows five songs and then 更多.., entry 5, which j04 and j05 fire on to open
        // the whole list.
        assertTrue(names(app.rankList).startsWith("追風少年,夏天的海,星光小路,心跳節拍,熱浪來襲,更多.."));
        tab(2, () -> MusicPhoneApp.mainForm.contains(app.recommendList));
        assertTrue(names(app.recommendList).startsWith("想你的夜,微笑練習,Rainy Day,搖滾青春,雨後彩虹,更多.."));
        tab(0, () -> MusicPhoneApp.mainForm.contains(app.activityList));
    }

    @Test
    public void j03_activityDetailWithItsSongsAndAllActivities() {
        tab(0, () -> MusicPhoneApp.mainForm.contains(app.activityList));
        fireOn(app.activityList, 0);
        // The activity page is LinkDetailPage.page, and the wait also needs its song list.
        until("the activity's songs", () -> cur() == LinkDetailPage.page && list(cur()) != null);
        assertTrue(text(cur()).contains("日期：2010/07/01~2010/08/31|活動期間下載任一首夏日主題答鈴"));
        assertEquals("夏天的海,追風少年,熱浪來襲,Summer Wind,晴天日記,海邊的約定", names(list(cur())));
        keys(SOFT_RIGHT);
        until("back", () -> cur() == MusicPhoneApp.mainForm);
        // Entry 4, the last of five, opens the page with all activities.
        fireOn(app.activityList, 4);
        until("all activities", () -> "熱門活動".equals(title()));
        assertEquals(4, list(cur()).size());
    }

    @Test
    public void j04_rankSongDetailAndTheWholeChart() {
        tab(1, () -> MusicPhoneApp.mainForm.contains(app.rankList));
        fireOn(app.rankList, 0);
        until("song page", () -> "追風少年".equals(title()));
        assertTrue(text(cur()).contains("追風少年|飛行樂團|"));
        keys(SOFT_RIGHT);
        until("back", () -> cur() == MusicPhoneApp.mainForm);
        fireOn(app.rankList, 5);
        // The whole chart's first page holds 20 songs, the page size that MusicRulesTest shows
        // being requested.
        assertEquals(20, songsOn("歌曲排行").split(",").length);
    }

    @Test
    public void j05_theWholeRecommendationAndASongOfIt() {
        tab(2, () -> MusicPhoneApp.mainForm.contains(app.recommendList));
        fireOn(app.recommendList, 5);
        assertEquals("想你的夜,微笑練習,Rainy Day,搖滾青春,雨後彩虹,Blue Morning,一起跳舞,城市之光", songsOn("單曲推薦"));
        // Entry 2 of the whole recommendation is Rainy Day; backing out of its page returns to
        // that list, not to the main form.
        fireOn(list(cur()), 2);
        until("song page", () -> "Rainy Day".equals(title()));
        keys(SOFT_RIGHT);
        until("back to the list", () -> "單曲推薦".equals(title()));
    }

    /** The ring-back tab's 基本音 (focused on coming to the tab): its page and the profile on it (or the offer). */
    static void openRingBack() {
        // Passing through tab 2 makes the app arrive at tab 3 afresh, where 基本音 gets the focus, so
        // the FIRE below opens it.
        tab(2, () -> MusicPhoneApp.mainForm.contains(app.recommendList));
        tab(3, () -> text(MusicPhoneApp.mainForm).contains("基本音"));
        keys(FIRE);
        // Either the settings page or an overlay appears; j06 then waits for the offer and j07 for
        // the profile.
        until("ring-back page", () -> "來電答鈴設定".equals(title()) || cur() instanceof LayeredSprite);
    }

    /** The names in a ring-back list, or null while the page is still making its lists. */
    static String ringBack(int list) {
        // Null until the page has built its lists, and a single entry may still be null, so
        // polling gets null instead of an exception.
        TransferListener[] lists = MusicPhoneApp.ringtoneController.lists;
        return lists == null || lists[list] == null ? null : names(lists[list]);
    }

    /** The page's screen has its LEFT/RIGHT listeners (added after it shows its lists). */
    static boolean listens(UiForm form, int gameAction) {
        return ((java.util.Hashtable) Phone.field(form, "gameKeyListeners")).containsKey(Integer.valueOf(gameAction));
    }

    @Test
    public void j06_subscribeToRingBack() {
        // Runs first in order, before any subscription, so ring-back gives the offer, which
        // soft-left accepts.
        openRingBack();
        until("offer", () -> "答鈴申裝確認".equals(title()));
        keys(SOFT_LEFT);
        until("applied", () -> "來電答鈴".equals(title()) && text(cur()).contains("答鈴申裝已申請"));
        keys(SOFT_RIGHT);
        until("main screen", () -> cur() == MusicPhoneApp.mainForm);
    }

    @Test
    public void j07_ringBackProfileView() {
        openRingBack();
        until("profile with its keys", () -> list(cur()) != null && listens(cur(), RIGHT));
        // The server's profile has one song in the basic list and none in the daytime list, which
        // names() gives as "".
        assertEquals("星光小路", ringBack(0));
        assertEquals("", ringBack(1));
        keys(RIGHT);
        // RIGHT and LEFT move the page's tabs between index 1 and index 0.
        until("白天音", () -> RingtoneSettingsPage.getTabs(MusicPhoneApp.ringtoneController).getSelectedIndex() == 1);
        keys(LEFT);
        until("基本音", () -> RingtoneSettingsPage.getTabs(MusicPhoneApp.ringtoneController).getSelectedIndex() == 0);
    }

    /** A recommended song's page, then its 設為答鈴 (the ring-back page to put it in a list). */
    static void setAsRingBack(int song) {
        tab(2, () -> MusicPhoneApp.mainForm.contains(app.recommendList));
        fireOn(app.recommendList, song);
        // The song page's title must equal the name at this index in MusicPhoneApp.activityItems.
        until("song page", () -> MusicPhoneApp.activityItems[song].getName().equals(title()));
        fireOn("設為答鈴");
        // Waits for the settings page with a list and the 新增 label, unlike the profile page that
        // openRingBack opens.
        until("ring-back page to set", () -> "來電答鈴設定".equals(title()) && list(cur()) != null && text(cur()).contains("新增"));
    }

    @Test
    public void j08_addASongToTheRingBack() {
        // Entry 2 is Rainy Day; 新增 appends it after the basic list's 星光小路.
        setAsRingBack(2);
        fireOn("新增");
        until("added", () -> "星光小路,Rainy Day".equals(ringBack(0)));
    }

    @Test
    public void j09_replaceARingBackToneWithASong() {
        setAsRingBack(3);
        // On this page, FIRE on the basic list's first entry puts song 3, 搖滾青春, in its place.
        fireOn(MusicPhoneApp.ringtoneController.lists[0], 0);
        until("replaced", () -> "搖滾青春,Rainy Day".equals(ringBack(0)));
    }

    @Test
    public void j10_deleteARingBackTone() {
        openRingBack();
        until("profile", () -> list(cur()) != null);
        // On the profile page, FIRE on an entry deletes it; the basic list left by j08 and j09
        // then keeps only Rainy Day.
        fireOn(MusicPhoneApp.ringtoneController.lists[0], 0);
        // The tabs must be back among the page's widgets before RIGHT is pressed.
        until("deleted", () -> "Rainy Day".equals(ringBack(0))
                && widgets(cur(), new Vector()).contains(RingtoneSettingsPage.getTabs(MusicPhoneApp.ringtoneController)));
        keys(RIGHT); // after three changes on one screen, one list on
        until("a list on", () -> RingtoneSettingsPage.getTabs(MusicPhoneApp.ringtoneController).getSelectedIndex() != 0);
        assertEquals(1, RingtoneSettingsPage.getTabs(MusicPhoneApp.ringtoneController).getSelectedIndex());
    }

    /** The search tab's group (0 分類, 1 主題, 2 熱門, 3 搜尋; 分類 is focused on coming to the tab) and its page. */
    static void openSearch(int group) {
        // Passing through tab 3 makes tab 4 open afresh with 分類 focused, so pressing DOWN group
        // times reaches the wanted group, with 3 being 搜尋.
        tab(3, () -> text(MusicPhoneApp.mainForm).contains("基本音"));
        tab(4, () -> text(MusicPhoneApp.mainForm).contains("分類"));
        for (int i = 0; i < group; i++) {
            keys(DOWN);
        }
        keys(FIRE);
        until("search page", () -> "歌曲搜尋".equals(title()));
    }

    /** FIRE on the n-th entry of the search page's list (or its 搜尋 button) and the names found. */
    static String searchFor(int n) {
        // The page is kept so the results screen can be told apart from it.
        final UiForm page = cur();
        // Group pages list their entries, and the test fires on entry n. The typed-keyword page
        // has no list, so its 搜尋 button is used and n is ignored.
        if (list(page) != null) {
            fireOn(list(page), n);
        } else {
            fireOn("搜尋");
        }
        // The results are on the screen that SearchSender.currentScreen names, which must differ
        // from the search page and have a list.
        until("results", () -> cur() == SearchSender.currentScreen && cur() != page && list(cur()) != null);
        return names(list(cur()));
    }

    @Test
    public void j11_searchByCategory() {
        openSearch(0);
        // Entry 1 of the category group is this label, the one that searchFor(1) fires on.
        assertEquals("華語女歌手", MusicPhoneApp.menuLabels[1]);
        assertEquals("夏天的海,心跳節拍,月光情書,一起跳舞,微笑練習,愛的距離", searchFor(1));
        keys(SOFT_RIGHT);
        until("back to the search page", () -> "歌曲搜尋".equals(title()));
    }

    @Test
    public void j12_searchByTheme() {
        openSearch(1);
        assertEquals("療傷系", MusicPhoneApp.featureLabels[2]);
        assertEquals("不說再見,Rainy Day,雨後彩虹,回家的路,最後的溫柔,微笑練習,想你的夜,Blue Morning", searchFor(2));
    }

    @Test
    public void j13_searchByAHotKeyword() {
        openSearch(2);
        assertEquals("林", MusicPhoneApp.searchLabels[2]);
        assertEquals("星光小路,心跳節拍,微笑練習,想你的夜", searchFor(2));
    }

    @Test
    public void j14_searchByATypedKeywordAndAnEmptyOne() {
        openSearch(3);
        final UiForm page = cur();
        Vector v = widgets(page, new Vector());
        int i = 0;
        // The keyword field is the first TextPanel in depth-first order.
        while (!(v.elementAt(i) instanceof TextPanel)) {
            i++;
        }
        final TextPanel field = (TextPanel) v.elementAt(i);
        field.requestFocus();
        // FIRE on the field opens a native TextBox; the keyword is set there, and OK brings back
        // the toolkit page holding it.
        keys(FIRE);
        phone.waitFor(TextBox.class).setString("海");
        phone.command("OK");
        until("the keyword in its field", () -> !(phone.current() instanceof TextBox) && cur() == page && "海".equals(field.getText()));
        assertEquals("夏天的海,海邊的約定", searchFor(0));
        keys(SOFT_RIGHT);
        until("back to the search page", () -> cur() == page);
        // Set on the field directly, without the TextBox; an empty keyword finds nothing, so the
        // result names are "".
        field.setText("");
        assertEquals("", searchFor(0));
    }

    @Test
    public void j15_orderASong() throws Exception {
        tab(2, () -> MusicPhoneApp.mainForm.contains(app.recommendList));
        fireOn(app.recommendList, 0);
        until("song page", () -> "想你的夜".equals(title()));
        // Cleared so that element 0 is this order's request alone.
        requests.removeAllElements();
        fireOn("訂購");
        until("browser request", () -> !requests.isEmpty());
        String url = "http://music.emome.net/XHTML/Order_Product_CM.jsp?ProductID=M022&ProductType=01&SourceType=00";
        assertEquals(url, requests.elementAt(0));
        // The same URL is then fetched over HTTP to check that the local server answers it.
        javax.microedition.io.HttpConnection c = (javax.microedition.io.HttpConnection) javax.microedition.io.Connector.open(url);
        assertEquals(200, c.getResponseCode());
        c.close();
    }

    @Test
    public void j16_about() {
        keys(SOFT_LEFT);
        until("about", () -> "說明".equals(title()));
        assertTrue(text(cur()).contains("|示範通訊音樂台提供即時\n的音樂資訊與服務。|"));
        keys(SOFT_RIGHT);
        until("back", () -> cur() == MusicPhoneApp.mainForm);
    }

    @Test
    public void j17_exitToThePortalAndBackAgain() {
        // On the main form, soft-right asks whether to exit; soft-right on the question stays, and
        // soft-left leaves for the portal.
        keys(SOFT_RIGHT);
        until("exit question", () -> "音樂台".equals(title()));
        keys(SOFT_RIGHT);
        until("stays", () -> cur() == MusicPhoneApp.mainForm);
        keys(SOFT_RIGHT);
        until("exit question", () -> "音樂台".equals(title()));
        keys(SOFT_LEFT);
        phone.waitFor(AppHost.class);
        openFromThePortal();
        tab(1, () -> MusicPhoneApp.mainForm.contains(app.rankList));
    }

    /** PTT, opened and left in between, leaves the music app its main page and its tabs. */
    @Test
    public void j18_theMusicAppOpensAgainAfterPtt() {
        keys(SOFT_RIGHT);
        until("exit question", () -> "音樂台".equals(title()));
        keys(SOFT_LEFT);
        // Portal item 1 is PTT. Soft-right brings up its options dialog, and two DOWN presses with
        // soft-left pick the row that leaves PTT before the music app opens again.
        phone.openPortalItem(1);
        until("PTT", () -> cur() instanceof IndexScreen && "PTT RSS".equals(title()) && phone.showsToolkit());
        keys(SOFT_RIGHT);
        until("PTT's options", () -> cur() instanceof ConfirmDialog2);
        keys(DOWN, DOWN, SOFT_LEFT);
        openFromThePortal();
        tab(2, () -> MusicPhoneApp.mainForm.contains(app.recommendList));
    }
}
