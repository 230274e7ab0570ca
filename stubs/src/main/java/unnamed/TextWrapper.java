// Stand-in for the J2ME Polish TextUtil, written from its callers in package unnamed.
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks a text into lines that fit a width.
 */
public final class TextWrapper {

    private TextWrapper() {
    }

    /**
     * Breaks at '\n', else after the last space that fits, else (as in Chinese
     * text without spaces) before the character that does not fit.
     */
    public static String[] wrapText(String text, Font font, int firstLineWidth, int lineWidth) {
        Vector lines = new Vector();
        int maxWidth = firstLineWidth;
        int start = 0;
        int lastSpace = -1;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lastSpace = -1;
                width = 0;
                maxWidth = lineWidth;
                continue;
            }
            if (c == ' ') {
                lastSpace = i;
            }
            width += font.charWidth(c);
            if (width > maxWidth && i > start) {
                if (lastSpace > start) {
                    lines.addElement(text.substring(start, lastSpace));
                    start = lastSpace + 1;
                } else {
                    lines.addElement(text.substring(start, i));
                    start = i;
                }
                lastSpace = -1;
                width = font.substringWidth(text, start, i + 1 - start);
                maxWidth = lineWidth;
            }
        }
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
