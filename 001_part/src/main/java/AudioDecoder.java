/*
 * Decodes waveform data from resource files and renders it frame by frame into a caller's short
 * buffer. The constructor reads a four-integer header from /data/t.0 and sizes the sample store
 * from it. estimateLimit then stores the three input arrays and the frame count and resets the
 * cursors, which decodeBlock needs before it can render. Each rendering decodeBlock call handles
 * one adjacent pair of inputA values: it loads the matching block file, passes segment sizes and
 * samples to the WaveformMixer and Interpolator, and compacts the arrays so the part not yet
 * rendered stays for the next call.
 */
import java.io.InputStream;

public final class AudioDecoder extends BaseCodec {
    private int format;
    public int totalSamples;
    private int headerA;
    private int headerB;
    public int step;
    public int coarseStep;
    public int targetRate;
    public int gain;
    private int errorCode = 0;
    private int[] inputA = null;
    private int[] inputB = null;
    private int[] inputC = null;
    private int frameCount = 0;
    private int frameIndex = 0;
    private WaveformMixer synth;
    private short[] levels;
    private int[] sizes;
    /**
     * Segment indices into sizes and levels: loadBlock writes a block's segments from blockStart
     * up to blockEnd, splitPoint marks the end of the part rendered next, and prevStart starts the
     * range being rendered.
     */
    private int prevStart;
    private int blockStart;
    private int splitPoint;
    private int blockEnd;
    private short[] samples;
    /**
     * Sample positions in samples that match those indices: new samples are decoded at offsetBase,
     * midOffset ends the segments before splitPoint, and endOffset ends all loaded samples.
     */
    private int prevOffset;
    private int offsetBase;
    private int midOffset;
    private int endOffset;
    private ResourceReader loader = null;
    private byte[] buffer = null;
    private int[] counts;
    private int segmentCount;

    // Reads the data header and initializes decoder buffers.
    public AudioDecoder() {
        int read;
        errorCode = 0;
        clearInputs();
        loader = new ResourceReader();
        buffer = new byte[0x4000];
        InputStream stream = loader.openStream("/data/t.0");
        if (stream == null) {
            // Load failures are stored as ten times the reader's code, and getErrorCode multiplies
            // by ten again.
            errorCode = 10 * loader.errorCode;
        } else {
            int length = loader.available(stream);
            read = ResourceReader.readBytes(stream, buffer, 0, length);
            if (read == length) {
                loader.closeStream(stream);
                format = decodeString(buffer, 0);
                totalSamples = decodeString(buffer, 4);
                headerA = decodeString(buffer, 8);
                headerB = decodeString(buffer, 12);
                buffer = null;
                System.gc();
                step = totalSamples / 100;
                coarseStep = totalSamples / 1000;
                targetRate = totalSamples;
                gain = 0x55;
                synth = new WaveformMixer();
                levels = new short[0x80];
                sizes = new int[0x80];
                counts = new int[0x80];
                prevStart = 0;
                blockStart = 0;
                segmentCount = 0;
                samples = new short[(totalSamples >> 1)];
                buffer = new byte[3072];
            } else {
                errorCode = 10 * loader.errorCode;
            }
        }
    }

    /**
     * Decodes a 32-bit little-endian integer from the array.
     */
    private static int decodeString(byte[] array, int i) {
        // Little-endian: bytes 0x10, 0x27, 0x00, 0x00 give 16 + (0x27 << 8) = 10000.
        return (array[i] & 0xFF) + ((array[i + 1] & 0xFF) << 8) + ((array[i + 2] & 0xFF) << 16)
                + ((array[i + 3] & 0xFF) << 24);
    }

    public final int getErrorCode() {
        int code = errorCode != 0 ? 10 * errorCode : errorCode;
        return code;
    }

    public final void setGain(int gain) {
        // Scales by 85/256 and clamps to 20..200: 256 gives 85, 100 gives 33, and 50 gives 16,
        // which is raised to 20.
        this.gain = (gain * 0x55 >> 8);
        if (this.gain < 0x14)
            this.gain = 0x14;
        if (this.gain > 0xC8)
            this.gain = 0xC8;
    }

