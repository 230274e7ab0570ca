// Stand-in for the J2ME Polish ChoiceGroup, written from its callers in package unnamed.
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A group of choices, exclusive or multiple. Shown one below the other (up and
 * down move between them, fire selects), or, with an ItemHandler under style
 * key 39, only the selected one between the arrows of keys 135 and 134 (left
 * and right change it).
 */
public class ChoiceField extends CommandItem {
    private final Vector choices = new Vector();
    private final int type;
    private int selected = -1;
    private int current = -1;
    private boolean horizontal;
    private Image leftArrow;
    private Image rightArrow;
    private int contentHeight;
    private boolean hasFocus;

    public ChoiceField(String label, int type) {
        this(label, type, null);
    }

    public ChoiceField(String label, int type, Style style) {
        super(label, 0, 3, style);
        this.type = type;
    }

    private CheckItem choice(int index) {
        return (CheckItem) choices.elementAt(index);
    }

    public void appendChoice(String text, Image image, Style style) {
        appendItem(new CheckItem(text, image, type, style));
    }

    public void appendItem(CheckItem item) {
        item.owner = this;
        item.screen = screen;
        choices.addElement(item);
        if (current == -1) {
            current = 0;
        }
        if (type != Choice.MULTIPLE && selected == -1) {
            setSelectedIndex(choices.size() - 1, true);
        }
        invalidate();
    }

    public void setSelectedIndex(int index, boolean select) {
        if (type != Choice.MULTIPLE) {
            if (!select) {
                return;
            }
            if (selected != -1) {
                choice(selected).setSelected(false);
            }
            selected = index;
            moveTo(index);
        }
        choice(index).setSelected(select);
        invalidate();
        repaint();
    }

    /** @return the selected index, -1 for a multiple choice */
    public int getSelectedIndex() {
        return type == Choice.MULTIPLE ? -1 : selected;
    }

    /** @return the number of selected choices */
    public int fillSelected(boolean[] flags) {
        int count = 0;
        // Entries of flags past the choice count keep their old values, and a shorter array ends
        // in ArrayIndexOutOfBoundsException, whereas ChoiceGroup.getSelectedFlags, as MIDP defines
        // it, sets the extra entries to false and throws IllegalArgumentException for a short
        // array.
        for (int i = 0; i < choices.size(); i++) {
            flags[i] = choice(i).selected;
            if (flags[i]) {
                count++;
            }
        }
        return count;
    }

    public void applyStyle(Style s) {
        super.applyStyle(s);
        horizontal = s.getValue(39) instanceof ItemHandler;
        if (horizontal) {
            leftArrow = loadImage(s.getString(135));
            rightArrow = loadImage(s.getString(134));
        }
    }

    private static Image loadImage(String path) {
        try {
            return path != null ? UiStyles.loadImage(path, null, true) : null;
        } catch (IOException e) {
            return null;
        }
    }

    protected void layout(int firstLineWidth, int availWidth) {
        int h = 0;
        if (horizontal) {
            int arrows = width(leftArrow) + width(rightArrow);
            h = Math.max(height(leftArrow), height(rightArrow));
            if (selected != -1) {
                CheckItem c = choice(selected);
                c.hasIcon = false;
                h = Math.max(h, c.getPreferredHeight(availWidth - arrows, availWidth - arrows));
            }
        } else {
            for (int i = 0; i < choices.size(); i++) {
                CheckItem c = choice(i);
                c.y = h;
                h += c.getPreferredHeight(availWidth, availWidth);
            }
        }
        width = availWidth;
        height = h;
        contentHeight = h;
    }

    private static int width(Image image) {
        return image != null ? image.getWidth() : 0;
    }

    private static int height(Image image) {
        return image != null ? image.getHeight() : 0;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        if (!horizontal) {
            for (int i = 0; i < choices.size(); i++) {
                CheckItem c = choice(i);
                c.paintRegion(x, y + c.y, left, right, g);
            }
            return;
        }
        if (leftArrow != null) {
            g.drawImage(leftArrow, x, y + (contentHeight - leftArrow.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (rightArrow != null) {
            g.drawImage(rightArrow, right, y + (contentHeight - rightArrow.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
        }
        if (selected != -1) {
            CheckItem c = choice(selected);
            int space = right - x - width(leftArrow) - width(rightArrow);
            c.paintRegion(x + width(leftArrow) + (space - c.width) / 2, y + (contentHeight - c.height) / 2, left, right, g);
        }
    }

    protected boolean handleKey(int keyCode, int gameAction) {
        int n = choices.size();
        if (n == 0) {
            return false;
        }
        if (horizontal) {
            if (gameAction != Canvas.LEFT && gameAction != Canvas.RIGHT) {
                return false;
            }
            int i = selected + (gameAction == Canvas.LEFT ? -1 : 1);
            setSelectedIndex((i + n) % n, true);
            return true;
        }
        if (gameAction == Canvas.FIRE) {
            setSelectedIndex(current, type == Choice.MULTIPLE ? !choice(current).selected : true);
            return true;
        }
        if (gameAction == Canvas.UP && current > 0) {
            moveTo(current - 1);
            return true;
        }
        if (gameAction == Canvas.DOWN && current < n - 1) {
            moveTo(current + 1);
            return true;
        }
        return false;
    }

    void focus(boolean focused) {
        super.focus(focused);
        hasFocus = focused;
        if (!horizontal && current != -1) {
            choice(current).focus(focused);
        }
        invalidate();
    }

    /** Moves the cursor of the vertical view, which shows the focused style of its choice. */
    private void moveTo(int index) {
        if (hasFocus && !horizontal && current != -1) {
            choice(current).focus(false);
        }
        current = index;
        if (hasFocus && !horizontal) {
            choice(current).focus(true);
        }
        invalidate();
    }
}
