/* Stand-in for JSR-75 PIM (javax.microedition.pim), which no library on the build path serves: the phone book, in memory. */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public class ContactList extends PIMList {

    /** A new contact of this list; it joins the list on commit(). */
    public Contact createContact() {
        return new Contact(this);
    }

    /** A new uncommitted contact of this list holding the values of the given one. */
    public Contact importContact(Contact contact) {
        Contact copy = createContact();
        for (Enumeration e = contact.fields.keys(); e.hasMoreElements();) {
            Integer field = (Integer) e.nextElement();
            Vector values = (Vector) contact.fields.get(field);
            for (int i = 0; i < values.size(); i++) {
                Object[] value = (Object[]) values.elementAt(i);
                copy.add(field.intValue(), ((Integer) value[1]).intValue(), value[0]);
            }
        }
        return copy;
    }

    public void removeContact(Contact contact) throws PIMException {
        if (!items.removeElement(contact)) {
            throw new PIMException("Contact not in the list");
        }
    }
}
