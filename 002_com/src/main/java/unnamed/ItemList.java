package unnamed;

/**
 * A list of records that are found by key or by id.
 */
public class ItemList extends ObjectList {

    private ElementFactory keys;
    private ElementSet ids;

    /** For reading a stored list. */
    public ItemList() {
        this(new ElementFactory(), new ElementSet());
    }

    public ItemList(ElementFactory keys, ElementSet ids) {
        init(keys, ids);
    }

    public void init(ElementFactory keys, ElementSet ids) {
        this.keys = keys;
        this.ids = ids;
    }

    /** The index of the element with the given key, or -1. */
    public int indexOf(String key) {
        for (int i = 0; i < size(); i++) {
            if (key != null && key.equals(keys.keyOf(get(i)))) {
                return i;
            }
        }
        return -1;
    }

    public Object getByKey(String key) {
        int index = indexOf(key);
        return index == -1 ? null : get(index);
    }

    /** The index of the brand with the given id, or -1. */
    public int indexOfBrand(String id) {
        for (int i = 0; i < size(); i++) {
            if (id != null && id.equals(ids.idOf(get(i)))) {
                return i;
            }
        }
        return -1;
    }

    public Object findById(String id) {
        int index = indexOfBrand(id);
        return index == -1 ? null : get(index);
    }

    public void sort(ItemComparator comparator, ListSorter sorter) {
        Object[] sorted = new Object[size()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = get(i);
        }
        sorter.sort(sorted, comparator);
        clear();
        for (int i = 0; i < sorted.length; i++) {
            add(sorted[i]);
        }
    }
}
