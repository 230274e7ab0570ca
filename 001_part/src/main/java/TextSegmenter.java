import java.util.Vector;

public abstract class TextSegmenter {

	/**
	 * Break characters here are below 19, so entries 0 to 18 are the ones rendered; empty entries
	 * render nothing.
	 */
	private static final String[] ABBREVIATIONS = {
			"",
			"ph. ",
			"pref. ",
			"a. ",
			"ad. ",
			"art. ",
			"conj. ",
			"excl. ",
			"n. ",
			"abbr. ",
			"",
			"",
			"prep. ",
			"",
			"pron. ",
			"v. ",
			"aux. ",
			"vi. ",
			"vt. ",
			"v. ",
	};
	private Vector tokens, breaks;

	/* Segmenter which breaks on marker characters below 19 and matches dictionary words inside non-ASCII text. */
	private static TextSegmenter charSegmenter = new TextSegmenter() {
		public final boolean isBreakChar(char c) {
			return c < 19;
		}

		public final char breakChar() {
			return 0;
		}

		public final String render(char c) {
			return TextSegmenter.getAbbreviations()[c & 255];
		}

		public final void markBreaks(AttributedText ss, Vector v, int i) {
			// The dirty flag makes marking happen once per token; the cursor methods mark tokens
			// lazily as they reach them.
			if (!ss.dirty) {
				String s = (String) v.elementAt(i);
				int		len = s.length();

				// Only characters above 127 start a match; unmatched ones get no span.
				for (int pos = 0; pos < len; ++pos)
					if ((s.charAt(pos) & 65535) > 127)
						/* Prefer the longest dictionary match, up to four characters. */
						for (int k = 4; k >= 1; --k)
							if (pos + k <= len) {
								String word = s.substring(pos, pos + k);

								if (this.matcher.findIndex(this.wordList, word) >= 0) {
									TextSegmenter.markSpan(ss, pos, k);
									// Skip the matched characters; the loop adds the last one.
									pos += k - 1;
									break;
								}
							}
			}
			ss.dirty = true;
		}
	};
	/* Segmenter which breaks at semicolons and marks off words using spaces. */
	private static TextSegmenter spaceSegmenter = new TextSegmenter() {
		public final boolean isBreakChar(char c) {
			return c == ';';
		}

		public final char breakChar() {
			return ';';
		}

		public final String render(char c) {
			return "-";
		}

		/* Mark off words in the string that are separated by spaces, except if the entire string is a 
		 * phrase in the dictionary itself. */
		public final void markBreaks(AttributedText ss, Vector v, int i) {
			if (!ss.dirty) {
				String s = (String) v.elementAt(i);

				// A string without spaces, or one found whole in the dictionary, becomes a single
				// span.
				if (s.indexOf(" ") >= 0 && this.matcher.findIndex(this.wordList, s) < 0) {
					DelimitedTokenizer t = new DelimitedTokenizer(s, " ", false);

					while (t.hasMoreTokens()) {
						t.nextToken();
						TextSegmenter.markSpan(ss, t.tokenStart, t.tokenEnd - t.tokenStart);
					}
				} else
					TextSegmenter.markSpan(ss, 0, s.length());
			}
			ss.dirty = true;
		}
	};
	private String separators;
	/* Cursor. */
	private int tokenIndex, subIndex, tokenPos;
	/* Index to check. */
	public WordIndex matcher;
	/* Dictionary to check. */
	public DictionaryHeader wordList;
	private int[] span;
	private StringBuffer buffer;
	public int[] selection;

	/* Create a segmented text renderer. */
	public TextSegmenter() {
		this.span = new int[]{0, 0};
		this.buffer = new StringBuffer();
		this.selection = new int[]{-1, -1};
		this.separators = ";,/()|.\u2026";
	}

	/* Determine whether the given character is a break character. */
	public abstract boolean isBreakChar(char c);

	/* Obtain a break character for this segmenter. */
	public abstract char breakChar();

	/* Render a break character for this segmenter. */
	public abstract String render(char c);

	/* Mark off the sub-spans in the string according to the individual segmenter. */
	public abstract void markBreaks(AttributedText ss, Vector v, int i);

