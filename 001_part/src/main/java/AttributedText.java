/**
 * Stores text as parallel buffers holding one character and one attribute per position. append
 * writes both, and the readers mask each value to its low 8 bits, so 0x141 reads back as 0x41.
 */
public final class AttributedText {
    public int capacity;
    public StringBuffer chars;
    public boolean dirty;
    public StringBuffer attrs;

    public AttributedText(int capacity) {
        this.capacity = capacity;
        this.chars = new StringBuffer();
        this.attrs = new StringBuffer();
        this.dirty = false;
    }

    public final void append(int ch, int color) {
        this.chars.append(((char)ch));
        this.attrs.append(((char)color));
    }

    public final int charAt(int index) {
        return ((int)this.chars.charAt(index)) & 255;
    }

    public final int attrAt(int index) {
        return ((int)this.attrs.charAt(index)) & 255;
    }

    public final int length() {
        return this.chars.length();
    }
}
