/*
 * Displays text either as a block of wrapped lines or, when wrap is set, as a single line that
 * scrolls horizontally inside the label when the text is too wide. applyStyle copies color, font,
 * padding and the scroll settings from a Style. layout splits the text and sets width, height and
 * the scrolling flag. update moves scrollOffset on each tick, and paint draws the lines. paint
 * iterates lines, so layout must have run for the current non-null text before painting.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel extends CommandItem {

    protected String text;
    protected String[] lines;
    protected int color;
    protected Font font;
    protected boolean wrap;           // true = single line, scrolled when too wide
    protected boolean scrolling;
    protected int scrollOffset;       // the current start x position of the text
    private int scrollWidth;        // the scrolled text's width
    private boolean scrollReversed; // true = scroll towards right

    protected boolean visible = true;
    /**
     * Selects the scroll motion in update; the value is only compared with 0 and 1.
     */
    protected int scrollMode = 0;
    /**
     * Pixels moved per update; at the default of 0 a scrolling label does not move.
     */
    protected int scrollSpeed = 0;

    protected int padding;

    public TextLabel(String name, String text) {
        this(name, text, 0);
    }

    public TextLabel(String name, String text, Style s) {
        this(name, text, 0, s);
    }

    public TextLabel(String name, String text, int layout) {
        this(name, text, layout, null);
    }

    public TextLabel(String name, String text, int layout, Style s) {
        super(name, 0, layout, s);
        this.text = text;
    }

    /**
     * When visible, single-line and scrolling, moves scrollOffset by scrollSpeed once per call and
     * passes the label's whole area to includeBounds.
     */
    public void update(long timelapse, BoundingBox palette) {
        super.update(timelapse, palette);
        if (visible) {
            if (wrap && scrolling) {
                int stepWidth = 1;
                int i = scrollSpeed;
                // mode 0: back and forth, 1: towards left, otherwise towards right
                if (scrollMode == 0) {
                    // Back and forth: with width 100, scrollWidth 150 and speed 2, the offset
                    // falls until it is below -50, which brings the text's right end inside the
                    // label, then rises until it reaches 0 again.
                    if (scrollReversed) {
                        scrollOffset+=i;
                        if (scrollOffset >= 0) {
                            // change direction
                            scrollReversed = false;
                        }
                    } else {
                        scrollOffset-=i;
                        if (scrollOffset + scrollWidth < width) {
                            // change direction
                            scrollReversed = true;
                        }
                    }
                } else if (scrollMode == 1) {
                    int offset = scrollOffset-i;
                    // Leftward: once the text has moved fully past the left edge, it restarts just
                    // beyond the right edge.
                    if (offset + scrollWidth < 0) {
                        offset = width;
                    }
                    scrollOffset = offset;
                } else {
                    int offset = scrollOffset+i;
                    // Rightward: once the text starts beyond the right edge, it restarts at
                    // -scrollWidth, just before the left edge.
                    if (offset > width) {
                        offset = -scrollWidth;
                    }
                    scrollOffset = offset;
                }
                includeBounds(palette, 0, 0, width, height);
            }
        }
    }

    /**
     * Only a label that is currently scrolling is moved back to its start position.
     */
    protected void resetScroll(Style s) {
        super.resetScroll(s);
        if (scrolling) {
            this.scrollOffset = 0;
        }
    }
    
    public void setText(String txt) {
        setText(txt, null);
    }

    /**
     * Sets the text; a non-null style is applied first.
     * @param txt
     */
    public void setText(String txt, Style s) {
        if (s != null) {
            applyStyle(s);
        }
        text = txt;
        if (txt == null) {
            /*
             * also flush the lines
             */
            lines = null;
        }
        invalidate();
    }

    /**
     * Resolves the font once and caches it: the style's font if there is one, otherwise the
     * platform default. Later calls return the cached font until applyStyle replaces it.
     */
    public Font getFont() {
        if (font == null) {
            if (super.style != null) {
                font = super.style.font;
            }
            if (font == null) {
                font = Font.getDefaultFont();
            }
        }
        return font;
    }

    public void paint(int ox, int oy, int left, int top, Graphics g) {
        if (text != null) {
            int scrClipX = 0;
            int scrClipY = 0;
            int scrClipW = 0;
            int scrClipH = 0;
            if (wrap && scrolling) {
                scrClipX = g.getClipX();
                scrClipY = g.getClipY();
                scrClipW = g.getClipWidth();
                scrClipH = g.getClipHeight();
                // The previous clip is saved and restored below, so the scrolled text cannot draw
                // outside the label.
                g.clipRect(ox, oy, width, height);
            }
            g.setFont(font);
            g.setColor(color);
            // This x is the inherited field, because the local x is declared only on the next
            // line. It is added between successive lines, as in the height that layout computes.
            int lineH = getFontHeight()+x;
            int x = 0;
            // left and top serve here as the left and right horizontal bounds: centered text is
            // anchored at their midpoint, and right-aligned text is anchored at top.
            if (centered) {
                x = left + (top-left)/2;
            }
            x += padding;
            ox += padding;
            top += padding;
            for (int i=0; i < lines.length; i++) {
                String line = lines[i];
                int xx = ox;
                int yy = oy;
                int anchor;
                if (rightAligned) {
                    xx = top;
                    anchor = Graphics.RIGHT|Graphics.TOP;
                } else if (centered) {
                    xx = x;
                    anchor = Graphics.HCENTER|Graphics.TOP;
                } else {
                    anchor = Graphics.LEFT|Graphics.TOP;
                }
                // A scrolling line always anchors left at its current offset, overriding the
                // alignment.
                if (scrolling) {
                    anchor = Graphics.LEFT|Graphics.TOP;
                    xx = ox + scrollOffset;
                }
                g.drawString(line, xx, yy, anchor);
                // Only the first line starts at ox; each following line starts at left plus
                // padding.
                ox = left + padding;
                oy += lineH;
            }
            if (wrap && scrolling) {
                g.setClip(scrClipX, scrClipY, scrClipW, scrClipH);
            }
        }
    }

    public int getTextWidth(String word) {
        return getFont().stringWidth(word);
    }

    public int getFontHeight() {
        return getFont().getHeight();
    }

    protected void layout(int contentWidth, int contentHeight) {
        if (text != null && font == null) {
            this.font = Font.getDefaultFont();
        }
        if (text == null) {
            height = 0;
            width = 0;
            lines = null;
        } else {
            // Single-line mode compares the text width with the second layout argument. If the
            // text is wider, the label takes that width and scrolls over the text's full width,
            // moving left first.
            if (wrap) {
                lines = new String[1];
                lines[0] = text;
                int len = getTextWidth(text);
                if (len > contentHeight) {
                    scrolling = true;
                    scrollWidth = len;
                    scrollReversed = false;
                    width = contentHeight;
                } else {
                    scrolling = false;
                    width = len;
                }
                height = getFontHeight();
            } else {
                String[] wrap = TextWrapper.wrapText(text, font, contentWidth, contentHeight);
                int y = getFontHeight();
                // The inherited x is the spacing between lines: 3 lines with font height 12 and x
                // 2 give 3*14-2 = 40.
                height = wrap.length * (y + x) - x;
                int len = 0;
                for (int i = 0; i < wrap.length; i++) {
                    int l = getTextWidth(wrap[i]);
                    if (l > len) {
                        len = l;
                    }
                }
                // The width is that of the widest wrapped line.
                width = len;
                lines = wrap;
            }
        }
    }

    /**
     * color and font are always overwritten. The other settings change only when the style holds a
     * value for them, and wrap is set to the negation of the style's boolean.
     */
    public void applyStyle(Style s) {
        super.applyStyle(s);
        this.color = s.getCount();
        this.font = s.font;
        Integer padding = s.getInteger(83);
        if (padding != null) {
            this.padding = padding.intValue();
        }
        Boolean wrp = s.getBoolean(150);
        if (wrp != null) {
            this.wrap = !wrp.booleanValue();
        }
        Boolean bl = s.getBoolean(253);
        if (bl != null) {
            visible = bl.booleanValue();
        }
        Integer mode =s.getInteger(328);
        if (mode != null) {
            scrollMode = mode.intValue();
        }
        Integer speed =s.getInteger(329);
        if (speed != null) {
            scrollSpeed = speed.intValue();
        }
    }
}