    public final IntRange getHeader() {
        IntRange header = new IntRange();
        header.low = this.headerA;
        header.high = this.headerB;
        return header;
    }

    public static int getMajorVersion() {
        return 0x00000004;
    }

    public static int getMinorVersion() {
        return 0x00000007;
    }

    /**
     * Loads a waveform block from resources.
     *
     * @return -1 if no block file is found, 0 if it could not be read completely,
     *         otherwise the total size of the loaded segments
     */
    private int loadBlock(int major, int minor) {
        // Tries /data/major.minor first, then /data/major.extraFlag, and returns -1 when neither
        // opens.
        String file = major + "." + minor;
        InputStream stream;
        ResourceReader loader = new ResourceReader();
        if ((stream = loader.openStream("/data/" + file)) == null) {
            file = major + "." + DictionaryData.extraFlag;
            if ((stream = loader.openStream("/data/" + file)) == null) {
                return -1;
            }
        }
        int offset = 0;
        int length = loader.available(stream);
        if (ResourceReader.readBytes(stream, buffer, 0, length) != length) {
            return 0;
        }
        loader.closeStream(stream);

        final int countPos = offset++;
        int blockCount = buffer[countPos] & 0xff;

        final int splitPos = offset++;
        int splitCount = buffer[splitPos] & 0xff;

        blockEnd = blockStart + blockCount;
        splitPoint = blockStart + splitCount;

        midOffset = endOffset = offsetBase;

        // fill segment sizes
        for (int i = blockStart; i < blockEnd; i++) {
            sizes[i] = buffer[offset++] & 0xff;
            if (i < splitPoint) {
                midOffset += sizes[i];
            }
            endOffset += sizes[i];
        }

        int total = endOffset - offsetBase;

        // decode samples
        if (samples != null) {
            // Two bytes after the size table are skipped before the Huffman-coded samples, which
            // are written from offsetBase.
            offset += 2;
            Huffman.decodeSamples(buffer, offset, samples, offsetBase, total);
        }
        return total;
    }

    // Estimates the output size needed for playback of the given inputs.
    public final int estimateLimit(int[] inputA, int[] inputB, int[] inputC, int count) {
        int max = 0;
        // Without all three arrays, a positive count and format 7, nothing is stored and 0 is
        // returned; while frameCount is still 0, a rendering decodeBlock call then returns -1.
        if (inputA != null && inputB != null && inputC != null && count > 0) {
            if (this.format == 7) {
                this.inputA = inputA;
                this.inputB = inputB;
                this.inputC = inputC;
                this.frameCount = count;
                this.frameIndex = 0;
                this.prevStart = 0;
                this.blockStart = 0;
                this.prevOffset = 0;
                this.offsetBase = 0;
                this.synth.reset();
                max = 0;
                // Each adjacent frame pair fills counts through Interpolator, and the largest sum
                // of counts >> 7 over all pairs becomes the estimate.
                for (int i = 0; i < this.frameCount - 1; i++) {
                    this.segmentCount = Interpolator.fillSegments(this.inputA, this.inputB, this.inputC, i,
                            this.counts, this);
                    int sum = 0;
                    int j = 0;
                    for (; j < this.segmentCount; j++) {
                        sum += this.counts[j] >> 7;
                    }
                    if (max < sum) {
                        max = sum;
                    }
                }

                // Adds coarseStep << 6 (coarseStep 16 adds 1024), and scales by targetRate /
                // totalSamples only when targetRate is larger.
                max += this.coarseStep << 6;
                if (this.targetRate > this.totalSamples) {
                    max = (max * this.targetRate) / this.totalSamples;
                }
            }
        }

        return max;
    }

