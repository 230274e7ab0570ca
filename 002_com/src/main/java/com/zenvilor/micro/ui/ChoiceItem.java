/*
 * Draws and lays out one ChoiceList row: text held in a SmileyTextBox, an optional image, and a
 * selection box for EXCLUSIVE and MULTIPLE lists. layoutContent derives the text offset and icon
 * size from the image, the owner's icon mode and the font height. It lays the text out in the
 * remaining width and vertically centres the shorter of icon and text. paintContent draws at the
 * offsets it stored, so layout must run before paint. Colours follow the owner: its foreground on
 * restyle and unfocus, and a resource colour while focused.
 */
package com.zenvilor.micro.ui;

import com.zenvilor.micro.geom.Rect;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceItem extends ListItem {
    Image image;
    SmileyTextBox text;
    /**
     * Offsets and icon height computed by layoutContent and read by paintContent.
     */
    int iconSize, textX, textY, imageY;
    /**
     * Four-int buffer reused by AppHost.saveClip and restoreClip around the text paint.
     */
    int[] savedClip;
    boolean arrow; // draws an arrow on the right
    private final ChoiceList owner;

    ChoiceItem(ChoiceList p, String text, Image image) {
        super(false, false);
        owner = p;
        savedClip = new int[4];
        // A null label is shown as the literal text "null".
        if (text == null) text = "null";
        this.text = new SmileyTextBox(text);
        this.text.setMaxRows(-1);
        setFont(p.getFont());
        setForeground(p.getForeground());
        this.image = image;
        // Padding and width are copied from the owner once, so later changes to the owner's
        // padding do not reach existing rows.
        layout.setPadding(p.padding, 0);
        layout.setWidth(p.getLayout().getWidth());
    }

    public void applyStyle() {
        super.applyStyle();
        setBackground(-1);
        if (text != null) {
            setForeground(owner.getForeground());
            text.initCommands();
            text.setMaxRows(-1);
        }
    }

    /**
     * result records whether the flag really changes, and only then is invalidate called; the
     * foreground and text box are updated either way.
     */
    public boolean setFocused(boolean e) {
        boolean result = false;
        if (focused != e) result = true;
        if (!e) setForeground(owner.getForeground());
        else setForeground(getResourceValue(22));
        text.onFocusChanged(e);
        if (result) invalidate();
        return super.setFocused(e);
    }

    public void setFont(Font font) {
        super.setFont(font);
        text.setFont(font);
    }

    public void setText(String str) {
        text.setText(str);
    }

    public String getText() {
        return text.getText();
    }

    protected SmileyTextBox getTextItem() {
        return null;
    }

    public void setForeground(int e) {
        text.setForeground(e);
    }

    protected void paintContent(Graphics g, Rect clip) {
        // draw selection indicators
        if (image != null) {
            if (ChoiceList.isIconMode(owner))
                if (owner.choiceType == Choice.MULTIPLE || owner.choiceType == Choice.EXCLUSIVE) {
                    if (owner.choiceType == Choice.EXCLUSIVE)
                        AppHost.paintBox(g, 0, textY, getFont().getHeight(), getFont().getHeight(), isSelected());
                    else
                        AppHost.paintBox(g, 0, textY, getFont().getHeight(), getFont().getHeight(), isSelected(), isEnabled());
                    // In icon mode with a selection box, the origin shifts by the box width (font
                    // height) plus 4 so the image sits after the box; the shift is undone further
                    // down.
                    g.translate(getFont().getHeight() + 4, 0);
                }
            g.drawImage(image, 0, imageY, 0);

            // draw image provider icon
            if (owner.imageProvider != null) {
                Image e = owner.getItemImage(owner.items.indexOf(this));
                // Anchored TOP|RIGHT at the image's width, so the provider icon's right edge lines
                // up with the row image's right edge.
                if (e != null) g.drawImage(e, image.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
            }
            if (ChoiceList.isIconMode(owner))
                if (owner.choiceType == Choice.MULTIPLE || owner.choiceType == Choice.EXCLUSIVE) {
                    g.translate(-(getFont().getHeight() + 4), 0);
                }
        } else if (owner.choiceType == Choice.EXCLUSIVE)
            AppHost.paintBox(g, 0, textY, iconSize, iconSize, isSelected());
        else if (owner.choiceType == Choice.MULTIPLE) {
            AppHost.paintBox(g, 0, textY, iconSize, iconSize, isSelected(), isEnabled());
        }

        // draw main text field
        int width = text.getWidth(), height = text.getHeight();
        // The text is clipped to its own laid-out size, then the clip and origin are restored for
        // the arrow.
        g.translate(textX, textY);
        AppHost.saveClip(g, savedClip);
        g.clipRect(0, 0, width, height);
        text.paint(g);
        AppHost.restoreClip(g, savedClip);
        g.translate(-textX, -textY);

        // draw arrow
        if (arrow) {
            g.setColor(getForeground());
            // For a font height of 16, sz is 8 and the triangle spans (0,0), (0,8) and (8,4) at x
            // width-8, y 4: a right-pointing arrow at the row's right edge.
            int sz = getFont().getHeight() / 2;
            g.translate(layout.getWidth() - sz, sz / 2);
            g.fillTriangle(0, 0, 0, sz, sz, sz / 2);
            g.translate(-(layout.getWidth() - sz), -sz / 2);
        }
    }

    /**
     * Worked case: image 20 wide and 16 high, icon mode, MULTIPLE, font height 12: textX = 24 + 16
     * = 40, and iconSize = max(16, 12) = 16.
     */
    protected void layoutContent(int width, int height) {
        iconSize = 0;
        textX = 0;
        textY = 0;
        // determine image, mark section and text offsets
        if (image != null) {
            textX = image.getWidth() + 4;
            iconSize = image.getHeight();
            if (ChoiceList.isIconMode(owner))
                if (owner.choiceType == Choice.MULTIPLE || owner.choiceType == Choice.EXCLUSIVE) {
                    textX += getFont().getHeight() + 4;
                    iconSize = Math.max(iconSize, getFont().getHeight());
                }
        } else if (owner.choiceType == Choice.MULTIPLE || owner.choiceType == Choice.EXCLUSIVE) {
            textX = getFont().getHeight() + 4;
            iconSize = getFont().getHeight();
        }
        // Text gets whatever width is left after the image and box; the arrow, when set, reserves
        // one 'W' width plus 1 more.
        int lW = width - textX;

        // account for arrow
        if (arrow) lW -= getFont().charWidth('W') + 1;
        if (owner.getFitPolicy() != Choice.TEXT_WRAP_ON) text.setStyle(1);
        text.setLineSpacing(lineSpacing);
        text.layout(lW, height);

        // center the shorter of icon and text vertically
        if (iconSize > text.getHeight()) {
            textY = (iconSize - text.getHeight()) / 2;
            imageY = 0;
        } else {
            textY = 0;
            imageY = (text.getHeight() - iconSize) / 2;
        }
        // The row is as tall as the taller of icon and text.
        layout.resolveHeight(Math.max(iconSize, text.getHeight()));
    }

    /**
     * Rows do not take input themselves; ChoiceList reports itself interactive and handles keys
     * and pointers for them.
     */
    protected boolean isInteractive() {
        return false;
    }

    public boolean animate(long time) {
        return text.animate(time);
    }

    public boolean canScroll(boolean backwards) {
        return text.canScroll(true);
    }
}
