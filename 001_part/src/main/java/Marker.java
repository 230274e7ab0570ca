/**
 * Holds no state; the constructor ignores its offset argument.
 */
public final class Marker {
	public Marker(int offset) {
	}
}
