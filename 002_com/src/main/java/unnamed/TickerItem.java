/*
 * Carries one ticker line, a key and its text, both filled by readFrom through Serializer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One line of the scrolling ticker under a list page.
 */
public class TickerItem implements Persistable {

    protected String key;
    protected String text;

    public TickerItem() {
    }

    /**
     * Key is read before text, the order in which writeTo writes them; a stream object that is not
     * a String fails the cast.
     */
    public void readFrom(DataInputStream in) {
        key = (String) Serializer.readObject(in);
        text = (String) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(key, out);
        Serializer.writeObject(text, out);
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
