/* Stand-in for JSR-75 PIM (javax.microedition.pim), which no library on the build path serves: calendar entry type (no such list here). */
package javax.microedition.pim;

public interface Event {
    int CLASS = 101;
}
