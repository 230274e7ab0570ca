/*
 * Holds an enclosure's url, length and type. parse takes them from the attributes of the current
 * start tag, and read and write store them through Serializer in length, type, url order.
 */
package com.zenvilor.micro.rss;

import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.Storable;
import org.xmlpull.v1.XmlPullParser;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * RSS Enclosure.
 */
public class RssEnclosure implements Storable {
    protected String url;
    protected String length;
    protected String type;

    public String getUrl() {
        return url;
    }

    /**
     * Reads attributes only and does not advance the parser. Each missing attribute becomes "", so
     * no field is null after parse.
     */
    public void parse(XmlPullParser parser) {
        length = parser.getAttributeValue("", "length");
        type = parser.getAttributeValue("", "type");
        url = parser.getAttributeValue("", "url");
        if (url == null) {
            url = "";
        }
        if (length == null) {
            length = "";
        }
        if (type == null) {
            type = "";
        }
    }

    public void read(DataInput in) {
        length = (String) Serializer.read(in);
        type = (String) Serializer.read(in);
        url = (String) Serializer.read(in);
    }

    public void write(DataOutput out) {
        Serializer.write(out, length);
        Serializer.write(out, type);
        Serializer.write(out, url);
    }

    public String getTypeName() {
        return "com.zenvilor.micro.rss.RssEnclosure";
    }
}
