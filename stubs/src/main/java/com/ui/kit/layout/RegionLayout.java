/* A stand-in for the LWUIT toolkit, written from its callers: RegionLayout is the toolkit's BorderLayout.
 * "North" and "South" take their preferred height across the width, "West" and "East" their preferred
 * width in between, and "Center" (or no constraint) the rest. */
package com.ui.kit.layout;

import com.ui.kit.Widget;

public class RegionLayout extends Layout {
    public RegionLayout() {
    }

    private static int find(Object[] c, String where) {
        for (int i = c.length - 1; i >= 0; i--) {
            // A null constraint counts as Center in this stub, whereas LWUIT's BorderLayout throws
            // IllegalArgumentException when a component is added without a constraint.
            if (where.equals(c[i]) || (c[i] == null && "Center".equals(where))) {
                return i;
            }
        }
        return -1;
    }

    public void place(Widget[] kids, Object[] c, int w, int h, int[] out) {
        int n = find(c, "North");
        int s = find(c, "South");
        int we = find(c, "West");
        int e = find(c, "East");
        int top = n < 0 ? 0 : Math.min(h, kids[n].getPreferredH());
        int bottom = s < 0 ? 0 : Math.min(h - top, kids[s].getPreferredH());
        int left = we < 0 ? 0 : Math.min(w, kids[we].getPreferredW());
        int right = e < 0 ? 0 : Math.min(w - left, kids[e].getPreferredW());
        int mid = h - top - bottom;
        for (int i = 0; i < kids.length; i++) {
            if (i == n) {
                put(out, i, 0, 0, w, top);
            } else if (i == s) {
                put(out, i, 0, h - bottom, w, bottom);
            } else if (i == we) {
                put(out, i, 0, top, left, mid);
            } else if (i == e) {
                put(out, i, w - right, top, right, mid);
            } else {
                put(out, i, left, top, w - left - right, mid);
            }
        }
    }

    public void preferred(Widget[] kids, Object[] c, int[] size) {
        int[] p = new int[10];
        String[] where = {"North", "South", "West", "East", "Center"};
        for (int j = 0; j < where.length; j++) {
            int i = find(c, where[j]);
            if (i >= 0) {
                p[j * 2] = kids[i].getPreferredW();
                p[j * 2 + 1] = kids[i].getPreferredH();
            }
        }
        size[0] = Math.max(Math.max(p[0], p[2]), p[4] + p[6] + p[8]);
        size[1] = p[1] + p[3] + Math.max(p[9], Math.max(p[5], p[7]));
    }
}
