// Stand-in for the J2ME Polish ImageBackground, written from its callers in package unnamed.
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fills the area with a color (unless -1) and draws an image at the anchor,
 * clipped to the area.
 */
public class ImageBackground extends Background2 {
    private final int color;
    private final String imagePath;
    private final int anchor;
    private final int offsetX;
    private final int offsetY;
    private Image image;
    private boolean imageLoaded;

    public ImageBackground(int color, String imagePath, int anchor, int offsetX, int offsetY) {
        this.color = color;
        this.imagePath = imagePath;
        this.anchor = anchor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        if (!imageLoaded) {
            try {
                image = UiStyles.loadImage(imagePath, this, false);
            } catch (IOException e) {
                // paint the color only
            }
            imageLoaded = true;
        }
        if (color != -1) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        }
        if (image != null) {
            int ax = x + offsetX;
            int ay = y + offsetY;
            if ((anchor & Graphics.HCENTER) != 0) {
                ax += width / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                ax += width;
            }
            if ((anchor & Graphics.VCENTER) != 0) {
                ay += height / 2;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                ay += height;
            }
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            g.clipRect(x, y, width, height);
            g.drawImage(image, ax, ay, anchor);
            g.setClip(cx, cy, cw, ch);
        }
    }

    public void releaseResources() {
        image = null;
        imageLoaded = false;
    }
}
