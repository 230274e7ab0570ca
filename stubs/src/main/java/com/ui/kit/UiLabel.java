/* A stand-in for the LWUIT toolkit, written from its callers: UiLabel is the toolkit's Label: a text
 * and/or an icon, aligned (1 left, 4 centre, 3 right), the text placed at a side of the icon
 * (0 top, 1 left, 2 bottom, 3 right), and a ticker that scrolls a text too wide for the label. */
package com.ui.kit;

import com.ui.kit.style.Style;

import javax.microedition.lcdui.Graphics;

public class UiLabel extends Widget {
    private String text;
    private OffscreenCanvas icon;
    private int align = 1;
    private int textPosition = 3;
    private int gap = 2;
    private boolean tickerEnabled;
    private boolean ticking;
    private boolean rightToLeft;
    private long tickDelay;
    private long lastTick;
    private int tickOffset;

    public UiLabel() {
        this("");
    }

    public UiLabel(String text) {
        this(text, "Label");
    }

    public UiLabel(OffscreenCanvas icon) {
        this("");
        this.icon = icon;
    }

    UiLabel(String text, String uiid) {
        super(uiid);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        tickOffset = 0;
        repaint();
    }

    public OffscreenCanvas getIcon() {
        return icon;
    }

    public void setIcon(OffscreenCanvas icon) {
        this.icon = icon;
        repaint();
    }

    public void setAlignment(int align) {
        this.align = align;
    }

    /**
     * Any value is stored here, unlike LWUIT, which throws IllegalArgumentException for a position
     * other than top, left, bottom or right; paint then lays out any other value as bottom.
     */
    public void setTextPosition(int position) {
        textPosition = position;
    }

    /** Space between the icon and the text. */
    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setTickerEnabled(boolean enabled) {
        tickerEnabled = enabled;
        if (!enabled) {
            ticking = false;
            tickOffset = 0;
        }
    }

    /** Scrolls the text every delay ms while it is wider than the label. */
    public void startTicker(long delay, boolean rightToLeft) {
        tickDelay = delay;
        this.rightToLeft = rightToLeft;
        ticking = tickerEnabled;
    }

    private String shown() {
        return text == null ? "" : text;
    }

    int[] measure() {
        Style s = getStyle();
        OffscreenCanvas ic = getIcon();
        String t = shown();
        int iw = ic == null ? 0 : ic.getWidth();
        int ih = ic == null ? 0 : ic.getHeight();
        int tw = s.getFont().stringWidth(t);
        int th = t.length() == 0 && ic != null ? 0 : s.getFont().getHeight();
        int g = iw > 0 && tw > 0 ? gap : 0;
        if (textPosition == 1 || textPosition == 3) {
            return new int[] {iw + g + tw, Math.max(ih, th)};
        }
        return new int[] {Math.max(iw, tw), ih + g + th};
    }

    public boolean update() {
        if (!ticking) {
            return false;
        }
        long now = System.currentTimeMillis();
        int tw = getStyle().getFont().stringWidth(shown());
        if (tw <= width - inset(2) - inset(3) || now - lastTick < tickDelay) {
            return false;
        }
        lastTick = now;
        tickOffset = (tickOffset + (rightToLeft ? 2 : tw + 18)) % (tw + 20);
        return true;
    }

    public void paint(Canvas2 g) {
        Style s = paintStyle();
        OffscreenCanvas ic = getIcon();
        String t = shown();
        UiFont f = s.getFont();
        int cx = x + inset(2);
        int cy = y + inset(0);
        int cw = width - inset(2) - inset(3);
        int ch = height - inset(0) - inset(1);
        int iw = ic == null ? 0 : ic.getWidth();
        int ih = ic == null ? 0 : ic.getHeight();
        int tw = f.stringWidth(t);
        int th = t.length() == 0 ? 0 : f.getHeight();
        int gp = iw > 0 && tw > 0 ? gap : 0;
        boolean across = textPosition == 1 || textPosition == 3;
        int bw = across ? iw + gp + tw : Math.max(iw, tw);
        int bh = across ? Math.max(ih, th) : ih + gp + th;
        int bx = align == 4 ? cx + (cw - bw) / 2 : align == 3 ? cx + cw - bw : cx;
        int by = cy + (ch - bh) / 2;
        int ix = bx + (bw - iw) / 2;
        int iy = by + (bh - ih) / 2;
        int tx = bx + (bw - tw) / 2;
        int ty = by + (bh - th) / 2;
        if (textPosition == 3) {
            ix = bx;
            tx = bx + iw + gp;
        } else if (textPosition == 1) {
            tx = bx;
            ix = bx + tw + gp;
        } else if (textPosition == 0) {
            ty = by;
            iy = by + th + gp;
        } else {
            iy = by;
            ty = by + ih + gp;
        }
        g.drawImage(ic, ix, iy);
        if (th == 0) {
            return;
        }
        g.setFont(f);
        g.setColor(s.getFgColor());
        if (ticking && tw > cw) {
            Graphics gg = g.g;
            int kx = gg.getClipX();
            int ky = gg.getClipY();
            int kw = gg.getClipWidth();
            int kh = gg.getClipHeight();
            Canvas2.clip(gg, cx, cy, cw, ch);
            g.drawString(t, cx - tickOffset, ty);
            g.drawString(t, cx - tickOffset + tw + 20, ty);
            gg.setClip(kx, ky, kw, kh);
        } else {
            g.drawString(t, tx, ty);
        }
    }
}
