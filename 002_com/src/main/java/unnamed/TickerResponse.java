/*
 * Holds a date and six ObjectLists of ticker lines, one per list page, which Serializer writes and
 * reads back as seven objects in one fixed order. This class has no getters, so within it only
 * readFrom fills the fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

/**
 * The ticker lines (TickerItem) of each list page.
 */
public class TickerResponse implements Persistable {

    protected Date date;
    protected ObjectList mainMenu;
    protected ObjectList mdm;
    protected ObjectList brandCategory;
    protected ObjectList brandList;
    protected ObjectList geoAreaList;
    protected ObjectList collList;

    public TickerResponse() {
    }

    /**
     * The reads mirror writeTo one for one: swapping two lists hands one page's lines to another,
     * and swapping a list with the date fails a cast.
     */
    public void readFrom(DataInputStream in) {
        date = (Date) Serializer.readObject(in);
        mainMenu = (ObjectList) Serializer.readObject(in);
        mdm = (ObjectList) Serializer.readObject(in);
        brandCategory = (ObjectList) Serializer.readObject(in);
        brandList = (ObjectList) Serializer.readObject(in);
        geoAreaList = (ObjectList) Serializer.readObject(in);
        collList = (ObjectList) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(date, out);
        Serializer.writeObject(mainMenu, out);
        Serializer.writeObject(mdm, out);
        Serializer.writeObject(brandCategory, out);
        Serializer.writeObject(brandList, out);
        Serializer.writeObject(geoAreaList, out);
        Serializer.writeObject(collList, out);
    }
}
