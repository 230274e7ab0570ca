/*
 * Options-menu command that sets the shared search mode to title search (mode 1). It then updates
 * the owning page's hint panel and title to match.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.widget.CommandButton;

class TitleSearchItem extends CommandButton {
  final OptionsMenu menu;

  TitleSearchItem(OptionsMenu _menu, String label) {
    super(label);
    menu = _menu;
  }

  public void onAction() {
    SearchPage.setSearchMode(1);
    menu.getOwner().getContentField().setText(SearchPage.getTitleHint());
    menu.getOwner().setTitle("搜尋標題");
  }

}
