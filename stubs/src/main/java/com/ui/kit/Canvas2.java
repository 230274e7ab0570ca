/* A stand-in for the LWUIT toolkit, written from its callers: Canvas2 is the toolkit's Graphics,
 * a thin wrapper over an lcdui Graphics with an alpha value for fills. */
package com.ui.kit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Canvas2 {
    final Graphics g;
    private int color;
    private int alpha = 255;

    Canvas2(Graphics g) {
        this.g = g;
    }

    public void setColor(int rgb) {
        color = rgb & 0xffffff;
        g.setColor(color);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha & 0xff;
    }

    public void setFont(UiFont font) {
        if (font != null) {
            g.setFont(font.font);
        }
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    /** Narrows the clip of g to the rectangle (done by hand: some lcdui clipRect ignore the translation). */
    static void clip(Graphics g, int x, int y, int w, int h) {
        int x2 = Math.min(g.getClipX() + g.getClipWidth(), x + w);
        int y2 = Math.min(g.getClipY() + g.getClipHeight(), y + h);
        x = Math.max(g.getClipX(), x);
        y = Math.max(g.getClipY(), y);
        g.setClip(x, y, Math.max(0, x2 - x), Math.max(0, y2 - y));
    }

    public void fillRect(int x, int y, int w, int h) {
        if (alpha >= 255) {
            g.fillRect(x, y, w, h);
        } else if (alpha > 0 && w > 0 && h > 0) {
            int[] row = new int[w];
            int argb = (alpha << 24) | color;
            for (int i = 0; i < w; i++) {
                row[i] = argb;
            }
            // a strip image, not drawRGB: MicroEmulator's drawRGB ignores the translation and the alpha
            Image strip = Image.createRGBImage(row, w, 1, true);
            for (int j = 0; j < h; j++) {
                g.drawImage(strip, x, y + j, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void drawString(String s, int x, int y) {
        if (s != null) {
            g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void drawImage(OffscreenCanvas img, int x, int y) {
        if (img != null) {
            g.drawImage(img.image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Fills the rectangle with colours running from start to end, across x when horizontal, else down y. */
    public void fillLinearGradient(int start, int end, int x, int y, int w, int h, boolean horizontal) {
        int steps = horizontal ? w : h;
        for (int i = 0; i < steps; i++) {
            int c = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                int a = (start >> shift) & 0xff;
                int b = (end >> shift) & 0xff;
                c |= (a + (b - a) * i / Math.max(1, steps - 1)) << shift;
            }
            g.setColor(c);
            if (horizontal) {
                g.drawLine(x + i, y, x + i, y + h - 1);
            } else {
                g.drawLine(x, y + i, x + w - 1, y + i);
            }
        }
        g.setColor(color);
    }
}
