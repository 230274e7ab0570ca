package unnamed;

/**
 * Sorts an array in place with the shell sort of ToStringComparator.
 */
public class ListSorter {

    public void sort(Object[] array, Comparator comparator) {
        ToStringComparator.sort(array, comparator);
    }
}
