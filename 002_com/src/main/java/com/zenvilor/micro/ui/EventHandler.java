/*
 * Callback receiving an item and an action code, returning a boolean.
 */
package com.zenvilor.micro.ui;

public interface EventHandler {
  
  boolean handle(ListItem behavior, int action);
}
