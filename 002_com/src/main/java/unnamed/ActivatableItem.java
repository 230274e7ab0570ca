package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A coupon that can be used more than once: while it is not activated it is
 * used without asking, and it is kept in the lists while it is not active.
 */
public class ActivatableItem extends Coupon implements Persistable {

    protected boolean activated;
    protected boolean active;

    public ActivatableItem() {
    }

    public void readFrom(DataInputStream in) {
        super.readFrom(in);
        activated = ((Boolean) Serializer.readObject(in)).booleanValue();
        active = ((Boolean) Serializer.readObject(in)).booleanValue();
    }

    public void writeTo(DataOutputStream out) {
        super.writeTo(out);
        Serializer.writeObject(new Boolean(activated), out);
        Serializer.writeObject(new Boolean(active), out);
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isActive() {
        return active;
    }
}
