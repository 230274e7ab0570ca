/*
 * An exception that can be passed to Serializer but carries no fields, so nothing is read or
 * written.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class RetryException extends Exception implements Persistable {

    public void readFrom(DataInputStream in) {
    }

    public void writeTo(DataOutputStream out) {
    }
}
