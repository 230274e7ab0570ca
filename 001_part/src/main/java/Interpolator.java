/**
 * Fills dest with segment widths until their sum reaches a window of windows[offset] times the
 * coarse step times 128, and returns how many were written. A terminal entry takes each width by
 * interpolating between kValues from index offset*4 onward. Any other entry repeats the fine step
 * times 128.
 */
public final class Interpolator extends BaseCodec {
	private static int interpolate(int[] xValues, int baseIndex, int windowSize, int i) {
		int arrays = baseIndex << 2;
		int quadrant = QuadrantIndex.quadrantIndex(i, windowSize);
		int shift = (quadrant >> 2);
		quadrant -= (shift << 2);

		// Blends two neighbouring values in quarters with +2 rounding; e.g. quadrant 1 gives (3a +
		// b + 2) >> 2.
		return (xValues[arrays + shift] * (4 - quadrant) + xValues[arrays + shift + 1] * quadrant
				+ 2) >> 2;
	}

	public static int fillSegments(int[] modes, int[] windows, int[] kValues, int offset,
			int[] dest, AudioDecoder decoder) {
		int i = 0;
		int j = 0;
		int windowSize = (windows[offset] * decoder.coarseStep) << 7;

		if (isTerminalEntry(modes[offset])) {
			while (i < windowSize) {
				int interpolated = interpolate(kValues, offset, windowSize, i);
				i += interpolated;
				dest[j++] = interpolated;
			}
		} else {
			int fineRange1 = decoder.step << 7;

			while (i < windowSize) {
				i += fineRange1;
				dest[j++] = fineRange1;
			}
		}

		return j;
	}
}
