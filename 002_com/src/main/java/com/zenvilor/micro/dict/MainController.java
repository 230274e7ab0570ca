/*
 * Boots a MIDlet client, keeps its network services in record stores, routes UI commands and hands
 * results from background service calls back to the UI thread. initialize() runs at start: it
 * checks a shutdown marker store, builds stores and services in setupStores(), fetches the
 * subscriber number, signs in, checks for an update, then either registers the account or shows
 * the saved profile channel. Commands from screens reach onCommand(), which first checks the
 * shared Command instances and then the current screen; navigation keeps earlier screens on a
 * Stack through pushScreen() and popScreen(). Service callbacks queue QueueEvent nodes and
 * schedule run() through Display.callSerially(), so screen changes happen on the event thread.
 * pause(), resume() and destroy() are the lifecycle hooks; destroy() writes the services back and
 * then creates the marker store that the next start looks for.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.cache.Preferences;
import com.zenvilor.micro.cache.RecordEscaper;
import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.Storable;
import com.zenvilor.micro.cache.QueueEvent;
import com.zenvilor.micro.mcool.LauncherMIDlet;
import com.zenvilor.micro.network.Callback;
import com.zenvilor.micro.network.ImageCache;
import com.zenvilor.micro.network.ImageLoadListener;
import com.zenvilor.micro.network.LexService;
import com.zenvilor.micro.network.NetworkQueue;
import com.zenvilor.micro.network.OperationListener;
import com.zenvilor.micro.network.PimService;
import com.zenvilor.micro.network.RssService;
import com.zenvilor.micro.network.UserService;
import com.zenvilor.micro.opml.Opml;
import com.zenvilor.micro.opml.Outline;
import com.zenvilor.micro.rss.RssChannel;
import com.zenvilor.micro.rss.RssEnclosure;
import com.zenvilor.micro.rss.RssItem;
import com.zenvilor.micro.rss.RssTextInput;
import com.zenvilor.micro.ui.AnimatedSprite;
import com.zenvilor.micro.ui.AppHost;
import com.zenvilor.micro.ui.ChoiceList;
import com.zenvilor.micro.ui.ChoiceScreen;
import com.zenvilor.micro.ui.CommandHandler;
import com.zenvilor.micro.ui.FrameListener;
import com.zenvilor.micro.ui.ItemListScreen;
import com.zenvilor.micro.ui.ItemListener;
import com.zenvilor.micro.ui.ListItem;
import com.zenvilor.micro.ui.SmileyTextBox;
import com.zenvilor.micro.ui.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.global.ResourceManager;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.xmlpull.v1.XmlPullParserException;
import org.rpc.RpcException;

public class MainController
    implements FrameListener, CommandHandler, ItemListener,
               ImageLoadListener, Callback, OperationListener,
               Runnable, CommandListener 
{
    /**
     * Every service built here with a URL gets this endpoint, and the debug URI command prints it
     * four times.
     */
    private static final String SERVICE_URL = "http://service.example/mcool2/xmlrpc";

    /**
     * Static so the package-level getMidlet() accessor can reach it; destroy() clears it together
     * with instance.
     */
    private static LauncherMIDlet midlet;
    /**
     * Set by initialize() from fetchSubno() and passed to ActionTracker.init; it stays empty until
     * that step runs.
     */
    public static String subno = "";
    /**
     * These values are passed through openUrl() to PlatformLauncher; every call in this class
     * passes MODE_DEFAULT.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_ALTERNATE = 1;
    public static int MODE_EXTERNAL = 2;
    // ==== Main controller ====
    private static MainController instance;
    /**
     * Set by pause() and cleared by resume() and destroy(); when true, resume() only restarts the
     * network queue instead of running initialize() again.
     */
    private boolean needsRestart = false;
// <editor-fold defaultstate="collapsed" desc=" Core structures ">
    /** Localized messages. */
    private ResourceManager resourceManager;

    /** Screen manager. */
    private AppHost screenManager;

    /** Navigation stack. */
    private Stack screenStack;

    /** Persistent preferences. */
    private Preferences settingsStore;

    // ==== Pending UI events ====
    private QueueEvent eventQueue;
// </editor-fold>

    // ==== Service interfaces ====
    private NetworkQueue serviceHandler;
    /**
     * Each service is read from its own record store in setupStores() and written back in
     * destroy(); clearStores() and destroy() set these fields to null, so code running after
     * either sees null.
     */
    private UserService userService;
    private LexService xlexService;
    private PimService pimService;
    private RssService rssService;
    private ImageCache imageCache;

    // ==== Screen components ====
    private ItemListScreen mainMenu;
    private ItemListScreen settingsMenu;
    private SearchScreen xlexView;

    /**
     * Built lazily by userNameItemB() and placed above the user name field in the registration
     * menu.
     */
    private SmileyTextBox headerItem;
    /**
     * Built lazily by userNameItem(); the register command sends its text as the username.
     */
    private SmileyTextBox userNameItem;
    private AnimatedSprite loadingIcon;

// <editor-fold defaultstate="collapsed" desc=" Commands ">
    Command backCommand;
    Command exitCommand;
    Command okCommand;
    Command cancelCommand;

    Command editCommand;
    Command requestPasswordCommand;
    Command registerCommand;

    Command loadFeedCommand;
    Command detailCommand;
    Command openLinkCommand;
    Command loginCommand;
    Command mailCommand;
    Command smsCommand;
    Command sendCommand;

    Command selectModeCommand;
    Command startSelectCommand;
    Command cancelSelectCommand;
    Command copyCommand;
    Command shareCommand;
    Command translateCommand;
    Command doneCommand;

    Command markReadCommand;
    Command saveCommand;
    Command subscribeCommand;
    Command unsubscribeCommand;
    Command openCommand;
    Command quitCommand;
    Command openPlatformCommand;
    Command helpCommand;
    Command resetSettingsCommand;
    Command confirmResetCommand;
    Command changeUserCommand;
    Command exitAppCommand;
    Command itemCommand;
    Command refreshCommand;
    private Command saveDebugCommand;
    private Command resetAllCommand;
    private Command memCommand;
    private Command showUriCommand;
