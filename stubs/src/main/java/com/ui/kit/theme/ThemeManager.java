/* A stand-in for the LWUIT toolkit, written from its callers: ThemeManager is the toolkit's UIManager.
 * It keeps the theme properties ("UIID.key" or plain "key": fgColor, bgColor, transparency, font,
 * bgImage, padding, margin, border) and the localisation bundle, and makes the default style of each kind. */
package com.ui.kit.theme;

import com.ui.kit.OffscreenCanvas;
import com.ui.kit.UiFont;
import com.ui.kit.style.Style;

import java.util.Hashtable;

public final class ThemeManager {
    private static ThemeManager instance;
    private final LookAndFeel lookAndFeel = new LookAndFeel();
    private Hashtable theme = new Hashtable();
    private Hashtable bundle;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public LookAndFeel getLookAndFeel() {
        return lookAndFeel;
    }

    public void setThemeProps(Hashtable props) {
        theme = props != null ? props : new Hashtable();
    }

    public void setResourceBundle(Hashtable bundle) {
        this.bundle = bundle;
    }

    /** The bundle's text for key, or def. */
    public String localize(String key, String def) {
        Object v = bundle == null ? null : bundle.get(key);
        return v == null ? def : v.toString();
    }

    /** The style a new component of this kind starts with: the stand-in's defaults, then the theme. */
    public Style createStyle(String uiid, int fg, int bg, int transparency, int padding) {
        Style s = new Style();
        s.setFgColor(intProp(uiid, "fgColor", fg));
        s.setBgColor(intProp(uiid, "bgColor", bg));
        s.setBgTransparency(intProp(uiid, "transparency", transparency));
        s.setPadding(padding);
        Object v = prop(uiid, "font");
        if (v instanceof UiFont) {
            s.setFont((UiFont) v);
        }
        v = prop(uiid, "bgImage");
        if (v instanceof OffscreenCanvas) {
            s.setBgImage((OffscreenCanvas) v);
        }
        v = prop(uiid, "border");
        if (v instanceof UiBorder) {
            s.setBorder((UiBorder) v);
        }
        v = prop(uiid, "padding");
        if (v instanceof int[]) {
            int[] p = (int[]) v;
            s.setPadding(p[0], p[1], p[2], p[3]);
        }
        v = prop(uiid, "margin");
        if (v instanceof int[]) {
            int[] m = (int[]) v;
            s.setMargin(m[0], m[1], m[2], m[3]);
        }
        return s;
    }

    private Object prop(String uiid, String key) {
        Object v = theme.get(uiid + "." + key);
        return v != null ? v : theme.get(key);
    }

    private int intProp(String uiid, String key, int def) {
        Object v = prop(uiid, key);
        if (v instanceof Integer) {
            return ((Integer) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt((String) v, 16);
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }
}
