package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A Persistable exception with no state, so reading and writing move no bytes.
 */
public class SerializableException extends java.lang.Exception implements Persistable {
	
	/** Reads nothing; this exception carries no fields. */
	public void readFrom(DataInputStream stream) {
	}

	/** Writes nothing; this exception carries no fields. */
	public void writeTo(DataOutputStream stream) {
	}

}
