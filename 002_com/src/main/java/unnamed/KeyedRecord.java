/*
 * Extends BaseRecord's stream form with five string keys and an integer count, read and written in
 * one fixed sequence after the base fields. readFrom and writeTo must stay mirror images, because
 * each value is located only by its position in the stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class KeyedRecord extends BaseRecord implements Persistable {
	private String keyOne;
	private String keyTwo;
	private String keyThree;
	private String keyFive;
	private String keyFour;
	protected int count;
	
	/**
	 * Base fields are consumed first, then the keys in the order writeTo emits them; keyFive comes
	 * before keyFour in both methods.
	 */
	public void readFrom(DataInputStream stream) {
		super.readFrom(stream);
		this.keyOne = (String) Serializer.readObject(stream);
		this.keyTwo = (String) Serializer.readObject(stream);
		this.keyThree = (String) Serializer.readObject(stream);
		this.keyFive = (String) Serializer.readObject(stream);
		this.keyFour = (String) Serializer.readObject(stream);
		// count arrives boxed as an Integer, so a null in that slot would make intValue throw
		// NullPointerException.
		this.count = ((Integer) Serializer.readObject(stream)).intValue();
	}
	
	public void writeTo(DataOutputStream stream) {
		super.writeTo(stream);
		Serializer.writeObject(this.keyOne, stream);
		Serializer.writeObject(this.keyTwo, stream);
		Serializer.writeObject(this.keyThree, stream);
		Serializer.writeObject(this.keyFive, stream);
		Serializer.writeObject(this.keyFour, stream);
		
		// Boxed because Serializer.writeObject takes an object; readFrom unboxes it again.
		Serializer.writeObject(new Integer(this.count), stream);
	}
	
	public String getKeyOne() {
		return this.keyOne;
	}
	
	public String getKeyTwo() {
		return this.keyTwo;
	}
	
	public String getKeyThree() {
		return this.keyThree;
	}
	
	public String getKeyFour() {
		return this.keyFour;
	}
	
	public int getCount() {
		return this.count;
	}
}
