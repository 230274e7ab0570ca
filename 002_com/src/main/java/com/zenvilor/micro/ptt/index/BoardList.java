/*
 * List panel of board entries, each drawn with a MenuItemCell.
 */
package com.zenvilor.micro.ptt.index;

import com.zenvilor.micro.ptt.widget.ListPanel;
import com.zenvilor.micro.ptt.widget.MenuItemCell;

import java.util.Vector;

public class BoardList extends ListPanel {

	public BoardList(Vector contents) {
		super(contents, new MenuItemCell());
	}

}
