/*
 * Open button of the bookmark screen; it opens the currently selected bookmarked board on its own
 * screen.
 */
package com.zenvilor.micro.ptt.bookmark;

import com.zenvilor.micro.ptt.widget.CommandButton;

class OpenBookmarkCommand extends CommandButton {

	final BookmarkScreen owner;

	OpenBookmarkCommand(BookmarkScreen owner, String label) {
		super(label);
		this.owner = owner;
	}

	public void onAction() {
		owner.openSelectedItem();
	}

}
