/*
 * Options button for the bookmark screen; triggering it pops a choice dialog offering to delete
 * the selected bookmark or to go back.
 */
package com.zenvilor.micro.ptt.bookmark;

import com.zenvilor.micro.ptt.widget.CommandButton;

class BookmarkOptionsCommand extends CommandButton {

	final BookmarkScreen owner;

	private CommandButton deleteCommand;

	BookmarkOptionsCommand(BookmarkScreen owner, String label) {
		super(label);
		this.owner = owner;
		deleteCommand = new DeleteBookmarkCommand(this, "刪除");
	}

	public void onAction() {
		CommandButton buttons[] = { deleteCommand, owner.getBackCommand() };
		owner.setCommands(3, buttons);
	}

	BookmarkScreen getOwner() {
		return owner;
	}

}
