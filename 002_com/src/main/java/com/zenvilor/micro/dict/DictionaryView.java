/*
 * Turns an XML dictionary document into a flat, ordered list of display items and shows them as
 * one scrollable list item. The items are headwords, part-of-speech labels, pronunciation images,
 * explanations and example phrases. parseDictionary walks down through parseEntries, parseEntry,
 * parsePosEntry and parseSense, and each step appends an item plus a matching type code at the
 * same index of two parallel vectors. layoutContent reads those codes to indent every non-headword
 * item by 10 pixels and sums their heights. paintContent stacks the items using the heights set
 * during layout. The static abbreviation table must be filled by initPosAbbreviations before any
 * pos element is parsed.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.cache.StringCursorReader;
import com.zenvilor.micro.geom.Rect;
import com.zenvilor.micro.ui.AnimatedSprite;
import com.zenvilor.micro.ui.ListItem;
import com.zenvilor.micro.ui.SmileyTextBox;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.kxml2.io.KXmlParser;

public class DictionaryView extends ListItem {
	
	/**
	 * Type codes kept in entryTypes beside each item; their int values 0 to 4 are what the switch
	 * in layoutContent matches on.
	 */
	private static final Integer HEADWORD_TYPE = new Integer(0);
	private static final Integer POS_TYPE = new Integer(1);
	private static final Integer PRON_TYPE = new Integer(2);
	private static final Integer EXPL_TYPE = new Integer(3);
	private static final Integer PHRASE_TYPE = new Integer(4);
	
	/**
	 * Maps part-of-speech abbreviations to full names. It is null until initPosAbbreviations runs,
	 * and createPosLabel calls containsKey on it, so parsing a pos tag before then throws
	 * NullPointerException.
	 */
	public static Hashtable POS_ABBREVIATIONS;
	public static void initPosAbbreviations() {
		POS_ABBREVIATIONS = new Hashtable();
		POS_ABBREVIATIONS.put("adj", "adjective");
		POS_ABBREVIATIONS.put("adv", "adverb");
		POS_ABBREVIATIONS.put("conj", "conjunction");
		POS_ABBREVIATIONS.put("interj", "interjection");
		POS_ABBREVIATIONS.put("n", "noun");
		POS_ABBREVIATIONS.put("pass.", "passive");
		POS_ABBREVIATIONS.put("phr", "phrasal verb");
		POS_ABBREVIATIONS.put("prep", "preposition");
		POS_ABBREVIATIONS.put("pron", "pronoun");
		POS_ABBREVIATIONS.put("v", "verb");
		POS_ABBREVIATIONS.put("determiner", "determiner");
		POS_ABBREVIATIONS.put("indefinite", "indefinite");
	}
	
	/**
	 * Parallel to entryTypes: every add in the parse methods appends to both, so index i of
	 * entryTypes is the type code of item i here and both vectors keep the same size.
	 */
	private Vector entries = new Vector();
	
	private Vector entryTypes = new Vector();

	public DictionaryView() {
		super(false, false);
	}

	/**
	 * Both vectors are cleared first, so a second parse replaces the content rather than appending
	 * to it. require(0, ...) asserts the parser starts at START_DOCUMENT, and nextTag moves it
	 * onto the root element, which parseEntries then requires to be dict. On a parse error the
	 * exception propagates and items added so far remain.
	 */
	public void parseDictionary(String data) throws XmlPullParserException, IOException {
		entries.removeAllElements();
		entryTypes.removeAllElements();
		KXmlParser parser = new KXmlParser();
		parser.setInput(new StringCursorReader(data));
		parser.require(0, null, null);
		parser.nextTag();
		parseEntries(parser, entries, entryTypes);
	}
	
	// Parser event codes: 1 = end of document, 2 = start tag, 3 = end tag.
	private void parseEntries(XmlPullParser xpp, Vector outEntries, Vector outEntryTypes) throws XmlPullParserException, IOException {
	    // Elements other than entry are not skipped as a whole: the loop keeps calling nextTag, so
	    // their nested start tags are still visited, and a nested entry would be parsed too.
	    xpp.require(2, null, "dict");    
        boolean done = false;
        while (!done) {
            switch (xpp.nextTag()) {
                case 2:
                    String tag = xpp.getName();
                    if ("entry".equals(tag)) {
                        parseEntry(xpp, outEntries, outEntryTypes);
                    }
                    break;
                case 3:
                    String endTag = xpp.getName();
                    if ("dict".equals(endTag)) {
                        done = true;
                    }
                    break;
                case 1:
                    done = true;
                    break;
            }
        }
	}
	
	/**
	 * The first child of entry must be hwd, or require throws. Because the headword is added
	 * first, each entry's items begin with a type 0 item.
	 */
	private void parseEntry(XmlPullParser xpp, Vector outEntries, Vector outEntryTypes) throws XmlPullParserException, IOException {
        boolean done = false;
        xpp.nextTag();
        xpp.require(2, null, "hwd");
        outEntries.addElement(createHeadword(xpp.nextText()));
        outEntryTypes.addElement(HEADWORD_TYPE);
        while (!done) {
            switch (xpp.nextTag()) {
                case 2:
                    String tag = xpp.getName();
                    if ("pron".equals(tag)) {
                        AnimatedSprite pronImage = decodeImage(xpp.nextText());
                        if (pronImage != null) {
                            outEntries.addElement(pronImage);
                            outEntryTypes.addElement(PRON_TYPE);
                        }
                    } else if ("posentry".equals(tag)) {
                        parsePosEntry(xpp, outEntries, outEntryTypes);
                    } else if ("synonyms".equals(tag)) {
                        // The synonyms and antonyms blocks are read through to their closing tags
                        // so this loop resumes after them.
                        parseSynonyms(xpp);
                    } else if ("antonyms".equals(tag)) {
                        parseAntonyms(xpp);
                    }
                    break;
                case 3:
                    String endTag = xpp.getName();
                    if ("entry".equals(endTag)) {
                        done = true;
                    }
                    break;
                case 1:
                    done = true;
                    break;
            }
        }
	}
	
	/**
	 * Any failure, whether the text cannot be decoded or the bytes are not an image, is caught and
	 * gives null. Callers then add neither an item nor a type code, so a bad pronunciation just
	 * does not appear.
	 */
	private AnimatedSprite decodeImage(String encoded) {
		AnimatedSprite sprite = null;
		try {
			byte[] imageData = org.codec.text.BinaryCodec.decode(encoded);
			Image pronImage = Image.createImage(imageData, 0, imageData.length);
			sprite = new AnimatedSprite(pronImage);
		}
		catch (Exception e) {
			sprite = null;
		}
		return sprite;
	}
	
    /**
     * A pron can also appear at this level. It is inserted at its document position, so it shows
     * among the pos label and senses in the order the XML gives.
     */
    private void parsePosEntry(XmlPullParser xpp, Vector outEntries, Vector outEntryTypes) throws XmlPullParserException, IOException {
        boolean done = false;
        while (!done) {
            switch (xpp.nextTag()) {
                case 2:
                    String tag = xpp.getName();
                    if ("pos".equals(tag)) {
                        outEntries.addElement(createPosLabel(xpp.nextText()));
                        outEntryTypes.addElement(POS_TYPE);
                    } else if ("sense".equals(tag)) {
                        parseSense(xpp, outEntries, outEntryTypes);
                    } else if ("pron".equals(tag)) {
                        AnimatedSprite pronImage = decodeImage(xpp.nextText());
                        if (pronImage != null) {
                            outEntries.addElement(pronImage);
                            outEntryTypes.addElement(PRON_TYPE);
                        }
                    }
                    break;
                case 3:
                    String endTag = xpp.getName();
                    if ("posentry".equals(endTag)) {
                        done = true;
                    }
                    break;
                case 1:
                    done = true;
                    break;
            }
        }
    }

    /**
     * Explanations and phrases are appended in document order, so a phrase follows the explanation
     * that precedes it in the XML.
     */
    private void parseSense(XmlPullParser xpp, Vector outEntries, Vector outEntryTypes) throws XmlPullParserException, IOException {        
        boolean done = false;
        while (!done) {
            switch (xpp.nextTag()) {
                case 2:
                    String tag = xpp.getName();
                    if ("expl".equals(tag)) {
                        outEntries.addElement(createExplanation(xpp.nextText()));
                        outEntryTypes.addElement(EXPL_TYPE);
                    } else if ("phrase".equals(tag)) {
                        outEntries.addElement(createPhrase(xpp.nextText()));
                        outEntryTypes.addElement(PHRASE_TYPE);
                    }
                    break;
                case 3:
                    String endTag = xpp.getName();
                    if ("sense".equals(endTag)) {
                        done = true;
                    }
                    break;
                case 1:
                    done = true;
                    break;
            }
        }
    }
    
    private Vector parseSynonyms(XmlPullParser xpp) throws XmlPullParserException, IOException {
    	return collectWords(xpp, "synonyms");
    }
    
    private Vector parseAntonyms(XmlPullParser xpp) throws XmlPullParserException, IOException {
    	return collectWords(xpp, "antonyms");
    }
    
    /**
     * Gathers the text of each hwd child until the end tag named by tag. For example, synonyms
     * containing hwd big and hwd large yields a Vector of big and large. nextText leaves the
     * parser on the hwd end tag, which does not match tag, so the loop continues.
     */
    private Vector collectWords(XmlPullParser xpp, String tag) throws XmlPullParserException, IOException {
        boolean done = false;
        Vector words = new Vector();
        while (!done) {
            switch (xpp.nextTag()) {
                case 2:
                    String startTag = xpp.getName();
                    if ("hwd".equals(startTag)) {
                    	String text = xpp.nextText();
                    	words.addElement(text);
                    }
                    break;
                case 3:
                    String endTag = xpp.getName();
                    if (tag.equals(endTag)) {
                        done = true;
                    }
                    break;
                case 1:
                    done = true;
                    break;
            }
        }
        return words;
    }
    
    /**
     * Headwords use a bold, medium system font in green 0x008000, unlike the other items, which
     * use this view's own font.
     */
    private SmileyTextBox createHeadword(String headword) {
    	SmileyTextBox hwBox = new SmileyTextBox(headword);
    	hwBox.setForeground(0x008000);
    	hwBox.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
    			Font.SIZE_MEDIUM));
    	return hwBox;
    }
    
    /**
     * Lookup is exact and case-sensitive, and unknown values pass through unchanged. For example,
     * "n" becomes "noun:" and "xyz" becomes "xyz:". The "pass." key includes its dot.
     */
    private SmileyTextBox createPosLabel(String posText) {
		if (POS_ABBREVIATIONS.containsKey(posText)) {
			posText = (String) POS_ABBREVIATIONS.get(posText);
		}
    	SmileyTextBox posBox = new SmileyTextBox(posText + ":");
    	posBox.setFont(getFont());
    	posBox.setForeground(0);
    	return posBox;
    }

    private SmileyTextBox createExplanation(String expl) {
    	// Each explanation is prefixed with a dash so it reads as a bullet under its pos label.
    	SmileyTextBox explBox = new SmileyTextBox("- " + expl);
    	explBox.setFont(getFont());
    	explBox.setForeground(0);
    	return explBox;
    }
    
    private SmileyTextBox createPhrase(String phrase) {
    	// Phrases get the same dash prefix, are wrapped in double quotes, and are drawn in grey
    	// 0x505050 to set them apart from explanations.
    	SmileyTextBox phraseBox = new SmileyTextBox("- \"" + phrase + "\"");
    	phraseBox.setFont(getFont());
    	phraseBox.setForeground(0x505050);
    	return phraseBox;
    }

	/**
	 * Each item paints at its own origin. The graphics origin is shifted down by the summed
	 * heights of earlier items, then shifted back so translations do not accumulate. With heights
	 * 20 and 15, the third item is drawn at y=35.
	 */
	protected void paintContent(Graphics g, Rect r) {
		int yOffset = 0;
		for (int i = 0; i < entries.size(); ++i) {
			ListItem entry = (ListItem) entries.elementAt(i);
			g.translate(0, yOffset);
			entry.paint(g);
			g.translate(0, -yOffset);
			yOffset += entry.getHeight();
		}
	}

	protected boolean isScrollable() {
		return true;
	}

	/**
	 * Headwords get the full width at x=0. Types 1 to 4 are placed at x=10 and given width w-10,
	 * so their text wraps inside the indented column. A code outside 0 to 4 throws
	 * RuntimeException. The summed height is passed to resolveHeight as this view's content
	 * height, which scrolling and painting rely on.
	 */
	protected void layoutContent(int w, int h) {
		int totalH = 0;
		int n = entries.size();
		for (int i = 0; i < n; ++i) {
			ListItem entry = (ListItem) entries.elementAt(i);
			switch (((Integer) entryTypes.elementAt(i)).intValue()) {
				case 0:
					entry.layout(w, h);
					break;
				case 1:
					entry.getLayout().setPosition(10, 0);
					entry.layout(w - 10, h);
					break;
				case 2:
					entry.getLayout().setPosition(10, 0);
					entry.layout(w - 10, h);
					break;
				case 3:
					entry.getLayout().setPosition(10, 0);
					entry.layout(w - 10, h);
					break;
				case 4:
					entry.getLayout().setPosition(10, 0);
					entry.layout(w - 10, h);
					break;
				default:
					throw new RuntimeException();
			}
			totalH += entry.getHeight();
		}
		layout.resolveHeight(totalH);
	}
	
	/**
	 * The parsed items are private to this class, so they survive the reset and are only replaced
	 * by the next parseDictionary call.
	 */
	public void reset() {
		super.reset();
	}
}
