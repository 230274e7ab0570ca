/*
 * A soft command that, when fired, asks its board screen to open the selected post.
 */
package com.zenvilor.micro.ptt.board;

import com.zenvilor.micro.ptt.widget.CommandButton;

class ReadButtonListener extends CommandButton {
	final BoardScreen screen;

	ReadButtonListener(BoardScreen screen, String label) {
		super(label);
		this.screen = screen;
	}

	public void onAction() {
		BoardScreen.triggerLoad(screen);
	}
}
