package unnamed;

/**
 * The record store is full (wraps RecordStoreFullException).
 */
public class ResponseException extends RuntimeException {

    public ResponseException(String message) {
        super(message);
    }
}
