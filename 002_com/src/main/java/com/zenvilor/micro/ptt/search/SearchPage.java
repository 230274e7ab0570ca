package com.zenvilor.micro.ptt.search;

import com.a.a.l;
import com.a.a.n;
import com.zenvilor.micro.ptt.widget.BaseScreen;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.Icons;
import com.zenvilor.micro.ptt.widget.Styles;
import com.zenvilor.micro.ptt.widget.Transitions;

public class SearchPage extends BaseScreen {
  private static int searchMode = 1;

  private static SearchPage instance = null;

  private static String titleHint =
      "※搜尋結果所顯示的看板，為看板標題或看板內文之標題含有指定搜尋字詞的結果。";
  private static String contentHint = "※搜尋結果所顯示的看板，為看板內文含有指定搜尋字詞的結果。";

  private BaseScreen parent = null;
  private String keyword = "";
  private l keywordField = null;
  private l contentField = null;
  private n currentPanel = null;

  private CommandButton searchItem = new SearchItem(this, "搜尋");
  private CommandButton editItem = new CommandButton("編輯");
  private CommandButton optionsItem = new OptionsMenu(this, "選項");

  private SearchPage() {
    super("搜尋", Icons.titleSearch);
  }

  public static SearchPage open(BaseScreen _parent) {
    if (instance == null) {
      instance = new SearchPage();
    }
    instance.parent = _parent;
    instance.relayoutCommandBar();
    return instance;
  }

  public static SearchPage getInstance() {
    return instance;
  }

  private void relayoutCommandBar() {
    if (currentPanel != null) {
      b_11(currentPanel);
    }

    String hintText = null;
    if (searchMode == 1) {
      d("搜尋標題");
      hintText = titleHint;
    }
    else if (searchMode == 2) {
      d("搜尋內文");
      hintText = contentHint;
    }
    setCommandBarLabels(searchItem, editItem, optionsItem);

    final com.a.a.d_2 spliter = new com.a.a.d_2();
    spliter.a(new com.a.a.h.a_2(2));
    final com.a.a.j hint = new n("請輸入欲搜尋的字詞:");
    Styles.resetStyle(hint.a_11());
    keywordField = new l();
    keywordField.m(1);
    keywordField.b(Styles.WHITE);
    keywordField.d(keyword);
    keywordField.r();
    contentField = new l(hintText, 10, 10, 0);
    contentField.n(true);
    contentField.b(Styles.BUTTON);
    contentField.a(Styles.BUTTON);
    contentField.l(false);
    contentField.d(false);
    spliter.a_15(hint);
    spliter.a_15(keywordField);
    spliter.a_15(contentField);

    setContent(spliter);
    h(keywordField);
  }

  private void toggleMode() {
    if (searchMode == 2) {
      searchMode = 1;
      contentField.d(titleHint);
      d("搜尋標題");
    }
    else if (searchMode == 1) {
      searchMode = 2;
      contentField.d(contentHint);
      d("搜尋內文");
    }
  }

  protected boolean onUpAction() {
    toggleMode();
    keywordField.r();
    return true;
  }

  protected boolean onDownAction() {
    toggleMode();
    keywordField.r();
    return true;
  }

  protected boolean onRightAction() {
    keywordField.r();
    return true;
  }

  protected boolean onLeftAction() {
    if (parent != null) {
      Transitions.playBackward(parent, instance);
    }
    return true;
  }

  public void refreshContent() {
    a_();
    G();
  }

  l getKeywordField() {
    return keywordField;
  }

  void setKeyword(String _keyword) {
    keyword = _keyword;
  }

  String getKeyword() {
    return keyword;
  }

  int getSearchMode() {
    return searchMode;
  }

  void showInfo2(String title, String content) {
    showWarning(title, content);
  }

  SearchPage getSearchPage() {
    return instance;
  }

  static void setSearchMode(int searchMode) {
    SearchPage.searchMode = searchMode;
  }

  void showError2(String title, String content) {
    showError(title, content);
  }

  l getContentField() {
    return contentField;
  }

  static String getTitleHint() {
    return titleHint;
  }

  static String getContentHint() {
    return contentHint;
  }

  BaseScreen getParent() {
    return parent;
  }

  void setMenus(int style, CommandButton[] buttons) {
    showChoiceDialog(style, buttons);
  }

}
