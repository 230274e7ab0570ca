// Stand-in for the J2ME Polish Background, written from its callers in package unnamed.
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the area behind a screen or an item.
 */
public abstract class Background2 {

    public abstract void paint(int x, int y, int width, int height, Graphics g);

    /**
     * Adds the area to repaint when the background changes over time; a still background adds nothing.
     */
    public void animate(BaseScreen screen, CommandItem item, long time, BoundingBox box) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void releaseResources() {
    }

    public void readState(DataInputStream in) throws IOException {
    }

    public void writeState(DataOutputStream out) throws IOException {
    }
}
