/* A stand-in for the LWUIT toolkit, written from its callers: ItemStyle is the toolkit's Dimension,
 * a width and a height (a component's preferred size). */
package com.ui.kit.style;

public final class ItemStyle {
    private int width;
    private int height;

    public ItemStyle(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Dimension also has setWidth; this stub does not.
     */
    public void setHeight(int height) {
        this.height = height;
    }
}
