package com.zenvilor.micro.opml;

import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.Storable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
   The Opml class represents the Outline Processor Markup Language (Opml)
   document.  This class contains a hashtable of vectors of elements of type 
   Outline, keyed by the title of each group.
 */
public class Opml implements Storable {
  public String lang;

  /**
   * The map is keyed by group title. titles keeps the parse order, which write, read and the
   * enumeration all depend on. A repeated title appears twice in titles, but only its last vector
   * is kept.
   */
  private Hashtable outlinesByTitle = new Hashtable();
  private Vector titles = new Vector();
  private Hashtable iconUrls = new Hashtable();

  /**
     Uses the provided pull parser to process the opml file.  It searches for
     body tags and outline tags.  For body tags, it extracts the
     content language.  For outline tags, it calls the parseGroup method
     to parse the vector of outline definitions.

     @param parser XML pull parser.
     @see #parseGroup
     @throws IOException if the parser is null.
  */
  public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
    if (null == parser) {
      throw new IOException();
    }
    String name;
    boolean end = false;
    do {
      // These are XmlPullParser START_TAG (2), END_TAG (3) and END_DOCUMENT (1). Other events are
      // ignored.
      switch (parser.next()) {
        case 2:   // start tag
            if ((name = parser.getName()).equals("body")) {
              parseBody(parser);
            } else if (name.equals("outline")) {
              // Top-level outline tags are groups. Their nested item outlines are read by
              // parseGroup.
              parseGroup(parser);
            }
            break;
          case 3:   // end tag
            name = parser.getName();
            break;
          case 1:   // end of document
            end = true;
            break;
        }
    } while (!end);
    name = null;
    end = false;
  }


  private void parseBody(XmlPullParser parser) throws IOException {
    if (null == parser) {
      throw new IOException();
    }
    String attName;
    for (int i = parser.getAttributeCount()-1; 0 <= i; i--) {
      attName = parser.getAttributeName(i);
      if (attName.equals("lang")) lang = parser.getAttributeValue(i);
    }
    attName = null;
  }


  private void parseGroup(XmlPullParser parser) throws IOException, XmlPullParserException {
    if (null == parser) {
      throw new IOException();
    }
    Vector outlines = new Vector();
    String attName;
    String name;
    String title = null;
    String iconUrl = null;
    boolean end = false;
    // Move through the attribute list for this group outline tag
    for (int i = parser.getAttributeCount()-1; 0 <= i; i--) {
      attName = parser.getAttributeName(i);
      if (attName.equals("text"))
        title = parser.getAttributeValue(i);
      else if (attName.equals("icon"))
        iconUrl = parser.getAttributeValue(i);
    }
    // After an item outline is parsed, one more token is skipped to pass its end tag. Any other
    // end tag closes the group, so items are expected to have no child content.
    do {    // expect the next token should be the nested outline tag
      switch (parser.next()) {
        case 2:   // start tag
            if ((name = parser.getName()).equals("outline")) {
              Outline outline = new Outline();
              outline.parse(parser);
              outlines.addElement(outline);
              parser.next();
            }
            break;
          case 3:   // end tag closes the group
            name = parser.getName();
            end = true;
            break;
          case 1:   // end of document
            end = true;
            break;
        }
    } while (!end);
    // A group is recorded even if it has no items. It needs a text attribute, because Hashtable
    // rejects a null key.
    titles.addElement(title);
    if (iconUrl != null)
      iconUrls.put(title, iconUrl);
    outlinesByTitle.put(title, outlines);
  }

  /**
     Returns a list of titles corresponding to the channels.
     @return an array of the strings.
   */
  public String[] getTitles() {
    String[] tmp = new String[titles.size()];
    titles.copyInto(tmp);
    return tmp;
  }

  /**
     Returns the icon corresponding to the title.
     @return the icon URL, or null if the title has none.
   */
  public String getIconUrl(String title) {
    return (String)iconUrls.get(title);
  }

  /**
    Returns a list of Outlines corresponding to the titles.
    @param name of the outline.
    @return an array of the Outlines.
  */
  public Outline[] getOutlines(String name) {
    // Returns null for a null, empty or unknown title. Otherwise it returns a new array copied
    // from the group's vector.
    if ((null == name) || (0 == name.length()) || !outlinesByTitle.containsKey(name)) return null;
    Vector tmp = (Vector)outlinesByTitle.get(name);
    Outline[] oln = new Outline[tmp.size()];
    tmp.copyInto(oln);
    return oln;
  }

  /**
     Reads this class and its members from the provided data input 
     stream.  This is a Storable method requirement.

     @param input the data input stream from which
     this class can read itself.
     @see Storable
  */
  public void read(DataInput input) {
    // The read order must match write: lang, titles, one vector per title in title order, then
    // iconUrls.
    lang = (String)Serializer.read(input);
    titles = (Vector)Serializer.read(input);
    outlinesByTitle = new Hashtable(titles.size());
    int count = titles.size();
    for (int i = 0; i < count; i++) {
      outlinesByTitle.put(titles.elementAt(i), Serializer.read(input));
    }
    iconUrls = (Hashtable)Serializer.read(input);
  }

  /**
     Write this class and its members to the provided data output 
     stream.  This is a Storable method requirement.

     @param output the data output stream to which
     this class is written.
     @see Storable
  */
  public void write(DataOutput output) {
    Serializer.write(output, lang);
    Serializer.write(output, titles);
    int count = titles.size();
    for (int i = 0; i < count; i++) {
      Serializer.write(output, outlinesByTitle.get(titles.elementAt(i)));
    }
    Serializer.write(output, iconUrls);
  }

  /**
     Returns the fully qualified class name of this object.

     @return the type identifier for this class used to distinguish 
     this class from other Storables by the cache manager.
  */
  public String getTypeName() {return "com.zenvilor.micro.opml.Opml";}

  /**
     Returns an enumeration of the outlines, grouped by the titles.

     @return an Enumeration of the outlines.
  */
  public Enumeration enumerateOutlines() {
    // Outlines are enumerated as one flat sequence, group by group in title order.
    Enumeration e = new OutlineEnumeration(this);
    return e;
  }

  // helpers for the OutlineEnumeration class

  static Vector titlesOf(Opml o) {return o.titles;}
  static Hashtable outlinesOf(Opml o) {return o.outlinesByTitle;}
}
