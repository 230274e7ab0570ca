// Stand-in for the J2ME Polish Form, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen of items, one below the other.
 */
public class ItemForm extends BaseScreen {
    private boolean relayout;

    public ItemForm(String title, Style style) {
        super(title, style, true);
    }

    public void appendItem(CommandItem item) {
        content.add(item);
        changed();
    }

    public void appendText(String text, Style style) {
        appendItem(new TextLabel(null, text, style));
    }

    public void appendImage(Image image) {
        appendItem(new ImageLabel(null, image, 0, null));
    }

    public void removeItem(int index) {
        content.remove(index);
        changed();
    }

    public void removeAllItems() {
        content.clear();
        changed();
    }

    public int getItemCount() {
        return content.size();
    }

    public void setStyledTitle(String title, Style style) {
        setTitleWithStyle(title, style);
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
