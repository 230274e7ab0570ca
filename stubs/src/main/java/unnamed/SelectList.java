// Stand-in for the J2ME Polish List, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen of choices. The selected choice is the focused one; fire hands
 * the select command to the screen's listener.
 */
public class SelectList extends BaseScreen {
    /** The select command of an implicit list until another one is set. */
    public static final Command selectCommand = new Command("", Command.SCREEN, 0);
    private final int listType;
    private Command select;
    private boolean relayout;

    public SelectList(String title, int listType, Style style) {
        super(title, style, true);
        this.listType = listType;
        if (listType == Choice.IMPLICIT) {
            select = selectCommand;
        }
    }

    public void append(String text, Image image, Style style) {
        appendItem(new CheckItem(text, image, listType, style));
    }

    public void appendItem(CheckItem item) {
        content.add(item);
        changed();
    }

    public void removeAllItems() {
        content.clear();
        changed();
    }

    /**
     * Sets the command fire hands to the listener, and shows it; null leaves fire without a command.
     */
    public void setDefaultCommand(Command command) {
        // This stub applies the call to every list type, unlike the MIDP List, which ignores it
        // unless the list is IMPLICIT.
        if (select != null && select != selectCommand) {
            removeCommand(select);
        }
        select = command;
        if (command != null && command != selectCommand) {
            addCommand(command);
        }
    }

    public int getSelectedIndex() {
        return content.getFocusedIndex();
    }

    public int getSelectedItemIndex() {
        return getSelectedIndex();
    }

    protected boolean onKey(int keyCode, int action) {
        if (action == Canvas.FIRE && select != null && getSelectedIndex() != -1) {
            handleCommand(select);
            return true;
        }
        return super.onKey(keyCode, action);
    }

    private void changed() {
        relayout = true;
        requestRepaint();
    }

    public void paint(Graphics g) {
        if (relayout && initialized) {
            relayout = false;
            layoutContent(0, 0, width, height);
        }
        super.paint(g);
    }
}
