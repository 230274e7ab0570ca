/*
 * Loads numbered binary block files and parses their header into an offset table, keeping the last
 * three distinct blocks in a static round-robin cache. load returns a cached loader whose id and
 * extension match. Otherwise it overwrites the next slot in turn, reads the stream into that
 * loader's fixed 30720-byte array and calls init. init reads two 16-bit values, flags and entry
 * count, followed by count + 1 offsets, and getBitOffset turns an entry's offset into a bit
 * position counted from the data start.
 */
import java.io.IOException;
import java.io.InputStream;

public final class BlockLoader {
    private int[] offsets;
    public byte[] data = new byte[30720];
    public int dataStart;
    public int length;
    public int id;
    public int flags;
    public int count;
    private static BlockLoader[] cache;
    private static int[] cachedKeys;
    private static String[] cachedNames;
    private static int cacheSlot;

    static {
        BlockLoader.cache = null;
        BlockLoader.cachedKeys = new int[]{-1, -1, -1, -1};
        BlockLoader.cachedNames = new String[3];
        // cacheSlot starts at 2 so the first miss advances to slot 0, and the keys start at -1 so
        // no id matches before a load.
        BlockLoader.cacheSlot = 2;
    }

    private BlockLoader() {
        super();
    }

    private void init(byte[] data, int id, int length) {
        int pos = 0;
        this.id = id;
        int flagBits = (Util.readShort(data, pos) & 0xFFFF);
        this.flags = flagBits;
        pos += 2;
        int entryCount = (Util.readShort(data, pos) & 0xFFFF);
        pos += 2;
        // The offset array is reallocated only when a block has more entries than the previous one
        // in this slot; otherwise the larger array is reused.
        if (this.count < entryCount) {
            this.offsets = new int[entryCount + 1];
        }
        this.count = entryCount;

        int i;
        for (i = 0; i < this.count + 1; i++) {
            this.offsets[i] = (Util.readShort(data, pos) & 0xFFFF);
            pos += 2;
        }
        this.dataStart = pos;
        this.length = length;
    }

    public final int getBitOffset(int index) {
        // Example: dataStart 10 and offset 6 give (10 + 6) << 3 = 128.
        return (this.dataStart + this.offsets[index]) << 3;
    }

    // Loads the block with the given id, reusing one of three cached loaders.
    public static BlockLoader load(String directory, String extension, int id) throws IOException {
        if (BlockLoader.cache == null) {
            BlockLoader.cache = new BlockLoader[3];
            for (int slot = 0; slot < 3; slot++) {
                cache[slot] = new BlockLoader();
            }
        }
        for (int slot = 0; slot < 3; slot++) {
            if (id == BlockLoader.cachedKeys[slot] && extension.equals(BlockLoader.cachedNames[slot])) {
                return BlockLoader.cache[slot];
            }
        }
        BlockLoader.cacheSlot = ((BlockLoader.cacheSlot + 1) % 3);
        BlockLoader.cachedKeys[BlockLoader.cacheSlot] = id;
        BlockLoader.cachedNames[BlockLoader.cacheSlot] = extension;
        BlockLoader dbr = BlockLoader.cache[BlockLoader.cacheSlot];
        InputStream stream = openStream(directory, extension, id);
        byte[] buf = dbr.data;
        int offset = 0;
        int len;
        while ((len = stream.read(buf, offset, buf.length - offset)) > 0) {
            offset += len;
        }
        dbr.init(buf, id, offset);
        stream.close();
        return dbr;
    }

    /**
     * Opens a stream for a specific resource ID or filename.
     */
    private static InputStream openStream(String directory, String directory2, int n) throws IOException {
        String s = null;

        // Ids below 1000 become four digits: 7 gives 0007, 42 gives 0042 and 123 gives 0123,
        // appended to directory and extension with a .bin suffix.
        if (n < 10) {
            s = "000" + n;
        } else if (n < 100) {
            s = "00" + n;
        } else {
            s = "0" + n;
        }

        return ResourceLoader.getInstance().openResource(directory + directory2 + s + ".bin");
    }
}
