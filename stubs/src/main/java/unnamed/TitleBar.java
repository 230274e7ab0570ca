// Stand-in for the J2ME Polish ScrollBar, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The scroll bar beside a screen's content: the style's background with a
 * slider (color key 120, width key 119) showing the visible part.
 */
public class TitleBar extends CommandItem {
    public int availableHeight;
    public boolean hidden;
    private int sliderY;
    private int sliderHeight;

    public TitleBar(Style style) {
        super(null, 0, 0, style);
    }

    public int getPreferredWidth(int firstLineWidth, int availWidth) {
        Integer w = style.getInteger(119);
        return (w != null ? w.intValue() : 3) + 2;
    }

    /**
     * Places the slider for content of the given height scrolled by offset.
     *
     * @return the width of the bar
     */
    public int layoutBar(int availWidth, int viewportHeight, int contentHeight, int offset,
            int rangeStart, int rangeEnd, int step, int scrollState) {
        width = getPreferredWidth(availWidth, availWidth);
        height = viewportHeight;
        sliderHeight = Math.max(viewportHeight * viewportHeight / contentHeight, 4);
        sliderY = (viewportHeight - sliderHeight) * offset / Math.max(contentHeight - viewportHeight, 1);
        return width;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        if (style.behavior != null) {
            style.behavior.paint(x, y, width, height, g);
        }
        Integer color = style.getInteger(120);
        g.setColor(color != null ? color.intValue() : 0);
        g.fillRect(x + 1, y + sliderY, width - 2, sliderHeight);
    }

    /** The bar only changes with the content's scroll offset. */
    public void animate(long time, BoundingBox box) {
    }

    /** The bar stays visible; there is nothing to reset. */
    public void reset() {
    }
}
