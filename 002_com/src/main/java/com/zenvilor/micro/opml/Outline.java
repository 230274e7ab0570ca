package com.zenvilor.micro.opml;

import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.Storable;
import org.xmlpull.v1.XmlPullParser;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
   The Outline class represents an RSS Outline.

   @see Opml
 */
public class Outline implements Storable {
  public String outlineId;
  public String type;
  public String text;
  public String xmlUrl;
  public boolean expanded;

  /**
     Default constructor
   */
  public Outline() {
  }

  /**
     Parses the provided XML document and loads these value-type
     members with the contents.  An XML source "<outline id='' text='' xmlUrl=''>"
     is expected

     @param parser XML pull parser.
   */
  public void parse(XmlPullParser parser) throws IOException {
    if (null == parser) {
      throw new IOException();
    }
    String attName;
    String attValue;
    // Unknown attributes are ignored. Absent ones leave the field as it was, which is null on a
    // new Outline.
    for (int i = parser.getAttributeCount()-1; 0 <= i; i--) {
      attName  = parser.getAttributeName(i);
      attValue = parser.getAttributeValue(i);
      // The parser is not advanced here, so the caller moves past the tag.
      if (attName.equals("id"))          outlineId = attValue;
      else if (attName.equals("type"))   type = attValue;
      else if (attName.equals("text"))   text = attValue;
      else if (attName.equals("xmlUrl")) xmlUrl = attValue;
    }
    attName  = null;
    attValue = null;
  }


  /**
     Reads this class and its members from the provided data input 
     stream.  This is a Storable method requirement.

     @param input the data input stream from which
                  this class can read itself.
     @see Storable
   */
   public void read(DataInput input) {
    outlineId     = (String)Serializer.read(input);
    // type is always restored as "rss", whatever was parsed. expanded is neither written nor read.
    type          = "rss";                          // the type is not stored
    text          = (String)Serializer.read(input);
    xmlUrl        = (String)Serializer.read(input);
  }

  /**
     Write out this object to the data output stream
     provided.  This method is used to serialize this object to the
     data stream.

     @param output the data output stream to which
                   this class should serialize itself.
     @see Storable
   */
   public void write(DataOutput output) {
    // The field order must match read: outlineId, text, xmlUrl.
    Serializer.write(output,outlineId);
    Serializer.write(output,text);
    Serializer.write(output,xmlUrl);
  }

  /**
     Returns the fully qualified class name of this object.

     @return the type identifier for this class used to distinguish 
             this class from other Storables by the cache manager.
  */
  public String getTypeName() {return "com.zenvilor.micro.opml.Outline";}
}
