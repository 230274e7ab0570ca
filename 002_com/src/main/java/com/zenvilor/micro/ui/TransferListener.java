/*
 * Callbacks for item attach, detach, action and update, display changes, and closing.
 */
package com.zenvilor.micro.ui;

import javax.microedition.lcdui.Displayable;

public interface TransferListener {

  void onAttach(ListItem ui);
  
  void onDetach(ListItem ui);
  
  void onAction(ListItem ui, int action);
  
  void onUpdate(ListItem ui);
  
  void onDisplayChanged(Displayable displayable);
  
  void onClose();
}
