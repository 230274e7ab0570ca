/* A stand-in for the LWUIT toolkit, written from its callers: UiBorder is the toolkit's Border,
 * either empty or a rounded outline drawn in the foreground colour. */
package com.ui.kit.theme;

import javax.microedition.lcdui.Graphics;

public final class UiBorder {
    private static UiBorder empty;
    private final int arcW;
    private final int arcH;
    private final boolean round;

    private UiBorder(boolean round, int arcW, int arcH) {
        this.round = round;
        this.arcW = arcW;
        this.arcH = arcH;
    }

    public static UiBorder getEmpty() {
        if (empty == null) {
            empty = new UiBorder(false, 0, 0);
        }
        return empty;
    }

    public static UiBorder createRoundBorder(int arcW, int arcH) {
        return new UiBorder(true, arcW, arcH);
    }

    /** Draws the border around x, y, w, h. */
    public void paint(Graphics g, int x, int y, int w, int h, int color) {
        if (round && w > 1 && h > 1) {
            g.setColor(color);
            g.drawRoundRect(x, y, w - 1, h - 1, arcW, arcH);
        }
    }
}
