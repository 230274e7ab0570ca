/*
 * Pairs a title and a note with a date, all three sent through Serializer in the order title,
 * date, note.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class BrandConsView implements Persistable {

  protected String title;
  protected Date date;
  protected String note;

  public BrandConsView() {
  }

  /**
   * The no-argument constructor exists for readFrom, which fills the fields; this one builds a
   * filled instance directly.
   */
  public BrandConsView(String title, Date date, String note) {
    this.title = title;
    this.date = date;
    this.note = note;
  }

  public void readFrom(DataInputStream in) {
    title = (String) Serializer.readObject(in);
    date = (Date) Serializer.readObject(in);
    note = (String) Serializer.readObject(in);
  }

  public void writeTo(DataOutputStream out) {
    Serializer.writeObject(title, out);
    Serializer.writeObject(date, out);
    Serializer.writeObject(note, out);
  }
}
