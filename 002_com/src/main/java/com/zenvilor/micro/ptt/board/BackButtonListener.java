/*
 * A soft command that, when fired, sends the board screen it was built with back to its service
 * form.
 */
package com.zenvilor.micro.ptt.board;

import com.zenvilor.micro.ptt.widget.CommandButton;

class BackButtonListener extends CommandButton {
	final BoardScreen screen;

	BackButtonListener(BoardScreen screen, String label) {
		super(label);
		this.screen = screen;
	}

	public void onAction() {
		BoardScreen.triggerBack(screen);
	}
}
