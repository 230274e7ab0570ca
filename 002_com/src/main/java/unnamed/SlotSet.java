/*
 * Holds eight ObjectList slots and serializes them in fixed order first through eighth, with no
 * header or count, so readFrom must read exactly as many values as writeTo wrote. Callers create
 * an empty set with the no-argument constructor and fill only the slots they need through the
 * setters; MscoClient passes such a set as an argument to several of its requests. Slots never set
 * stay null and are handed to Serializer that way.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SlotSet implements Persistable {
	protected ObjectList first;
	protected ObjectList second;
	protected ObjectList third;
	protected ObjectList fourth;
	protected ObjectList fifth;
	protected ObjectList sixth;
	protected ObjectList seventh;
	protected ObjectList eighth;
	
	public SlotSet() {};
	
	/**
	 * Reads slots in the same sequence writeTo writes them; changing the order in either method
	 * breaks round trips.
	 */
	public void readFrom(DataInputStream stream) {
		this.first = (ObjectList) Serializer.readObject(stream);
		this.second = (ObjectList) Serializer.readObject(stream);
		this.third = (ObjectList) Serializer.readObject(stream);
		this.fourth = (ObjectList) Serializer.readObject(stream);
		this.fifth = (ObjectList) Serializer.readObject(stream);
		this.sixth = (ObjectList) Serializer.readObject(stream);
		this.seventh = (ObjectList) Serializer.readObject(stream);
		this.eighth = (ObjectList) Serializer.readObject(stream);
	}
	
	public void writeTo(DataOutputStream stream) {
		Serializer.writeObject(this.first, stream);
		Serializer.writeObject(this.second, stream);
		Serializer.writeObject(this.third, stream);
		Serializer.writeObject(this.fourth, stream);
		Serializer.writeObject(this.fifth, stream);
		Serializer.writeObject(this.sixth, stream);
		Serializer.writeObject(this.seventh, stream);
		Serializer.writeObject(this.eighth, stream);
	}
	
	public void setFirst(ObjectList first) {
		this.first = first;
	}
	
	public void setSecond(ObjectList second) {
		this.second = second;
	}
	
	public void setThird(ObjectList third) {
		this.third = third;
	}
	
	public void setFourth(ObjectList fourth) {
		this.fourth = fourth;
	}
	
	public void setFifth(ObjectList fifth) {
		this.fifth = fifth;
	}
	
	public void setSixth(ObjectList sixth) {
		this.sixth = sixth;
	}
	
	public void setSeventh(ObjectList seventh) {
		this.seventh = seventh;
	}
	
	public void setEighth(ObjectList eighth) {
		this.eighth = eighth;
	}
}
