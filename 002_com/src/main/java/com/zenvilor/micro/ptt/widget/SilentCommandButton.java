/*
 * A command button whose onAction does nothing, so firing it only logs the event through
 * CommandButton.
 */
package com.zenvilor.micro.ptt.widget;

class SilentCommandButton extends CommandButton {
	SilentCommandButton(String title) {
		super(title);
	}

	public void onAction() {
	}
}
