// Stand-in for the J2ME Polish Color, written from its callers in package unnamed.
package unnamed;

/**
 * A color value of a style.
 */
public class ColorPaint {
    private final int color;

    /**
     * @param color 0xRRGGBB
     * @param dynamic whether the color names a device color; such colors are not used here
     */
    public ColorPaint(int color, boolean dynamic) {
        this.color = color;
    }

    public Integer getValue() {
        return new Integer(color);
    }

    public int getCount() {
        return color;
    }
}
