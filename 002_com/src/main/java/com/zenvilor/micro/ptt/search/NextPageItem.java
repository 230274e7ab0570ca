/*
 * Command that moves the result page forward by one page and runs the query again. It does nothing
 * once the current page has reached the page count.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.widget.CommandButton;

class NextPageItem extends CommandButton {
  final SearchResultPage resultPage;

  NextPageItem(SearchResultPage _resultPage, String label) {
    super(label);
    resultPage = _resultPage;
  }

  public void onAction() {
    if (resultPage.getPage() < resultPage.getPageCount()) {
      resultPage.setPage(resultPage.getPage() + 1);
      resultPage.triggerSearch();

      // Hides this button after it reaches the last page. For example, going from page 2 to page 3
      // of 3 clears the right label.
      resultPage.getCommandBar().setRightLabel( (resultPage.getPage() ==
                                                 resultPage.getPageCount()) ?
                                               null : this);
    }
  }

}
