// Stand-in for the J2ME Polish BorderedSimpleBackground, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills the area with one color inside a frame of another color.
 */
public class InputSpec extends Background2 {
    private final ColorPaint color;
    private final ColorPaint frameColor;
    private final int frameWidth;

    public InputSpec(ColorPaint color, ColorPaint frameColor, int frameWidth) {
        this.color = color;
        this.frameColor = frameColor;
        this.frameWidth = frameWidth;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(color.getCount());
        g.fillRect(x, y, width, height);
        g.setColor(frameColor.getCount());
        for (int i = 0; i < frameWidth; i++) {
            g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
        }
    }
}
