/*
 * Shows search results one page at a time on a single shared screen. SearchItem opens it and
 * passes the first response to startSearch, which fixes the keyword, search type and page 1. The
 * paging commands change the page and call triggerSearch to fetch again. Each response updates the
 * totals, the command bar, the folder list and the title. Right, or the open command, opens the
 * selected entry as a board screen.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.HttpQuery;
import com.zenvilor.micro.ptt.PttResponse;
import com.zenvilor.micro.ptt.board.BoardScreen;
import com.zenvilor.micro.ptt.index.Board;
import com.zenvilor.micro.ptt.widget.BaseScreen;
import com.zenvilor.micro.ptt.widget.CommandBar;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.ConfirmDialog;
import com.zenvilor.micro.ptt.widget.Icons;
import com.zenvilor.micro.ptt.widget.Transitions;

import java.util.Vector;

public class SearchResultPage extends BaseScreen {
  private static SearchResultPage instance = null;

  private BaseScreen parent = null;

  private int resultCount = 0;
  private int pageCount = 0;
  private int page = 0;
  private int searchType = 0;
  private String keyword = null;

  private SearchResultView resultView = null;
  private CommandButton prevItem = new PreviousPageItem(this, "上一頁");
  private CommandButton nextItem = new NextPageItem(this, "下一頁");
  private BoardScreen contentView = null;
  private CommandButton openItem = new OpenContentItem(this, "開啟");

  private SearchResultPage() {
    super("搜尋結果", Icons.titleSearch);
  }

  public static SearchResultPage open(BaseScreen _parent) {
    if (instance == null) {
      instance = new SearchResultPage();
    }
    instance.parent = _parent;
    return instance;
  }

  public static SearchResultPage getInstance() {
    return instance;
  }

  /**
   * Shows the parent before sliding left to it; the key is consumed even when there is no parent.
   */
  protected boolean onLeftAction() {
    if (parent != null) {
      parent.show();
      Transitions.slideLeft(parent, instance);
    }
    return true;
  }

  protected boolean onRightAction() {
    relayoutCommandBar();
    return true;
  }

  /**
   * Casts the selected item to Board, so every listed folder must be a Board. It does nothing
   * until a non-empty result has created resultView.
   */
  private void relayoutCommandBar() {
    if (resultView != null) {
      Board board = (Board) resultView.getSelectedItem();
      contentView = BoardScreen.open(instance, board);
      Transitions.slideRight(contentView, instance);
    }
  }

  /**
   * Reuses the stored keyword, type and page, so callers set the page before triggering.
   */
  private void doSearch() {
    try {
      PttResponse resp = HttpQuery.querySearch(searchType, keyword, page);
      if (resp.isSuccess()) {
        showResults(resp);

      } else {
        ConfirmDialog.showFor("搜尋失敗", "請稍後再試",
                              3, 5000);
        if (parent != null) {
          parent.show();
        }
      }
    } catch (Exception e) {
      showError("搜尋失敗", "請稍後再試");
    }
  }

  // 顯示結果
  private void showResults(PttResponse resp) {
    // Totals are updated even when the folder list is empty; in that case the list and command bar
    // keep their previous state.
    resultCount = resp.getTotal();
    pageCount = resp.getTotalPage();
    Vector folders = resp.getFolders();
    if ( (folders != null) && (folders.size() > 0)) {
      CommandBar cmdbar = getCommandBar();
      cmdbar.setCenterLabel(openItem);
      // The previous button is hidden on page 1 and the next button on the last page. For page 1
      // of 1, only the open command shows.
      cmdbar.setLeftLabel(page == 1 ? null : prevItem);
      cmdbar.setRightLabel( (page == pageCount) ? null : nextItem);
      // The list view is created once and later refilled in place.
      if (resultView == null) {
        resultView = new SearchResultView(folders);
        resultView.getStyle().setBorder(null);
        setContent(resultView);
      } else {
        resultView.setItems(folders, 0);
      }
    }
    updatePageInfo();
  }

  // 開始搜尋
  public void startSearch(PttResponse resp, String _keyword, int _searchType) {
    keyword = _keyword;
    searchType = _searchType;
    // A new search always starts at page 1, because the response passed in is the first page.
    page = 1;
    showResults(resp);
  }

  /**
   * Builds a title such as 結果:25筆  頁:[2/3] for 25 results on page 2 of 3.
   */
  private void updatePageInfo() {
    setTitle(new StringBuffer("結果:").append(resultCount).append("筆").
                  append("  頁:[").append(page).append("/").append(pageCount).
                  append("]").
                  toString());
  }

  /**
   * Drops the singleton, so the next open creates a page with no results or keyword.
   */
  public void refreshContent() {
    removeAll();
    removeAllCommands();
    instance = null;
  }

  int getPage() {
    return page;
  }

  void setPage(int page) {
    this.page = page;
  }

  void triggerSearch() {
    doSearch();
  }

  int getPageCount() {
    return pageCount;
  }

  void triggerContent() {
    relayoutCommandBar();
  }

}
