/*
 * Adds one string field to Coupon; its value sits after all the Coupon fields in the stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A coupon that shows a second code under its discount code.
 */
public class DetailedStore extends Coupon implements Persistable {

    protected String extraCode;

    public DetailedStore() {
    }

    public void readFrom(DataInputStream in) {
        // Reading the Coupon fields first leaves extraCode at the end of the stream, where writeTo
        // puts it.
        super.readFrom(in);
        extraCode = (String) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        super.writeTo(out);
        Serializer.writeObject(extraCode, out);
    }

    public String getExtraCode() {
        return extraCode;
    }
}
