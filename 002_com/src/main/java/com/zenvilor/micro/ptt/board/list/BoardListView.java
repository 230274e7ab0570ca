/*
 * A list panel that renders entries with an ArticleItem and sets its margin to 20, replacing the
 * 15 that ListPanel sets.
 */
package com.zenvilor.micro.ptt.board.list;

import com.zenvilor.micro.ptt.widget.ArticleItem;
import com.zenvilor.micro.ptt.widget.ListPanel;

import java.util.Vector;

public class BoardListView extends ListPanel {

	public BoardListView(Vector items) {
		super(items,new ArticleItem());
		setMargin(20);
	}

}
