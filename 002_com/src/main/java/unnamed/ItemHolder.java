/*
 * Wraps a single ObjectList that is persisted as one Serializer object and exposed through
 * getItem.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ItemHolder implements Persistable {

	protected ObjectList item;

	public ItemHolder() {
	}

	public void readFrom(DataInputStream in) {
		item = (ObjectList) Serializer.readObject(in);
	}

	public void writeTo(DataOutputStream out) {
		Serializer.writeObject(item, out);
	}

	public ObjectList getItem() {
		return item;
	}
}
