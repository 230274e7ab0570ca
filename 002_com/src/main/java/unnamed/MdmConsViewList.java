/*
 * A name paired with a date, set by the constructor or by readFrom, and persisted in the order
 * name, date.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class MdmConsViewList implements Persistable {

	protected String name;
	protected Date date;

	public MdmConsViewList() {}

	public MdmConsViewList(String name, Date date) {
		this.name = name;
		this.date = date;
	}

	public void readFrom(DataInputStream in) {
		name = (String) Serializer.readObject(in);
		date = (Date) Serializer.readObject(in);
	}

	public void writeTo(DataOutputStream out) {
		Serializer.writeObject(name, out);
		Serializer.writeObject(date, out);
	}
}
