/*
 * Encodes values to a DataOutput and back as a type byte followed by data: 1 null, 2 String via
 * writeUTF, 3 Integer, 4 Boolean, 125 Date as milliseconds. 126 Vector and 124 Hashtable are
 * written as a short count followed by their elements or key-value pairs, and 127 Storable as its
 * type name followed by its own fields. read mirrors write and recurses into containers. Both
 * rethrow checked exceptions unchecked.
 */
package com.zenvilor.micro.cache;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Serializer {
	private static Hashtable classRegistry;
	
	/**
	 * Maps a Storable's type name to its class, so read resolves that name from here before trying
	 * Class.forName.
	 */
	public static void register(Storable obj) {
		if (classRegistry == null)
			classRegistry = new Hashtable();
		classRegistry.put(obj.getTypeName(), obj.getClass());
	}
	
	public static void write(DataOutput out, Object obj) {
		try {
			if (obj == null) {
				out.writeByte(1);
			} else if (obj instanceof String) {
				out.writeByte(2);
				out.writeUTF((String) obj);
			} else if (obj instanceof Integer) {
				out.writeByte(3);
				out.writeInt(((Integer) obj).intValue());			
			} else if (obj instanceof Boolean) {
				out.writeByte(4);
				out.writeBoolean(((Boolean) obj).booleanValue());
			} else if (obj instanceof Date) {
				out.writeByte(125);
				out.writeLong(((Date) obj).getTime());
			}
			else if (obj instanceof Vector) {
				Vector v = (Vector) obj;
				out.writeByte(126);
				int size = v.size();
				out.writeShort(size);
				for (int i = 0; i < size; i++) {
					write(out, v.elementAt(i));
				}
			} else if (obj instanceof Hashtable) {
				Hashtable h = (Hashtable) obj;
				out.writeByte(124);
				out.writeShort(h.size());				
				Enumeration keys = null;
				Object key = null;
				for (keys = h.keys(); keys.hasMoreElements();) {
					key = keys.nextElement();
					write(out, key);
					write(out, h.get(key));
				}
			} else if (obj instanceof Storable) {
				out.writeByte(127);
				String typeName = ((Storable) obj).getTypeName();
				// A null type name falls back to the class name, which read can load with
				// Class.forName.
				if (typeName == null)
					typeName = obj.getClass().getName();
				out.writeUTF(typeName);
				((Storable) obj).write(out);
			} else {
				// Any other type, such as Long, is refused with IllegalArgumentException.
				throw new IllegalArgumentException("Cannot serialize type: " + obj.getClass().getName());
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	public static Object read(DataInput in) {
		Object obj = null;
		try {
			byte typeId = in.readByte();
			switch (typeId) {
				case 1: // null
					obj = null;
					break;
				case 3: // Integer
					obj = new Integer(in.readInt());
					break;
				case 2: // String
					obj = in.readUTF();
					break;
				case 4:
					obj = in.readBoolean() ? new Boolean(true) : new Boolean(false);
					break;
				case 125:
					obj = new Date(in.readLong());
					break;
				case 126: // Vector
					int size = in.readShort();
					Vector v = new Vector(size);
					for (int i = 0; i < size; i++) {
						v.addElement(read(in));
					}
					obj = v;
					break;
				case 124: // Hashtable
					size = in.readShort();
					Hashtable h = new Hashtable();
					Object key = null, value = null;
					// Pairs are read into a fresh Hashtable, so the saved enumeration order is not
					// kept.
					for (int i = size - 1; i >= 0; i--) {
						key = read(in);
						value = read(in);
						h.put(key, value);
					}
					obj = h;
					break;
				case 127: // Storable
					String classname = in.readUTF();
					Class cl = null;
					if (classRegistry != null)
						cl = (Class) classRegistry.get(classname);
					if (cl == null)
						cl = Class.forName(classname);
					// The class needs a public no-argument constructor; the instance then reads
					// its own fields from the stream.
					Storable storable = (Storable) cl.newInstance();
					storable.read(in);
					obj = storable;
					break;
				default:
					throw new IllegalArgumentException("Cannot deserialize type: " + typeId);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
		return obj;
	}
	
	/* rethrows checked exceptions without declaring them */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to a type variable is erased, so the original throwable is thrown without any
		// throws clause naming it.
		throw (T) thrown;
	}
}
