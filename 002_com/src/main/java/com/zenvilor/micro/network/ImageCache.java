package com.zenvilor.micro.network;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import com.zenvilor.micro.cache.QueueEvent;
import com.zenvilor.micro.cache.RecordCache;

/**
 * ImageCache in it's simple form takes an Image and attaches it to a
 * user-defined string. To retrieve the Image, the equivalent string is used to
 * locate the Image.
 */
public class ImageCache {

    /**
     * Images held in memory; only putImage adds to it, so a hit in persistentStore is not copied
     * here.
     */
    private Hashtable images = null;
    private RecordCache persistentStore = null;
    /**
     * Maps a URL to a chain of QueueEvents linked by next, one for each waiting listener.
     */
    private Hashtable pendingLoads;

    public ImageCache(String name, long maxSize, long maxAge) {
        persistentStore = new RecordCache(name, maxSize, maxAge);
        this.images = new Hashtable();
        this.pendingLoads = new Hashtable();
    }

    /**
     * Saves the persistent store.
     */
    public void clear() {
        try {
            persistentStore.save();
        } catch (Exception e) {
            // Checked exceptions from save() pass through unchanged without being declared.
            throw rethrow(e);
        }
    }

    /**
     * Get the image object if it exists based upon the <i>key</i>, if it does not
     * exist this method returns null.
     */
    public synchronized Image getImage(String key) {
        Image img = (Image) images.get(key);
        if (img != null) {
            return img;
        }
        // A store failure is printed and treated as a miss, so the caller only sees null.
        try {
            img = (Image) persistentStore.get(key);
        } catch (Exception e) {
            img = null;
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Puts the <i>image</i> into the Hashtable with the <i>key</i> attached to it.
     * If any image exists with the same <i>key</i> then it will be overwritten.
     */
    public synchronized void putImage(String key, Image image) {
        this.images.put(key, image);
    }

    /**
     * Clears the persistent store.
     */
    public void flush() {
        persistentStore.clear();
    }

    /**
     * Returns the total size of the persistent store.
     */
    public int getCacheSize() {
        return persistentStore.getTotalSize();
    }

    public long getMaxCacheSize() {
        return persistentStore.getMaxSize();
    }

    /**
     * Only the first request for a URL enqueues a download; later requests made while it is
     * pending join the chain and are told in request order.
     */
    public void loadImage(String url, ImageLoadListener listener, Object context) {
        synchronized (pendingLoads) {
            if (pendingLoads.containsKey(url)) {
                // Append the listener
                QueueEvent tail = (QueueEvent) pendingLoads.get(url);
                while (tail.next != null) {
                    tail = tail.next;
                }
                tail.next = new QueueEvent(0, url, listener, context);
                return;
            } else {
                pendingLoads.put(url, new QueueEvent(0, url, listener, context));
            }
        }


        if (url == null) {
            throw new NullPointerException();
        }

        // event type 0: image download, reported back to this cache
        QueueEvent event = new QueueEvent(0, url, this, url);
        NetworkQueue.getInstance(null).enqueue(event);
    }

    /**
     * Runs on the queue worker. A decode or store failure replaces error and leaves image null;
     * the entry is removed before listeners run.
     */
    void onBytesLoaded(byte[] bytes, Object userData, Exception error) {
        String url = (String) userData;
        Image image = null;
        if (bytes != null) {
            try {
                image = Image.createImage(bytes, 0, bytes.length);
                persistentStore.putImage(url, image, bytes);
            } catch (Exception e) {
                image = null;
                error = e;
            }
        }
        QueueEvent event;
        synchronized (pendingLoads) {
            event = (QueueEvent) pendingLoads.get(url);
            pendingLoads.remove(url);

            while (event != null) {
                ImageLoadListener listener = (ImageLoadListener) event.listener;
                if (listener != null) {
                    try {
                        listener.onImageLoaded(image, (String) event.data, event.context, error);
                    } catch (Exception ex) {
                        System.out.println("Uncaught exception in ImageCache");
                        ex.printStackTrace();
                    }
                }
                event = event.next;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
