/* A stand-in for the LWUIT toolkit, written from its callers: Widget is the toolkit's Component.
 * x and y are relative to the parent container; a component paints itself at (x, y) in its parent's
 * coordinates. It is also an Effect (Animation): update() is asked every tick, draw() paints it whole. */
package com.ui.kit;

import com.app.transition.Effect;
import com.ui.kit.style.ItemStyle;
import com.ui.kit.style.Style;
import com.ui.kit.theme.ThemeManager;

import javax.microedition.lcdui.Graphics;

public class Widget implements Effect {
    /** uiid, foreground, background, transparency, padding of the stand-in's default looks */
    private static final Object[][] LOOKS = {
        {"Form", new int[] {0, 0xffffff, 255, 0}},
        {"Title", new int[] {0xffffff, 0x404040, 255, 2}},
        {"SoftButton", new int[] {0xffffff, 0x000000, 255, 2}},
        {"Dialog", new int[] {0, 0xe0e0e0, 255, 3}},
        {"Button", new int[] {0, 0xdddddd, 255, 3}},
        {"TextArea", new int[] {0, 0xffffff, 255, 2}},
        {"Container", new int[] {0, 0xffffff, 0, 0}},
        {"ContentPane", new int[] {0, 0xffffff, 0, 0}},
        {"List", new int[] {0, 0xffffff, 0, 0}},
    };

    AnimatedSprite parent;
    int x;
    int y;
    int width;
    int height;
    boolean focused;
    boolean visible = true;
    private boolean focusable;
    private final String uiid;
    private Style style;
    private Style selectedStyle;
    private int prefW = -1;
    private int prefH = -1;

    Widget(String uiid) {
        this.uiid = uiid;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    public Style getStyle() {
        if (style == null) {
            int[] look = {0, 0xffffff, 0, 1};
            for (int i = 0; i < LOOKS.length; i++) {
                if (LOOKS[i][0].equals(uiid)) {
                    look = (int[]) LOOKS[i][1];
                }
            }
            style = ThemeManager.getInstance().createStyle(uiid, look[0], look[1], look[2], look[3]);
        }
        return style;
    }

    public void setStyle(Style s) {
        style = s;
        repaint();
    }

    /** The style used while the component has the focus. */
    public void setSelectedStyle(Style s) {
        selectedStyle = s;
    }

    Style paintStyle() {
        if (focused) {
            return selectedStyle != null ? selectedStyle : focusStyle();
        }
        return getStyle();
    }

    /** The look when focused and no selected style was given. */
    Style focusStyle() {
        return getStyle();
    }

    /** margin + padding on a side: 0 top, 1 bottom, 2 left, 3 right */
    int inset(int side) {
        Style s = getStyle();
        return s.getMargin(side) + s.getPadding(side);
    }

    /** The size the component wants, without insets. */
    int[] measure() {
        return new int[] {0, 0};
    }

    public int getPreferredW() {
        return prefW >= 0 ? prefW : measure()[0] + inset(2) + inset(3);
    }

    public int getPreferredH() {
        return prefH >= 0 ? prefH : measure()[1] + inset(0) + inset(1);
    }

    public ItemStyle getItemStyle() {
        return new ItemStyle(getPreferredW(), getPreferredH());
    }

    /** Fixes the preferred size. */
    public void setItemStyle(ItemStyle d) {
        prefW = d.getWidth();
        prefH = d.getHeight();
    }

    public void setPreferredWidth(int w) {
        prefW = w;
    }

    /** The stand-in draws no scroll bars; kept for the callers. */
    public void setScrollVisible(boolean visible) {
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    boolean isFocusable() {
        return focusable && visible;
    }

    public boolean hasFocus() {
        return focused;
    }

    public void requestFocus() {
        UiForm f = getComponentForm();
        if (f != null) {
            f.setFocused(this);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public UiForm getComponentForm() {
        Widget w = this;
        while (w != null && !(w instanceof UiForm)) {
            w = w.parent;
        }
        return (UiForm) w;
    }

    /** Called when the component's form is shown. */
    protected void initComponent() {
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    /** Moves inside the component on UP/DOWN/LEFT/RIGHT; false lets the focus move on. */
    boolean navigate(int gameAction) {
        return false;
    }

    /** FIRE on the focused component; false lets the form use its default command. */
    boolean fire() {
        return false;
    }

    public void repaint() {
        AppContext.repaintLater();
    }

    /** Animation step; true asks for a repaint. */
    public boolean update() {
        return false;
    }

    /** Paints the background, border and content. */
    public void draw(Canvas2 g) {
        draw(g, true);
    }

    public void draw(Canvas2 g, boolean background) {
        if (!visible || width <= 0 || height <= 0) {
            return;
        }
        if (background) {
            paintBackground(g, paintStyle());
        }
        paint(g);
    }

    /** Paints the content (children, text, icon). */
    public void paint(Canvas2 g) {
    }

    void paintBackground(Canvas2 g, Style s) {
        int bx = x + s.getMargin(2);
        int by = y + s.getMargin(0);
        int bw = width - s.getMargin(2) - s.getMargin(3);
        int bh = height - s.getMargin(0) - s.getMargin(1);
        OffscreenCanvas img = s.getBgImage(bw, bh);
        if (img != null) {
            g.g.drawImage(img.image, bx, by, Graphics.TOP | Graphics.LEFT);
        } else if (s.getBgTransparency() > 0) {
            g.setAlpha(s.getBgTransparency());
            g.setColor(s.getBackgroundColor());
            g.fillRect(bx, by, bw, bh);
            g.setAlpha(255);
        }
        if (s.getBorder() != null) {
            s.getBorder().paint(g.g, bx, by, bw, bh, s.getFgColor());
        }
    }
}
