/**
 * Marks which phrases get an accent, then builds a per-step level curve across all words, which is
 * finally clamped and inverted into the output array. markBreaks sets pronLength to 1 on chosen
 * phrases, and layoutLines reads that flag. layoutLines fills powerCurve with innerCount steps per
 * word by walking one position forward. It draws linear ramps between levels derived from the
 * decoder header, then turns each level L into roughly magnitude / L.
 */
public final class LineLayout extends DictionaryData {
    /**
     * With zero or one entry, phrase 0 is flagged. Otherwise it tracks, since the last flagged
     * break, the phrase with the smallest positive transLength below 10.
     */
    public static void markBreaks(PhraseIndex indexData) {
        if (indexData.entryCount <= 1) {
            indexData.getPhrase(0).pronLength = 1;
            return;
        }

        int minTail = 10;
        int minPhraseIdx = -1;

        // When a phrase with positive pronStart appears, the tracked phrase is flagged and
        // tracking resets, and any phrase with transLength 1 is also flagged. E.g. transLengths 3,
        // 2, 5 with pronStart positive only on the third: phrase 1 is flagged.
        for (int p = 0; p < indexData.entryCount; p++) {
            IndexEntry ent = indexData.getPhrase(p);
            if (ent.transLength > 0 && ent.transLength < minTail) {
                minTail = ent.transLength;
                minPhraseIdx = p;
            }
            if (ent.pronStart > 0 && minPhraseIdx >= 0) {
                indexData.getPhrase(minPhraseIdx).pronLength = 1;
                minTail = 10;
                minPhraseIdx = -1;
            }
            if (ent.transLength == 1) {
                ent.pronLength = 1;
            }
        }
    }

