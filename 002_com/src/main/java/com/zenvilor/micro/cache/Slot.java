package com.zenvilor.micro.cache;

/** 
    The slot class provides statistics for the items in the store.  It
    maintains a reference to the CacheNodes that refer to objects of weight
    as well as a count of the CacheNodes.
*/ 
class Slot {
  /**
   * A new slot starts with index -1 and count 0. All fields are public and changed directly.
   */
  public int weight;
  public int count = 0;
  public int index = -1;
  public Object value;
  public CacheNode next;
  public CacheNode prev;

  public Slot(Object val, int wgt) {
    value = val;
    weight = wgt;
  }
}
