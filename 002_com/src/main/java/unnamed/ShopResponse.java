package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The branches (KeyedRecord) of the partner bank in one area.
 */
public class ShopResponse implements Persistable {

    protected ObjectList shops;

    public ShopResponse() {
    }

    public void readFrom(DataInputStream in) {
        shops = (ObjectList) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(shops, out);
    }

    public ObjectList getShops() {
        return shops;
    }
}
