/*
 * Menu command that slides back from the search page to that page's parent screen. Nothing happens
 * while no parent has been recorded.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.Transitions;

class BackItem extends CommandButton {
  final OptionsMenu menu;

  BackItem(OptionsMenu _menu, String label) {
    super(label);
    menu = _menu;
  }

  public void onAction() {
    // The target comes from the owner page, not from the menu itself.
    if (this.menu.getOwner().getParent() != null)
      Transitions.playBackward(menu.getOwner().getParent(), menu.getOwner().
                               getSearchPage());
  }

}
