/**
 * Holds static helpers that decode little-endian integers from byte arrays, compare strings
 * ignoring case, search for a substring, and build a comma-separated application info string.
 * setDict must be called before buildAppInfo, which reads app properties through the stored
 * dictionary.
 */
public final class Util
{
	private static EngDict dict;

	public static final void setDict(EngDict dict)
	{
		Util.dict = dict;
	}

	// helper methods

	public static final int readInt(byte[] buffer, int off)
	{
		// Bytes are read from the highest offset down, and each step shifts the value left by 8,
		// so the first byte ends up lowest; e.g. bytes 01 02 00 00 give 0x0201 = 513.
		int value = 0;
		for (int i = off+4-1; i >= off; i--)
			value = (value <<8) + (0xFF & (int)buffer[i]);
		return value;
	}

	public static final short readShort(byte[] buffer, int off)
	{
		// The short cast keeps the sign, so bytes FF FF give -1.
		short value = 0;
		for (int i = off+2-1; i >= off; i--)
			value = (short)((value << 8) + (0xFF & (int) buffer[i]));
		return value;
	}

	public static final boolean equalsIgnoreCase(String s1, String s2)
	{
		// Only s1's length is checked, so this returns true whenever s1 is a case-insensitive
		// prefix of s2 (e.g. "ab" vs "ABC"). Only ASCII A–Z are folded, since '[' follows 'Z'.
		final int len = s1.length();
		if (s2.length() < len) return false;
		for (int i=0; i<len; i++)
		{
			int c1 = ((int)s1.charAt(i))&0xFFFFFF;
			int c2 = ((int)s2.charAt(i))&0xFFFFFF;

			if ((c1 >= (int)'A') && (c1 < (int)'[')) c1+= 'a'-'A';
			if ((c2 >= (int)'A') && (c2 < (int)'[')) c2+= 'a'-'A';
			if (c1 != c2) return false;
		}
		return true;
	}

	public static final int compareIgnoreCase(String s1, String s2)
	{
		int i = 0;
		final int len1 = s1.length();
		final int len2 = s2.length();
		final int tmpLen = (len1 < len2? len1: len2);
		for (; i<tmpLen; i++)
		{
			int c1 = ((int)s1.charAt(i))&0xFFFFFF;
			int c2 = ((int)s2.charAt(i))&0xFFFFFF;

			if ((c1 >= (int)'A') && (c1 < (int)'[')) c1+= 'a'-'A';
			if ((c2 >= (int)'A') && (c2 < (int)'[')) c2+= 'a'-'A';
			if (c1 != c2) return c1 - c2;
		}
		// When one string is a prefix of the other, the shorter one sorts first, and the result is
		// -1 or +1 rather than the length difference.
		if (i == len1 && i < len2) return -1;
		else if (i < len1 && i == len2) return +1;
		else return 0;
	}

	public static final int indexOfSubstring(String s1, String s2)
	{
		int len1 = s1.length();
		int len2 = s2.length();

		search:
		for (int i=0; i<len1; i++)
		{
			// s2 must be non-empty, because charAt(0) throws otherwise.
			if (s1.charAt(i) == s2.charAt(0))
			{
				for (int j=1; j<len2; j++)
				{
					// A match that would run past the end of s1 ends the search, since any later
					// start leaves even fewer characters.
					if (i+j == len1) return -1;
					if (s2.charAt(j) != s1.charAt(i+j)) continue search;
				}
				return i;
			}
		}
		return -1;
	}

	/**
	 * Construct the standstring for this application.
	 */
	public static final String buildAppInfo(String region, boolean noise)
	{
		String sep = ",";
		String version = dict.getAppProperty("MIDlet-Version");
		String title = dict.getAppProperty("MIDlet-Description");

		String platform = System.getProperty("microedition.platform");
		if (platform != null)
		{
			StringBuffer buf = new StringBuffer(platform);
			// '-' and ',' are removed so that commas in the result only separate fields, and the
			// text is then cut to 23 characters.
			for (int i=buf.length()-1; i>=0; i--)
			{
				char c = buf.charAt(i);
				if (c == '-' || c == ',')
				  buf.deleteCharAt(i);
			}
			if (buf.length() > 23) buf.delete(23, buf.length());
			platform = buf.toString();
		}

		if ((platform == null) || (platform.length() < 1)) platform = "unknown";

		StringBuffer buf = new StringBuffer();
		// With noise set, each field becomes a single letter; the region gives 'A' only for "Cht",
		// otherwise 'B'.
		buf.append(noise? 'A': "16k");
		buf.append(noise? (region.compareTo("Cht")==0?'A':'B'): ","+region);
		buf.append(noise? 'A': ",3SK");
		buf.append(noise? 'B': ",NSI");
		return version+sep+title+sep+platform+sep+buf.toString();
	}
}
