/*
 * Saves and loads serialized objects under string keys using MIDP record stores, in one of two
 * modes. With a store name, all objects are records of one store whose lowest-id record is an
 * index that maps each key to its record id. That index is kept in memory as a forward and a
 * reverse map and is rewritten in full after each change. Without a name, each key names a record
 * store of its own, holding the object in its first record, and each call opens and closes that
 * store. Record store failures become IOException, or ResponseException when the store is full,
 * and all errors leave unchecked through sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class PersistentStore {

    private final RecordStore store;
    /**
     * The name ==> record ID mappings, persisted in the index record.
     */
    private final IndexMap index;
    /**
     * Maps record id to name, the inverse of index. It is updated together with index but is never
     * written to the index record.
     */
    private final IndexMap reverseIndex;
    /**
     * The record id of the index.
     */
    private final int recordId;

    /**
     * Creates a store without an index; every key is then the name of a
     * record store of its own.
     */
    public PersistentStore() {
        this.store = null;
        this.index  = null;
        this.reverseIndex = null;
        this.recordId = -1;
    }

    /**
     * Opens or creates the named store and loads its index into both maps. A null name gives the
     * same index-less mode as the no-argument constructor.
     */
    public PersistentStore(String storeName) throws IOException {
        try {
            try {
                if (storeName != null) {
                    this.store = RecordStore.openRecordStore(storeName, true);
                    index = new IndexMap();
                    reverseIndex = new IndexMap();

                    // The index record is the one with the lowest id, so the scan keeps the
                    // minimum of all ids. If Integer.MAX_VALUE is left over, the store holds no
                    // records.
                    int key = Integer.MAX_VALUE;
                    RecordEnumeration enu = store.enumerateRecords(null, null, false);
                    while (enu.hasNextElement()) {
                        int id = enu.nextRecordId();
                        if (id < key) {
                            key = id;
                        }
                    }
                    enu.destroy();
                    if (key == Integer.MAX_VALUE) {
                        /*
                         * Create the index record
                         */
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        DataOutputStream dout = new DataOutputStream(bout);
                        // An empty index is written as a count of 0 entries.
                        dout.writeInt(0);
                        byte[] arr = bout.toByteArray();
                        recordId = store.addRecord(arr, 0, arr.length);
                        dout.close();
                        bout.close();
                    } else {
                        // Index record layout: an int count, then that many pairs of a UTF key and
                        // an int record id, the same layout that putEntry and writeIndex write.
                        recordId = key;
                        ByteArrayInputStream bin = new ByteArrayInputStream(store.getRecord(key));
                        DataInputStream din = new DataInputStream(bin);
                        int len = din.readInt();
                        String keyName = null;
                        for (int i = 0; i < len; i++) {
                            keyName = din.readUTF();
                            int id = din.readInt();
                            Integer k = new Integer(id);
                            index.put(keyName, k);
                            reverseIndex.put(k, keyName);
                            keyName = null;
                        }
                        din.close();
                    }
                } else {
                    this.store = null;
                    index = null;
                    reverseIndex = null;
                    recordId = -1;
                }
            } catch (RecordStoreFullException e) {
                // RecordStoreFullException is caught before its superclass RecordStoreException,
                // so a full store is reported as ResponseException rather than IOException.
                throw new ResponseException(e.toString());
            } catch (RecordStoreException e) {
                throw new IOException(e.toString());
            }
        } catch (Throwable t) {
            // Every failure, including the exceptions thrown just above, is rethrown unchanged
            // through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    /**
     * Looks name up in the in-memory index and returns its record id, or -1 when the name has no
     * entry.
     */
    public int getId(String name) {
        Integer id = (Integer) index.get(name);
        if (id != null) {
            return id.intValue();
        }
        return -1;
    }

    /**
     * Adds the entry to both maps, then rewrites the whole index record from index.keys(), so the
     * stored index matches memory after each new entry.
     */
    private void putEntry(int id, String eName) {
        try {
            Integer idI = new Integer(id);
            index.put(eName, idI);
            reverseIndex.put(idI, eName);
            eName = null;
            Object[] keys = index.keys();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeInt(index.size());
            for (int i = 0; i < keys.length; i++) {
                eName = (String) keys[i];
                idI = (Integer) index.get(eName);
                dout.writeUTF(eName);
                dout.writeInt(idI.intValue());
            }
            byte[] arr = bout.toByteArray();
            store.setRecord(recordId, arr, 0, arr.length);
            dout.close();
            bout.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Serializes obj with Serializer into a byte array and hands it to writeRecord. In indexed
     * mode a name that is already used fails with "key already used". In direct mode the store
     * named name is overwritten.
     */
    public void write(Object obj, String name) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            Serializer.writeObject(obj, dout);
            byte[] buf = bout.toByteArray();
            dout.close();
            bout.close();
            writeRecord(name, buf);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Replaces the object stored under newKey and renames its entry to key, keeping the record id.
     * Example: with "a" at record 3, write(obj, "b", "a") puts the new bytes in record 3, drops
     * "a" and indexes "b" as 3.
     */
    public void write(Object obj, String key, String newKey) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            Serializer.writeObject(obj, dout);
            byte[] buf = bout.toByteArray();
            dout.close();
            bout.close();
            writeRecord(key, newKey, buf);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void writeRecord(String key, byte[] arr) {
        writeRecord(key, null, arr);
    }

    private void writeRecord(String key, String newKey, byte[] arr) {
        try {
            try {
                if (store != null) {
                    int pos = -1;
                    if (newKey != null) {
                        // replace the record stored under newKey, keeping its id, and index it under key
                        pos = getId(newKey);
                        Integer p = new Integer(pos);
                        if (pos != -1) {
                            // A rename onto a key held by another entry is refused before anything
                            // changes. When key equals newKey, the record is simply overwritten in
                            // place.
                            if (getId(key) != -1 && !key.equals(newKey)) {
                                throw new IOException("key already used");
                            }
                            // The old name is removed from both maps first, so the index record
                            // that putEntry rewrites no longer contains newKey.
                            index.remove(newKey);
                            reverseIndex.remove(p);
                            p = null;
                            store.setRecord(pos, arr, 0, arr.length);
                            putEntry(pos, key);
                        } else {
                            throw new IOException(newKey + " is unknown");
                        }
                    } else {
                        if (getId(key) != -1) {
                            throw new IOException("key already used");
                        }
                        // A new name always gets a new record, and the id the store assigns
                        // becomes its index entry.
                        pos = store.addRecord(arr, 0, arr.length);
                        putEntry(pos, key);
                    }
                } else {
                    // direct access to the record store of that name
                    RecordStore direct = RecordStore.openRecordStore(key, true);
                    // Direct mode: the store named key is opened or created. Its first enumerated
                    // record is overwritten, or a record is added when the store is empty.
                    int pos = -1;
                    RecordEnumeration enu = direct.enumerateRecords(null, null, false);
                    if (enu.hasNextElement()) {
                        pos = enu.nextRecordId();
                    }
                    enu.destroy();
                    if (pos == -1) {
                        direct.addRecord(arr, 0, arr.length);
                    } else {
                        direct.setRecord(pos, arr, 0, arr.length);
                    }
                    direct.closeRecordStore();
                }
            } catch (RecordStoreFullException e) {
                throw new ResponseException(e.toString());
            } catch (RecordStoreException e) {
                throw new IOException(e.toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Indexed mode fails with "is unknown" for a missing key. Direct mode opens the store without
     * creating it, so a missing store fails with a RecordStoreException reported as IOException;
     * otherwise the first enumerated record is deserialized.
     */
    public Object read(String keyOrStoreName) {
        try {
            try {
                byte[] arr;
                if (store != null) {
                    int pos = getId(keyOrStoreName);
                    if (pos == -1) {
                        throw new IOException(keyOrStoreName + " is unknown");
                    }
                    arr = store.getRecord(pos);
                } else {
                    // direct access to the record store of that name
                    RecordStore direct = RecordStore.openRecordStore(keyOrStoreName, false);
                    // An empty store makes nextRecord throw, and that also ends up as IOException.
                    RecordEnumeration enu = direct.enumerateRecords(null, null, false);
                    arr = enu.nextRecord();
                    enu.destroy();
                    direct.closeRecordStore();
                }
                ByteArrayInputStream bin = new ByteArrayInputStream(arr);
                DataInputStream din = new DataInputStream(bin);
                return Serializer.readObject(din);
            } catch (RecordStoreException e) {
                throw new IOException(e.toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Direct mode deletes the whole record store named name. Indexed mode removes the entry and
     * its record, then rewrites the index record. An empty index returns with no change, and an
     * unknown name only rewrites the unchanged index.
     */
    public void delete(String name) {
        try {
            try {
                if (store == null) {
                    RecordStore.deleteRecordStore(name);
                } else {
                    if (index == null || index.isEmpty()) {
                        return;
                    }
                    Integer key = (Integer) index.remove(name);
                    reverseIndex.remove(key);
                    if (key != null) {
                        store.deleteRecord(key.intValue());
                    }
                    writeIndex();
                }
            } catch (RecordStoreException e) {
                throw new IOException(e.toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes the same layout as putEntry and is used after a removal. Entries appear in the order
     * that index.keys() returns them.
     */
    private void writeIndex() {
        try {
            Object[] keys = index.keys();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeInt(index.size());
            for (int i = 0; i < keys.length; i++) {
                String eName = (String) keys[i];
                Integer idI = (Integer) index.get(eName);
                dout.writeUTF(eName);
                dout.writeInt(idI.intValue());
            }
            byte[] arr = bout.toByteArray();
            store.setRecord(recordId, arr, 0, arr.length);
            dout.close();
            bout.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Indexed mode answers from the in-memory index alone. Direct mode opens the store with create
     * set, so a store of that name exists after the call even when the answer is false; the answer
     * is true only when the store holds at least one record.
     */
    public boolean exists(String storeName) {
        try {
            try {
                if (store != null) {
                    int pos = getId(storeName);
                    if (pos == -1) {
                        return false;
                    }
                } else {
                    // direct access to the record store of that name
                    RecordStore direct = RecordStore.openRecordStore(storeName, true);
                    int pos = -1;
                    RecordEnumeration enu = direct.enumerateRecords(null, null, false);
                    if (enu.hasNextElement()) {
                        pos = enu.nextRecordId();
                    }
                    enu.destroy();
                    direct.closeRecordStore();
                    if (pos != -1) {
                        return true;
                    }
                    return false;
                }
                return true;
            } catch (RecordStoreException e) {
                throw new IOException(e.toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Static, so it needs no instance and ignores any index; it deletes a whole record store by
     * name.
     */
    public static void deleteStore(String directStoreName) {
        try {
            try {
                RecordStore.deleteRecordStore(directStoreName);
            } catch (RecordStoreException e) {
                throw new IOException(e.toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Only the indexed store stays open between calls. Direct mode closes each store in the call
     * that opened it, so there is nothing else to close.
     */
    public void close() {
        try {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException e) {
                throw new IOException(e.toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t), so the compiler treats the call site as the end of the path.
        throw (T) thrown;
    }
}
