/*
 * Options button of the index screen; it opens a choice dialog with search, help and the screen's
 * shared exit command.
 */
package com.zenvilor.micro.ptt.index;

import com.zenvilor.micro.ptt.widget.CommandButton;

class IndexOptionsCommand extends CommandButton {

	final IndexScreen owner;

	private CommandButton searchCommand;
	private CommandButton helpCommand;

	IndexOptionsCommand(IndexScreen owner, String label) {
		super(label);
		this.owner = owner;
		searchCommand = new SearchCommand(this, "搜尋");
		helpCommand = new HelpCommand(this, "操作說明");
	}

	public void onAction() {
		owner.setCommands(3, new CommandButton[] {
				searchCommand, helpCommand, owner.getExitCommand() });
	}

}
