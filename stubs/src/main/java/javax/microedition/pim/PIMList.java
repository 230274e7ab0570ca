/* Stand-in for JSR-75 PIM (javax.microedition.pim), which no library on the build path serves:
   a list of items kept in memory; the only list here is the contact book, so the fields are those of Contact. */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public class PIMList {
    final Vector items = new Vector();
    private final Vector categories = new Vector();

    /** A snapshot of the committed items, so that items may be removed while enumerating. */
    public Enumeration items() throws PIMException {
        Vector copy = new Vector(items.size());
        for (int i = 0; i < items.size(); i++) {
            copy.addElement(items.elementAt(i));
        }
        return copy.elements();
    }

    public void close() throws PIMException {
    }

    public boolean isSupportedField(int field) {
        return field >= Contact.ADDR && field <= Contact.URL;
    }

    public int[] getSupportedFields() {
        int[] fields = new int[Contact.URL - Contact.ADDR + 1];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = Contact.ADDR + i;
        }
        return fields;
    }

    public int getFieldDataType(int field) {
        switch (field) {
            case Contact.ADDR:
            case Contact.NAME:
                return PIMItem.STRING_ARRAY;
            case Contact.BIRTHDAY:
            case Contact.REVISION:
                return PIMItem.DATE;
            case Contact.CLASS:
                return PIMItem.INT;
            case Contact.PHOTO:
            case Contact.PUBLIC_KEY:
                return PIMItem.BINARY;
            default:
                if (!isSupportedField(field)) {
                    throw new IllegalArgumentException("Unsupported field " + field);
                }
                return PIMItem.STRING;
        }
    }

    public boolean isSupportedAttribute(int field, int attribute) {
        return isSupportedField(field);
    }

    public int stringArraySize(int stringArrayField) {
        return stringArrayField == Contact.ADDR ? 7 : stringArrayField == Contact.NAME ? 5 : 0;
    }

    public boolean isSupportedArrayElement(int stringArrayField, int arrayElement) {
        return arrayElement >= 0 && arrayElement < stringArraySize(stringArrayField);
    }

    public boolean isCategory(String category) {
        return categories.contains(category);
    }

    public void addCategory(String category) throws PIMException {
        if (!categories.contains(category)) {
            categories.addElement(category);
        }
    }
}
