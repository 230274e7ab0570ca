/* Stand-in for JSR-75 PIM (javax.microedition.pim), which no library on the build path serves:
   the entry point; it offers one contact list (type 1), held in memory for the life of the VM, and no serial formats. */
package javax.microedition.pim;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class PIM {
    private static PIM instance;
    private final ContactList contacts = new ContactList();

    public static PIM getInstance() {
        if (instance == null) {
            instance = new PIM();
        }
        return instance;
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != 1) {
            throw new PIMException("Only the contact list is available");
        }
        return contacts;
    }

    public void toSerialFormat(PIMItem item, OutputStream os, String enc, String dataFormat)
            throws PIMException, UnsupportedEncodingException {
        throw new PIMException("Unsupported data format: " + dataFormat);
    }

    public PIMItem[] fromSerialFormat(InputStream is, String enc)
            throws PIMException, UnsupportedEncodingException {
        throw new PIMException("No serial format is supported");
    }
}
