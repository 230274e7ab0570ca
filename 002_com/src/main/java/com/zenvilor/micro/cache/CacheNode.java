package com.zenvilor.micro.cache;

/**
 * Used as a holder for nodes in a list, can be unlinked 
 */
public class CacheNode {
	public Object value;
	public CacheNode prev, next;
	
	// optional, may be used for an age list 
	public long lastAccess;
	
	private final CircularList owner;
	
	public CacheNode(CircularList owner, Object value, CacheNode prev, CacheNode next) {
		this.owner = owner;
		this.value = value;
		this.prev = prev;
		this.next = next;
	}
	
	/**
	 * Joins the two neighbours to each other; prev and next must be non-null, and this node keeps
	 * its own links.
	 */
	public void unlink() {
		next.prev = prev;
		prev.next = next;
	}
}
