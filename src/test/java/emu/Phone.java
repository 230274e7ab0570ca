package emu;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.zenvilor.micro.dict.ChannelScreen;
import com.zenvilor.micro.ui.AppHost;

import stub.server.MCoolServer;

/** Starts a MIDlet of the suite in MicroEmulator without a window and works its screens as a user would. */
public final class Phone {
    /**
     * Every wait gives up after 20 s with an assertion, so a stuck screen fails instead of
     * hanging.
     */
    private static final long WAIT = 20000;
    public final MIDlet midlet;

    private Phone(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** Starts the MIDlet class through MicroEmulator's headless set-up, loaded by the test's own class loader
     *  (options such as "--propertiesjad", file may stand before the class). */
    public static Phone start(String... midletClass) {
        String[] args = new String[midletClass.length + 2];
        // The system class loader lets the test and the MIDlet share classes, so casts, instanceof
        // checks and statics work across them.
        args[0] = "--appclassloader";
        args[1] = "system";
        System.arraycopy(midletClass, 0, args, 2, midletClass.length);
        Headless.main(args);
        return new Phone(MIDletBridge.getCurrentMIDlet());
    }

    /** Starts mCool2's LauncherMIDlet with the JAD properties the portal reads (the suite's JAD is made after the tests). */
    public static Phone startLauncher() {
        try {
            java.io.File jad = java.io.File.createTempFile("mcool2", ".jad");
            // Each call writes a new file, so remove it when the JVM exits.
            jad.deleteOnExit();
            java.nio.file.Files.write(jad.toPath(), ("MIDlet-Version: 2.0.0\nX-PID: MCOOL2\nX-Language: zh_TW\n"
                    + "Brand: SonyEricsson\nSMS-Port: 16001\n").getBytes("UTF-8"));
            return start("--propertiesjad", jad.getPath(), "com.zenvilor.micro.mcool.LauncherMIDlet");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the local server (stubs/server) in this JVM on a free port, as the emulator's HTTP proxy. */
    public static MCoolServer server() {
        try {
            // Port 0 lets the system pick a free port.
            MCoolServer server = MCoolServer.start(0);
            // The proxy properties are JVM-wide, so they must be set before the MIDlet opens its
            // first connection.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            return server;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for mCool2's home: the launcher's start-up thread done and its notice closed. */
    public AppHost portalHome() {
        AppHost host = waitFor(AppHost.class);
        long end = System.currentTimeMillis() + WAIT;
        // Home is ready only when its open command shows and the launch thread has ended; any
        // notice met meanwhile is closed with 確定.
        while (!hasCommand("開啟") || ((Thread) field(midlet, "launchThread")).isAlive()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no portal home; current: " + current());
            }
            if (hasCommand("確定")) {
                command("確定");
            }
            sleep(20);
        }
        return host;
    }

    /** On mCool2's home, moves the focus to the item of 熱門服務 at index with the keys, as a user does, and opens it. */
    public void openPortalItem(int index) {
        AppHost host = portalHome();
        ChannelScreen home = (ChannelScreen) host.getCurrent();
        // At most 10 presses, each stepping toward the index from the side the focus is on.
        for (int i = 0; i < 10 && home.getSubChannelIndex() != index; i++) {
            key(host.getKeyCode(home.getSubChannelIndex() < index ? Canvas.DOWN : Canvas.UP));
        }
        // The index alone is not enough: the focus must also be on that list.
        if (!home.isSubChannelFocused() || home.getSubChannelIndex() != index) {
            throw new AssertionError("item " + index + " of 熱門服務 not focused: " + home.getSubChannelIndex());
        }
        key(host.getKeyCode(Canvas.FIRE));
    }

    /** The value of an object's field, declared in its class or a superclass. */
    public static Object field(Object o, String name) {
        try {
            // getDeclaredFields sees one class only, so walk up; the first match wins, so a
            // subclass field hides a same-named one above it.
            for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        return f.get(o);
                    }
                }
            }
            throw new AssertionError("no field " + name);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The toolkit's canvas of the app now running is the phone's screen (not the one of its run before). */
    public boolean showsToolkit() {
        com.ui.kit.AppContext app = com.ui.kit.AppContext.getInstance();
        // Identity, not type: the canvas of an earlier run must not count.
        return app != null && current() == field(app, "canvas");
    }

    public Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the current screen is of the given type, paints it as the phone would, and returns it. */
    public <T> T waitFor(Class<T> type) {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (type.isInstance(d)) {
                // Paint before returning so layout and item positions are set as on a phone.
                paint();
                return type.cast(d);
            }
            sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown; current: " + current());
    }

    /** Waits until the screen differs from the given one and returns it. */
    public Displayable waitChange(Displayable from) {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            // Between screens current() may be null, which is not a change.
            if (current() != from && current() != null) {
                return current();
            }
            sleep(20);
        }
        throw new AssertionError("screen did not change from " + from);
    }

    /** Fires the command with this label on the current screen, on the event thread as its soft key would. */
    public void command(final String label) {
        onEventThread(new Runnable() {
            public void run() {
                Displayable d = current();
                // MIDP's Displayable has no public getter for its commands or its listener, so
                // these are called by reflection.
                Vector commands = (Vector) call(d, Displayable.class, "getCommands");
                for (int i = 0; i < commands.size(); i++) {
                    Command c = (Command) commands.elementAt(i);
                    // The first command with the label wins.
                    if (c.getLabel().equals(label)) {
                        ((CommandListener) call(d, Displayable.class, "getCommandListener")).commandAction(c, d);
                        return;
                    }
                }
                throw new AssertionError("no command '" + label + "' on " + d);
            }
        });
    }

    public boolean hasCommand(String label) {
        Vector commands = (Vector) call(current(), Displayable.class, "getCommands");
        synchronized (commands) { // the event thread may be changing them
            for (int i = 0; i < commands.size(); i++) {
                if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses and releases a key on the current screen on the event thread, as the phone does, then paints it if it
     *  is still shown. */
    public void key(final int keyCode) {
        final Displayable d = current();
        // Press and release are separate event-thread tasks, as on a real keypad.
        for (final String handler : new String[] {"keyPressed", "keyReleased"}) {
            onEventThread(new Runnable() {
                public void run() {
                    try {
                        find(d.getClass(), handler, int.class).invoke(d, new Object[] {Integer.valueOf(keyCode)});
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // as the emulator's event thread does, the key handler's exception is logged and the phone goes on
                        e.getCause().printStackTrace();
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            });
        }
        // The key may have switched screens; paint only the one that is still shown.
        if (current() == d) {
            paint();
        }
    }

    /** Paints the current canvas into an off-screen image on the event thread (the headless device shows nothing). */
    public Image paint() {
        final Displayable d = current();
        // The image has the screen's size; a screen that is not a Canvas gives a blank image.
        final Image image = Image.createImage(d.getWidth(), d.getHeight());
        if (d instanceof Canvas) {
            final Method paint = find(d.getClass(), "paint", Graphics.class);
            onEventThread(new Runnable() {
                public void run() {
                    try {
                        paint.invoke(d, new Object[] {image.getGraphics()});
                    } catch (Exception e) {
                        // As with keys, a paint failure is logged and the phone goes on.
                        e.printStackTrace();
                    }
                }
            });
        }
        return image;
    }

    /** Runs r on the emulator's event thread and waits for it and for what it queued there (the portal's commands). */
    public void onEventThread(Runnable r) {
        serially(r);
        if (MIDletBridge.getMIDletContext(midlet) != null) { // not when r ended the MIDlet
            // Serial calls run in order, so this empty task ending means what r queued before it
            // has run too.
            serially(new Runnable() {
                public void run() {
                }
            });
        }
    }

    private void serially(final Runnable r) {
        // Arrays let the anonymous task hand back its outcome.
        final Throwable[] failed = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failed[0] = t;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + WAIT;
            // Short waits recheck both the flag and the deadline.
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (!done[0]) {
            throw new AssertionError("the event thread did not run " + r);
        }
        // An assertion from r is rethrown as it is, keeping its message; anything else is wrapped.
        if (failed[0] instanceof AssertionError) {
            throw (AssertionError) failed[0];
        } else if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
    }

    private static Method find(Class c, String name, Class arg) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                // The parameter type must match exactly: int for keys, Graphics for paint.
                Method m = c.getDeclaredMethod(name, new Class[] {arg});
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no " + name);
    }

    private static Object call(Object target, Class owner, String name) {
        try {
            // Only the owner class is searched, not its superclasses.
            Method m = owner.getDeclaredMethod(name, new Class[0]);
            m.setAccessible(true);
            return m.invoke(target, new Object[0]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
