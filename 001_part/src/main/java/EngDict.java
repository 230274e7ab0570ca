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
            this.strings = new String[74];
            DataInputStream localStream = new DataInputStream(getClass()
                    .getResourceAsStream("/haha/lang_str_table"));
            for (int i = 0; i < 74; i++) {
                this.strings[i] = localStream.readUTF();
            }
        }
        catch (Exception e) {
        }

        this.preferences = new ActivationScreen(this, this.display);

        this.purchase = new PurchaseController(this, this.display);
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
                    if (EngDict.this.timeoutMinutes > 0) {
                        if (EngDict.this.timeoutShown) {
                            EngDict.this.destroyApp(true);
                            EngDict.this.notifyDestroyed();
                        }

                        long l1 = System.currentTimeMillis();
                        long l2 = EngDict.this.timeoutMinutes * 60 * 1000;
                        if (l1 > EngDict.this.startTime + l2) {
                            EngDict.this.resumeRequest();
                            Alert localAlert = new Alert(
                                    EngDict.this.strings[1]);
                            localAlert.setTimeout(Alert.FOREVER);
                            localAlert
                                    .setString(EngDict.this.strings[3]);
                            EngDict.this.display.setCurrent(localAlert);
                            EngDict.this.timeoutShown = true;
                        }
                    }
                }
            }, 0L, 10000L);

            RecordStore localRecordStore = RecordStore.openRecordStore(
                    "cjtdtimeout", true);

            if (localRecordStore.getNumRecords() == 1) {
                byte[] arrayOfByte2 = localRecordStore
                        .getRecord(localRecordStore.getNextRecordID() - 1);
                this.timeoutMinutes = arrayOfByte2[0];
            }
            else {
                byte[] arrayOfByte1 = new byte[1];
                arrayOfByte1[0] = 0;
                this.timeoutMinutes = 0;
                localRecordStore.addRecord(arrayOfByte1, 0,
                        arrayOfByte1.length);
            }
            localRecordStore.closeRecordStore();

            ResourceLoader.createInstance();
            InputStream localInputStream = ResourceLoader.getInstance()
                    .openResource("/db/ecwords.idx");

            byte[] arrayOfByte4 = new byte[30000];
            readAll(localInputStream, arrayOfByte4);
            localInputStream.close();

            DictionaryHeader localObject = DictionaryHeader
                    .read(arrayOfByte4);

            this.dictionaries = new Hashtable();
            this.dictionaries.put("ecwords", localObject);

            localInputStream = ResourceLoader.getInstance().openResource(
                    "/db/ecprons.idx");
            readAll(localInputStream, arrayOfByte4);
            localInputStream.close();
            this.dictionaries.put("ecprons", DictionaryHeader
                    .read(arrayOfByte4));

            localInputStream = ResourceLoader.getInstance().openResource(
                    "/db/ectrans.idx");
            readAll(localInputStream, arrayOfByte4);
            localInputStream.close();
            this.dictionaries.put("ectrans", DictionaryHeader
                    .read(arrayOfByte4));

            localInputStream = ResourceLoader.getInstance().openResource(
                    "/db/cewords.idx");
            readAll(localInputStream, arrayOfByte4);
            localInputStream.close();
            this.dictionaries.put("cewords", DictionaryHeader
                    .read(arrayOfByte4));

            localInputStream = ResourceLoader.getInstance().openResource(
                    "/db/cetrans.idx");
            readAll(localInputStream, arrayOfByte4);
            localInputStream.close();
            this.dictionaries.put("cetrans", DictionaryHeader
                    .read(arrayOfByte4));

            this.dbLoader = new WordIndex(this, "/db/");
            this.wordState = new LineWindow();
            this.speech = new BufferFactory(true);
            this.engine = createEngine(this.display, this.wordState, this.dbLoader,
                    "/haha/", this.speech, this.dictionaries);
        }
        catch (Exception localException) {
            localException.printStackTrace();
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
    public void destroyApp(boolean paramBoolean) {
    } // ignored

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    public void pauseApp() {
    } // ignored

    /**
     * Shows the error Alert and exit the MIDlet.
     * 
     * @param paramInt the param int
     */
    public void showErrorAlertAndExit(int paramInt) {
        Alert localAlert = new Alert(this.strings[1]);
        localAlert.setString(this.strings[paramInt]);
        localAlert.setType(AlertType.INFO);
        localAlert.setTimeout(Alert.FOREVER);
        localAlert.setCommandListener(this);
        this.display.setCurrent(localAlert);
    }

    /**
     * The handler of Alert Dismiss command.
     * 
     * @param paramCommand the param Command
     * @param paramDisplayable the param Displayable
     */
    public void commandAction(Command paramCommand,
            Displayable paramDisplayable) {
        if (paramCommand == Alert.DISMISS_COMMAND) {
            destroyApp(true);
            notifyDestroyed();
        }
        else if ((this.backCommand != null) && (paramCommand == this.backCommand)) {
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
        dict.startSession();
    }

    /**
     * Reads from the stream until the buffer is full or the stream ends.
     */
    private static void readAll(InputStream in, byte[] buf) throws IOException {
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
