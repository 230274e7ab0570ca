/*
 * Opens the shared bookmark screen with the index screen as its caller and slides it up; the
 * bookmark screen's back action slides down to that same caller. Any exception shows a generic
 * error dialog.
 */
package com.zenvilor.micro.ptt.index;

import com.zenvilor.micro.ptt.bookmark.BookmarkScreen;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.Transitions;

class BrowseBookmarksCommand extends CommandButton {

	final BoardOptionsCommand owner;

	BrowseBookmarksCommand(BoardOptionsCommand owner, String label) {
		super(label);
		this.owner = owner;
	}

	public void onAction() {
		try {
			BookmarkScreen sc = BookmarkScreen.open(owner.getOwner()
					.getCurrentScreen());
			Transitions.slideUp(sc, owner.getOwner().getCurrentScreen());
		} catch (Exception e) {
			owner.getOwner().showErrorDialog("書籤操作失敗", "請稍後再試");
		}

	}

}
