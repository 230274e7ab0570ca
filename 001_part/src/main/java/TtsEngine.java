/**
 * Text-to-speech driver that turns a pronunciation string into short samples for a WavRecorder
 * through an AudioDecoder. The constructor checks the output format and sets up the decoder.
 * synthesize is then called repeatedly: a call with non-null text starts over, and calls with null
 * text resume the phase stored in the object. The text is normalized and split into id and length
 * arrays, grouped by PhraseIndex and adjusted by the static helpers. The decoder then renders
 * about one sixteenth of a second of samples per call until it signals the end, and status -5
 * reports completion.
 */
public final class TtsEngine extends BaseCodec {

    /**
     * Result of the last operation: 0 is fine, -5 means synthesis finished, and other negatives
     * are errors, such as -4 for a bad format or -3 for a failed decoder setup.
     */
    private int status = 0;
    private AudioDecoder codec = null;
    private StringTableLoader normalizer = null;
    private PhraseIndex segments = null;
    private KerningTable builder = null;
    /**
     * Resume point for synthesize: 0 to 2 parse the text, 5 sizes the output buffer, 6 decodes
     * blocks, 7 flushes the tail, 8 means idle.
     */
    private int phase;

    /**
     * Parallel arrays filled by parseWordTokens: one id per token and the value 0 to 2 of its
     * trailing digit.
     */
    private int[] wordIds, wordLengths;
    private int[] contextIds, contextStarts;
    private int segmentCount;
    /**
     * scale is a gain in 1/256 units, where 256 means 100%; minLength is reused as the last
     * argument of decodeBlock.
     */
    private int volume, scale, minLength;

    private short[] outBuffer;
    private int outLength;

    /**
     * Second argument to decodeBlock: 3 while decoding the body, 0 for the final flush.
     */
    private int step;

    private int frameCount;
    private String pendingWord;

    public final int getStatus() {
        // A non-zero decoder error code is added to the stored status rather than replacing it.
        if (codec != null && codec.getErrorCode() != 0)
            return status + codec.getErrorCode();
        return status;
    }

    private void setScale(int scale) {
        // Converts a percentage to 1/256 units and clamps it to 51..512: 100 gives 256, 10 gives
        // 25 and is raised to 51, 300 gives 768 and is cut to 512.
        this.scale = (scale << 8) / 100;

        if (this.scale < 51)
            this.scale = 51;
        if (this.scale > 512)
            this.scale = 512;
    }

    private void reset() {
        // Clears the decoder's queued input, drops every per-utterance array and returns to phase
        // 8 (idle); System.gc asks the VM to reclaim the released buffers.
        codec.clearInputs();
        pendingWord = null;
        wordIds = null;
        wordLengths = null;
        contextIds = null;
        contextStarts = null;
        frameCount = 0;
        segmentCount = 0;
        segments = null;
        outBuffer = null;
        phase = 8;
        System.gc();
    }

    public TtsEngine(int format) {
        status = 0;

        // Output formats: 8, 11 or 16 kHz, or the decoder's own rate
        switch (format) {
        case 2064:
        case 2832:
        case 4112:
        case 65296:
            break;
        default:
            // The decoder is never created in this case, so later synthesize calls return -6.
            status = -4;
            return;
        }

        codec = new AudioDecoder();

        if (codec == null || codec.getErrorCode() != 0)
        {
            // A decoder that reports an error right after construction leaves status -3, and no
            // builder or normalizer is created.
            status = -3;
            return;
        }

        // setSampleRate and reset both need the decoder, so they come only after the decoder
        // check.
        setSampleRate(format);
        setScale(100);
        volume = 100;
        reset();

        builder = new KerningTable();
        normalizer = new StringTableLoader();
    }

    /**
     * Stores the rate for the format code on the decoder; the last code keeps the decoder's
     * current rate. Returns 0, -2 without a decoder, or -4 for an unknown code.
     */
    private int setSampleRate(int freqType) {
        if (codec == null)
            return -2;

        int targetRate;

        switch (freqType) {
        case 2064:
            targetRate = 8000;
            break;
        case 2832:
            targetRate = 11000;
            break;
        case 4112:
            targetRate = 16000;
            break;
        case 65296:
            targetRate = codec.targetRate;
            break;
        default:
            return -4;
        }

        codec.targetRate = targetRate;
        return 0;
    }

