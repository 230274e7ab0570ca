package unnamed;

/**
 * Message type
 */
public class Message2 {
    private String name;
    private long timestamp;
    private Object[] args;
    private DataListener listener;
    private Object data;

    public void setListener(DataListener listener) {
        this.listener = listener;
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
