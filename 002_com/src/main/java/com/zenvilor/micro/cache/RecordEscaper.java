package com.zenvilor.micro.cache;

import java.util.Hashtable;

/** 
* A class for reserved character substitution.
* The string to escape will be translated to a character sequence in which
* the reserved characters are replaced.
* */
public class RecordEscaper {
	/**
	 * Every replacement starts with a backtick, and the backtick itself becomes two, so each
	 * backtick in escaped text starts a pair.
	 */
	private static final String[][] escapePairs = { 
		{ "\\", "`/" },
		{ ";", "`:" },
		{ "\n", "`n" },
		{ "`", "``" },
		{ "'", "`," }
	};
		
	private static Hashtable encodeMap, decodeMap;
	
	/**
	 * Must run before escape() gets a string with reserved characters; until then encodeMap is
	 * null.
	 */
	public static void init() {
		reset();
		encodeMap = new Hashtable(escapePairs.length);
		decodeMap = new Hashtable(escapePairs.length);
		
		for (int i = 0; i < escapePairs.length; i++) {
			encodeMap.put(escapePairs[i][0], escapePairs[i][1]);
			decodeMap.put(escapePairs[i][1], escapePairs[i][0]);
		}
	}
	
	public static void reset() {
		if (encodeMap != null) {
			encodeMap.clear();
			encodeMap = null;
		}
		if (decodeMap != null) {
			decodeMap.clear();
			decodeMap = null;
		}
	}
	
	/** substitute reserved tokens for specificied tokens 
	 * @param toEscape The string to tranform
	 * @return A string with reserved characters substituted */
	public static String escape(String toEscape) {
		// Null, empty and strings without reserved characters come back as the same object.
		if (!needsEscape(toEscape)) {
			return toEscape;
		}
		
		StringBuffer encodedValue = new StringBuffer();
		String c = "";
		for (int i = 0; i < toEscape.length(); i++) {
			// Keys are one-character strings, matching the first column of escapePairs.
			c = String.valueOf(toEscape.charAt(i));
			if (encodeMap.containsKey(c)) {
				encodedValue.append((String) encodeMap.get(c));
			} else {
				encodedValue.append(c);
			}
		}
		c = null;
		return encodedValue.toString();
	}
	
	/** Checks whether a string needs to be escaped.
	 * @param unEscaped The string to be analyzed
	 * @return If one of the specified characters is contained in the string
	 */
	public static boolean needsEscape(String unEscaped) {
		if (unEscaped == null || unEscaped.equals(""))
			return false;
		
		for (int i = 0; i < escapePairs.length; i++) {
			if (unEscaped.indexOf(escapePairs[i][0]) != -1) {
				return true;
			}
		}
		return false;
	}
	
}
