/*
 * Options-menu command that sets the shared search mode to content search (mode 2). It then
 * updates the owning page's hint panel and title to match.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.widget.CommandButton;

class ContentSearchItem extends CommandButton {
  final OptionsMenu menu;

  ContentSearchItem(OptionsMenu _menu, String label) {
    super(label);
    menu = _menu;
  }

  public void onAction() {
    SearchPage.setSearchMode(2);
    menu.getOwner().getContentField().setText(SearchPage.getContentHint());
    menu.getOwner().setTitle("搜尋內文");
  }

}
