/*
 * On a worker thread, builds the PTT launcher with the static subno value held by MainController,
 * stores it in the launcher, then starts it.
 */
package com.zenvilor.micro.mcool;

import com.zenvilor.micro.dict.MainController;
import com.zenvilor.micro.ptt.PttLauncher;

class PttLaunchTask implements Runnable {
	private final LauncherMIDlet launcher;

	PttLaunchTask(LauncherMIDlet launcher) {
		this.launcher = launcher;
	}
	
	public void run() {
		LauncherMIDlet.setPttLauncher(this.launcher, new PttLauncher(this.launcher, MainController.subno));
		LauncherMIDlet.getPttLauncher(this.launcher).start();
		System.gc();
	}

}
