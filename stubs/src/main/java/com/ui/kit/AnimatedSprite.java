/* A stand-in for the LWUIT toolkit, written from its callers: AnimatedSprite is the toolkit's Container.
 * It holds components placed by a layout, paints them clipped to their bounds and, when scrollable,
 * scrolls vertically to keep the focused component in view. */
package com.ui.kit;

import com.ui.kit.layout.Layout;
import com.ui.kit.layout.RegionLayout;
import com.ui.kit.layout.WrapLayout;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends Widget {
    final Vector kids = new Vector();
    private final Vector constraints = new Vector();
    private Layout layout;
    boolean scrollable;
    int scrollY;
    private int contentH;

    public AnimatedSprite() {
        this(new WrapLayout());
    }

    public AnimatedSprite(Layout layout) {
        super("Container");
        this.layout = layout;
    }

    AnimatedSprite(String uiid, Layout layout) {
        super(uiid);
        this.layout = layout;
    }

    public void addComponent(Widget c) {
        insert(null, c);
    }

    /** constraint: "North", "South", "East", "West" or "Center" for a RegionLayout. */
    public void addComponent(Object constraint, Widget c) {
        insert(constraint, c);
    }

    final void insert(Object constraint, Widget c) {
        if (c == null) {
            return;
        }
        // A component that already has a parent is taken out of its old container and moved here,
        // where LWUIT's Container throws IllegalArgumentException for it.
        if (c.parent != null) {
            c.parent.removeComponent(c);
        }
        if (constraint != null && layout instanceof RegionLayout) {
            int i = constraints.indexOf(constraint);
            if (i >= 0) {
                removeComponent((Widget) kids.elementAt(i));
            }
        }
        kids.addElement(c);
        constraints.addElement(constraint);
        c.parent = this;
        repaint();
    }

    public void removeComponent(Widget c) {
        int i = kids.indexOf(c);
        if (i >= 0) {
            kids.removeElementAt(i);
            constraints.removeElementAt(i);
            c.parent = null;
            UiForm f = getComponentForm();
            if (f != null) {
                f.forget(c);
            }
            repaint();
        }
    }

    public void removeAll() {
        while (!kids.isEmpty()) {
            removeComponent((Widget) kids.lastElement());
        }
        scrollY = 0;
    }

    /** True when c is inside this container, at any depth. */
    public boolean contains(Widget c) {
        for (Widget w = c; w != null; w = w.parent) {
            if (w.parent == this) {
                return true;
            }
        }
        return false;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        repaint();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        scrollY = 0;
    }

    /** Lays the components out again (the callers' name for it). */
    public void stopAnimation() {
        layoutNow();
    }

    private Widget[] children() {
        Widget[] k = new Widget[kids.size()];
        kids.copyInto(k);
        return k;
    }

    void layoutNow() {
        Widget[] k = children();
        Object[] c = new Object[k.length];
        constraints.copyInto(c);
        int l = inset(2);
        int t = inset(0);
        int w = width - l - inset(3);
        int h = height - t - inset(1);
        contentH = h;
        if (scrollable) {
            int[] pref = new int[2];
            layout.preferred(k, c, pref);
            contentH = Math.max(h, pref[1]);
        }
        int[] b = new int[k.length * 4];
        layout.place(k, c, w, contentH, b);
        for (int i = 0; i < k.length; i++) {
            k[i].setBounds(l + b[i * 4], t + b[i * 4 + 1], b[i * 4 + 2], b[i * 4 + 3]);
            if (k[i] instanceof AnimatedSprite) {
                ((AnimatedSprite) k[i]).layoutNow();
            }
        }
        scrollBy(0);
    }

    int[] measure() {
        Widget[] k = children();
        Object[] c = new Object[k.length];
        constraints.copyInto(c);
        int[] pref = new int[2];
        layout.preferred(k, c, pref);
        return pref;
    }

    void scrollBy(int dy) {
        int view = height - inset(0) - inset(1);
        scrollY = Math.max(0, Math.min(scrollY + dy, contentH - view));
    }

    /** Scrolls so that the rectangle (in this container's coordinates, unscrolled) is in view. */
    void reveal(int ry, int rh) {
        int top = inset(0);
        int view = height - top - inset(1);
        if (ry - scrollY < top) {
            scrollBy(ry - scrollY - top);
        } else if (ry + rh - scrollY > top + view) {
            scrollBy(Math.min(ry - scrollY - top, ry + rh - scrollY - top - view));
        }
    }

    /** Adds the visible components below this one to out, in order. */
    void walk(Vector out) {
        for (int i = 0; i < kids.size(); i++) {
            Widget w = (Widget) kids.elementAt(i);
            if (w.visible) {
                out.addElement(w);
                if (w instanceof AnimatedSprite) {
                    ((AnimatedSprite) w).walk(out);
                }
            }
        }
    }

    public void paint(Canvas2 g) {
        Graphics gg = g.g;
        int cx = gg.getClipX();
        int cy = gg.getClipY();
        int cw = gg.getClipWidth();
        int ch = gg.getClipHeight();
        int dy = y - scrollY;
        gg.translate(x, dy);
        cx -= x;
        cy -= dy;
        for (int i = 0; i < kids.size(); i++) {
            Widget w = (Widget) kids.elementAt(i);
            gg.setClip(cx, cy, cw, ch);
            Canvas2.clip(gg, w.x, w.y, w.width, w.height);
            if (gg.getClipWidth() > 0 && gg.getClipHeight() > 0) {
                w.draw(g);
            }
        }
        gg.setClip(cx, cy, cw, ch);
        gg.translate(-x, -dy);
    }
}
