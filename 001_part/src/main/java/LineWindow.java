/*
 * Keeps a list of text lines with a visible window from windowStart up to windowEnd of at most
 * windowSize lines, plus a cursor index, for scrolling a line or a page at a time. append adds at
 * the end and grows the window until it is full. prepend inserts at the front and shifts window
 * and cursor so the same lines stay in view. Both then trim the list once it passes 500 lines.
 * next, previous and the page methods move the cursor and drag the window along, and saveState and
 * restoreState capture the window relative to its start.
 */
import java.util.Vector;

public final class LineWindow extends Vector {
    public int windowStart;
    public int windowEnd;
    public int windowSize;
    public int cursor;

    public LineWindow() {
        super();
        this.reset();
        this.windowSize = 10;
    }

    public final void reset() {
        this.removeAllElements();
        this.windowStart = 0;
        this.windowEnd = 0;
        this.cursor = -1;
    }

    public final void setWindowSize(int n) {
        this.windowSize = n;
        int available = this.size() - this.windowStart;
        // The window keeps its start and spans the smaller of the new size and the lines left: 25
        // lines, start 20 and size 10 give end 25.
        this.windowEnd = this.windowStart + (this.windowSize < available ? this.windowSize : available);
        this.clampEnd();
    }

    public final void append(String line) {
        // Once the window is full, clampEnd undoes this increment, so new lines are added past the
        // view without scrolling it.
        this.windowEnd += 1;
        this.clampEnd();
        this.addElement(line);
        this.trim();
    }

    private void clampStart() {
        if (this.windowStart < this.windowEnd - this.windowSize) {
            this.windowStart = this.windowEnd - this.windowSize;
        }
    }

    private void clampEnd() {
        if (this.windowEnd > this.windowStart + this.windowSize) {
            this.windowEnd = this.windowStart + this.windowSize;
        }
    }

    public final void prepend(String s) {
        this.insertElementAt(s, 0);
        this.windowStart += 1;
        this.windowEnd += 1;
        this.next();
        this.clampStart();
        this.trim();
    }

    // Trims the list toward 200 lines once it grows past 500, dropping from the side farther from the window.
    private void trim() {
        if (this.size() > 500) {
            // When more lines lie before the window than after it, leading lines are removed
            // (never past windowStart) and all three indices shift down. Otherwise lines after
            // windowEnd are removed. Example: 501 lines with the window at 400 to 410 lose 301
            // leading lines, leaving 200 and the window at 99 to 109.
            if (this.windowStart > this.size() - this.windowEnd) {
                int removed = 0;

                while (this.size() > 200 && removed < this.windowStart) {
                    this.removeElementAt(0);
                    removed += 1;
                }

                this.windowStart -= removed;
                this.windowEnd -= removed;
                this.cursor -= removed;
                return;
            }

            while (this.size() > 200 && this.size() > this.windowEnd) {
                this.removeElementAt(this.size() - 1);
            }
        }
    }

    public final boolean removeAt(int index) {
        if (index < this.windowStart || index >= this.windowEnd) {
            return false;
        }

        this.removeElementAt(index);
        int size = this.size();
        // Removing the last line returns to the empty state with cursor -1.
        if (size == 0) {

            this.reset();
            return true;
        }
        // A window that ran past the end is cut to the list size and moved back by one line when
        // it can be.
        if (this.windowEnd > size) {

            this.windowEnd = size;
            if (this.windowStart > 0) {
                this.windowStart -= 1;
            }
        }

        if (this.cursor >= this.windowEnd) {
            this.cursor = this.windowEnd - 1;
        }

        return true;
    }

    public final void next() {
        this.cursor += 1;
        this.fixCursor();
    }

    public final void pageBack() {
        if (this.size() <= 0) {
            return;
        }

        if (this.cursor < this.windowStart) {
            this.cursor = 0;
            return;
        }
        if (this.windowStart - this.windowSize < 0) {
            int size = this.size();
            this.windowStart = 0;
            this.windowEnd = this.windowSize < size ? this.windowSize : size;
            this.cursor = 0;
            return;
        }

        this.windowStart -= this.windowSize;
        this.windowEnd -= this.windowSize;
        this.cursor -= this.windowSize;
    }

    public final void previous() {
        this.cursor -= 1;
        this.fixCursor();
    }

    public final void pageForward() {
        int size = this.size();
        if (size <= 0) {
            return;
        }

        if (this.cursor < this.windowStart) {
            this.cursor = 0;
            return;
        }
        // If a full page fits after the window, move forward by windowSize. Otherwise snap to the
        // last windowSize lines with the cursor on the last line: 23 lines, size 10 and window 10
        // to 20 give window 13 to 23 and cursor 22.
        if (this.windowEnd + this.windowSize <= size) {
            this.windowStart += this.windowSize;
            this.windowEnd += this.windowSize;
            this.cursor += this.windowSize;
            return;
        }

        this.windowEnd = size;
        this.windowStart = this.windowSize < size ? this.windowEnd - this.windowSize : 0;
        this.cursor = size - 1;
    }

    /**
     * Clamps the cursor into the list, then moves the window one line toward the cursor when it
     * falls before windowStart, beyond windowSize lines from the start, or at or after windowEnd.
     */
    private void fixCursor() {
        if (this.cursor < 0) {

            this.cursor = 0;
        }
        if (this.cursor >= this.size()) {

            this.cursor = this.size() - 1;
        }

        if (this.cursor < this.windowStart) {
            this.windowStart -= 1;
            this.windowEnd -= 1;
        }

        if (this.cursor > this.windowStart + this.windowSize - 1) {
            this.windowStart += 1;
            this.windowEnd += 1;
        }

        if (this.cursor >= this.windowEnd) {
            this.windowStart += 1;
            this.windowEnd += 1;
        }

    }

    public final String getFirstLine() {
        String line;
        if (this.size() > 0) {

            line = ((String)this.elementAt(0));
        } else {

            line = null;
        }

        return line;
    }

    public final String getLastLine() {
        String line;
        if (this.size() > 0) {

            line = ((String)this.elementAt(this.size() - 1));
        } else {

            line = null;
        }

        return line;
    }

    public final String getCurrentLine() {
        String line;
        if (this.cursor < 0 || this.size() == 0) {

            line = null;
        } else {

            line = ((String)this.elementAt(this.cursor));
        }

        return line;
    }

    public final boolean canStep(boolean forward) {
        if (forward && this.cursor < this.size() - 1) {

            return true;
        }

        if (forward || this.cursor <= 0) {

            return false;
        }

        return true;
    }

    /**
     * Uses the same full-page tests as pageForward and pageBack.
     */
    public final boolean canScroll(boolean forward) {
        if (forward && this.windowEnd + this.windowSize <= this.size()) {

            return true;
        }

        if (forward || this.windowStart - this.windowSize < 0) {

            return false;
        }

        return true;
    }

    public final SegmentCursor newCursor() {
        return new SegmentCursor(this);
    }

    public final int[] saveState() {
        int[] state = new int[4];
        state[0] = 0;
        state[1] = this.windowEnd - this.windowStart;
        state[2] = this.windowSize;
        state[3] = this.cursor - this.windowStart;
        return state;
    }

    public final void restoreState(int[] state) {
        this.windowStart = state[0];
        this.windowEnd = state[1];
        this.windowSize = state[2];
        this.cursor = state[3];
    }
}
