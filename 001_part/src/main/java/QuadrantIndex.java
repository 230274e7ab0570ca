public final class QuadrantIndex {
    /**
     * Returns the quarter 0..3 holding val and writes its half-open bounds. For size 16 the cuts
     * are 4, 8 and 12.
     */
    private static int quadrantStep(int val, int size, IntRange range) {
        int mid = size >> 1;
        if (val < mid) {
            // Lower half [0, mid)
            int q1 = mid >> 1; // Boundary is size / 4
            if (val < q1) {
                // 0
                range.low = 0;
                range.high = q1;
                return 0;
            } else {
                // 1
                range.low = q1;
                range.high = mid;
                return 1;
            }
        } else {
            // Upper half [mid, end)
            int q3 = mid + size >> 1; // Boundary is mid + size/4
            if (val < q3) {
                // 2
                range.low = mid;
                range.high = q3;
                return 2;
            } else {
                // 3
                range.low = q3;
                range.high = size;
                return 3;
            }
        }
    }

    /**
     * Determines which of 16 equal segments the requested index falls into:
     * the quadrant times four plus the quarter within that quadrant.
     * 
     * @param index Requested index.
     * @param len   Total array length.
     * @return int   Segment number (0 to 15).
     */
    public static int quadrantIndex(int index, int len) {
        IntRange range = new IntRange();
        int step = quadrantStep(index, len, range);
        // + binds tighter than >>, so this is the midpoint. For example, len 64 and index 50 give
        // quarter [48,64), mid 56, mid2 52 and result 12.
        int mid = range.low + range.high >> 1;
        if (index < mid) {
            int mid2 = range.low + mid >> 1;
            if (index < mid2)
                return step << 2;
            else
                return (step << 2) + 1;
        }
        int mid2 = mid + range.high >> 1;
        if (index < mid2)
            return (step << 2) + 2;
        else
            return (step << 2) + 3;
    }
}
