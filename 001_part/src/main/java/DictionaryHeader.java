/*
 * Parses a fixed-layout binary header into public fields and then serves lookups from it. The byte
 * at index 1 selects one of three text encodings, and that choice later picks both the key decoder
 * and the reader class that createReader returns. The fixed fields sit at absolute offsets 16 to
 * 55. An optional table of fixed-width keys and a section list follow from offset 56. findKey
 * binary-searches those keys, so they must be sorted case-insensitively.
 */
import java.io.UnsupportedEncodingException;

public final class DictionaryHeader {
    public String[] keys;
    public int entryCount;
    public String name;
    public int indexOffset;
    public TileData[] sections;
    public int encoding;
    public int shiftBits;
    public int blockSize;
    public int sizeShift;
    public int sizeUnit;
    public int keyWidth;

    public static DictionaryHeader read(byte[] bytes) {
        DictionaryHeader h = new DictionaryHeader();
        int offset = 0;
        byte encodingMark = bytes[1];
        if (encodingMark == 84) {
            h.encoding = 2;
        } else if (encodingMark == 78) {
            h.encoding = 1;
        } else {
            h.encoding = 0;
        }
        StringBuffer sb = new StringBuffer(8);
        offset += 16;
        // The name is at most 8 bytes from offset 16 and stops at the first zero byte; each byte
        // is widened to a char without charset decoding.
        int i = 0;
        while (i < 8) {
            if (bytes[16 + i] != 0) {
                sb.append((char) bytes[16 + i]);
                i++;
            } else {
                break;
            }
        }
        h.name = sb.toString();
        offset += 8;
        h.indexOffset = Util.readInt(bytes, 24);
        offset += 4;
        h.entryCount = Util.readInt(bytes, 28);
        offset += 4;
        int shiftRaw = Util.readInt(bytes, 32);
        offset += 4;
        // The four bytes at offset 36 are skipped.
        offset += 4;
        h.shiftBits = shiftRaw;
        // blockSize is a power of two used by toOffset; e.g. shiftBits 9 gives 512, so unit 3 maps
        // to offset 1536.
        h.blockSize = 1 << shiftRaw;
        int sizeShiftRaw = Util.readInt(bytes, 40);
        offset += 4;
        h.sizeShift = sizeShiftRaw;
        h.sizeUnit = 1 << sizeShiftRaw;
        // Skips bytes 44 to 51.
        offset += 8;
        h.keyWidth = Util.readInt(bytes, 52);
        offset += 4;
        // With keyWidth zero or less, keys stay null and findKey throws. Otherwise entryCount keys
        // of keyWidth bytes each are decoded, so the section data begins at 56 + entryCount *
        // keyWidth.
        if (h.keyWidth > 0) {
            h.keys = new String[h.entryCount];
            for (int k = 0; k < h.entryCount; k++) {
                h.keys[k] = h.decode(bytes, offset, h.keyWidth);
                offset += h.keyWidth;
            }
        } else {
            h.keys = null;
        }
        // The four-byte value read right after the keys is passed to TileData.parseRecords
        // together with the offset just past it.
        int recordBytes = Util.readInt(bytes, offset);
        offset += 4;
        h.sections = TileData.parseRecords(recordBytes, bytes, offset);
        return h;
    }

    public final int toOffset(int unitIndex) {
        return this.blockSize * unitIndex;
    }

    public final BitStringReader createReader(BlockLoader loader) {
        if (this.encoding == 1) {
            return new Utf16StringReader(this, loader);
        }
        if (this.encoding == 2) {
            return new StringReader(this, loader);
        }
        return new BitStringReader(this, loader);
    }

    private String decode(byte[] data, int offset, int len) {
        try {
            if (this.encoding == 1) {
                return new String(data, offset, len, "UTF-16LE");
            }
            if (this.encoding == 2) {
                return new String(data, offset, len, "UTF-8");
            }
            return new String(data, offset, len);
        } catch (UnsupportedEncodingException e) {
            return new String(data, offset, len);
        }
    }

    public final int findKey(String key) throws Exception {
        if (this.keys == null) {
            throw new Exception("db not searchable");
        }
        int idx = -1;
        int lo = 0;
        int hi = this.entryCount - 1;
        while (lo <= hi) {
            idx = (lo + hi) >> 1;
            int cmp = Util.compareIgnoreCase(this.keys[idx], key);
            if (cmp > 0) {
                hi = idx - 1;
            } else if (cmp < 0) {
                lo = idx + 1;
            } else {
                return idx;
            }
        }
        // On a miss the loop ends with lo > hi, so this returns hi clamped to at least 0: the
        // largest key below the search key, or 0 if there is none. E.g. keys [a, c, e] and search
        // d: idx 1 gives lo 2, idx 2 gives hi 1, and 1 is returned.
        return lo <= hi ? idx : hi > 0 ? hi : 0;
    }
}
