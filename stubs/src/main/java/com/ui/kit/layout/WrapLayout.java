/* A stand-in for the LWUIT toolkit, written from its callers: WrapLayout is the toolkit's FlowLayout.
 * Components go left to right at their preferred size and wrap to a new row when the width is used up. */
package com.ui.kit.layout;

import com.ui.kit.Widget;

public class WrapLayout extends Layout {
    public WrapLayout() {
    }

    public void place(Widget[] kids, Object[] c, int w, int h, int[] out) {
        int px = 0;
        int py = 0;
        int rowH = 0;
        for (int i = 0; i < kids.length; i++) {
            int pw = Math.min(w, kids[i].getPreferredW());
            int ph = kids[i].getPreferredH();
            if (px > 0 && px + pw > w) {
                px = 0;
                py += rowH;
                rowH = 0;
            }
            put(out, i, px, py, pw, ph);
            px += pw;
            rowH = Math.max(rowH, ph);
        }
    }

    public void preferred(Widget[] kids, Object[] c, int[] size) {
        for (int i = 0; i < kids.length; i++) {
            size[0] += kids[i].getPreferredW();
            size[1] = Math.max(size[1], kids[i].getPreferredH());
        }
    }
}
