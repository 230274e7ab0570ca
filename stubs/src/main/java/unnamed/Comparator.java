// Stand-in for J2ME Polish's de.enough.polish.util.Comparator, written from its callers.
package unnamed;

public interface Comparator {

    int compare(Object a, Object b);
}
