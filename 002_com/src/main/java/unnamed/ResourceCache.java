/*
 * Key-value cache over a PersistentStore that subclasses extend by mapping integer indexes to
 * string keys through keyFor; the index methods translate and delegate to the key methods, which
 * call the store. The store field stays null until openStore runs, so that call must come first.
 * Static helpers load an image resource and delete a fixed set of record stores, and checked
 * failures leave unchecked through sneakyThrow.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public abstract class ResourceCache
{
	protected PersistentStore store;

	/**
	 * On an IOException the store is deleted and opened again once; if that retry fails, or
	 * anything else is thrown, the throwable propagates unchecked.
	 */
	protected void                   openStore(String storeId)
	{
		try
		{
			try
			{
				this.store = new PersistentStore(storeId);
			}
			catch (final IOException er)
			{
				PersistentStore.deleteStore(storeId);
				this.store = new PersistentStore(storeId);
			}
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Yields null instead of an exception when the image cannot be created, so callers must check
	 * the result.
	 */
	public static Image              loadImage(String filename)
	{
		try
		{
			return Image.createImage(filename);
		}
		catch (final IOException ex)
		{
			return null;
		}
	}

	public void                      close()
	{
		this.store.close();
	}

	/**
	 * Removes only stores whose names equal the fixed names below or AppConfig.recordStoreName;
	 * all others are kept.
	 */
	public static void deleteAllStores() {
        try {
            String allRecordStores[] = RecordStore.listRecordStores();
            // listRecordStores gives null when no record stores exist, so there is nothing to
            // delete.
            if (allRecordStores == null)
                return;
            for (int i = 0; i < allRecordStores.length; i++) {
                try {
                    if ("VponMidlet".equals(allRecordStores[i])
                            || AppConfig.recordStoreName
                                    .equals(allRecordStores[i])
                            || "886002001000000000000000"
                                    .equals(allRecordStores[i])
                            || "886002002000000000000000"
                                    .equals(allRecordStores[i])
                            || "886002003000000000000000"
                                    .equals(allRecordStores[i])
                            || "886003001000000000000000"
                                    .equals(allRecordStores[i])
                            || "886003002000000000000000"
                                    .equals(allRecordStores[i])
                            || "886003003000000000000000"
                                    .equals(allRecordStores[i])
                            || "886003004000000000000000"
                                    .equals(allRecordStores[i])
                            || "886003005000000000000000"
                                    .equals(allRecordStores[i]))
                        RecordStore.deleteRecordStore(allRecordStores[i]);
                } catch (RecordStoreNotFoundException _ex) {
                } catch (RecordStoreException ex) {
                    // A store that vanished is skipped, but any other store error stops the loop
                    // and is rethrown unchecked as an IOException.
                    throw new IOException(ex.getMessage());
                }
            }

        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

	protected abstract String        keyFor(int index);

	protected void                   writeByIndex(Object value, int index)
	{
		this.writeValue(value, this.keyFor(index));
	}

	protected Object                 readByIndex(int index)
	{
		return this.readValue(this.keyFor(index));
	}

	protected boolean                containsIndex(int index)
	{
		return this.containsKey(this.keyFor(index));
	}

	protected void                   removeByIndex(int index)
	{
		this.removeKey(this.keyFor(index));
	}

	/**
	 * When the key already exists the three-argument write is used, otherwise the two-argument
	 * one, so the choice rests on containsKey at call time.
	 */
	protected void                   writeValue(Object value, String key)
	{
		if (this.containsKey(key))
		{
			this.store.write(value, key, key);
		}
		else
		{
			this.store.write(value, key);
		}
	}

	protected Object                 readValue(String key)
	{
		// Absent keys give null without calling store.read.
		if (!this.containsKey(key))
			return null;
		return this.store.read(key);
	}

	protected void                   removeKey(String key)
	{
		this.store.delete(key);
	}

	protected boolean                containsKey(String key)
	{
		return this.store.exists(key);
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
