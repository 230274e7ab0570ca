/*
 * Supplies an object for a given list host, kind and item number.
 */
package com.zenvilor.micro.ui;

public interface ResultCallback {

  Object getItemData(ItemList host, int kind, int itemNum);
}
