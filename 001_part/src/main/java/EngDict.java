/*
 * Runs the dictionary MIDlet's startup and session lifecycle. The constructor loads the 74
 * localized UI strings, builds the activation and purchase helpers, shows a loading form and
 * starts a thread that runs startSession. startSession starts a 10-second timeout timer, reads the
 * stored timeout minutes from a record store, loads five dictionary index headers into the shared
 * dictionaries table and finally asks the subclass's createEngine for the main ReaderScreen. Any
 * exception during that setup ends in an error alert whose dismissal, handled by commandAction,
 * closes the app.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * ENGDICT Application.
 * 
 */
public abstract class EngDict extends MIDlet implements CommandListener {
    
    
    /** The activation screen. */
    public ActivationScreen preferences;

    /** The purchase controller. */
    public PurchaseController purchase;
    
    /** The loading form. */
    public Form mainForm = null;

    /** The back command. */
    public Command backCommand = null;

    /** The display. */
    public Display display = Display.getDisplay(this);

    /** The main engine runtime. */
    public ReaderScreen engine;

    /*
     * These are global runtimes that keep states of the app.
     * 
     */
    /** text state */
    public LineWindow wordState;

    /** index searcher.*/
    public WordIndex dbLoader;

    /** speech worker. */
    public BackgroundWorker speech;

    /** dictionary pool */
    public Hashtable dictionaries;

    /** strings */
    public String[] strings; 

    /** start time */
    public long startTime;

    /** The timer. */
    public Timer timer; 

    /** Has the timeout alert been shown. */
    public boolean timeoutShown;

    /** timeout minutes */
    public int timeoutMinutes;    

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    public void startApp() {
        
    }

    /**
     * Constructor or 'entry' of the application(MIDlet).
     */
    public EngDict() {
        Util.setDict(this);

        try {
            // The table is read as exactly 74 UTF strings in order, and later code addresses them
            // only by index, so the resource order and this count must stay in step; a read
            // failure is swallowed and leaves the remaining entries null.
            this.strings = new String[74];
            DataInputStream in = new DataInputStream(getClass()
                    .getResourceAsStream("/haha/lang_str_table"));
            for (int i = 0; i < 74; i++) {
                this.strings[i] = in.readUTF();
            }
        }
        catch (Exception e) {
        }

        // preferences is assigned before the purchase controller is built because
        // PurchaseController later reaches owner.preferences for the device id.
        this.preferences = new ActivationScreen(this, this.display);

        this.purchase = new PurchaseController(this, this.display);
        // Session setup runs on its own thread so the constructor returns and the loading form
        // appears meanwhile; engine and dictionaries stay null until that thread reaches them.
        new Thread(new Runnable() {
            public void run() {
                startSessionOn(EngDict.this);
            }
        }).start();

        this.mainForm = new Form(this.strings[2]);
        this.mainForm
                .append(this.strings[72]);
        this.mainForm.append("   ");
        this.mainForm.setCommandListener(this);

        // commandAction matches incoming commands against this instance by reference.
        this.backCommand = new Command(this.strings[5],
                Command.OK, 1);
        this.display.setCurrent(this.mainForm);
    }

