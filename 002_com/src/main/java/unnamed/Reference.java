/*
 * A read-only name and value pair of strings filled only by readFrom and sent in the order name,
 * value.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Reference implements Persistable {

  protected String name;
  protected String value;

  public void readFrom(DataInputStream in) {
    name = (String) Serializer.readObject(in);
    value = (String)Serializer.readObject(in);
  }

  public void writeTo(DataOutputStream out) {
    Serializer.writeObject(name, out);
    Serializer.writeObject(value, out);
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

}
