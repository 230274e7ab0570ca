/*
 * Command that opens the entry selected in the result list by delegating to the result page's
 * triggerContent.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.widget.CommandButton;

class OpenContentItem extends CommandButton {
  final SearchResultPage resultPage;

  OpenContentItem(SearchResultPage _resultPage, String label) {
    super(label);
    resultPage = _resultPage;
  }

  public void onAction() {
     resultPage.triggerContent();
  }

}
