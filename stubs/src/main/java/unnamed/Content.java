// Stand-in for the J2ME Polish Container, written from its callers in package unnamed.
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * The items of a screen, one below the other, scrolled within the viewport.
 * Up and down move the focus to the next item that can take it, or scroll by
 * a step when that item is further away or the focused one continues.
 */
public class Content extends CommandItem {
    public boolean rootContainer;
    public boolean scanItems;
    public int firstScanIndex;
    public int scrollOffset;
    public int viewportHeight;
    /** The visible part of the content. */
    public int rangeStart, rangeEnd;
    public int scrollStep;
    /** The focused item. */
    public CommandItem activeItem;
    private final Vector items = new Vector();
    private final boolean focusFirst;
    private int focusedIndex = -1;

    /**
     * @param focusFirst whether the first item that can take the focus gets it
     */
    public Content(boolean focusFirst) {
        super(null, 0, 0, null);
        this.focusFirst = focusFirst;
    }

    /** The screen paints the background of its content. */
    public void setStyle(Style style, boolean root) {
        this.style = style;
    }

    void add(CommandItem item) {
        item.parent = this;
        item.screen = screen;
        items.addElement(item);
        if (visible) {
            item.onShow();
        }
        invalidate();
        if (focusFirst && focusedIndex == -1 && isFocusable(item)) {
            focus(items.size() - 1);
        }
    }

    void remove(int index) {
        CommandItem item = getItem(index);
        if (index == focusedIndex) {
            focus(-1);
        } else if (index < focusedIndex) {
            focusedIndex--;
        }
        items.removeElementAt(index);
        item.onHide();
        item.parent = null;
        invalidate();
    }

    void clear() {
        focus(-1);
        for (int i = 0; i < items.size(); i++) {
            getItem(i).onHide();
        }
        items.removeAllElements();
        scrollOffset = 0;
        invalidate();
    }

    int size() {
        return items.size();
    }

    int getFocusedIndex() {
        return focusedIndex;
    }

    public CommandItem getItem(int index) {
        return (CommandItem) items.elementAt(index);
    }

    public CommandItem[] getChildren() {
        CommandItem[] children = new CommandItem[items.size()];
        items.copyInto(children);
        return children;
    }

    /** Style key 111 set marks an item that cannot take the focus. */
    private static boolean isFocusable(CommandItem item) {
        return item.focusMode != 0 && (item.style == null || !Style.defaultMarker.equals(item.style.getBoolean(111)));
    }

    private void focus(int index) {
        CommandItem old = activeItem;
        if (old != null) {
            old.focus(false);
            if (screen != null) {
                screen.clearCommands(old);
            }
        }
        focusedIndex = index;
        activeItem = index >= 0 ? getItem(index) : null;
        if (activeItem != null) {
            activeItem.focus(true);
            if (screen != null && activeItem.commands != null) {
                screen.setCommands(activeItem.commands, activeItem);
            }
        }
    }

    public void select(int index, CommandItem item, int direction) {
        focus(index);
    }

    public void setSelectedIndex(int index) {
        focus(index);
    }

    public void setViewportHeight(int height) {
        viewportHeight = height;
        scrollStep = Math.max(height / 3, 10);
        scrollTo(scrollOffset, false);
    }

    public void scrollTo(int offset, boolean smooth) {
        // The smooth flag is ignored and the offset takes effect at once, unlike J2ME Polish,
        // which scrolls there step by step in its animation when the flag is set.
        scrollOffset = Math.max(0, Math.min(offset, height - viewportHeight));
        rangeStart = scrollOffset;
        rangeEnd = scrollOffset + viewportHeight;
    }

    /** @return 1 when the content can scroll up, plus 2 when it can scroll down */
    public int getScrollState() {
        return (scrollOffset > 0 ? 1 : 0) | (scrollOffset + viewportHeight < height ? 2 : 0);
    }

    void doLayout(int firstLineWidth, int availWidth) {
        layout(firstLineWidth, availWidth);
    }

    protected void layout(int firstLineWidth, int availWidth) {
        int y = 0;
        int w = 0;
        for (int i = 0; i < items.size(); i++) {
            CommandItem item = getItem(i);
            int h = item.getPreferredHeight(availWidth, availWidth);
            item.y = y;
            item.x = item.centered ? (availWidth - item.width) >> 1 : item.rightAligned ? availWidth - item.width : 0;
            y += h;
            if (item.width > w) {
                w = item.width;
            }
        }
        width = w;
        height = y;
        laidOut = true;
        layoutWidth = availWidth;
        scrollTo(scrollOffset, false);
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        int clipTop = g.getClipY();
        int clipBottom = clipTop + g.getClipHeight();
        for (int i = 0; i < items.size(); i++) {
            CommandItem item = getItem(i);
            int itemY = y + item.y - scrollOffset;
            if (itemY < clipBottom && itemY + item.height > clipTop) {
                item.paintRegion(x + item.x, itemY, left, right, g);
            }
        }
    }

    public void animate(long time, BoundingBox box) {
        for (int i = 0; i < items.size(); i++) {
            getItem(i).update(time, box);
        }
    }

    public void onShow() {
        super.onShow();
        for (int i = 0; i < items.size(); i++) {
            getItem(i).onShow();
        }
    }

    public void onHide() {
        super.onHide();
        for (int i = 0; i < items.size(); i++) {
            getItem(i).onHide();
        }
    }

    public boolean onCommand(Command c) {
        return activeItem != null && activeItem.onCommand(c);
    }

    public boolean onKeyPressed(int keyCode, int action) {
        CommandItem item = activeItem;
        if (item != null) {
            if (item.handleKey(keyCode, action)) {
                return true;
            }
            if (action == Canvas.FIRE && item.defaultCommand != null && item.commandListener != null) {
                item.commandListener.onCommand(item.defaultCommand, item);
                return true;
            }
        }
        if (action == Canvas.DOWN) {
            return move(1);
        }
        if (action == Canvas.UP) {
            return move(-1);
        }
        return false;
    }

    public boolean onKeyRepeated(int keyCode, int action) {
        return (action == Canvas.UP || action == Canvas.DOWN) && onKeyPressed(keyCode, action);
    }

    public boolean onKeyReleased(int keyCode, int action) {
        return false;
    }

    private boolean move(int direction) {
        int top = scrollOffset;
        int bottom = top + viewportHeight;
        CommandItem item = activeItem;
        if (item != null && (direction > 0 ? item.y + item.height > bottom : item.y < top)) {
            // show the rest of the focused item first
            return scrollBy(direction);
        }
        int i = focusedIndex;
        do {
            i += direction;
        } while (i >= 0 && i < items.size() && !isFocusable(getItem(i)));
        if (i >= 0 && i < items.size()) {
            CommandItem next = getItem(i);
            if (direction > 0 ? next.y < bottom + scrollStep : next.y + next.height > top - scrollStep) {
                focus(i);
                getPreferredHeight(layoutWidth, layoutWidth);
                if (next.y + next.height > scrollOffset + viewportHeight) {
                    scrollTo(next.y + next.height - viewportHeight, false);
                }
                if (next.y < scrollOffset) {
                    scrollTo(next.y, false);
                }
                return true;
            }
        }
        return scrollBy(direction);
    }

    private boolean scrollBy(int direction) {
        int old = scrollOffset;
        scrollTo(scrollOffset + direction * scrollStep, false);
        return scrollOffset != old;
    }
}
