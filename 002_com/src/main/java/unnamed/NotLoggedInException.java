package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The user has no mCool session, or the server does not accept it.
 */
public class NotLoggedInException extends Exception implements Persistable {

    public NotLoggedInException() {
    }

    public void readFrom(DataInputStream in) {
    }

    public void writeTo(DataOutputStream out) {
    }
}
