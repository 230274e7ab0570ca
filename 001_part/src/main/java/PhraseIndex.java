/* Parse token attributions to identify phrases. */
public final class PhraseIndex extends DictionaryData {

	private IndexEntry[] phrases = null;
	/* Number of entries found. */
	public int entryCount = 0;

	/* Create a cache for phrase divisions. */
	public PhraseIndex(int[] kinds, int[] offsets, int dataLimit) {
		// Each found phrase moves the scan on by at least one position, so dataLimit + 1 slots
		// suffice.
		this.phrases = new IndexEntry[dataLimit + 1];
		this.entryCount = 0;
		if (this.phrases == null)
			return;
		IndexEntry e;

		// The next search starts where this entry's span ends.
		for (e = findPhrase(kinds, 0, dataLimit); e != null; e = findPhrase(kinds, e.wordStart + e.transStart, dataLimit)) {
			// Takes the offset of the first word token.
			e.transLength = offsets[e.wordStart + e.wordLength];
			e.pronLength = 0;
			this.phrases[this.entryCount] = e;
			++this.entryCount;
		}
		/* Mark the last entry. */
		if (this.entryCount > 0)
			this.phrases[this.entryCount - 1].pronStart = 4;
	}

	/* Fetch the entry at the given index, or null if out of range. */
	public final IndexEntry getPhrase(int index) {
		return index >= 0 && index < this.entryCount ? this.phrases[index] : null;
	}

	/* Find a single phrase in the script attributions. */
	private static IndexEntry findPhrase(int[] kinds, int b, int e) {
		IndexEntry ie = new IndexEntry();
		ie.wordStart = b;
		ie.wordLength = -1;
		ie.transStart = -1;
		ie.pronStart = -1;
		while (ie.wordStart < e && kinds[ie.wordStart] == kindEnd)
			++ie.wordStart;
		if (ie.wordStart >= e)
			return null;
		/* Scan to the first word. */
		int k = ie.wordStart;

		// Words map to zero or above through toWordIndex; kindEnd also maps below zero, so it
		// needs its own test.
		while (k < e && toWordIndex(kinds[k]) < 0 && kinds[k] != kindEnd)
			++k;
		/* No word before the end. */
		if (kinds[k] == kindEnd || k >= e) {
			ie.wordLength = 0;
			ie.transStart = k - ie.wordStart;
			ie.pronStart = 2;
			return ie;
		}
		/* Find a subsequent word of the phrase. */
		ie.wordLength = k - ie.wordStart;
		int l = k + 1;

		while (l < e && toWordIndex(kinds[l]) < 0 && kinds[l] != kindEnd)
			++l;
		/* No further word before the end. */
		if (kinds[l] == kindEnd || l >= e) {
			ie.transStart = l - ie.wordStart;
			ie.pronStart = 2;
			return ie;
		} else {
			/* Cut the span at the first break, separator, or bracketing symbol between the two words. */
			ie.pronStart = 0;
			ie.transStart = l - ie.wordStart;
			for (k = k + 1; k < l; ++k) {
				if (kinds[k] == kindBreak || kinds[k] == kindSeparator) {
					ie.transStart = k - ie.wordStart;
					break;
				}
				if (kinds[k] == kindOpen || kinds[k] == kindClose || kinds[k] == kindQuote || kinds[k] == kindPrefix || kinds[k] == kindSuffix) {
					if ((kinds[k] == kindOpen || kinds[k] == kindQuote || kinds[k] == kindPrefix) && kinds[k + 1] == kindSeparator) {
						ie.transStart = k - ie.wordStart;
						break;
					}
					// k + 1 never passes l, so both lookups stay inside the span; the next value
					// is used as an entry index.
					int c = kindAt(kinds[k + 1]);

					if (c >= 0 && c != 18 && c != 17) {
						ie.transStart = k - ie.wordStart + 1;
						break;
					}
				}
				if (toWordIndex(kinds[k + 1]) >= 0) {
					ie.transStart = k - ie.wordStart;
					break;
				}
			}
		}
		return ie;
	}
}
