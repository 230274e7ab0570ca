/* A stand-in for the LWUIT toolkit, written from its callers: AppContext is the toolkit's Display.
 * init(midlet) puts a full-screen lcdui Canvas on the MIDlet's display and starts the toolkit's own
 * event thread; init(null) starts nothing and leaves a running toolkit as it is. That thread takes the
 * keys, ticks animations (every 100 ms), plays transitions and paints the current form into a buffer
 * the Canvas shows. A modal dialog shown on that thread runs a nested loop; from another thread it
 * just waits. */
package com.ui.kit;

import com.app.transition.AbstractEffect;
import com.app.transition.Effect;
import com.ui.kit.theme.ThemeManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public final class AppContext implements Runnable {
    private static AppContext instance;
    private final Object midlet;
    private final Display display;
    private final Screen canvas = new Screen();
    private final Object lock = new Object();
    private final Vector events = new Vector();
    private final Thread edt;
    private volatile UiForm current;
    /** false while a screen other than the toolkit's own (its canvas, its text box) has the display */
    private volatile boolean onScreen;
    private AbstractEffect pending;
    private UiForm pendingFrom;
    private boolean dirty = true;
    private long lastTick;
    /** the image the Canvas shows, and the one being drawn */
    private volatile Image buffer;
    private Image back;
    boolean softkeyMode;

    private AppContext(MIDlet midlet) {
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        canvas.setFullScreenMode(true);
        edt = new Thread(this);
    }

    /** Starts the toolkit on the MIDlet's display; null starts nothing. */
    public static void init(Object midlet) {
        AppContext old = instance;
        if (midlet == null || old != null && old.midlet == midlet) {
            return;
        }
        instance = new AppContext((MIDlet) midlet);
        // started once published: its loop runs while it is the instance
        instance.edt.start();
        if (old != null) {
            synchronized (old.lock) {
                old.lock.notifyAll();
            }
        }
    }

    public static AppContext getInstance() {
        return instance;
    }

    /** The form (or dialog) on the screen; none while another screen (the portal) has the display. */
    public UiForm getCurrent() {
        return onScreen ? current : null;
    }

    /** UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, else 0. */
    public int getGameAction(int keyCode) {
        return gameAction(keyCode);
    }

    static int gameAction(int keyCode) {
        AppContext ctx = instance;
        if (ctx == null || keyCode == UiForm.SOFT_LEFT || keyCode == UiForm.SOFT_RIGHT) {
            return 0;
        }
        try {
            return ctx.canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** In soft-key mode a form's third command goes on FIRE. */
    public void setSoftkeyMode(boolean on) {
        softkeyMode = on;
    }

    /** The stand-in keeps full-size textures. */
    public boolean isLowMemory() {
        return false;
    }

    static int screenWidth() {
        return instance == null ? 240 : instance.canvas.getWidth();
    }

    static int screenHeight() {
        return instance == null ? 320 : instance.canvas.getHeight();
    }

    static void repaintLater() {
        AppContext ctx = instance;
        if (ctx != null) {
            synchronized (ctx.lock) {
                ctx.dirty = true;
                ctx.lock.notifyAll();
            }
        }
    }

    void showForm(UiForm f) {
        UiForm old = current;
        if (!(f instanceof LayeredSprite)) {
            int w = screenWidth();
            int h = screenHeight();
            if (f.width != w || f.height != h) {
                f.setBounds(0, 0, w, h);
                f.sizeChanged(w, h);
            }
        }
        f.prepare();
        AbstractEffect t = f.transitionIn != null ? f.transitionIn : old != null ? old.transitionOut : null;
        synchronized (lock) {
            if (f instanceof LayeredSprite) {
                // a dialog is drawn over, and closes back to, whatever is up when it is put up
                ((LayeredSprite) f).previous = current == f ? null : current;
            }
            onScreen = true;
            current = f;
            if (t != null && old != null && old != f) {
                pending = t.copy();
                pendingFrom = old;
            }
            dirty = true;
            lock.notifyAll();
        }
        if (display.getCurrent() != canvas) {
            display.setCurrent(canvas);
        }
    }

    void waitFor(LayeredSprite d) {
        if (Thread.currentThread() == edt) {
            while (d.showing && instance == this) {
                step();
            }
            return;
        }
        synchronized (lock) {
            while (d.showing && instance == this) {
                try {
                    lock.wait(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    void closeDialog(LayeredSprite d) {
        synchronized (lock) {
            if (current == d) {
                current = d.previous;
            } else {
                for (UiForm f = current; f instanceof LayeredSprite; f = ((LayeredSprite) f).previous) {
                    if (((LayeredSprite) f).previous == d) {
                        ((LayeredSprite) f).previous = d.previous;
                    }
                }
            }
            dirty = true;
            lock.notifyAll();
        }
    }

    /** Edits the text in an lcdui TextBox; OK puts it back. */
    void edit(final TextPanel field) {
        ThemeManager tm = ThemeManager.getInstance();
        final TextBox box = new TextBox("", field.getText(), Math.max(256, field.getText().length()), field.constraint);
        final Command ok = new Command(tm.localize("OK", "OK"), Command.OK, 1);
        box.addCommand(ok);
        box.addCommand(new Command(tm.localize("Cancel", "Cancel"), Command.CANCEL, 2));
        box.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                if (c == ok) {
                    field.setText(box.getString());
                }
                display.setCurrent(canvas);
                repaintLater();
            }
        });
        display.setCurrent(box);
    }

    private void post(int kind, int code) {
        synchronized (lock) {
            events.addElement(new int[] {kind, code});
            lock.notifyAll();
        }
    }

    public void run() {
        while (instance == this) {
            step();
        }
    }

    private void step() {
        int[] ev = null;
        AbstractEffect t;
        UiForm from;
        synchronized (lock) {
            long wait = 100 - (System.currentTimeMillis() - lastTick);
            if (events.isEmpty() && pending == null && !(dirty && canvas.isShown()) && wait > 0) {
                try {
                    lock.wait(wait);
                } catch (InterruptedException e) {
                }
            }
            if (!events.isEmpty()) {
                ev = (int[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            t = pending;
            from = pendingFrom;
            pending = null;
            pendingFrom = null;
        }
        UiForm f = current;
        try {
            if (t != null && f != null) {
                play(t, from, f);
            }
            if (ev != null && f != null) {
                // a form takes keys laid out, its focus given, as when it shows, painted yet or not
                f.layoutNow();
                if (ev[0] == 0) {
                    f.keyPressed(ev[1]);
                } else if (ev[0] == 1) {
                    f.keyReleased(ev[1]);
                } else if (!(f instanceof LayeredSprite)) {
                    f.setBounds(0, 0, screenWidth(), screenHeight());
                    f.sizeChanged(screenWidth(), screenHeight());
                }
            }
            long now = System.currentTimeMillis();
            if (now - lastTick >= 100) {
                lastTick = now;
                if (f != null && animate(f)) {
                    dirty = true;
                }
                if (f instanceof LayeredSprite) {
                    ((LayeredSprite) f).checkTimeout(now);
                }
            }
            if (dirty && canvas.isShown()) {
                dirty = false;
                render(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean animate(UiForm f) {
        boolean changed = f.update();
        Vector all = new Vector();
        f.walk(all);
        for (int i = 0; i < all.size(); i++) {
            changed |= ((Widget) all.elementAt(i)).update();
        }
        for (int i = 0; i < f.animations.size(); i++) {
            changed |= ((Effect) f.animations.elementAt(i)).update();
        }
        return changed;
    }

    private void play(AbstractEffect t, UiForm from, UiForm to) {
        from.layoutNow();
        to.layoutNow();
        t.setSources(from, to);
        t.start();
        while (instance == this && t.update()) {
            render(t);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
            }
        }
        t.reset();
        dirty = true;
    }

    private void render(AbstractEffect t) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        if (back == null || back.getWidth() != w || back.getHeight() != h) {
            back = Image.createImage(w, h);
        }
        Graphics gg = back.getGraphics();
        gg.setColor(0xffffff);
        gg.fillRect(0, 0, w, h);
        Canvas2 g = new Canvas2(gg);
        if (t != null) {
            t.draw(g);
        } else if (current != null) {
            paintForm(g, current);
        }
        Image shown = buffer;
        buffer = back;
        back = shown;
        canvas.repaint();
    }

    private static void paintForm(Canvas2 g, UiForm f) {
        if (f instanceof LayeredSprite && ((LayeredSprite) f).previous != null) {
            paintForm(g, ((LayeredSprite) f).previous);
        }
        f.layoutNow();
        f.draw(g);
    }

    /** The lcdui Canvas the toolkit draws on. */
    private final class Screen extends Canvas {
        protected void paint(Graphics g) {
            if (buffer != null) {
                g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        private int pressed;

        protected void keyPressed(int keyCode) {
            pressed = keyCode;
            post(0, keyCode);
        }

        /** A release whose press went to another screen (a TextBox's OK) is no key of the toolkit's. */
        protected void keyReleased(int keyCode) {
            if (pressed == keyCode) {
                pressed = 0;
                post(1, keyCode);
            }
        }

        protected void sizeChanged(int w, int h) {
            post(2, 0);
        }

        protected void showNotify() {
            onScreen = true;
            repaintLater();
        }

        /** Runs once the display has its next screen. */
        protected void hideNotify() {
            Displayable next = display.getCurrent();
            onScreen = next == this || next instanceof TextBox;
        }
    }
}
