package unnamed;

/**
 * Gives the key an ItemList finds its elements by.
 */
public class ElementFactory {

    public String keyOf(Object element) {
        if (element instanceof Brand) {
            return ((Brand) element).getKey();
        }
        return ((BaseRecord) element).getKey();
    }
}
