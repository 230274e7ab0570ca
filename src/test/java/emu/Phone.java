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

import stub.server.MCoolServer;

/** Starts a MIDlet of the suite in MicroEmulator without a window and works its screens as a user would. */
public final class Phone {
    private static final long WAIT = 20000;
    public final MIDlet midlet;

    private Phone(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** Starts the MIDlet class through MicroEmulator's headless set-up, loaded by the test's own class loader
     *  (options such as "--propertiesjad", file may stand before the class). */
    public static Phone start(String... midletClass) {
        String[] args = new String[midletClass.length + 2];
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
            MCoolServer server = MCoolServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            return server;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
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
            if (current() != from && current() != null) {
                return current();
            }
            sleep(20);
        }
        throw new AssertionError("screen did not change from " + from);
    }

    /** Fires the command with this label on the current screen, as its soft key would. */
    public void command(String label) {
        Displayable d = current();
        Vector commands = (Vector) call(d, Displayable.class, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                ((CommandListener) call(d, Displayable.class, "getCommandListener")).commandAction(c, d);
                return;
            }
        }
        throw new AssertionError("no command '" + label + "' on " + d);
    }

    public boolean hasCommand(String label) {
        Vector commands = (Vector) call(current(), Displayable.class, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    /** Presses and releases a key on the current screen, then paints it if it is still shown. */
    public void key(int keyCode) {
        Displayable d = current();
        try {
            find(d.getClass(), "keyPressed", int.class).invoke(d, new Object[] {Integer.valueOf(keyCode)});
            find(d.getClass(), "keyReleased", int.class).invoke(d, new Object[] {Integer.valueOf(keyCode)});
            if (current() == d) {
                paint();
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            // as the emulator's event thread does, the key handler's exception is logged and the phone goes on
            e.getCause().printStackTrace();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Paints the current canvas into an off-screen image on the event thread (the headless device shows nothing). */
    public Image paint() {
        final Displayable d = current();
        final Image image = Image.createImage(d.getWidth(), d.getHeight());
        if (d instanceof Canvas) {
            final Method paint = find(d.getClass(), "paint", Graphics.class);
            final boolean[] done = new boolean[1];
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    try {
                        paint.invoke(d, new Object[] {image.getGraphics()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            });
            synchronized (done) {
                long end = System.currentTimeMillis() + WAIT;
                while (!done[0] && System.currentTimeMillis() < end) {
                    try {
                        done.wait(100);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return image;
    }

    private static Method find(Class c, String name, Class arg) {
        for (; c != null; c = c.getSuperclass()) {
            try {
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
