/* A stand-in for the LWUIT toolkit, written from its callers: TextPanel is the toolkit's TextArea:
 * text wrapped to the width (and at '\n'), rows x columns for its size, UP/DOWN to scroll a long text,
 * and FIRE on an editable one to edit the text in an lcdui TextBox (constraint: the TextField constants). */
package com.ui.kit;

import com.ui.kit.style.Style;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextPanel extends Widget {
    private static char widestChar = 'W';
    private String text;
    private int rows;
    private final int columns;
    final int constraint;
    private boolean editable = true;
    private boolean growByContent;
    private int topLine;

    public TextPanel() {
        this("", 1, 20, 0);
    }

    public TextPanel(int rows, int columns) {
        this("", rows, columns, 0);
    }

    public TextPanel(String text, int rows, int columns) {
        this(text, rows, columns, 0);
    }

    public TextPanel(String text, int rows, int columns, int constraint) {
        super("TextArea");
        this.text = text == null ? "" : text;
        this.rows = rows;
        this.columns = columns;
        this.constraint = constraint;
        setFocusable(true);
    }

    /** The character whose width times the columns gives the preferred width. */
    public static void setWidestChar(char c) {
        widestChar = c;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        topLine = 0;
        repaint();
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** When true the preferred height takes every line of the text, not just the rows. */
    public void setGrowByContent(boolean grow) {
        growByContent = grow;
    }

    public boolean isRowLimited() {
        return !growByContent;
    }

    /** The number of lines the text takes at the current width. */
    public int getLineCount() {
        return lines().size();
    }

    private int textWidth() {
        int w = width - inset(2) - inset(3);
        return w > 0 ? w : columns * getStyle().getFont().font.charWidth(widestChar);
    }

    private Vector lines() {
        Vector out = new Vector();
        UiFont f = getStyle().getFont();
        int w = textWidth();
        int start = 0;
        int n = text.length();
        while (start < n) {
            int end = start;
            while (end < n && text.charAt(end) != '\n'
                    && (end == start || f.stringWidth(text.substring(start, end + 1)) <= w)) {
                end++;
            }
            int cut = end;
            if (end < n && text.charAt(end) != '\n') {
                int space = text.lastIndexOf(' ', end);
                if (space > start) {
                    cut = space + 1;
                }
            }
            out.addElement(text.substring(start, cut).trim());
            start = cut < n && text.charAt(cut) == '\n' ? cut + 1 : cut;
        }
        return out;
    }

    int[] measure() {
        UiFont f = getStyle().getFont();
        int n = isRowLimited() ? rows : Math.max(rows, getLineCount());
        return new int[] {columns * f.font.charWidth(widestChar), Math.max(1, n) * f.getHeight()};
    }

    private int visibleRows() {
        return Math.max(1, (height - inset(0) - inset(1)) / getStyle().getFont().getHeight());
    }

    boolean navigate(int gameAction) {
        if (gameAction == 1 && topLine > 0) {
            topLine--;
            return true;
        }
        if (gameAction == 6 && topLine + visibleRows() < getLineCount()) {
            topLine++;
            return true;
        }
        return false;
    }

    boolean fire() {
        if (!editable) {
            return false;
        }
        AppContext ctx = AppContext.getInstance();
        if (ctx != null) {
            ctx.edit(this);
        }
        return true;
    }

    public void paint(Canvas2 g) {
        Style s = paintStyle();
        UiFont f = s.getFont();
        Vector v = lines();
        Graphics gg = g.g;
        int kx = gg.getClipX();
        int ky = gg.getClipY();
        int kw = gg.getClipWidth();
        int kh = gg.getClipHeight();
        int cx = x + inset(2);
        int cy = y + inset(0);
        Canvas2.clip(gg, cx, cy, width - inset(2) - inset(3), height - inset(0) - inset(1));
        g.setFont(f);
        g.setColor(s.getFgColor());
        for (int i = topLine; i < v.size(); i++) {
            g.drawString((String) v.elementAt(i), cx, cy + (i - topLine) * f.getHeight());
        }
        gg.setClip(kx, ky, kw, kh);
        if (editable && focused) {
            gg.setColor(0x3366cc);
            gg.drawRect(x, y, width - 1, height - 1);
        }
    }
}
