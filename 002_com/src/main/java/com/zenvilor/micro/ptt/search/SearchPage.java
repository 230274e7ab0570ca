/*
 * Search input screen kept as one shared instance. The open method creates it on first call,
 * records the parent screen and rebuilds its content. That content stacks a prompt, an editable
 * one-row keyword field and a read-only hint panel. The hint text and the title follow the static
 * search mode: 1 for title, 2 for content. Up and Down toggle the mode, Left returns to the
 * parent, and the helper command classes call back through the package-private accessors.
 */
package com.zenvilor.micro.ptt.search;

import com.ui.kit.TextPanel;
import com.ui.kit.UiLabel;
import com.zenvilor.micro.ptt.widget.BaseScreen;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.Icons;
import com.zenvilor.micro.ptt.widget.Styles;
import com.zenvilor.micro.ptt.widget.Transitions;

public class SearchPage extends BaseScreen {
  /**
   * The mode is static, so it survives refreshContent dropping the instance and can be set by the
   * helper commands. Values other than 1 or 2 leave the title and hint unset and are ignored by
   * toggleMode.
   */
  private static int searchMode = 1;

  private static SearchPage instance = null;

  private static String titleHint =
      "※搜尋結果所顯示的看板，為看板標題或看板內文之標題含有指定搜尋字詞的結果。";
  private static String contentHint = "※搜尋結果所顯示的看板，為看板內文含有指定搜尋字詞的結果。";

  private BaseScreen parent = null;
  private String keyword = "";
  private TextPanel keywordField = null;
  private TextPanel contentField = null;
  private UiLabel currentPanel = null;

  private CommandButton searchItem = new SearchItem(this, "搜尋");
  private CommandButton editItem = new CommandButton("編輯");
  private CommandButton optionsItem = new OptionsMenu(this, "選項");

  private SearchPage() {
    super("搜尋", Icons.titleSearch);
  }

  /**
   * Every call, even on an existing instance, rebuilds the content from the stored keyword. A
   * previously typed keyword therefore reappears, but in a new field object.
   */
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

  /**
   * Rebuilds the whole screen: it sets the title and hint by mode, resets the command bar and
   * replaces keywordField and contentField with new components.
   */
  private void relayoutCommandBar() {
    if (currentPanel != null) {
      removeComponent(currentPanel);
    }

    String hintText = null;
    if (searchMode == 1) {
      setTitle("搜尋標題");
      hintText = titleHint;
    }
    else if (searchMode == 2) {
      setTitle("搜尋內文");
      hintText = contentHint;
    }
    setCommandBarLabels(searchItem, editItem, optionsItem);

    final com.ui.kit.AnimatedSprite spliter = new com.ui.kit.AnimatedSprite();
    spliter.setLayout(new com.ui.kit.layout.AxisLayout(2));
    final com.ui.kit.Widget hint = new UiLabel("請輸入欲搜尋的字詞:");
    Styles.resetStyle(hint.getStyle());
    keywordField = new TextPanel();
    keywordField.setRows(1);
    keywordField.setStyle(Styles.WHITE);
    keywordField.setText(keyword);
    keywordField.requestFocus();
    contentField = new TextPanel(hintText, 10, 10, 0);
    contentField.setGrowByContent(true);
    contentField.setStyle(Styles.BUTTON);
    contentField.setSelectedStyle(Styles.BUTTON);
    contentField.setFocusable(false);
    contentField.setEditable(false);
    spliter.addComponent(hint);
    spliter.addComponent(keywordField);
    spliter.addComponent(contentField);

    setContent(spliter);
    setFocused(keywordField);
  }

  /**
   * Flips between modes 1 and 2 and updates only the hint text and title; the keyword field and
   * its text are kept.
   */
  private void toggleMode() {
    if (searchMode == 2) {
      searchMode = 1;
      contentField.setText(titleHint);
      setTitle("搜尋標題");
    }
    else if (searchMode == 1) {
      searchMode = 2;
      contentField.setText(contentHint);
      setTitle("搜尋內文");
    }
  }

  /**
   * Both vertical keys toggle, so either one switches between title and content search. Focus then
   * returns to the keyword field.
   */
  protected boolean onUpAction() {
    toggleMode();
    keywordField.requestFocus();
    return true;
  }

  protected boolean onDownAction() {
    toggleMode();
    keywordField.requestFocus();
    return true;
  }

  protected boolean onRightAction() {
    keywordField.requestFocus();
    return true;
  }

  /**
   * Returns true in every case, consuming the key even when there is no parent.
   */
  protected boolean onLeftAction() {
    if (parent != null) {
      Transitions.playBackward(parent, instance);
    }
    return true;
  }

  /**
   * Clears the screen and drops the singleton, so the next open builds a fresh page without the
   * old keyword or parent. The static search mode is kept.
   */
  public void refreshContent() {
    removeAll();
    removeAllCommands();
    instance = null;
  }

  TextPanel getKeywordField() {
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

  void showWarningDialog(String title, String content) {
    showWarning(title, content);
  }

  /**
   * Returns the static instance rather than this object; it is null after refreshContent.
   */
  SearchPage getSearchPage() {
    return instance;
  }

  static void setSearchMode(int searchMode) {
    SearchPage.searchMode = searchMode;
  }

  void showErrorDialog(String title, String content) {
    showError(title, content);
  }

  TextPanel getContentField() {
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

  /**
   * Shows the given buttons as a choice dialog; OptionsMenu uses this to list its sub-commands.
   */
  void setMenus(int style, CommandButton[] buttons) {
    showChoiceDialog(style, buttons);
  }

}
