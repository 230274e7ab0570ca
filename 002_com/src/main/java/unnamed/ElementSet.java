package unnamed;

/**
 * Gives the id an ItemList finds its elements by; a record without an id
 * is found by its key.
 */
public class ElementSet {

    public String idOf(Object element) {
        if (element instanceof Brand) {
            return ((Brand) element).getId();
        }
        return ((BaseRecord) element).getKey();
    }
}
