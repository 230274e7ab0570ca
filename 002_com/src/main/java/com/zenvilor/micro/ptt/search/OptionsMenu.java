/*
 * Options button on the search page that opens a choice dialog with three sub-commands: title
 * search, content search and back. Each sub-command reaches the page through getOwner.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.widget.CommandButton;

class OptionsMenu extends CommandButton {
  private CommandButton titleItem;
  private CommandButton contentItem;
  private CommandButton backItem;

  final SearchPage owner;

  OptionsMenu(SearchPage _owner, String label) {
    super(label);
    owner = _owner;
    // The sub-commands are built once here and reused on every action.
    titleItem = new TitleSearchItem(this, "搜尋標題");
    contentItem = new ContentSearchItem(this, "搜尋內文");
    backItem = new BackItem(this, "返回");
  }

  public void onAction() {
    CommandButton[] sonsMenus = {
        titleItem, contentItem, backItem};
    // The style value is passed to the page unchanged, and the page forwards it to
    // showChoiceDialog.
    owner.setMenus(3, sonsMenus);
  }

  SearchPage getOwner() {
    return owner;
  }

}
