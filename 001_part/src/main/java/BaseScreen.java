/*
 * Shared base for the dictionary's screens: it holds the display, commands and forms, and routes
 * word lookups between the English-Chinese and Chinese-English tables. The constructor builds the
 * commands from dict.strings and creates the history store, word list panel and detail view.
 * initForms must run before showAbout because it creates resultForm. A lookup picks its tables
 * from the first character of the query, finds a position through WordIndex and loads the word,
 * pronunciation and translation into the DetailView. The state field records which view is
 * current; subclasses supply the screens and handle commands by state.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

public abstract class BaseScreen extends Object implements CommandListener {

    public EngDict dict;
    public Display display;
    public Form resultForm;
    public BackgroundWorker speech;
    public Form quitForm;
    public Alert infoAlert;
    public Command backCommand;
    /**
     * In the code, showHistory sets 1, showBookmarks sets 2, search results set 3, plain lookup
     * lists set 0 and a word detail sets 4.
     */
    public int state = 0; // 0: None, 1: Sug, 2: Match, 3: Search, 4: Detail
    public Hashtable tables;
    public WordIndex lookup;

    public LineWindow settings;
    public HistoryStore history;
    public DetailView notes;
    public WordListPanel list;
    /**
     * When true the ec* tables are used, otherwise the ce* tables; detectLanguage sets it before
     * every lookupWord.
     */
    public boolean isEnglish;

    public Command exitCommand, blankCommand, pronounceCommand;
    public Command speakCommand, quitCommand, confirmQuitCommand;
    public Command historyCommand;
    public Command addBookmarkCommand;
    public Command bookmarksCommand;

    public abstract Displayable getCurrentScreen();
    public abstract Displayable getDetailScreen();
    public abstract void handleCommand(int state);

    public BaseScreen(EngDict midlet, Display display, LineWindow settings, WordIndex lookup, String dataDir,
            Hashtable tables) {
        this.dict = midlet;
        this.display = display;
        this.tables = tables;
        this.settings = settings;
        this.lookup = lookup;
        this.isEnglish = true; // Default to English-Chinese

        speakCommand = new Command(dict.strings[16], Command.SCREEN, 8);
        quitCommand = new Command(dict.strings[18], Command.SCREEN, 9);
        historyCommand = new Command(dict.strings[19], Command.SCREEN, 7);
        confirmQuitCommand = new Command(dict.strings[5], Command.SCREEN, 9);
        backCommand = new Command(dict.strings[20], Command.BACK, 1);
        // backCommand and exitCommand are distinct Command objects with the same label, type and
        // priority.
        exitCommand = new Command(dict.strings[20], Command.BACK, 1);
        blankCommand = new Command(" ", Command.BACK, 1);
        addBookmarkCommand = new Command(dict.strings[21], Command.SCREEN, 6);
        bookmarksCommand = new Command(dict.strings[23], Command.SCREEN, 6);

        // If the history store cannot be created, the error is only printed and history stays
        // null; that null is what the list panel and detail view then receive.
        try {
            history = new HistoryStore();
        } catch (Exception e) {
            printError(e);
        }

        list = new WordListPanel(this.settings, this.lookup, this, history);
        notes = new DetailView(dataDir, this, history, this.lookup, tables);
    }

    public final void initForms() {
        pronounceCommand = new Command(dict.strings[24], Command.SCREEN, 3);
        resultForm = new Form(dict.strings[16]);
        resultForm.addCommand(backCommand);
        resultForm.setCommandListener(this);

        quitForm = new Form(dict.strings[18]);
        quitForm.append("  \n");
        quitForm.append(dict.strings[28] + "\n");
        quitForm.append("  \n");
        quitForm.append(dict.strings[29]);
        quitForm.addCommand(backCommand);
        quitForm.addCommand(confirmQuitCommand);
        quitForm.setCommandListener(this);

        infoAlert = new Alert("Info", null, null, null);
        // The alert closes itself after 800 milliseconds.
        infoAlert.setTimeout(800);
    }

    public abstract String getTitle();

    public abstract int[][] getRanges();

    public abstract String getPrompt();

    public abstract String getHint();

    public final void setSpeech(BackgroundWorker bs) {
        // The previous worker is stopped through the static BackgroundWorker.stop before the new
        // one is stored here and shared with the detail view.
        if (speech != null) {
            BackgroundWorker.stop();
        }
        speech = bs;
        notes.speech = bs;
    }

    public final void showHistory(String[] words) {
        state = 1;
        list.showResults(words, dict.strings[19]);
        display.setCurrent(getCurrentScreen());
    }

    public final void showBookmarks(String[] words) {
        state = 2;
        list.showResults(words, dict.strings[23]);
        display.setCurrent(getCurrentScreen());
    }

    public final void setState(boolean isSearchMode) {
        if (isSearchMode) {
            state = 3;
        } else {
            state = 0;
        }
    }

    public final void showResult(boolean isSearchMode, String text) {
        if (isSearchMode) {
            list.search(text);
        } else {
            list.lookUp(text);
        }
        setState(isSearchMode);

        // When the main form exists, the results are not put on screen here; only the back command
        // is added to that form.
        if (dict.mainForm != null) {
            dict.mainForm.addCommand(dict.backCommand);
        } else {
            display.setCurrent(getCurrentScreen());
        }
    }

    public final void lookupWord(String word) {
        detectLanguage(word);
        DictionaryHeader wordTable = getWordTable();
        DictionaryHeader pronTable = getPronTable();
        DictionaryHeader transTable = getTransTable();

        // binarySearch returns the nearest position even without an exact match, so the detail
        // view may show the first entry at or after the word. The same position is then used in
        // the pronunciation and translation tables, which are read as parallel to the word table.
        int index = lookup.binarySearch(wordTable, word);

        Displayable d = getDetailScreen();
        String pron = null;
        // Only the pronunciation table is checked for null; if it is missing, pron stays null and
        // the translation is still loaded.
        if (pronTable != null) {
            pron = lookup.getWordAt(pronTable, index);
        }

        String trans = lookup.getWordAt(transTable, index);

        notes.load(word, pron, trans);

        state = 4;
        display.setCurrent(d);
    }

    public final void processHistory() {
        try {
            if (history.size() == 0)
                return;

            // Entry type 0 reopens a lookup list and restores its saved position, type 1 reopens a
            // word's detail from the entry tail, and type 2 reruns a search on the marked text;
            // any other type does nothing.
            switch (history.getEntryType()) {
            case 0:
                showResult(false, history.getEntryText());
                history.loadPosition(settings, history.getEntryType());
                break;

            case 1:
                lookupWord(history.getEntryTail());
                break;

            case 2:
                showResult(true, history.getMarkedText());
                history.loadPosition(settings, history.getEntryType());
                break;

            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void printError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * A first character above 127 selects the Chinese-English tables; a query starting with 'a'
     * (97), or an empty query, stays English.
     */
    public final void detectLanguage(String query) {
        isEnglish = true;
        if (query.length() > 0) {
            char c = query.charAt(0);
            if (((int) c) > 127) {
                isEnglish = false;
            }
        }
    }

    public final DictionaryHeader getWordTable() {
        return (DictionaryHeader) (isEnglish ? tables.get("ecwords") : tables.get("cewords"));
    }

    public final DictionaryHeader getPronTable() {
        return (DictionaryHeader) (isEnglish ? tables.get("ecprons") : tables.get("ceprons"));
    }

    public final DictionaryHeader getTransTable() {
        return (DictionaryHeader) (isEnglish ? tables.get("ectrans") : tables.get("cetrans"));
    }

    public final void showAbout(String pronText) {
        resultForm.deleteAll();
        try {
            Image image = Image.createImage("/haha/splash.png");
            // The splash image is added only if it is at least 10 pixels narrower than the form;
            // if it fails to load, the error is printed and the text is still appended.
            if (image.getWidth() + 10 < resultForm.getWidth()) {
                ImageItem imageItem = new ImageItem("", image, Item.LAYOUT_CENTER, "");
                resultForm.append(imageItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String lines = "\n\n";
        resultForm.append(lines + dict.strings[0] + lines);
        resultForm.append(dict.strings[17] + Util.buildAppInfo(dict.strings[73], false)
                + lines);
        // pronText is optional; null leaves out that paragraph.
        if (pronText != null) {
            resultForm.append(pronText + lines);
        }

        resultForm.append(dict.strings[25] + lines);

        resultForm.append(dict.strings[26]);
        resultForm.append(dict.strings[27]);

        resultForm.append("  ");
    }
}
