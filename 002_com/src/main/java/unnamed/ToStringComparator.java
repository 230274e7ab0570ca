/*
 * Orders objects by their toString text and offers a Shell sort that sorts any array in place with
 * a given Comparator.
 */
package unnamed;

/**
 * ToString比较器,用于元素的排序
 */
public final class ToStringComparator implements Comparator {
    private static final Comparator INSTANCE = new ToStringComparator();

    private ToStringComparator() {
    }

    public int compare(Object a, Object b) {
    	// Throws NullPointerException if either argument is null.
    	return a.toString().compareTo(b.toString());
    }

    /**
     * SHELL排序算法，针对,array数组的元素进行排序
     * 
     * @param array
     *            需要进行排序的数组
     * @param comparator
     *            比较器
     */
    public static void sort(Object[] array, Comparator comparator) {
        // Does an insertion pass with gap 3, then a final one with gap 1 (3 >> 1). The gap-1 pass
        // is a plain insertion sort, so the result is always fully ordered, and equal elements
        // keep their relative order only where the first pass left it.
        int increment = 3;
        while (true) {
            for (int i = 0; i < array.length; i++) {
                int j = i;
                Object temp = array[i];
                while ((j >= increment)
                        && (comparator.compare(array[j - increment], temp) > 0)) {
                    array[j] = array[j - increment];
                    j = j - increment;
                }
                array[j] = temp;
            }
            if (increment == 1) {
                break;
            }
            increment = increment >> 1;	// increment/2
        }
    }
}