	/* Set up the character segmenter for the given text. */
	public static TextSegmenter createCharSegmenter(String text, WordIndex matcher, DictionaryHeader wordList) {
		// Reuses one shared instance, so a later call replaces the text, cursor and dictionary of
		// any earlier caller.
		charSegmenter.setText(text);
		charSegmenter.matcher = matcher;
		charSegmenter.wordList = wordList;
		return charSegmenter;
	}

	/* Set up the space segmenter for the given text. */
	public static TextSegmenter createSpaceSegmenter(String text, WordIndex matcher, DictionaryHeader wordList) {
		spaceSegmenter.setText(text);
		spaceSegmenter.matcher = matcher;
		spaceSegmenter.wordList = wordList;
		return spaceSegmenter;
	}

	/* Reset the rendering position. */
	public final void resetCursor() {
		this.tokenPos = 0;
	}

	/* Check whether there are previous tokens to fetch. */
	public final boolean hasPrevious() {
		return this.tokenIndex >= 0;
	}

	/* Clear the cursor. */
	public final void clearCursor() {
		// -1 puts the cursor before the first token; subIndex selects a span within the current
		// token.
		this.tokenIndex = this.subIndex = -1;
	}

	/* Rewind to the previous token. */
	public final boolean previousToken() {
		if (this.subIndex > 0) {
			--this.subIndex;
			return true;
		}
		int i;

		// Search back for a word token with at least one span; tokens of other kinds are skipped.
		for (i = this.tokenIndex - 1; i >= 0; --i) {
			AttributedText ss = (AttributedText) this.breaks.elementAt(i);

			if (ss.capacity == 1) {
				this.markBreaks(ss, this.tokens, i);
				if (ss.length() > 0)
					break;
			}
		}
		// With none left, move once to -1 and report success; a further call reports false.
		if (i < 0) {
			if (this.tokenIndex < 0)
				return false;
			this.tokenIndex = -1;
			return true;
		}
		this.tokenIndex = i;
		AttributedText s = (AttributedText) this.breaks.elementAt(this.tokenIndex);

		this.markBreaks(s, this.tokens, this.tokenIndex);
		this.subIndex = s.length() - 1;
		return true;
	}

	/* Advance to the next token. */
	public final boolean nextToken() {
		if (this.tokenIndex < 0) {
			this.tokenIndex = 0;
			this.subIndex = -1;
		}
		int s = this.tokens.size(), i, k;

		// Stay in the current token while spans remain after subIndex; any other token starts at
		// span 0.
		for (i = this.tokenIndex, k = this.subIndex + 1; i < s; ++i) {
			AttributedText ss = (AttributedText) this.breaks.elementAt(i);

			if (ss.capacity == 1) {
				this.markBreaks(ss, this.tokens, i);
				if (this.tokenIndex != i || this.subIndex < ss.length() - 1)
					if (ss.length() != 0)
						break;
				k = 0;
			}
		}
		if (i == s)
			return false;
		if (this.tokenIndex != i)
			k = 0;
		this.tokenIndex = i;
		this.subIndex = k;
		return true;
	}

	/* Rewind to the previous word. */
	public final boolean rewindWord() {
		if (this.tokenIndex < 0)
			return false;
		int i = this.tokenIndex - 1, c = 0;

		// Walk back past at most two break tokens.
		while (i >= 0 && c < 2) {
			AttributedText ss = (AttributedText) this.breaks.elementAt(i);

			if (ss.capacity == 0)
				++c;
			--i;
		}
		if (i > 0) {
			this.tokenIndex = i + 1;
			this.subIndex = 0;
			return this.nextToken();
		}
		this.tokenIndex = i;
		if (c == 1)
			return true;
		return this.advanceWord();
	}

