/*
 * A title with a date, set by setters and written through Serializer in the order title, date.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class ConsDialRecord implements Persistable {

	protected String title;
	protected Date date;

	public ConsDialRecord() {
	}

	/**
	 * Read order must match writeTo: title, then date.
	 */
	public void readFrom(DataInputStream in) {
		title = (String) Serializer.readObject(in);
		date = (Date) Serializer.readObject(in);
	}

	public void writeTo(DataOutputStream out) {
		Serializer.writeObject(title, out);
		Serializer.writeObject(date, out);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