    /**
     * powerCurve must hold at least wordCount * innerCount entries. Levels are fixed-point with 8
     * fractional bits. Each segment writes from walkPos up to a target and then sets prevLevel, so
     * every segment starts where the previous one ended.
     */
    public static void layoutLines(AudioDecoder decoder, PhraseIndex indexData,
            int[] wordIndices, int wordCount, int[] powerCurve) {
        IntRange hdr = decoder.getHeader();
        int innerCount = AudioDecoder.getMajorVersion();
        int totalInner = wordCount * innerCount;
        int scale = 256;

        int baseLevel = hdr.low * scale;
        int accentStep = hdr.high * scale;
        // peakLevel is the end level, two header steps below the base; e.g. low 100 and high 10
        // give base 25600, step 2560 and end 20480.
        int peakLevel = (hdr.low - 2 * hdr.high) * scale;
        int ramp = baseLevel;
        int cap = baseLevel;
        int prevLevel = baseLevel;
        int prevCap = baseLevel;
        int walkPos = 0;

        for (int p = 0; p < indexData.entryCount; p++) {
            IndexEntry ent = indexData.getPhrase(p);
            // The next phrase is fetched for the last phrase too, but it is read only when p is
            // not the last.
            IndexEntry nextEnt = indexData.getPhrase(p + 1);

            // level falls linearly from the base towards the end level over the phrases
            ramp = baseLevel + (peakLevel - baseLevel) * (p + 1)
                    / indexData.entryCount;
            // ramp never rises above the previous phrase's ramp (cap). E.g. with 4 phrases and the
            // numbers above, phrase 0 gets 25600 - 5120 * 1 / 4 = 24320.
            if (ramp > cap) {
                ramp = cap;
            }

            int wStart = ent.wordStart;
            int wEnd = wStart + ent.wordLength;
            // tStart is the last word index before the translation part, derived from transStart;
            // wEnd lies wordLength past the start.
            int tStart = wStart + ent.transStart - 1;

            // Both ends move inward until they sit on terminal entries or meet.
            while (wStart < tStart && !isTerminalEntry(wordIndices[wStart])) {
                wStart++;
            }
            while (wStart < tStart && !isTerminalEntry(wordIndices[tStart])) {
                tStart--;
            }

            boolean firstWord = (wStart == ent.wordStart);
            boolean firstPhrase = (p == 0);
            boolean lastPhrase = (p == indexData.entryCount - 1);

            int iStart = wStart * innerCount;
            int iEnd;

            // Any gap before this phrase's first terminal word ramps linearly from prevLevel to
            // cap.
            if (walkPos < iStart) {
                int level = cap - prevLevel;
                int steps = iStart - walkPos;
                for (int i = walkPos; i < iStart; i++) {
                    powerCurve[i] = prevLevel + level * (i - walkPos) / steps;
                }
                prevLevel = cap;
                walkPos = iStart;
            }

            // For an accented phrase, the level rises over a quarter step to prevCap plus one
            // accent step, or two for a first phrase that is not also the last.
            if (ent.pronLength > 0) {
                int peak = (prevCap + accentStep);
                if (firstPhrase && !lastPhrase) {
                    peak += accentStep;
                }
                int rampEnd = wStart * innerCount + innerCount / 4;
                int level = peak - prevLevel;
                int steps = rampEnd - walkPos;
                for (int i = walkPos; i < rampEnd; i++) {
                    powerCurve[i] = prevLevel + level * (i - walkPos) / steps;
                }
                prevLevel = peak;
                walkPos = rampEnd;

                // When this is not the last phrase, the peak is held through the end of the word
                // at tStart.
                if (!lastPhrase) {
                    iEnd = tStart * innerCount + innerCount;
                    while (walkPos < iEnd) {
                        powerCurve[walkPos] = peak;
                        walkPos++;
                    }
                    walkPos = iEnd;
                } else {
                    // For the last phrase, the peak is held until a quarter step past wEnd, ramps
                    // to ramp by three quarters past wEnd, then falls one accent step below ramp
                    // by the end of word tStart.
                    int holdEnd = wEnd * innerCount + innerCount / 4;
                    while (walkPos < holdEnd) {
                        powerCurve[walkPos] = peak;
                        walkPos++;
                    }
                    int rampStart = wEnd * innerCount + innerCount * 3 / 4;
                    // This loop body runs at most once, since it sets walkPos to rampStart.
                    while (walkPos < rampStart) {
                        int normalLevel = ramp;
                        level = ramp - prevLevel;
                        steps = rampStart - walkPos;
                        for (int i = walkPos; i < rampStart; i++) {
                            powerCurve[i] = prevLevel + level * (i - walkPos)
                                    / steps;
                        }
                        prevLevel = normalLevel;
                        walkPos = rampStart;
                    }
                    int fallLevel = ramp - accentStep;
                    iEnd = tStart * innerCount + innerCount;
                    level = fallLevel - prevLevel;
                    steps = iEnd - walkPos;
                    for (int i = walkPos; i < iEnd; i++) {
                        powerCurve[i] = prevLevel + level * (i - walkPos)
                                / steps;
                    }
                    prevLevel = fallLevel;
                    walkPos = iEnd;
                }
            } else {
                // For an unaccented phrase whose first word was trimmed away, the level restarts
                // from cap.
                if (!firstWord) {
                    prevLevel = cap;
                }

                if (!lastPhrase) {
                    if (nextEnt.pronLength > 0) {
                        // Before an accented next phrase, this phrase's target, and so the next
                        // cap, drops by one accent step.
                        ramp -= accentStep;
                    }
                    iEnd = tStart * innerCount + innerCount;
                    int level = ramp - prevLevel;
                    int steps = iEnd - walkPos;
                    for (int i = walkPos; i < iEnd; i++) {
                        powerCurve[i] = prevLevel + level * (i - walkPos)
                                / steps;
                    }
                    prevLevel = ramp;
                    walkPos = iEnd;
                } else {
                    // For the last unaccented phrase, the level ramps to ramp by the start of
                    // wEnd, holds for a quarter step, then falls one accent step by the end of
                    // word tStart.
                    iEnd = wEnd * innerCount;
                    int level = ramp - prevLevel;
                    int steps = iEnd - walkPos;
                    for (int i = walkPos; i < iEnd; i++) {
                        powerCurve[i] = prevLevel + level * (i - walkPos)
                                / steps;
                    }
                    int normalLevel = ramp;
                    prevLevel = normalLevel;
                    walkPos = iEnd;
                    int holdEnd = wEnd * innerCount + innerCount / 4;
                    while (walkPos < holdEnd) {
                        powerCurve[walkPos] = ramp;
                        walkPos++;
                    }
                    int fallLevel = ramp - accentStep;
                    iEnd = tStart * innerCount + innerCount;
                    level = fallLevel - prevLevel;
                    steps = iEnd - walkPos;
                    for (int i = walkPos; i < iEnd; i++) {
                        powerCurve[i] = prevLevel + level * (i - walkPos)
                                / steps;
                    }
                    prevLevel = fallLevel;
                    walkPos = iEnd;
                }
            }

            // This phrase's ramp becomes the next cap, and the old cap becomes prevCap for the
            // next accent peak.
            prevCap = cap;
            cap = ramp;
        }

        // Steps after the last phrase stay at cap.
        while (walkPos < totalInner) {
            powerCurve[walkPos] = cap;
            walkPos++;
        }

        // clamp each level, then invert it against the scaled sample count
        int ceiling = 600 * scale;
        // floor is about 60% of the base level (154/256); ceiling is 600 in unscaled units.
        int floor = baseLevel * 154 >> 8;
        int mic = decoder.totalSamples << 8;
        // magnitude is totalSamples * 256, shifted left by the minor version.
        int magnitude = mic << AudioDecoder.getMinorVersion();
        for (int i = 0; i < totalInner; i++) {
            if (powerCurve[i] > ceiling) {
                powerCurve[i] = ceiling;
            }
            if (powerCurve[i] < floor) {
                powerCurve[i] = floor;
            }
            // Adding half the divisor rounds the quotient. E.g. magnitude 1000000 and level 25600
            // give (1000000 + 12800) / 25600 = 39.
            powerCurve[i] = (magnitude + (powerCurve[i] >> 1)) / powerCurve[i];
        }
    }
}
