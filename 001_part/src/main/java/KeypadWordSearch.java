/**
 * The Search by keypad.
 * 
 */
public final class KeypadWordSearch {

    /** key 0 to 9. */
    public static final String keyLetters[] = { "", " -", "abc", "def", "ghi",
            "jkl", "mno", "pqrs", "tuv", "wxyz" };

    private static int level;

    private static int levelStarts[] = new int[17];

    private static String prefixes[] = new String[512];

    private static int nodeIds[] = new int[512];

    private static String suffixes[] = new String[512];

    private static int nodeCount;

    private static StringBuffer digitPath = new StringBuffer();

    private static WordIndex source;

    private static DictionaryHeader index;

    /**
     * Instantiates a new keypad word search.
     * 
     * @param paramSource the param WordIndex
     * @param paramIndex the param DictionaryHeader
     */
    public KeypadWordSearch(WordIndex paramSource, DictionaryHeader paramIndex) {
        level = 0;
        nodeCount = 1;
        levelStarts[0] = 0;
        levelStarts[1] = 1;
        prefixes[0] = "";
        nodeIds[0] = -1;
        index = paramIndex;
        source = paramSource;
    }

    /**
     * Press the keypad AND calculate all the possible words and store into a
     * table. The possible words(prefix) can be retrieved with the
     * getPrefix(int) method . The return word must be added to the suffix(get
     * from getSuffix(int)) to get the original word.
     * 
     * @param key the key number(0-9).
     * 
     * @return number of new possible words, or -1 if no more key presses fit
     */
    private int expandByDigit(int key) {
        if (!this.hasLevelRoom())
            return -1;

        int i1 = nodeCount;
        String str = keyLetters[key];

        for (int i3 = levelStarts[level]; i3 < levelStarts[(level + 1)]; i3++) {
            for (int j2 = 0; j2 < str.length(); j2++) {
                if (!this.hasNodeRoom())
                    continue;

                String prefix = prefixes[i3] + str.charAt(j2);

                int nodeId = source.findIndex(index, prefix);

                if (nodeId >= 0) {
                    String localObject = source.getWordAt(index, nodeId);
                    suffixes[nodeCount] = localObject.substring(prefix.length());
                    prefixes[nodeCount] = localObject.substring(0, prefix.length());
                    nodeIds[nodeCount] = nodeId;
                    nodeCount += 1;
                }
            }
        }
        if (i1 == nodeCount)
            return 0;
        else
            level++;
        levelStarts[(level + 1)] = nodeCount;
        digitPath.append((char) (48 + key));
        return nodeCount - i1;
    }

    /**
     * Press the keypad. All the possible key presses will be stored and may be
     * used for filter the search result.
     * 
     * @param paramString the param String
     * 
     * @return the int
     */
    public final int pressDigits(String paramString) {

        int k = 0;
        for (int i1 = 0; i1 < paramString.length(); i1++) {
            k = this.expandByDigit(paramString.charAt(i1) - '0');
        }
        return k;

    }

    /**
     * Clear all the results from keypad key presses. This equals to current
     * level empty case.
     */
    public final void clearDigits() {
        int i = level;

        for (int j = 0; j < i; j++) {
            this.popDigit();
        }
    }

    /**
     * Pop the last key press from the results table.
     */
    public final void popDigit() {
        if (level == 0) {
            return;
        }

        level -= 1;
        nodeCount = levelStarts[(level + 1)];
        digitPath.deleteCharAt(digitPath.length() - 1);
    }

    /**
     * Gets the the digit path (e.g. "00120551").
     * 
     * @return the digit path
     */
    public static String getDigitPath() {
        return digitPath.toString();
    }

    /**
     * Return the current level size (number of possible words).
     * 
     * @return the level size
     */
    public static int getLevelSize() {
        if (level == 0) {
            return 0;
        }
        return levelStarts[(level + 1)] - levelStarts[level];
    }

    /**
     * Gets the prefix for the corresponding suggestion from this level. The
     * word is prefix+suffix.
     * 
     * @param paramInt the param int
     * 
     * @return the prefix
     */
    public final String getPrefix(int paramInt) {
        if (paramInt >= nodeCount)
            return null;

        if (paramInt < 0) {
            return null;
        }
        int i = levelStarts[level] + paramInt;
        return prefixes[i];
    }

    /**
     * Gets the suffix for the corresponding suggestion from this level. The
     * word is prefix+suffix.
     * 
     * @param paramInt the param int
     * 
     * @return the suffix
     */
    public final String getSuffix(int paramInt) {
        if (paramInt >= nodeCount)
            return null;

        if (paramInt < 0) {
            return null;
        }
        int i = levelStarts[level] + paramInt;
        return suffixes[i];
    }

    /**
     * Checks for level room, this allows at most 15 key presses.
     * 
     * @return true, if there is room for the next key press.
     */
    private boolean hasLevelRoom() {
        if (level == 15)
            return false;
        return true;
    }

    /**
     * Checks for node room, this allows at most 511 stored nodes.
     * 
     * @return true, if there is room for new possible words
     */
    private boolean hasNodeRoom() {
        if (nodeCount == 511)
            return false;
        return true;
    }

}
