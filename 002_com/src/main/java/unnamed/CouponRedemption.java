/*
 * Records a coupon id, a date and a geo area id, and writes and reads them through Serializer in
 * that same order on both sides.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

/**
 * One view of a coupon's details, uploaded with the statistics.
 */
public class CouponRedemption implements Persistable {

    protected String couponId;
    protected Date date;
    protected String geoAreaId;

    /**
     * Needed so an empty record can be made first and then filled by readFrom.
     */
    public CouponRedemption() {
    }

    public CouponRedemption(String couponId, Date date, String geoAreaId) {
        this.couponId = couponId;
        this.date = date;
        this.geoAreaId = geoAreaId;
    }

    public void readFrom(DataInputStream in) {
        couponId = (String) Serializer.readObject(in);
        date = (Date) Serializer.readObject(in);
        geoAreaId = (String) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(couponId, out);
        Serializer.writeObject(date, out);
        Serializer.writeObject(geoAreaId, out);
    }
}
