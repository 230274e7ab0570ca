/**
 * The structure of the value in the index array. The fields are the index and
 * length of word,pronunciation and translation (content).
 */
public final class IndexEntry {

    /** The index of the start of the word. */
    public int wordStart;

    /** The length of the word. */
    public int wordLength;

    /** The index of the start of the translation. */
    public int transStart;

    /** The length of the translation. */
    public int transLength;

    /** The index of the start of the pronunciation. */
    public int pronStart;

    /** The length of the pronunciation. */
    public int pronLength;

}
