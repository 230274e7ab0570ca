/*
 * Builds the main controller on a worker thread, stores it in the launcher, then resumes it
 * through the stored reference.
 */
package com.zenvilor.micro.mcool;

import com.zenvilor.micro.dict.MainController;

class McoolLaunchTask implements Runnable {
	private final LauncherMIDlet launcher;

	McoolLaunchTask(LauncherMIDlet launcher) {
		this.launcher = launcher;
	}

	public void run() {
		LauncherMIDlet.setMainApp(this.launcher, new MainController(this.launcher));
		LauncherMIDlet.getMainApp(this.launcher).resume();
		System.gc();
	}
}
