/* A stand-in for the LWUIT toolkit, written from its callers: TransferListener is the toolkit's List.
 * Items come from a ListModel and are painted by a CellRenderer in cells of one size (the first item's),
 * vertically (orientation 0) or horizontally (1). Alignment 12 keeps the selection centred, 1 wraps
 * around at the ends (as does setCyclic with 12). FIRE tells the action listeners. */
package com.ui.kit;

import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;
import com.ui.kit.events.SelectionHandler;
import com.ui.kit.list.CellRenderer;
import com.ui.kit.list.DefaultCellRenderer;
import com.ui.kit.list.ListModel;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TransferListener extends Widget {
    private ListModel model;
    private CellRenderer renderer = new DefaultCellRenderer(false);
    private final Vector actionListeners = new Vector();
    private final Vector selectionListeners = new Vector();
    private int orientation;
    private int fixed;
    private boolean cyclic;
    private int gap;
    private int scroll;

    public TransferListener(Object[] items) {
        this(new Vector());
        for (int i = 0; items != null && i < items.length; i++) {
            model.addItem(items[i]);
        }
    }

    public TransferListener(Vector items) {
        super("List");
        model = new ListModel(items);
        setFocusable(true);
    }

    public void addActionListener(ActionHandler l) {
        actionListeners.addElement(l);
    }

    /**
     * Selection listeners are kept on this list, not on its model as in LWUIT's List. So they hear
     * only changes made through setSelectedIndex here, not changes made on the model directly.
     */
    public void addSelectionListener(SelectionHandler l) {
        selectionListeners.addElement(l);
    }

    public void addItem(Object item) {
        model.addItem(item);
        repaint();
    }

    public ListModel getModel() {
        return model;
    }

    public void setModel(ListModel model) {
        this.model = model;
        scroll = 0;
        repaint();
    }

    public void setRenderer(CellRenderer renderer) {
        this.renderer = renderer;
    }

    /** 0 vertical, 1 horizontal */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** 12 keeps the selection centred, 1 wraps around at the ends, 0 neither. */
    public void setAlignment(int fixed) {
        this.fixed = fixed;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Space between the items. */
    public void setMargin(int gap) {
        this.gap = gap;
    }

    public int getMargin() {
        return gap;
    }

    public int size() {
        return model.getSize();
    }

    public int getSelectedIndex() {
        return model.getSelectedIndex();
    }

    public Object getSelectedItem() {
        return model.getItemAt(getSelectedIndex());
    }

    public void setSelectedIndex(int index) {
        int old = getSelectedIndex();
        model.setSelectedIndex(index);
        if (old != index) {
            for (int i = 0; i < selectionListeners.size(); i++) {
                ((SelectionHandler) selectionListeners.elementAt(i)).selectionChanged(old, index);
            }
        }
        repaint();
    }

    /** The scroll flag changes nothing: the selection is always kept in view. */
    public void setSelectedIndex(int index, boolean scrollToSelection) {
        setSelectedIndex(index);
    }

    private Widget cell(int index, boolean selected) {
        return renderer.getListCellRendererComponent(this, model.getItemAt(index), index, selected);
    }

    /** Width and height of a cell, from the first item; w/h are the room when known (else 0). */
    private int[] cellSize(int w, int h) {
        Widget c = cell(0, false);
        int cw = orientation == 0 && w > 0 ? w : c.getPreferredW();
        int ch = orientation == 1 && h > 0 ? h : c.getPreferredH();
        c.setBounds(0, 0, cw, ch);
        return new int[] {cw, Math.max(ch, c.getHeight())};
    }

    int[] measure() {
        int n = size();
        if (n == 0) {
            return new int[] {0, 0};
        }
        int[] cs = cellSize(0, 0);
        if (orientation == 0) {
            return new int[] {cs[0], n * (cs[1] + gap) - gap};
        }
        return new int[] {n * (cs[0] + gap) - gap, cs[1]};
    }

    boolean navigate(int gameAction) {
        int d = 0;
        if (orientation == 0) {
            d = gameAction == 1 ? -1 : gameAction == 6 ? 1 : 0;
        } else {
            d = gameAction == 2 ? -1 : gameAction == 5 ? 1 : 0;
        }
        int n = size();
        if (d == 0 || n == 0) {
            return false;
        }
        int s = getSelectedIndex() + d;
        if (s < 0 || s >= n) {
            if (!(fixed == 1 || (cyclic && fixed == 12))) {
                return false;
            }
            s = (s + n) % n;
        }
        setSelectedIndex(s);
        return true;
    }

    boolean fire() {
        if (actionListeners.isEmpty() || size() == 0) {
            return false;
        }
        CommandEvent e = new CommandEvent(this, null);
        for (int i = 0; i < actionListeners.size(); i++) {
            ((ActionHandler) actionListeners.elementAt(i)).actionPerformed(e);
        }
        return true;
    }

    public void paint(Canvas2 g) {
        int n = size();
        if (n == 0) {
            return;
        }
        int l = inset(2);
        int t = inset(0);
        int cw = width - l - inset(3);
        int ch = height - t - inset(1);
        boolean vertical = orientation == 0;
        int[] cs = cellSize(cw, ch);
        int step = (vertical ? cs[1] : cs[0]) + gap;
        int view = vertical ? ch : cw;
        int sel = Math.max(0, Math.min(getSelectedIndex(), n - 1));
        if (fixed == 12) {
            scroll = sel * step - (view - step + gap) / 2;
        } else if (sel * step < scroll) {
            scroll = sel * step;
        } else if (sel * step + step - gap > scroll + view) {
            scroll = sel * step + step - gap - view;
        }
        Graphics gg = g.g;
        int kx = gg.getClipX() - x - l;
        int ky = gg.getClipY() - y - t;
        int kw = gg.getClipWidth();
        int kh = gg.getClipHeight();
        gg.translate(x + l, y + t);
        for (int i = 0; i < n; i++) {
            int pos = i * step - scroll;
            if (pos + step <= 0 || pos >= view) {
                continue;
            }
            int cx = vertical ? 0 : pos;
            int cy = vertical ? pos : 0;
            int w = vertical ? cw : cs[0];
            int h = vertical ? cs[1] : ch;
            boolean on = i == sel && focused;
            gg.setClip(kx, ky, kw, kh);
            Canvas2.clip(gg, 0, 0, cw, ch);
            Canvas2.clip(gg, cx, cy, w, h);
            Widget c = cell(i, on);
            c.setBounds(cx, cy, w, h);
            if (c instanceof AnimatedSprite) {
                ((AnimatedSprite) c).layoutNow();
            }
            c.focused = on;
            Widget fc = on ? renderer.getListFocusComponent(this) : null;
            if (fc != null) {
                // the focus component goes over the selected cell's background, under its content
                c.paintBackground(g, c.paintStyle());
                fc.setBounds(cx, cy, w, h);
                fc.draw(g);
            }
            c.draw(g, fc == null);
            c.focused = false;
        }
        gg.setClip(kx, ky, kw, kh);
        gg.translate(-x - l, -y - t);
    }
}
