/**
 * The Search by keypad.
 * 
 */
public final class KeypadWordSearch {

    /** key 0 to 9. */
    public static final String keyLetters[] = { "", " -", "abc", "def", "ghi",
            "jkl", "mno", "pqrs", "tuv", "wxyz" };

    /**
     * This state is static, so all instances share one search, and the constructor resets it.
     */
    private static int level;

    /**
     * levelStarts[k]..levelStarts[k+1] is the node range of level k. The 17 entries cover level 15
     * plus its end mark.
     */
    private static int levelStarts[] = new int[17];

    /**
     * Node 0 is the empty root prefix, and at most 511 nodes are ever filled.
     */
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
     * @param wordIndex the word index to look the words up in
     * @param table the word table
     */
    public KeypadWordSearch(WordIndex wordIndex, DictionaryHeader table) {
        // Level 0 holds only the root node, in the range 0..1.
        level = 0;
        nodeCount = 1;
        levelStarts[0] = 0;
        levelStarts[1] = 1;
        prefixes[0] = "";
        nodeIds[0] = -1;
        index = table;
        source = wordIndex;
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

        int startCount = nodeCount;
        String letters = keyLetters[key];

        // Each node of the current level is extended by each letter of the key. For example, root
        // "" with key 2 tries "a", "b" and "c".
        for (int node = levelStarts[level]; node < levelStarts[(level + 1)]; node++) {
            for (int j = 0; j < letters.length(); j++) {
                // Once the table is full, the remaining letters are skipped without being
                // reported.
                if (!this.hasNodeRoom())
                    continue;

                String prefix = prefixes[node] + letters.charAt(j);

                // A negative result means no word starts with this prefix, so this branch ends
                // here.
                int nodeId = source.findIndex(index, prefix);

                if (nodeId >= 0) {
                    String word = source.getWordAt(index, nodeId);
                    suffixes[nodeCount] = word.substring(prefix.length());
                    // The prefix is taken again from the found word, so its spelling follows the
                    // dictionary entry.
                    prefixes[nodeCount] = word.substring(0, prefix.length());
                    nodeIds[nodeCount] = nodeId;
                    nodeCount += 1;
                }
            }
        }
        // A key with no matches, such as 0 whose letters are empty, leaves both the level and the
        // digit path unchanged.
        if (startCount == nodeCount)
            return 0;
        else
            level++;
        // Marks the end of the new level, which is where the next level's nodes will begin.
        levelStarts[(level + 1)] = nodeCount;
        // 48 is '0', so the path records the key as a digit character.
        digitPath.append((char) (48 + key));
        return nodeCount - startCount;
    }

    /**
     * Press the keypad. All the possible key presses will be stored and may be
     * used for filter the search result.
     * 
     * @param digits the keys pressed, as digits
     * 
     * @return the int
     */
    public final int pressDigits(String digits) {

        int result = 0;
        for (int i = 0; i < digits.length(); i++) {
            // Only the count for the last key is returned. Characters other than '0' to '9' index
            // outside keyLetters.
            result = this.expandByDigit(digits.charAt(i) - '0');
        }
        return result;

    }

    /**
     * Clear all the results from keypad key presses. This equals to current
     * level empty case.
     */
    public final void clearDigits() {
        // level is copied first because popDigit lowers it on each call.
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
        // Resetting nodeCount to the end of the now-current level frees the popped level's nodes
        // for reuse.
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
        // The root at level 0 is not counted as a suggestion.
        if (level == 0) {
            return 0;
        }
        return levelStarts[(level + 1)] - levelStarts[level];
    }

    /**
     * Gets the prefix for the corresponding suggestion from this level. The
     * word is prefix+suffix.
     * 
     * @param suggestion the index of the suggestion in this level
     * 
     * @return the prefix
     */
    public final String getPrefix(int suggestion) {
        if (suggestion >= nodeCount)
            return null;

        if (suggestion < 0) {
            return null;
        }
        // suggestion counts from the start of the current level, not from node 0.
        int node = levelStarts[level] + suggestion;
        return prefixes[node];
    }

    /**
     * Gets the suffix for the corresponding suggestion from this level. The
     * word is prefix+suffix.
     * 
     * @param suggestion the index of the suggestion in this level
     * 
     * @return the suffix
     */
    public final String getSuffix(int suggestion) {
        if (suggestion >= nodeCount)
            return null;

        if (suggestion < 0) {
            return null;
        }
        int node = levelStarts[level] + suggestion;
        return suffixes[node];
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
