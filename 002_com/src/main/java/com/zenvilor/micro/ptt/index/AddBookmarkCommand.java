/*
 * Adds the board selected on the index screen to the bookmarks unless the cached bookmark list
 * already holds a board with the same name, and reports the outcome in an info dialog.
 */
package com.zenvilor.micro.ptt.index;

import com.zenvilor.micro.ptt.bookmark.BookmarkStore;
import com.zenvilor.micro.ptt.widget.CommandButton;

class AddBookmarkCommand extends CommandButton {
	final BoardOptionsCommand owner;

	AddBookmarkCommand(BoardOptionsCommand owner, String label) {
		super(label);
		this.owner = owner;
	}

	public void onAction() {
		try {
			Board selected = (Board) owner.getOwner().getBoardList()
					.getSelectedItem();
			if (!BookmarkStore.getInstance().isBookmarked(selected)) {
				BookmarkStore.getInstance().addBookmark(selected);
				owner.getOwner().showInfoDialog(
						"新增書籤",
						"已將[" + selected.getBoardName() + "-"
								+ selected.getBoardTitle() + "]加入書籤");
			} else {
				owner.getOwner().showInfoDialog("新增書籤", "書籤已存在");
			}
		} catch (Exception e) {
			// Server failures surface the store's exception text, which includes the server's
			// error message.
			owner.getOwner().showErrorDialog("新增書籤失敗", e.getMessage());
		}

	}

}
