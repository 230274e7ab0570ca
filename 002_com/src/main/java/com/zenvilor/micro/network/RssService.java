/*
 * Fetches RSS channels through a remote endpoint, parses the returned XML into RssChannel objects
 * and caches them by URL, and keeps track of which items have been read in a second record cache.
 * Calls run directly through fetchChannel or are queued and dispatched by invoke, which only
 * handles getChannel. Most operations set the inherited dirty flag. read and write store the base
 * fields plus the channel cache limits, and write also saves both caches.
 */
package com.zenvilor.micro.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

import org.kxml2.io.KXmlParser;

import com.util.codec.UrlEncoder;
import com.zenvilor.micro.cache.RecordCache;
import com.zenvilor.micro.cache.Storable;
import com.zenvilor.micro.cache.StringCursorReader;
import com.zenvilor.micro.rss.RssChannel;
import com.zenvilor.micro.rss.RssItem;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssService extends BaseService implements Storable {

    private RecordCache cache;
    private RecordCache readCache;

    public RssService() {
        super("");
    }

    /**
     * The read-state cache gets a fixed size of 5000 and an age of -1, both here and in read.
     */
    public RssService(String remoteServiceName, long maxSize, long maxAge) {
        super(remoteServiceName);
        cache = new RecordCache("rssCache", maxSize, maxAge);
        readCache = new RecordCache("rssReadCache", 5000, -1);
        this.dirty = true;
    }

    public void setCacheDuration(long duration) {
        cache.setMaxAge(duration);
        this.dirty = true;
    }

    public synchronized void markRead(RssItem item, boolean read) {
        String key = readKey(item);
        if (read) {
            try {
                // isRead only checks whether the key is present; the stored Boolean value is not
                // looked at.
                readCache.put(key, new Boolean(true));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            readCache.remove(key);
        }
        this.dirty = true;
    }

    public synchronized boolean isRead(RssItem item) {
        String key = readKey(item);
        this.dirty = true;
        return readCache.contains(key);
    }

    private String readKey(RssItem item) {
        String key = item.getGuid();
        // Items without a guid are keyed by their URL-encoded title followed by link, so two such
        // items with the same title and link share one read state.
        if (key == null) {
            UrlEncoder encoder = new UrlEncoder(item.getTitle() + item.getLink());
            key = encoder.getResult();
        }
        return key;
    }

    public String callRemote(String service, String dev, String url, boolean forceUpdate,
            String userName, String password) {
        // Arguments go in this fixed order to the remote RSS.getChannel method, and the reply is
        // cast to the XML string.
        return (String) this.serviceUrl.invoke("RSS.getChannel", new Object[]{
            service,
            dev,
            url,
            new Boolean(forceUpdate),
            userName,
            password
        });
    }

    public synchronized RssChannel fetchChannel(String url, boolean forceUpdate)
            throws IOException, XmlPullParserException {
        // The account and token from the config fill the user name and password slots of the
        // remote call.
        String xml =
                callRemote(this.config.getSession(), this.config.getDeviceId(),
                url, forceUpdate, this.config.getAccount(),
                this.config.getToken());

        XmlPullParser xlr = new KXmlParser();
        xlr.setInput(new StringCursorReader(xml));
        // expect the start of the document
        xlr.require(0, null, null);
        xlr.next();
        RssChannel channel = new RssChannel();
        channel.parse(xlr);
        // A parsed channel replaces any cached entry for the same URL.
        cache.put(url, channel);
        this.dirty = true;
        return channel;
    }

    public void fetchChannelAsync(String url, boolean forceUpdate,
            Callback callback, Object context) {
        // The cached entry is dropped first, so cachedChannel returns null until the queued fetch,
        // run through invoke, stores the new channel.
        cache.remove(url);
        invokeAsync("getChannel", new Object[]{url, forceUpdate ? new Boolean(true) : new Boolean(false)},
                callback, context);
    }

    public RssChannel cachedChannel(String url) {
        this.dirty = true;
        RssChannel c = null;
        try {
            c = (RssChannel) cache.get(url);
            if (c != null) {
                // Expired entries are removed when read, so a later call gets a plain miss.
                if (c.isExpired()) {
                    cache.remove(url);
                    c = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            c = null;
        }
        return c;
    }

    public void clearCaches() {
        this.dirty = true;
        cache.clear();
        readCache.clear();
    }

    public long getCacheSize() {
        this.dirty = true;
        return cache.getTotalSize();
    }

    public long getMaxCacheSize() {
        return cache.getMaxSize();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // Storable
    // //////////////////////////////////////////////////////////////////////////////
    public void read(DataInput dis) throws IOException {
        super.read(dis);
        // Reads in the same order write stores: base fields, then max size, then max age; the
        // caches are rebuilt from these limits.
        long maxSize = dis.readLong();
        long maxAge = dis.readLong();
        cache = new RecordCache("rssCache", maxSize, maxAge);
        readCache = new RecordCache("rssReadCache", 5000, -1);
    }

    public void write(DataOutput dos) {
        try {
            super.write(dos);
            dos.writeLong(cache.getMaxSize());
            dos.writeLong(cache.getMaxAge());
            // Save failures are printed and skipped so the other cache still gets saved; anything
            // thrown outside these catches is rethrown unchecked.
            try {
                cache.save();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            try {
                readCache.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getTypeName() {
        return "com.zenvilor.micro.xlive.RssService";
    }

    public Object invoke(String methodName, Object[] args) throws IOException, XmlPullParserException {
        // Queued calls pass the URL and a Boolean force flag; any other method name throws
        // IllegalArgumentException.
        if ("getChannel".equals(methodName)) {
            return fetchChannel((String) args[0], ((Boolean) args[1]).booleanValue());
        } else {
            throw new IllegalArgumentException(methodName + " is unknown");
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
