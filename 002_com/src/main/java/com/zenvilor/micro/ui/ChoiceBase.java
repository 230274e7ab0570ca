/*
 * Keeps an ordered Vector of ListItem rows and implements the Choice contract over it. Subclasses
 * build each row through createItem, and each add, insert or replace path sets the row's owner and
 * stores it; delete clears the owner and removes it, and each path ends with invalidate. Selection
 * lives on the rows themselves: getSelectedIndex scans for the first selected row, and
 * setSelection clears the previous row before marking a new one in single-choice modes, while
 * MULTIPLE rows toggle independently. Static helpers paint the themed background, optionally with
 * rounded top or bottom corners, for subclasses to draw behind the focused row.
 */
package com.zenvilor.micro.ui;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ChoiceBase extends ListItem implements TransferListener, Choice {
    /**
     * Static, so the label is read from AppHost.instance when this class is first initialised;
     * that instance must exist by then.
     */
    public static final Command selectCommand = new Command(AppHost.instance.selectLabel, Command.ITEM, 0);
    protected Vector items = new Vector();
    /**
     * Holds the Choice mode passed to the constructor, which replaces this IMPLICIT default.
     */
    protected int choiceType = IMPLICIT;
    protected int fitPolicy = TEXT_WRAP_DEFAULT;
    /**
     * -1 means no row has focus; otherwise it indexes items and must stay within range.
     */
    protected int focusIndex = -1;
    protected ItemListener imageProvider;
    /**
     * Width passed along with the image provider; 24 until setImageProvider is called.
     */
    protected int imageSpacing = 24;

    public ChoiceBase(int type, boolean hasLabel, boolean padded) {
        super(hasLabel, padded);
        choiceType = type;
        addCommand(selectCommand);
    }

    public int size() {
        return items.size();
    }

    public String getString(int elementNum) {
        return ((ListItem) items.elementAt(elementNum)).getText();
    }

    public abstract Image getImage(int elementNum);

    protected ListItem getItem(int elementNum) {
        return (ListItem) items.elementAt(elementNum);
    }

    /**
     * imageArray must be at least as long as itemArray. Rows are appended with add false, so one
     * invalidate follows the whole loop instead of one per row.
     */
    public void appendAll(String[] itemArray, Image[] imageArray) {
        for (int i = 0; i < itemArray.length; i++) {
            if (imageArray[i] != null) appendItem(itemArray[i], imageArray[i], imageArray[i].getWidth(), imageArray[i].getHeight(), false);
            else appendItem(itemArray[i], null, 0, 0, false);
        }
        invalidate();
    }

    /**
     * Width and height come from the image, or are 0 and 0 without one; the new row's index is
     * returned.
     */
    public int append(String stringPart, Image imagePart) {
        if (imagePart != null) return addItem(stringPart, imagePart, imagePart.getWidth(), imagePart.getHeight());
        else return addItem(stringPart, null, 0, 0);
    }

    public int addItem(String stringPart, Image imagePart, int width, int height) {
        return appendItem(stringPart, imagePart, width, height, true);
    }

    /**
     * Returns the new row's index, which is size minus one after addElement; for example, on a
     * three-row list the row lands at index 3.
     */
    private int appendItem(String stringPart, Image imagePart, int width, int height, boolean add) {
        ListItem it = createItem(stringPart, imagePart, width, height);
        it.setOwner(this);
        items.addElement(it);
        // In an IMPLICIT list with no selected row, row 0 is selected without firing events, so a
        // non-empty implicit list built this way always has a selection.
        if (choiceType == IMPLICIT && getSelectedIndex() == -1) setSelection(0, true, false);
        if (add) invalidate();
        return items.size() - 1;
    }

    public void insert(int elementNum, String stringPart, Image imagePart) {
        if (imagePart != null) insertItem(elementNum, stringPart, imagePart, imagePart.getWidth(), imagePart.getHeight());
        else insertItem(elementNum, stringPart, null, 0, 0);
    }

    public void insertItem(int idx, String stringPart, Image imagePart, int width, int height) {
        ListItem it = createItem(stringPart, imagePart, width, height);
        it.setOwner(this);
        items.insertElementAt(it, idx);
        // Unlike append, this selects row 0, which is the inserted row only when idx is 0 or the
        // list was empty.
        if (choiceType == IMPLICIT && getSelectedIndex() == -1) setSelection(0, true, false);
        invalidate();
    }

    public void delete(int elementNum) {
        // reset runs before the index shifts; in ChoiceList it clears the focus index and scroll,
        // so no stored index points past the removed row.
        reset();
        getItem(elementNum).setOwner(null);
        items.removeElementAt(elementNum);
        invalidate();
    }

    public void deleteAll() {
        int i = 0;
        // Every row loses its owner before the Vector is cleared.
        for (int n = size(); i < n; i++) getItem(i).setOwner(null);
        reset();
        items.removeAllElements();
        invalidate();
    }

    public void set(int elementNum, String stringPart, Image imagePart) {
        if (imagePart != null) replaceItem(elementNum, stringPart, imagePart, imagePart.getWidth(), imagePart.getHeight());
        else replaceItem(elementNum, stringPart, null, 0, 0);
    }

    /**
     * Carries state over to the new row: it gets the old row's selected flag, and the focused flag
     * if idx is the current focus index.
     */
    public void replaceItem(int idx, String stringPart, Image imagePart, int width, int height) {
        ListItem old = getItem(idx);
        // Read before detachItem, which clears the old row's selected flag.
        boolean sel = old.isSelected();
        detachItem(old);
        ListItem it = createItem(stringPart, imagePart, width, height);
        it.setOwner(this);
        if (idx == getFocusIndex()) it.setFocused(true);
        it.setSelected(sel);
        items.setElementAt(it, idx);
        invalidate();
    }

    private void detachItem(ListItem it) {
        if (it != null) {
            it.setOwner(null);
            it.setSelected(false);
            it.setFocused(false);
        }
    }

    public boolean isSelected(int elementNum) {
        return ((ListItem) items.elementAt(elementNum)).isSelected();
    }

    /**
     * setSelection keeps at most one row selected in single-choice modes, so the first selected
     * row is the answer; MULTIPLE and empty lists give -1.
     */
    public int getSelectedIndex() {
        if (choiceType == MULTIPLE || size() == 0) return -1;
        int i = 0;
        for (int n = size(); i < n; i++) {
            if (isSelected(i)) return i;
        }
        return -1;
    }

    /**
     * The array must hold at least size() entries. Only the first size() slots are written, and
     * the count of true ones is returned; for example, rows 0 and 2 selected out of 4 gives
     * {true,false,true,false} and 2.
     */
    public int getSelectedFlags(boolean[] selectedArray_return) {
        int result = 0;
        if (selectedArray_return.length < size()) throw new IllegalArgumentException();
        int i = 0;
        for (int n = size(); i < n; i++) {
            selectedArray_return[i] = isSelected(i);
            if (isSelected(i)) result++;
        }
        return result;
    }

    public void setSelectedIndex(int elementNum, boolean selected) {
        setSelection(elementNum, selected, true);
    }

    /**
     * Indices outside 0 to size()-1 throw. With userUpdate, the change is bracketed by a pair of
     * fireEvent calls; internal callers pass false and either fire their own pair or none.
     */
    protected void setSelection(int elementNum, boolean selected, boolean userUpdate) {
        if (elementNum < 0 || elementNum >= size()) throw new IndexOutOfBoundsException();
        int sel = getSelectedIndex();
        // In MULTIPLE mode sel is always -1, so this early return never blocks a toggle there.
        if (elementNum == sel) return;
        if (userUpdate) fireEvent(4);
        if (choiceType == MULTIPLE) getItem(elementNum).setSelected(selected);
        else if (selected) {
            if (sel != -1) getItem(sel).setSelected(false);
            getItem(elementNum).setSelected(true);
        }
        if (userUpdate) fireEvent(5);
    }

    /**
     * An empty list returns before the length check. In single-choice modes each true entry takes
     * the selection in turn, so the last wins: {true,false,true} selects row 2, and an all-false
     * array selects row 0.
     */
    public void setSelectedFlags(boolean[] selectedArray) {
        boolean someSelected = false;
        if (size() == 0) return;
        if (selectedArray.length < size()) throw new IllegalArgumentException();
        if (choiceType == MULTIPLE) {
            // One event pair wraps the whole loop rather than each row.
            fireEvent(4);
            for (int i = 0; i < size(); i++)
                setSelection(i, selectedArray[i], false);
            fireEvent(5);
        } else {
            fireEvent(4);
            for (int i = 0; i < size(); i++) {
                if (selectedArray[i]) {
                    setSelection(i, true, false);
                    someSelected = true;
                }
            }
            if (!someSelected) setSelection(0, true, false);
            fireEvent(5);
        }
    }

    public void setFitPolicy(int newPolicy) {
        fitPolicy = newPolicy;
    }

    public int getFitPolicy() {
        return fitPolicy;
    }

    public void setFont(int elementNum, Font font) {
        ((ListItem) items.elementAt(elementNum)).setFont(font);
    }

    public Font getFont(int elementNum) {
        return ((ListItem) items.elementAt(elementNum)).getFont();
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    /**
     * The old row is unfocused before the new one is focused, so at most one row carries the
     * focused flag; e must be -1 or a valid index.
     */
    public void setFocusIndex(int e) {
        if (focusIndex != -1) {
            ((ListItem) items.elementAt(focusIndex)).setFocused(false);
        }
        focusIndex = e;
        if (focusIndex != -1) {
            ((ListItem) items.elementAt(focusIndex)).setFocused(true);
        }
    }

    public void setForeground(int e) {
        super.setForeground(e);
        // items is still null while the superclass constructor runs, since field initialisers run
        // after it, so calls made from there skip the rows.
        if (items != null) {
            for (int i = 0, n = items.size(); i < n; i++)
                getItem(i).setForeground(e);
        }
    }

    /**
     * Scratch array reused on every paint to hold the four theme colours read below.
     */
    private static int[] themeColors = new int[4];

    /**
     * Draws a gradient through AppHost.paintFill unless isSolid reports the four colours as solid,
     * in which case the first colour fills the area. An outline is added when colour 21 is not -1.
     */
    static void paintBackground(Graphics g, int x, int y, int width, int height) {
        g.translate(x, y);
        themeColors[0] = AppHost.getColor(17);
        themeColors[1] = AppHost.getColor(18);
        themeColors[2] = AppHost.getColor(19);
        themeColors[3] = AppHost.getColor(20);
        if (!AppHost.isSolid(themeColors))
            AppHost.paintFill(g, 0, 0, width, height, themeColors[0], themeColors[1], themeColors[2], themeColors[3]);
        else {
            g.setColor(themeColors[0]);
            g.fillRect(0, 0, width, height);
        }
        if (AppHost.getColor(21) != -1) {
            g.setColor(AppHost.getColor(21));
            g.drawRect(0, 0, width - 1, height - 1);
        }
        g.translate(-x, -y);
    }

    // flags: 0x10 rounds the top corners, 0x20 the bottom corners
    static void paintRoundedBackground(Graphics g, int x, int y, int width, int height, int arc, int flags) {
        // The clip is saved after translating, so restoring it later keeps the same origin. Worked
        // case with arc 10, height 30 and flag 0x10: the body paints inside y 5 to 30, then the
        // top band 0 to 5 gets a rounded fill.
        g.translate(x, y);
        int cX = g.getClipX();
        int cY = g.getClipY();
        int cW = g.getClipWidth();
        int cH = g.getClipHeight();
        if ((flags & 0x10) != 0) g.clipRect(0, arc / 2, width, height - arc / 2);
        if ((flags & 0x20) != 0) g.clipRect(0, 0, width, height - arc / 2);
        // With both flags set, the two clips intersect, so the body paints only between the two
        // rounded bands.
        paintBackground(g, 0, 0, width, height);
        g.setClip(cX, cY, cW, cH);
        if ((flags & 0x10) != 0) {
            g.clipRect(0, 0, width, arc / 2);
            g.setColor(AppHost.getColor(17));
            // The rounded rectangle is taller than the arc/2 band, so only its rounded top edge
            // shows through the clip.
            g.fillRoundRect(0, 0, width, height / 2, arc, arc);
            if (AppHost.getColor(21) != -1) {
                g.setColor(AppHost.getColor(21));
                g.drawRoundRect(0, 0, width - 1, height - 1, arc, arc);
            }
            g.setClip(cX, cY, cW, cH);
        }
        if ((flags & 0x20) != 0) {
            g.clipRect(0, height - arc / 2, width, arc / 2);
            g.setColor(AppHost.getColor(20));
            g.fillRoundRect(0, 0, width, height, arc, arc);
            if (AppHost.getColor(21) != -1) {
                g.setColor(AppHost.getColor(21));
                g.drawRoundRect(0, 0, width - 1, height - 1, arc, arc);
            }
            g.setClip(cX, cY, cW, cH);
        }
        // Also restores the clip when neither flag is set.
        g.setClip(cX, cY, cW, cH);
        g.translate(-x, -y);
    }


    /**
     * Called before the row gets its owner, so row constructors must not rely on one.
     */
    protected abstract ListItem createItem(String string, Image image, int width, int height);

    public abstract void onAttach(ListItem listItem);

    protected Image getItemImage(int idx) {
        // The provider is asked with this list and the row index; without a provider no image is
        // used.
        if (imageProvider != null) return imageProvider.getItemImage(this, idx);
        return null;
    }

    public void setImageProvider(ItemListener listener, int width) {
        imageProvider = listener;
        imageSpacing = width;
    }

    /**
     * Restyles the list first and then every row; the items null check has the same reason as in
     * setForeground.
     */
    public void applyStyle() {
        super.applyStyle();
        if (items != null) {
            for (int i = 0, n = size(); i < n; i++) getItem(i).applyStyle();
        }
    }
}
