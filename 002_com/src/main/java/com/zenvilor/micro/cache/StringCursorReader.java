package com.zenvilor.micro.cache;

import java.io.Reader;

/**
 * A character stream whose source is a string.
 */
public class StringCursorReader extends Reader {
    /** 
    * The string from which to read. 
    */
    protected String text;
    
	/** The next character to read.
	*/
    protected int position;

    /** The number of valid characters in the text string.
	*/
    protected int length;
 
    /** The location of mark, if mark has been called. 
	*/
    protected int markPosition;

    /**
     * Create a new string reader.
     *
     * @param    text    The text string to read.
     */
    
    public StringCursorReader(String text) {
        this.text = text;
        this.position = 0;
        // A null text throws NullPointerException here; length is fixed at construction.
        this.length = text.length();
        this.markPosition = 0;
    }

    /** 
     * Read characters into an array.  Not valid after stream is closed.
     *
     * @param    cbuf     Destination buffer.
     * @param    off      Offset at which to start storing characters.  
     * @param    len      Maximum number of characters to read.
     *
     * @return   the number of characters read, or -1 if no chars are readable.
     */
    public int read(char cbuf[], int off, int len) {
        int n = 0;
        
        // After close() text is null, so reads return -1 while position is kept.
        if (text == null || position >= length)
            return -1;
        
        // Copies what is left up to len: with 4 characters left and len 10, 4 are copied.
        n = Math.min(len, length - position);
        
        text.getChars(position, position + n, cbuf, off);
        position += n;
        
        return n;
    }

    /**
     * Read a single character. Not valid after stream is closed.
     *
     * @return   the character read, or -1 if no chars are readable.
     */
    public int read() {
        int c;
        
        if (text == null || position >= length)
            return -1;
        
        c = text.charAt(position);
        
        position++;
        
        return c;
    }

    /**
     * Skip a given number of characters.
     *
     * @param    n    The number of characters to skip.
     *
     * @exception  IllegalArgumentException  If n is negative.
     */
    public long skip(long n) {
        long skipped;
        
        if (n < 0L)
            throw new IllegalArgumentException();
        
        // Clamped to what is left, so the cast to int cannot overflow: skipping 10 with 3 left
        // moves 3.
        skipped = Math.min(n, length - position);
        
        position += (int) skipped;
        
        return skipped;
    }

    /**
     * Closes the stream.  Once the stream has been closed, further read()
     * invocations return -1.  Closing a previously-closed stream, however,
     * has no effect.
     *
     */
    public void close() {
    	// position and length are kept; only text is dropped.
    	text = null;
    }

    /**
     * Tell whether this stream is ready to be read.  A string reader is 
     * always ready to be read.
     *
     * @return   True if the stream is ready to be read.
     */
    public boolean ready() {
        return true;
    }

    /**
     * Tell whether this stream supports the mark() operation.
     */
    public boolean markSupported() {
        return true;
    }

    /**
     * Mark the present position in the stream.  Subsequent calls to reset() 
     * will reposition the stream to this point.
     * 
     * @param    readAheadLimit  Argument is ignored.
     */
    public void mark(int readAheadLimit) {
        // The limit is ignored because the whole string stays in memory.
        markPosition = position;
    }

    /**
     * Reset the stream to the marked location and clear the mark.
     */
    public void reset() {
        // The mark goes back to 0, so a second reset() without mark() returns to the start.
        position = markPosition;
        markPosition = 0;
    }
}
