/*
 * Holds a coupon id, a date, a geo area id and a note, and writes and reads them through
 * Serializer in one fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

/**
 * One use (redemption) of a coupon, uploaded with the statistics.
 */
public class CouponUsage implements Persistable {

    protected String couponId;
    protected Date date;
    protected String geoAreaId;
    protected String note;

    /**
     * An empty constructor, so the object can be made before readFrom fills it from a stream.
     */
    public CouponUsage() {
    }

    public CouponUsage(String couponId, Date date, String geoAreaId, String note) {
        this.couponId = couponId;
        this.date = date;
        this.geoAreaId = geoAreaId;
        this.note = note;
    }

    public void readFrom(DataInputStream in) {
        couponId = (String) Serializer.readObject(in);
        date = (Date) Serializer.readObject(in);
        geoAreaId = (String) Serializer.readObject(in);
        // The note comes last in the stream and writeTo keeps it in the same place, so any change
        // to the order must be made in both methods together.
        note = (String) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(couponId, out);
        Serializer.writeObject(date, out);
        Serializer.writeObject(geoAreaId, out);
        Serializer.writeObject(note, out);
    }
}
