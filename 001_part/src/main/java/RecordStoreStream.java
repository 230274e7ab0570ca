/*
 * Lets data be written byte by byte into 16384-byte chunks, each stored as one record in the store
 * cjtdwave, and then replayed as an InputStream. startWriting must come first, since it clears old
 * records and allocates the buffer. startReading then flushes any partial chunk and reads the
 * records back in write order. While reading, the bytes at offsets 4 to 7 and 40 to 43 are
 * replaced by headerA and headerB.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreStream extends InputStream {
   /**
    * Bytes written or read since the last start call; read uses it to find the header offsets.
    */
   public int position;
   private RecordStore store;
   private byte[] buffer;
   private int readIndex;
   private int writeIndex;
   private int nextRecord;
   /**
    * Room for 100 record ids, so at most 100 × 16384 = 1,638,400 bytes.
    */
   private int[] recordIds = new int[100];
   private int recordCount;
   private boolean readMode;
   /**
    * Substituted into the stream when it is read, never stored.
    */
   public int headerA;
   public int headerB;

   public RecordStoreStream() throws Exception {
      try {
         this.store = RecordStore.openRecordStore("cjtdwave", true);
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      }

   }

   public final void startWriting() throws Exception {
      // Clears every earlier record so a new write starts empty.
      RecordEnumeration records = this.store.enumerateRecords(null, null, false);

      while(records.hasNextElement()) {
         this.store.deleteRecord(records.nextRecordId());
      }

      this.recordCount = 0;
      this.writeIndex = 0;
      this.position = 0;
      this.buffer = new byte[16384];
      this.readMode = false;
   }

   public final void startReading() throws Exception {
      // Stores any partial last chunk so it can be read.
      if(this.writeIndex > 0) {
         this.flushBuffer();
      }

      this.nextRecord = 0;
      this.readIndex = 0;
      this.position = 0;
      // A null buffer makes the first read load the first record.
      this.buffer = null;
      this.readMode = true;
   }

   public final int read() throws IOException {
      if(!this.readMode) {
         throw new IOException("Cannot read in write mode");
      } else {
         if(this.buffer == null || this.readIndex == this.buffer.length) {
            this.loadNextRecord();
         }

         if(this.buffer == null) {
            return -1;
         } else {
            // bytes 4-7 and 40-43 are replaced by the header values
            int value;
            // E.g. headerA 0x12345678 reads back as 0x78, 0x56, 0x34, 0x12 at positions 4 to 7;
            // the stored bytes there are skipped, not inserted, so the length is unchanged.
            if(this.position == 4) {
               value = this.headerA & 255;
            } else if(this.position == 5) {
               value = this.headerA >> 8 & 255;
            } else if(this.position == 6) {
               value = this.headerA >> 16 & 255;
            } else if(this.position == 7) {
               value = this.headerA >> 24 & 255;
            } else if(this.position == 40) {
               value = this.headerB & 255;
            } else if(this.position == 41) {
               value = this.headerB >> 8 & 255;
            } else if(this.position == 42) {
               value = this.headerB >> 16 & 255;
            } else if(this.position == 43) {
               value = this.headerB >> 24 & 255;
            } else {
               value = this.buffer[this.readIndex];
            }

            ++this.position;
            ++this.readIndex;
            // Maps signed bytes to 0..255, so -1 only ever means end of stream.
            if(value < 0) {
               value += 256;
            }

            return value;
         }
      }
   }

   public final void writeChar(char value) throws Exception {
      // Keeps only the low eight bits of the char.
      this.writeByte((byte)value);
   }

   public final void writeByte(byte value) throws Exception {
      if(this.readMode) {
         throw new IOException("Cannot write in read mode");
      } else {
         this.buffer[this.writeIndex++] = value;
         ++this.position;
         // A full chunk becomes one record and the buffer is refilled from the start.
         if(this.writeIndex == this.buffer.length) {
            this.flushBuffer();
         }

      }
   }

   private void flushBuffer() throws Exception {
      this.recordIds[this.recordCount++] = this.store.addRecord(this.buffer, 0, this.writeIndex);
      this.writeIndex = 0;
   }

   private void loadNextRecord() {
      if(this.nextRecord == this.recordCount) {
         // Past the last written record the buffer stays null, so read returns -1; a failed
         // getRecord ends the stream the same way.
         this.buffer = null;
      } else {
         this.readIndex = 0;

         try {
            this.buffer = this.store.getRecord(this.recordIds[this.nextRecord++]);
         } catch (Exception e) {
            this.buffer = null;
         }

      }
   }
}
