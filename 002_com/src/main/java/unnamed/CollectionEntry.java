/*
 * Abstract Brand subtype that adds a label, a description and an enabled flag. Subclasses persist
 * their own fields after these by calling super.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class CollectionEntry extends Brand implements Persistable {

  protected String label;
  protected String description;
  /**
   * Starts false, and readFrom replaces it with the persisted value.
   */
  protected boolean enabled = false;

  public CollectionEntry() {
  }

  public void readFrom(DataInputStream in) {
    super.readFrom(in);
    label = (String) Serializer.readObject(in);
    description = (String) Serializer.readObject(in);
    enabled = ((Boolean) Serializer.readObject(in)).booleanValue();
  }

  public void writeTo(DataOutputStream out) {
    super.writeTo(out);
    Serializer.writeObject(label, out);
    Serializer.writeObject(description, out);
    Serializer.writeObject(new Boolean(enabled), out);
  }


  public String getLabel() {
    return label;
  }

  public String getDescription() {
    return description;
  }

}
