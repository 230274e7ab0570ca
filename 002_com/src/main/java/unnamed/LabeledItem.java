package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class LabeledItem extends BaseRecord implements Streamable {
	protected String label;
	
	public void read(DataInputStream stream) {
		super.read(stream);
		this.label = (String) Serializer.readObject(stream);
	}
	
	public void write(DataOutputStream stream) {
		super.write(stream);
		Serializer.writeObject(this.label, stream);
	}
	
	public String getLabel() {
		return this.label;
	}
}
