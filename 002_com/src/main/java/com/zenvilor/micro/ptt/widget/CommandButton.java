/*
 * Base soft command that turns the toolkit's action callback into a call to onAction. Subclasses
 * override onAction; the default does nothing.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.OffscreenCanvas;
import com.ui.kit.SoftCommand;

public class CommandButton extends SoftCommand {

	public CommandButton(String title) {
		super(title);
	}

	public CommandButton(String title, OffscreenCanvas icon) {
		super(title,icon);
	}

	public void actionPerformed(com.ui.kit.events.CommandEvent actionEventSource) {
		// Every firing is logged to standard output before dispatch.
		System.out.println("XCommand actionPerformed : "+actionEventSource);
		onAction();
	}

	public void onAction() {
	}
}
