package com.zenvilor.micro.rss;

import java.util.Vector;

/**
 * Removes markup from feed text and collects image sources and link targets found along the way.
 */
public class HtmlText {

	/**
	 * Strip all html-style tags from a given string. One tag may expand over multiple lines.
	 * @param src Our source string
	 * @param images If not null, return image source references here
	 * @param links If not null, return link references here
	 * @return source string with tags removed.
	 */
	public static String stripTags(String src, Vector images, Vector links) {

		// Tag and attribute names are matched against this lowered copy. Output characters are
		// copied from src, so the text keeps its original case.
		String lowerCase = src.toLowerCase();
		StringBuffer sb = new StringBuffer(src.length());
		boolean inTag = false;
		int len = src.length();

		// loop through each index, recording characters as we go.
		for (int i=0; i<len; i++) {

			char c = src.charAt(i);
			switch (c) {
			case '<':
				// look at the next character to identify the tag
				char nextChar = (char) -1;
				// If '<' is the last character, nextChar stays (char) -1 and the tag is treated as
				// unknown.
				if (i+1 < len) {
					nextChar = lowerCase.charAt(i+1);
				}
				switch (nextChar) {
				case 'i':
					// When images is null, an img tag is dropped like any unknown tag.
					// collectAttribute returns the index of a '>', and the loop's i++ steps past
					// it.
					if ((images != null) && lowerCase.startsWith("img", i+1)) {
						// image start : seek the end of the tag if present...
						i = collectAttribute(src, lowerCase, i, images, "src", "img");
					} else {
						// unknown tag
						inTag = true;
					}
					break;
				case 'a':
					// The trailing space keeps tags such as "<abbr>" and the bare "<a>" out of
					// link capture.
					if ((links != null) && lowerCase.startsWith("a ", i+1)) {
						// link to capture: first the tag, then skip the link's body.
						i = collectAttribute(src, lowerCase, i, links, "href", "a");
					} else {
						// unknown tag
						inTag = true;
					}
					break;
				case 'b':
					if (lowerCase.startsWith("br", i+1)) {
						// No newline is emitted before any text has been copied.
						if (sb.length() > 0) {
							// break alone, append a newline
							sb.append("\n");
						}
						inTag = true;
					} else {
						// unknown tag
						inTag = true;
					}
					break;
				default:
					// unknown tag
					inTag = true;
					break;
				}
				break;
			case '>':
				// A '>' always ends a tag and is never copied, even when it appears in plain text.
				inTag = false;
				break;
			default:
				if (!inTag) {
					sb.append(c);
				}
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Collect an interesting attribute of a given tag, if present.
	 * @param src Source string.
	 * @param lower The source string in lower case, for matching names.
	 * @param curPos Current position.
	 * @param dest Collect the attribute here.
	 * @param attrName Name of the attribute to collect.
	 * @param tag Name of the tag, used to find its closing tag.
	 * @return Position in the string to jump to for resuming search.
	 */
	private static int collectAttribute(String src, String lower, int curPos, Vector dest, String attrName, String tag) {

		int len = src.length();
		int j;

		// inner loop to find attribute
		for (j=curPos;j<len;j++) {
			// Move forward from the current tag's position, looking for our attribute.
			char charJ = src.charAt(j);
			// If a '>' comes before the attribute name, the search stops and only this tag is
			// skipped.
			if (charJ == '>') {
				// End of tag without the attribute: skip past this tag.
				break;
			} else if (lower.startsWith(attrName, j)) {
				// Found the attribute in question.
				// Store the argument.
				int qMark = src.indexOf('=', j);
				if (qMark == -1) {
					// Returning len ends the caller's loop, so the rest of the text is dropped.
					return len;
				}
				int spaChr = src.indexOf(' ', qMark+1);
				int gtChr = src.indexOf('>', qMark+1);
				// The value ends at the first space or '>' after '='. For example, src="a.png"
				// alt="x"> gives "a.png", and a.png once the quotes are stripped.
				if (spaChr == -1 || (gtChr != -1 && gtChr < spaChr)) {
					spaChr = gtChr;
				}
				// For src="a.png"/>, this steps back one character so the '/' is not part of the
				// value.
				if (spaChr > 0 && src.charAt(spaChr - 1) == '/' && src.charAt(spaChr - 2) == '"') {
					spaChr--;
				}
				if (spaChr == -1) {
					return len;
				}
				String arg = src.substring(qMark+1, spaChr);
				// strip double quotes and trim any errant spaces
				arg = arg.replace('"', ' ').trim();

				// Keep only a non-empty value; otherwise keep searching.
				if (arg.length() > 0) {
					// Only the first non-empty value of this tag is kept.
					dest.addElement(arg);
					break;
				}
			}
		}
		// Skip to the end of the closing tag, or of this tag if there is no closing tag.
		int end = lower.indexOf("</" + tag + '>', j);
		// For "a", this jumps to the '>' of the closing tag, so the link body never reaches the
		// output.
		end = end == -1 ? src.indexOf('>', j) : src.indexOf('>', end);
		if (end == -1) {
			return len;
		}
		return end;
	}

}
