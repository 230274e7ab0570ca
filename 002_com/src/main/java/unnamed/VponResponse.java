/*
 * Holds a dated coupon answer as four ObjectLists (brands, shops, coupons and their associations),
 * which Serializer writes and reads back after the date in one fixed order. The associations are
 * Reference entries, the type ShopQuery.accepts casts to when it matches a coupon id.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

/**
 * The coupons of one category and area: brands, shops, coupons and which
 * shop takes which coupon (Reference).
 */
public class VponResponse implements Persistable {

    protected Date date;
    protected ObjectList brands;
    protected ObjectList shops;
    protected ObjectList coupons;
    protected ObjectList associations;

    public VponResponse() {
    }

    /**
     * Reads in the same order as writeTo; until this runs, every getter returns null, and the date
     * has no getter.
     */
    public void readFrom(DataInputStream in) {
        date = (Date) Serializer.readObject(in);
        brands = (ObjectList) Serializer.readObject(in);
        shops = (ObjectList) Serializer.readObject(in);
        coupons = (ObjectList) Serializer.readObject(in);
        associations = (ObjectList) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(date, out);
        Serializer.writeObject(brands, out);
        Serializer.writeObject(shops, out);
        Serializer.writeObject(coupons, out);
        Serializer.writeObject(associations, out);
    }

    public ObjectList getBrands() {
        return brands;
    }

    public ObjectList getShops() {
        return shops;
    }

    public ObjectList getCoupons() {
        return coupons;
    }

    public ObjectList getAssociations() {
        return associations;
    }
}
