/* A stand-in for the LWUIT toolkit, written from its callers: UiFont is the toolkit's Font, over an lcdui Font. */
package com.ui.kit;

import javax.microedition.lcdui.Font;

public final class UiFont {
    private static UiFont defaultFont;
    final Font font;

    private UiFont(Font font) {
        this.font = font;
    }

    /** face, style and size take the lcdui Font constants. */
    public static UiFont createSystemFont(int face, int style, int size) {
        return new UiFont(Font.getFont(face, style, size));
    }

    public static UiFont getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new UiFont(Font.getDefaultFont());
        }
        return defaultFont;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String s) {
        return s == null ? 0 : font.stringWidth(s);
    }
}
