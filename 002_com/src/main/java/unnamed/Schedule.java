/*
 * Holds a date and two ObjectList values, primary and secondary, persisted through Serializer in
 * that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class Schedule implements Persistable {

	protected Date date;
	protected ObjectList primary;
	protected ObjectList secondary;

	public Schedule() {
	}

	/**
	 * Order matters: date first, then primary, then secondary, exactly as writeTo emits them.
	 */
	public void readFrom(DataInputStream in) {
		date = (Date) Serializer.readObject(in);
		primary = (ObjectList) Serializer.readObject(in);
		secondary = (ObjectList) Serializer.readObject(in);
	}

	public void writeTo(DataOutputStream out) {
		Serializer.writeObject(date, out);
		Serializer.writeObject(primary, out);
		Serializer.writeObject(secondary, out);
	}

	public ObjectList getSecondary() {
		return secondary;
	}

	public ObjectList getPrimary() {
		return primary;
	}
}
