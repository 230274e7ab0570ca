/**
 * Parses count records from a byte array: all eight-byte headers come first, each giving a length,
 * then each record's entries in order, four bytes each as a short value, a type byte and a flag
 * byte.
 */
public final class TileData {
   public int length;
   public byte[] types;
   public byte[] flags;
   public short[] values;

   public static final TileData[] parseRecords(int count, byte[] data, int offset) {
      TileData[] records = new TileData[count];

      for(int i = 0; i < count; ++i) {
         records[i] = new TileData();
         records[i].length = Util.readInt(data, offset);
         records[i].values = new short[records[i].length];
         records[i].types = new byte[records[i].length];
         records[i].flags = new byte[records[i].length];
         // each header is eight bytes; only the first int is used
         offset += 4;
         offset += 4;
      }

      // Entries start right after the headers; e.g. two records of lengths 3 and 1 use 16 header
      // bytes, then 16 entry bytes.
      for(int i = 0; i < count; ++i) {
         for(int j = 0; j < records[i].length; ++j) {
            records[i].values[j] = Util.readShort(data, offset);
            offset += 2;
            records[i].types[j] = data[offset++];
            records[i].flags[j] = data[offset++];
         }
      }

      return records;
   }
}