    // Renders the next frame into the buffer, or silence when flag is 0; returns the new write position.
    public final int decodeBlock(short[] buf, int offset, int flag, int count) {
        int pos;
        if (buf == null || this.synth == null || this.samples == null) {
            pos = -1;
        } else {
            // Rendering past the last frame pair returns -1, but silence can still be written.
            if (this.frameIndex >= this.frameCount - 1 && flag != 0) {
                return -1;
            }
            pos = offset;
            if (flag == 0) {
                // Silence length is targetRate * count / 1024 samples, so 16000 and 64 give 1000
                // zeros; frameIndex does not advance here.
                int zeros = this.targetRate * count;
                zeros = zeros >> 10;
                while (zeros > 0) {
                    buf[pos++] = (short) 0;
                    zeros -= 1;
                }

            } else {
                // A missing, short or empty block renders nothing, yet the fades and the frame
                // advance below still run.
                if (this.loadBlock(this.inputA[this.frameIndex], this.inputA[this.frameIndex + 1]) > 0) {
                    // prevStart..blockStart now spans the newly loaded segments before splitPoint,
                    // and prevOffset..offsetBase spans their samples.
                    this.prevStart = this.blockStart;
                    this.blockStart = this.splitPoint;
                    this.prevOffset = this.offsetBase;
                    this.offsetBase = this.midOffset;
                    this.synth.finishBlock(this.inputA[this.frameIndex], this.sizes, this.prevStart, this.blockStart,
                            this.samples, this.prevOffset);
                    this.segmentCount = Interpolator.fillSegments(this.inputA, this.inputB, this.inputC, this.frameIndex,
                            this.counts, this);
                    pos = this.synth.renderBlock(this.inputA[this.frameIndex], this.samples, this.sizes, this.prevStart,
                            this.blockStart - 1, this.counts, this.segmentCount, buf, pos);
                    // Compaction moves the last rendered segment's samples to the front of samples
                    // and its size and level to slot 0, then places the samples, sizes and levels
                    // from splitPoint to blockEnd after them from slot 1, and resets the indices
                    // to match. Example: splitPoint 5 and blockEnd 7 leave blockStart 3, with slot
                    // 0 plus two carried segments.
                    ArrayUtils.copyShorts(this.samples, 0,
                            this.samples, this.offsetBase - this.sizes[this.blockStart - 1],
                            this.sizes[this.blockStart - 1]);
                    this.sizes[0] = this.sizes[this.blockStart - 1];
                    this.levels[0] = this.levels[this.blockStart - 1];
                    ArrayUtils.copyShorts(this.samples, this.sizes[0], this.samples, this.midOffset,
                            this.endOffset - this.midOffset);
                    ArrayUtils.copyInts(this.sizes, 1, this.sizes, this.splitPoint, this.blockEnd - this.splitPoint);
                    ArrayUtils.copyShorts(this.levels, 1, this.levels, this.splitPoint, this.blockEnd - this.splitPoint);
                    this.prevStart = 0;
                    this.blockStart = this.blockEnd - this.splitPoint + 1;
                    this.prevOffset = 0;
                    this.offsetBase = this.endOffset - this.midOffset + this.sizes[0];
                }

                // When the previous inputA value is kindEnd, the start of buf fades over at most
                // 32 samples; the fade begins at index 0, not at offset.
                if (this.frameIndex > 0 && this.inputA[this.frameIndex - 1] == kindEnd) {
                    int fadeLength;
                    if (pos > 32) {
                        fadeLength = 32;
                    } else {
                        fadeLength = pos;
                    }
                    AudioFader.fadeOut(buf, 0, fadeLength);
                }

                // When the next value is kindEnd, the last min(pos, 32) samples before pos fade
                // and the mixer is reset.
                if (this.inputA[this.frameIndex + 1] == kindEnd) {
                    int fadeLength;
                    if (pos > 32) {
                        fadeLength = 32;
                    } else {
                        fadeLength = pos;
                    }
                    AudioFader.fadeOut(buf, pos - fadeLength, fadeLength);
                    this.synth.reset();
                }

                this.frameIndex += 1;
            }

        }
        return pos;
    }

    // Releases the input arrays.
    public final void clearInputs() {
        this.inputA = null;
        this.inputB = null;
        this.inputC = null;
    }
}
