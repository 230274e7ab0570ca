// Stand-in for J2ME Polish's de.enough.polish.io.Externalizable, written from its callers: an object that writes and reads its own fields.
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Persistable {

    void readFrom(DataInputStream in) throws IOException;

    void writeTo(DataOutputStream out) throws IOException;
}