    public final int synthesize(String text, WavRecorder recorder) {
        this.status = 0;

        if (this.codec == null || this.codec.getErrorCode() != 0) {
            this.status = -6;
            return getStatus();
        }

        // Non-null text starts a new utterance from phase 0; null text continues from the saved
        // phase. A caller therefore passes the text once, then null, until the status is no longer
        // 0.
        if (text != null) {
            this.codec.setGain(this.scale);
            this.reset();
            this.phase = 0;
        }

        int sampleRate = this.codec.targetRate;

        switch (this.phase) {
        case 0:
        case 1:
        case 2:
            this.pendingWord = StringTableLoader.normalize(text);
            // If normalization or segment building fails, the call ends with status -1 and the
            // engine reset.
            if (this.pendingWord == null || this.buildSegments(this.pendingWord) <= 0) {
                this.reset();
                this.status = -1;
                return this.getStatus();
            }
            // There is no break: each case falls into the next, so a single call can run from
            // parsing through the first decode round.
            this.frameCount = 0;
            this.phase = 5;
        case 5:
            // With scale 256 at 8000 Hz, 400 stays 400, then 400*8000>>10 gives a minimum of 3125
            // samples.
            this.minLength = (400 * this.scale) >> 8;
            this.minLength = (this.minLength * sampleRate) >> 10;
            // The buffer is sized by the decoder's estimate of the samples needed, raised to the
            // minimum if smaller.
            this.outLength = this.codec.estimateLimit(this.wordIds, this.contextIds, this.contextStarts,
                    this.segmentCount);
            if (this.outLength < this.minLength)
                this.outLength = this.minLength;
            this.outBuffer = new short[this.outLength];
            if (this.outBuffer == null) {
                this.reset();
                this.status = -2;

                return this.getStatus();
            }
            this.phase = 6;
        case 6:
            // The body is decoded with step 3 and minLength 0. pos restarts at 0 on each call, so
            // each round overwrites the buffer after the previous round was written out.
            this.step = 3;
            this.minLength = 0;
            int pos = 0;
            int next = 0;

            // Decoding continues while fewer than sampleRate/16 samples are buffered (500 at 8000
            // Hz) and the buffer has room. A negative return from decodeBlock marks the end of
            // input and moves on to phase 7.
            while (pos < sampleRate >> 4 && pos < this.outLength) {
                if ((next = this.codec.decodeBlock(this.outBuffer, pos, this.step, this.minLength)) < 0) {
                    this.phase = 7;
                    break;
                }

                pos = next;
                ++this.frameCount;
            }

            // If the recorder fails to write, the utterance is abandoned with status -7.
            if (pos > 0 && recorder.writeSamples(this.outBuffer, pos) < 0) {
                this.reset();
                this.status = -7;

                return this.getStatus();
            }

            // More blocks remain; continue on the next call
            if (next >= 0) {
                return this.getStatus();
            }

        case 7:
            // The final flush writes from the start of the buffer with step 0. Its minLength is
            // the volume scaled by the gain: 100*256>>8 = 100 with the defaults. A volume of 0
            // skips the flush.
            if (this.volume > 0) {
                this.step = 0;
                this.minLength = (this.volume * this.scale) >> 8;
                int written = this.codec.decodeBlock(this.outBuffer, 0, this.step, this.minLength);
                recorder.writeSamples(this.outBuffer, written);
            }
            this.codec.clearInputs();
            this.reset();
            this.phase = 8;
            // Status -5 tells the caller that synthesis is complete; later calls with null text
            // land in phase 8 and return -5 again.
            this.status = -5;
            break;
        case 8:
            this.status = -5;
            break;
        default:
            this.status = -1;
            break;
        }

        return this.getStatus();
    }

    private int buildSegments(String text) {
        // Multiplier for the size of contextStarts, taken from the decoder's major version.
        int perSegment = AudioDecoder.getMajorVersion();

        // Two passes over the text: the first, with null arrays, only counts tokens so the arrays
        // can be allocated with one spare slot; the second fills them.
        this.segmentCount = parseWordTokens(text, null, null);
        int length = this.segmentCount + 1;
        this.wordIds = new int[length];
        this.wordLengths = new int[length];

        this.segmentCount = 0;
        this.segmentCount = parseWordTokens(text, this.wordIds, this.wordLengths);

        this.segmentCount = compactSymbols(this.wordIds, this.wordLengths, this.segmentCount);

        this.segments = new PhraseIndex(this.wordIds, this.wordLengths, this.segmentCount);

        // No phrases means nothing to speak, which synthesize treats as failure.
        if (this.segments.entryCount <= 0)
            return 0;

        // Ending fixes and break marking work on the original phrase positions. insertBoundaries
        // then moves phrases and rewrites their wordStart values, and spacing and layout read the
        // final arrays.
        fixEndings(this.segments, this.wordIds);
        LineLayout.markBreaks(this.segments);

        this.segmentCount = insertBoundaries(this.segments, this.wordIds, this.wordLengths, this.segmentCount);

        this.contextIds = new int[this.segmentCount + 1];
        this.contextStarts = new int[this.segmentCount * perSegment + 1];

        KerningTable.computeSpacing(this.codec, this.segments, this.wordIds, this.segmentCount, this.contextIds);
        LineLayout.layoutLines(this.codec, this.segments, this.wordIds, this.segmentCount, this.contextStarts);
        mapSpecialSymbols(this.segments, this.wordIds);
        return this.segmentCount;
    }

