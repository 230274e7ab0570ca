/*
 * Holds a Date and two ObjectList values, persisted in that order; MscoClient casts one request
 * reply to this type, and the getters expose the two lists.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class TimedPair implements Persistable {
	protected Date date;
	protected ObjectList first;
	protected ObjectList second;
	
	/**
	 * Order must match writeTo: date first, then both lists.
	 */
	public void readFrom(DataInputStream stream) {
		this.date = (Date) Serializer.readObject(stream);
		this.first = (ObjectList) Serializer.readObject(stream);
		this.second = (ObjectList) Serializer.readObject(stream);
	}
	
	public void writeTo(DataOutputStream stream) {
		Serializer.writeObject(this.date, stream);
		Serializer.writeObject(this.first, stream);
		Serializer.writeObject(this.second, stream);
	}
	
	public ObjectList getFirst() {
		return this.first;
	}
	
	public ObjectList getSecond() {
		return this.second;
	}
}
