/*
 * Timer task that puts its text, with word wrapping on, into the host's notification screen and
 * then shows that screen through the host.
 */
package com.zenvilor.micro.ui;

import java.util.TimerTask;

class NotifyTask extends TimerTask {

	private final String text;
	private final AppHost owner;

	NotifyTask(AppHost owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	public void run() {
		try {
			AppHost.getNotifyScreen(owner).setTextAndFlag(text, true);
			owner.showScreen(AppHost.getNotifyScreen(owner));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
