package com.zenvilor.tracking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import com.zenvilor.tracking.net.ByteConverter;
import com.zenvilor.tracking.net.HttpClient;

public class ActionTracker implements Runnable {

  /**
   * Key: Long - time in milliseconds
   * Value: Integer - action code
   */
  private Hashtable events = new Hashtable();

  private String recordStoreName;

  private String carrier = null;
  private String project = null;
  private String userId = null;
  private boolean flushImmediately = true;

  private String payload;
  /** The ids of the records in the payload, deleted once the server has them. */
  private int[] recordIds;



  /**
   * Create a tracker with the specified properties.
   * Future calls to {@link #upload()} will transmit the stored events to the XActionTracked servlet along with the
   * specified properties.
   *
   * @param carrier carrier identifier.
   * @param project project id for this action tracking.
   * @param userId should uniquely identify the user.
   * @param flushImmediately if true, immediately call {@link #saveEvents()} after each event recorded using {@link #addEvent}
   *
   */
  public ActionTracker(String carrier, String project, String userId, boolean flushImmediately) {
    this.carrier = carrier;
    this.project = project;
    this.userId = userId;
    this.flushImmediately = flushImmediately;

    this.recordStoreName = carrier + "_" + project + "_" + "XActionTrack";
  }


  /**
   * Create a tracker without properties.
   *
   * @throws NullPointerException if carrier, project, or userId are null, which they are here.
   *
   */
  public ActionTracker() {
    if (carrier == null || project == null || userId == null) {
      throw new NullPointerException();
    }
  }



  /**
   * Read the stored events from the record store, build the XML payload and post it
   * from a new thread.
   *
   * <p>If the record store does not exist yet, an event with action code 0 is recorded
   * and the record store is created.
   *
   */
  public void upload() {
    // If the record store does not exist yet, create it.
    try {
      RecordStore rs = null;
      rs = RecordStore.openRecordStore(recordStoreName, false, 0, false);

      rs.closeRecordStore();
      rs = null;
    } catch (RecordStoreNotFoundException e) {
      recordEvent(0);
      if(!flushImmediately) { saveEvents(); }

      try {
        RecordStore rs = null;
        rs = RecordStore.openRecordStore(recordStoreName, true, 0, false);

        rs.closeRecordStore();
        rs = null;
      } catch (RecordStoreException e1) {
        e1.printStackTrace();
      }
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }

    byte[][] records = drainRecords();
    if(records == null || records.length == 0) {
      return;
    }


    payload = buildXml(records);


    Thread thread = new Thread(this);
    thread.start();
  }


