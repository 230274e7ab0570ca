/*
 * Timer task that prepares the host's pending next screen, gives it a Transition computed from
 * that screen's height, and then clears the pending screen. If there is no screen or host, the
 * NullPointerException is printed.
 */
package com.zenvilor.micro.ui;

import java.util.TimerTask;

class FrameTask extends TimerTask {

	private final AppHost owner;

	FrameTask(AppHost owner) {
		this.owner = owner;
	}

	/**
	 * @see Runnable#run()
	 */
	public void run() {
		try {
			AppHost.getNextScreen(owner).prepare();

			// Add in the animation
			Transition trans = new Transition(0,
					0, -AppHost.getNextScreen(owner).getHeight(),
					0, 0,
					0, AppHost.getNextScreen(owner)
							.getHeight(),
					0,
					AppHost.getNextScreen(owner).getHeight());
			AppHost.getNextScreen(owner).setTransition(trans);

			// Clear the stored next screen.
			AppHost.setNextScreen(owner, null);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
