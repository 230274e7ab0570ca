/**
 * Decodes variable-length codes from a byte array, reading the bits of each byte least significant
 * first.
 */
public class HuffmanReader {
    public byte[] data;
    public int bitPos;
    private int bitLimit;
    public TileData tree;

    /**
     * offset is a bit position and length is a byte count of the whole buffer, so length 10 stops
     * decoding at bit 80.
     */
    public HuffmanReader(byte[] buffer, int offset, int length) {
        data = buffer;
        bitPos = offset;
        // Decoding fails once the bit position reaches the end of the buffer
        bitLimit = length * 8;
    }

    protected byte decodeSymbol() throws DecodeException {
        int tokenValue = 0; // Bits read so far
        byte tokenType = 0; // Number of bits read so far
        int i = 0;

        while (i < tree.length) {
            // Compare against every code of the current length
            for (; tree.types[i] == tokenType; i++) {
                if (tokenValue == (tree.values[i] & 0xffff)) {
                    return tree.flags[i];
                }
            }

            // Consume next bit
            int currentByte = data[bitPos >> 3]; // bitPos / 8
            int bit = currentByte >> (bitPos & 7) & 1; // Right shift and mask

            tokenValue = (tokenValue << 1) + bit;

            bitPos++;
            tokenType++;

            if (bitPos == bitLimit)
                throw new DecodeException();
        }
        return 0;
    }

    /**
     * A symbol of zero or less ends the string. Running out of bits returns null and drops any
     * partial text.
     */
    public String readString() {
        StringBuffer sb = new StringBuffer();
        try {
            byte b;
            while ((b = decodeSymbol()) > 0) {
                sb.append((char) b);
            }
            return sb.toString();
        } catch (DecodeException e) {
            return null;
        }
    }
}
