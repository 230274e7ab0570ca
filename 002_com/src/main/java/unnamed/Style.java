/*
 * Bundles position, size, spacing, column and priority ints with a Background2, a Border, a Font
 * and an optional ColorPaint. Extra properties sit in two parallel arrays: a short key at index i
 * names the value at the same index, and the typed getters scan the keys linearly. release and
 * trigger pass straight to the Background2 when one is set, and getCount prefers the ColorPaint
 * over defaultValue. readFrom and writeTo stream the objects through Serializer and the ints
 * directly, in one shared order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

/**
 * Layout and paint attributes, plus extra properties looked up by a short key.
 */
public class Style implements Persistable {
    /**
     * Shared Boolean instances for flag values in the values array; defaultMarker is TRUE and
     * altMarker is FALSE.
     */
    public static final Boolean TRUE = new Boolean(true);
    public static final Boolean FALSE = new Boolean(false);
    public static final Boolean defaultMarker = TRUE, altMarker = FALSE;
    public transient String name;
    public Background2 behavior;
    public Border decor;
    public Font font;
    public int defaultValue;
    public ColorPaint counter;
    public int columns;
    public int marginTop;
    public int marginLeft;
    public int padding;
    public int borderWidth;
    public int gap;
    public int x;
    public int width;
    public int y;
    public int height;
    public int priority;
    public int layout, marginBottom, marginSide;
    /**
     * Parallel arrays: keys[i] identifies values[i]. Each lookup assumes values is at least as
     * long as keys.
     */
    private short[] keys;
    private Object[] values;

    public Style() {
        // Defaults, traced through the full constructor: x, y, width and height are 0; columns,
        // marginLeft, marginTop, padding, borderWidth and gap are 1; priority is 20; defaultValue
        // is 0; counter, font, behavior, decor, keys and values are null.
        this(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 20, 0, null, null, null, null, null, null);
    }

    public Style(int x, int y, int width, int height, int columns, int marginLeft, int marginTop, int padding, int borderWidth, int gap, int priority, int defaultValue, Font font, Background2 behavior, Border decor, short[] keys, Object[] values) {
        // Same as the full constructor with counter passed as null.
        this(x, y, width, height, columns, marginLeft, marginTop, padding, borderWidth, gap, priority, defaultValue, null, font, behavior, decor, keys, values);
    }

    public Style(int x, int y, int width, int height, int columns, int marginLeft, int marginTop, int padding, int borderWidth, int gap, int priority, int defaultValue, ColorPaint counter, Font font, Background2 behavior, Border decor, short[] keys, Object[] values) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.columns = columns;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.padding = padding;
        this.borderWidth = borderWidth;
        this.gap = gap;
        this.priority = priority;
        // layout copies priority, marginBottom copies height and marginSide copies x; none of
        // these three is streamed, so after readFrom they keep the values set here.
        this.layout = priority;
        this.marginBottom = height;
        this.marginSide = x;
        this.defaultValue = defaultValue;
        this.counter = counter;
        this.font = font;
        this.behavior = behavior;
        this.decor = decor;
        this.values = values;
        this.keys = keys;
    }

    /**
     * The first matching key wins. A null keys array, a missing key and a null value all give
     * null, and any other value comes back as its toString form.
     */
    public String getString(int key) {
        if (keys == null) {
            return null;
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                Object value = values[i];
                return value != null ? value.toString() : null;
            }
        }
        return null;
    }

    /**
     * Returns the raw stored object for the first matching key, or null when keys is null or no
     * key matches.
     */
    public Object getValue(int key) {
        if (keys == null) {
            return null;
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * A ColorPaint stored under the key is read through its getValue; any other non-null value is
     * cast to Integer, so a different type throws ClassCastException.
     */
    public Integer getInteger(int key) {
        if (keys == null) {
            return null;
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                Object value = values[i];
                return value instanceof ColorPaint ? ((ColorPaint) value).getValue() : (Integer) value;
            }
        }
        return null;
    }

    /**
     * Casts the stored value directly, so a non-Boolean value under the key throws
     * ClassCastException; a missing key or null keys gives null.
     */
    public Boolean getBoolean(int key) {
        if (keys == null) {
            return null;
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return (Boolean) values[i];
            }
        }
        return null;
    }

    public void release() {
        if (behavior != null) {
            behavior.releaseResources();
        }
    }

    public void trigger() {
        if (behavior != null) {
            behavior.onShow();
        }
    }

    /**
     * With no counter set this falls back to defaultValue, which is 0 for a Style built with the
     * no-argument constructor.
     */
    public int getCount() {
        if (counter != null) {
            return counter.getCount();
        }
        return defaultValue;
    }

    /**
     * The order must match writeTo exactly: three objects, defaultValue, counter, the eleven ints
     * from columns to priority, then keys and values. name is transient and is not in the stream.
     */
    public void readFrom(DataInputStream in) throws IOException {
        behavior = (Background2) Serializer.readObject(in);
        decor = (Border) Serializer.readObject(in);
        font = (Font) Serializer.readObject(in);
        defaultValue = in.readInt();
        counter = (ColorPaint) Serializer.readObject(in);
        columns = in.readInt();
        marginLeft = in.readInt();
        marginTop = in.readInt();
        padding = in.readInt();
        borderWidth = in.readInt();
        gap = in.readInt();
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        priority = in.readInt();
        keys = (short[]) Serializer.readObject(in);
        values = (Object[]) Serializer.readObject(in);
    }

    public void writeTo(DataOutputStream out) throws IOException {
        Serializer.writeObject(behavior, out);
        Serializer.writeObject(decor, out);
        Serializer.writeObject(font, out);
        out.writeInt(defaultValue);
        Serializer.writeObject(counter, out);
        out.writeInt(columns);
        out.writeInt(marginLeft);
        out.writeInt(marginTop);
        out.writeInt(padding);
        out.writeInt(borderWidth);
        out.writeInt(gap);
        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(priority);
        Serializer.writeObject(keys, out);
        Serializer.writeObject(values, out);
    }
}
