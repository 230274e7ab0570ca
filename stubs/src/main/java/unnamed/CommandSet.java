// Stand-in for the J2ME Polish ArrayList, written from its callers in package unnamed.
package unnamed;

import java.util.Vector;

/**
 * The commands of a screen or an item.
 */
public class CommandSet {
    private final Vector elements;

    public CommandSet(int capacity) {
        elements = new Vector(capacity);
    }

    public void add(Object element) {
        elements.addElement(element);
    }

    public int size() {
        return elements.size();
    }

    public void clear() {
        elements.removeAllElements();
    }

    public Object[] toArray() {
        Object[] array = new Object[elements.size()];
        elements.copyInto(array);
        return array;
    }
}
