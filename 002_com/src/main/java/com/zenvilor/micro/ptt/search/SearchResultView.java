/*
 * List panel that shows the given vector of result items, drawing each row with a MenuItemCell.
 */
package com.zenvilor.micro.ptt.search;

import com.zenvilor.micro.ptt.widget.ListPanel;
import com.zenvilor.micro.ptt.widget.MenuItemCell;

import java.util.Vector;

public class SearchResultView extends ListPanel {

  public SearchResultView(Vector items) {
    super(items, new MenuItemCell());
  }
}
