/*
 * Loads the resource /data/m.0 once into static fields shared by every instance. Its first
 * little-endian int is a count, and each following four bytes is an entry, so a 20-byte file gives
 * four entries. If opening or a full read fails, the constructor returns early, table stays null,
 * and a later instance tries again.
 */
import java.io.InputStream;

public final class ResourceTable {
   private static int count = 0;
   private static int[] table = null;

   public ResourceTable() {
      if(table == null) {
         InputStream stream;
         ResourceReader reader = new ResourceReader();
         if((stream = reader.openStream("/data/m.0")) == null) {
            return;
         }

         int size = reader.available(stream);
         byte[] data = new byte[size];
         if(ResourceReader.readBytes(stream, data, 0, size) != size) {
            return;
         }

         reader.closeStream(stream);
         // first little-endian int is the count, the rest are table entries
         int offset = 0;
         count = readInt(data, 0);
         offset += 4;
         table = new int[size - 4 >> 2];

         for(int i = 0; i < table.length; ++i) {
            table[i] = readInt(data, offset);
            offset += 4;
         }
      }
   }

   /**
    * Little-endian: bytes 01 02 00 00 give 0x0201 = 513.
    */
   private static int readInt(byte[] data, int offset) {
      return (data[offset] & 255) + ((data[offset + 1] & 255) << 8) + ((data[offset + 2] & 255) << 16) + ((data[offset + 3] & 255) << 24);
   }

   public static int getEntry(int index) {
      return table[index];
   }

   public static int getCount() {
      return count;
   }
}
