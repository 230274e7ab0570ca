// Stand-in for J2ME Polish's de.enough.polish.util.HashMap, written from its callers (PersistentStore's name/record-id index).
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class IndexMap {

    private final Hashtable table = new Hashtable();

    public Object put(Object key, Object value) {
        return table.put(key, value);
    }

    public Object get(Object key) {
        return table.get(key);
    }

    public Object remove(Object key) {
        return key == null ? null : table.remove(key);
    }

    public int size() {
        return table.size();
    }

    public boolean isEmpty() {
        return table.isEmpty();
    }

    public Object[] keys() {
        Object[] keys = new Object[table.size()];
        int i = 0;
        for (Enumeration e = table.keys(); e.hasMoreElements(); i++) {
            keys[i] = e.nextElement();
        }
        return keys;
    }
}
