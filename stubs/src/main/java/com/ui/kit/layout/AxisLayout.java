/* A stand-in for the LWUIT toolkit, written from its callers: AxisLayout is the toolkit's BoxLayout.
 * Axis 1 puts the components side by side, axis 2 one under the other, each at its preferred size. */
package com.ui.kit.layout;

import com.ui.kit.Widget;

public class AxisLayout extends Layout {
    private final int axis;

    public AxisLayout(int axis) {
        this.axis = axis;
    }

    public void place(Widget[] kids, Object[] c, int w, int h, int[] out) {
        int pos = 0;
        for (int i = 0; i < kids.length; i++) {
            if (axis == 1) {
                int pw = kids[i].getPreferredW();
                put(out, i, pos, 0, pw, h);
                pos += pw;
            } else {
                int ph = kids[i].getPreferredH();
                put(out, i, 0, pos, w, ph);
                pos += ph;
            }
        }
    }

    public void preferred(Widget[] kids, Object[] c, int[] size) {
        for (int i = 0; i < kids.length; i++) {
            int pw = kids[i].getPreferredW();
            int ph = kids[i].getPreferredH();
            if (axis == 1) {
                size[0] += pw;
                size[1] = Math.max(size[1], ph);
            } else {
                size[0] = Math.max(size[0], pw);
                size[1] += ph;
            }
        }
    }
}
