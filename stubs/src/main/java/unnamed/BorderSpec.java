// Stand-in for a J2ME Polish background of list rows, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row background: a colored stripe at the left, a gap, and the rest filled
 * with a second color.
 */
public class BorderSpec extends Background2 {
    private final int stripeColor;
    private final int stripeWidth;
    private final int gap;
    private final int fillColor;

    public BorderSpec(int stripeColor, int stripeWidth, int gap, int fillColor) {
        this.stripeColor = stripeColor;
        this.stripeWidth = stripeWidth;
        this.gap = gap;
        this.fillColor = fillColor;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        int left = stripeWidth + gap;
        g.setColor(fillColor);
        g.fillRect(x + left, y, width - left, height);
        g.setColor(stripeColor);
        g.fillRect(x, y, stripeWidth, height);
    }
}
