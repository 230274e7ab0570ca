/*
 * Converts contacts between an XML address-book form, read through an XmlPullParser, and PIM
 * Contact items, and writes PIM items out as vCard 2.1 text. On import, importVCards creates one
 * contact per vCard element and parseVCard maps each child element name to a Contact field through
 * getFieldId. Structured fields go to helper parsers that read nested attribute-flag and value
 * elements until their own closing tag. Every tag or field the target list cannot hold is recorded
 * in the static unsupported table, and values go through decodeValue or parseDate first. Export
 * builds the whole card in a StringBuffer with CRLF line ends and writes it once in the requested
 * encoding.
 */
package com.zenvilor.micro.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.FieldFullException;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.ToDo;

import org.codec.text.BinaryCodec;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class VCardCodec {

	/**
	 * Tag names from the current import that could not be stored, with the name as both key and
	 * value so each name appears once. importVCards replaces it at the start of every run and
	 * every parse helper writes to it, so those helpers need an import to have created it first.
	 */
	private static Hashtable unsupported;
	
	/**
	 * Reads events until the addressBook end tag or the end of the document. Each vCard start tag
	 * yields a new contact from cl, which parseVCard fills and which is committed before it is
	 * collected, so a commit failure propagates as PIMException and stops the import. Other start
	 * tags are passed over. Contacts are returned in document order, and a stream without vCard
	 * elements gives an empty array.
	 */
	public static Contact[] importVCards(XmlPullParser xr, ContactList cl) throws PIMException, XmlPullParserException, IOException {
		// Reset here so the table reflects only this stream.
		unsupported = new Hashtable();
		Vector v=new Vector();
		boolean done=false;
		while (!done) {
			switch (xr.next()) {
			case 2: // start tag
				if ("vCard".equals(xr.getName())) {
					Contact ci=cl.createContact();
					parseVCard(xr, cl, ci);
					ci.commit();
					v.addElement(ci);
				}
				break;
				case 3: // end tag
					if ("addressBook".equals(xr.getName())) done=true;
					break;
				case 1: // end of document
					done=true;
					break;
				default:
			}
		}
		Contact[] ca=new Contact[v.size()];
		v.copyInto(ca);
		return ca;
	}
	
	/**
	 * Requires the parser to sit on a vCard start tag and consumes events up to the matching end
	 * tag. Structured fields are handed to helpers that read their own nested elements, while
	 * simple fields take the decoded text of the element. If the list cannot hold a value, or the
	 * value fails to convert, the tag name goes into unsupported. Unknown names other than
	 * CATEGORY are recorded the same way.
	 */
	public static void parseVCard(XmlPullParser xr, ContactList cl, Contact cont) throws XmlPullParserException, IOException {
		xr.require(2, null, "vCard");
		boolean done=false;
		
		while (!done) {
			switch (xr.next()) {
			case 2: { // start tag
				try {

				String name=xr.getName();
				int id;
				String encoding;
				String charset;
				// ENCODING and CHARSET are XML attributes on the field element and apply to every
				// value decoded for that field.
				if ((id=getFieldId(name))!=-1) {
					encoding=xr.getAttributeValue(null, "ENCODING");
					charset=xr.getAttributeValue(null, "CHARSET");
					switch (id) {
					case 100: //Contact.ADDR:
						VCardCodec.parseAddress(xr, cl, cont, charset, encoding);
						break;
					case 101: // contact.BIRTHDAY
						VCardCodec.parseBirthday(xr, cl, cont, charset, encoding, id);
						break;
					case 102: // Contact.CLASS
						// The decoded text must parse as a decimal integer. For example "1" is
						// stored as 1, while text such as "PRIVATE" throws NumberFormatException
						// and the tag is recorded as unsupported.
						String clas=decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id)) {
							try {
							cont.addInt(id, 0, Integer.parseInt(clas));
							} catch (Exception e) { 
								unsupported.put(name,name);							
							}
						}
						else {
							unsupported.put(name,name);							
						}
						break;
					case 103: // Contact.EMAIL
						VCardCodec.parseEmail(xr, cl, cont, charset, encoding);
						break;
					case 105: // Contact.FORMATTED_NAME
						String fnm=decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id)) {
							cont.addString(id, 0, fnm);
						}
						else {
							unsupported.put(name,name);						
						}
						break;
					case 106: //Contact.N:
						VCardCodec.parseName(xr, cl, cont, charset, encoding);
						break;
					case 107: //Contact.NICKNAME
						String nn=decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id)) {
							cont.addString(id, 0, nn);
						}
						else {
							unsupported.put(name,name);							
						}
						break;
					case 108: //Contact.NOTE
						VCardCodec.parseStringField(xr, cl, cont, charset, encoding, id, "NOTE");
						break;
					case 109: // Contact.ORG
						String orgName=decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id)) {
							cont.addString(id, 0, orgName);
						}
						else {
							unsupported.put(name,name);							
						}
						break;
					case 110: // Contact.PHOTO
						VCardCodec.parsePhoto(xr, cl, cont, charset, encoding);
						break;
					case 111: // Contact.PHOTO_URL
						String photoUrl=decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id)) {
							cont.addString(id, 0, photoUrl);
						}
						else {
							unsupported.put(name,name);							
						}
						break;
					case 112: // Contact.PUBLIC_KEY
						String publicKey = decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id)) {
							try {
								// BinaryCodec.decode turns the text into bytes. A failure there or
								// in addBinary marks the tag unsupported instead of aborting the
								// card.
								byte[] data = BinaryCodec.decode(publicKey);
								cont.addBinary(id, 0, data, 0, data.length);
							} catch (Exception e) { 
								unsupported.put(name,name);							
							}
						}
						else {
							unsupported.put(name,name);							
						}
						break;
					case 113: // Contact.PUBLIC_KEY_STRING
						String pks=decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id)) {
							cont.addString(id, 0, pks);
						}
						else {
							unsupported.put(name,name);							
						}
						break;
					case 114: // Contact.REVISION
						String revStr = decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id)) {
							try {
								// parseDate accepts both the dashed and the compact form. A
								// malformed string throws from substring or parseInt and is caught
								// here.
								cont.addDate(id, 0, parseDate(revStr).getTime());
							} catch (Exception e) { 
								unsupported.put(name,name);							
							}
						}
						else {
							unsupported.put(name,name);							
						}
						break;
					case 115: // Contact.TEL
						VCardCodec.parseTelephone(xr, cl, cont, charset, encoding);
						break;
					case 116: // Contact.TITLE
						String title=decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id)) {
							cont.addString(id, 0, title);
						}
						else {
							unsupported.put(name,name);							
						}
						break;
					case 117: // Contact.UID
						// the UID is never imported, it is always reported as unsupported
						String uid=decodeValue(xr.nextText(), charset, encoding);
						if (cl.isSupportedField(id) && id!=Contact.UID) {
							cont.addString(id, 0, uid);
						}
						else {
							unsupported.put(name,name);							
						}
						break;
					case 118: //Contact.URL
						VCardCodec.parseStringField(xr, cl, cont, charset, encoding, id, "URL");
						break;
					// Reached by ids that getFieldId returns but this switch has no case for, such
					// as FORMATTED_ADDR from "FA". The element is neither stored nor recorded, and
					// the outer loop then passes over its inner events.
					default:
					}
				}
				else if ("CATEGORY".equals(name)) {
					VCardCodec.parseCategories(xr, cl, cont);
				}
				else {
					unsupported.put(name,name);							
				}
				
			} catch (FieldFullException e) {
			}
				
				// A FieldFullException from any add call above is swallowed. The value is dropped
				// without being recorded as unsupported, and the loop continues with the next
				// child.
				break;
				}
			// Field elements are consumed by their handlers, so the next end tag named vCard
			// closes this card.
			case 3: // end tag
				if ("vCard".equals(xr.getName())) done=true;
				break;
			case 1: // end of document
				done=true;
				break;
			default:
			}
		}
	}
	
	/**
	 * Reads the children of an ADR element until its end tag. Supported attribute names are ORed
	 * into the mask, and address part names fill their slot in an array sized by stringArraySize.
	 * For example, children HOME, STREET and LOCALITY give attrs ATTR_HOME with only the street
	 * and locality slots set.
	 */
	private static void parseAddress(XmlPullParser xr, ContactList cl, Contact cont, String charset, String enc) throws XmlPullParserException, IOException {

		boolean done=false;
		int attrs=0;
		String[] addr=new String[cl.stringArraySize(Contact.ADDR)];
		while (!done) {
			switch (xr.next()) {
			case 2: { // start tag
				String name = xr.getName();
				int aid=getAttributeFlag(name);
				// Attribute names are tried first. A flag the list does not support drops to the
				// index lookup, which returns -1 for such names, so it ends up in unsupported.
				if (aid!=0 && cl.isSupportedAttribute(Contact.ADDR,aid)) {
					attrs|=aid;
				}
				else if ((aid=getAddressIndex(name))!=-1 && cl.isSupportedArrayElement(Contact.ADDR,aid)) {
					// aid is a Contact.ADDR_* index and is used directly as the array position,
					// after isSupportedArrayElement has approved it.
					addr[aid]=decodeValue(xr.nextText(), charset, enc);
				}
				else {
					unsupported.put(name,name);							
				}
				break;
			}
			case 3: // end tag
				if ("ADR".equals(xr.getName())) done=true;
				break;
			case 1: // end of document
				done=true;
				break;
			default:
			}
		}

		// The array is stored even when no part element was seen. Unfilled slots become empty
		// strings, so the stored array has no null elements.
		if (cl.isSupportedField(Contact.ADDR)) {
			for (int i = 0; i < addr.length; i++) {
				if (addr[i]==null) {
					addr[i]="";
				}
			}
			cont.addStringArray(Contact.ADDR, attrs, addr);
		}
		else {
			unsupported.put("ADR","ADR");							
		}

	}
	
	/**
	 * Same shape as parseAddress, for an N element, filling the Contact.NAME slots from FAMILY,
	 * GIVEN, OTHER, PREFIX and SUFFIX children.
	 */
	private static void parseName(XmlPullParser xr, ContactList cl, Contact cont, String charset, String enc) throws XmlPullParserException, IOException {

		boolean done=false;
		int attrs=0;
		String[] name=new String[cl.stringArraySize(Contact.NAME)];
		while (!done) {
			switch (xr.next()) {
			case 2: { // start tag
				String nm = xr.getName();
				int aid=getAttributeFlag(nm);
				// OTHER is also an attribute name. When the list supports ATTR_OTHER on NAME, an
				// OTHER child sets that flag and never reaches the NAME_OTHER slot.
				if (aid!=0 && cl.isSupportedAttribute(Contact.NAME,aid)) {
					attrs|=aid;
				}
				else if ((aid=getNameIndex(nm))!=-1 && cl.isSupportedArrayElement(Contact.NAME,aid)) {
					name[aid]=decodeValue(xr.nextText(), charset, enc);
				}
				else {
					unsupported.put(nm,nm);							
				}
				break;
			}
			case 3: // end tag
				if ("N".equals(xr.getName())) done=true;
				break;
			case 1: // end of document
				done=true;
				break;
			default:
			}
		}

		if (cl.isSupportedField(Contact.NAME)) {
			for (int i = 0; i < name.length; i++) {
				if (name[i]==null) {
					name[i]="";
				}
			}
			cont.addStringArray(Contact.NAME, attrs, name);
		}
		else {
			unsupported.put("N","N");							
		}

	}
		
	
	/**
	 * Collects attribute flags and the NUMBER child text of a TEL element, and stores the number
	 * with the ORed flags. With several NUMBER children, the last one wins.
	 */
	private static void parseTelephone(XmlPullParser xr, ContactList cl, Contact cont, String charset, String enc) throws XmlPullParserException, IOException {

		boolean done=false;
		int attrs=0;
		String val="";
		
		while (!done) {
			switch (xr.next()) {
			case 2: { // start tag
				String name = xr.getName();
				int aid=getAttributeFlag(name);
				if (aid!=0 && cl.isSupportedAttribute(Contact.TEL,aid)) {
					attrs|=aid;
				}
				else if ("NUMBER".equals(name)) {
					val=decodeValue(xr.nextText(), charset, enc);
				}
				else {
					unsupported.put(name,name);							
				}
				break;
			}
			case 3: // end tag
				if ("TEL".equals(xr.getName())) done=true;
				break;
			case 1: // end of document
				done=true;
				break;
			default:
			}
		}

		// A TEL without a NUMBER child leaves val empty, which isPhoneNumber rejects, so TEL is
		// recorded as unsupported.
		if (cl.isSupportedField(Contact.TEL) && isPhoneNumber(val)) {
			cont.addString(Contact.TEL, attrs, val);
		}
		else {
			unsupported.put("TEL", "TEL");							
		}

	}

	/**
	 * Accepts a non-empty string made only of digits, '*', '#', spaces and '-', with '+' allowed
	 * only as the first character. For example "+12 34-5" passes, "12+3" fails at the '+' at index
	 * 2, and "ext 5" fails at 'e'. Null and "" fail.
	 */
	private static boolean isPhoneNumber(String val) {
		if (val!=null && !val.equals("")) {
			for (int i = 0; i < val.length(); i++) {
				char c = val.charAt(i);
				if (!Character.isDigit(c) && c!='*' && c!='#' && c!=' ' && c!='-' && (c!='+' || i>0)) return false;
			}
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Reads the USERID child of an EMAIL element together with its attribute flags. The address is
	 * added even when no USERID was seen, and then the stored value is the empty string.
	 */
	private static void parseEmail(XmlPullParser xr, ContactList cl, Contact cont, String charset, String enc) throws XmlPullParserException, IOException {

		boolean done=false;
		int attrs=0;
		String val="";
		
		while (!done) {
			switch (xr.next()) {
			case 2: { // start tag
				String name = xr.getName();
				int aid=getAttributeFlag(name);
				if (aid!=0 && cl.isSupportedAttribute(Contact.EMAIL,aid)) {
					attrs|=aid;
				}
				else if ("USERID".equals(name)) {
					val=decodeValue(xr.nextText(), charset, enc);
				}
				else {
					unsupported.put(name,name);							
				}
				break;
			}
			case 3: // end tag
				if ("EMAIL".equals(xr.getName())) done=true;
				break;
			case 1: // end of document
				done=true;
				break;
			default:
			}
		}

		if (cl.isSupportedField(Contact.EMAIL)) {
			cont.addString(Contact.EMAIL, attrs, val);
		}
		else {
			unsupported.put("EMAIL", "EMAIL");							
		}

	}
		 
	/**
	 * Used for NOTE and URL, whose value is text directly inside the element rather than in a
	 * child. Attribute children set flags, and each TEXT event replaces val, so the last text
	 * chunk before the end tag is kept. tag both ends the loop and names the entry recorded when
	 * the field is unsupported.
	 */
	private static void parseStringField(XmlPullParser xr, ContactList cl, Contact cont, String charset, String enc, int field, String tag) throws XmlPullParserException, IOException {

		boolean done=false;
		int attrs=0;
		String val="";
		while (!done) {
			switch (xr.next()) {
			case 2: { // start tag
				String name=xr.getName();
				int aid=getAttributeFlag(name);
				if (aid!=0 && cl.isSupportedAttribute(field,aid)) {
					attrs|=aid;
				}
				else {
					unsupported.put(name,name);							
				}
				break;
			}
			case 4: { // text
				val=decodeValue(xr.getText(), charset, enc);
				break;
			}
			case 3: // end tag
				if (tag.equals(xr.getName())) done=true;
				break;
			case 1: // end of document
				done=true;
				break;
			default:
			}
		}

		if (cl.isSupportedField(field)) {
			cont.addString(field, attrs, val);
		}
		else {
			unsupported.put(tag,tag);							
		}

	}
		 
	
	/**
	 * Each KEYWORD child names a category: a name the list does not know yet is added to the list
	 * first, and then the contact joins it. The text is used without charset or encoding decoding.
	 * An exception from either call leaves the contact out of that category and records nothing.
	 * Other children are ignored.
	 */
	private static void parseCategories(XmlPullParser xr, ContactList cl, Contact cont) throws XmlPullParserException, IOException {

		boolean done=false;
		
		while (!done) {
			switch (xr.next()) {
			case 2: { // start tag
				String name=xr.getName();
				if ("KEYWORD".equals(name)) {
					String catVal=xr.nextText();
					if (cl.isCategory(catVal)) {
						try {
							cont.addToCategory(catVal);
						} catch (Exception e) {
						}
					}
					else {
						try {
							cl.addCategory(catVal);
							cont.addToCategory(catVal);
						} catch (Exception e) {
						}
					}
				}
				break;
			}
			case 3: // end tag
				if ("CATEGORY".equals(xr.getName())) done=true;
				break;
			case 1: // end of document
				done=true;
				break;
			default:
			}
		}

	}
	
	/**
	 * Only QUOTED-PRINTABLE triggers decoding, with charset used to turn the bytes into text. Any
	 * other ENCODING value, a missing one, or empty text returns val unchanged.
	 */
	public static String decodeValue(String val, String charset, String enc) {
		if (enc==null || val.length()==0) return identity(val);
		if ("QUOTED-PRINTABLE".equals(enc)) {
			return decodeQuotedPrintable(identity(val), charset);
		}
		return identity(val);
	}

	private static String identity(String val) {
		return val;
	}
	
	/**
	 * A dash at index 4 selects the extended form: year, month and day start at offsets 0, 5 and
	 * 8, plus hour and minute at 11 and 14 when the string is longer than 10. The compact form
	 * uses offsets 0, 4 and 6, plus 9 and 11 when longer than 8. Without a time part the result is
	 * 12:00. A string that is too short or holds non-digits throws, so callers catch exceptions.
	 */
	public static Date parseDate(String date) {
		int year;
		int month;
		int day;
		int hour=12;
		int minute=0;
		Calendar c = Calendar.getInstance();
		if (date.charAt(4)=='-') {
			year=Integer.parseInt(date.substring(0, 4));
			month=Integer.parseInt(date.substring(5, 7));
			day=Integer.parseInt(date.substring(8, 10));
			if (date.length()>10) {
				hour=Integer.parseInt(date.substring(11, 13));
				minute=Integer.parseInt(date.substring(14, 16));
			}
		}
		else {
			year=Integer.parseInt(date.substring(0, 4));
			month=Integer.parseInt(date.substring(4, 6));
			day=Integer.parseInt(date.substring(6, 8));
			if (date.length()>8) {
				hour=Integer.parseInt(date.substring(9, 11));
				minute=Integer.parseInt(date.substring(11, 13));
			}
		}
		c.set(Calendar.YEAR, year);
		// Calendar months count from 0, so a parsed month of 1 is set as 0.
		c.set(Calendar.MONTH, month-1);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
	
	/**
	 * Reads PHOTO text the way parseStringField does, then turns it into bytes with
	 * BinaryCodec.decode. A decode or add failure prints the stack trace and marks PHOTO
	 * unsupported.
	 */
	private static void parsePhoto(XmlPullParser xr, ContactList cl, Contact cont, String charset, String enc) throws XmlPullParserException, IOException {

		boolean done=false;
		int attrs=0;
		String val="";
		while (!done) {
			switch (xr.next()) {
			case 2: { // start tag
				String name=xr.getName();
				int aid=getAttributeFlag(name);
				if (aid!=0 && cl.isSupportedAttribute(Contact.PHOTO,aid)) {
					attrs|=aid;
				}
				else {
					unsupported.put(name,name);							
				}
				break;
			}
			case 4: { // text
				val=decodeValue(xr.getText(), charset, enc);
				break;
			}
			case 3: // end tag
				if ("PHOTO".equals(xr.getName())) done=true;
				break;
			case 1: // end of document
				done=true;
				break;
			default:
			}
		}

		if (cl.isSupportedField(Contact.PHOTO)) {
			try {
				byte[] data = BinaryCodec.decode(val);
				cont.addBinary(Contact.PHOTO, attrs, data, 0, data.length);
			} catch (Exception e) {
				e.printStackTrace();
				unsupported.put("PHOTO", "PHOTO");							
			} 
		}
		else {
			unsupported.put("PHOTO", "PHOTO");							
		}

	}
		 
	/**
	 * Takes the raw text of a BDAY element without quoted-printable decoding. If no text event
	 * occurs, val stays null and BDAY is recorded as unsupported. field serves for both the
	 * attribute check and the add.
	 */
	private static void parseBirthday(XmlPullParser xr, ContactList cl, Contact cont, String charset, String enc, int field) throws XmlPullParserException, IOException {

		boolean done=false;
		int attrs=0;
		String val=null;
		
		while (!done) {
			switch (xr.next()) {
			case 2: { // start tag
				String name = xr.getName();
				int aid=getAttributeFlag(name);
				if (aid!=0 && cl.isSupportedAttribute(field,aid)) {
					attrs|=aid;
				}
				else {
					unsupported.put(name,name);							
				}
				break;
			}
			case 4: { // text
				val=xr.getText();
				break;
			}
			case 3: // end tag
				if ("BDAY".equals(xr.getName())) done=true;
				break;
			case 1: // end of document
				done=true;
				break;
			default:
			}
		}

		if (cl.isSupportedField(field) && val!=null) {
			try {
				cont.addDate(field, attrs, parseDate(val).getTime());
			} catch (Exception e) {
				e.printStackTrace();
				unsupported.put("BDAY", "BDAY");							
			}
		}
		else {
			unsupported.put("BDAY", "BDAY");							
		}

	}

	/**
	 * Maps an element name to its Contact field id, or returns -1 for any name not listed. The
	 * comparison is case-sensitive.
	 */
	public static int getFieldId(String name) {
		if ("N".equals(name)) return Contact.NAME;
		else if ("FN".equals(name)) return Contact.FORMATTED_NAME;
		else if ("TEL".equals(name)) return Contact.TEL;
		else if ("ADR".equals(name)) return Contact.ADDR;
		else if ("EMAIL".equals(name)) return Contact.EMAIL;
		else if ("UID".equals(name)) return Contact.UID;
		else if ("URL".equals(name)) return Contact.URL;
		else if ("FA".equals(name)) return Contact.FORMATTED_ADDR;
		else if ("NICKNAME".equals(name)) return Contact.NICKNAME;
		else if ("BDAY".equals(name)) return Contact.BIRTHDAY;
		else if ("TITLE".equals(name)) return Contact.TITLE;
		else if ("PHOTO".equals(name)) return Contact.PHOTO;
		else if ("NOTE".equals(name)) return Contact.NOTE;
		else if ("ORG".equals(name)) return Contact.ORG;
		else if ("REV".equals(name)) return Contact.REVISION;
		else if ("CLASS".equals(name)) return Contact.CLASS;
		return -1;
	}

	/**
	 * Returns the Contact attribute bit for a name, or 0 when the name is not an attribute, so
	 * callers can OR results into a mask and test against 0.
	 */
	public static int getAttributeFlag(String name) {
		if ("CELL".equals(name)) return Contact.ATTR_MOBILE;
		else if ("HOME".equals(name)) return Contact.ATTR_HOME;
		else if ("WORK".equals(name)) return Contact.ATTR_WORK;
		else if ("FAX".equals(name)) return Contact.ATTR_FAX;
		else if ("PREF".equals(name)) return Contact.ATTR_PREFERRED;
		else if ("OTHER".equals(name)) return Contact.ATTR_OTHER;
		else if ("PAGER".equals(name)) return Contact.ATTR_PAGER;
		else if ("ASSISTANT".equals(name)) return Contact.ATTR_ASSISTANT;
		else if ("SMS".equals(name)) return Contact.ATTR_SMS;
		else if ("AUTO".equals(name)) return Contact.ATTR_AUTO;
		return 0;
	}

	/**
	 * Maps an ADR child name to its position in the address string array, or returns -1.
	 */
	public static int getAddressIndex(String name) {
		if ("COUNTRY".equals(name)) return Contact.ADDR_COUNTRY;
		else if ("EXTRA".equals(name)) return Contact.ADDR_EXTRA;
		else if ("LOCALITY".equals(name)) return Contact.ADDR_LOCALITY;
		else if ("POBOX".equals(name)) return Contact.ADDR_POBOX;
		else if ("PCODE".equals(name)) return Contact.ADDR_POSTALCODE;
		else if ("REGION".equals(name)) return Contact.ADDR_REGION;
		else if ("STREET".equals(name)) return Contact.ADDR_STREET;
		return -1;
	}
	/**
	 * Maps an N child name to its position in the name string array, or returns -1.
	 */
	public static int getNameIndex(String name) {
		if ("FAMILY".equals(name)) return Contact.NAME_FAMILY;
		else if ("GIVEN".equals(name)) return Contact.NAME_GIVEN;
		else if ("OTHER".equals(name)) return Contact.NAME_OTHER;
		else if ("PREFIX".equals(name)) return Contact.NAME_PREFIX;
		else if ("SUFFIX".equals(name)) return Contact.NAME_SUFFIX;
		return -1;
	}
	
	
	/**
	 * First deletes the '=' before each newline and keeps the newline itself. The text is then
	 * scanned as ASCII bytes: '=' plus two hex digits becomes one byte, and other bytes are
	 * copied. For example "A=3DB" gives 'A', 61, 'B', which reads as "A=B". Null input gives "",
	 * and any failure, such as an unknown charset, becomes IllegalArgumentException.
	 */
	public static String decodeQuotedPrintable(String quotedPrintable, String charset) {
		if (quotedPrintable == null) {
			return "";
		}
		try {
			StringBuffer input = new StringBuffer(quotedPrintable);
			for (int i = 1; i < input.length(); i++) {
				if (input.charAt(i) == '\n' && input.charAt(i - 1) == '=') {
					input.deleteCharAt(i-1);
				}
			}
			byte[] bytes = input.toString().getBytes("US-ASCII");
			if (bytes == null) {
				return "";
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				if (b == '=') {
				    try {
						// Both following bytes are consumed even when they are not hex digits, so
						// "=G1" drops all three characters. An '=' among the last two bytes runs
						// the index past the end; the exception is printed and, with i at the
						// array length, the loop ends.
						i++;
						int d1 = java.lang.Character.digit((char) bytes[i], 16);
						i++;
						int d2 = java.lang.Character.digit((char) bytes[i], 16);
						// invalid hex pairs are skipped
						if (d1 != -1 && d2 != -1) {
							// The shift combines the two digits, e.g. '4' and '1' give 4*16+1 =
							// 65.
							buffer.write((char) ((d1 << 4) + d2));
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				} else {
					buffer.write(b);
				}
			}
			// Without a CHARSET attribute, the decoded bytes are read as UTF-8.
			if (charset == null) {
				charset = "UTF-8";
			}
			return new String(buffer.toByteArray(), charset);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Failed to convert to char");
		}
	}


 	/**
 	 * Writes pim as one vCard 2.1 card: BEGIN and VERSION lines, one line per stored value of each
 	 * field the item's list supports, then END:VCARD with no trailing line break. Any mode other
 	 * than "VCARD/2.1" throws IllegalArgumentException before anything is built. Nothing reaches
 	 * out until the whole text is ready.
 	 */
 	public static void exportVCard(PIMItem pim, OutputStream out, String encoding, String mode) throws PIMException {
 		if (!"VCARD/2.1".equals(mode)) {
 			throw new java.lang.IllegalArgumentException();
 		}
 		// Bytes 13 and 10 are CR and LF, the line end placed after each property.
 		String LINE_BREAK = new String(new byte[] {13,10});
 		int[] fields = pim.getPIMList().getSupportedFields();
 		StringBuffer sb = new StringBuffer();
 		sb.append("BEGIN:VCARD").append(LINE_BREAK);
 		sb.append("VERSION:2.1").append(LINE_BREAK);
 		for (int i = 0; i < fields.length; i++) {
			int field = fields[i];
 			// CLASS is never exported for contacts, events or to-dos, and fields without values
 			// write nothing.
 			if (isReservedField(pim, field)) continue;
 			int valCount = pim.countValues(field);
 			if (valCount == 0) continue;
			for (int j = 0; j < valCount; j++) {
				switch (field) {
				case Contact.ADDR:
					sb.append("ADR");
					break;
				case Contact.BIRTHDAY:
					sb.append("BDAY");
					break;
				case Contact.EMAIL:
					sb.append("EMAIL");
					break;
				case Contact.FORMATTED_NAME:
					sb.append("FN");
					break;
				case Contact.NAME:
					sb.append("N");
					break;
				case Contact.NICKNAME:
					sb.append("NICKNAME");
					break;
				case Contact.NOTE:
					sb.append("NOTE");
					break;
				case Contact.ORG:
					sb.append("ORG");
					break;
				case Contact.PUBLIC_KEY_STRING:
					sb.append("PUBLIC-KEY-STRING");
					break;
				case Contact.TEL:
					sb.append("TEL");
					break;
				case Contact.TITLE:
					sb.append("TITLE");
					break;
				case Contact.UID:
					sb.append("UID");
					break;
				case Contact.URL:
					sb.append("URL");
					break;
				// For these fields, continue moves to the next value index, so neither a name nor
				// a value is written.
				case Contact.FORMATTED_ADDR:
				case Contact.PHOTO:
				case Contact.PHOTO_URL:
				case Contact.PUBLIC_KEY:
				case Contact.REVISION:
					continue;
				default:
					break;
				}
				// Flags are written in this fixed order whatever order they were set in, so a
				// mobile work number becomes TEL;CELL;WORK.
				int attrs = pim.getAttributes(field, j);
				if ((Contact.ATTR_AUTO & attrs) != 0) {
					sb.append(";AUTO");
				}
				if ((Contact.ATTR_FAX & attrs) != 0) {
					sb.append(";FAX");
				}
				if ((Contact.ATTR_HOME & attrs) != 0) {
					sb.append(";HOME");
				}
				if ((Contact.ATTR_MOBILE & attrs) != 0) {
					sb.append(";CELL");
				}
				if ((Contact.ATTR_OTHER & attrs) != 0) {
					sb.append(";OTHER");
				}
				if ((Contact.ATTR_PAGER & attrs) != 0) {
					sb.append(";PAGER");
				}
				if ((Contact.ATTR_PREFERRED & attrs) != 0) {
					sb.append(";PREF");
				}
				if ((Contact.ATTR_SMS & attrs) != 0) {
					sb.append(";SMS");
				}
				if ((Contact.ATTR_WORK & attrs) != 0) {
					sb.append(";WORK");
				}
				// The value format follows the data type the list declares for the field.
				switch (pim.getPIMList().getFieldDataType(field)) {
					// BOOLEAN and INT values are written with nothing after the colon.
					case PIMItem.BOOLEAN:
                        sb.append(':').append(LINE_BREAK);
						break;
					case PIMItem.DATE:
						// Dates become YYYYMMDDTHHMMSS in the default time zone. The month is
						// shifted from Calendar's 0-based count and each part after the year is
						// padded, so month index 2 is written as 03.
						long d = pim.getDate(field, j);
						Calendar c = Calendar.getInstance();
						c.setTime(new Date(d));
                        sb.append(':');
                        sb.append(c.get(Calendar.YEAR));
                        sb.append(padTwoDigits(c.get(Calendar.MONTH)+1));
                        sb.append(padTwoDigits(c.get(Calendar.DAY_OF_MONTH)));
                        sb.append('T');
                        sb.append(padTwoDigits(c.get(Calendar.HOUR_OF_DAY)));
                        sb.append(padTwoDigits(c.get(Calendar.MINUTE)));
                        sb.append(padTwoDigits(c.get(Calendar.SECOND)));
                        sb.append(LINE_BREAK);
						break;
					case PIMItem.INT:
                        sb.append(':').append(LINE_BREAK);
						break;
					case PIMItem.STRING:
						// A null string is written as an empty value, and otherwise the text
						// passes through RecordEscaper.escape.
						String val = pim.getString(field, j);
						if (val == null) val = "";
                        sb.append(':').append(RecordEscaper.escape(val)).append(LINE_BREAK);
						break;
					case PIMItem.STRING_ARRAY:
						// Elements are joined with ';' in index order and null elements stay
						// empty, so {"a", null, "b"} is written as ":a;;b".
						String[] vals = pim.getStringArray(field, j);
						if (vals == null) vals = new String[0];
						sb.append(':');
						for (int k = 0; k < vals.length; k++) {
							if (vals[k] != null) {
								sb.append(RecordEscaper.escape(vals[k]));
							}
							if (k < vals.length - 1) {
								sb.append(';');
							}
						}
                        sb.append(LINE_BREAK);
						break;
					default:
						break;
				}
			}
 		}
 		sb.append("END:VCARD");
		try {
			// Any failure while encoding or writing, including an unsupported encoding name, is
			// rethrown as PIMException carrying the original class name and message.
			out.write(sb.toString().getBytes(encoding));
		} catch (Exception e) {
			throw new PIMException(e.getClass().getName() + ": " + e.getMessage());
		}
 	}
    
    /**
     * Marks the CLASS field of the three PIM item kinds, which exportVCard skips.
     */
    private static boolean isReservedField(PIMItem pim, int field) {
        if (pim instanceof Contact && field == Contact.CLASS) return true;
        if (pim instanceof Event && field == Event.CLASS) return true;
        if (pim instanceof ToDo && field == ToDo.CLASS) return true;
        return false;
    }

    /**
     * Values up to 9 get a leading zero, so 7 becomes "07", and larger values are returned
     * unchanged.
     */
    private static String padTwoDigits(int n) {
        if (n <= 9) {
            return "0" + n;
        }
        return String.valueOf(n);
    }
}
