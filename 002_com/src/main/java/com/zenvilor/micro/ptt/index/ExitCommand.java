/*
 * Exit button; it ends the application through MyAppMIDlet.exit without using its owner screen.
 */
package com.zenvilor.micro.ptt.index;

import com.zenvilor.micro.ptt.MyAppMIDlet;
import com.zenvilor.micro.ptt.widget.CommandButton;

class ExitCommand extends CommandButton {

	final IndexScreen owner;

	ExitCommand(IndexScreen owner, String label) {
		super(label);
		this.owner = owner;
	}

	public void onAction() {
		MyAppMIDlet.exit();
	}

}
