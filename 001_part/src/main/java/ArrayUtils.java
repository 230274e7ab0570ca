/**
 * Static helpers that fill or copy a run of short or int elements with plain loops; each one does
 * nothing when an array argument is null, and a len of zero or less writes nothing.
 */
public final class ArrayUtils {

    public static void fillShorts(short[] arr, int val, int len) {
        if (arr != null) {
            for (int i = 0; i < len; i++) {
                // val is narrowed to short, so only its low 16 bits are stored: 65537 becomes 1.
                arr[i] = (short) val;
            }
        }
    }

    public static void fillShortRange(short[] arr, int offset, int val, int len) {
        if (arr != null) {
            for (int i = 0; i < len; i++) {
                // Only Java's own bounds check applies: if offset + len runs past the end,
                // ArrayIndexOutOfBoundsException is thrown after the earlier elements are already
                // written.
                arr[offset + i] = (short) val;
            }
        }
    }

    public static void copyShorts(short[] dst, int dstOffset, short[] src, int srcOffset, int len) {
        if (dst != null && src != null) {
            for (int i = 0; i < len; i++) {
                // Elements are copied one at a time from the lowest index upward, so when dst and
                // src are the same array the ranges should not overlap with dstOffset ahead of
                // srcOffset.
                dst[dstOffset + i] = src[srcOffset + i];
            }
        }
    }

    public static void copyInts(int[] dst, int dstOffset, int[] src, int srcOffset, int len) {
        if (dst != null && src != null) {
            for (int i = 0; i < len; i++) {
                dst[dstOffset + i] = src[srcOffset + i];
            }
        }
    }
}
