/*
 * Search command that reads and trims the keyword, then queries the first page of results in the
 * current mode. A non-empty result is handed to the result page singleton, which the user then
 * slides to. An empty keyword, zero results, an unsuccessful response or a thrown exception each
 * ends with a dialog and no transition.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.HttpQuery;
import com.zenvilor.micro.ptt.PttResponse;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.ConfirmDialog;
import com.zenvilor.micro.ptt.widget.Transitions;

class SearchItem extends CommandButton {
  final SearchPage searchPage;

  SearchItem(SearchPage _searchPage, String label) {
    super(label);
    searchPage = _searchPage;
  }

  public void onAction() {
    // The keyword is stored before it is checked, so whitespace-only input leaves an empty keyword
    // on the page.
    searchPage.setKeyword(searchPage.getKeywordField().getText().trim());
    if (searchPage.getKeyword().length() == 0) {
      ConfirmDialog.showFor("提醒", "未輸入查尋字詞", 1, 5000);
      return;
    }
    try {
      // Only page 1 is fetched here; later pages are fetched by SearchResultPage when the user
      // changes page.
      final PttResponse resp = HttpQuery.querySearch(searchPage.getSearchMode(), searchPage.getKeyword(), 1);
      if (resp.isSuccess()) {
        if (resp.getTotal() == 0) {
          searchPage.showWarningDialog("搜尋無結果", "此次搜尋無相關結果，請修改搜尋字詞後再試。");
          return;
        }
        // The search page becomes the result page's parent, so Left on the results returns here.
        final SearchResultPage resultPage = SearchResultPage.open(searchPage.
            getSearchPage());
        resultPage.startSearch(resp, searchPage.getKeyword(), searchPage.
                               getSearchMode());
        Transitions.slideRight(resultPage, searchPage.getSearchPage());
      }
      else {
        searchPage.showErrorDialog("搜尋無結果", "請稍後再試");
      }
    }
    catch (final Exception e) {
      searchPage.showErrorDialog("搜尋失敗", "請稍後再試");
    }
  }

}
