// Stand-in for the J2ME Polish AnimationThread, written from its callers in package unnamed.
package unnamed;

import java.util.Vector;

/**
 * Ten times a second lets the shown screen and the registered items outside
 * its content move, and repaints what changed.
 */
public class Animator extends Thread {
    private static final Vector items = new Vector();

    public static void add(CommandItem item) {
        synchronized (items) {
            if (!items.contains(item)) {
                items.addElement(item);
            }
        }
    }

    public static void remove(CommandItem item) {
        synchronized (items) {
            items.removeElement(item);
        }
    }

    public void run() {
        BoundingBox box = new BoundingBox();
        while (UiStyles.appController == this) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // go on
            }
            BaseScreen screen = UiStyles.appScreen;
            if (screen == null || !screen.isShown()) {
                continue;
            }
            long now = System.currentTimeMillis();
            box.reset();
            screen.renderFrame(now, box);
            synchronized (items) {
                for (int i = 0; i < items.size(); i++) {
                    CommandItem item = (CommandItem) items.elementAt(i);
                    // items within the content move with it
                    if (item.screen == screen && item.parent == null) {
                        item.update(now, box);
                    }
                }
            }
            if (box.hasBounds()) {
                screen.repaintRegion(box.getX(), box.getY(), box.getWidth(), box.getHeight());
            }
        }
    }
}
