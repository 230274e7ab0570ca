/*
 * Holds a coupon's own fields on top of those of CollectionEntry and moves them to and from a
 * stream through Serializer. readFrom reads the values back in exactly the order writeTo writes
 * them, so a stored coupon can be rebuilt. Each value it reads is cast to its field's type.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

/**
 * A discount coupon; its label is the title, its group key the key of
 * its brand.
 */
public class Coupon extends CollectionEntry implements Persistable {

    protected String brandId;
    protected String summary;
    protected String details;
    protected Date validPeriod;
    protected String discountCode;
    protected ObjectList attachments;

    public Coupon() {
    }

    public void readFrom(DataInputStream in) {
        // The superclass fields come first in the stream, so this call must stay ahead of the
        // coupon's own reads, just as super.writeTo comes first in writeTo.
        super.readFrom(in);
        brandId = (String) Serializer.readObject(in);
        summary = (String) Serializer.readObject(in);
        details = (String) Serializer.readObject(in);
        validPeriod = (Date) Serializer.readObject(in);
        discountCode = (String) Serializer.readObject(in);
        // Read last, as writeTo writes it last; a new field must go into the same place in both
        // methods, or later fields would be read from the wrong bytes.
        attachments = (ObjectList) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        super.writeTo(out);
        Serializer.writeObject(brandId, out);
        Serializer.writeObject(summary, out);
        Serializer.writeObject(details, out);
        Serializer.writeObject(validPeriod, out);
        Serializer.writeObject(discountCode, out);
        Serializer.writeObject(attachments, out);
    }

    public String getBrandId() {
        return brandId;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetails() {
        return details;
    }

    /** The last day the coupon can be used. */
    public Date getValidPeriod() {
        return validPeriod;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    /** The pictures of the coupon (Attachment), or null. */
    public ObjectList getAttachments() {
        return attachments;
    }
}
