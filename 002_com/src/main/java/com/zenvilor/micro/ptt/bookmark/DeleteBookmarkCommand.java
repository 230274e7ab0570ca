/*
 * Delete button from the bookmark options dialog: after a confirm dialog naming the selected
 * board, it removes that bookmark on the server and reloads the bookmark screen with the list the
 * store returns.
 */
package com.zenvilor.micro.ptt.bookmark;

import com.zenvilor.micro.ptt.index.Board;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.ConfirmDialog;

import java.util.Vector;

class DeleteBookmarkCommand extends CommandButton {

	final BookmarkOptionsCommand owner;

	DeleteBookmarkCommand(BookmarkOptionsCommand owner, String label) {
		super(label);
		this.owner = owner;
	}

	public void onAction() {
		// Does nothing when the screen is showing the empty notice instead of a list.
		if (owner.getOwner().getList() != null) {
			try {

				Board b = (Board) owner.getOwner().getList().getSelectedItem();
				if (ConfirmDialog.confirm("刪除書籤", "確定刪除[" + b.getBoardName()
						+ "-" + b.getBoardTitle() + "]此書籤嗎?", 2,
						"確定", "取消")) {
					Vector bookmarks = BookmarkStore.getInstance()
							.removeBookmark(b);
					owner.getOwner().reload(bookmarks);
				}
			} catch (Exception e) {
				// Any failure, including a rejected server delete, shows only a generic retry
				// message.
				owner.getOwner().showErrorDialog("刪除書籤失敗", "請稍後再試");
			}
		}

	}

}