	/* Advance to the next word. */
	public final boolean advanceWord() {
		if (this.tokenIndex < 0)
			return this.nextToken();
		int s = this.tokens.size(), i, k;

		for (i = this.tokenIndex, k = this.subIndex; i < s; ++i) {
			AttributedText ss = (AttributedText) this.breaks.elementAt(i);

			if (ss.capacity == 0) {
				/* Skip until the next word. */
				while (++i < s) {
					ss = (AttributedText) this.breaks.elementAt(i);
					if (ss.capacity == 1) {
						this.markBreaks(ss, this.tokens, i);
						if (ss.length() > 0) {
							k = 0;
							break;
						}
					}
				}
				break;
			}
		}
		// No word follows the next break, so settle on the last span of the last marked word after
		// the cursor; without one the cursor stays put.
		if (i >= s)
			/* Rewind to the last available word position. */
			while (i > this.tokenIndex) {
				AttributedText ss = (AttributedText) this.breaks.elementAt(--i);

				if (ss.capacity == 1) {
					this.markBreaks(ss, this.tokens, i);
					if (ss.length() == 0)
						continue;
					this.tokenIndex = i;
					this.subIndex = ss.length() - 1;
					return true;
				}
			}
		this.tokenIndex = i;
		this.subIndex = k;
		return true;
	}

	/* Fetch the current span indexed by the text cursor. */
	private int[] currentSpan() {
		AttributedText ss = (AttributedText) this.breaks.elementAt(this.tokenIndex);

		// The shared span array is overwritten on each call.
		this.span[0] = ss.charAt(this.subIndex);
		this.span[1] = ss.attrAt(this.subIndex);
		return this.span;
	}

	/* Append a span to the attribution string. */
	private static void setSpan(AttributedText ss, int c, int a) {
		ss.append(c, a);
	}

	/* Determine whether there are more tokens to render. */
	public final boolean hasMore() {
		return this.tokenPos < this.breaks.size();
	}

	/* Render the next break token. */
	public final String nextRendered() {
		// Valid only on a break token; other tokens are strings and fail this cast.
		char c = ((Character) this.tokens.elementAt(this.tokenPos)).charValue();

		++this.tokenPos;
		return this.render(c);
	}

	/* Fetch the text up to the next break, recording the selected span. */
	public final String nextText() {
		String s;
		// Selection is -1, -1 unless the cursor's token lies in this chunk; then it holds the
		// span's offset in the returned text and its length from markSpan.
		int[] n = this.selection, a;
		n[0] = n[1] = -1;
		this.buffer.delete(0, this.buffer.length());
		for (int pos = 0; this.tokenPos < this.breaks.size() && !this.isBreakAt(this.tokenPos); this.tokenPos++) {
			this.buffer.append(s = (String) this.tokens.elementAt(this.tokenPos));
			if (this.tokenPos == this.tokenIndex) {
				a = this.currentSpan();
				n[0] = pos + a[0];
				n[1] = a[1];
			}
			pos += s.length();
		}
		return this.buffer.toString();
	}

	/* Check whether the token at the given position is a break. */
	private boolean isBreakAt(int i) {
		return ((AttributedText) this.breaks.elementAt(i)).capacity == 0;
	}

	/* Tokenize the given text. */
	public final void setText(String s) {
		this.tokens = new Vector();
		this.breaks = new Vector();
		StringBuffer b = new StringBuffer();
		// An empty string throws here. Without a leading break character a synthetic one is added,
		// so rendering always opens with a break token.
		if (!this.isBreakChar(s.charAt(0)))
			this.addToken(new Character(this.breakChar()), 0);
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);

			if (this.isBreakChar(c)) {
				this.tokenize(b.toString());
				b.delete(0, b.length());
				this.addToken(new Character(c), 0);
			} else
				b.append(c);
		}
		if (b.length() > 0)
			this.tokenize(b.toString());
		this.clearCursor();
	}

	/* Makes tokens out of all words and symbols. */
	private void tokenize(String s) {
		DelimitedTokenizer t = new DelimitedTokenizer(s, this.separators, true);

		while (t.hasMoreTokens()) {
			String ts = t.nextToken();

			// Separator tokens get kind 2, other text kind 1; break characters get kind 0.
			this.addToken(ts, Util.indexOfSubstring(this.separators, ts) >= 0 ? 2 : 1);
		}
	}

	/* Add a new token with an attribution of the given kind. */
	private void addToken(Object o, int t) {
		this.tokens.addElement(o);
		AttributedText ss = new AttributedText(t);
		this.breaks.addElement(ss);
	}

	/* Obtain the part-of-speech abbreviation table. */
	public static String[] getAbbreviations() {
		return ABBREVIATIONS;
	}

	/* Set a single span of the attribution string. */
	public static void markSpan(AttributedText ss, int i, int a) {
		TextSegmenter.setSpan(ss, i, a);
	}
}
