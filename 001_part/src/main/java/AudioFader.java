/* Fade in and out in place within an audio buffer. */
public final class AudioFader {

	/* Fade in by linearly rising the volume of the first samples. */
	public static void fadeIn(short[] wav, int pos, int n) {
		if (n >= 2) {
			int lgWidth = 1;

			// Ramp length is the largest power of two not above n: n = 100 gives lgWidth 6 and 64
			// samples.
			while ((n >> lgWidth) > 1)
				++lgWidth;
			for (int k = 0, width = 1 << lgWidth; k < width; ++k, ++pos)
				wav[pos] = (short) (wav[pos] * k >> lgWidth);
		}
	}

	/* Fade out by linearly dropping the volume of the last samples. */
	public static void fadeOut(short[] wav, int pos, int n) {
		if (n >= 2) {
			int lgWidth = 1;

			while ((n >> lgWidth) > 1)
				++lgWidth;
			// Start the ramp so that it ends exactly at pos + n.
			pos += n - (1 << lgWidth);
			for (int k = (1 << lgWidth) - 1; k >= 0; --k, ++pos)
				wav[pos] = (short) (wav[pos] * k >> lgWidth);
		}
	}
}
