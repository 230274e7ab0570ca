/*
 * Holds one RSS channel. parse fills it from an XmlPullParser positioned on the rss start tag: it
 * reads channel-level text elements itself and hands each item element to RssItem.parse. read and
 * write move the same fields to and from a DataInput/DataOutput through Serializer, and read must
 * see them in exactly the order write produced them. The updated time and the ttl text together
 * decide whether the channel is expired.
 */
package com.zenvilor.micro.rss;

import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.Storable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Value Object for RSS Channel.
 */
public class RssChannel implements Storable {
    protected String title;
    protected String description;
    protected String language;
    protected String ttl;
    protected String link;
    protected String category;
    /**
     * RssItem objects in document order; parse clears the Vector before refilling it, and read
     * replaces it with the deserialized Vector.
     */
    protected Vector items = new Vector();
    protected Date updated = new Date();
    boolean highlightNew = true;

    private boolean expired = false;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns -1 when ttl is absent or is not a decimal integer, so callers never handle a parse
     * error.
     */
    public int getTtl() {
        if (ttl == null) {
            return -1;
        }
        try {
            return Integer.parseInt(ttl);
        } catch (NumberFormatException notExpected) {
            return -1;
        }
    }

    /**
     * @return The flag to tell whether or not the channel wants the new item highlighted in the display.
     */
    public boolean isHighlightNew() {
        return highlightNew;
    }

    /**
     * The items returned as an array.
     * @return Array of items.
     */
    public synchronized RssItem[] getItems() {
        RssItem[] retVal = new RssItem[items.size()];
        items.copyInto(retVal);
        return retVal;
    }

    /**
     * Get the specified item from the list.
     * @param which Index of the item.
     * @return The item at that index.
     */
    public synchronized RssItem getItem(int which) {
        return (RssItem) items.elementAt(which);
    }

    /**
     * ttl counts minutes. With ttl "30" the limit is 30*60*1000 = 1,800,000 ms, so the channel
     * expires once more than that has passed since updated. A missing, zero, negative or
     * non-numeric ttl never expires.
     */
    public boolean isExpired() {
        if (ttl == null) {
            return false;
        }
        long delay = System.currentTimeMillis() - updated.getTime();
        if ((getTtl() > 0) && (getTtl() * 60 * 1000 < delay)) {
            return true;
        } else {
            return false;
        }
    }


    // XML Parser
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The current event must already be the rss start tag (2 is START_TAG), or require throws
        // XmlPullParserException, so the caller positions the parser first.
        int evtType;

        // expect the rss start tag
        parser.require(2, null, "rss");

        boolean done = false;
        String elementName = null;
        // Cleared so that elements missing from this document come out null instead of keeping
        // values from an earlier parse.
        items.removeAllElements();
        title = null;
        link = null;
        description = null;
        category = null;
        language = null;
        ttl = null;
        // The updated attribute holds epoch milliseconds, and a non-numeric value makes
        // Long.parseLong throw out of parse. When the attribute is absent or empty, the current
        // time is used.
        String timestampArg = parser.getAttributeValue("", "updated");
        if ((timestampArg != null) && (timestampArg.length() > 0)) {
            updated.setTime(Long.parseLong(timestampArg));
        } else {
            updated.setTime(System.currentTimeMillis());
        }
        // Only the exact string "false" turns highlighting off; any other value, or no attribute,
        // keeps it on.
        String highlightFlag = parser.getAttributeValue(null, "highlightNew");
        if ("false".equals(highlightFlag)) {
            highlightNew = false;
        } else {
            highlightNew = true;
        }
        // Event codes: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT. The loop stops at
        // </channel> or at the end of input, whichever comes first.
        do {
            // loop until </channel> is reached.
            evtType = parser.next();

            switch (evtType) {
            case 1: // end of document
                done = true;
                break;
            case 2: // start tag
                // scan for channel data elements which
                // are not contained in items
                elementName = parser.getName();
                // RssItem.parse consumes events through the item's own </item>, so title or link
                // tags inside an item never reach the branches below.
                if ("item".equals(elementName)) {
                    RssItem item = new RssItem();
                    item.parse(parser);
                    items.addElement(item);
                } else if (parser.next() == 4) { // text
                    String text = parser.getText();
                    if ("title".equals(elementName)) {
                        title = text;
                    } else if ("link".equals(elementName)) {
                        link = text;
                    } else if ("description".equals(elementName)) {
                        description = text;
                    } else if ("category".equals(elementName)) {
                        category = text;
                    } else if ("language".equals(elementName)) {
                        language = text;
                    } else if ("ttl".equals(elementName)) {
                        ttl = text;
                    }
                }
                break;
            case 3: // end tag
                elementName = parser.getName();
                if ("channel".equals(elementName)) {
                    done = true;
                }
                break;
            }
        } while (!done);

        // Title and link are never null after parse, but description, category, language and ttl
        // may be.
        if (title == null) {
            title = "";
        }
        if (link == null) {
            link = "";
        }
    }

    /**
     * Must mirror write's field order exactly; changing one without the other makes stored
     * channels read back into the wrong fields.
     */
    public void read(DataInput in) {
        category = (String) Serializer.read(in);
        description = (String) Serializer.read(in);
        items = (Vector) Serializer.read(in);
        language = (String) Serializer.read(in);
        updated = (Date) Serializer.read(in);
        link = (String) Serializer.read(in);
        title = (String) Serializer.read(in);
        ttl = (String) Serializer.read(in);
        highlightNew = ((Boolean) Serializer.read(in)).booleanValue();
    }

    public void write(DataOutput out) {
        Serializer.write(out, category);
        Serializer.write(out, description);
        Serializer.write(out, items);
        Serializer.write(out, language);
        Serializer.write(out, updated);
        Serializer.write(out, link);
        Serializer.write(out, title);
        Serializer.write(out, ttl);
        Serializer.write(out, new Boolean(highlightNew));
    }

    public String getTypeName() {
        return "com.zenvilor.micro.rss.RssChannel";
    }
}
