package com.zenvilor.micro.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
   The Preferences class stores name-value pairs of strings in a record
   store.  Values that are not stored are looked up in the application
   properties of the MIDlet descriptor file.

   Storing the booleans and integers as text values follows the MIDP
   convention of using configuration options from the jad file.
*/

public class Preferences {
  private MIDlet midlet;
  private Hashtable values = new Hashtable();
  private boolean dirty = false;
  private String storeName;
  /**
   * There is one shared Preferences per record store name. closeAll empties this registry.
   */
  private static Hashtable instances = new Hashtable();

  /**
   * Instances still held by callers are left with no values map and no MIDlet. getInstance builds
   * fresh ones afterwards.
   */
  public static synchronized void closeAll() {
    Preferences p;
    Enumeration e = instances.elements();
    while (e.hasMoreElements()) {
      p = (Preferences)e.nextElement();
      p.values.clear();
      p.values = null;
      p.midlet = null;
      p = null;
    }
    instances.clear();
  }


  /**
     Returns the Preferences object stored under the given name,
     creating and loading it on first use.
     @param m the MIDlet associated with the application.
     @param name the name of the record store.
     @return the configuration of the application.
   */
  public static synchronized Preferences getInstance(MIDlet m, String name) {
    Preferences p = null;
    // Only the first call for a name creates and loads the instance. Later calls return it
    // unchanged, even if a different MIDlet is passed.
    if (!instances.containsKey(name)) {
      p = new Preferences(m, name);
      instances.put(name, p);
    } else {
      p = (Preferences)instances.get(name);
    }
    return p;
  }

  /**
     Prevents the object from being constructed externally unless by means
     of the getInstance() accessor, which returns a shared instance per name.
   */
  private Preferences(MIDlet m, String name) {
    midlet = m;
    storeName = name;
    load();
  }

  /**
     Looks up a setting by means of the key value string provided,
     and returns the object associated with this string.  If this 
     object is not in the list, then the midlet getAppProperty 
     call is made (with the consequence of a call to get the initial value
     of the specific property).  If the property is not found, then it returns
     a null.

     @param name the name corresponding to the value desired.
     @return the object corresponding to the value identified by name.
   */
  private synchronized String lookup(String name) {
    // Stored values take precedence over descriptor properties. A descriptor value found here is
    // cached without setting dirty, but any later save writes it along with the rest.
    String value = (String)values.get(name);
    if ((null == value) && (null != midlet)) {
      value = midlet.getAppProperty(name);
      if (null != value) {
        values.put(name, value);
      }
    }
    return value;
  }

  /**
     Returns the boolean value associated with the setting name.

     @return value for the setting requested.
   */
  public boolean getBoolean(String name, boolean dV) {
    String str = lookup(name);
    if (null != str) {
      // Only "true" or "1" count as true. Any other text, such as "yes" or "TRUE", gives false,
      // not the default.
      return str.equals("true") || str.equals("1");
    } else {
      return dV;
    }
  }

  /**
     Returns the integer value associated with the setting name.

     @return value for the setting requested.
   */
  public int getInt(String name, int dV) {
    String str = lookup(name);
    int tmp;
    if (null != str) {
      try {
        // Text that is not a decimal integer, such as "12a", yields the default.
        tmp = Integer.parseInt(str);
      } catch (NumberFormatException nfx) {
        tmp = dV;
      }
      return tmp;
    } else {
      return dV;
    }
  }

  /**
     Returns the String value associated with the setting name.

     @return value for the setting requested.
   */
  public String getString(String name, String dV) {
    Object  str = lookup(name);
    return (null != str) ? str.toString() : dV;
  }

  /**
     Loads the stored settings from the record store, creating the
     store if it does not exist yet.
   */
  private synchronized void load() {
    try {
      RecordStore rs = null;
      DataInputStream input = null;
      // Record 1 holds an int count followed by that many pairs of UTF name and value strings.
      dirty = false;
      values.clear();
      try {
        rs = RecordStore.openRecordStore(storeName, true);
        if (rs.getNumRecords() == 0) {
          // A new store gets an empty record so that record 1 exists for the setRecord call in
          // save.
          rs.addRecord(null,0,0);
        } else {
          // MIDP returns null for a record with no data, which covers the empty placeholder.
          byte[] buffer = rs.getRecord(1); // Look at the first record
          if (buffer != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            input = new DataInputStream(bis);
            int count = input.readInt(); // # of settings
            String setting;
            String value;
            while (count-- > 0) {
              setting = input.readUTF();
              value = input.readUTF();
              values.put(setting, value);
            }
          }
        }
      }
      finally {
        if (input  != null)    try { input.close(); } catch (Exception e2) {}
        if (rs != null)        try { rs.closeRecordStore(); } catch (Exception e3) {}
      }
    } catch (Throwable t) {
      // Any failure, including checked record store exceptions, propagates unchecked to the
      // caller.
      throw rethrow(t);
    }
  }

  /**
     Writes the settings to the record store if they have changed
     or if the write is forced.

     @param force whether to write even if nothing has changed.
   */
  public synchronized void save(boolean force) {
    try {
      // With force set, the values are written even when nothing changed.
      if (!dirty && !force) return;   // Don't bother if nothing has changed
      RecordStore rs = null;
      DataOutputStream output = null;
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      output = new DataOutputStream(bos);
      try{
        output.writeInt(values.size());
        Enumeration names = values.keys();
        while (names.hasMoreElements()) {
          String setting = (String)names.nextElement();
          String value = values.get(setting).toString();
          output.writeUTF(setting);
          output.writeUTF(value);
        }
        byte[] buffer = bos.toByteArray();
        // The store is opened without creating it, so this depends on load having created the
        // store and record 1.
        rs = RecordStore.openRecordStore(storeName, false);
        rs.setRecord(1, buffer, 0, buffer.length);
      } 
      finally {
        if (output  != null)  try { output.close(); } catch (Exception e2) {}
        if (rs != null)       try { rs.closeRecordStore(); } catch (Exception e3) {}
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
     Sets a boolean representation of the value associated with the specific 
     setting name.

     @param name the name corresponding to the value to set.
     @param value the value to set.
   */
  public void putBoolean(String name, boolean value) {
    putString(name, (value ? "true" : "false"));
  }

  /**
     Sets an integer representation of the value associated with the specific 
     setting name.

     @param name the name corresponding to the value to set.
     @param value the value to set.
   */
  public void putInt(String name, int value) {
    putString(name, Integer.toString(value));
  }

  /**
     Sets the value of the setting identified by the name and marks
     the preferences as changed.

     @param name the name corresponding to the value to set.
     @param value the value to set.
     @return true if the value was set, false if it was rejected.
   */
  public synchronized boolean putString(String name, String value) {
    // A null name or value is rejected, and dirty is left as it was.
    if ((name == null) || (value == null)) return false;
    values.put(name,value);
    dirty = true;
    return true;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
