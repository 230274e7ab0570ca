/**
 * Mutable low/high int pair, zero at first, filled in by quadrantStep.
 */
public final class IntRange {
    public int high;
    public int low;

    public IntRange() {
        high = 0;
        low = 0;
    }
}
