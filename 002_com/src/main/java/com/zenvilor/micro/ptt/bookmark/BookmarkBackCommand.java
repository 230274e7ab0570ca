/*
 * Menu button that, when triggered, asks its bookmark screen to slide back to the screen that
 * opened the bookmarks.
 */
package com.zenvilor.micro.ptt.bookmark;

import com.zenvilor.micro.ptt.widget.CommandButton;

class BookmarkBackCommand extends CommandButton {

	final BookmarkScreen owner;

	BookmarkBackCommand(BookmarkScreen owner, String label) {
		super(label);
		this.owner = owner;
	}

	public void onAction() {
		owner.goBack();
	}

}
