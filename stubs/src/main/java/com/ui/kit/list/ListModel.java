/* A stand-in for the LWUIT toolkit, written from its callers: ListModel is the toolkit's list model
 * (DefaultListModel): the items of a list, kept in the caller's Vector, and the selected index. */
package com.ui.kit.list;

import java.util.Vector;

public class ListModel {
    private final Vector items;
    private int selected;

    public ListModel(Vector items) {
        this.items = items != null ? items : new Vector();
    }

    public int getSize() {
        return items.size();
    }

    public Object getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }

    public void addItem(Object item) {
        items.addElement(item);
    }

    public void removeItem(int index) {
        items.removeElementAt(index);
        if (selected >= items.size()) {
            selected = Math.max(0, items.size() - 1);
        }
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setSelectedIndex(int index) {
        selected = index;
    }
}
