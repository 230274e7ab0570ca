import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class provides the functionality of the class
 * java.util.StringTokenizer, but will return the positions of the tokens.
 */
public final class DelimitedTokenizer implements Enumeration {

    /** The position. */
    private int position = 0;

    /** The next start. */
    private int nextStart = -1;

    /** The text. */
    private String text;

    /** The delimiters are the items that will not be returned as tokens.
     * e.g. " " as token delimiter, and the token returned will not include
     *  the " " sign.
     */
    private String delimiters;
    
    /** if the delimitersAsTokens is true, the delimiter char will be returned
     * as a word, e.g. " " will be returned as token.
     */
    private boolean delimitersAsTokens;

    /** When set, nextToken() recomputes the start instead of using nextStart. */
    private boolean peeked = false; 

    /** The max delim char. */
    private char maxDelimChar;

    /** The token start. */
    public int tokenStart;

    /** The token end. */
    public int tokenEnd;

    /** The length. */
    private int length;
    
    /** 
     * Set the maxDelimChar to the highest char in the delimiter set.
     */
    private void computeMaxDelimChar() {
        // With null delimiters the limit becomes '\000', and skipDelimiters throws
        // NullPointerException on its first use.
        if (this.delimiters == null) {
            this.maxDelimChar = '\000';
            return;
        }

        char c = '\000';

        // Keeping the highest delimiter char lets the scans reject most characters with one
        // comparison before calling indexOf.
        for (int i = 0; i < this.delimiters.length(); i++) {
            char c1 = this.delimiters.charAt(i);
            if (c < c1) {
                c = c1;
            }
        }
        this.maxDelimChar = c;
    }

    /**
     * Instantiates a new delimited tokenizer.
     * 
     * @param paramString1 the text
     * @param paramString2 the delimiters
     * @param paramBoolean whether delimiters are returned as tokens
     */
    public DelimitedTokenizer(String paramString1, String paramString2,
            boolean paramBoolean) {
        this.text = paramString1;
        this.length = paramString1.length();

        this.delimiters = paramString2;
        this.delimitersAsTokens = paramBoolean;

        computeMaxDelimChar();
    }

    /**
     * Instantiates a new delimited tokenizer.
     * 
     * @param paramString1 the text
     * @param paramString2 the delimiters
     */
    public DelimitedTokenizer(String paramString1, String paramString2) {
        this(paramString1, paramString2, false);
    }

    /*
     * Skip leading delims Return position of the first non-delim starting at
     * index, currentPosition
     */

    /**
     * Skip delimiters.
     * 
     * @param paramInt1 the start position
     * 
     * @return the int
     */
    private int skipDelimiters(int paramInt1) {
        if (this.delimiters == null)
            throw new NullPointerException();

        int i = paramInt1;
        for (;;) {
            // When delimiters are returned as tokens nothing is skipped, so a delimiter becomes
            // the next token itself.
            if (this.delimitersAsTokens || (i >= this.length))
                break;
            char c = this.text.charAt(i);

            if ((c > this.maxDelimChar) || (!(this.delimiters.indexOf(c) >= 0)))
                break;
            i++;
        }
        return i;
    }

    /*
     * Skip non-delims Return position of the first delim starting at index,
     * strt.
     */
    /**
     * Scan token end.
     * 
     * @param paramInt the start position
     * 
     * @return the int
     */
    private int scanTokenEnd(int paramInt) {
        int i = paramInt;

        for (;;) {
            if (i >= this.length)
                break;
            char c = this.text.charAt(i);

            if ((c <= this.maxDelimChar) && (this.delimiters.indexOf(c) >= 0)) {
                break;
            }
            i++;
        }

        // A token that starts on a delimiter is that single delimiter. For example, "a b" with " "
        // gives "a", " ", "b".
        if (this.delimitersAsTokens) {
            if (paramInt == i) {
                char c = this.text.charAt(i);
                if ((c <= this.maxDelimChar) && (this.delimiters.indexOf(c) >= 0)) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Skip forward over the delimiters, then see if the next token is in the
     * string region up to the next delimiter.
     * 
     * @return true if another token follows
     */
    public final boolean hasMoreTokens() {
        // The start found here is kept in nextStart, so the nextToken() call that follows does not
        // scan again.
        this.nextStart = skipDelimiters(this.position);

        if (this.nextStart < this.length)
            return true;
        return false;
    }

    /**
     * Read the next token. If hasMoreTokens() was called just before, the
     * start found there is reused; otherwise it is recalculated.
     * 
     * @return the next token in the string
     */
    public final String nextToken() {

        // nextStart is used only right after hasMoreTokens(). Resetting it to -1 makes a second
        // nextToken() rescan from position.
        this.position = (nextStart >= 0 && !peeked) ? nextStart
                : skipDelimiters(position);
        this.peeked = false;
        this.nextStart = -1;
        // Past the last token this throws. For example, "a b" with " " gives "a" at 0..1, then "b"
        // at 2..3, then the exception.
        if (this.position >= this.length) {
            throw new NoSuchElementException();
        }

        int i = this.position;
        this.position = scanTokenEnd(this.position);
        // tokenStart is inclusive and tokenEnd exclusive, the same as the substring bounds.
        this.tokenStart = i;
        this.tokenEnd = this.position;
        return this.text.substring(i, this.position);
    }

    /* (non-Javadoc)
     * @see java.util.Enumeration#hasMoreElements()
     */
    public final boolean hasMoreElements() {
        return hasMoreTokens();
    }

    /**
     *  Same as nextToken(), returned as java.lang.Object.
     *  
     *  @return the next object.
     */
    public final Object nextElement() {
        return nextToken();
    }
}
