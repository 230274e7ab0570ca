/*
 * Pairs a date with an ObjectList, persisted in the order date then list, and exposes both through
 * getters.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class Reminder implements Persistable {

  protected Date date;
  protected ObjectList item;

  public Reminder() {
  }

  public void readFrom(DataInputStream in) {
    date = (Date) Serializer.readObject(in);
    item = (ObjectList) Serializer.readObject(in);
  }

  public void writeTo(DataOutputStream out) {
    Serializer.writeObject(date, out);
    Serializer.writeObject(item, out);
  }

  public ObjectList getItem() {
    return item;
  }

  public Date getDate() {
    return date;
  }
}
