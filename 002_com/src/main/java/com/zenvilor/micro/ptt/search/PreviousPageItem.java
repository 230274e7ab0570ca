/*
 * Command that moves the result page back by one page and fetches that page again. It does nothing
 * on page 1.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.widget.CommandButton;

class PreviousPageItem extends CommandButton {
  final SearchResultPage resultPage;

  PreviousPageItem(SearchResultPage _resultPage, String label) {
    super(label);
    resultPage = _resultPage;
  }

  public void onAction() {
    if (resultPage.getPage() > 1) {
      resultPage.setPage(resultPage.getPage() - 1);
      resultPage.triggerSearch();

      // Hides this button on arrival at page 1. For example, going from page 2 to page 1 clears
      // the left label.
      resultPage.getCommandBar().setLeftLabel(resultPage.getPage() == 1 ? null :
                                              this);
    }
  }

}
