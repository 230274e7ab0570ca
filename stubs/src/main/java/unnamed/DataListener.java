// Stand-in for J2ME Polish's de.enough.polish.rmi.RemoteException, written from its callers: an IOException that carries the cause of a failed remote call.
package unnamed;

import java.io.IOException;

public class DataListener extends IOException {

    private Throwable cause;

    public DataListener(String message) {
        super(message);
    }

    public DataListener(Throwable cause) {
        super(cause == null ? null : cause.toString());
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
