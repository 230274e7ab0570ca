/*
 * A name and a date persisted through Serializer in the order name, date, with a getter for each
 * and a setter only for the name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class Message3 implements Persistable {

	protected String name;
	protected Date date;

	public Message3() {
	}

	public void readFrom(DataInputStream in) {
		name = (String) Serializer.readObject(in);
		date = (Date) Serializer.readObject(in);
	}

	public void writeTo(DataOutputStream out) {
		Serializer.writeObject(name, out);
		Serializer.writeObject(date, out);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDate() {
		return date;
	}
}
