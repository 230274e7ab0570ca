package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Base of the keyed records the server sends (shops, member cards).
 */
public class BaseRecord implements Persistable {

    protected String key;

    public void readFrom(DataInputStream in) {
        key = (String) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(key, out);
    }

    public String getKey() {
        return key;
    }
}
