/*
 * Adds one string label after the BaseRecord fields in the stream form, with a getter to read it
 * back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class LabeledItem extends BaseRecord implements Persistable {
	protected String label;
	
	public void readFrom(DataInputStream stream) {
		super.readFrom(stream);
		this.label = (String) Serializer.readObject(stream);
	}
	
	public void writeTo(DataOutputStream stream) {
		super.writeTo(stream);
		Serializer.writeObject(this.label, stream);
	}
	
	public String getLabel() {
		return this.label;
	}
}
