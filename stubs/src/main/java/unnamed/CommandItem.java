// Stand-in for the J2ME Polish Item, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * An item of a screen. It lays out its content within the width it is given,
 * paints its style's background and border around the content, takes the
 * style named under key 1 while it has the focus, and hands its default
 * command to its listener.
 * <p>
 * Subclasses lay out their content in {@link #layout(int, int)}, setting
 * width and height, and paint it in {@link #paint(int, int, int, int, Graphics)}.
 */
public class CommandItem {
    /** Position relative to the container, and size including the padding. */
    public int x, y, width, height;
    public BaseScreen screen;
    /** The container that lays this item out. */
    public Content parent;
    /** The item this one is a part of, like the ChoiceField of a choice. */
    public CommandItem owner;
    public Style style;
    /** 0: cannot take the focus; 1 hyperlink, 2 button, 3 interactive. */
    public int focusMode;
    /** Whether the item is on the screen being shown. */
    public boolean visible;
    public int padding;
    public int alignment;
    public int preferredWidth, preferredHeight;
    public boolean fillParent;
    public boolean active;
    public boolean centered, rightAligned;
    public boolean laidOut;
    protected String label;
    protected Command defaultCommand;
    protected CommandSet commands;
    protected CommandListener2 commandListener;
    int layoutWidth;
    private boolean styled;
    private Style unfocusedStyle;

    public CommandItem(String label, int layout, int focusMode, Style style) {
        this.label = label;
        this.alignment = layout;
        this.focusMode = focusMode;
        this.style = style;
    }

    /** Sets width and height of the content for the given widths. */
    protected void layout(int firstLineWidth, int availWidth) {
    }

    /** Paints the content at x, y; left and right bound the content. */
    public void paint(int x, int y, int left, int right, Graphics g) {
    }

    public int getPreferredWidth(int firstLineWidth, int availWidth) {
        if (!laidOut || availWidth != layoutWidth) {
            doLayout(firstLineWidth, availWidth);
        }
        return width;
    }

    public int getPreferredHeight(int firstLineWidth, int availWidth) {
        if (!laidOut || availWidth != layoutWidth) {
            doLayout(firstLineWidth, availWidth);
        }
        return height;
    }

    void doLayout(int firstLineWidth, int availWidth) {
        if (!styled) {
            styled = true;
            if (style == null) {
                style = UiStyles.defaultStyle;
            }
            applyStyle(style);
        }
        int pad = padding << 1;
        layout(firstLineWidth - pad, availWidth - pad);
        width += pad;
        height = layoutHeight() + pad;
        // layout flag 0x800: expand to the whole width
        if (fillParent || (alignment & 0x800) != 0) {
            width = availWidth;
        }
        laidOut = true;
        layoutWidth = availWidth;
    }

    int layoutHeight() {
        return height;
    }

    /** Paints background, content and border at x, y. */
    public void paintRegion(int x, int y, int left, int right, Graphics g) {
        Style s = style;
        if (s != null && s.behavior != null) {
            s.behavior.paint(x, y, width, height, g);
        }
        paint(x + padding, y + padding, x + padding, x + width - padding, g);
        if (s != null && s.decor != null) {
            s.decor.paintRegion(x, y, width, height, g);
        }
    }

    public void setStyle(Style style) {
        this.style = style;
        styled = true;
        applyStyle(style);
        invalidate();
    }

    public void applyStyle(Style s) {
        alignment = s.layout;
        centered = (alignment & 3) == 3;
        rightAligned = (alignment & 3) == 2;
        padding = s.padding;
    }

    /** Takes the focused style (key 1 of the style, else the "focused" style) or gives it back. */
    void focus(boolean focused) {
        if (focused && unfocusedStyle == null) {
            unfocusedStyle = style != null ? style : UiStyles.defaultStyle;
            Object f = unfocusedStyle.getValue(1);
            setStyle(f instanceof Style ? (Style) f : UiStyles.focusedStyle);
        } else if (!focused && unfocusedStyle != null) {
            Style s = unfocusedStyle;
            unfocusedStyle = null;
            setStyle(s);
        }
        resetScroll(style);
    }

    protected void resetScroll(Style s) {
    }

    /** @return true when the key was used */
    protected boolean handleKey(int keyCode, int gameAction) {
        return false;
    }

    /** @return true when the item changed and needs a repaint */
    public boolean updateAnimation() {
        return false;
    }

    public void update(long time, BoundingBox box) {
        if (updateAnimation()) {
            includeBounds(box, 0, 0, width, height);
        }
    }

    public boolean onCommand(Command c) {
        if (c == defaultCommand && commandListener != null) {
            commandListener.onCommand(c, this);
            return true;
        }
        return false;
    }

    /** The command is also put on the screen while the item has the focus. */
    public void setDefaultCommand(Command c) {
        defaultCommand = c;
        commands = new CommandSet(1);
        if (c != null) {
            commands.add(c);
        }
        if (focusMode == 0) {
            focusMode = 2;
        }
        if (screen != null && parent != null && parent.activeItem == this) {
            screen.setCommands(commands, this);
        }
    }

    public void setItemCommandListener(CommandListener2 listener) {
        commandListener = listener;
    }

    public void onShow() {
        visible = true;
        onResume();
    }

    public void onHide() {
        visible = false;
        onPause();
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    public void invalidate() {
        laidOut = false;
        if (parent != null) {
            parent.invalidate();
        }
    }

    public void repaint() {
        if (screen != null) {
            screen.requestRepaint();
        }
    }

    public void refresh() {
        invalidate();
        repaint();
    }

    /** @return the x position on the screen */
    public int getX() {
        return parent != null ? parent.getX() + x : x;
    }

    /** @return the y position on the screen */
    public int getY() {
        return parent != null ? parent.getY() + y - parent.scrollOffset : y;
    }

    /** Adds a rectangle given relative to this item, in screen coordinates. */
    public void includeBounds(BoundingBox box, int x, int y, int w, int h) {
        box.includeRect(getX() + x, getY() + y, w, h);
    }
}
