/*
 * Timer task that, under the host lock, hands the host to its display's callSerially only while
 * the host is running and active and fewer than five paints are pending.
 */
package com.zenvilor.micro.ui;

import java.util.TimerTask;

class BlinkTask extends TimerTask {

	private final AppHost owner;

	BlinkTask(AppHost owner) {
		this.owner = owner;
	}

	public void run() {
		if (!AppHost.isRunning(owner))
			return;

		synchronized (AppHost.getLock(owner)) {
			try {
				if (AppHost.isActive(owner)
						&& (AppHost.getPendingPaints(owner) < 5)) {
					AppHost.addPendingPaint(owner);
					AppHost.getDisplay(owner).callSerially(owner);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
}
