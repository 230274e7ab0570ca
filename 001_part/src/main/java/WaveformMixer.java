/**
 * Builds output audio from consecutive input segments. renderBlock uses fillIndices to pick a
 * segment per mix duration and copies a window around that segment's boundary with the next. It
 * ramps the window's edges, adds its start onto the tail kept in buffer, emits the sum and keeps
 * the rest as the new tail. bufferPos carries that tail across calls until reset. finishBlock then
 * blends across the boundary with the previous block.
 */
public final class WaveformMixer extends BaseCodec {
	private short[] buffer = null;
	private int bufferPos;
	private ResourceTable window = null;
	private int shift = 0;

	public WaveformMixer() {
		buffer = new short[640];
		bufferPos = 0;
		window = new ResourceTable();
		shift = ResourceTable.getCount();
	}

	public final void reset() {
		bufferPos = 0;
	}

	/**
	 * Zeroes the first split - split/2 samples and scales the next split/2 by a rising ramp. It
	 * then scales the last (end - split)/2 samples by a falling ramp. E.g. split 10 zeroes 5
	 * samples and ramps 5.
	 */
	private void applyRamp(short[] samples, int split, int end) {
		int missing, step, ramp, pos;
		if (split > 0) {
			missing = split >> 1;
			for (pos = 0; pos < split - missing; pos++) {
				samples[pos] = 0;
			}
			ramp = 0;
			step = ResourceTable.getEntry(missing);
			while (pos < split) {
				samples[pos] = (short) (samples[pos] * ramp >> shift);
				pos++;
				ramp += step;
			}
		}
		if (end - split > 0) {
			missing = end - split >> 1;
			step = ResourceTable.getEntry(missing);
			ramp = (missing - 1) * step;

			for (pos = end - missing; pos < end; pos++) {
				samples[pos] = (short) (samples[pos] * ramp >> shift);
				ramp -= step;
			}
		}
	}

	/**
	 * When srcLen is at most dstLen, src is added onto the last srcLen samples of dst, and the
	 * longer length is returned. E.g. srcLen 3 and dstLen 5 add src[0..2] onto dst[2..4].
	 */
	private int accumulate(short[] src, int srcLen, short[] dst, int dstLen) {
		int len = max(srcLen, dstLen);
		int i = max(0, dstLen - srcLen);

		for (int j = max(0, srcLen - dstLen); i < len; i++, j++) {
			dst[i] = (short) (dst[i] + src[j]);
		}
		return len;
	}

	/**
	 * Copies src[start..end) to the front of dst, truncated or zero-padded to exactly len samples.
	 */
	private int copyRange(short[] src, int start, int end, short[] dst, int len) {
		int remaining = min(len, end - start);
		int i = 0;
		for (int j = start; i < remaining; j++) {
			dst[i] = src[j];
			i++;
		}

		while (i < len) {
			dst[i] = 0;
			i++;
		}

		return len;
	}

	/**
	 * Clips the window to at most prevLen samples before the segment boundary and at most currLen
	 * - prevLen after it. E.g. range [100, 180) with prevLen 60 and currLen 130 becomes [60, 130).
	 */
	private void overlapAdd(short[] src, int srcOffset, int prevLen, int currLen, short[] dst,
			IntRange range) {
		int dstPos = min(prevLen, range.low);
		int len = min(currLen - prevLen, range.high - range.low);
		ArrayUtils.copyShorts(dst, 0, src, srcOffset + (prevLen - dstPos), dstPos + len);

		range.low = dstPos;
		range.high = dstPos + len;
	}

	/**
	 * Fills out with one segment index per step and returns the step count. Modes 19 and 16 use 0
	 * to first-1 once each. The other modes besides 14 spread count steps evenly over first
	 * segments, capping count at first. The cap is 1.5 times first for modes 17 and 18, and mode
	 * -1 has none.
	 */
	private int fillIndices(int mode, int[] out, int count, int last, int first) {
		int step, i, idx;
		if (mode == -1) {
			i = 0;
			step = 0;
			idx = ResourceTable.getEntry(count);
			for (int j = 0; i < count; j++) {
				out[j] = step * first >> shift;
				i++;
				step += idx;
			}
		} else if (mode == 14) {
			int decay;
			// E.g. count 10, first 6, last 3: 10 - (6 - 2) = 6 steps spread from 0 toward 2, then
			// 2, 3, 4, 5. When count is at most first, step 0 takes segment 0 and the rest run
			// consecutively up to first - 1.
			if (count > first) {
				decay = count - (first - (last - 1));
				i = 0;
				step = ResourceTable.getEntry(decay);
				idx = 0;
				for (int j = 0; i < decay; j++) {
					out[i] = (idx * (last - 1) >> shift);
					i++;
					idx += step;
				}
				step = last - 1;
				while (i < count) {
					out[i] = step++;
					i++;
				}
			} else {
				step = 0;
				out[step] = 0;
				step++;
				idx = first - (count - 1);
				while (step < count) {
					out[step] = idx++;
					step++;
				}
			}
		} else if (mode == 18 || mode == 17) {
			if (count > 3 * first >> 1) {
				count = 3 * first >> 1;
			}
			i = 0;
			step = 0;
			idx = ResourceTable.getEntry(count);
			for (int j = 0; i < count; j++) {
				out[j] = (step * first >> shift);
				i++;
				step += idx;
			}
		} else if (mode == 19 || mode == 16) {
			for (i = 0; i < first; i++) {
				out[i] = i;
			}
			count = first;
		} else {
			i = 0;
			step = 0;
			if (count > first) {
				count = first;
			}
			idx = ResourceTable.getEntry(count);
			for (int j = 0; i < count; j++) {
				out[j] = (step * first >> shift);
				i++;
				step += idx;
			}
		}

		return count;
	}

