/*
 * Loads XOR-coded string tables from the /data/c.0 resource and uses them to map
 * whitespace-separated symbol strings to hyphen-joined output. The constructor does nothing once
 * extrasTable is set. normalize relies on the static prefix and tables the constructor fills, so a
 * constructor call must come first. Each word is cut into known two-character symbols or single
 * characters. Each piece goes through lookup, which reports the matching table in lookupState.
 */
import java.io.InputStream;

public final class StringTableLoader {
	private static final String[] tokensA = {"i", "I", "Z", "A", "e", "B", "L", "D", "Q", "R", "aI",
			"aJ", "u", "J", "o", "RI", "["};
	private static final String[] tokensB = {"w", "l", "r", "j", "m", "n", "N", "b", "d", "g", "p",
			"t", "k", "v", "T", "z", "V", "f", "W", "s", "F", "h", "dV", "tF", "^"};
	private static final String[] symbolsC = {"2", "3", "|"};
	private static final String[] symbolsD = {"5", "7"};
	private static final String[] knownSymbols = {"aJ", "RI", "dV", "tF", "aI"};
	private static int xorKey = 0;
	private static int stringCount = 0;
	private static String prefix = null;
	private static String[] namesTable = null;
	private static String[] valuesTable = null;
	private static String[] extrasTable = null;

	/**
	 * Set by lookup to 0-3 for the matching table, or to -1 for no match; normalize reads it right
	 * after each call.
	 */
	private static int lookupState = 0;

	public StringTableLoader() {
		if (extrasTable == null) {
			InputStream resource = null;
			ResourceReader resourceReader = new ResourceReader();
			if ((resource = resourceReader.openStream("/data/c.0")) != null) {
				byte[] buffer = new byte[16];
				int count = 0;
				// Header layout: byte 0 is the XOR key and byte 1 is the fixed length of every
				// following record; bytes 2-4 are not used here.
				if ((count = ResourceReader.readBytes(resource, buffer, 0, 5)) == 5) {
					xorKey = (int) buffer[0];
					stringCount = (int) buffer[1];
					if ((count = ResourceReader.readBytes(resource, buffer, 0, stringCount)) == stringCount) {
						// The first record is the prefix that normalize writes at the start of the
						// output and after each word.
						prefix = decodeBytes(buffer, count);
						namesTable = new String[17];
						for (int i = 0; i < 17; i++) {
							// A short read stops loading and leaves extrasTable null, so a later
							// construction tries again.
							if ((count = ResourceReader.readBytes(resource, buffer, 0, stringCount)) != stringCount) {
								return;
							}
							namesTable[i] = decodeBytes(buffer, count);
						}
						valuesTable = new String[25];
						for (int i = 0; i < 25; i++) {
							if ((count = ResourceReader.readBytes(resource, buffer, 0, stringCount)) != stringCount) {
								return;
							}
							valuesTable[i] = decodeBytes(buffer, count);
						}
						extrasTable = new String[3];
						for (int i = 0; i < 3; i++) {
							if ((count = ResourceReader.readBytes(resource, buffer, 0, stringCount)) != stringCount) {
								return;
							}
							extrasTable[i] = decodeBytes(buffer, count);
						}
						resourceReader.closeStream(resource);
					}
				}
			}
		}
	}

	private static String decodeBytes(byte[] symbol, int length) {
		// Decoding stops at the first zero byte, so shorter records are zero-padded in the
		// resource. The extra slot keeps decoded[i] in range when no zero occurs.
		char[] decoded = new char[length + 1];
		int i;
		for (i = 0; i < length; i++) {
			if (symbol[i] == 0)
				break;
			decoded[i] = (char) ((symbol[i] & 0xFF) ^ xorKey);
		}
		decoded[i] = 0;

		return new String(decoded, 0, i);
	}

