/*
 * Loads a dictionary resource into static tables that every instance and subclass shares, then
 * answers lookups on them. The first construction reads a five-byte header (mask key, fixed string
 * record length, word count, phrase count, extra flag). It then reads a leading string, the word
 * strings, the phrase strings, and one four-value entry row per string. Later constructions skip
 * loading once the entry table exists, and the static lookups assume a constructor has already
 * run.
 */
import java.io.InputStream;

public class DictionaryData {

	public static int kindEnd = 0;
	public static int kindText = 1;
	public static int kindNumber = 2;
	public static int kindSymbol = 6;
	public static int kindName = 8;
	public static int kindSpace = 9;
	public static int kindBreak = 17;
	public static int kindOpen = 18;
	public static int kindClose = 19;
	public static int kindSeparator = 20;
	public static int kindQuote = 21;
	public static int kindPrefix = 22;
	public static int kindSuffix = 23;
	public static int kindGap = 24;
	public static int kindMark = 25;
	public static int kindLink = 26;
	public static int kindTail = 27;
	public static int kindFlag = 28;
	public static int kindItem = 29;
	public static int kindHead = 36;
	public static int kindTerm = 38;
	public static int extraFlag = 0;
	private static int xorKey = 0;
	private static int stringLength = 0;
	public static int wordCount = 0;
	public static int phraseCount = 0;
	private static String firstString = null;
	private static String[] wordTable = null;
	private static String[] phraseTable = null;
	private static int[][] entryTable = null;

	/* Load the shared tables from the bundle once. */
	public DictionaryData() {
		if (entryTable == null) {
			ResourceReader res = new ResourceReader();
			InputStream is;

			if ((is = res.openStream("/data/p.0")) == null)
				return;
			byte[] buf = new byte[4 << 2];
			int ind;

			if (ResourceReader.readBytes(is, buf, 0, 5) != 5)
				return;
			// Header bytes are signed Java bytes, so any value above 127 reads as negative.
			xorKey = buf[0];
			stringLength = buf[1];
			wordCount = buf[2];
			phraseCount = buf[3];
			extraFlag = buf[4];
			// Each string occupies a fixed record of stringLength bytes, and decoding stops early
			// at a zero byte.
			if ((ind = ResourceReader.readBytes(is, buf, 0, stringLength)) != stringLength)
				return;
			firstString = decodeString(buf, ind);
			wordTable = new String[wordCount];
			for (int i = 0; i < wordCount; ++i) {
				if ((ind = ResourceReader.readBytes(is, buf, 0, stringLength)) != stringLength)
					return;
				wordTable[i] = decodeString(buf, ind);
			}
			phraseTable = new String[phraseCount];
			for (int i = 0; i < phraseCount; ++i) {
				if ((ind = ResourceReader.readBytes(is, buf, 0, stringLength)) != stringLength)
					return;
				phraseTable[i] = decodeString(buf, ind);
			}
			// Row 0 belongs to the leading string, rows 1 to wordCount to the words, and the
			// phrases follow after them.
			entryTable = new int[wordCount + phraseCount + 1][4];
			for (int i = 0; i < wordCount + phraseCount + 1; ++i) {
				if ((ind = ResourceReader.readBytes(is, buf, 0, 4)) != 4)
					return;
				for (int k = 0; k < 4; ++k)
					entryTable[i][k] = buf[k];
			}
			res.closeStream(is);
		}
	}

	/* Decode a zero-terminated, XOR-masked string from the buffer. */
	private static String decodeString(byte[] buf, int elts) {
		// Each byte is masked to 0..255 before the XOR, and decoding keeps only the text before
		// the first zero byte or the first elts bytes.
		char[] chars = new char[elts + 1];
		int n;

		for (n = 0; n < elts && buf[n] != 0; ++n)
			chars[n] = (char) ((buf[n] & 255) ^ xorKey);
		chars[n] = 0;
		return new String(chars, 0, n);
	}

	/* Return the index of the given string. */
	public static int indexOfString(String s) {
		// Returned indexes match the entry rows, so with 3 words word 0 gives 1 and phrase 0 gives
		// 4; a string in no table gives -1.
		if (s.equals(firstString))
			return 0;
		for (int i = 0; i < wordCount; ++i)
			if (s.equals(wordTable[i]))
				return i + 1;
		for (int i = 0; i < phraseCount; ++i)
			if (s.equals(phraseTable[i]))
				return i + wordCount + 1;
		return -1;
	}

	/* Return the word table index for the given entry index, or -1 if it lies past the words. */
	public static int toWordIndex(int index) {
		// With 3 words, index 3 gives 2, index 4 gives -1, and index 0 also gives -1.
		return index > wordCount ? -1 : index - 1;
	}

	/* Check whether the entry has a zero first value or is of kind 17 or 18. */
	public static boolean isTerminalEntry(int pos) {
		return entryTable[pos][0] == 0 || entryTable[pos][2] == 18 || entryTable[pos][2] == 17;
	}

	/* Return the kind recorded for the given entry. */
	public static int kindAt(int rel) {
		return entryTable[rel][2];
	}
}
