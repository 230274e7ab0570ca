/*
 * Bookmark button of the index screen; it opens a choice dialog whose entries depend on the
 * current selection.
 */
package com.zenvilor.micro.ptt.index;

import com.ui.kit.OffscreenCanvas;
import com.zenvilor.micro.ptt.widget.CommandButton;

class BoardOptionsCommand extends CommandButton {

	final IndexScreen owner;

	private CommandButton addCommand;
	private CommandButton browseCommand;

	BoardOptionsCommand(IndexScreen owner, String label, OffscreenCanvas icon) {
		super(label, icon);
		this.owner = owner;
		addCommand = new AddBookmarkCommand(this, "新增至書籤");
		browseCommand = new BrowseBookmarksCommand(this, "瀏覽書籤");
	}

	public void onAction() {
		CommandButton buttons[] = null;
		// Add is offered only when the list exists, is non-empty and the selected entry is a
		// board; a folder or an empty list leaves only browse.
		if (owner.getBoardList()!=null && owner.getBoardList().size() > 0) {
			Board b = (Board) owner.getBoardList().getSelectedItem();
			if (b != null && b.getType() == Board.BOARD) {
				buttons = new CommandButton[] { addCommand, browseCommand };
			}
		}
		if(buttons==null){
			buttons=new CommandButton[] { browseCommand };
		}
		owner.setCommands(1, buttons);

	}

	IndexScreen getOwner() {
		return owner;
	}

}
