/*
 * Counts occurrences under a string key, persists the key and the count, and compares instances by
 * key alone.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ConsCount implements Persistable {

    protected String key;
    protected int count;


    public void readFrom(DataInputStream in) {
        key = (String) Serializer.readObject(in);
        count = ((Integer) Serializer.readObject(in)).intValue();
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(key, out);
        Serializer.writeObject(new Integer(count), out);
    }

    /**
     * Two instances with the same key are equal whatever their counts, so a list lookup finds the
     * entry for a key and its count can then be changed.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConsCount)) {
            return false;
        }

        // A null key here throws NullPointerException unless the other object is this same
        // instance.
        if (key.equals(((ConsCount) o).key)) {
            return true;
        } else {
            return false;
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
