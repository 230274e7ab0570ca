/*
 * Open button of the index screen, entering the selected folder or board.
 */
package com.zenvilor.micro.ptt.index;

import com.zenvilor.micro.ptt.widget.CommandButton;

class EnterCommand extends CommandButton {

	final IndexScreen owner;

	EnterCommand(IndexScreen owner, String label) {
		super(label);
		this.owner = owner;
	}

	public void onAction() {
		owner.enterSelectedItem();
	}

}
