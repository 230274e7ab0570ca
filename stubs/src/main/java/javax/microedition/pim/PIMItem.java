/* Stand-in for JSR-75 PIM (javax.microedition.pim), which no library on the build path serves:
   an entry of a list; each field holds values with attribute flags, kept in memory. */
package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

public class PIMItem {
    public static final int BINARY = 0;
    public static final int BOOLEAN = 1;
    public static final int DATE = 2;
    public static final int INT = 3;
    public static final int STRING = 4;
    public static final int STRING_ARRAY = 5;

    private final PIMList list;
    /** Integer field -> Vector of Object[] {value, Integer attributes} */
    final Hashtable fields = new Hashtable();
    private final Vector categories = new Vector();

    PIMItem(PIMList list) {
        this.list = list;
    }

    public PIMList getPIMList() {
        return list;
    }

    /** Stores the item in its list. */
    public void commit() throws PIMException {
        if (!list.items.contains(this)) {
            list.items.addElement(this);
        }
    }

    /**
     * Any field number gives 0 here, where JSR-75 throws IllegalArgumentException for an
     * unsupported field.
     */
    public int countValues(int field) {
        Vector values = (Vector) fields.get(new Integer(field));
        return values == null ? 0 : values.size();
    }

    public int getAttributes(int field, int index) {
        return ((Integer) value(field, index)[1]).intValue();
    }

    public String getString(int field, int index) {
        return (String) value(field, index)[0];
    }

    public String[] getStringArray(int field, int index) {
        return (String[]) value(field, index)[0];
    }

    public long getDate(int field, int index) {
        return ((Long) value(field, index)[0]).longValue();
    }

    public void addString(int field, int attributes, String value) {
        add(field, attributes, value);
    }

    public void addStringArray(int field, int attributes, String[] value) {
        add(field, attributes, value);
    }

    public void addInt(int field, int attributes, int value) {
        add(field, attributes, new Integer(value));
    }

    public void addDate(int field, int attributes, long value) {
        add(field, attributes, new Long(value));
    }

    public void addBinary(int field, int attributes, byte[] value, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(value, offset, copy, 0, length);
        add(field, attributes, copy);
    }

    public void addToCategory(String category) throws PIMException {
        if (!list.isCategory(category)) {
            throw new PIMException("No such category: " + category);
        }
        if (!categories.contains(category)) {
            categories.addElement(category);
        }
    }

    /**
     * No check of field, value type, value count or null here, unlike JSR-75, which throws
     * IllegalArgumentException, FieldFullException or NullPointerException.
     */
    void add(int field, int attributes, Object value) {
        Vector values = (Vector) fields.get(new Integer(field));
        if (values == null) {
            values = new Vector();
            fields.put(new Integer(field), values);
        }
        values.addElement(new Object[] {value, new Integer(attributes)});
    }

    private Object[] value(int field, int index) {
        Vector values = (Vector) fields.get(new Integer(field));
        if (values == null) {
            throw new IndexOutOfBoundsException("No value in field " + field);
        }
        return (Object[]) values.elementAt(index);
    }
}
