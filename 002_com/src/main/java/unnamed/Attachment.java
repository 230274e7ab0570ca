/*
 * Holds a name, a code and an integer level, and moves them to and from a data stream through
 * Serializer as three objects in a fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Attachment implements Persistable {

  protected String name;
  protected String code;
  protected int level;

  public Attachment() {
  }

  public void readFrom(DataInputStream in) {
    name = (String) Serializer.readObject(in);
    code = (String) Serializer.readObject(in);
    // The level travels boxed as an Integer, so an entry read back as null would throw
    // NullPointerException when unboxed here.
    level = ((Integer) Serializer.readObject(in)).intValue();
  }

  public void writeTo(DataOutputStream out) {
    Serializer.writeObject(name, out);
    Serializer.writeObject(code, out);
    Serializer.writeObject(new Integer(level), out);
  }

  public String getName() {
    return name;
  }

  public String getCode() {
    return code;
  }

  public int getLevel() {
    return level;
  }

}
