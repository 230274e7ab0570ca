/* A stand-in for the LWUIT toolkit, written from its callers: Style holds how a component looks:
 * colours, background transparency and image, font, padding, margin and border. */
package com.ui.kit.style;

import com.ui.kit.OffscreenCanvas;
import com.ui.kit.UiFont;
import com.ui.kit.theme.UiBorder;

public class Style {
    int fgColor;
    int bgColor = 0xffffff;
    int transparency = 255;
    UiFont font;
    OffscreenCanvas bgImage;
    UiBorder border;
    /** top, bottom, left, right */
    final int[] padding = new int[4];
    final int[] margin = new int[4];
    private OffscreenCanvas scaled;

    public Style() {
    }

    /** A copy of another style (the stand-in makes focus styles this way). */
    public Style(Style s) {
        fgColor = s.fgColor;
        bgColor = s.bgColor;
        transparency = s.transparency;
        font = s.font;
        bgImage = s.bgImage;
        border = s.border;
        System.arraycopy(s.padding, 0, padding, 0, 4);
        System.arraycopy(s.margin, 0, margin, 0, 4);
    }

    public void setFgColor(int c) {
        fgColor = c;
    }

    public int getFgColor() {
        return fgColor;
    }

    public void setBgColor(int c) {
        bgColor = c;
    }

    /** The flag (a theme override in the toolkit) changes nothing here. */
    public void setBgColor(int c, boolean override) {
        bgColor = c;
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    /** 0 = no background fill, 255 = opaque. */
    public void setBgTransparency(int t) {
        transparency = t & 0xff;
    }

    public void setBgImage(OffscreenCanvas img) {
        bgImage = img;
        scaled = null;
    }

    public void setFont(UiFont f) {
        font = f;
    }

    public UiFont getFont() {
        return font != null ? font : UiFont.getDefaultFont();
    }

    public void setBorder(UiBorder b) {
        border = b;
    }

    public void setBorder(UiBorder b, boolean override) {
        border = b;
    }

    public UiBorder getBorder() {
        return border;
    }

    public void setPadding(int all) {
        setPadding(all, all, all, all);
    }

    public void setPadding(int top, int bottom, int left, int right) {
        padding[0] = top;
        padding[1] = bottom;
        padding[2] = left;
        padding[3] = right;
    }

    /** side: 0 top, 1 bottom, 2 left, 3 right */
    public int getPadding(int side) {
        return padding[side];
    }

    public void setMargin(int top, int bottom, int left, int right) {
        margin[0] = top;
        margin[1] = bottom;
        margin[2] = left;
        margin[3] = right;
    }

    /** side: 0 top, 1 bottom, 2 left, 3 right */
    public int getMargin(int side) {
        return margin[side];
    }

    public int getBgTransparency() {
        return transparency;
    }

    /** The background image stretched to w x h, kept until the size changes. */
    public OffscreenCanvas getBgImage(int w, int h) {
        if (bgImage == null || w <= 0 || h <= 0) {
            return null;
        }
        if (scaled == null || scaled.getWidth() != w || scaled.getHeight() != h) {
            scaled = bgImage.scale(w, h);
        }
        return scaled;
    }
}
