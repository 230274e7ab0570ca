/*
 * Carries a server error code and a detail text and stores both through Serializer, code first.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A service error the server reports with a code and a detail text.
 */
public class ProtocolException extends Exception implements Persistable {

    protected String code;
    protected String detail;

    /**
     * The empty constructor leaves the exception message null. readFrom fills only code and
     * detail, so the message stays null afterwards.
     */
    public ProtocolException() {
    }

    public ProtocolException(String code, String detail) {
        // Passing the detail to super also makes it the exception message.
        super(detail);
        this.code = code;
        this.detail = detail;
    }

    public void readFrom(DataInputStream in) {
        code = (String) Serializer.readObject(in);
        detail = (String) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) {
        Serializer.writeObject(code, out);
        Serializer.writeObject(detail, out);
    }

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
