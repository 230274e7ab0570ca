/*
 * Adds a title, a MIME type, a file name and a raw byte payload to the Brand fields, and persists
 * them after the parent's own fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Banner extends Brand implements Persistable {

    protected String title;
    protected String mimeType;
    protected String fileName;
    protected byte[] data;

    public Banner() {
    }

    public void readFrom(DataInputStream in) {
        // The Brand fields must come first here, as in writeTo, or every later field would be read
        // from the wrong position.
        super.readFrom(in);
        title = (String) Serializer.readObject(in);
        mimeType = (String) Serializer.readObject(in);
        fileName = (String) Serializer.readObject(in);
        data = (byte[]) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        super.writeTo(out);
        Serializer.writeObject(title, out);
        Serializer.writeObject(mimeType, out);
        Serializer.writeObject(fileName, out);
        Serializer.writeObject(data, out);
    }

    public byte[] getData() {
        return data;
    }
}