    /**
     * Removes each kindTerm that sits directly before a kindBreak and shifts the remaining ids and
     * lengths left in place, returning the new count: [a, kindTerm, kindBreak] becomes [a,
     * kindBreak].
     */
    private static int compactSymbols(int[] ids, int[] lengths, int n) {
        int m = 0;

        for (int i = 0; i < n; ++i) {
            if (i + 1 >= n || ids[i] != kindTerm || ids[i + 1] != kindBreak) {
                ids[m] = ids[i];
                lengths[m] = lengths[i];
                ++m;
            }
        }

        return m;
    }

    /**
     * Splits on hyphen, space, tab, CR and LF. In the filling pass a trailing digit is stripped
     * and kept as the length if it is 0 to 2, otherwise the length is 0. So "ab1" gives the id of
     * "ab" and 1, "ab7" gives "ab" and 0, and "ab" keeps "ab" with 0, since 'b' minus '0' is out
     * of range.
     */
    private static int parseWordTokens(String text, int[] ids, int[] lengths) {
        DelimitedTokenizer tokenizer = new DelimitedTokenizer(text, "- \t\r\n");
        int count = 0;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            char trailingChar = token.charAt(token.length() - 1);

            if (ids != null && lengths != null) {
                if (trailingChar >= '0' && trailingChar <= '9')
                    token = token.substring(0, token.length() - 1);

                lengths[count] = trailingChar - '0';

                if (lengths[count] < 0 || lengths[count] > 2)
                    lengths[count] = 0;

                ids[count] = indexOfString(token);
            }

            ++count;
        }

        return count;
    }

    /**
     * Rebuilds the id and length arrays phrase by phrase, copying each phrase's transStart ids
     * down to the write position out and updating its wordStart to match. A kindEnd may be
     * inserted between phrases when the previous phrase has pronStart > 0 and the current one was
     * preceded by kindEnd in the input; the current first id and the last written id decide this.
     * The final input id is then appended and the new total returned.
     */
    private static int insertBoundaries(PhraseIndex segment, int[] ids, int[] lengths, int n) {

        IndexEntry prev = segment.getPhrase(0);
        // Phrase 0 stays where it is; writing resumes just after it.
        int out = prev.wordStart + prev.transStart;

        for (int idx = 1; idx < segment.entryCount; ++idx) {
            IndexEntry curr = segment.getPhrase(idx);
            int currTrans = curr.wordStart;
            int transLen = curr.transStart;

            if (prev.pronStart > 0 && ids[currTrans - 1] == kindEnd) {
                boolean insert;
                if (ids[currTrans] == kindName) {
                    insert = kindAt(ids[out - 1]) == 18 || kindAt(ids[out - 1]) == 17;
                } else if (isTerminalEntry(ids[currTrans])) {
                    insert = !isTerminalEntry(ids[out - 1]);
                } else {
                    insert = kindAt(ids[currTrans]) == 14;
                }
                if (insert) {
                    ids[out] = kindEnd;
                    lengths[out] = 0;
                    out++;
                }
            }

            for (int k = 0; k < transLen; ++k) {
                ids[out + k] = ids[currTrans + k];
                lengths[out + k] = lengths[currTrans + k];
            }

            curr.wordStart = out;
            out += transLen;
            prev = curr;
        }

        // The last input id, at n - 1, is always carried over as the closing element.
        ids[out] = ids[n - 1];
        lengths[out] = lengths[n - 1];
        ++out;

        return out;
    }

    /**
     * For each phrase with non-zero transLength, if the two ids ending its word part are kindHead
     * followed by kindItem, kindTail or kindFlag, the second becomes kindLink, kindGap or kindMark
     * respectively.
     */
    private static void fixEndings(PhraseIndex seg, int[] ids) {
        IndexEntry info = null;

        for (int i = 0; i < seg.entryCount; ++i) {
            info = seg.getPhrase(i);

            if (info.transLength != 0) {
                int trailStart = info.wordStart + info.wordLength;

                if (trailStart >= 2 && ids[trailStart - 2] == kindHead) {
                    if (ids[trailStart - 1] == kindItem) {
                        ids[trailStart - 1] = kindLink;
                    } else if (ids[trailStart - 1] == kindTail) {
                        ids[trailStart - 1] = kindGap;
                    } else if (ids[trailStart - 1] == kindFlag) {
                        ids[trailStart - 1] = kindMark;
                    }
                }
            }
        }

        if (seg.entryCount > 0) {
            // info still holds the last phrase from the loop; its final id, at wordStart +
            // transStart - 1, changes from kindNumber to kindText.
            int lc = info.wordStart + info.transStart - 1;

            if (ids[lc] == kindNumber)
                ids[lc] = kindText;
        }
    }

    /**
     * Changes the id just after each phrase's word part from kindSpace to kindSymbol; this runs
     * last, after spacing and layout have read the ids.
     */
    private static void mapSpecialSymbols(PhraseIndex segment, int[] ids) {
        for (int i = 0; i < segment.entryCount; ++i) {
            IndexEntry entry = segment.getPhrase(i);
            int pos = entry.wordStart + entry.wordLength;
            if (ids[pos] == kindSpace)
                ids[pos] = kindSymbol;
        }

    }
}
