/* A stand-in for the LWUIT toolkit, written from its callers: TabPanel is the toolkit's TabbedPane:
 * a strip of tab names (on top) and, under it, the component of the selected tab. */
package com.ui.kit;

import com.ui.kit.style.Style;

import java.util.Vector;

public class TabPanel extends AnimatedSprite {
    private final Vector names = new Vector();
    private int selected;

    /** The placement is taken as top whatever it is. */
    public TabPanel(int placement) {
        super("Container", null);
    }

    public void addTab(String name, Widget content) {
        names.addElement(name);
        insert(null, content);
    }

    /**
     * Any index is stored as given, while LWUIT's TabbedPane throws IndexOutOfBoundsException for
     * an index outside its tabs.
     */
    public void setSelectedIndex(int index) {
        selected = index;
        repaint();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public int getTabCount() {
        return names.size();
    }

    private int stripHeight() {
        return getStyle().getFont().getHeight() + 4;
    }

    void layoutNow() {
        int sh = stripHeight();
        for (int i = 0; i < kids.size(); i++) {
            Widget w = (Widget) kids.elementAt(i);
            w.visible = i == selected;
            w.setBounds(0, sh, width, height - sh);
            if (w instanceof AnimatedSprite) {
                ((AnimatedSprite) w).layoutNow();
            }
        }
    }

    int[] measure() {
        int w = 0;
        int h = 0;
        for (int i = 0; i < kids.size(); i++) {
            Widget k = (Widget) kids.elementAt(i);
            w = Math.max(w, k.getPreferredW());
            h = Math.max(h, k.getPreferredH());
        }
        return new int[] {w, h + stripHeight()};
    }

    public void paint(Canvas2 g) {
        Style s = getStyle();
        UiFont f = s.getFont();
        int n = Math.max(1, names.size());
        int tw = width / n;
        int sh = stripHeight();
        g.setFont(f);
        for (int i = 0; i < names.size(); i++) {
            g.setColor(i == selected ? 0x3366cc : 0xcccccc);
            g.fillRect(x + i * tw, y, tw - 1, sh);
            g.setColor(i == selected ? 0xffffff : 0);
            String name = (String) names.elementAt(i);
            g.drawString(name, x + i * tw + (tw - f.stringWidth(name)) / 2, y + 2);
        }
        super.paint(g);
    }
}