	public final int renderBlock(int type, short[] inputBuffer, int[] inputBufferLengths, int start,
			int end, int[] mixDurations, int numMixDurations, short[] outputBuffer,
			int outputBufferOffset) {
		int style = kindAt(type);
		int[] indices = new int[128];
		int[] lengths = new int[128];
		short[] tmp = new short[640];
		IntRange range = new IntRange();
		int curr = outputBufferOffset;

		int i;
		int len;
		// Each step reads segments si and si+1, so end must be at least 2; only kindEnd writes
		// silence here.
		if (end < 2 || numMixDurations < 1) {
			// too little input to mix: emit silence for the requested durations
			if (type == kindEnd) {
				i = 0;
				while (i < numMixDurations) {
					len = mixDurations[i] >> 7;
					ArrayUtils.fillShortRange(outputBuffer, outputBufferOffset, 0, len);
					outputBufferOffset += len;
					i++;
				}
			}
			return outputBufferOffset;
		}

		// lengths[i] becomes the offset of segment i in inputBuffer, e.g. lengths 4, 6 give
		// offsets 0, 4, 10; end must stay below 128.
		lengths[0] = 0;
		for (i = 1; i <= end; i++) {
			lengths[i] = lengths[i - 1] + inputBufferLengths[i - 1];
		}

		// Picks one duration per segment by index i * n / end; e.g. 3 durations over 6 segments
		// give d0, d0, d1, d1, d2, d2.
		if (style == 19 || style == 16) {
			int[] tmp1 = new int[end];
			for (i = 0; i < end; i++) {
				tmp1[i] = mixDurations[i * numMixDurations / end];
			}
			ArrayUtils.copyInts(mixDurations, 0, tmp1, 0, end);

			numMixDurations = end;
		} else if (style == 14 && numMixDurations < end - start + 5) {
			int count = end - start + 5;
			int[] tmp1 = new int[count];
			for (i = 0; i < count; i++) {
				tmp1[i] = mixDurations[i * numMixDurations / count];
			}
			ArrayUtils.copyInts(mixDurations, 0, tmp1, 0, count);
			numMixDurations = count;
		}

		numMixDurations = fillIndices(style, indices, numMixDurations, start, end);
		for (i = 0; i < numMixDurations; i++) {
			int si = indices[i];
			len = mixDurations[i] >> 7;
			int low = this.bufferPos;
			int high = low + len;
			range.low = low;
			range.high = high;

			int curLen = inputBufferLengths[si];
			int nextLen = inputBufferLengths[si + 1];
			int nextOffset = lengths[si];
			overlapAdd(inputBuffer, nextOffset, curLen, curLen + nextLen, tmp, range);

			range.low = low;
			range.high = high;
			if (type == kindEnd) {
				ArrayUtils.fillShorts(tmp, 0, range.high);
			}

			applyRamp(tmp, range.low, range.high);
			// The part of tmp before range.low is added onto the old tail and emitted. The part
			// after it becomes the next tail, zero-padded to len.
			this.bufferPos = accumulate(tmp, range.low, this.buffer, this.bufferPos);
			ArrayUtils.copyShorts(outputBuffer, curr, this.buffer, 0, this.bufferPos);
			curr += this.bufferPos;
			this.bufferPos = copyRange(tmp, range.low, range.high, this.buffer, len);
		}

		return curr;
	}

	/**
	 * Crossfades src into dst in place over min(srcLen, dstLen) samples. The dst weight climbs
	 * from 0 by step, the src weight falls from len * step, and each sum is shifted right by 16.
	 */
	private int mixInto(short[] src, int srcOffset, int srcLen, short[] dst, int dstOffset,
			int dstLen) {
		int len = min(srcLen, dstLen);
		int step = ResourceTable.getEntry(len);
		int denom = len * step;
		int numer = 0;

		for (int i = 0; i < len; i++) {
			dst[dstOffset] = (short) ((dst[dstOffset] * numer + src[srcOffset] * (denom - numer)) >> 16);
			numer += step;
			dstOffset++;
			srcOffset++;
		}

		return dstLen;
	}

	public final void finishBlock(int type, int[] lengths, int start, int end, short[] outputBuffer,
			int outputBufferOffset) {
		int style;
		if ((style = kindAt(type)) != 19 && style != 16) {
			// Needs a previous block: its last lengths[start-1] samples before outputBufferOffset
			// meet the next lengths[start] samples. Mode 14 fades each side separately instead of
			// mixing them.
			if (start > 0 && end > 0) {
				if (style == 14) {
					AudioFader.fadeOut(outputBuffer, outputBufferOffset - lengths[start - 1], lengths[start
							- 1]);
					AudioFader.fadeIn(outputBuffer, outputBufferOffset, lengths[start]);
				} else {
					mixInto(outputBuffer, outputBufferOffset - lengths[start - 1], lengths[start - 1],
							outputBuffer, outputBufferOffset, lengths[start]);
				}
			}
		}
	}

	private static int max(int i1, int i2) {
		return i1 <= i2 ? i2 : i1;
	}

	private static int min(int i1, int i2) {
		return i1 >= i2 ? i2 : i1;
	}
}
