/*
 * Creates the vpon MIDlet around the launcher on a worker thread, stores the reference, then calls
 * its startApp.
 */
package com.zenvilor.micro.mcool;

import com.evrerio.microedition.MscoMidlet;

class VponLaunchTask implements Runnable {
	private final LauncherMIDlet launcher;

	VponLaunchTask(LauncherMIDlet launcher) {
		this.launcher = launcher;
	}

	public void run() {
		LauncherMIDlet.setVponMIDlet(this.launcher, new MscoMidlet(this.launcher));
		LauncherMIDlet.getVponMIDlet(this.launcher).startApp();
		System.gc();
	}
}
