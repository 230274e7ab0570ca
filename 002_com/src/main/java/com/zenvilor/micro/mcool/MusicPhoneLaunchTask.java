/*
 * Creates the music app on a worker thread, records it in the launcher so lifecycle calls can
 * reach it, then starts it.
 */
package com.zenvilor.micro.mcool;

import com.music.MusicPhoneApp;

class MusicPhoneLaunchTask implements Runnable {
	private final LauncherMIDlet launcher;

	MusicPhoneLaunchTask(LauncherMIDlet launcher) {
		this.launcher = launcher;
	}

	public void run() {
		LauncherMIDlet.setMusicPhoneApp(this.launcher, new MusicPhoneApp(this.launcher));
		LauncherMIDlet.getMusicPhoneApp(this.launcher).start();
		System.gc();
	}
}
