/* Iterates over the elements in the visible window of a line list. */
public final class SegmentCursor {

	public LineWindow list;
	private int pos, limit;

	/* Create a span cursor. */
	public SegmentCursor(LineWindow list) {
		this.list = list;
		// Starts one before windowStart so that the first advance lands on it.
		this.pos = list.windowStart - 1;
		// The list's cursor is captured once; later moves of it are not seen by atEnd.
		this.limit = list.cursor;
	}

	/* Check whether there are more elements in the span. */
	public final boolean hasNext() {
		return this.pos + 1 < this.list.windowEnd;
	}

	/* Advance to the next position in the span. */
	public final void advance() {
		++this.pos;
	}

	/* Fetch the current element in the span. */
	public final String current() {
		return (String) this.list.elementAt(this.pos);
	}

	/* Check whether the cursor is at the list's cursor position. */
	public final boolean atEnd() {
		return this.pos == this.limit;
	}
}
