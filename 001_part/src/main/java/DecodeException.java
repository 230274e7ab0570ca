/**
 * Checked exception without a message; StringReader catches it from decodeSymbol.
 */
public final class DecodeException extends Exception {
    public DecodeException() {
        super();
    }
}
