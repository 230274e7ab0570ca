package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SerializableException extends java.lang.Exception implements DataSerializable {
	
	/** Reads nothing; this exception carries no fields. */
	public void readFields(DataInputStream stream) {
	}

	/** Writes nothing; this exception carries no fields. */
	public void writeFields(DataOutputStream stream) {
	}

}
