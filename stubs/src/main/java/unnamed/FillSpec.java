// Stand-in for the J2ME Polish SimpleBackground, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills the area with one color.
 */
public class FillSpec extends Background2 {
    private final ColorPaint color;

    public FillSpec(ColorPaint color) {
        this.color = color;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(color.getCount());
        g.fillRect(x, y, width, height);
    }
}
