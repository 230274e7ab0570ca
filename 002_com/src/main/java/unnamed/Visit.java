/*
 * A CollectionEntry that adds a category, a start date, an end date and an integer priority,
 * persisted after the parent's label, description and enabled flag.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class Visit extends CollectionEntry implements Persistable {

	protected String category;
	protected Date startDate;
	protected Date endDate;
	protected int priority;

	public Visit() {
		// Sets the inherited flag to false, the same value its field initializer already gives it.
		super.enabled = false;
	}

	/**
	 * The parent fields must be read first to match writeTo. The priority is unboxed from an
	 * Integer, so a null in that slot would throw NullPointerException.
	 */
	public void readFrom(DataInputStream in) {
		super.readFrom(in);
		category = (String) Serializer.readObject(in);
		startDate = (Date) Serializer.readObject(in);
		endDate = (Date) Serializer.readObject(in);
		priority = ((Integer) Serializer.readObject(in)).intValue();
	}

	public void writeTo(DataOutputStream out) {
		super.writeTo(out);
		Serializer.writeObject(category, out);
		Serializer.writeObject(startDate, out);
		Serializer.writeObject(endDate, out);
		Serializer.writeObject(new Integer(priority), out);
	}

	public String getCategory() {
		return category;
	}

	public int getPriority() {
		return priority;
	}
}
