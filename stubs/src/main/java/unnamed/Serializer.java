// Stand-in for J2ME Polish's de.enough.polish.io.Serializer (version 1 format), written from its callers:
// every value is byte version, boolean isNull, then byte type and the payload of that type.
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Serializer {

    private static final byte VERSION = 1;
    private static final byte TYPE_EXTERNALIZABLE = 0;
    private static final byte TYPE_OBJECT_ARRAY = 2;
    private static final byte TYPE_BYTE = 3;
    private static final byte TYPE_SHORT = 4;
    private static final byte TYPE_INTEGER = 5;
    private static final byte TYPE_LONG = 6;
    private static final byte TYPE_FLOAT = 7;
    private static final byte TYPE_DOUBLE = 8;
    private static final byte TYPE_STRING = 9;
    private static final byte TYPE_STRING_BUFFER = 10;
    private static final byte TYPE_CHARACTER = 11;
    private static final byte TYPE_BOOLEAN = 12;
    private static final byte TYPE_DATE = 13;
    private static final byte TYPE_HASHTABLE = 16;
    private static final byte TYPE_VECTOR = 18;
    private static final byte TYPE_IMAGE = 19;
    private static final byte TYPE_FONT = 20;
    private static final byte TYPE_BYTE_ARRAY = 22;
    private static final byte TYPE_SHORT_ARRAY = 23;
    private static final byte TYPE_INT_ARRAY = 24;
    private static final byte TYPE_STRING_ARRAY = 30;

    private Serializer() {
    }

    /**
     * Checked exceptions leave this method through sneakyThrow without being declared, unlike J2ME
     * Polish's Serializer, whose serialize method declares IOException; callers here are not made
     * to catch it.
     */
    public static void writeObject(Object object, DataOutputStream out) {
        try {
            out.writeByte(VERSION);
            out.writeBoolean(object == null);
            if (object == null) {
                return;
            }
            if (object instanceof Persistable) {
                out.writeByte(TYPE_EXTERNALIZABLE);
                out.writeUTF(object.getClass().getName());
                ((Persistable) object).writeTo(out);
            } else if (object instanceof Object[] && !(object instanceof String[])) {
                Object[] array = (Object[]) object;
                out.writeByte(TYPE_OBJECT_ARRAY);
                out.writeInt(array.length);
                for (int i = 0; i < array.length; i++) {
                    writeObject(array[i], out);
                }
            } else if (object instanceof Byte) {
                out.writeByte(TYPE_BYTE);
                out.writeByte(((Byte) object).byteValue());
            } else if (object instanceof Short) {
                out.writeByte(TYPE_SHORT);
                out.writeShort(((Short) object).shortValue());
            } else if (object instanceof Integer) {
                out.writeByte(TYPE_INTEGER);
                out.writeInt(((Integer) object).intValue());
            } else if (object instanceof Long) {
                out.writeByte(TYPE_LONG);
                out.writeLong(((Long) object).longValue());
            } else if (object instanceof Float) {
                out.writeByte(TYPE_FLOAT);
                out.writeFloat(((Float) object).floatValue());
            } else if (object instanceof Double) {
                out.writeByte(TYPE_DOUBLE);
                out.writeDouble(((Double) object).doubleValue());
            } else if (object instanceof String) {
                out.writeByte(TYPE_STRING);
                out.writeUTF((String) object);
            } else if (object instanceof StringBuffer) {
                out.writeByte(TYPE_STRING_BUFFER);
                out.writeUTF(object.toString());
            } else if (object instanceof Character) {
                out.writeByte(TYPE_CHARACTER);
                out.writeChar(((Character) object).charValue());
            } else if (object instanceof Boolean) {
                out.writeByte(TYPE_BOOLEAN);
                out.writeBoolean(((Boolean) object).booleanValue());
            } else if (object instanceof Date) {
                out.writeByte(TYPE_DATE);
                out.writeLong(((Date) object).getTime());
            } else if (object instanceof Hashtable) {
                Hashtable table = (Hashtable) object;
                out.writeByte(TYPE_HASHTABLE);
                out.writeInt(table.size());
                for (Enumeration e = table.keys(); e.hasMoreElements();) {
                    Object key = e.nextElement();
                    writeObject(key, out);
                    writeObject(table.get(key), out);
                }
            } else if (object instanceof Vector) {
                Vector vector = (Vector) object;
                out.writeByte(TYPE_VECTOR);
                out.writeInt(vector.size());
                for (int i = 0; i < vector.size(); i++) {
                    writeObject(vector.elementAt(i), out);
                }
            } else if (object instanceof byte[]) {
                byte[] array = (byte[]) object;
                out.writeByte(TYPE_BYTE_ARRAY);
                out.writeInt(array.length);
                out.write(array, 0, array.length);
            } else if (object instanceof short[]) {
                short[] array = (short[]) object;
                out.writeByte(TYPE_SHORT_ARRAY);
                out.writeInt(array.length);
                for (int i = 0; i < array.length; i++) {
                    out.writeShort(array[i]);
                }
            } else if (object instanceof int[]) {
                int[] array = (int[]) object;
                out.writeByte(TYPE_INT_ARRAY);
                out.writeInt(array.length);
                for (int i = 0; i < array.length; i++) {
                    out.writeInt(array[i]);
                }
            } else if (object instanceof String[]) {
                String[] array = (String[]) object;
                out.writeByte(TYPE_STRING_ARRAY);
                out.writeInt(array.length);
                for (int i = 0; i < array.length; i++) {
                    out.writeUTF(array[i]);
                }
            } else if (object instanceof Image) {
                // Image and Font last: a server writing the other types runs without the MIDP classes
                // the ARGB form: byte 0, width, height, width * height pixels
                Image image = (Image) object;
                int width = image.getWidth();
                int height = image.getHeight();
                int[] rgb = new int[width * height];
                image.getRGB(rgb, 0, width, 0, 0, width, height);
                out.writeByte(TYPE_IMAGE);
                out.writeByte(0);
                out.writeInt(width);
                out.writeInt(height);
                for (int i = 0; i < rgb.length; i++) {
                    out.writeInt(rgb[i]);
                }
            } else if (object instanceof Font) {
                Font font = (Font) object;
                out.writeByte(TYPE_FONT);
                out.writeInt(font.getFace());
                out.writeInt(font.getStyle());
                out.writeInt(font.getSize());
            } else {
                throw new IOException("Cannot serialize " + object.getClass().getName());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static Object readObject(DataInputStream in) {
        try {
            byte version = in.readByte();
            if (version > VERSION) {
                throw new IOException("Unknown serialization version " + version);
            }
            if (in.readBoolean()) {
                return null;
            }
            byte type = in.readByte();
            int length;
            switch (type) {
                case TYPE_EXTERNALIZABLE:
                    Persistable persistable = (Persistable) Class.forName(in.readUTF()).newInstance();
                    persistable.readFrom(in);
                    return persistable;
                case TYPE_OBJECT_ARRAY:
                    Object[] objects = new Object[in.readInt()];
                    for (int i = 0; i < objects.length; i++) {
                        objects[i] = readObject(in);
                    }
                    return objects;
                case TYPE_BYTE:
                    return new Byte(in.readByte());
                case TYPE_SHORT:
                    return new Short(in.readShort());
                case TYPE_INTEGER:
                    return new Integer(in.readInt());
                case TYPE_LONG:
                    return new Long(in.readLong());
                case TYPE_FLOAT:
                    return new Float(in.readFloat());
                case TYPE_DOUBLE:
                    return new Double(in.readDouble());
                case TYPE_STRING:
                    return in.readUTF();
                case TYPE_STRING_BUFFER:
                    return new StringBuffer(in.readUTF());
                case TYPE_CHARACTER:
                    return new Character(in.readChar());
                case TYPE_BOOLEAN:
                    return new Boolean(in.readBoolean());
                case TYPE_DATE:
                    return new Date(in.readLong());
                case TYPE_HASHTABLE:
                    length = in.readInt();
                    Hashtable table = new Hashtable(length);
                    for (int i = 0; i < length; i++) {
                        Object key = readObject(in);
                        table.put(key, readObject(in));
                    }
                    return table;
                case TYPE_VECTOR:
                    length = in.readInt();
                    Vector vector = new Vector(length);
                    for (int i = 0; i < length; i++) {
                        vector.addElement(readObject(in));
                    }
                    return vector;
                case TYPE_IMAGE:
                    if (in.readByte() == 1) {
                        byte[] png = new byte[in.readInt()];
                        in.readFully(png);
                        return Image.createImage(png, 0, png.length);
                    }
                    int width = in.readInt();
                    int height = in.readInt();
                    int[] rgb = new int[width * height];
                    for (int i = 0; i < rgb.length; i++) {
                        rgb[i] = in.readInt();
                    }
                    return Image.createRGBImage(rgb, width, height, true);
                case TYPE_FONT:
                    return Font.getFont(in.readInt(), in.readInt(), in.readInt());
                case TYPE_BYTE_ARRAY:
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    return bytes;
                case TYPE_SHORT_ARRAY:
                    short[] shorts = new short[in.readInt()];
                    for (int i = 0; i < shorts.length; i++) {
                        shorts[i] = in.readShort();
                    }
                    return shorts;
                case TYPE_INT_ARRAY:
                    int[] ints = new int[in.readInt()];
                    for (int i = 0; i < ints.length; i++) {
                        ints[i] = in.readInt();
                    }
                    return ints;
                case TYPE_STRING_ARRAY:
                    String[] strings = new String[in.readInt()];
                    for (int i = 0; i < strings.length; i++) {
                        strings[i] = in.readUTF();
                    }
                    return strings;
                default:
                    throw new IOException("Unknown serialization type " + type);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
