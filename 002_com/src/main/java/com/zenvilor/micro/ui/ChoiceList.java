/*
 * Stacks ChoiceItem rows vertically and drives focus, selection and a scroll offset over them.
 * handleKey moves the focus index (direction 1 back, 6 forward), sets targetScroll to the summed
 * height of the rows above the focus, and reports a rectangle for the caller to reveal. animate
 * then steps scrollPos toward targetScroll each frame, and paintFocus draws the highlight at
 * scrollPos, so it slides between rows. paintContent draws only the rows that meet the clip, and
 * handlePointer maps a tap's y to a row. In IMPLICIT mode, selecting moves the focus and moving
 * the focus selects.
 */
package com.zenvilor.micro.ui;

import com.zenvilor.micro.geom.Rect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceList extends ChoiceBase {
    /**
     * targetScroll is where the focus highlight should be; scrollPos is where it is currently
     * drawn, and reset sets both to 0.
     */
    private int totalHeight, listHeight, scrollPos, targetScroll;
    private boolean focusActive = false, overflow = false;
    private Rect viewport = new Rect();
    private boolean iconMode = false;
    private boolean wrapAround = false;
    private int[] savedClip = new int[4];
    /**
     * Read by each ChoiceItem when it is constructed, so a change only affects rows created
     * afterwards.
     */
    int padding = 4;

    public ChoiceList(int choiceType) {
        this(choiceType, null, null);
    }

    /**
     * icons may be null; otherwise it must be at least as long as items.
     */
    public ChoiceList(int choiceType, String[] items, Image[] icons) {
        super(choiceType, false, false);
        if (items != null) {
            for (int i = 0; i < items.length; i++) append(items[i], icons == null ? null : icons[i]);
        }
    }

    public void applyStyle() {
        super.applyStyle();
        setForeground(getResourceValue(24));
        setBackground(getResourceValue(23));
    }

    /**
     * With no focused row nothing changes, but the list is still invalidated and listeners are
     * still notified.
     */
    public void selectFocused() {
        if (getFocusIndex() != -1) {
            if (choiceType == MULTIPLE) setSelectedIndex(getFocusIndex(), !isSelected(getFocusIndex()));
            else setSelectedIndex(getFocusIndex(), true);
        }
        invalidate();
        notifyChanged();
    }

    /**
     * The first call after reset only places the focus: direction 1 picks the last row, 6 the
     * first, and any other direction keeps an existing focus or takes the IMPLICIT selection, else
     * row 0. Later calls step by one row; at either end false is returned and focus stays put
     * unless wrapAround is set.
     */
    protected boolean handleKey(int dir, int viewportHeight, int itemHeight, Rect out) {
        if (size() == 0) return false;
        boolean firstFocus = false;
        if (!focusActive) {
            firstFocus = true;
            focusActive = true;
            if (dir != 1 && dir != 6) {
                if (getFocusIndex() == -1) {
                    if (choiceType == IMPLICIT && getSelectedIndex() != -1) setFocusIndex(getSelectedIndex());
                    else setFocusIndex(0);
                }
            } else if (dir == 1) setFocusIndex(size() - 1);
            else if (dir == 6) setFocusIndex(0);
        } else {
            if (dir == 0) {
                if (getFocusIndex() == -1) setFocusIndex(0);
            } else if (dir == 1) {
                if (getFocusIndex() <= 0) {
                    if (wrapAround) setFocusIndex(size() - 1);
                    else return false;
                } else setFocusIndex(getFocusIndex() - 1);
            } else if (dir == 6) {
                if (getFocusIndex() >= size() - 1) {
                    if (wrapAround) setFocusIndex(0);
                    else return false;
                } else setFocusIndex(getFocusIndex() + 1);
            }
        }
        if (choiceType == IMPLICIT) {
            if (getFocusIndex() != -1) setSelectedIndex(getFocusIndex(), true);
        }
        updateScrollTarget();
        // The first focus jumps straight to its target instead of animating from the top.
        if (firstFocus) settleScroll();
        // Worked case: rows 20 high, focus moves down to row 3 of 6: out.y is 60 and height 40
        // with row 4 included; with itemHeight 30, height is cut to 30 and overflow becomes true.
        ListItem item = (ListItem) items.elementAt(getFocusIndex());
        out.x = 0;
        out.y = targetScroll;
        out.width = item.getWidth();
        out.height = item.getHeight();
        // also expose the neighbour in the direction of travel
        if (dir == 6 && getFocusIndex() < size() - 1) {
            out.height += getItem(getFocusIndex() + 1).getHeight();
        } else if (dir == 1 && getFocusIndex() > 0) {
            out.height += getItem(getFocusIndex() - 1).getHeight();
            out.y -= getItem(getFocusIndex() - 1).getHeight();
        }
        if (out.height > itemHeight) {
            out.height = itemHeight;
            overflow = true;
        } else {
            overflow = false;
        }
        return true;
    }

    /**
     * ev[4] is compared against row bounds starting at the vertical inset. Tapping the already
     * focused row of an IMPLICIT list activates it through selectFocused. Any other tap focuses
     * the row and then toggles it in MULTIPLE mode or selects it otherwise.
     */
    boolean handlePointer(int[] ev) {
        int y = layout.getVerticalInset();
        int i = 0;
        for (int n = items.size(); i < n; i++) {
            int h = getItem(i).getHeight();
            if (ev[4] >= y && ev[4] < y + h) {
                if (i == focusIndex && choiceType == IMPLICIT) {
                    selectFocused();
                } else {
                    setFocusIndex(i);
                    if (choiceType == MULTIPLE)
                        setSelectedIndex(getFocusIndex(), !isSelected(getFocusIndex()));
                    else setSelectedIndex(getFocusIndex(), true);
                    updateScrollTarget();
                }
                return true;
            }
            y += h;
        }
        return false;
    }

    public void reset() {
        setFocusIndex(-1);
        focusActive = false;
        scrollPos = 0;
        targetScroll = 0;
    }

    /**
     * Rows of height 20, 25 and 30 with focus 2 give targetScroll 45; with no focus the loop does
     * not run and the result is 0.
     */
    private void updateScrollTarget() {
        ListItem item = null;
        targetScroll = 0;
        for (int i = 0; i < getFocusIndex(); i++) {
            item = (ListItem) items.elementAt(i);
            targetScroll += item.getHeight();
        }
    }

    /**
     * viewport keeps this clip so animate can skip rows outside it. Rows are walked from y 0 until
     * one starts below the clip, and each visible row is clipped to its visible slice.
     */
    protected void paintContent(Graphics g, Rect clip) {
        viewport.copyFrom(clip);
        int n = items.size();
        int y = 0;
        int index = 0;
        boolean hasFocus = false;
        AppHost.saveClip(g, savedClip);
        hasFocus = getBackground() != -1 ? true : false;
        int i = 0;
        while (i < n && y < clip.y + clip.height) {
            ListItem item = getItem(i);
            int h = item.getHeight();
            if (y + h > clip.y) {
                int off = 0;
                // Row at y 40 with height 20 and clip starting at 50: off is 10 and draw 10, so
                // only the lower half of the row is painted.
                if (y < clip.y) off = clip.y - y;
                int draw = h - off;
                if (y + h > clip.y + clip.height) draw -= (y + h) - (clip.y + clip.height);
                g.translate(0, y);
                g.clipRect(0, off, clip.width, draw);
                item.paint(g);
                // With a background set, a line is drawn above every row except the first.
                if (i != 0 && hasFocus) {
                    g.setColor(0x000000);
                    g.drawLine(0, 0, item.getWidth(), 0);
                }
                index++;
                g.translate(0, -y);
                AppHost.restoreClip(g, savedClip);
            }
            y += h;
            i++;
        }
    }

    protected void paintFocus(Graphics g, Rect out) {
        // Focus highlight corner flags: 48 (0x30) rounds both ends of a single-row list, 32 the
        // last row and 16 the first. During a slide away from an end row, the row next to it keeps
        // that rounding until scrollPos catches up.
        if (getBackground() != -1) {
            g.setColor(getBackground());
            g.fillRoundRect(out.x, out.y, out.width, out.height, 10, 10);
            if (focusActive) {
                if (size() == 1) {
                    paintRoundedBackground(g, out.x, out.y + scrollPos, out.width, getItem(getFocusIndex()).getHeight(), 10, 48);
                } else if ((getFocusIndex() == size() - 1 && targetScroll == scrollPos) || (getFocusIndex() == size() - 2 && targetScroll < scrollPos)) {
                    paintRoundedBackground(g, out.x, out.y + scrollPos, out.width, getItem(getFocusIndex()).getHeight(), 10, 32);
                } else if ((getFocusIndex() == 0 && targetScroll == scrollPos) || (getFocusIndex() == 1 && targetScroll > scrollPos)) {
                    paintRoundedBackground(g, out.x, out.y + scrollPos, out.width, getItem(getFocusIndex()).getHeight() + 1, 10, 16);
                } else {
                    paintBackground(g, out.x, out.y + scrollPos, out.width, getItem(getFocusIndex()).getHeight() + 1);
                }
            }
            g.setColor(0x808080);
            g.drawRoundRect(out.x, out.y, out.width - 1, out.height - 1, 10, 10);
        } else {
            if (focusActive)
                paintBackground(g, out.x, out.y + scrollPos, out.width, getItem(getFocusIndex()).getHeight());
        }
    }

    /**
     * Each row is laid out at the full width, and the list's height is the sum of the row heights.
     */
    protected void layoutContent(int width, int height) {
        totalHeight = 0;
        int i = 0;
        for (int size = items.size(); i < size; i++) {
            ListItem item = (ListItem) items.elementAt(i);
            item.layout(width, height);
            totalHeight += item.getHeight();
        }
        listHeight = totalHeight;
        layout.resolveHeight(listHeight);
    }

    public void onAttach(ListItem item) {
        // Swaps the row's old height for its new one in the total; for example, a total of 100
        // where the row grows from 20 to 30 becomes 110.
        totalHeight -= item.getHeight();
        item.layout(layout.getWidth(), totalHeight);
        totalHeight += item.getHeight();
        invalidate();
    }

    public void onDetach(ListItem item) {
        invalidate();
    }

    public void onAction(ListItem item, int code) {
    }

    public void onUpdate(ListItem item) {
    }

    protected ListItem createItem(String text, Image icon, int width, int height) {
        if (icon != null) return new ChoiceItem(this, text, icon);
        return new ChoiceItem(this, text, null);

    }

    /**
     * Steps the scroll, then animates only the rows within the viewport saved by the last paint;
     * returns true if either step needs a repaint.
     */
    public boolean animate(long lastUpdated) {
        boolean repaint = false;
        if (targetScroll != scrollPos) repaint = stepScroll();
        int y = 0;
        int i = 0;
        boolean animating = false;
        for (int n = items.size(); i < n && y < viewport.y + viewport.height; i++) {
            ListItem item = (ListItem) items.elementAt(i);
            int h = item.getHeight();
            if (y + h > viewport.y) {
                if (item.animate(lastUpdated)) animating = true;
            }
            y += h;
        }
        return repaint || animating;
    }

    public void settleScroll() {
        scrollPos = targetScroll;
    }

    // moves scrollPos toward targetScroll by two thirds of the distance, at least 3 per step
    private boolean stepScroll() {
        // Distance 30 gives a step of 20; distance 4 gives 2, raised to 3 and then clamped to land
        // exactly on the target. If canScroll reports false, the position jumps straight to the
        // target.
        if (targetScroll == scrollPos) return false;
        if (!canScroll(false)) {
            settleScroll();
            return true;
        }
        int delta = 2 * Math.abs(targetScroll - scrollPos) / 3;
        if (delta <= 3) delta = 3;
        if (targetScroll > scrollPos) {
            scrollPos += delta;
            if (scrollPos > targetScroll) scrollPos = targetScroll;
        } else {
            scrollPos -= delta;
            if (scrollPos < targetScroll) scrollPos = targetScroll;
        }
        return true;
    }

    public void setSelectedIndex(int index, boolean selected) {
        super.setSelectedIndex(index, selected);
        // In IMPLICIT mode selecting a row also moves the focus onto it.
        if (choiceType == IMPLICIT && index != getFocusIndex() && selected) {
            setFocusIndex(index);
            invalidate();
        }
    }

    public void setWrapAround(boolean e) {
        wrapAround = e;
    }

    public void setItemArrow(int index, boolean state) {
        ((ChoiceItem) getItem(index)).arrow = state;
        getItem(index).invalidate();
    }

    protected boolean isInteractive() {
        return true;
    }

    public Image getImage(int elementNum) {
        return ((ChoiceItem) getItem(elementNum)).image;
    }

    /**
     * Static accessor for ChoiceItem, which needs the owner's private iconMode flag.
     */
    static boolean isIconMode(ChoiceList item) {
        return item.iconMode;
    }
}
