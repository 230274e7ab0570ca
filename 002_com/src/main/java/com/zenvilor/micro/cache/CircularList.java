package com.zenvilor.micro.cache;

 /**
    The CircularList implements a doubly linked list with a blind 
    sentinel called head.
 */
public class CircularList {
    /**
     * The first node is sentinel.prev and the last is sentinel.next, so the list runs from first
     * to last along the prev links. When empty, the sentinel links to itself both ways.
     */
    private CacheNode sentinel;


    /**
       Primary constructor for circular list.
     */
  public CircularList() {
    sentinel = new CacheNode(this, "head",null,null); // blind sentinel
    sentinel.prev = sentinel.next = sentinel;          // disregards null pointers
  }

  /**
     Retrieves first cache node in the list.

     @return the first node in the list.
   */
  public CacheNode getFirst() {
    // Reaching the sentinel means the list is empty, which is reported as null.
    CacheNode n = sentinel.prev;
    return n == sentinel ? null : n;
  }

  /**
     Retrieves last cache node in the list.

     @return the last node in the list.
   */
  public CacheNode getLast() {
    CacheNode n = sentinel.next;
    return n == sentinel ? null : n;
  }

  /**
     Schedules a pre-allocated cachenode for entry into the list.

     @param n the cachenode that should be placed in the list.
     @return the cachenode newly added to the list.
   */
  public CacheNode insertFirst(CacheNode n) {
    // Both links on n must be set before the neighbours are pointed back at it, because the last
    // two lines reach the neighbours through n.
    n.prev = sentinel.prev;
    n.next = sentinel;
    n.next.prev = n;
    n.prev.next = n;

    return n;
  }

  /**
     Adds a new node for the given object at the front of the list.

     @param o the object to add to the list of cachenodes.
     @return the cachenode entry added to the list.
   */
  public CacheNode addFirst(Object o) {
    // This mirrors insertFirst with a newly created node, and the two updates below complete the
    // splice.
    CacheNode n = new CacheNode(this, o, sentinel.prev, sentinel);
    n.next.prev = n;
    n.prev.next = n;
    return n;
  }

  /**
     Adds a new node for the given object at the end of the list.

     @param o the object to add to the list of cachenodes.
     @return the cachenode entry added to the list.
   */
  public CacheNode addLast(Object o) {
    CacheNode n = new CacheNode(this, o, sentinel, sentinel.next);
    n.next.prev = n;
    n.prev.next = n;
    return n;
  }

  /**
     Removes all cachenode entries from the list.
   */
  public void clear() {
    // The final reset leaves the sentinel self-linked whatever unlink does to the neighbours.
    CacheNode d = getLast();
    while (d != null) {
      d.unlink();
      d = getLast();
    }
    sentinel.prev = sentinel.next = sentinel;
  }

    /**
     Returns the contents of the nodes in the list, starting with the
     first node and following the prev links.

     @return the list contents as a String.
     @see CacheNode#toString
   */
  public String toString() {
    // Each entry is followed by ", ", including the last one. An empty list gives "".
    CacheNode cur = sentinel.prev;
    StringBuffer buf = new StringBuffer();
    while (cur != sentinel) {
      buf.append(cur.toString()).append(", ");
      cur = cur.prev;
    }
    return buf.toString();
  }

}
