package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Common base of the records the server sends: brands, geo areas,
 * coupons, events and banners.
 */
public class Brand implements Persistable {

    protected String id;
    protected String key;
    protected String name;
    protected String code;
    protected String groupKey;
    protected String description;
    protected int badge;
    protected String advertisement;

    public Brand() {
    }

    public void readFrom(DataInputStream in) {
        id = (String) Serializer.readObject(in);
        key = (String) Serializer.readObject(in);
        name = (String) Serializer.readObject(in);
        code = (String) Serializer.readObject(in);
        groupKey = (String) Serializer.readObject(in);
        description = (String) Serializer.readObject(in);
        badge = ((Integer) Serializer.readObject(in)).intValue();
        advertisement = (String) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(id, out);
        Serializer.writeObject(key, out);
        Serializer.writeObject(name, out);
        Serializer.writeObject(code, out);
        Serializer.writeObject(groupKey, out);
        Serializer.writeObject(description, out);
        Serializer.writeObject(new Integer(badge), out);
        Serializer.writeObject(advertisement, out);
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /** The code of a geo area, sent to the server to select the area's data. */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The key of the group: the brand of a coupon, the parent of a geo area. */
    public String getGroupKey() {
        return groupKey;
    }

    public String getDescription() {
        return description;
    }

    /** Badge icon of a brand: 1 new, 2 wow, 3 pow, 4 good, 5 3600; 0 none. */
    public int getBadge() {
        return badge;
    }

    /** Non-null for brands that are paid advertisements. */
    public String getAdvertisement() {
        return advertisement;
    }

    /** Two records are the same when their ids are. */
    public boolean equals(Object o) {
        if (!(o instanceof Brand)) {
            return false;
        }
        String other = ((Brand) o).id;
        return id == null ? other == null : id.equals(other);
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
