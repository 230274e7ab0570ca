/* Stand-in for JSR-75 PIM (javax.microedition.pim), which no library on the build path serves: a field takes no more values. */
package javax.microedition.pim;

public class FieldFullException extends RuntimeException {
}
