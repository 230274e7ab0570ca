/*
 * Adds a title, a description and a done flag to the Brand fields, with getters and setters for
 * each, and persists them after the parent data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ClientContext extends Brand implements Persistable {

	protected String title;
	protected String description;
	protected boolean done;

	public ClientContext() {
	}

	public void readFrom(DataInputStream in) {
		super.readFrom(in);
		title = (String) Serializer.readObject(in);
		description = (String) Serializer.readObject(in);
		// The flag is written as a Boolean object and unboxed here, so a null in this slot would
		// throw NullPointerException.
		done = ((Boolean) Serializer.readObject(in)).booleanValue();
	}

	public void writeTo(DataOutputStream out) {
		super.writeTo(out);
		Serializer.writeObject(title, out);
		Serializer.writeObject(description, out);
		Serializer.writeObject(new Boolean(done), out);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
