/*
 * Runnable that forwards its stored action code and item to the listener's onItemKey, printing
 * rather than propagating any NullPointerException.
 */
package com.zenvilor.micro.ui;

class CallbackRunner implements Runnable {
  private final ItemListener listener;
  private final int index;
  private final ListItem target;

  CallbackRunner(ListItem target, ItemListener listener, int action) {
    this.target = target;
    this.listener = listener;
    this.index = action;
  }
  
  public void run() { 
    try {
      listener.onItemKey(index, target);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }
}
