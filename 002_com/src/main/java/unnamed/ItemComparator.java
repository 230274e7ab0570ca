/*
 * Compares two Visit objects by the difference of their priorities and any other pair by name,
 * then negates the result for descending order.
 */
package unnamed;

/**
 * Orders events by priority and other records by name.
 */
public class ItemComparator implements Comparator {

    private final boolean ascending;

    public ItemComparator(boolean ascending) {
        this.ascending = ascending;
    }

    public int compare(Object a, Object b) {
        int result;
        if (a instanceof Visit && b instanceof Visit) {
            // Example: priorities 3 and 5 give -2, so a comes first when ascending.
            result = ((Visit) a).getPriority() - ((Visit) b).getPriority();
        } else {
            result = nameOf(a).compareTo(nameOf(b));
        }
        return ascending ? result : -result;
    }

    private static String nameOf(Object element) {
        String name = element instanceof KeyedRecord ? ((KeyedRecord) element).getKeyOne()
                : ((Brand) element).getName();
        // A missing name becomes the empty string, so compareTo never gets null.
        return name == null ? "" : name;
    }
}