// </editor-fold>

    private ItemListScreen debugMenu;
    private SmileyTextBox userNameField;
    private SmileyTextBox cacheInfoItem;
    /**
     * While true, the back command ends the app at once. initialize() clears it after a full
     * start, and the error paths in handleServiceResult() and run() set it again.
     */
    private boolean exitOnBack = true;
    private boolean copyrightPending = true;
    /**
     * Filled by the copy command in selection mode from the channel screen's selected text.
     */
    String clipboard;
    /**
     * Set by destroy(), after which postEvent() and run() drop events and a second destroy()
     * returns at once; pause() and resume() clear it.
     */
    private boolean destroyed = false;
    /**
     * Thread for link or platform requests; stopWorker() interrupts a running one before a new one
     * starts, so only the latest is tracked.
     */
    private Thread workerThread;
    /**
     * Title of the channel entry last opened for SMS or mail; the send command passes it to
     * MailComposer.
     */
    private String lastTitle = "";
    /**
     * Names deleted by clearStores(); the list also holds the shutdown marker store that
     * initialize() checks.
     */
    private String[] recordStoreNames = {
        "mcool2-settings", "user", "pim", "rss",
        "rssCache", "rssReadCache", "xlex", "imageCache",
        "destroyed",
    };

    /**
     * Throws until the constructor has run, and again once destroy() has reset instance to null.
     */
    public static MainController getInstance() {
        if (instance == null) {
            throw new RuntimeException("MCool2 not initialized");
        }
        return instance;
    }

    /**
     * Only registers the singleton and the MIDlet; services and screens are built later, when
     * resume() calls initialize().
     */
    public MainController(LauncherMIDlet midlet) {
        MainController.midlet = midlet;
        instance = this;
    }

    public void resume() {
        // After pause() the services and screens still exist, so only the queue restarts; a first
        // start, or a start after destroy(), needs the full initialize().
        if (needsRestart) {
            resumeService();
        } else {
            initialize(instance);
        }
        // Runs on every resume, including restarts after pause(); the three names are among those
        // openRssItem() recognises for midlet entries.
        userService.subscribe("com.evrerio.microedition.MscoMidlet");
        userService.subscribe("com.music.MusicMIDlet");
        userService.subscribe("com.zenvilor.micro.ptt.PTTMIDlet");
        needsRestart = false;
        destroyed = false;
    } // resume

    /**
     * Runs on the calling thread and blocks on network calls and short sleeps while the splash
     * screen shows progress. RPC, XML, I/O and security failures become a dialog in the finally
     * block, and any other failure shows an Alert whose Exit command reaches commandAction(). The
     * parameter is the controller that receives the dialog commands.
     */
    private void initialize(MainController c) {
        SplashScreen splash = null;
        long startTime = System.currentTimeMillis();
        String message = null;
        Exception exc = null;
        String myPid = "";
        try {
            // A missing "destroyed" marker means the last run did not shut down cleanly
            try {
                // Opening without create fails when the marker store is absent, which sends
                // control to the catch that drops the three cache stores.
                RecordStore store = RecordStore.openRecordStore("destroyed", false);
                try {
                    store.closeRecordStore();
                } catch (Exception ex) {
                }
            } catch (Exception ex) {
                try {
                    RecordStore.deleteRecordStore("imageCache");
                } catch (RecordStoreNotFoundException q) {
                }
                try {
                    RecordStore.deleteRecordStore("rssCache");
                } catch (RecordStoreNotFoundException q) {
                }
                try {
                    RecordStore.deleteRecordStore("rssReadCache");
                } catch (RecordStoreNotFoundException q) {
                }
            }
            // The marker is removed right away, so if this run dies before destroy() writes it
            // again, the next start clears the caches.
            try {
                RecordStore.deleteRecordStore("destroyed");
            } catch (Exception ex) {
            }
            // Splash progress climbs through 10, 15, 30, 35, 40, 50 and 80, and each account
            // branch below sets 100.
            splash = new SplashScreen("Version: " + getVersion(),
                    "PID: " + getPlatform());
            splash.setProgress(10, "Ver : " + getVersion() + " PID : " + getPlatform());
            Display.getDisplay(midlet).setCurrent(splash);
            splash.onStart();

            splash.setProgress(15, "initialize...");
            // A full record store gets one retry after every store is deleted; if the retry fails
            // too, that exception leaves through the generic Throwable handler. Any other failure
            // is rethrown as an Exception carrying the class name and message, which lands in the
            // same handler.
            try {
            setupStores();
            } catch ( RecordStoreFullException re ) {
                try {
                    String[] recordNames  = RecordStore.listRecordStores();
                    for ( int i = 0 ; i < recordNames.length ; i++ ) {
                        try {
                            RecordStore.deleteRecordStore( recordNames[i] );
                        } catch ( Exception e ) {
                        }
                    }
                } catch (Exception e ) {
                }
                setupStores();
            } catch ( Throwable t ) {
                t.printStackTrace();
                throw new Exception("" + t.getClass().getName() + " " + t.getMessage());
            }

            // Check user subnum
            splash.setProgress(30, "Fetching subno...");
            // The subscriber number is stored in the static subno and kept locally to compare
            // against the saved account below.
            subno = myPid = fetchSubno();
            splash.setProgress(35, "Singin Log (" + myPid + ")");
            // The sign-in reply is parsed as a long for ActionTracker.init; a non-numeric reply
            // throws NumberFormatException, which ends in the generic Alert.
            String signinDate = userService.signIn(myPid);

            // Action Tracker start up
            splash.setProgress(40, "Action Tracker start up ...");
            ActionTracker.init(MainController.subno, Long.parseLong(signinDate));

            // Check update
            splash.setProgress(50, "Checking update...");
            // A result starting with http counts as an update link: a blank screen is set, a
            // dialog keeps the link as its context, and initialize() returns before the queue
            // starts. Pressing refresh then hands that dialog to PlatformLinkOpener; exitOnBack is
            // not cleared on this path.
            String updateResult = checkUpdate();
            splash.setProgress(80, "result : " + updateResult);
            if (updateResult.startsWith("http")) {
                // Show the update form
                screenManager.setScreen(new ItemListScreen(""));
                ChoiceScreen form = screenManager.showDialog(null, getString(142),
                        null, refreshCommand, backCommand);
                form.setCommandHandler(c);
                form.setContext(updateResult);
                return;
            }

            // The queue starts only when no update is pending, so the service calls below run with
            // a live queue.
            serviceHandler.start();
            // Three branches: no saved account means a first start, a different account means the
            // subscriber changed, and a matching account shows the saved profile.
            if ((userService.getConfig().getAccount() == null ||
                    userService.getConfig().getAccount().trim().length() == 0)) {
                // First init
                copyrightPending = true;
                // The account is set before registering, and the fixed preset text set below
                // becomes the username that the register command reads from userNameItem().
                userService.getConfig().setAccount(myPid);
                userService.reset();
                splash.setProgress(100, "1");
                Thread.sleep(400);
                // Register with the preset user name
                userNameItem().setText("O2Zyb209NjE3NDc2NTM0O3VpZD02");
                // Registration goes through the normal command path; its reply comes back later as
                // a queued event tagged registerCommand and handleServiceResult() processes it.
                onCommand(registerCommand, getMainMenu());
            } else if (!userService.getConfig().getAccount().equals(myPid)) {
                // Subnum changed
                copyrightPending = true;
                userService.reset();
                splash.setProgress(100, "2");
                Thread.sleep(400);
                // For a new subscriber the session restarts and the RSS caches are cleared before
                // registering under the new account.
                userService.startSession();
                userService.getConfig().setAccount(myPid);
                rssService.clearCaches();
                userNameItem().setText("O2Zyb209NjE3NDc2NTM0O3VpZD02");
                onCommand(registerCommand, getMainMenu());
            } else {
                // Known subscriber: the profile is fetched synchronously here, unlike the async
                // fetch that follows registration in handleServiceResult().
                ChannelScreen screen = createChannelScreen(true);
                RssChannel topMain = userService.fetchProfile();
                screen.showChannel(topMain);
                splash.setProgress(100, "3");
                Thread.sleep(400);
                screenManager.setScreen(screen);
                showChannelScreen(screen);

                // Show copyright
                boolean b = settingsStore.getBoolean("COPYRIGHT_HAS_SHOWEN", false);
                System.out.println("Copy right has shown : " + b);
                if (!b && copyrightPending) {
                    // One specific Brand property value gets an extra message in front of the
                    // notice; any other value, or a missing property, gets the notice alone.
                    String brand = midlet.getAppProperty("Brand");
                    if (brand != null && brand.equals("SonyEricsson")) {
                        screenManager.showMessage((String) null, getString(20) + getString(143), (Image) null, getString(57), (String) null);
                    } else {
                        screenManager.showMessage((String) null, getString(143), (Image) null, getString(57), (String) null);
                    }

                    // Copyright shown, save the action.
                    copyrightPending = false;
                    settingsStore.putBoolean("COPYRIGHT_HAS_SHOWEN", true);
                }

            }

            // Reached only when startup finished without an update prompt or an exception, so from
            // here on back asks for confirmation instead of exiting.
            exitOnBack = false;
        } catch (RpcException ex) {
            // These failures get a dialog with only a back command in the finally block;
            // SecurityException uses a different message id.
            exc = ex;
            message = getString(33);
        } catch (XmlPullParserException ex) {
            exc = ex;
            message = getString(33);
        } catch (SecurityException ex) {
            exc = ex;
            message = getString(101);
        } catch (IOException ex) {
            exc = ex;
            message = getString(33);
        } catch (Throwable ex) {
            // Any other failure, including the rethrown setup error, shows a modal Alert instead;
            // exc stays null, so the finally block adds no second dialog.
            ex.printStackTrace();
            String msgb = "Failed to initialize.\n" +
                    ex.getClass().getName() + "\n" + ex.getMessage();
            Alert bongo = new Alert("Init Error", msgb, null, AlertType.ERROR);
            bongo.setTimeout(Alert.FOREVER);
            bongo.setCommandListener(c);
            bongo.addCommand(new Command("Exit", Command.EXIT, 0));
            Display.getDisplay(midlet).setCurrent(bongo);
        } finally {
            // Post-cleanup

            try {
                if (splash != null) {
                    splash.onStop();
                }
            } catch (Exception ex) {
            }

            // A blank ItemListScreen is set first so the error dialog opens over an empty screen;
            // the dialog offers only backCommand.
            if (exc != null) {
                exc.printStackTrace();

                screenManager.setScreen(new ItemListScreen(""));
                ChoiceScreen item =
                        screenManager.showDialog(null, message, null, null, backCommand);
                item.setCommandHandler(c);
            }
        } // finally
    } // initialize

    /**
     * Stops the network queue but keeps every service and screen, so resume() can restart through
     * resumeService() alone.
     */
    public void pause() {
        needsRestart = true;
        destroyed = false;
        serviceHandler.stop();
    }

    /**
     * Runs its body once: later calls return at once until resume() clears destroyed.
     */
    public void destroy(boolean unconditional) {
        if (destroyed) {
            return;
        }
        destroyed = true;
        needsRestart = false;
        // The queue stops before the services are written, and postEvent() already drops any late
        // callbacks because destroyed is set.
        serviceHandler.stop();
        serviceHandler.reset();
        serviceHandler = null;

        try {
            // writeRecord() overwrites record 1 in stores that readRecord() created during setup.
            // The first failing write skips the rest of this block, but the finally still releases
            // all four services.
            writeRecord("user", userService);
            writeRecord("xlex", xlexService);
            writeRecord("rss", rssService);
            ActionTracker.close();
            writeRecord("pim", pimService);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            userService = null;
            xlexService = null;
            rssService = null;
            pimService = null;
        }
        try {
            // Settings are saved before Preferences.closeAll(); the reference is dropped whether
            // or not saving worked.
            settingsStore.save(false);
            Preferences.closeAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            settingsStore = null;
        }

        if (imageCache != null) {
            try {
                imageCache.clear();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                imageCache = null; // In case we resume after destroy
            }
        }
        // Clears the package's static image table, which setupStores() reloads through
        // loadImages() on the next initialize().
        com.zenvilor.micro.dict.ImageCache.clear();
        RecordEscaper.reset();

        eventQueue = null;

        // The UI is torn down only after the services and stores are released.
        screenManager.dispose();
        if (screenStack != null) {
            screenStack.removeAllElements();
            screenStack = null;
        }

        disposeItem(debugMenu);
        disposeItem(userNameField);
        disposeItem(cacheInfoItem);
        disposeItem(userNameItem);
        disposeItem(mainMenu);
        disposeItem(headerItem);
        disposeItem(settingsMenu);
        disposeItem(loadingIcon);
        disposeItem(xlexView);

        resourceManager = null;
        screenManager = null;
        midlet = null;
        instance = null;
        try{
            // The marker is created last, so its presence at the next start means this shutdown
            // reached the end; initialize() clears the caches when it is missing.
            RecordStore.openRecordStore("destroyed", true).closeRecordStore();
        } catch ( Exception e ) {
        }

    } // destroy
    
    /**
     * Releases the item's resources; setting the parameter to null leaves the caller's field
     * untouched, which is why applyTheme() nulls its own fields after each call.
     */
    private void disposeItem(ListItem item) {
        if (item != null) {
            item.destroy();
            item = null;
        }
    }

    private void resumeService() {
        serviceHandler.start();
    }

    /**
     * Builds the app host, settings, commands, serializer types, saved services and image cache in
     * an order each step needs: commands read the locale from settings, and services are read back
     * only after their types are registered.
     */
    private void setupStores() throws Exception {
        com.zenvilor.micro.dict.ImageCache.loadImages();
        screenManager = AppHost.getInstance(midlet);
        screenManager.setFullScreenMode(false);
        screenManager.noAnimation = false;
        screenManager.setDefaultImage(com.zenvilor.micro.dict.ImageCache.getImage(109));

        screenManager.setFrameListener(this);
        screenManager.setToolbar(com.zenvilor.micro.dict.ImageCache.getImage(102), 72, 72, 150);

        screenStack = new Stack();

        // Without the settings store, all other stores are stale
        try {
            // If the store list lacks the settings store, every listed store is deleted;
            // listRecordStores() returns null when the MIDlet owns no stores, and then the check
            // is skipped.
            boolean temp = false;
            String[] storeNames = RecordStore.listRecordStores();
            if (storeNames != null) {
                for ( int i = 0; i < storeNames.length; i++ ) {
                    if ( "mcool2-settings".equals(storeNames[i] ) ) {
                        temp = true;
                        break;
                    }
                }
                if ( !temp ) {
                    for ( int i = 0; i < storeNames.length; i++ ) {
                        try {
                        RecordStore.deleteRecordStore(storeNames[i]);
                        } catch (Exception e ) {
                        }
                    }
                }
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }

        // A settings store that cannot be opened is deleted and opened once more; a second failure
        // leaves setupStores().
        try {
        // ==== Settings and local storage ====
        settingsStore = Preferences.getInstance(midlet, "mcool2-settings");
        } catch ( Exception re ) {
            try {
            RecordStore.deleteRecordStore("mcool2-settings");
            } catch (Exception  e) {
            }
            settingsStore = Preferences.getInstance(midlet, "mcool2-settings");
        }
        // createCommands() looks up the locale through settingsStore, so it has to come after the
        // settings setup.
        createCommands();

        RecordEscaper.init();
        // Init the pos abbrs.
        DictionaryView.initPosAbbreviations();

        // ==== Setup network services and operation queue ====
        Serializer.register(new UserService(SERVICE_URL));
        // These registrations come before the readRecord() calls below, which decode their data
        // through Serializer.read().
        Serializer.register(new PimService());
        Serializer.register(new LexService(SERVICE_URL));
        // The RSS limits evaluate to 102,400 and 1,209,600,000; the second is 14 days in
        // milliseconds and stays under the int maximum of 2,147,483,647.
        Serializer.register(new RssService(SERVICE_URL, 100 * 1024, 14 * 24 * 60 * 60 * 1000));
        Serializer.register(new RssChannel());
        Serializer.register(new RssItem());
        Serializer.register(new RssTextInput());
        Serializer.register(new RssEnclosure());
        Serializer.register(new Opml());
        Serializer.register(new Outline());

        try {
            // A store that fails to decode is deleted and opened again through readRecord(), which
            // recreates it with an empty first record; the null check below then builds a default
            // service.
            userService = (UserService) readRecord("user");
        } catch (Exception ex) {
            try {
                RecordStore.deleteRecordStore("user");
            } catch (Exception q) {
            }
            readRecord("user");
        }
        if (userService == null) {
            userService = new UserService(SERVICE_URL);
        }
        // The device id is set from the platform property on every start, so a restored config
        // always carries the current value.
        userService.getConfig().setDeviceId(getPlatform());

        try {
            pimService = (PimService) readRecord("pim");
        } catch (Exception ex) {
            try {
                RecordStore.deleteRecordStore("pim");
            } catch (Exception q) {
            }
            readRecord("pim");
        }
        if (pimService == null) {
            pimService = new PimService(SERVICE_URL);
        }
        // The PIM, RSS and dictionary services receive the user service's config, and their device
        // id is then set through getConfig() the same way as the user's.
        pimService.setConfig(userService.getConfig());
        pimService.getConfig().setDeviceId(getPlatform());

        try {
            rssService = (RssService) readRecord("rss");
        } catch (Exception ex) {
            try {
                RecordStore.deleteRecordStore("rss");
            } catch (Exception q) {
            }
            readRecord("rss");
        }
        if (rssService == null) {
            rssService = new RssService(SERVICE_URL,
                    100 * 1024, 14 * 24 * 60 * 60 * 1000);
        }
        rssService.setConfig(userService.getConfig());
        rssService.getConfig().setDeviceId(getPlatform());

        try {
            xlexService = (LexService) readRecord("xlex");
        } catch (Exception ex) {
            try {
                RecordStore.deleteRecordStore("xlex");
            } catch (Exception q) {
            }
            readRecord("xlex");
        }
        if (xlexService == null) {
            xlexService = new LexService(SERVICE_URL);
        }
        xlexService.setConfig(userService.getConfig());
        xlexService.getConfig().setDeviceId(getPlatform());

        // ==== Setup resources and cache ====
        
        try {
            // Image cache limits evaluate to 204,800 and 604,800,000 (7 days in milliseconds); a
            // failed open deletes the store and tries once more.
            imageCache = new ImageCache("imageCache", 200 * 1024,
                                        7 * 24 * 60 * 60 * 1000);
        } catch (Exception ex) {
            try {
                RecordStore.deleteRecordStore("imageCache");
            } catch (Exception q) {
            }
            imageCache = new ImageCache("imageCache", 200 * 1024,
                    7 * 24 * 60 * 60 * 1000);
        }

        // The queue gets this controller as its owner; initialize() starts it later, after the
        // update check.
        serviceHandler = NetworkQueue.getInstance(this);

        // Reapplies the saved theme; applyTheme() falls back to the bundled default image when the
        // cache has none for it.
        applyTheme(settingsStore.getString("theme", ""));
    } // setup stores

    /**
     * Each store holds one serialized object in record 1. An empty store gets a zero-length record
     * and yields null, and MIDP's getRecord() returns null for a zero-length record, so later
     * reads also yield null until writeRecord() fills it; the caller supplies the default.
     */
    private Object readRecord(String store) throws Exception {
        RecordStore rs = null;
        DataInputStream ids = null;
        try {
            rs = RecordStore.openRecordStore(store, true);
            // In a new store the first added record gets id 1, the id writeRecord() later
            // overwrites.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(null, 0, 0);
                return null;
            }
            byte[] data = rs.getRecord(1);
            if (data == null) {
                return null;
            }
            ids = new DataInputStream(new ByteArrayInputStream(data));
            return Serializer.read(ids);
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception ex) {
                }
            }
            if (ids != null) {
                try {
                    ids.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Serializes into memory first and then replaces record 1. The store is opened without create,
     * so it must already exist and hold a record, which readRecord() sets up during setupStores().
     */
    private void writeRecord(String store, Storable object) throws Exception {
        RecordStore rs = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            Serializer.write(dos, object);
            byte[] data = bos.toByteArray();
            rs = RecordStore.openRecordStore(store, false);
            rs.setRecord(1, data, 0, data.length);
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception ex) {
                }
            }
            try {
                dos.close();
            } catch (Exception ex) {
            }
        }
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Internal utilities ">

    private void createCommands() {
        // The message bundle is picked through getLocale() and must exist before any getString()
        // call, including the host labels set below.
        resourceManager = ResourceManager.getManager("Messages", getLocale());
        screenManager.cancelText = getString(9);
        screenManager.okText = getString(57);
        screenManager.menuLabel = getString(49);
        screenManager.selectLabel = getString(73);
        screenManager.editText = "Insert emoticon";

        // Command types are set apart from the field names: backCommand is EXIT, exitCommand OK
        // and okCommand BACK. onCommand() matches these instances by identity, so a new Command
        // with the same label never reaches their branches, while commandAction() looks only at
        // the EXIT type.
        backCommand = new Command(getString(29), Command.EXIT, 0);
        exitCommand = new Command(getString(57), Command.OK, 0);
        okCommand = new Command(getString(4), Command.BACK, 0);
        cancelCommand = new Command(getString(9), Command.CANCEL, 0);

        editCommand = new Command(getString(26), Command.ITEM, 0);
        requestPasswordCommand = new
                Command(getString(74), getString(75), Command.SCREEN, 0);
        registerCommand = new Command(getString(79), Command.SCREEN, 0);

        loadFeedCommand = new Command(getString(67),Command.SCREEN, 0);
        detailCommand = new Command(getString(40), Command.SCREEN, 0);
        openLinkCommand = new Command(getString(65), Command.SCREEN, 0);
        loginCommand = new Command(getString(77), Command.SCREEN, 0);
        mailCommand = new Command(getString(115), Command.SCREEN, 0);
        smsCommand = new Command(getString(114), Command.SCREEN, 0);
        sendCommand = new Command(getString(74), Command.SCREEN, 0);

        // Selection mode
        selectModeCommand = new Command(getString(127), Command.SCREEN, 0);
        copyCommand = new Command(getString(128), Command.SCREEN, 0);
        cancelSelectCommand = new Command(getString(129), Command.SCREEN, 0);
        shareCommand = new Command(getString(130), Command.SCREEN, 0);
        
        startSelectCommand = new Command(getString(46), Command.SCREEN, 0);
        doneCommand = new Command(getString(9), Command.CANCEL, 0);
        translateCommand = new Command(getString(45), Command.SCREEN, 0);
        markReadCommand = new Command(getString(80), Command.SCREEN, 0);
        saveCommand = new Command(getString(41), Command.SCREEN, 0);
        subscribeCommand = new Command(getString(47), Command.SCREEN, 0);
        unsubscribeCommand = new Command(getString(48), Command.SCREEN, 0);
        openCommand = new Command(getString(73), Command.SCREEN, 0);
        quitCommand = new Command(getString(29), Command.OK, 0);
        openPlatformCommand = new Command(getString(9), Command.CANCEL, 0);
        helpCommand = new Command(getString(72), Command.OK, 0);

        resetSettingsCommand = new Command(getString(13), Command.SCREEN, 0);
        confirmResetCommand = new Command(getString(57), Command.OK, 0);
        changeUserCommand = new Command(getString(19), Command.OK, 0);
        exitAppCommand = new Command(getString(9), Command.CANCEL, 0);
        itemCommand = new Command(getString(73), Command.ITEM, 0);
        refreshCommand = new Command(getString(57), Command.OK, 0);
        saveDebugCommand = new Command("Save", Command.OK, 0);
        resetAllCommand = new Command("Reset", Command.SCREEN, 0);
        memCommand = new Command("Debug Mem.", Command.SCREEN, 0);
        showUriCommand = new Command("Show", Command.SCREEN, 0);

    }

    /**
     * Listener for plain lcdui displayables such as the startup error Alert; any EXIT-type command
     * ends the app, with notifyDestroyed() used if destroyApp() throws.
     */
    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.EXIT) {

            try {
                midlet.destroyApp(true);
            } catch (Exception ex) {
                midlet.notifyDestroyed();
            }
        }
    }
    // </editor-fold>

    // ==== FrameListener ====
    public boolean matchesFrames(int[] frames) {
        return false;
    }

    public void onFrameStart(int frame) {
    }

    public void onFrameEnd(int frame) {
    }

    // ==== CommandHandler ====
    public void onCommand(Command c, ListItem item) {
        // Dispatch has two stages: commands shared by all screens are checked first, then the rest
        // are routed by the class or identity of the current screen. item is the ListItem that
        // raised the command.
        System.out.println("CMD->" + c.getLabel());

        if (c == backCommand) {
            // exitOnBack stays true until initialize() completes, so back on startup and error
            // screens exits; after that it opens a confirmation with exitCommand and
            // cancelCommand.
            if (exitOnBack) {
                midlet.destroyApp(true);
            } else {
                ChoiceScreen form =
                        screenManager.showDialog(null, getString(98),
                        null, exitCommand, cancelCommand);
                form.setCommandHandler(this);
            }
        } else if (c == exitCommand) {
            if (screenManager.getCurrent() != null &&
                    screenManager.getCurrent() == mainMenu) {
                userService = null;
            }
            midlet.destroyApp(true);
        } else if (c == okCommand) {
            // The choice index maps to cache durations: 0 gives -1, 1 gives 86,400,000 (24 h), 2
            // gives 3,600,000 (1 h) and 3 gives 1,800,000 (30 min). The index is also saved as
            // rss-update, which getSettingsMenu() reads back with default 1.
            if (item == settingsMenu) {
                int rssUpdate = ((Choice) settingsMenu.getItem(0)).getSelectedIndex();
                switch (rssUpdate) {
                    case 0:
                        rssService.setCacheDuration(-1);
                        break;
                    case 1:
                        rssService.setCacheDuration(24 * 60 * 60 * 1000); //24h
                        break;
                    case 2:
                        rssService.setCacheDuration(60 * 60 * 1000); //1h
                        break;
                    case 3:
                        rssService.setCacheDuration(30 * 60 * 1000); //30m
                        break;
                }
                settingsStore.putInt("rss-update", rssUpdate);
                Choice cl = (Choice) settingsMenu.getItem(1);
                settingsStore.putBoolean(
                        "highlight-articles", cl.isSelected(0));

            }
            // okCommand always pops, whatever screen raised it, which is why showChannelScreen()
            // adds it only when the stack holds a screen to return to.
            popScreen();
        } else if (c == refreshCommand) {
            // refreshCommand is used only by the update dialog from initialize(), whose context
            // holds the update link; PlatformLinkOpener receives that dialog.
            stopWorker();
            workerThread = new Thread(new PlatformLinkOpener(this,
                    item));
            workerThread.start();
        } else if (c == requestPasswordCommand) {
            userService.invokeAsync("requestPassword", null, null, null);
            screenManager.showMessage((String) null, getString(102),
                    (Image) null, getString(57), (String) null);
        } else if (c == openPlatformCommand) {
            try {
                midlet.platformRequest("");
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }
        } else if (c == quitCommand) {
            midlet.destroyApp(true);
        } else if (c == changeUserCommand) {
            // The item's context is read as the new subscriber number; a fresh UserService
            // replaces the current one with only the account and device id set.
            String subnum = (String) item.getContext();
            userService = new UserService(SERVICE_URL);
            userService.getConfig().setAccount(subnum);
            userService.getConfig().setDeviceId(getPlatform());
        } else if (c == exitAppCommand) {
            midlet.destroyApp(true);
        } else if (c == registerCommand) {
            // The username comes from userNameItem() and is sent asynchronously with
            // registerCommand as tag; if starting the call throws, a blank screen and an error
            // dialog with back replace the UI.
            try {
                String username = userNameItem().getText();
                screenManager.showBusy(getString(68));
                userService.invokeAsync("registerUser", new Object[]{
                            username}, this, registerCommand);
            } catch (Exception ex) {
                ex.printStackTrace();
                screenManager.setScreen(new ItemListScreen(""));
                ChoiceScreen exitItem =
                        screenManager.showDialog(null, getString(101),
                        null, null, backCommand);
                exitItem.setCommandHandler(this);
            }
        } else {
            ItemListScreen current = screenManager.getCurrent();
            if (current != null) {
                // Screens from buildLinkList() are InfoScreens, and their context records whether
                // the SMS or the mail command opened them.
                if (current instanceof InfoScreen) {
                    if (c == cancelCommand) {
                        popScreen();
                    } else if (c == editCommand) {
                        ((SmileyTextBox) ((ItemListScreen) item).
                                getSelectedItem()).showTextBox();
                    } else if (c == sendCommand) {
                        // Item 0 is the first box, prefilled with the link text, and item 1 is the
                        // free text box; the first goes on as the address and the second as the
                        // content.
                        Command origin = (Command) item.getContext();
                        String emailto =
                                ((SmileyTextBox) ((ItemListScreen) item).
                                getItem(0)).getText();
                        String content =
                                ((SmileyTextBox) ((ItemListScreen) item).
                                getItem(1)).getText();
                        if (origin == mailCommand) {
                            String titlemail = lastTitle;
                            System.out.println(titlemail);
                            String mailTo = emailto;
                            // Mail links
                            screenManager.showBusy(getString(112)); // Sending...
                            // Sending runs on its own thread so the UI thread can draw the busy
                            // screen meanwhile.
                            new Thread(new MailComposer(this, content, titlemail, mailTo)).start();
                        } else if (origin == smsCommand) {
                            // SMS links
                            if (content.trim().equals("")) {
                                screenManager.showMessage(null, getString(109),
                                        null, getString(57), null, true);
                            } else {
                                // Blank content was refused just above; the port comes from the
                                // SMS-Port application property, and getAppProperty() returns null
                                // when it is not set.
                                String smsPort = midlet.getAppProperty("SMS-Port");
                                screenManager.showBusy(getString(113)); // Sending...
                                new Thread(new SmsSender(this, content, smsPort, emailto)).start();
                            }
                        }
                    }
                } else if (current instanceof ChannelScreen) {
                    // parent is the selected entry, and childIndex is the selected item inside a
                    // group's sub channel; the branches below check it against -1.
                    ChannelScreen channel = (ChannelScreen) current;
                    RssItem parent = channel.getSelectedEntry();
                    int childIndex = channel.getSubChannelIndex();

                    // openLinkCommand raised from a ChoiceScreen comes from the detail dialog
                    // built further down, and it opens a link instead of the entry.
                    if ((item instanceof ChoiceScreen) &&
                            c == openLinkCommand) {
                        // Special case for groups
                        if ("group".equals(parent.getType())) {
                            // For groups the parent's link is used when updateKineticScroll() or
                            // stepScroll() returns true; otherwise the selected child's link
                            // opens, and nothing happens when childIndex is -1.
                            if (channel.updateKineticScroll() || channel.stepScroll()) {
                                openUrl(parent.getLink(), null, MODE_DEFAULT);
                            } else if (childIndex != -1) {
                                RssItem child = parent.getSubChannel().getItem(childIndex);
                                openUrl(child.getLink(), null, MODE_DEFAULT);
                            }
                        } else {
                            openUrl(parent.getLink(), null, MODE_DEFAULT);
                        }
                    } else if (c == openCommand ||
                            c == openLinkCommand ||
                            c == markReadCommand ||
                            c == saveCommand) {
                        // Open, open-link from the screen itself, mark read and save all go
                        // through openRssItem().
                        openRssItem(childIndex, parent);
                    } else if (c == startSelectCommand) {
                        // The selection commands form a small chain of states: start adds
                        // translate and done, select mode adds cancel-select and done,
                        // cancel-select adds copy and done; done, copy and translate each end the
                        // chain and rebuild the commands through showChannelScreen().
                        channel.setDetailLoading(true);
                        channel.addCommand(translateCommand);
                        channel.addCommand(doneCommand);
                    } else if (c == selectModeCommand) {
                        channel.setDetailProgress(true);
                        channel.addCommand(cancelSelectCommand);
                        channel.addCommand(doneCommand);
                    } else if (c == doneCommand) {
                        channel.setDetailProgress(false);
                        showChannelScreen(channel);
                        screenManager.requestRepaint();
                    } else if (c == cancelSelectCommand) {
                        channel.clampScroll();
                        channel.addCommand(copyCommand);
                        channel.addCommand(doneCommand);
                    } else if ( c == copyCommand ) {
                        // computeThumbOffset() supplies the selected text here and for translate.
                        clipboard = channel.computeThumbOffset();
                        System.out.println("Copied:\"" + clipboard + "\"");
                        channel.setDetailLoading(false);
                        showChannelScreen(channel);
                    } else if (c == translateCommand) {
                        String selection = channel.computeThumbOffset();
                        channel.setDetailProgress(false);
                        showChannelScreen(channel);
                        // An empty selection ends here, after the screen is restored, so no lookup
                        // starts.
                        if (selection == null || selection.length()==0) {
                            return;
                        }
                        // Message 103 is a template; replaceAll() puts the selection in place of
                        // %1, so a template "Looking up %1" with selection "cat" would read
                        // "Looking up cat".
                        screenManager.showBusy(replaceAll(
                                getString(103), "%1",selection));

                        DictionaryView view = new DictionaryView();
                        view.setFont(Font.getFont(screenManager.getFontFace(0),
                                screenManager.getFontStyle(0),
                                    screenManager.getFontSize(8)));
                        view.getLayout().setMargin(2, 0);
                        view.getLayout().setPadding(2, 0);
                        view.setForeground(0xffffff);
                        view.setMargins(0x000000, 0xff0000);
                        // The view is passed as the tag, so the reply comes back through
                        // onResult() as an event whose context is this DictionaryView, and run()
                        // handles it.
                        xlexService.lookupAsync(selection, "en", "zh-TW",
                                false, false, this, view, true);
                    } else if (c == detailCommand) {
                        // For a group the child is described only when one is selected and
                        // updateKineticScroll() returns false; otherwise the parent is.
                        RssItem target = parent;
                        // Only use index in non-group mode
                        if ("group".equals(parent.getType()) &&
                            childIndex != -1 && !channel.updateKineticScroll()) {
                                target = parent.getSubChannel().getItem(childIndex);
                        }
                        // Feed, midlet and theme entries get a detail dialog with no open-link
                        // command; every other type can open its link from the dialog.
                        Command opc;
                        if ("feed".equals(target.getType())) {
                            opc = null;
                        } else if ("midlet".equals(target.getType())) {
                            opc = null;
                        } else if ("theme".equals(target.getType())) {
                            opc = null;
                        } else {
                            opc = openLinkCommand;
                        }
                        screenManager.showDialog(null, target.getDescription(), null,
                                opc, cancelCommand).setCommandHandler(this);
                    } else if (c == loadFeedCommand) {
                        // Only feed entries reload; the parent is the tag, so run() handles the
                        // reply in its RssItem branch.
                        if ("feed".equals(parent.getType())) {
                            // Reload parent
                            screenManager.showBusy(getString(34));
                            rssService.fetchChannelAsync(parent.getLink(), true,
                                this, parent);
                        }
                    } else if (c == smsCommand) {
                        // SMS and mail need a link: a null link shows message 146, and a link too
                        // long for buildLinkList(), which then returns null, shows message 32.
                        if (parent.getLink() == null) {
                            screenManager.showMessage(null, getString(146),
                                    null, getString(57), null, true);
                        } else {
                            InfoScreen subScreen = buildInfoScreen(parent.getLink());
                            lastTitle = parent.getTitle();
                            if (subScreen != null) {
                                subScreen.setContext(smsCommand); // Remember which command opened the screen
                                pushScreen(subScreen);
                            } else {
                                screenManager.showMessage((String) null,
                                        getString(32),
                                        (Image) null, getString(57), (String) null);
                            }
                        }
                    } else if (c == mailCommand) {
                        if (parent.getLink() == null) {
                            screenManager.showMessage(null, getString(146),
                                    null, getString(57), null, true);
                        } else {
                            InfoScreen subScreen = buildInfoScreenB(parent.getLink());
                            lastTitle = parent.getTitle();
                            if (subScreen != null) {
                                subScreen.setContext(mailCommand); // Remember which command opened the screen
                                pushScreen(subScreen);
                            } else {
                                screenManager.showMessage((String) null,
                                        getString(32),
                                        (Image) null, getString(57), (String) null);
                            }
                        }
                    } else if (c == subscribeCommand ||
                            c == unsubscribeCommand) {
                        // For feeds the change applies to the cached channel's item at childIndex
                        // and is skipped when the feed is not cached; other entries change
                        // themselves. The boolean is true only for unsubscribe.
                        if ("feed".equals(parent.getType())) {
                            RssChannel channelContent =
                                    rssService.cachedChannel(parent.getLink());
                            if (channelContent != null) {
                                RssItem cent = channelContent.getItem(
                                        childIndex);
                                rssService.markRead(cent,
                                    c == unsubscribeCommand);
                                screenManager.runUpdate();
                                channel.refresh();
                            }
                        } else {
                            rssService.markRead(parent,
                                    c == unsubscribeCommand);
                            channel.reloadEntry();
                        }
                    }
                } else if (current instanceof ImageListScreen) {
                    // Leaving the service directory with pending subscription changes builds a new
                    // main channel instead of popping; the stack is cleared first so
                    // showChannelScreen() gives it backCommand.
                    if (userService.hasPendingChanges()) {
                        // Refresh own stuff
                        screenManager.showBusy(getString(89));
                        screenStack.removeAllElements();
                        ChannelScreen replacement =
                                createChannelScreen(true);
                        screenManager.setScreen(replacement, 16);
                        showChannelScreen(replacement);
                        userService.updateSubscriptionAsync(this, replacement);
                    } else {
                        popScreen();
                    }
                } else if (current == settingsMenu) { // Settings menu
                    // Resetting takes two steps: the first command asks for confirmation, and the
                    // confirm command starts RefreshTask on its own thread behind an empty busy
                    // screen.
                    if (c == resetSettingsCommand) {
                        ChoiceScreen confirm = screenManager.showDialog(null,
                                getString(14) + "?", null, confirmResetCommand,
                                cancelCommand);
                        confirm.setCommandHandler(this);
                    } else if (c == confirmResetCommand) {
                        screenManager.showBusy("");
                        new Thread(new RefreshTask(this)).start();
                    } else if ( c == itemCommand ) {
                        // On the settings menu itemCommand builds the about dialog from the
                        // package icon, the version, the X-PID property and a vendor line.
                        ChoiceScreen aboutScreen = screenManager.createDialog(3);

                        AnimatedSprite icon = new AnimatedSprite(com.zenvilor.micro.dict.ImageCache.getImage(109));
                        icon.getLayout().setMargin(4, 0);
                        icon.getLayout().setBorder(1, 0);
                        icon.getLayout().setPadding(4, 0);
                        icon.setFocusable(false);
                        icon.setForeground(screenManager.getColor(0));
                        icon.setMargins(0x000000, 0x000000);

                        SmileyTextBox version = new SmileyTextBox("Version: " + getVersion());
                        version.setAnchor(2);
                        version.getLayout().setMargin(2, 0);

                        version.setFocusable(false);

                        SmileyTextBox pid = new SmileyTextBox("PID: " + midlet.getAppProperty("X-PID"));
                        pid.setAnchor(2);
                        pid.getLayout().setMargin(2, 0);
                        pid.setFocusable(false);

                        SmileyTextBox copyr = new SmileyTextBox("Vendor: Example Co.");
                        copyr.setAnchor(2);
                        copyr.getLayout().setMargin(2, 0);
                        copyr.setFocusable(false);

                        aboutScreen.appendItem(icon);
                        aboutScreen.appendItem(version);
                        aboutScreen.appendItem(pid);
                        aboutScreen.appendItem(copyr);

                        aboutScreen.addCommand(new Command(getString(57), Command.OK, 0));
                        screenManager.setScreen(aboutScreen);
                    }
                } else if (current == debugMenu) {
                    // A saved debug username replaces the subscriber lookup in fetchSubno() on the
                    // next start.
                    if (c == saveDebugCommand) {
                        settingsStore.putString("debug-username",
                                userNameField.getText());
                        popScreen();
                    } else if (c == resetAllCommand) {
                        // Every listed store is deleted before the app is destroyed; destroy()
                        // then writes the marker store again at its end.
                        clearStores();
                        midlet.destroyApp(true);
                    } else if (c == memCommand) {
                        screenManager.toggleMemoryDisplay();
                    } else if (c == showUriCommand) {
                        // All four lines print the same endpoint, since every service is built
                        // with SERVICE_URL.
                        screenManager.showMessage((String) null,
                                "XLive: " + SERVICE_URL + "\n" +
                                "RSS: " + SERVICE_URL + "\n" +
                                "XLex: " + SERVICE_URL + "\n" +
                                "PIM: " + SERVICE_URL,
                                (Image) null, getString(57), (String) null);
                    }
                }
            }
        }
    }

    /**
     * Default true matches the checkbox default in getSettingsMenu().
     */
    public boolean isHighlightEnabled() {
        return settingsStore.getBoolean("highlight-articles", true);
    }

    public boolean isStub() {
        return false;
    }

    /**
     * Only positive activity ids go to ActionTracker; the log line prints for every item.
     */
    private void trackRssItem(RssItem parent) {
        String site = parent.getTitle();
        int actId = parent.getActId();
        if ( actId > 0 ) {
            ActionTracker.track( actId );
        }
        System.out.println("###["+site+"] ACTID="+actId);
    }

    /**
     * Opens an entry according to its type string: groups and feeds open channel screens, midlet
     * entries launch other apps, theme entries apply or download a theme, several other types push
     * built-in screens, and unknown types open their link. Uncached feeds and themes not yet
     * downloaded finish later through callbacks.
     */
    private void openRssItem(int childIndex, RssItem parent) {
        String site = parent.getTitle();
        System.out.println("RssItem Type : " + parent.getType());
        if ("group".equals(parent.getType())) {
            RssChannel g = parent.getSubChannel();
            // With no child chosen (childIndex below 0) the whole sub channel opens; with a child
            // chosen, the child's type decides.
            if (g != null && childIndex < 0) {
                ChannelScreen channel = createChannelScreen(false);
                channel.showChannel(g);
                pushScreen(channel);
                showChannelScreen(channel);
            } else if (g != null) {
                RssItem child = g.getItems()[childIndex];
                trackRssItem( child );
                // A nested group or feed opens the same sub channel with the child preselected;
                // any other child type recurses with index 0, so the child is handled by its own
                // type.
                if ("group".equals(child.getType()) ||
                        "feed".equals(child.getType()) ){
                    ChannelScreen channel = createChannelScreen(false);
                    channel.showChannel(parent.getSubChannel());
                    channel.selectIndex(childIndex);
                    pushScreen(channel);
                    showChannelScreen(channel);
                } else {
                    openRssItem(0, child);
                }
            } else {
                openUrl(parent.getLink(), null, MODE_DEFAULT);
            }
        } else if ("feed".equals(parent.getType())) {
            // A cached feed opens at once; otherwise it is fetched with the parent as tag, and
            // run() later reopens the group selection or reloads the current entry.
            RssChannel g = rssService.cachedChannel(parent.getLink());
            if (g != null) {
                ChannelScreen channel = createChannelScreen(false);
                channel.showChannel(g);
                if (childIndex >= 0) {
                    channel.selectIndex(childIndex);
                }
                trackRssItem(channel.getSelectedEntry());
                pushScreen(channel);
                showChannelScreen(channel);
            } else {
                // Fetch feed and cache... then show screen
                screenManager.showBusy(getString(34));
                rssService.fetchChannelAsync(parent.getLink(), true, this, parent);
            }
        } else if ("midlet".equals(parent.getType())) {
            try {
                // The guid names the app to launch; four names are recognised, and any other shows
                // message 147. A SecurityException shows message 133, and any other failure shows
                // its class name.
                String midletName = parent.getGuid();
                if ("xmsn.MsnMIDlet".equals( midletName ) ) {
                    RssEnclosure enc = parent.getEnclosure();
                    System.out.println("RssEnclosure url = " + enc.getUrl());
                    openUrl(enc.getUrl(), null, MODE_DEFAULT);
                } else if ("com.evrerio.microedition.MscoMidlet".equals( midletName ) ) {
                    midlet.launchVpon();
                } else if ("com.zenvilor.micro.ptt.PTTMIDlet".equals( midletName ) ) {
                    midlet.launchPTT();
                } else if ("com.music.MusicMIDlet".equals( midletName ) ) {
                    midlet.launchMusicPhone();
                } else {
                    screenManager.showMessage((String) null, getString(147), (Image) null, getString(57), (String) null);
                }
            } catch (SecurityException ex) {
                screenManager.showMessage((String) null,
                        getString(133),
                        (Image) null, getString(57), (String) null);
            } catch (Exception ex) {
                screenManager.showMessage((String) null,
                        "Failed to launch\n" + ex.getClass().getName(),
                        (Image) null, getString(57), (String) null);
            }
        } else if ("theme".equals(parent.getType())) {
            // Preview and download theme
            if (imageCache.getImage(parent.getLink()) != null) {
                // A cached theme image is applied at once; otherwise it downloads with the tag
                // theme and onImageLoaded() applies it.
                applyTheme(parent.getLink());
            } else {
                screenManager.showBusy(getString(107));
                imageCache.loadImage(parent.getLink(), this, "theme");
            }
        } else if ("subscriptions".equals(parent.getType())) {
            // The directory list is pushed before the fetch so it is current when the reply
            // arrives; run() fills it with setItems() or pops it on failure.
            ImageListScreen list =
                    new ImageListScreen(parent.getTitle());
            list.setCommandHandler(this);
            list.addCommand(new Command(getString(4), Command.BACK, 0));
            pushScreen(list);
            screenManager.showBusy(getString(34));
            userService.fetchServiceDirectoryAsync(this, list);
        } else if ("settings".equals(parent.getType())) {
            pushScreen(getSettingsMenu(parent.getTitle()));
        } else if ("pim".equals(parent.getType())) {
            ContactBackupScreen pimView = new ContactBackupScreen();
            pimView.setLabel(parent.getTitle());
            pushScreen(pimView);
            ActionTracker.track(12);
        } else if ("xlex".equals(parent.getType())) {
            // The dictionary screen is built once and reused, so its label is set again on each
            // visit.
            getXlexView().setLabel(parent.getTitle());
            pushScreen(getXlexView());
            ActionTracker.track(15);
            ActionTracker.track(15);
        } else if ("debug".equals(parent.getType())) {
            pushScreen(getDebugMenu());

            // A saved debug username is shown in place of the account, matching what fetchSubno()
            // uses on the next start.
            String username = settingsStore.getString(
                    "debug-username", "");
            if (username.length() > 0) {
                userNameField.setText(username);
            } else {
                userNameField.setText(userService.getConfig().getAccount());
            }

            // Builds a plain text report: both caches as used and maximum bytes, then each store's
            // size. TOTAL adds the sizes, so stores of 1,000 and 500 bytes give 1,500, while the
            // figure after it is the free space reported by the last store that opened.
            StringBuffer cacheInfo = new StringBuffer();
            cacheInfo.append("Cache:\n");
            cacheInfo.append("Image cache: ").
                append(imageCache.getCacheSize()).
                append(" B / ").
                append(imageCache.getMaxCacheSize()).
                append(" B\n");
            cacheInfo.append("RSS cache: ").
                append(rssService.getCacheSize()).
                append(" B / ").
                append(rssService.getMaxCacheSize()).
                append(" B\n");
            cacheInfo.append("RecordStores:\n");
            String[] recordNames =
                    RecordStore.listRecordStores();
            int total = 0;
            int avaliable = 0;
            for (int i = 0; i < recordNames.length; i++) {
                cacheInfo.append(recordNames[i]).append(": ");
                RecordStore rs = null;
                try {
                    // A store that cannot be opened still has its name printed, but no size and no
                    // line break, and adds nothing to the total.
                    rs = RecordStore.openRecordStore(recordNames[i], false);
                    cacheInfo.append(rs.getSize()).append(" B \n");
                    total += rs.getSize();
                    avaliable = rs.getSizeAvailable();
                } catch (Exception ex) { // RMS exceptions
                } finally {
                    if (rs != null) {
                        try {
                            rs.closeRecordStore();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
            cacheInfo.append("TOTAL: ").append(total).
                    append(" B / ").append(avaliable).append(" B");
            cacheInfoItem.setText(cacheInfo.toString());
        } else {
            openUrl(parent.getLink(), null, MODE_DEFAULT);
        }
    }

    /**
     * Disposes the lazily built settings, dictionary and debug screens so their getters rebuild
     * them in the new colours, and saves the URL as the theme setting.
     */
    private void applyTheme(String url) {
        disposeItem(settingsMenu);
        settingsMenu = null;

        disposeItem(xlexView);
        xlexView = null;

        disposeItem(debugMenu);
        debugMenu = null;
        settingsStore.putString("theme", url);
        // Update current coloring
        Image theme = imageCache.getImage(url);
        // Without a cached image the bundled /defaultTheme.png is tried; if that fails as well,
        // the host's theme is reset.
        if (theme == null) {
            try {
                theme = Image.createImage("/defaultTheme.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (theme != null) {
            screenManager.setTheme(theme);
        } else {
            screenManager.resetTheme();
        }

        // Screens already on the navigation stack are refreshed in place, because they are not
        // rebuilt.
        for (int i = 0, cnt = screenStack.size(); i < cnt; i++) {
            ((ItemListScreen) screenStack.elementAt(i)).refreshItems();
        }
        screenManager.setColor(55, 0xffffff);
        screenManager.setColor(39, 0xbcbcbc);
    }

    // ==== Callback and listener methods ====
// <editor-fold defaultstate="collapsed" desc=" Service coordination ">
    public void onResult(Object tag, Object result) {
        // Called from service threads: the tag becomes the event context and the result its data,
        // and nothing touches the UI until run() takes the event on the event thread.
        postEvent(new QueueEvent(2, tag, null, result));
    }

    /**
     * Handles the registerUser reply. An Exception deletes all stores, sets back to exit and
     * leaves only an error dialog. Otherwise the Integer code decides: 10 hands the user config to
     * the other services, resets navigation to a new main channel and fetches the profile; 11
     * clears the name field and shows message 84; 12 clears it and offers requestPasswordCommand.
     * Any other code only hides the busy screen.
     */
    private void handleServiceResult(Object result) {
        screenManager.hideBusy();
        if (result instanceof Exception) {
            clearStores();
            exitOnBack = true;
            screenManager.setScreen(new ItemListScreen(""));
            ChoiceScreen exitItem =
                    screenManager.showDialog(null, getString(33), null, null, backCommand);
            exitItem.setCommandHandler(this);
        } else {
            switch (((Integer) result).intValue()) {
                case 10:
                    // The configs are handed over again because registration ran after
                    // setupStores() first did this.
                    xlexService.setConfig(userService.getConfig());
                    rssService.setConfig(userService.getConfig());
                    pimService.setConfig(userService.getConfig());
                    screenStack.removeAllElements();
                    ChannelScreen channel = createChannelScreen(true);
                    screenManager.setScreen(channel, 16);
                    showChannelScreen(channel);
                    userService.fetchProfileAsync(this, channel);
                    screenManager.showBusy(getString(78));
                    break;
                case 11:
                    userNameItem().setText("");
                    screenManager.showMessage((String) null, getString(84),
                            (Image) null, getString(57), (String) null);
                    break;
                case 12:
                    userNameItem().setText("");

                    ChoiceScreen passwordItem =
                            screenManager.showDialog(null,
                            getString(62) + " " + getString(38), null,
                            requestPasswordCommand,
                            new Command(getString(9),
                                    Command.CANCEL, 0));

                    passwordItem.setCommandHandler(this);
                    break;
            }
        }
    }

    /**
     * Action 0 gives text boxes the theme colour slots 18 and 22, and action 1 the white-on-black
     * colours that styleItem() sets; other item types and actions are ignored.
     */
    public void onItemKey(int action, ListItem item) {
        switch (action) {
            case 0:
                if (item instanceof SmileyTextBox) {
                    item.setForeground(screenManager.getColor(18));
                    item.setBackground(screenManager.getColor(22));
                }
                break;
            case 1:
                if (item instanceof SmileyTextBox) {
                    item.setForeground(0xffffff);
                    item.setBackground(0x000000);
                }
                break;
        }
    }

    public void onItemTransition(Transition t,
            ListItem item) {
        throw new RuntimeException("Not supported yet.");
    }

    public Image getItemImage(ListItem item, int loc) {
        throw new RuntimeException("Not supported yet.");
    }

    /**
     * Completion clears the status image in run(), and progress shows the loading sprite there.
     */
    public void onComplete(Object tag) {
        postEvent(new QueueEvent(0, null, null, null));
    }

    public void onProgress(Object tag, int progress, int total) {
        postEvent(new QueueEvent(1, null, null, null));
    }

    /**
     * Appends to a singly linked FIFO under the object's lock and schedules one run() per event
     * with Display.callSerially(), so each run() call takes exactly one event on the UI thread.
     */
    private synchronized void postEvent(QueueEvent ev) {
        // Ignore event in destroyed state
        if (destroyed) {
            return;
        }
        if (eventQueue == null) {
            eventQueue = ev;
        } else {
            QueueEvent last = eventQueue;
            // The tail is found by walking from the head on each post, so the cost grows with the
            // number of queued events.
            while (last.next != null) {
                last = last.next;
            }
            last.next = ev;
        }
        screenManager.getDisplay().callSerially(this);
    }

    /**
     * Shares the lock with postEvent(), so service threads and the UI thread never see a
     * half-linked queue.
     */
    private synchronized QueueEvent pollEvent() {
        QueueEvent ev = eventQueue;
        if (ev != null) {
            eventQueue = eventQueue.next;
        }

        return ev;
    }

    /**
     * Runs on the UI thread through callSerially. Type 0 is completion, 1 progress, 2 a service
     * result routed by its context, and 3 and 4 are error messages; nothing in this class creates
     * types 3 or 4. Any throwable, including the one for an unknown type, is caught and shown as a
     * message titled with its class name.
     */
    public void run() {
        if (destroyed) {
            return;
        }

        try {
            QueueEvent ev = pollEvent();


            if (ev != null) {
                switch (ev.type) {
                    case 0: // operation complete
                        screenManager.setStatusImage((Image)null);
                        break;
                    case 1: // operation progress
                        screenManager.setStatusSprite(loadingIcon());
                        break;
                    case 2: // service result
                        // The context picks the handler: registerCommand for registration, a
                        // ChannelScreen for profile or subscription channels, an RssItem for feed
                        // fetches, an ImageListScreen for the service directory and a
                        // DictionaryView for lookups; a result with any other context is dropped.
                        if (ev.context == registerCommand) {
                            handleServiceResult(ev.data);
                        } else if (ev.context instanceof ChannelScreen) {
                            screenManager.hideBusy();
                            if (ev.data instanceof Exception) {
                                // A failed channel fetch deletes all stores and sets back to exit,
                                // so the next start begins from scratch.
                                exitOnBack = true;
                                clearStores();

                                ChoiceScreen exitItem =
                                        screenManager.showDialog(null, getString(33),
                                        null, null, backCommand);
                                exitItem.setCommandHandler(this);
                            } else {
                                // Show copyright
                                boolean b = settingsStore.getBoolean("COPYRIGHT_HAS_SHOWEN", false);
                                System.out.println("Copy right has shown : " + b);
                                if (!b && copyrightPending) {
                                    String brand = midlet.getAppProperty("Brand");
                                    if (brand != null && brand.equals("SonyEricsson")) {
                                        screenManager.showMessage((String) null, getString(20) + getString(143), (Image) null, getString(57), (String) null);
                                    } else {
                                        screenManager.showMessage((String) null, getString(143), (Image) null, getString(57), (String) null);
                                    }

                                    // Copyright shown, save the action.
                                    copyrightPending = false;
                                    settingsStore.putBoolean("COPYRIGHT_HAS_SHOWEN", true);
                                }
                                ((ChannelScreen) ev.context).showChannel((RssChannel) ev.data);
                            }
                        } else if (ev.context instanceof RssItem) {
                            screenManager.hideBusy();
                            if (ev.data instanceof Exception) {
                                screenManager.showMessage((String) null,
                                    getString(104),
                                    (Image) null, getString(57), (String) null);
                            } else {
                                // The current screen is taken to be the ChannelScreen the fetch
                                // started from; when a group is selected the open runs again, this
                                // time finding the feed in the cache.
                                ChannelScreen list =
                                        (ChannelScreen) screenManager.getCurrent();
                                if ("group".equals(list.getSelectedEntry().getType())) {
                                    // Redirect to open
                                    openRssItem(list.getSubChannelIndex(), list.getSelectedEntry());
                                } else {
                                    ((ChannelScreen) screenManager.getCurrent()).reloadEntry();
                                }
                            }
                        } else if (ev.context instanceof ImageListScreen) {
                            screenManager.hideBusy();
                            if (ev.data instanceof Exception) {
                                screenManager.showMessage((String) null,
                                    getString(32),
                                    (Image) null, getString(57), (String) null);
                                popScreen();
                            } else {
                                ((ImageListScreen) ev.context).setItems(
                                        (Opml) ev.data);
                            }
                        } else if (ev.context instanceof DictionaryView) {
                            screenManager.hideBusy();
                            if (ev.data instanceof Exception) {
                                // the service's fault: no word matches, as the online dictionary says
                                screenManager.showMessage((String) null,
                                    getString(ev.data instanceof RpcException ? 134 : 32),
                                    (Image) null, getString(57), (String) null);
                            } else {
                                DictionaryView view =
                                        (DictionaryView) ev.context;
                                // The parsed view is shown in its own dialog with okCommand.
                                view.parseDictionary((String) ev.data);
                                ChoiceScreen _choiceScreen = screenManager.createDialog(3);
                                _choiceScreen.appendItem(view);
                                _choiceScreen.addCommand(okCommand);
                                screenManager.setScreen(_choiceScreen);
                            }
                        }
                        break;
                    case 3: // error
                        screenManager.hideBusy();
                        String msg;
                        // Types 3 and 4 show message 109 or 111 when the data is a Throwable, and
                        // message 110 otherwise.
                        if (ev.data instanceof Throwable) {
                            msg = getString(109);
                        } else {
                            msg = getString(110);
                        }
                        screenManager.showMessage(null, msg,
                               null, getString(57), null, true);
                        break;
                    case 4: // service error
                        screenManager.hideBusy();
                        String msgb;
                        if (ev.data instanceof Throwable) {
                            msgb = getString(111);
                        } else {
                            msgb = getString(110);
                        }
                        screenManager.showMessage(null, msgb,
                                null, getString(57), null, true);
                        break;
                    default:
                        throw new RuntimeException("Unknown UI event type: " + ev.type);
                }
            }
        } catch ( Throwable t ){
            t.printStackTrace();
            String title = t.getClass().getName();
            String text = t.getMessage();
            try {
                screenManager.showMessage(title, text, (Image) null, getString(57), (String) null);
            } catch ( Throwable t2 ){

            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Internal navigation methods ">
    /**
     * Pushes the current screen to the stack, and replaces it
     * with the specified screen.
     */
    void pushScreen(ItemListScreen screen) {
        // Transition 16 is used for forward moves, and popScreen() uses 32.
        showScreen(screen, 16);
    }

    /**
     * A null screen is set without pushing, and the first screen is not pushed either because
     * nothing is current yet.
     */
    void showScreen(ItemListScreen screen, int t) {
        ItemListScreen current = screenManager.getCurrent();
        if (current != null && screen != null) {
            screenStack.push(current);
        }

        screenManager.setScreen(screen, t);
    }

    void popScreen() {
        // Does nothing on an empty stack, so the root screen stays visible.
        if (screenManager.getCurrent() == null || screenStack.isEmpty()) {
            return;
        }
        ItemListScreen next = (ItemListScreen) screenStack.pop();
        if (next != null) {
            showScreen(next, 32);
            // showScreen pushed the current screen again; drop it
            screenStack.pop();
        }
    }

    /**
     * Any earlier launcher thread is interrupted first; PlatformLauncher gets the request, name
     * and mode.
     */
    void openUrl(String request, String name, int mode) {
        stopWorker();

        workerThread = new Thread(new PlatformLauncher(this,
                request, name, mode));
        workerThread.start();
    }

    private void stopWorker() {
        if (workerThread != null) {
            if (workerThread.isAlive()) {
                workerThread.interrupt();
            }
            workerThread = null;
        }
    }
    // </editor-fold>

    private String fetchSubno() throws IOException {
        // A saved debug username replaces the network lookup entirely.
        String debugUser = settingsStore.getString(
                "debug-username", "");
        if ( debugUser.length() > 0 ) {
            return debugUser;
        }
        HttpConnection http = null;
        DataInputStream dis = null;
        try {
            http = (HttpConnection) Connector.open("http://auth.example:80/membersvc/AuthCS?serviceId=SERVICE_ID");
            http.setRequestMethod(HttpConnection.GET);

            switch (http.getResponseCode()) {
                case HttpConnection.HTTP_OK:
                    dis = http.openDataInputStream();

                    // Each byte becomes one char, so only single-byte text comes out as sent.
                    int i = dis.read();
                    StringBuffer content = new StringBuffer();
                    while (i != -1) {
                        content.append((char) i);
                        i = dis.read();
                    }
                    String xml = content.toString();
                    String openTag = "<subno>";
                    String closeTag = "</subno>";
                    // The text between the first <subno> and </subno> is taken and cut to 10
                    // chars, so "123456789012" yields "1234567890". A missing tag throws
                    // IOException, which initialize() shows as message 33.
                    int bpos = xml.indexOf(openTag);
                    int epos = xml.indexOf(closeTag);
                    if (bpos == -1 || epos == -1) {
                        throw new IOException("invalid subnum format");
                    }
                    String subnum =
                            xml.substring(bpos + openTag.length(), epos);
                    // Keep at most 10 characters
                    if (subnum.length() > 10) {
                        subnum = subnum.substring(0, 10);
                    }
                    return subnum;
                default:
                    // Any status other than 200 throws an IOException with the server's response
                    // message.
                    throw new IOException(http.getResponseMessage());
            }
        } finally {
            if (http != null) {
                try {
                    http.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs three application properties and sends them as request headers. The result comes from
     * a custom response header, or from the body read byte by byte when that header is absent;
     * initialize() treats a result starting with http as an update link.
     */
    private String checkUpdate() throws IOException {
        HttpConnection http = null;
        DataInputStream dis = null;
        String version = midlet.getAppProperty("MIDlet-Version");
        String xpid = midlet.getAppProperty("X-PID");
        String language = midlet.getAppProperty("X-Language");
        String url = null;
        // A missing property throws RuntimeException, which initialize() reports through its
        // generic Alert.
        if (xpid == null || version == null || language == null) {
            throw new RuntimeException("Req. app prop. not found");
        }

        try {
            http = (HttpConnection) Connector.open("http://service.example:80/apc/servlet/CheckUpdate");
            http.setRequestMethod(HttpConnection.GET);

            http.setRequestProperty("X-Version", version);
            http.setRequestProperty("X-PID", xpid);
            http.setRequestProperty("X-Language", language);

            switch (http.getResponseCode()) {
                case HttpConnection.HTTP_OK:
                    url = http.getHeaderField("ZenviLor_Result");
                    if (url == null) {
                        dis = http.openDataInputStream();

                        int i = dis.read();
                        StringBuffer content = new StringBuffer();
                        while (i != -1) {
                            content.append((char) i);
                            i = dis.read();
                        }
                        url = content.toString();
                    }
                    break;
                default:
                    throw new IOException(http.getResponseMessage());
            }
        } finally {
            if (http != null) {
                try {
                    http.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return url;
    }

    // ==== Public API ====
    public String getString(int message) {
        return resourceManager.getString(message);
    }
    
    private String getVersion() {
        return midlet.getAppProperty("MIDlet-Version");
    }
    
    private String getPlatform() {
        return System.getProperty("microedition.platform");
    }

    /**
     * Language -1 means no saved choice and uses the platform locale; a saved index picks from the
     * bundle's supported locales and falls back to the platform locale when out of range.
     */
    private String getLocale() {
        int v = settingsStore.getInt("language", -1);
        if (v == -1) {
            return System.getProperty("microedition.locale");
        } else {
            String[] locales =
                    ResourceManager.getSupportedLocales("Messages");
            try {
                return locales[v];
            } catch (IndexOutOfBoundsException ex) {
                return System.getProperty("microedition.locale");
            }
        }
    }

    private ChannelScreen createChannelScreen(boolean mainChannel) {
        ChannelScreen channel = new ChannelScreen(mainChannel);
        channel.setCommandHandler(this);
        return channel;
    }

    /**
     * The root channel gets backCommand and deeper channels get okCommand, which pops one level.
     */
    private void showChannelScreen(ChannelScreen channel) {
        if (screenStack.size() == 0) {
            channel.addCommand(backCommand);
        } else {
            channel.addCommand(okCommand);
        }
        channel.refresh();
    }

    /**
     * Registration menu holding the header box and the username field; its register command starts
     * registerUser.
     */
    private ItemListScreen getMainMenu() {
        if (mainMenu == null) {
            mainMenu = new ItemListScreen(getString(79),
                    new ListItem[]{
                        userNameItemB(), userNameItem()});
            mainMenu.setAnchor(1);
            mainMenu.setCommandHandler(this);
            mainMenu.addCommand(backCommand);
            mainMenu.addCommand(registerCommand);
        }
        return mainMenu;
    }

    private SearchScreen getXlexView() {
        if (xlexView == null) {
            xlexView = new SearchScreen();
        }
        return xlexView;
    }

    private InfoScreen buildInfoScreen(String url) {
        return buildLinkList(url, getString(116), 3, 50, getString(114));
    }

    private InfoScreen buildInfoScreenB(String url) {
        return buildLinkList(url, getString(117), 1, 50, getString(115));
    }

    /**
     * Builds the SMS or mail form: an editable box prefilled with link text, then a free text box
     * with the given input mode and width. The first box uses message 108 with %1 replaced when
     * message and URL together are under 200 chars, the bare URL when only the URL is, and null
     * otherwise. A 20-char template with a 150-char URL gives 170, so the template is used; a
     * 190-char URL is used bare; a 250-char URL gives null.
     */
    private InfoScreen buildLinkList(String url, String item,
                                            int constraints, int maxSize, String label) {
        InfoScreen result = new InfoScreen(label);

        SmileyTextBox title;
        if (getString(108).length() + url.length() < 200) {
            title = new SmileyTextBox(replaceAll(
                    getString(108), "%1", url));
        } else if (url.length() < 200) {
            title = new SmileyTextBox(url);
        } else {
            return null;
        }
        title.setWidth(200);
        title.setEditable(true);
        title.addCommand(null);
        title.getLayout().setMargin(5, 0);
        title.getLayout().setBorder(2, 0);
        title.getLayout().setPadding(2, 0);
        result.appendItem(title);

        SmileyTextBox text = new SmileyTextBox();

        text.setInputMode(constraints);
        text.setWidth(maxSize);
        text.setEditable(true);
        text.addCommand(null);
        text.getLayout().setMargin(5, 0);
        text.getLayout().setBorder(2, 0);
        text.getLayout().setPadding(2, 0);
        text.setLabel(item);


        result.appendItem(text);

        result.setCommandHandler(this);
        result.addItem(sendCommand, null);
        result.addItem(editCommand, null);
        result.addCommand(okCommand);

        result.setAnchor(0);

        return result;
    }

    /**
     * Built once and shared by the registration menu and the register command, which reads its
     * text.
     */
    private SmileyTextBox userNameItem() {
        if (userNameItem == null) {
            userNameItem = new SmileyTextBox();
            userNameItem.setInputMode(65536);
            userNameItem.setWidth(50);
            userNameItem.setEditable(true);
            userNameItem.setLabel(getString(61));
            userNameItem.addCommand(new Command(getString(26), Command.ITEM, 0));
            userNameItem.getLayout().setMargin(5, 0);
            userNameItem.getLayout().setBorder(2, 0);
            userNameItem.getLayout().setPadding(2, 0);
        }
        return userNameItem;
    }

    private SmileyTextBox userNameItemB() {
        if (headerItem == null) {
            headerItem = new SmileyTextBox();
            headerItem.getLayout().setMargin(2, 0);
            headerItem.getLayout().setBorder(2, 0);
            headerItem.getLayout().setPadding(2, 0);
            headerItem.setBackground(0);
            headerItem.setForeground(0xffffff);
            headerItem.setMargins(0x000000, 0xffffff);
            headerItem.setFont(Font.getFont(screenManager.getFontFace(0),
                    screenManager.getFontStyle(0),
                    screenManager.getFontSize(8)));
        }
        return headerItem;
    }

    private AnimatedSprite loadingIcon() {
        if (loadingIcon == null) {
            loadingIcon = new AnimatedSprite(com.zenvilor.micro.dict.ImageCache.getImage(104), 16, 16);
            loadingIcon.setDelayAndRepeat(100, -1);
        }
        return loadingIcon;
    }

    /**
     * Built once per theme, since applyTheme() discards it. onCommand() reads item 0 as the update
     * interval list and item 1 as the highlight checkbox on okCommand, so the item order must stay
     * as it is.
     */
    private ItemListScreen getSettingsMenu(String title) {
        if (settingsMenu == null) {
            ChoiceList rssUpdate = new 
                    ChoiceList(Choice.EXCLUSIVE,
                        new String[]{ getString(118),
                        getString(119),
                        getString(120),
                        getString(121) }, null);
            rssUpdate.setLabel(getString(122));
            rssUpdate.getLayout().setPadding(0, 0);
            rssUpdate.getLayout().setBorder(0, 0);
            rssUpdate.getLayout().setMargin(4, 0);
            rssUpdate.setSelectedIndex(settingsStore.getInt(
                    "rss-update", 1), true);

            ChoiceList highlight = new 
                    ChoiceList(Choice.MULTIPLE,
                        new String[]{ getString(123) }, null);

            highlight.getLayout().setPadding(0, 0);
            highlight.getLayout().setBorder(0, 0);
            highlight.getLayout().setMargin(4, 0);
            highlight.setSelectedIndex(0, settingsStore.getBoolean(
                        "highlight-articles", true));

            SmileyTextBox reset = new SmileyTextBox(getString(14));
            styleItem(reset);
            reset.addCommand(resetSettingsCommand);
            reset.setCommandHandler(this);

            SmileyTextBox help = new SmileyTextBox(getString(0));
            styleItem(help);
            help.addCommand(itemCommand);
            help.setCommandHandler(this);

            settingsMenu = new 
                    ItemListScreen(title,
                                   new ListItem[]{
                rssUpdate,  highlight, reset, help});
            settingsMenu.addCommand(okCommand);
            settingsMenu.setCommandHandler(this);
            settingsMenu.setAnchor(0);
        }
        return settingsMenu;
    }

    /**
     * Built once per theme; it creates userNameField and cacheInfoItem, which openRssItem() fills
     * each time the debug entry opens.
     */
    private ItemListScreen getDebugMenu() {
        if (debugMenu == null) {
            userNameField = new SmileyTextBox(userService.getConfig().getAccount());
            userNameField.setLabel("User name");
            userNameField.setEditable(true);
            userNameField.getLayout().setMargin(2, 0);
            userNameField.getLayout().setPadding(2, 0);
            userNameField.getLayout().setBorder(2, 0);
            userNameField.addCommand(new Command("Edit", Command.ITEM, 0));

            cacheInfoItem = new SmileyTextBox("<Cache info>");
            cacheInfoItem.getLayout().setMargin(2, 0);
            cacheInfoItem.getLayout().setPadding(2, 0);
            cacheInfoItem.getLayout().setBorder(2, 0);
            cacheInfoItem.setBackground(0);
            cacheInfoItem.setForeground(0xffffff);
            cacheInfoItem.setMargins(0x000000, 0x000000);
            cacheInfoItem.setLabel("Memory:");

            SmileyTextBox reset = new SmileyTextBox("Reset client");
            styleItem(reset);
            reset.setCommandHandler(this);

            SmileyTextBox mem = new SmileyTextBox("Toggle memory display");
            styleItem(mem);
            mem.addCommand(memCommand);
            mem.setCommandHandler(this);

            SmileyTextBox serviceUri = new SmileyTextBox("Show service URI");
            styleItem(serviceUri);
            serviceUri.addCommand(showUriCommand);
            serviceUri.setCommandHandler(this);
            
            debugMenu = new 
                    ItemListScreen("Debug menu",
                                   new ListItem[]{
                cacheInfoItem, userNameField, reset, mem, serviceUri });
            debugMenu.addCommand(okCommand);
            debugMenu.addCommand(saveDebugCommand);
            debugMenu.setCommandHandler(this);
        }
        return debugMenu;
    }

    /**
     * Handles only String tags: a successful load tagged theme applies that theme, and a failed
     * load shows message 32.
     */
    public void onImageLoaded(Image image, String location, Object tag,
        Exception ex) {
        screenManager.hideBusy();
        if (tag instanceof String) {
            if (ex == null && image!=null ) {
                if ("theme".equals((String) tag)) {
                    applyTheme(location);
                }
            } else {
                screenManager.showMessage((String) null,
                    getString(32),
                    (Image) null, getString(57), (String) null);
            }
        }
    }

    /**
     * Deletes every store named in recordStoreNames, skipping missing ones, and drops the four
     * service references; the settings and image cache objects in memory are kept.
     */
    private void clearStores() {
        for (int i = 0, max = recordStoreNames.length;
                i < max; i++) {
            try {
                RecordStore.deleteRecordStore(recordStoreNames[i]);
            } catch (Exception ex) {
            }
        }
        userService = null;
        rssService = null;
        xlexService = null;
        pimService = null;
    }

    /**
     * Replaces each non-overlapping match from left to right. For replaceAll("a%1b%1", "%1", "X")
     * it finds index 1, appends "a" and "X", moves last to 3, finds index 4, appends "b" and "X",
     * then appends the empty tail, giving "aXbX".
     */
    public static String replaceAll(String orig,
            String matching, String replace) {
        int last = 0;
        int i = orig.indexOf(matching);
        int size = matching.length();
        StringBuffer buffer = new StringBuffer(
                orig.length());
        for (; i != -1;
                i = orig.indexOf(matching, size == 0 ? last + 1 : last)) {
            buffer.append(orig.substring(last, i));
            buffer.append(replace);
            last = i + size;
        }
        buffer.append(orig.substring(last));
        return buffer.toString();
    }

// <editor-fold defaultstate="collapsed" desc=" Accessors ">
    public UserService getUserService() {
        return userService;
    }

    public LexService getXlexService() {
        return xlexService;
    }

    public PimService getPimService() {
        return pimService;
    }

    public RssService getRssService() {
        return rssService;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * Gives the action rows one look, attaches itemCommand and registers this controller as item
     * listener, so onItemKey() recolours these rows.
     */
    private void styleItem(SmileyTextBox item) {
        item.getLayout().setMargin(5, 0);
        item.getLayout().setPadding(4, 0);
        item.getLayout().setBorder(2, 0);
        item.setAnchor(2);
        item.setForeground(0xffffff);
        item.setBackground(0x000000);
        item.setMargins(0x000000, 0x000000);
        item.addCommand(itemCommand);
        item.setItemListener(this);
    }
    // </editor-fold>

    static LauncherMIDlet getMidlet() {
        // These package-level accessors let helper classes in this package reach the controller's
        // private state and its event queue.
        return midlet;
    }

    static AppHost getScreenManager(MainController controller) {
        return controller.screenManager;
    }

    /**
     * Posts through the same synchronized queue, so helper threads get the same UI-thread delivery
     * as service callbacks.
     */
    static void postEvent(MainController controller, QueueEvent event) {
        controller.postEvent(event);
    }

    static ImageCache getImageCacheOf(MainController controller) {
        return controller.imageCache;
    }

    static RssService getRssServiceOf(MainController controller) {
        return controller.rssService;
    }
    
}
