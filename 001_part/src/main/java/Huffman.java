/*
 * Huffman decoder of the 16-bit samples of a diphone file. Layout from off:
 * byte shift; 8 bytes of 4-bit code lengths (low nibble first) of the delta sizes 0..15;
 * then per sample, MSB-first, the canonical code of the size s followed by s bits of the
 * delta (values below 2^(s-1) stand for negative deltas); sample = running sum << shift.
 */
public final class Huffman {

    public static void decodeSamples(byte[] buf, int off, short[] out, int outOff, int count) {
        int shift = buf[off];
        int[] lengths = new int[16];
        for (int i = 0; i < 16; i++)
            lengths[i] = buf[off + 1 + (i >> 1)] >> ((i & 1) << 2) & 15;
        int pos = (off + 9) << 3;
        int value = 0;

        for (int n = 0; n < count; n++) {
            // canonical code: codes of one length are consecutive, in the order of the sizes
            int code = 0, first = 0, size = -1;
            for (int len = 1; size < 0; len++) {
                code = code << 1 | bitAt(buf, pos++);
                for (int s = 0; s < 16 && size < 0; s++)
                    if (lengths[s] == len && first++ == code)
                        size = s;
                first <<= 1;
            }
            int delta = 0;
            for (int i = 0; i < size; i++)
                delta = delta << 1 | bitAt(buf, pos++);
            if (size > 0 && delta < 1 << (size - 1))
                delta -= (1 << size) - 1;
            value += delta;
            out[outOff + n] = (short) (value << shift);
        }
    }

    private static int bitAt(byte[] buf, int pos) {
        return buf[pos >> 3] >> (7 - (pos & 7)) & 1;
    }
}
