/* Stand-in for JSR-75 PIM (javax.microedition.pim), which no library on the build path serves: error of a PIM operation. */
package javax.microedition.pim;

public class PIMException extends Exception {

    public PIMException() {
    }

    public PIMException(String message) {
        super(message);
    }
}
