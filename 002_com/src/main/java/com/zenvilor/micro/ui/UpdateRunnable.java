/*
 * Runnable that calls the host's runUpdate and prints any NullPointerException instead of passing
 * it on.
 */
package com.zenvilor.micro.ui;

class UpdateRunnable implements Runnable {
	private final AppHost owner;
	UpdateRunnable(AppHost owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			owner.runUpdate();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
