/*
 * Holds a text input's title, description, link and name, and moves them through Serializer;
 * nothing here fills it from XML.
 */
package com.zenvilor.micro.rss;

import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.Storable;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * This is an under-supported RSS data type.
 */
public class RssTextInput implements Storable {
    protected String title;
    protected String link;
    protected String description;
    protected String name;

    /**
     * Reads title, description, link and name in the order write emits them, so the two must
     * change together.
     */
    public void read(DataInput in) {
        title = (String) Serializer.read(in);
        description = (String) Serializer.read(in);
        link = (String) Serializer.read(in);
        name = (String) Serializer.read(in);
    }

    public void write(DataOutput out) {
        Serializer.write(out, title);
        Serializer.write(out, description);
        Serializer.write(out, link);
        Serializer.write(out, name);
    }

    public String getTypeName() {
        return "com.zenvilor.micro.rss.RssTextInput";
    }
}
