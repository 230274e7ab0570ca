package com.zenvilor.micro.dict;

import static emu.Phone.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.log.Logger;

import com.zenvilor.micro.mcool.LauncherMIDlet;
import com.zenvilor.micro.rss.RssItem;
import com.zenvilor.micro.ui.AppHost;
import com.zenvilor.micro.ui.ChoiceList;
import com.zenvilor.micro.ui.ChoiceScreen;
import com.zenvilor.micro.ui.ItemListScreen;
import com.zenvilor.micro.ui.ListItem;
import com.zenvilor.micro.ui.SmileyTextBox;

import emu.Phone;
import stub.server.MCoolServer;

/** The mCool portal's jobs, started from LauncherMIDlet against the local server, in a user's order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PortalJobsTest {
    static MCoolServer server;
    static File state;
    static Phone phone;
    static MainController mc;
    static ChannelScreen home;

    @BeforeClass
    public static void start() throws Exception {
        // The temp file is deleted once named, so the server starts with no saved state, as a
        // first run needs; j01 then reads what the server wrote.
        state = File.createTempFile("portal-state", ".properties");
        state.delete();
        server = MCoolServer.start(0, new File("stubs/server/data"), state);
        // The standard proxy properties send every HTTP request from the phone to the stub server,
        // whatever host its URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        phone = Phone.startLauncher();
        home = waitHome();
    }

    /** Waits for the portal's home screen with its channel, after the copyright notice. */
    static ChannelScreen waitHome() {
        // The notice dialog must also be up, because it is closed next.
        until("home channel", () -> host() != null && host().getCurrent() instanceof ChannelScreen
                && ((ChannelScreen) host().getCurrent()).entries != null && dialog() != null);
        mc = MainController.getInstance();
        // The notice's text must end with string 143, compared as a suffix.
        assertEquals(mc.getString(143), text(dialog()).substring(text(dialog()).length() - mc.getString(143).length()));
        command(mc.getString(57));
        return (ChannelScreen) host().getCurrent();
    }

    @Before
    public void backHome() {
        // Up to ten steps: a dialog is closed with its own key, and otherwise string 4 backs out
        // of the screen; afterwards home must be current with no dialog.
        for (int i = 0; i < 10 && (dialog() != null || host().getCurrent() != home); i++) {
            command(dialog() != null ? label(dialog()) : mc.getString(4));
        }
        assertSame(home, host().getCurrent());
        assertNull(dialog());
        // Entry 0 is selected so that every test starts on the same home entry.
        select(home, 0);
    }

    static AppHost host() {
        return AppHost.instance;
    }

    /** The dialog on top of the screen, or null. */
    static ChoiceScreen dialog() {
        Vector dialogs = (Vector) field(host(), "dialogs");
        // The host keeps its dialogs in a private Vector, with the top one last.
        return dialogs == null || dialogs.isEmpty() ? null : (ChoiceScreen) dialogs.lastElement();
    }

    /** The label of the key that closes a dialog. */
    static String label(ChoiceScreen d) {
        // The main command is preferred, then the command, then the selected command.
        return (d.getMainCommand() != null ? d.getMainCommand() : d.getCommand() != null ? d.getCommand() : d.getSelectedCommand()).getLabel();
    }

    /** The texts of a screen's text items. */
    static String text(ItemListScreen s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.getItemCount(); i++) {
            // Only SmileyTextBox items count, joined without separators.
            if (s.getItem(i) instanceof SmileyTextBox) {
                sb.append(((SmileyTextBox) s.getItem(i)).getText());
            }
        }
        return sb.toString();
    }

    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Phone.sleep(30);
        }
    }

    /** Waits for a dialog with the given text and closes it with its key. */
    static void message(int id) {
        // Matches by containment, so the dialog may hold more text than string id; string 57
        // closes it.
        until("message " + id, () -> dialog() != null && text(dialog()).contains(mc.getString(id)));
        command(mc.getString(57));
    }

    /** Presses a key on the emulator's event thread, where the phone delivers keys between the portal's own events. */
    static void key(int gameAction) {
        phone.key(host().getKeyCode(gameAction));
    }

    /** Selects a home entry by moving the carousel, as the left and right keys do. */
    static void select(ChannelScreen s, int index) {
        while (s.channelList.getSelectedIndex() != index) {
            key(Canvas.RIGHT);
            // Each press waits until lastSelectedIndex catches up with the selection, so the next
            // press isn't sent while the carousel is still moving.
            until("entry shown", () -> s.lastSelectedIndex == s.channelList.getSelectedIndex());
        }
    }

    static void selectTitle(ChannelScreen s, String title) {
        for (int i = 0; i < s.entries.length; i++) {
            if (s.entries[i].getTitle().equals(title)) {
                select(s, i);
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** Picks the command from the screen's menu (the soft key 選單, then the row). */
    /** Fires the soft key with this label once the screen shows it. */
    static void command(String label) {
        // Waits until the phone shows a command with this label, so a label not yet shown is never
        // pressed.
        until("command " + label, () -> phone.hasCommand(label));
        phone.command(label);
    }

    static void menu(String label) {
        // String 49 opens the menu as a dialog whose choice holds the rows; the matching row is
        // selected, and FIRE picks it.
        command(mc.getString(49));
        ChoiceList rows = (ChoiceList) dialog().getChoice();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.getString(i).equals(label)) {
                rows.setSelectedIndex(i, true);
                key(Canvas.FIRE);
                return;
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    /** Opens the selected entry's child in the sub-list, as FIRE does on it. */
    static void openChild(ChannelScreen s, String title) {
        ChoiceList sub = s.subChannelList;
        for (int i = 0; i < sub.size(); i++) {
            if (sub.getString(i).equals(title)) {
                sub.setSelectedIndex(i, true);
                // Focus moves to the sub-list, the screen's item 1, so the FIRE goes to the chosen
                // row.
                s.selectAndScroll(1);
                key(Canvas.FIRE);
                return;
            }
        }
        throw new AssertionError("no child " + title);
    }

    /** Waits until the events the screens posted so far have run. */
    static void settle() {
        phone.onEventThread(() -> { });
    }

    static <T> T waitScreen(Class<T> type) {
        // ChannelScreen is also home's type, so home itself doesn't count; settle lets the new
        // screen's posted events run before the screen is read.
        until(type.getSimpleName(), () -> type.isInstance(host().getCurrent()) && host().getCurrent() != home);
        settle();
        return type.cast(host().getCurrent());
    }

    @Test
    public void j01_firstRunRegistersAndShowsTheHomeChannel() throws Exception {
        // The server wrote the registered subscriber number to the state file.
        String saved = new String(Files.readAllBytes(state.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("user.0.name=" + server.subno()));
        assertEquals(server.subno(), mc.getUserService().getConfig().getAccount());
        assertEquals("熱門服務", home.entries[0].getTitle());
        assertEquals("即時新聞", home.entries[1].getTitle());
    }

    /** The commands ChannelScreen.updateCommands gave the selected entry: the soft key, then the menu rows. */
    static String commands(String title) {
        selectTitle(home, title);
        // settle lets updateCommands run for the new selection before the private commands Vector
        // is read.
        settle();
        String rows = "";
        Vector menu = (Vector) field(home, "commands");
        for (int i = 0; menu != null && i < menu.size(); i++) {
            rows += " " + ((javax.microedition.lcdui.Command) menu.elementAt(i)).getLabel();
        }
        // Gives the soft key's label, a colon, then each menu row after a space; an entry without
        // rows gives "開啟:".
        return home.getCommand().getLabel() + ":" + rows;
    }

    @Test
    public void j01a_theCommandsFollowTheItemType() {
        assertEquals("開啟:", commands("熱門服務"));
        assertEquals("詳細內容:", commands("即時新聞"));
        assertEquals("選單: 閱讀 簡訊分享 郵件分享 選取複製", commands("mCool 2.0 上線了"));
    }

    /** Opens the feed 即時新聞 on the home screen: RSS.getChannel fills its sub-list. */
    static void openNewsFeed() {
        selectTitle(home, "即時新聞");
        // FIRE only while the feed isn't cached yet; once an earlier test has opened it, the entry
        // is left as it is.
        if (mc.getRssService().cachedChannel(home.getSelectedEntry().getLink()) == null) {
            key(Canvas.FIRE);
            until("feed items", () -> home.isSubChannelFocused() && home.subChannelList.size() > 0);
        }
    }

    @Test
    public void j02_browseAndOpenItems() {
        selectTitle(home, "工具");
        assertEquals("線上字典", home.subChannelList.getString(0));
        selectTitle(home, "即時新聞");
        key(Canvas.FIRE);
        until("feed items", () -> home.isSubChannelFocused() && home.subChannelList.size() > 0);
        // The first row's title is kept, to check that FIRE opens that item on a ChannelScreen of
        // its own, titled by the feed.
        String first = home.subChannelList.getString(0);
        key(Canvas.FIRE);
        ChannelScreen feed = waitScreen(ChannelScreen.class);
        assertEquals(first, feed.getSelectedEntry().getTitle());
        assertEquals("即時新聞", feed.getTitle());
    }

    static long updated(String url) {
        Object channel = mc.getRssService().cachedChannel(url);
        // 0 while the feed isn't cached; otherwise the time of the cached channel's private
        // updated Date.
        return channel == null ? 0 : ((java.util.Date) field(channel, "updated")).getTime();
    }

    @Test
    public void j03_reloadAFeed() {
        openNewsFeed();
        String url = home.getSelectedEntry().getLink();
        long before = updated(url);
        // A short sleep so that a new copy's time can be later than the one before.
        Phone.sleep(5);
        menu(mc.getString(67));
        // a new copy from RSS.getChannel, then the entry shown again (reloadEntry leaves no read timer)
        until("reloaded feed", () -> updated(url) > before && home.refreshTimer == null && dialog() == null);
    }

    @Test
    public void j04_details() {
        openNewsFeed();
        menu(mc.getString(40));
        // The details dialog's text is exactly the entry's description.
        assertEquals(home.getSelectedEntry().getDescription(), text(dialog()));
    }

    @Test
    public void j05_readAndUnread() {
        openNewsFeed();
        RssItem item = mc.getRssService().cachedChannel(home.getSelectedEntry().getLink()).getItem(0);
        // The item is marked read directly and the commands refreshed, so the menu offers string
        // 47, which must mark it unread.
        mc.getRssService().markRead(item, true);
        home.updateCommands();
        menu(mc.getString(47));
        assertFalse(mc.getRssService().isRead(item));
    }

    /** Opens the child with this title of a home group (its sub-list row, then FIRE). */
    static void openChild(String group, String title) {
        selectTitle(home, group);
        ChoiceList sub = home.subChannelList;
        // Presses DOWN until the selected row shows the title.
        while (!sub.getString(sub.getSelectedIndex()).equals(title)) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
    }

    /** Opens the English News article "Coffee and tea prices rise" (a text entry) on a screen of its own. */
    static ChannelScreen openArticle() {
        selectTitle(home, "English News");
        if (mc.getRssService().cachedChannel(home.getSelectedEntry().getLink()) == null) {
            key(Canvas.FIRE);
            // Waits for the feed's three items; row 1 is the article.
            until("feed items", () -> home.subChannelList.size() == 3);
        }
        while (home.getSubChannelIndex() != 1) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
        ChannelScreen article = waitScreen(ChannelScreen.class);
        assertEquals("Coffee and tea prices rise", article.getSelectedEntry().getTitle());
        return article;
    }

    static Object setting(String key) {
        // Read from the controller's private Preferences, giving "" when unset.
        return ((com.zenvilor.micro.cache.Preferences) field(mc, "settingsStore")).getString(key, "");
    }

    @Test
    public void j06_translateAndCopySelectedText() {
        ChannelScreen article = openArticle();
        // Menu row 46, RIGHT and command 45 look up the selection; a dictionary dialog with
        // entries must appear, and back closes it.
        menu(mc.getString(46));
        key(Canvas.RIGHT);
        command(mc.getString(45));
        until("dictionary entry", () -> dialog() != null && dialog().getItem(0) instanceof DictionaryView);
        assertTrue(((Vector) field(dialog().getItem(0), "entries")).size() > 0);
        command(mc.getString(4));
        assertNull(dialog());
        menu(mc.getString(46));
        for (int i = 0; i < 3; i++) {
            key(Canvas.RIGHT); // A cold year and: a word the lexicon lacks
        }
        command(mc.getString(45));
        // A selection that the lexicon lacks gives message 134.
        message(134);

        // Menu row 127, then 129, two RIGHT presses and 128 copy "A c", the start of the article's
        // description, to the controller's clipboard.
        menu(mc.getString(127));
        command(mc.getString(129));
        key(Canvas.RIGHT);
        key(Canvas.RIGHT);
        command(mc.getString(128));
        assertEquals("A c", mc.clipboard);
        assertTrue(mc.clipboard, mc.clipboard.length() > 0 && article.getSelectedEntry().getDescription().startsWith(mc.clipboard));
    }

    @Test
    public void j07_subscriptions() throws Exception {
        openChild("工具", "訂閱管理");
        ImageListScreen list = waitScreen(ImageListScreen.class);
        // Waits for the directory's five items, then moves the first list's selection to row 1
        // before FIRE.
        until("directory", () -> list.getItemCount() == 5);
        while (((ChoiceList) list.getItem(0)).getSelectedIndex() != 1) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
        // FIRE opens a choice dialog whose first row, 運動, is taken with FIRE and confirmed with
        // 57; the screen is then left with 4.
        assertEquals("運動", dialog().getChoice().getString(0));
        key(Canvas.FIRE); // 運動
        command(mc.getString(57));
        command(mc.getString(4));
        // The portal builds a new home ChannelScreen with more than seven entries, and it replaces
        // home for the later tests' backHome.
        until("new home", () -> host().getCurrent() != list && host().getCurrent() != home
                && ((ChannelScreen) host().getCurrent()).entries != null && ((ChannelScreen) host().getCurrent()).entries.length > 7);
        home = (ChannelScreen) host().getCurrent();
        assertEquals("運動", home.entries[3].getTitle());
        String saved = new String(Files.readAllBytes(state.toPath()), "UTF-8");
        // The chosen subscriptions are saved in the server's state as a selection list.
        assertTrue(saved, saved.contains("selection=1 2 3"));
    }

    @Test
    public void j08_theme() {
        openChild("設定", "海洋佈景");
        // Opening the theme child saves its URL in the settings and loads the host's theme image.
        until("theme", () -> setting("theme").equals("http://portal.example/themes/ocean.png"));
        assertNotNull(field(host(), "themeImage"));
    }

    @Test
    public void j09_settingsResetAndAbout() {
        openChild("設定", "設定");
        ItemListScreen settings = waitScreen(ItemListScreen.class);
        ((ChoiceList) settings.getItem(0)).setSelectedIndex(3, true); // every 30 minutes
        // Leaving with back saves the choice, stored as the row index 3.
        command(mc.getString(4));
        assertEquals(3, ((com.zenvilor.micro.cache.Preferences) field(mc, "settingsStore")).getInt("rss-update", -1));

        // The news feed is opened first, so a cached channel exists for the reset to clear.
        openNewsFeed();
        openChild("設定", "設定");
        waitScreen(ItemListScreen.class);
        settings.selectAndScroll(2);
        // Row 2, with its confirmation, clears the caches, after which the news feed is no longer
        // cached.
        key(Canvas.FIRE);
        command(mc.getString(57));
        until("caches cleared", () -> mc.getRssService().cachedChannel("http://feeds.example/news.xml") == null);

        // Row 3 opens the about dialog with the version and product text.
        settings.selectAndScroll(3);
        key(Canvas.FIRE);
        assertTrue(text(dialog()), text(dialog()).contains("Version: 2.0.0PID: MCOOL2"));
    }

    static ContactList phoneBook() throws Exception {
        return (ContactList) PIM.getInstance().openPIMList(1, 3);
    }

    static void addContact(String name, String phone) throws Exception {
        Contact c = phoneBook().createContact();
        c.addString(105, 0, name);
        c.addString(115, 16, phone);
        c.commit();
    }

    static int contacts() throws Exception {
        int n = 0;
        // Counts by walking the list's items.
        for (java.util.Enumeration e = phoneBook().items(); e.hasMoreElements(); e.nextElement()) {
            n++;
        }
        return n;
    }

    /** Waits until the screen has listed the two contacts: its busy notice (due or shown) is gone, so the list is sorted. */
    static void listed(ContactBackupScreen book) {
        until("contacts", () -> field(book, "labels") != null && ((Vector) field(book, "labels")).size() == 2
                && field(host(), "notifyTask") == null && dialog() == null);
    }

    @Test
    public void j10_contactsList() throws Exception {
        // Zoe is added first; the screen must list both contacts sorted by name, with the numbers
        // in the same order.
        addContact("Zoe", "0922000222");
        addContact("Amy", "0911000111");
        openChild("工具", "通訊錄備份");
        ContactBackupScreen book = waitScreen(ContactBackupScreen.class);
        listed(book);
        assertEquals("[Amy, Zoe]", field(book, "labels").toString());
        assertEquals("[0911000111, 0922000222]", field(book, "subtitles").toString());
    }

    @Test
    public void j11_backupAndRestore() throws Exception {
        openChild("工具", "通訊錄備份");
        ContactBackupScreen book = waitScreen(ContactBackupScreen.class);
        listed(book);
        // RIGHT and then row 0 ask to back up with string 96; 6 confirms, message 94 reports it,
        // and the state file then holds two contacts.
        key(Canvas.RIGHT);
        book.selectAndScroll(0);
        key(Canvas.FIRE);
        assertEquals(mc.getString(96), text(dialog()));
        command(mc.getString(6));
        message(94);
        String saved = new String(Files.readAllBytes(state.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("pim.count=2"));

        // One contact is removed, then row 1 asks to restore with string 99; 70 confirms, message
        // 95 follows, and both contacts are back.
        phoneBook().removeContact((Contact) phoneBook().items().nextElement());
        book.selectAndScroll(1);
        key(Canvas.FIRE);
        assertEquals(mc.getString(99), text(dialog()));
        command(mc.getString(70));
        message(95);
        assertEquals(2, contacts());
    }

    @Test
    public void j12_onlineDictionary() {
        openChild("工具", "線上字典");
        SearchScreen search = waitScreen(SearchScreen.class);
        menu(mc.getString(130)); // paste what j06 copied
        assertEquals("A c", ((SmileyTextBox) search.getItem(0)).getText());
        ((SmileyTextBox) search.getItem(0)).setText("c");
        // String 105 searches the prefix "c". The first page holds five words starting with cat,
        // and RIGHT turns to a second page of three starting with cold.
        command(mc.getString(105));
        ChoiceList words = (ChoiceList) search.getItem(1);
        until("first page", () -> words.size() == 5 && dialog() == null);
        settle();
        assertEquals("cat", words.getString(0));
        key(Canvas.DOWN);
        // DOWN and then FIRE open the second word's dictionary entry, which back closes.
        key(Canvas.FIRE);
        until("entry", () -> dialog() != null && dialog().getItem(0) instanceof DictionaryView);
        command(mc.getString(4));
        key(Canvas.RIGHT);
        until("second page", () -> words.size() == 3 && dialog() == null);
        assertEquals("cold", words.getString(0));

        ((SmileyTextBox) search.getItem(0)).setText("");
        // An empty text lists the words from their start.
        command(mc.getString(105));
        until("the word list from its start", () -> words.size() == 5 && words.getString(0).equals("apple"));

        ((SmileyTextBox) search.getItem(0)).setText("cold year"); // no headword starts so: the service's fault
        command(mc.getString(105));
        // No headword matches, so message 134 must follow.
        message(134);
    }

    @Test
    public void j13_debugMenu() {
        openChild("設定", "除錯");
        ItemListScreen debug = waitScreen(ItemListScreen.class);
        // The debug screen lists the record stores, among them the settings store.
        assertTrue(text(debug), text(debug).contains("RecordStores:\n") && text(debug).contains("mcool2-settings: "));
        ((SmileyTextBox) debug.getItem(1)).setText("0900000001");
        // Save stores item 1's text as the debug user name; saving "" clears it again.
        command("Save");
        assertEquals("0900000001", setting("debug-username"));
        openChild("設定", "除錯");
        ((SmileyTextBox) waitScreen(ItemListScreen.class).getItem(1)).setText("");
        command("Save");
        assertEquals("", setting("debug-username"));
    }

    @Test
    public void j14_shareBySmsAndMail() {
        ChannelScreen article = openArticle();
        menu(mc.getString(114));
        // Menu row 114 opens an InfoScreen with the article's link in its first text box.
        ItemListScreen sms = waitScreen(InfoScreen.class);
        assertEquals("推薦你這個好站：http://portal.example/english/2.html", ((SmileyTextBox) sms.getItem(0)).getText());
        menu(mc.getString(74));
        // Without a number, send (74) gives message 109; with one, it gives message 110 and a log
        // line recording the SMS.
        message(109); // no number
        Vector<String> log = new Vector<>();
        // An appender collects the emulator log's messages, where the test then looks for the SMS
        // line.
        Logger.addAppender(e -> log.add(e.getMessage()));
        ((SmileyTextBox) sms.getItem(1)).setText("0912000111");
        menu(mc.getString(74));
        message(110);
        assertTrue(log.toString(), log.contains("SMS to 0912000111: 推薦你這個好站：http://portal.example/english/2.html"));
        command(mc.getString(4));
        until("article", () -> host().getCurrent() == article);
        menu(mc.getString(115));
        // Menu row 115 opens the mail screen, and item 1 takes the address.
        ItemListScreen mail = waitScreen(InfoScreen.class);
        ((SmileyTextBox) mail.getItem(1)).setText("amy@example.com");
        menu(mc.getString(74));
        // the network check, then mailto: handed to the phone (the headless one takes no action: no dialog 82)
        until("mail handed to the phone", () -> field(host(), "notifyTask") == null && dialog() == null);
    }

    @Test
    public void j15_exitSavesAndARestartKeepsTheAccount() throws Exception {
        // String 29 asks to exit with string 98, and 9 confirms.
        command(mc.getString(29));
        assertEquals(mc.getString(98), text(dialog()));
        command(mc.getString(9));
        // what LauncherMIDlet.destroyApp runs before notifyDestroyed (which would end the emulator's RMS)
        mc.destroy(true);
        // Opening with create set to false throws if the store is absent, so this checks that
        // destroy left a "destroyed" record store.
        RecordStore.openRecordStore("destroyed", false).closeRecordStore();
        ((LauncherMIDlet) phone.midlet).launchMCool2();
        until("home again", () -> host() != null && host().getCurrent() instanceof ChannelScreen
                && ((ChannelScreen) host().getCurrent()).entries != null);
        // A new controller instance is taken, because the old one was destroyed.
        mc = MainController.getInstance();
        // j08's ocean theme (240x320), not the default, kept over j09's cache reset (a first save) and the exit
        assertEquals(320, ((javax.microedition.lcdui.Image) field(host(), "themeImage")).getHeight());
        assertNull(field(mc, "mainMenu")); // no registration
        // The account and j07's subscriptions survive the restart.
        assertEquals(server.subno(), mc.getUserService().getConfig().getAccount());
        assertEquals("運動", ((ChannelScreen) host().getCurrent()).entries[3].getTitle());
        assertNull(dialog()); // the copyright notice once only
    }
}
