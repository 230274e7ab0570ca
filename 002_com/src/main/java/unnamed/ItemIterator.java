package unnamed;

/**
 * Walks the elements of a list that a query accepts for a key.
 */
public class ItemIterator {

    private final ObjectList list;
    private final ShopQuery query;
    private String key;
    private int next;

    public ItemIterator(ObjectList list, ShopQuery query, String key) {
        this.list = list;
        this.query = query;
        start(key);
    }

    /** Starts over with another key. */
    public void start(String key) {
        this.key = key;
        this.next = 0;
    }

    public boolean hasNext() {
        while (next < list.size() && !query.accepts(list.get(next), key)) {
            next++;
        }
        return next < list.size();
    }

    public Object next() {
        if (!hasNext()) {
            throw new IndexOutOfBoundsException();
        }
        return list.get(next++);
    }

    /** The index-th element the query accepts. */
    public Object elementAt(int index) {
        for (int i = 0; i < list.size(); i++) {
            if (query.accepts(list.get(i), key) && index-- == 0) {
                return list.get(i);
            }
        }
        throw new IndexOutOfBoundsException();
    }
}
