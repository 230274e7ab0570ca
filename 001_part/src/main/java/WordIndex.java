/**
 * Looks words up in blocked, sorted word tables. A table locates the block for a key, BlockLoader
 * loads it, and a BitStringReader walks its entries, which are grouped in runs of 1 << sizeShift,
 * each with a seekable head. binarySearch returns a position even without an exact match,
 * findIndex turns that into an exact case-insensitive hit or -1, and getWordAt reads the word at a
 * position. The last hit is cached in static fields shared by all instances, so getWordAt on the
 * same table and position right after binarySearch does not reload the block.
 */
public final class WordIndex {
    public EngDict dict;
    private String indexPath;

    private static int lastIndex = -1;
    private static String lastWord = null;
    private static DictionaryHeader lastTable = null;

    public WordIndex(EngDict midlet, String path) {
        dict = midlet;
        indexPath = path;
    }

    public final int findIndex(DictionaryHeader table, String key) {
        String g_lastFoundWord = null;
        try {
            int index = binarySearch(table, key);
            g_lastFoundWord = getWordAt(table, index);

            // This requires an exact match ignoring case, since binarySearch alone may point at
            // the next larger word.
            if (g_lastFoundWord == null || !Util.equalsIgnoreCase(key, g_lastFoundWord))
                return -1;
            else
                return index;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public final int binarySearch(DictionaryHeader table, String key) {
        try {
            int blockId = table.findKey(key);
            BlockLoader index = BlockLoader.load(indexPath, table.name, blockId);
            String g_lastFoundWord = null;
            int fromIndex = 0;
            int upper = index.count - 1;
            BitStringReader r = table.createReader(index);
            int blockStartOffset = table.toOffset(index.id);

            while (fromIndex <= upper) {
                // Binary search over group heads. An exact head match returns blockStart + (left
                // << sizeShift): group 3 with sizeShift 4 gives blockStart + 48.
                int left = fromIndex + upper >> 1;
                r.seekTo(left);
                int cmp = Util.compareIgnoreCase((g_lastFoundWord = r.readNext()), key);
                if (cmp > 0) {
                    upper = left - 1;
                } else {
                    if (cmp >= 0) {
                        lastIndex = blockStartOffset + (left << table.sizeShift);
                        lastWord = g_lastFoundWord;
                        lastTable = table;
                        return lastIndex;
                    }

                    fromIndex = left + 1;
                }
            }

            // No exact group head matched: scan the preceding group for the first word not below the key
            int blockIndex = upper < 0 ? 0 : upper;
            int pos = blockIndex << table.sizeShift;
            // With sizeShift 4 and upper 2, the scan covers positions 32 to 47. If every word
            // there is below the key, pos ends at 48, the first word of the next group, and no
            // word is cached.
            int toIndex = blockIndex + 1 << table.sizeShift;
            r.seekTo(blockIndex);

            for (; pos < toIndex; pos++) {
                g_lastFoundWord = r.readNext();

                if (g_lastFoundWord == null) {
                    // Running out of entries during the scan yields -1.
                    return -1;
                }

                if (Util.compareIgnoreCase(g_lastFoundWord, key) >= 0)
                    break;

            }
            lastIndex = blockStartOffset + pos;
            lastWord = pos < toIndex ? g_lastFoundWord : null;

            lastTable = table;
            return lastIndex;
        } catch (Exception e) {
            e.printStackTrace();
            // Any load or read failure shows error alert 47 before returning -1.
            dict.showErrorAlertAndExit(47);
            return -1;
        }
    }

    public final String getWordAt(DictionaryHeader table, int index) {
        String g_lastFoundWord = null;
        try {
            // Valid positions run from 0 to table.indexOffset inclusive; any other position gives
            // null.
            if (index >= 0 && index <= table.indexOffset) {
                if (lastIndex == index && lastWord != null && lastTable == table) {
                    g_lastFoundWord = lastWord;
                } else {
                    // The block comes from the high bits, then the group within the block and the
                    // entries to skip. With sizeShift 4 and index2 37, it seeks to group 2 (head
                    // 32) and skips 5 entries before reading.
                    int blockId = index >> table.shiftBits;
                    BlockLoader index1 = BlockLoader.load(indexPath, table.name, blockId);
                    int blockStartOffset = table.toOffset(blockId);
                    int index2 = index - blockStartOffset;
                    int index3 = index2 >> table.sizeShift;
                    int index4 = index3 << table.sizeShift;
                    BitStringReader r = table.createReader(index1);

                    r.seekTo(index3);
                    for (int i = index4; i < index2; i++) {
                        r.skip();
                    }
                    g_lastFoundWord = r.readNext();
                }

                return g_lastFoundWord;
            } else {
                return null;
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory shows alert 48; any other failure shows alert 47.
            DebugTimer.logLine("==OutOfMemory");
            dict.showErrorAlertAndExit(48);
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            dict.showErrorAlertAndExit(47);
            return null;
        }
    }
}
