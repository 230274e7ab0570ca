/*
 * Holds one RSS item. parse reads the item's attributes, then its child elements up to the
 * matching </item>, using HtmlText to strip HTML from the description and turning the
 * description's first image and first link into the enclosure and link. Nested item elements are
 * parsed recursively into a sub-channel that is created on demand. read and write store every
 * field through Serializer in one fixed order.
 */
package com.zenvilor.micro.rss;

import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.Storable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * Value Object for RSS Item.
 */
public class RssItem implements Storable {
    protected String title;
    protected String link;
    protected String category;
    protected String author;
    protected String description;
    protected String type;
    protected String guid;
    protected String iconBig;
    protected String iconSmall;
    /**
     * Set to -1 by the constructor, and only an ACTID element changes it.
     */
    protected int actId;
    /**
     * Created when the first nested item appears, seeded with the parent's title, link,
     * description and category as parsed so far.
     */
    protected RssChannel subChannel;
    protected boolean subRow;
    protected RssEnclosure enclosure;

    // XML Attributes
    boolean linking;
    /**
     * The read flag, like linking, is true only when its attribute is exactly "true".
     */
    boolean read;

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public RssEnclosure getEnclosure() {
        return enclosure;
    }

    public String getIconSmall() {
        return iconSmall;
    }

    public int getActId() {
        return actId;
    }

    public String getIconBig() {
        return iconBig;
    }

    public RssChannel getSubChannel() {
        return subChannel;
    }

    public RssItem() {
        actId = -1;
    }

    // XML Parser
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        int evtType;
        boolean done = false;
        String elementName;

        // Resets the per-item text fields. subChannel and actId keep any earlier values, and
        // subRow is set from its attribute below.
        read = false;
        linking = false;
        enclosure = null;
        category = null;
        title = null;
        guid = null;
        link = null;
        description = null;
        author = null;
        iconSmall = null;
        iconBig = null;

        // Set type attribute
        type = parser.getAttributeValue(null, "type");

        // Check for read and linking attributes.
        String attr = parser.getAttributeValue(null, "read");
        if ("true".equals(attr)) {
            read = true;
        }
        attr = parser.getAttributeValue(null, "linking");
        if ("true".equals(attr)) {
            linking = true;
        }
        attr = parser.getAttributeValue(null, "subRow");
        // subRow defaults to true; only the exact value "false" turns it off.
        if ((attr == null) || ("false".equals(attr) == false)) {
            subRow = true;
        } else {
            subRow = false;
        }

        do {
            // loop until </item> is reached.
            evtType = parser.next();

            switch (evtType) {
            case 1: // end of document
                done = true;
                break;
            case 2: // start tag
                // scan for item data elements
                elementName = parser.getName();
                // RssEnclosure.parse reads only attributes, so the enclosure's end tag falls
                // through to the loop and is ignored as a non-item end tag.
                if ("enclosure".equals(elementName)) {
                    enclosure = new RssEnclosure();
                    enclosure.parse(parser);
                } else if ("item".equals(elementName)) {
                    // Sub items make up a sub channel.
                    if (subChannel == null) {
                        // Fields that appear in the parent after the first nested item are not
                        // copied into the sub-channel.
                        subChannel = new RssChannel();
                        subChannel.category = category;
                        subChannel.description = description;
                        subChannel.link = link;
                        subChannel.title = title;
                    }
                    // now add this item to the channel.
                    RssItem item = new RssItem();
                    // The child parse consumes its own </item>, so the end-tag check below fires
                    // only for this item's closing tag.
                    item.parse(parser);
                    subChannel.items.addElement(item);
                } else if (parser.next() == 4) { // text
                    String text = parser.getText();
                    if ("title".equals(elementName)) {
                        title = text;
                    } else if ("link".equals(elementName)) {
                        link = text;
                    } else if ("description".equals(elementName)) {
                        Vector hrefs = new Vector(2);
                        Vector images = new Vector(2);
                        // Removes tags and collects the first img src and a href. For <img
                        // src="p.png">Hi the description becomes "Hi" and images holds "p.png".
                        description = HtmlText.stripTags(text, images, hrefs);
                        if (images.size() > 0) {
                            // The first image becomes an image/png enclosure with length "0",
                            // replacing any enclosure element parsed earlier.
                            enclosure = new RssEnclosure();
                            enclosure.length = "0";
                            enclosure.type = "image/png";
                            enclosure.url = (String) images.elementAt(0);
                        }
                        // Replaces any link read earlier; a link element that comes after the
                        // description overrides this value again.
                        if (hrefs.size() > 0) {
                            link = (String) hrefs.elementAt(0);
                        }
                    } else if ("category".equals(elementName)) {
                        category = text;
                    } else if ("author".equals(elementName)) {
                        author = text;
                    } else if ("guid".equals(elementName)) {
                        guid = text;
                    } else if ("iconBig".equals(elementName)) {
                        iconBig = text;
                    } else if ("iconSmall".equals(elementName)) {
                        iconSmall = text;
                    } else if ("ACTID".equals(elementName)) {
                        // Integer.parseInt throws NumberFormatException on non-numeric text, and
                        // that exception ends parse.
                        actId = Integer.parseInt(text);
                        System.out.println("actId : " + actId);
                    }
                }
                break;
            case 3: // end tag
                if ("item".equals(parser.getName())) {
                    done = true;
                }
                break;
            }
        } while (!done);

        // Title and description are never null after parse; the other text fields may be.
        if (title == null) {
            title = "";
        }
        if (description == null) {
            description = "";
        }
    }

    /**
     * Reads in write's exact order. The three flags travel as "true"/"false" strings, so any other
     * stored value reads back as false.
     */
    public void read(DataInput in) {
        author = (String) Serializer.read(in);
        category = (String) Serializer.read(in);
        description = (String) Serializer.read(in);
        enclosure = (RssEnclosure) Serializer.read(in);
        guid = (String) Serializer.read(in);
        iconBig = (String) Serializer.read(in);
        iconSmall = (String) Serializer.read(in);
        link = (String) Serializer.read(in);
        read = "true".equals((String) Serializer.read(in));
        linking = "true".equals((String) Serializer.read(in));
        subRow = "true".equals((String) Serializer.read(in));
        title = (String) Serializer.read(in);
        type = (String) Serializer.read(in);
        subChannel = (RssChannel) Serializer.read(in);
        actId = ((Integer) Serializer.read(in)).intValue();
    }

    public void write(DataOutput out) {
        Serializer.write(out, author);
        Serializer.write(out, category);
        Serializer.write(out, description);
        Serializer.write(out, enclosure);
        Serializer.write(out, guid);
        Serializer.write(out, iconBig);
        Serializer.write(out, iconSmall);
        Serializer.write(out, link);
        Serializer.write(out, read ? "true" : "false");
        Serializer.write(out, linking ? "true" : "false");
        Serializer.write(out, subRow ? "true" : "false");
        Serializer.write(out, title);
        Serializer.write(out, type);
        Serializer.write(out, subChannel);
        Serializer.write(out, new Integer(actId));
    }

    public String getTypeName() {
        return "com.zenvilor.micro.rss.RssItem";
    }
}
