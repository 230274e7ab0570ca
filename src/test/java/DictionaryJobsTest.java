/*
 * Drives the dictionary MIDlet through the emulator's Phone helper. start() boots it once and
 * keeps the MIDlet, its ReaderScreen engine and its string table in static fields that every test
 * shares. Tests run in name order and depend on it: j08 finds the word zoo that j07 looked up, j12
 * needs the earlier lookups to have been counted, and j15 ends the MIDlet, so it must come last.
 * Each test begins from the word list via backToTheList, and small helpers wrap searching, reading
 * the selected row, gathering a Form's text and reading a record store's first record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import emu.Phone;

/** The dictionary's jobs, run from CJTD_SE's start in MicroEmulator, in the order a user would meet them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DictionaryJobsTest {
    /**
     * Set once in start() and never reset, so history, bookmarks and settings left by one test are
     * seen by the next.
     */
    static Phone phone;
    static EngDict dict;
    static ReaderScreen engine;
    static String[] s;

    @BeforeClass
    public static void start() {
        phone = Phone.start("CJTD_SE");
        Form loading = phone.waitFor(Form.class);
        dict = (EngDict) phone.midlet;
        s = dict.strings;
        assertEquals(s[2], loading.getTitle());
        // Loading can be slow: polls every 50 ms for up to 20 seconds for the s[5] command, then
        // presses it even if the wait ran out, so a timeout surfaces in the waitFor that follows.
        long end = System.currentTimeMillis() + 20000;
        while (!phone.hasCommand(s[5]) && System.currentTimeMillis() < end) {
            Phone.sleep(50);
        }
        phone.command(s[5]);
        phone.waitFor(ReaderCanvas.class);
        engine = dict.engine;
    }

    @Before
    public void startOnTheList() {
        backToTheList();
    }

    /** Back until the word list shows. */
    static void backToTheList() {
        // At most ten steps, so a screen without s[20] cannot loop forever; an Alert is left to
        // time out by itself, and any other screen gets s[20]. The assert after the loop fails if
        // ten steps did not reach mainCanvas.
        for (int i = 0; i < 10 && phone.current() != engine.mainCanvas; i++) {
            Displayable d = phone.current();
            if (d instanceof Alert) {
                phone.waitChange(d);
            } else if (phone.hasCommand(s[20])) {
                phone.command(s[20]);
                phone.waitChange(d);
            }
        }
        assertSame(engine.mainCanvas, phone.current());
    }

    static String row() {
        return engine.settings.getCurrentLine();
    }

    static void search(String word) {
        // s[4] opens the search form; the word is typed straight into the engine's field, and s[5]
        // confirms it; returns once a ReaderCanvas is current.
        phone.command(s[4]);
        phone.waitFor(Form.class);
        engine.searchField.setString(word);
        phone.command(s[5]);
        phone.waitFor(ReaderCanvas.class);
    }

    static String formText(Form form) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            // Only StringItems add to the text; other items contribute nothing.
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString();
    }

    static String firstRecord(String store) throws Exception {
        // Opens without creating, so a missing store throws; the first record the enumeration
        // yields is turned into text with the platform's default charset.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        String value = new String(rs.enumerateRecords(null, null, false).nextRecord());
        rs.closeRecordStore();
        return value;
    }

    @Test
    public void j01_loadingLeadsToTheWordList() {
        assertEquals("apple", row());
    }

    @Test
    public void j02_browseStepsAndPages() {
        // Raw key codes: -2 steps one row down (apple to bank), -4 pages forward to some later
        // word, -3 pages back, and -1 steps up.
        phone.key(-2);
        assertEquals("bank", row());
        phone.key(-4);
        String paged = row();
        assertTrue(paged.compareTo("bank") > 0);
        phone.key(-3);
        assertEquals("bank", row());
        phone.key(-1);
        assertEquals("apple", row());
    }

    @Test
    public void j03_lookUpEnglishWords() throws Exception {
        search("cat");
        assertEquals("cat", row());
        // Key -5 opens the selected row's entry on a GameCanvas and puts the word at the front of
        // the history.
        phone.key(-5);
        phone.waitFor(GameCanvas.class);
        assertEquals("cat", engine.history.getHistories()[0]);
        backToTheList();
        search("water");
        // s[7] is a second way to open the entry; the history now reads water, then cat, newest
        // first.
        phone.command(s[7]);
        phone.waitFor(GameCanvas.class);
        assertEquals("water", engine.history.getHistories()[0]);
        assertEquals("cat", engine.history.getHistories()[1]);
    }

    /** Looks the word up and returns the bytes of the WAV that its pronunciation made. */
    static int spoken(String word) throws Exception {
        backToTheList();
        search(word);
        phone.key(-5);
        phone.waitFor(GameCanvas.class);
        // The pronunciation is written by a BackgroundWorker; this waits up to 20 seconds for a
        // worker to exist and report closed, so the WAV is complete before it is measured.
        long end = System.currentTimeMillis() + 20000;
        while ((BackgroundWorker.getWorker() == null || !BackgroundWorker.getWorker().isClosed())
                && System.currentTimeMillis() < end) {
            Phone.sleep(50);
        }
        WavRecorder wav = BackgroundWorker.getWorker();
        assertEquals(16000, wav.sampleRate);
        // The private field wav is read by reflection; the position of its RecordStoreStream is
        // the byte count returned.
        java.lang.reflect.Field stream = WavRecorder.class.getDeclaredField("wav");
        stream.setAccessible(true);
        return ((RecordStoreStream) stream.get(wav)).position;
    }

    @Test
    public void j03b_lookUpSpeaksTheEnglishWord() throws Exception {
        // 44 header bytes and 800 of leading silence, then the word: longer for more phones
        int cat = spoken("cat");
        // So cat must add more than 8000 bytes beyond those 844, and computer must add more still.
        assertTrue(cat > 844 + 8000);
        assertTrue(spoken("computer") > cat);
        // the voice has no phone for the display's E: the entry shows, with silence only
        assertTrue(spoken("egg") <= 844);
        // The lookup still reaches the history even though no speech was produced.
        assertEquals("egg", engine.history.getHistories()[0]);
    }

    @Test
    public void j04_lookUpChineseWords() throws Exception {
        search("貓");
        assertEquals("貓", row());
        phone.key(-5);
        phone.waitFor(GameCanvas.class);
        // A Chinese word switches the engine out of English mode.
        assertFalse(engine.isEnglish);
        assertEquals("貓", engine.history.getHistories()[0]);
        backToTheList();
        search("蘋果");
        phone.key(-5);
        phone.waitFor(GameCanvas.class);
        assertEquals("蘋果", engine.history.getHistories()[0]);
    }

    @Test
    public void j05_searchFindsTheNearestWordAndAnEmptySearchGoesBack() {
        // teac is not a word, so the search lands on the nearest following entry.
        search("teac");
        assertEquals("teacher", row());
        Displayable list = phone.current();
        phone.command(s[4]);
        phone.waitFor(Form.class);
        // An empty search returns to the very same list object rather than a new one.
        engine.searchField.setString("");
        phone.command(s[5]);
        assertSame(list, phone.waitFor(ReaderCanvas.class));
    }

    @Test
    public void j06_crossReferenceFromATranslation() {
        search("apple");
        phone.key(-5);
        phone.waitFor(GameCanvas.class);
        // Inside the entry, -4 moves onto the translation's word and -5 follows it into the
        // Chinese list.
        phone.key(-4);
        phone.key(-5);
        phone.waitFor(ReaderCanvas.class);
        assertEquals("蘋果", row());
        assertFalse(engine.isEnglish);
    }

    @Test
    public void j06b_downPastTheLastWordOfATranslationKeepsItSelected() {
        search("father");
        phone.key(-5);
        phone.waitFor(GameCanvas.class);
        // A -2 press past the last word keeps that word selected, so -5 still opens 父親.
        phone.key(-2);
        phone.key(-2);
        phone.key(-5);
        phone.waitFor(ReaderCanvas.class);
        assertEquals("父親", row());
    }

    @Test
    public void j07_bookmarkAddListAndDelete() throws Exception {
        search("zoo");
        phone.key(-5);
        phone.waitFor(GameCanvas.class);
        // s[21] bookmarks the open entry; the Alert's text ends with the word, and it then times
        // out back to the entry.
        phone.command(s[21]);
        assertTrue(phone.waitFor(Alert.class).getString().endsWith("zoo"));
        phone.waitFor(GameCanvas.class);
        // s[23] lists the bookmarks on historyCanvas, and -2 selects the first.
        phone.command(s[23]);
        phone.waitFor(ReaderCanvas.class);
        assertSame(engine.historyCanvas, phone.current());
        phone.key(-2);
        assertEquals("zoo", row());
        // s[22] deletes the selected bookmark; the cjtdbookmark store still holds a first record,
        // now with no text.
        phone.command(s[22]);
        assertTrue(phone.waitFor(Alert.class).getString().endsWith("zoo"));
        assertEquals(0, engine.history.getBookmarks().length);
        assertEquals("", firstRecord("cjtdbookmark"));
    }

    @Test
    public void j08_historyListsLookedUpWordsNewestFirst() throws Exception {
        // s[19] shows the history in the list canvas with engine.state 1; its first row is zoo,
        // from j07.
        phone.command(s[19]);
        phone.waitFor(ReaderCanvas.class);
        assertEquals(1, engine.state);
        phone.key(-2);
        assertEquals("zoo", row());
        phone.key(-5);
        phone.waitFor(GameCanvas.class);
        assertEquals("zoo", engine.history.getHistories()[0]);
    }

    @Test
    public void j09_backReturnsToTheListPosition() {
        search("milk");
        // The row below milk is remembered and must be selected again once s[20] leaves the entry.
        phone.key(-2);
        String below = row();
        phone.key(-5);
        phone.waitFor(GameCanvas.class);
        phone.command(s[20]);
        phone.waitFor(ReaderCanvas.class);
        assertEquals(below, row());
    }

    @Test
    public void j10_idleExitSettingIsSaved() throws Exception {
        phone.command(s[9]);
        phone.waitFor(Form.class);
        // Index 2 of the idle choice means 20 minutes; the store keeps the minutes as the code of
        // the record's first character, so it reads back as 20.
        engine.timeoutChoice.setSelectedIndex(2, true);
        phone.command(s[5]);
        phone.waitFor(ReaderCanvas.class);
        assertEquals(20, dict.timeoutMinutes);
        assertEquals(20, firstRecord("cjtdtimeout").charAt(0));
    }

    @Test
    public void j11_helpShowsTheListHelp() {
        phone.command(s[32]);
        Form help = phone.waitFor(Form.class);
        assertTrue(formText(help).startsWith(s[33]));
    }

    @Test
    public void j12_aboutShowsTheTrialStatus() {
        phone.command(s[16]);
        Form about = phone.waitFor(Form.class);
        // The about text shows s[68] followed by the lookups left, so with 5 used it contains
        // s[68] + "55".
        int used = dict.preferences.getUsageCount();
        assertTrue(used > 0);
        assertTrue(formText(about).indexOf(s[68] + (60 - used)) >= 0);
    }

    @Test
    public void j13_registerRefusesAWrongCode() {
        // s[59] opens the registration form and, pressed again, checks the typed code; 12345 is
        // refused, and the form that replaces it contains s[62].
        phone.command(s[59]);
        phone.waitFor(Form.class);
        dict.preferences.codeField.setString("12345");
        phone.command(s[59]);
        assertTrue(formText((Form) phone.waitChange(dict.preferences.form)).indexOf(s[62]) >= 0);
        // A null key is rejected and no cjtdkey record was written, so s[59] is still offered on
        // the list.
        assertFalse(dict.preferences.checkActivationKey(null));
        assertNull(ActivationScreen.readRecord("cjtdkey"));
        phone.command(s[20]);
        phone.waitFor(ReaderCanvas.class);
        assertTrue(phone.hasCommand(s[59]));
    }

    @Test
    public void j14_buySendsNoPaidSms() {
        // s[51] opens the buy form and s[50] starts the purchase; the loop then polls for up to 20
        // seconds for a Form showing s[56], counting any other screen as empty text.
        phone.command(s[51]);
        Form buy = phone.waitFor(Form.class);
        assertTrue(formText(buy).indexOf(s[52]) >= 0);
        phone.command(s[50]);
        long end = System.currentTimeMillis() + 20000;
        while (formText(phone.current() instanceof Form ? (Form) phone.current() : new Form("")).indexOf(s[56]) < 0
                && System.currentTimeMillis() < end) {
            Phone.sleep(50);
        }
        assertTrue(formText((Form) phone.current()).indexOf(s[56]) >= 0);
        assertNull(ActivationScreen.readRecord("cjtdbuybefore"));
    }

    @Test
    public void j15_exitAsksThenCloses() {
        // s[18] shows engine.quitForm; confirming with s[5] ends the MIDlet, which is polled for
        // up to 5 seconds through MIDletBridge.
        phone.command(s[18]);
        assertSame(engine.quitForm, phone.waitFor(Form.class));
        phone.command(s[5]);
        long end = System.currentTimeMillis() + 5000;
        while (org.microemu.MIDletBridge.getCurrentMIDlet() == dict && System.currentTimeMillis() < end) {
            Phone.sleep(50);
        }
        assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() == dict);
    }
}
