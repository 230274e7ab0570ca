// Stand-in for the J2ME Polish IconItem, written from its callers in package unnamed.
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text with an icon at its left. The icon can also come from the style
 * (key 6, an image path), so a focused style can show another icon.
 */
public class ItemBase extends TextLabel {
    /** Space between icon and text. */
    public int gap = 2;
    /** Offset of the text from the left of the content. */
    public int contentX;
    public int contentHeight;
    /** Vertical placement flags: 0x10 top, 0x20 bottom, else centered. */
    public int anchor;
    protected Image image;
    private int textHeight;

    public ItemBase(String text, Image image, Style style) {
        super(null, text, style);
        this.image = image;
    }

    public void setIcon(Image image) {
        this.image = image;
        invalidate();
    }

    public void applyStyle(Style s) {
        super.applyStyle(s);
        String path = s.getString(6);
        if (path != null) {
            try {
                image = UiStyles.loadImage(path, null, true);
            } catch (IOException e) {
                image = null;
            }
        }
    }

    protected void layout(int firstLineWidth, int availWidth) {
        int iconWidth = image != null ? image.getWidth() + gap : 0;
        super.layout(firstLineWidth - iconWidth, availWidth - iconWidth);
        textHeight = height;
        contentX = iconWidth;
        contentHeight = Math.max(height, image != null ? image.getHeight() : 0);
        width += iconWidth;
        height = contentHeight;
    }

    int layoutHeight() {
        return contentHeight;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        if (image != null) {
            g.drawImage(image, x, y + (contentHeight - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        super.paint(x + contentX, y + (contentHeight - textHeight) / 2, left + contentX, right, g);
    }
}
