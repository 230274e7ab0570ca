/*
 * Keeps a cache of keyed objects, bounded by total bytes and by age, on top of one RMS record
 * store. Record 1 holds the header: the key-to-record-id map, the access order, and the age order
 * with timestamps. Every other record is one entry's blob, and its first byte tells get how to
 * decode it. In memory each key maps to a Slot: next is its accessList node, prev is its ageList
 * node, and value stays null until get loads it. put and putImage add entries and then call evict,
 * lookups call expire first, and the header is rewritten only by save.
 */
package com.zenvilor.micro.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordCache {
	
	private Hashtable entries;
	/**
	 * Maps each key to its Integer record id; it is saved as the header, and pruneRecords uses it
	 * to tell live records from orphans.
	 */
	private Hashtable recordIds;
	/**
	 * Keys ordered by recency: get and put place a key at the front, so getLast gives the next
	 * entry to evict.
	 */
	private CircularList accessList;
	/**
	 * Keys ordered by insertion, newest first. Each node's lastAccess is the put time, or the
	 * saved time after load. get never changes it, so getLast is the oldest entry for expire.
	 */
	private CircularList ageList;
	/**
	 * Byte budget checked against totalSize. A negative value disables evict, and only a positive
	 * value turns on the 90% per-object limit in putEntry.
	 */
	private long maxSize;
	protected long maxAge;
	private int totalSize = 0;
	
	private String storeName;
	private int openCount;
	
	/**
	 * Loads the saved header, then deletes records it does not reference. If either step throws,
	 * resetStore empties the in-memory state, and with recordIds empty its prune deletes every
	 * record except the header.
	 */
	public RecordCache(String storeName, long maxSize, long maxAge) {
		this.storeName = storeName;
		this.maxSize = maxSize;
		this.maxAge = maxAge;
		entries = new Hashtable(30);
		recordIds = new Hashtable(30);
		accessList = new CircularList();
		ageList = new CircularList();
		try {
			load();
			pruneRecords();
		} catch (Exception re) {
			re.printStackTrace();
			try {
				resetStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}			
		}
	}
	
	private void resetStore() throws RecordStoreException {
		accessList.clear();
		accessList = new CircularList();
		ageList.clear();
		ageList = new CircularList();
		recordIds.clear();
		entries.clear();
		pruneRecords();
	}
	
	private void pruneRecords() throws RecordStoreException {
		RecordEnumeration re = null;
		RecordStore store = null;
		try {
			store = openStore(storeName, false);
			re = store.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				// Record 1 is the header and is always kept. Hashtable.contains tests values, so
				// for example id 7 survives only if some key maps to Integer(7).
				if (id > 1 && !recordIds.contains(new Integer(id))) {
					store.deleteRecord(id);
				}
			}
		} catch (RecordStoreException e) {
			throw e;
		} finally {
			if (re != null)
				re.destroy();
			if (store != null)
				store.closeRecordStore();
		}
	}
	
	public synchronized long getMaxSize() {
		return maxSize;
	}
	
	public synchronized long getMaxAge() {
		return maxAge;
	}
	
	public synchronized void setMaxAge(long newMaxAge) {
		maxAge = newMaxAge;
		expire();
	}
	
	public synchronized int getTotalSize() {
		return totalSize;
	}
	
	/**
	 * Rewrites record 1 in the layout load reads: recordIds, then the access-list keys, then each
	 * age-list key followed by a Date of its lastAccess. Each list is walked from getFirst along
	 * prev links and stops after getLast. The store is opened without create, so the header record
	 * must already exist, as load ensures.
	 */
	public synchronized void save() throws RecordStoreException {
		RecordStore store = null;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bs);
		long start = System.currentTimeMillis();
		
		log("saving...");
		try {
			/* write the header - the map of keys to record ids*/
			Serializer.write(out, recordIds);
			
			/* write the access list */
			for (CacheNode cur = accessList.getFirst(); cur != null;
					cur = cur == accessList.getLast() ? null : cur.prev) {
				Serializer.write(out, cur.value);
			}
			
			/* write the age list */
			for (CacheNode cur = ageList.getFirst(); cur != null;
					cur = cur == ageList.getLast() ? null : cur.prev) {
				Serializer.write(out, cur.value);
				Serializer.write(out, new Date(cur.lastAccess));
			}
			
			byte[] buffer = bs.toByteArray();
			store = RecordStore.openRecordStore(storeName, false);
			store.setRecord(1, buffer, 0, buffer.length);
			log("saving done after " + (System.currentTimeMillis() - start) + " ms");
		} finally {
			try {
				out.close();
			} catch (Exception ignore) {}
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception ignore) {}
				store = null;
			}
		}
	}
	
	private void load() throws RecordStoreException {
		RecordStore store = null;
		DataInputStream in = null;
		
		try {
			store = openStore(storeName, true);
			// A new store has no records, so the empty record added here gets id 1 and reserves
			// the header slot that save later overwrites.
			if (store.getNumRecords() == 0) {
				/* no header found to load */
				byte[] nullBytes = null;
				store.addRecord(nullBytes, 0, 0);
				recordIds = new Hashtable(30);
				log(" created for first time");
				
			} else {
				log("loading record store map");
				long start = System.currentTimeMillis();
				
				byte[] buffer = store.getRecord(1);
				if (buffer != null) {
					ByteArrayInputStream bs = new ByteArrayInputStream(buffer);
					in = new DataInputStream(bs);
					/* load record ids */
					recordIds = (Hashtable) Serializer.read(in);
					
					log("loading last access list");
					// save wrote one access key per recordIds entry, so the same count drives both
					// loops. Appending keeps the saved order, and the record sizes rebuild
					// totalSize.
					int count = recordIds.size();
					for (int i = 0; i < count; i++) {
						Object obj = Serializer.read(in);
						int size = store.getRecordSize(((Integer)recordIds.get(obj)).intValue());
						log("last acces node" + i + ": " + obj + ", size: " + size);
						totalSize += size;
						// Only the size is known here; the value stays null until get reads the
						// record.
						Slot slot = new Slot(null, size);
						entries.put(obj, slot);
						slot.next = accessList.addLast(obj);
					}
					
					log("loading age list");
					count = recordIds.size();
					for (int i = 0; i < count; i++) {
						Object value = Serializer.read(in);
						long time = ((Date) Serializer.read(in)).getTime();
						log("age node "  + i + ": " + value + ", time stamp: " + time);
						
						Slot entry = (Slot) entries.get(value);
						CacheNode node = ageList.addLast(value);
						node.lastAccess = time;
						entry.prev = node;
					}
				}
				log("loading done after " + (System.currentTimeMillis() - start) + " ms");
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) {}
			}
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception ignore) {}
			}
		}
	}
	
	private RecordStore openStore(String storeName, boolean create)
		throws RecordStoreException {
		openCount++;
		return RecordStore.openRecordStore(storeName, create);				
	}
	
	public synchronized boolean contains(Object key) {
		expire();
		return entries.containsKey(key);
	}
	
	/**
	 * Returns null for unknown or just-expired keys. A hit counts the access and moves the key to
	 * the front of accessList, leaving its ageList place alone. If the value is not in memory, get
	 * reads the record and decodes it by its leading byte: 1 for put data via Serializer, 0 for
	 * image data. Checked exceptions are rethrown unchecked.
	 */
	public synchronized Object get(Object key) {
		try {
			expire();
			Slot entry = (Slot) entries.get(key);
			if (entry == null)
				return null;
			
			entry.count++;
			/* move back to top */
			entry.next.unlink();
			accessList.insertFirst(entry.next);
			
			if (entry.value == null) {
				// not currently loaded; need to load it back in
				DataInputStream in = null;
				ByteArrayInputStream bs = null;
				try {
					byte[] buffer = readRecord(key);
					bs = new ByteArrayInputStream(buffer);
					in = new DataInputStream(bs);				
					int typecode = in.readByte(); 
					Object slotValue = null;
					switch (typecode) {
						case 1:
							slotValue = Serializer.read(in);
							break;
						case 0:
							slotValue = Image.createImage(in);
							break;				
					}
					entry.value = slotValue;
				} finally {
					if (bs != null)
						try { bs.close(); } catch (Exception ignore) {}
				}
			}
			
			log("returning " + entry.value.getClass().getName());
			return entry.value;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Returns the in-memory value, which is null for entries restored from the header that get
	 * never read. Store failures are printed and give null.
	 */
	public synchronized Object remove(Object key) {
		Slot entry = (Slot) entries.get(key);
		if (entry != null) {
			RecordStore store = null;
			try {
				store = openStore(storeName, false);
				return removeEntry(key, store);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (store != null) {
					try {
						store.closeRecordStore();
					} catch (Exception e) {}
				}
			}
		}
		return null;
	}
	
	/**
	 * Unlinks both list nodes and subtracts the weight before touching the store. The recordIds
	 * mapping is dropped only if deleteRecord succeeds, so after a failed delete a later
	 * writeRecord for the same key reuses that id with setRecord.
	 */
	private Object removeEntry(Object key, RecordStore store) {
		log("removing " + key);
		Slot entry = (Slot) entries.get(key);
		if (entry == null)
			return null;
		
		/* remove from entries, unlink from list */
		entries.remove(key);
		entry.next.unlink();
		entry.prev.unlink();
		entry.prev = entry.next = null;
		totalSize -= entry.weight;

		/* remove from record store */
		Integer record = (Integer) recordIds.get(key);
		if (record != null) {
			try {
				store.deleteRecord(record.intValue());
				recordIds.remove(key);
			} catch (Exception re) {
				re.printStackTrace();
			}
		}
		return entry.value;
	}

	public synchronized void clear() {
		RecordStore store = null;
		
		try {
			store = openStore(storeName, false);
			
			// Keys are copied out first because removeEntry removes from entries, which would
			// disturb an enumeration over it.
			Object[] list = new Object[entries.size()];
			int index = 0;
			for (Enumeration e = entries.keys(); e.hasMoreElements(); index++)
				list[index] = e.nextElement();
			
			for (int i = 0; i < list.length; i++) {
				removeEntry(list[i], store);
			}
			entries.clear();
			recordIds.clear();
			accessList.clear();
			accessList = new CircularList();
			ageList.clear();
			ageList = new CircularList();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {}
			}
		}		
	}
	/**
	 * Stores the value as type byte 1 followed by its Serializer encoding. An unsupported type
	 * fails before the cache changes.
	 */
	public synchronized Object put(Object key, Object value) throws IOException {
		Object retval = null;
		ByteArrayOutputStream bs = null;
		try {
			bs = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bs);
			out.writeByte(1);
			Serializer.write(out, value);
			retval = putEntry(key, value, bs.toByteArray());
		} finally {
			if (bs != null) {
				try {
					bs.close();
				} catch (Exception e) {}
			}
		}
		return retval;
	}
	
	/**
	 * Keeps the image in memory and persists the blob behind a 0 byte, so a 500-byte blob becomes
	 * a 501-byte record. get passes those bytes to Image.createImage once the value is no longer
	 * loaded.
	 */
	public synchronized Object putImage(Object key, Image image, byte[] blob) {
		byte[] realBlob = new byte[blob.length + 1];
		realBlob[0] = (byte) 0;
		System.arraycopy(blob, 0, realBlob, 1, blob.length);		
		return putEntry(key, image, realBlob);
	}
	
	/**
	 * Any old entry is removed first and its value is returned. With a positive maxSize, blobs
	 * over 90% of it are refused: for maxSize 1000, a 901-byte blob is not cached and the new
	 * value itself is returned, though the old entry is already gone.
	 */
	private Object putEntry(Object key, Object value, byte[] blob) {
		Object retVal = remove(key);
		if (maxSize > 0 && blob.length > maxSize * 90 / 100) {
			log("object with key " + key + " is to large to fit in cache. Size is "
					+blob.length);			
			return value;
		}
		
		totalSize += blob.length;
		Slot entry = new Slot(value, blob.length);
		entries.put(key, entry);
		
		/* add to access list */
		entry.next = accessList.addFirst(key);
		/* add to front */
		CacheNode ageNode = ageList.addFirst(key);
		ageNode.lastAccess = System.currentTimeMillis();
		entry.prev = ageNode;
		
		// evict runs after the write and takes entries from the tail of accessList, so the new
		// front entry goes only after all older ones.
		writeRecord(key, blob);
		
		evict();
		
		return retVal;
	}
	
	private void writeRecord(Object key, byte[] blob) {
		RecordStore store = null;
		try {
			store = openStore(storeName, false);
			if (recordIds.containsKey(key)) {
				store.setRecord(((Integer) recordIds.get(key)).intValue(), blob, 0, blob.length);
			} else {
				int recordId = store.addRecord(blob, 0, blob.length);
				recordIds.put(key, new Integer(recordId));
			}
		} catch (Exception e) {
			e.printStackTrace();
			/* not stored; drop the in-memory entry so the index matches the store */
			removeEntry(key, store);
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception ignore) {}
			}
		}
	}
	
	private byte[] readRecord(Object key) {
		RecordStore store = null;
		Integer record = (Integer) recordIds.get(key);
		if (record == null) 
			throw new NoSuchElementException();
		int recordId = record.intValue(); 
		try {
			store = openStore(storeName, false);
			return store.getRecord(recordId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception ignore) {}
			}
		}
		return null;
	}
	
	/**
	 * With maxSize 1000, nothing happens until totalSize reaches 970. Then expire runs, and if
	 * more than 900 bytes remain, least recently used entries are removed until at most 900
	 * remain. A maxSize of 0 gives a trigger and goal of 0, so every entry is removed.
	 */
	private void evict() {
		if (maxSize < 0)
			return;
		
		if (totalSize >= maxSize * 97 / 100) { /* we're close to needing eviction */
			expire();
			int goal = (int) (maxSize * 90) / 100;
			if (totalSize > goal) { /* need to reduce size */
				RecordStore store = null;
				try {
					store = openStore(storeName, false);
					
					while (totalSize > goal) {
						CacheNode toRemove = accessList.getLast();
						removeEntry(toRemove.value, store);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (store != null) {
						try {
							store.closeRecordStore();
						} catch (Exception ignore) {}
					}
				}
			}
		}
	}
	
	/* removes entries older than maxAge */
	protected void expire() {
		if (maxAge <= 0)
			return;
		
		CacheNode last = ageList.getLast();
		if (last == null)
			return;
		
		// A maxAge of zero or less returned earlier. Example: maxAge 60000 at time 100000 gives
		// 40000, and entries put before that are removed, oldest first, from the tail of ageList.
		long expiryTime = System.currentTimeMillis() - maxAge;
		if (expiryTime > last.lastAccess) { /* we need to expire */
			RecordStore store = null;
			try {
				store = openStore(storeName, false);
				
				while (expiryTime > last.lastAccess) {
					removeEntry(last.value, store);
					last = ageList.getLast();
					if (last == null)
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (store != null) {
					try {
						store.closeRecordStore();
					} catch (Exception ignore) {
						
					}
				}
			}
		}
	}
	
	private void log(String s) {
	}
	
	/* rethrows checked exceptions without declaring them */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