    /**
     * The session begins.
     */
    private void startSession() {
        try {
            this.startTime = System.currentTimeMillis();
            this.timeoutShown = false;
            this.timer = new Timer();
            // Once the configured minutes have passed an alert is shown,
            // and the app is closed on the following tick.
            this.timer.schedule(new TimerTask() {
                public void run() {
                    // A value of zero or less turns the check off; it starts as zero and only
                    // becomes positive once the stored record is read below, so early ticks do
                    // nothing.
                    if (EngDict.this.timeoutMinutes > 0) {
                        // On the tick after the alert was shown the app is closed; that same tick
                        // still goes on into the time check below.
                        if (EngDict.this.timeoutShown) {
                            EngDict.this.destroyApp(true);
                            EngDict.this.notifyDestroyed();
                        }

                        long now = System.currentTimeMillis();
                        // Example: 5 minutes gives 5*60*1000 = 300000 ms, so with 10000 ms ticks
                        // the alert appears within about 10 s after startTime+300000 and the app
                        // closes on the following tick; the largest byte value, 127, gives
                        // 7620000, well inside int range.
                        long idleLimit = EngDict.this.timeoutMinutes * 60 * 1000;
                        if (now > EngDict.this.startTime + idleLimit) {
                            EngDict.this.resumeRequest();
                            Alert alert = new Alert(
                                    EngDict.this.strings[1]);
                            alert.setTimeout(Alert.FOREVER);
                            alert
                                    .setString(EngDict.this.strings[3]);
                            EngDict.this.display.setCurrent(alert);
                            EngDict.this.timeoutShown = true;
                        }
                    }
                }
            }, 0L, 10000L);

            // The store holds one one-byte record for the timeout minutes; with exactly one record
            // its id is taken as getNextRecordID()-1, and any other count adds a new zero record,
            // leaving the timeout off.
            RecordStore store = RecordStore.openRecordStore(
                    "cjtdtimeout", true);

            if (store.getNumRecords() == 1) {
                byte[] record = store
                        .getRecord(store.getNextRecordID() - 1);
                // The byte is signed, so stored values read as -128 to 127 and negative ones leave
                // the timeout off.
                this.timeoutMinutes = record[0];
            }
            else {
                byte[] record = new byte[1];
                record[0] = 0;
                this.timeoutMinutes = 0;
                store.addRecord(record, 0,
                        record.length);
            }
            store.closeRecordStore();

            // The singleton must be created before any getInstance call below.
            ResourceLoader.createInstance();
            InputStream in = ResourceLoader.getInstance()
                    .openResource("/db/ecwords.idx");

            // One buffer of up to 30000 bytes serves all five index files; each header is parsed
            // by DictionaryHeader.read before the next file is read into the same buffer.
            byte[] indexBuffer = new byte[30000];
            readAll(in, indexBuffer);
            in.close();

            DictionaryHeader header = DictionaryHeader
                    .read(indexBuffer);

            // The five keys stored here are the names under which the headers reach createEngine.
            this.dictionaries = new Hashtable();
            this.dictionaries.put("ecwords", header);

            in = ResourceLoader.getInstance().openResource(
                    "/db/ecprons.idx");
            readAll(in, indexBuffer);
            in.close();
            this.dictionaries.put("ecprons", DictionaryHeader
                    .read(indexBuffer));

            in = ResourceLoader.getInstance().openResource(
                    "/db/ectrans.idx");
            readAll(in, indexBuffer);
            in.close();
            this.dictionaries.put("ectrans", DictionaryHeader
                    .read(indexBuffer));

            in = ResourceLoader.getInstance().openResource(
                    "/db/cewords.idx");
            readAll(in, indexBuffer);
            in.close();
            this.dictionaries.put("cewords", DictionaryHeader
                    .read(indexBuffer));

            in = ResourceLoader.getInstance().openResource(
                    "/db/cetrans.idx");
            readAll(in, indexBuffer);
            in.close();
            this.dictionaries.put("cetrans", DictionaryHeader
                    .read(indexBuffer));

            // These runtimes are built only after all headers load, then handed with them to
            // createEngine, which a subclass may answer with a cached instance.
            this.dbLoader = new WordIndex(this, "/db/");
            this.wordState = new LineWindow();
            this.speech = new BufferFactory(true);
            this.engine = createEngine(this.display, this.wordState, this.dbLoader,
                    "/haha/", this.speech, this.dictionaries);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Index 47 selects the startup failure message from the strings table.
            showErrorAlertAndExit(47);
        }
    }

    /**
     * Create the ReaderScreen used as the main engine.
     */
    public abstract ReaderScreen createEngine(Display display,
            LineWindow lines, WordIndex wordIndex,
            String resourceDir, BackgroundWorker speech,
            Hashtable dictionaries);

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    public void destroyApp(boolean unconditional) {
    } // ignored

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    public void pauseApp() {
    } // ignored

    /**
     * Shows the error Alert and exit the MIDlet.
     * 
     * @param messageIndex the index in strings of the message
     */
    public void showErrorAlertAndExit(int messageIndex) {
        Alert alert = new Alert(this.strings[1]);
        alert.setString(this.strings[messageIndex]);
        alert.setType(AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        // Registering this MIDlet as listener routes the alert's dismissal to commandAction, which
        // closes the app.
        alert.setCommandListener(this);
        this.display.setCurrent(alert);
    }

    /**
     * The handler of Alert Dismiss command.
     * 
     * @param command the command
     * @param displayable the screen it came from
     */
    public void commandAction(Command command,
            Displayable displayable) {
        if (command == Alert.DISMISS_COMMAND) {
            destroyApp(true);
            notifyDestroyed();
        }
        else if ((this.backCommand != null) && (command == this.backCommand)) {
            // Switching to the engine's screen drops the loading form and back command; with
            // backCommand null, later commands skip this branch.
            this.display.setCurrent(this.engine.getCurrentScreen());
            this.mainForm = null;
            this.backCommand = null;
        }
    }

    /**
     * Start session calls the 'startSession()' of the given MIDlet.
     * 
     * @param dict the dictionary MIDlet
     */
    public static void startSessionOn(EngDict dict) {
        // Gives the constructor's Runnable a way to run the private startSession on the worker
        // thread.
        dict.startSession();
    }

    /**
     * Reads from the stream until the buffer is full or the stream ends.
     */
    private static void readAll(InputStream in, byte[] buf) throws IOException {
        // read may return fewer bytes than asked, so off advances by each count until the buffer
        // is full or read returns -1; a shorter stream leaves the buffer's tail unchanged.
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
    }
}
