/*
 * Keeps two persistent string lists, bookmarks and history, each in its own RMS record store, and
 * is itself a Vector used as an in-memory stack of up to 30 navigation entries. Each persistent
 * list lives in one record that holds writeUTF strings in order. The list is loaded into a Vector
 * at construction and rewritten in full after every change. Stack entries are StringBuffers whose
 * first char is a type tag: 0 for a position, 1 for text, 2 for a marked position. Position
 * entries then carry four window-state values as chars, and the getters check the top entry's tag
 * before reading it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class HistoryStore extends Vector {
    public RecordStore historyStore;
    public RecordStore bookmarkStore;
    public Vector histories;
    public Vector bookmarks;

    public HistoryStore() throws Exception {
        // Failures are printed and swallowed, and any field not reached before the failure stays
        // null.
        try {
            this.bookmarkStore = RecordStore.openRecordStore("cjtdbookmark", true);
            this.historyStore = RecordStore.openRecordStore("cjtdhistory", true);
            this.bookmarks = loadList(this.bookmarkStore);
            this.histories = loadList(this.historyStore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the first record the enumeration yields, adding an empty record when the
     * store has none, so each store is used as a single record. Returns -1 if store access throws.
     */
    private static int ensureRecordId(RecordStore store) {
        int recId = -1;
        try {
            RecordEnumeration en = store.enumerateRecords(null, null, false);
            if (en.numRecords() == 0) {
                recId = store.addRecord(new byte[0], 0, 0);
            } else {
                recId = en.nextRecordId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recId;
    }

    private Vector loadList(RecordStore store) {
        Vector list = new Vector();
        try {
            // An empty record makes readUTF throw at once, which gives an empty list.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
                    store.getRecord(ensureRecordId(store))));
            // readUTF does not return null, so the loop ends when it throws at the end of the data
            // or on bad data; items read before that point are kept.
            while (true) {
                String item = dis.readUTF();
                if (item == null) {
                    break;
                }
                list.addElement(item);
            }
        } catch (Exception e) {
            // end of list
        }
        return list;
    }

    public final void addBookmark(String s) throws Exception {
        moveToFront(this.bookmarks, s);
        saveList(this.bookmarks, this.bookmarkStore);
    }

    public final void addHistory(String s) throws Exception {
        moveToFront(this.histories, s);
        saveList(this.histories, this.historyStore);
    }

    /**
     * Removes later copies of s, inserts s at the front and trims the list to 100 items. If s is
     * already first, it returns at once. E.g. [b, a, c] with a: a is removed at index 1, leaving
     * [b, c], and the insert gives [a, b, c].
     */
    private static void moveToFront(Vector vec, String s) {
        int i = 0;
        while (i < vec.size()) {
            if (((String) vec.elementAt(i)).equals(s)) {
                if (i == 0) {
                    return;
                }
                vec.removeElementAt(i);
                // Skips the increment because the removal shifts the next element into index i.
                continue;
            }
            i++;
        }
        vec.insertElementAt(s, 0);
        int limit = 100;
        // Repeatedly removing at index limit drops everything past the first 100 entries.
        while (limit < vec.size()) {
            vec.removeElementAt(limit);
        }
    }

    /**
     * Out-of-range indexes return false without touching the store; otherwise the whole list is
     * rewritten.
     */
    public final boolean removeBookmark(int idx) {
        if (idx < 0 || idx >= this.bookmarks.size()) {
            return false;
        }
        this.bookmarks.removeElementAt(idx);
        saveList(this.bookmarks, this.bookmarkStore);
        return true;
    }

    public final String getBookmark(int idx) {
        return (idx < 0 || idx >= this.bookmarks.size()) ? null : (String) this.bookmarks.elementAt(idx);
    }

    public final String[] getHistories() throws Exception {
        String[] arr = new String[this.histories.size()];
        this.histories.copyInto(arr);
        return arr;
    }

    public final String[] getBookmarks() throws Exception {
        String[] arr = new String[this.bookmarks.size()];
        this.bookmarks.copyInto(arr);
        return arr;
    }

    /**
     * The whole list is serialized and overwrites the store's single record. Errors are printed,
     * and the in-memory list keeps the change.
     */
    private void saveList(Vector vec, RecordStore store) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < vec.size(); i++) {
                dos.writeUTF((String) vec.elementAt(i));
            }
            dos.flush();
            baos.flush();
            byte[] bytes = baos.toByteArray();
            int recId = ensureRecordId(store);
            store.setRecord(recId, bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes a tag-1 entry onto the top of the stack.
     */
    public final void addTextEntry(String text) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append((char) 1);
        sb.append(text);
        insertElementAt(sb, 0);
        trimToLimit();
    }

    /**
     * Stores tag 0, then the four state values each narrowed to one char, so only values in
     * 0..65535 round-trip through loadPosition. The window's element at windowStart follows the
     * state values.
     */
    public final void addPosition(LineWindow win) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append((char) 0);
        int[] state = win.saveState();
        sb.append((char) state[0]);
        sb.append((char) state[1]);
        sb.append((char) state[2]);
        sb.append((char) state[3]);
        sb.append(win.elementAt(win.windowStart));
        insertElementAt(sb, 0);
        trimToLimit();
    }

    /**
     * Uses the same layout as addPosition with tag 2, but the text after the state values is the
     * keypad digit path.
     */
    public final void addMarkedPosition(KeypadWordSearch ks, LineWindow win) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append((char) 2);
        int[] state = win.saveState();
        sb.append((char) state[0]);
        sb.append((char) state[1]);
        sb.append((char) state[2]);
        sb.append((char) state[3]);
        sb.append(KeypadWordSearch.getDigitPath());
        insertElementAt(sb, 0);
        trimToLimit();
    }

    /**
     * Keeps only the 30 newest entries, since new entries are inserted at index 0.
     */
    private void trimToLimit() throws Exception {
        if (size() > 30) {
            setSize(30);
        }
    }

    /**
     * getEntry(-1) skips the tag check, so this returns the top entry's tag and throws only on an
     * empty stack.
     */
    public final int getEntryType() throws Exception {
        StringBuffer sb = getEntry(-1);
        return sb.charAt(0);
    }

    /**
     * itemIdx is passed to getEntry as the expected tag, and a negative value skips the check.
     * Chars 1 to 4 become the four state values.
     */
    public final void loadPosition(LineWindow win, int itemIdx) throws Exception {
        StringBuffer entry = getEntry(itemIdx);
        int[] state = new int[4];
        state[0] = entry.charAt(1);
        state[1] = entry.charAt(2);
        state[2] = entry.charAt(3);
        state[3] = entry.charAt(4);
        win.restoreState(state);
    }

    /**
     * Requires a tag-0 top entry and returns the text after the tag and the four state chars.
     */
    public final String getEntryText() throws Exception {
        StringBuffer entry = getEntry(0);
        StringBuffer sb = new StringBuffer();
        int i = 5;
        while (i < entry.length()) {
            sb.append(entry.charAt(i));
            i++;
        }
        return sb.toString();
    }

    /**
     * Requires a tag-1 top entry and returns its text without the tag char.
     */
    public final String getEntryTail() throws Exception {
        StringBuffer entry = getEntry(1);
        return stripTypeChar(entry);
    }

    private static String stripTypeChar(StringBuffer entry) {
        StringBuffer sb = new StringBuffer();
        int i = 1;
        while (i < entry.length()) {
            sb.append(entry.charAt(i));
            i++;
        }
        return sb.toString();
    }

    /**
     * Requires a tag-2 top entry and returns the digit path stored after the state chars.
     */
    public final String getMarkedText() throws Exception {
        StringBuffer entry = getEntry(2);
        StringBuffer sb = new StringBuffer();
        int i = 5;
        while (i < entry.length()) {
            sb.append(entry.charAt(i));
            i++;
        }
        return sb.toString();
    }

    /**
     * Only the top entry is examined. A message-less Exception is thrown if the stack is empty or,
     * for type >= 0, if the tag differs.
     */
    private StringBuffer getEntry(int type) throws Exception {
        if (size() == 0) {
            throw new Exception();
        }
        StringBuffer sb = (StringBuffer) elementAt(0);
        if (type >= 0 && sb.charAt(0) != type) {
            throw new Exception();
        }
        return sb;
    }

    /**
     * Pops the top entry; returns false on an empty stack.
     */
    public final boolean removeFirstEntry() {
        if (size() > 0) {
            removeElementAt(0);
            return true;
        }
        return false;
    }
}
