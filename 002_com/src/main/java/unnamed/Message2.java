/*
 * Holds a message's name, timestamp, arguments, a DataListener and a data object; error and data
 * can only be set, while name, timestamp and args can only be read.
 */
package unnamed;

/**
 * Message type
 */
public class Message2 {
    private String name;
    private long timestamp;
    private Object[] args;
    private DataListener error;
    private Object data;

    public void setError(DataListener error) {
        this.error = error;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Object[] getArgs() {
        return args;
    }
}