	private static String stripParens(String source) {
		String sb = "";
		int i;
		int len = source.length();

		for (i = 0; i < len; i++) {
			char c = 0;
			if ((c = source.charAt(i)) == '(' || c == ')' || c == '-') {
				continue;
			}
			sb = sb + c;
		}

		return sb;
	}

	private static String lookup(String src) {
		lookupState = 0;

		for (int i = 0; i < 17; i++) {
			if (src.equals(tokensA[i])) {
				return namesTable[i];
			}
		}

		lookupState++;
		for (int i = 0; i < 25; i++) {
			if (src.equals(tokensB[i])) {
				return valuesTable[i];
			}
		}

		lookupState++;
		for (int i = 0; i < 3; i++) {
			if (src.equals(symbolsC[i])) {
				return extrasTable[i];
			}
		}

		lookupState++;
		for (int i = 0; i < 2; i++) {
			if (src.equals(symbolsD[i])) {
				return symbolsD[i];
			}
		}

		lookupState = -1;
		return null;
	}

	private static boolean isKnownSymbol(String key) {
		for (int i = 0; i < 5; i++) {
			if (key.equals(knownSymbols[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps the first symbolsD entry to 1 and the second to 2: the digit written over a '0' in a
	 * later piece.
	 */
	private static int findSuffixIndex(String prefix) {
		for (int i = 0; i < 2; i++) {
			if (prefix.equals(symbolsD[i])) {
				return i + 1;
			}
		}
		return -1;
	}

	public static String normalize(String raw) {
		if (raw == null) {
			return null;
		}
		raw = stripParens(raw);
		if (raw.length() <= 0) {
			return null;
		}

		DelimitedTokenizer tok = new DelimitedTokenizer(raw, " \t\r\n");
		String current = "";
		int zerosReplaced = 0;
		// The output starts with the prefix. Each word then appends "-", each mapped piece
		// followed by "-", and the prefix again.
		current = current + prefix;

		while (tok.hasMoreTokens()) {
			String seg = tok.nextToken();
			String buf = "";
			int len = seg.length();
			if (len <= 0)
				continue;

			int suffixCount = 0;
			int suffixDigit = 0;
			int width = 0;
			String segment = null;
			for (int i = 0; i < len;) {
				// prefer a known two-character symbol, else take a single character
				if (i < len - 1) {
					width = 2;
					segment = seg.substring(i, i + 2);
					if (!isKnownSymbol(segment)) {
						width = 1;
						segment = seg.substring(i, i + 1);
					}
				} else {
					width = 1;
					segment = seg.substring(i, i + 1);
				}

				String mapped = lookup(segment);
				// A single unmapped piece rejects the whole input.
				if (lookupState < 0) {
					return null;
				}
				StringBuffer res = new StringBuffer(mapped);
				// A symbolsD match emits nothing; it only sets a pending digit for a later table-0
				// or table-2 piece.
				if (lookupState == 3) {
					suffixDigit = findSuffixIndex(segment);
					suffixCount++;
				} else {
					// Only the first '0' is replaced, and the pending digit clears only when a '0'
					// is found, so it can carry over to a later piece.
					if ((lookupState == 0 || lookupState == 2) && suffixDigit > 0) {
						for (int k = 0; k < res.length(); k++) {
							if (res.charAt(k) == '0') {
								res.setCharAt(k, (char) (suffixDigit + '0'));
								suffixDigit = 0;
								break;
							}
						}
					}
					buf = buf + res.toString() + "-";
				}
				i += width;
			}
			zerosReplaced += suffixCount;
			current = current + "-" + buf + prefix;
		}

		// Without any symbolsD marker, the first '0' anywhere in the output, prefix included,
		// becomes '1'.
		if (zerosReplaced <= 0) {
			StringBuffer sb = new StringBuffer(current);
			for (int i = 0; i < sb.length(); i++) {
				if (sb.charAt(i) == '0') {
					sb.setCharAt(i, '1');
					break;
				}
			}
			current = sb.toString();
		}
		return current;
	}
}
