// Stand-in for J2ME Polish's de.enough.polish.util.ArrayList, written from its callers, with the app's keyed look-ups
// (query/search/select) on top. Externalized as int size, int growth factor and one serialized value per element.
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ObjectList implements Persistable {

    private Object[] elements;
    private int size;
    private int growthFactor;

    public ObjectList() {
        this(10);
    }

    public ObjectList(int capacity) {
        elements = new Object[capacity];
        growthFactor = 75;
    }

    public int size() {
        return size;
    }

    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + " size " + size);
        }
        return elements[index];
    }

    public void add(Object element) {
        if (size == elements.length) {
            Object[] grown = new Object[elements.length + (elements.length * growthFactor) / 100 + 1];
            System.arraycopy(elements, 0, grown, 0, size);
            elements = grown;
        }
        elements[size++] = element;
    }

    public void addAll(ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            add(list.get(i));
        }
    }

    public int indexOf(Object element) {
        for (int i = 0; i < size; i++) {
            if (element == null ? elements[i] == null : element.equals(elements[i])) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(Object element) {
        return indexOf(element) != -1;
    }

    public Object removeAt(int index) {
        Object removed = get(index);
        System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        elements[--size] = null;
        return removed;
    }

    /** Removes the elements from index from (inclusive) to index to (exclusive, cut to the size). */
    public void removeRange(int from, int to) {
        if (to > size) {
            to = size;
        }
        if (from >= to) {
            return;
        }
        System.arraycopy(elements, to, elements, from, size - to);
        for (int i = size - (to - from); i < size; i++) {
            elements[i] = null;
        }
        size -= to - from;
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            elements[i] = null;
        }
        size = 0;
    }

    public void addElement(Object element) {
        add(element);
    }

    public Object elementAt(int index) {
        return get(index);
    }

    public void removeElementAt(int index) {
        removeAt(index);
    }

    public void removeAllElements() {
        clear();
    }

    /** The shop-coupon associations of the coupon with the given id. */
    public ItemIterator query(ShopQuery query, String couponId) {
        return new ItemIterator(this, query, couponId);
    }

    /** The shop-coupon associations, walked per shop key with ItemIterator.start. */
    public ItemIterator search(KeySet keys, String shopKey) {
        return new ItemIterator(this, keys, shopKey);
    }

    /** The geo areas directly below the area with the given code. */
    public ItemIterator select(RegionFilter filter, String parentCode) {
        return new ItemIterator(this, filter, parentCode);
    }

    public void readFrom(DataInputStream in) {
        try {
            size = in.readInt();
            growthFactor = in.readInt();
            elements = new Object[size + 1];
            for (int i = 0; i < size; i++) {
                elements[i] = Serializer.readObject(in);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void writeTo(DataOutputStream out) {
        try {
            out.writeInt(size);
            out.writeInt(growthFactor);
            for (int i = 0; i < size; i++) {
                Serializer.writeObject(elements[i], out);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
