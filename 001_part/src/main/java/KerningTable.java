/*
 * Loads, once, a shared table holding two unsigned 16-bit values per index from a resource.
 * computeSpacing uses it to turn the words of a phrase index into clamped per-word spacing values
 * and returns their sum. Each word's spacing is scaled by the decoder gain and by a factor chosen
 * from its phrase's pronunciation and translation fields. Spacing is then stretched when the total
 * is small, and finally adjusted around kindEnd entries.
 */
import java.io.InputStream;

public final class KerningTable extends DictionaryData {
    // two 16-bit values per entry, loaded once from /data/d.0
    private static int[][] widthTable = (null);

    /**
     * The table is static, so only an instance created while it is still null reads the resource.
     * A missing stream leaves it null. A short read returns early with the remaining rows left at
     * zero.
     */
    public KerningTable() {
        if (widthTable != null) {
            return;
        }
        ResourceReader resLoader = new ResourceReader();
        InputStream is = resLoader.openStream("/data/d.0");
        if (is == null) {
            return;
        }
        byte[] buf = new byte[5];
        widthTable = new int[wordCount + phraseCount + 1][2];
        for (int i = 0; i < wordCount + phraseCount + 1; i++) {
            int n = ResourceReader.readBytes(is, buf, 0, 4);
            if (n != 4) {
                return;
            }
            for (int k = 0; k < 2; k++) {
                // Each pair is little-endian: bytes 0 and 1 form value 0 and bytes 2 and 3 form
                // value 1, e.g. 0x34 0x12 gives 0x1234.
                widthTable[i][k] = ((buf[k << 1] & 0xFF)
                        + ((buf[(k << 1) + 1] & 0xFF) << 8)) & 0xFFFF;
            }
        }
        resLoader.closeStream(is);
    }

    public static int computeSpacing(AudioDecoder decoder,
            PhraseIndex indexData, int[] wordIndices, int indexCount,
            int[] spacingOut) {
        int totalWidth = 0;

        for (int i = 0; i < indexCount; i++) {
            spacingOut[i] = 0;
        }

        for (int p = 0; p < indexData.entryCount; p++) {
            IndexEntry ent = indexData.getPhrase(p);
            int wordStart = ent.wordStart;
            int wordLen = ent.transStart;
            boolean hasPron = ent.pronStart >= 4;
            boolean hasTrans = ent.transLength > 0;

            for (int w = 0; w < wordLen; w++) {
                boolean isLast = (w == ent.wordLength);
                int spacingType;

                // The factor is 15 with both pronunciation and translation, and 12 with
                // pronunciation only. It is also 12 on the word at index wordLength when there is
                // a translation. Otherwise it is 10.
                if (hasPron) {
                    spacingType = hasTrans ? 15 : 12;
                } else if (hasTrans && isLast) {
                    spacingType = 12;
                } else {
                    spacingType = 10;
                }

                int wordIdx = wordIndices[wordStart + w];
                // The value is 10 * gain * (factor * width1 / 10 + width0), shifted right 16 and
                // capped at 250. E.g. gain 2000, factor 10, width0 100, width1 200: 10 * 2000 *
                // 300 = 6000000, and >> 16 gives 91.
                int gain = 10 * decoder.gain
                        * (spacingType * widthTable[wordIdx][1] / 10
                                + widthTable[wordIdx][0]);

                int scaled = gain >> 16;
                spacingOut[wordStart + w] = (scaled < 250) ? scaled : 250;
                totalWidth += spacingOut[wordStart + w];
            }
        }

        // A single phrase totalling under 400 is scaled by 102400 / total in 1/256 units,
        // stretching it toward 400. E.g. a total of 200 gives scale 512, which doubles each value
        // before the 250 cap.
        if (indexData.entryCount == 1) {
            if (totalWidth < 400) {
                int scale = 102400 / totalWidth;
                for (int i = 0; i < indexCount; i++) {
                    int s = spacingOut[i] * scale >> 8;
                    spacingOut[i] = (s < 250) ? s : 250;
                }
            }
        } else if (totalWidth < 600) {
            int scaleHigh = 153600 / totalWidth;
            int scaleLow = (totalWidth < 400) ? 102400 / totalWidth : 256;
            for (int i = 0; i < indexCount; i++) {
                int s;
                if (isTerminalEntry(wordIndices[i])) {
                    s = spacingOut[i] * scaleHigh;
                } else {
                    s = spacingOut[i] * scaleLow;
                }
                int sv = s >> 8;
                spacingOut[i] = (sv < 250) ? sv : 250;
            }
        }

        // Walks back to the last entry that is not kindEnd; if that entry is not terminal, its
        // spacing is raised to at least 125.
        for (int i = indexCount - 1; i >= 0; i--) {
            if (wordIndices[i] == kindEnd) {
                continue;
            }
            if (!isTerminalEntry(wordIndices[i]) && spacingOut[i] < 125) {
                spacingOut[i] = 125;
            }
            break;
        }

        // Each kindEnd gets 20, and a following kindOpen is capped at 20. A following kindName
        // after an entry of kind 18 or 17 instead takes the pause: kindEnd drops to 0 and the name
        // gets at least 150.
        for (int i = 0; i < indexCount; i++) {
            if (wordIndices[i] == kindEnd) {
                spacingOut[i] = 20;
                if (i + 1 < indexCount) {
                    if (wordIndices[i + 1] == kindOpen) {
                        if (spacingOut[i + 1] > 20) {
                            spacingOut[i + 1] = 20;
                        }
                    } else if (wordIndices[i + 1] == kindName
                            && i > 0
                            && (kindAt(wordIndices[i - 1]) == 18 || kindAt(wordIndices[i - 1]) == 17)) {
                        spacingOut[i] = 0;
                        if (spacingOut[i + 1] < 150) {
                            spacingOut[i + 1] = 150;
                        }
                    }
                }
            }
        }

        // Every non-kindEnd entry is raised to at least 10, and the returned sum covers all
        // indexCount entries, including kindEnd ones.
        int total = 0;
        for (int i = 0; i < indexCount; i++) {
            if (wordIndices[i] != kindEnd && spacingOut[i] < 10) {
                spacingOut[i] = 10;
            }
            total += spacingOut[i];
        }
        return total;
    }
}