  /**
   * Read all records from the phone's rms; {@link #run()} deletes them once they are posted.
   *
   * @return an array of byte array records
   */
  private byte[][] drainRecords() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore(recordStoreName, false, 0, false);
    } catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
      return null;
    } catch (RecordStoreException e) {
      e.printStackTrace();
      return null;
    }

    byte[][] records = null;
    int i = 0;

    try {
      records = new byte[rs.getNumRecords()][9+4];
      recordIds = new int[records.length];

      RecordEnumeration re = rs.enumerateRecords(null, null, false);
      while (re.hasNextElement()) {
        int id = re.nextRecordId();
        records[i] = rs.getRecord(id);
        recordIds[i] = id;
        i++;
      }
    } catch (InvalidRecordIDException e) {
      e.printStackTrace();
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
    } finally {
      try {
        rs.closeRecordStore();
      } catch (RecordStoreNotOpenException e) {
        e.printStackTrace();
      } catch (RecordStoreException e) {
        e.printStackTrace();
      }
    }

    return records;
  }

  /**
   * Add an event to the hashtable with the specified actionCode
   *
   * @param actionCode
   */
  public void recordEvent(int actionCode) {
    addEvent(actionCode, System.currentTimeMillis());
  }


  /**
   * Add an event to the hashtable with the specified actionCode and date
   *
   * @param actionCode
   * @param date
   */
  public void addEvent(int actionCode, long date) {
    Long key = new Long(date);
    Integer value = new Integer(actionCode);
    events.put(key, value);

    if(flushImmediately) { saveEvents(); }
  }


  /**
   * save all events from the memory to the phones rms.
   *
   */
  public void saveEvents() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore(recordStoreName, true, 0, false);
    } catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
      return;
    } catch (RecordStoreException e) {
      e.printStackTrace();
      return;
    }

    Enumeration enumeration = events.keys();
    byte[] timeStamp = null;
    byte[] code = null;
    byte[] pair = new byte[9+4];  // long at 0, int at 9

    try {
      while (enumeration.hasMoreElements()) {
        Long timeLong = (Long) enumeration.nextElement();
        Integer actionCode = (Integer) events.get(timeLong);


        timeStamp = ByteConverter.longToBytes(timeLong.longValue());
        code = ByteConverter.intToBytes(actionCode.intValue());

        System.arraycopy(timeStamp,0,pair,0,timeStamp.length);// NOTE: First argument is the source, second is destination
        System.arraycopy(code,0,pair,9,code.length);

        rs.addRecord(pair, 0, pair.length);
      }

      events.clear();
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (RecordStoreFullException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    } finally {
      try {
        rs.closeRecordStore();
      } catch (RecordStoreException e) {
        e.printStackTrace();
      }
    }
  }


  private String buildXml(byte[][] records) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    byte[] actionId = new byte[4];
    byte[] actionDate = new byte[8];


    XmlSerializer xmlSerializer;

    try {
      xmlSerializer = XmlPullParserFactory.newInstance("org.kxml2.io.KXmlParser,org.kxml2.io.KXmlSerializer", null).newSerializer();
    } catch (XmlPullParserException e1) {
      e1.printStackTrace();
      return null;
    }

    try {
      /**
       * -- expected output in xml
       * <XActionTracked>
       *   <Carrier>Carrier Code</Carrier>
       *   <Project>Project Code</Project>
       *   <UserID>User ID</UserID>
       *
       *   <event>
       *     <ActionID>Action Code</ActionID>
       *     <ActionDate>Action Date</ActionDate>
       *   </event>
       *   <event>
       *     <ActionID>Action Code</ActionID>
       *     <ActionDate>Action Date</ActionDate>
       *   </event>
       * </XActionTracked>
       */

      xmlSerializer.setOutput(out, "UTF-8");

      xmlSerializer.startDocument("UTF-8", (Boolean) null);

      xmlSerializer.setPrefix("", "");

      xmlSerializer.startTag("", "XActionTracked");


      ActionTracker.writeElement(xmlSerializer, "Carrier", carrier);
      ActionTracker.writeElement(xmlSerializer, "Project", project);

      ActionTracker.writeElement(xmlSerializer, "UserID", userId);


      for(int i= 0; i < records.length; i++) {
        System.arraycopy(records[i],0,actionDate,0,actionDate.length);// NOTE: First argument is the source, second is destination
        System.arraycopy(records[i],9,actionId,0,actionId.length);

        String date = String.valueOf(ByteConverter.bytesToLong(actionDate));
        String id = String.valueOf(ByteConverter.bytesToInt(actionId));

        xmlSerializer.startTag("", "event");
        ActionTracker.writeElement(xmlSerializer, "ActionID", id);
        ActionTracker.writeElement(xmlSerializer, "ActionDate", date);
        xmlSerializer.endTag("", "event");
      }


      xmlSerializer.endTag("", "XActionTracked");
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      return null;
    } catch (IllegalStateException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        xmlSerializer.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    String xml = null;
    try {
      xml = new String(out.toByteArray(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Fall back to the platform default encoding.
      xml = new String(out.toByteArray());
    }

    return xml;
  }


  private static void writeElement(XmlSerializer xmlSerializer, String name, String value)
      throws IOException {
    xmlSerializer.startTag("", name).text(value).endTag("", name);  // Open, write text and close.
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  public void run() {
    HttpClient hc = new HttpClient();
    hc.postRequest("http://apc.tracker-host.example/mcool2/servlet/XActionTracked", null, payload);
    if (hc.getResponseBody() == null) {
      return;
    }
    try {
      RecordStore rs = RecordStore.openRecordStore(recordStoreName, false, 0, false);
      for (int i = 0; i < recordIds.length; i++) {
        rs.deleteRecord(recordIds[i]);
      }
      rs.closeRecordStore();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }
}
