/* A stand-in for the LWUIT toolkit, written from its callers: Layout is the base of the layouts.
 * A layout gives each component x, y, width, height inside a w x h area, and the preferred size. */
package com.ui.kit.layout;

import com.ui.kit.Widget;

public abstract class Layout {
    /** Writes x, y, width, height of kids[i] to out[4i..4i+3]. */
    public abstract void place(Widget[] kids, Object[] constraints, int w, int h, int[] out);

    /** Writes the preferred width and height to size[0], size[1]. */
    public abstract void preferred(Widget[] kids, Object[] constraints, int[] size);

    static void put(int[] out, int i, int x, int y, int w, int h) {
        out[i * 4] = x;
        out[i * 4 + 1] = y;
        out[i * 4 + 2] = w;
        out[i * 4 + 3] = h;
    }
}
