/*
 * Hosts several sub-applications inside one MIDlet and switches between them. Each launch method
 * tears down the current main controller where needed and starts a background task. That task
 * builds the chosen sub-app and stores it back through the static package accessors at the bottom,
 * so the lifecycle callbacks can reach it. The lifecycle callbacks then forward pause, resume and
 * destroy to the sub-app references that are non-null.
 */
package com.zenvilor.micro.mcool;

import com.music.MusicPhoneApp;
import com.evrerio.microedition.MscoMidlet;
import com.zenvilor.micro.dict.ActionTracker;
import com.zenvilor.micro.dict.MainController;
import com.zenvilor.micro.dict.SplashScreen;
import com.zenvilor.micro.ptt.PttLauncher;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class LauncherMIDlet extends MIDlet {
	/**
	 * True until the first startApp call; later calls resume an existing sub-app instead of
	 * building a new main controller.
	 */
	boolean firstLaunch = true;
	private MscoMidlet vponMIDlet;
	private MusicPhoneApp musicPhoneApp;
	private MainController mainApp;
	private Thread launchThread = null;
	private PttLauncher pttLauncher = null;

	public void startApp() {
		if (firstLaunch) {
			launchMCool2();
			firstLaunch = false;
		} else {
			// Resume follows a fixed priority: main controller, then the vpon MIDlet, then the
			// music app; only the first non-null one is resumed.
			if (mainApp != null) {
				mainApp.resume();
			} else if (vponMIDlet != null) {
				vponMIDlet.startApp();
			} else if (musicPhoneApp != null) {
				musicPhoneApp.start();
			}
		}
		System.gc();
	}

	public void pauseApp() {
		// Every non-null sub-app is paused, not just one; the PTT launcher is not paused here.
		if (mainApp != null) {
			mainApp.pause();
		}
		if (vponMIDlet != null) {
			vponMIDlet.pauseApp();
		}
		if (musicPhoneApp != null) {
			musicPhoneApp.pause();
		}
		System.gc();
	}

	public void destroyApp(boolean condition) {
		System.out.println("destroyApp form mCool2 !!!");
		// Each sub-app is destroyed and its reference cleared before the MIDlet reports itself
		// destroyed.
		if (mainApp != null) {
			mainApp.destroy(condition);
			mainApp = null;
		}
		if (vponMIDlet != null) {
			vponMIDlet.destroyApp(condition);
			vponMIDlet = null;
		}
		if (musicPhoneApp != null) {
			musicPhoneApp.destroy(condition);
			musicPhoneApp = null;
		}
		if(pttLauncher !=null) {
			launchMCool2();
			pttLauncher = null;
		}
		System.gc();
		this.notifyDestroyed();
	}
	
	public void launchMCool2() {
		System.out.println("LaunchMCool2    !!!!!!");
		// Only the vpon MIDlet is torn down here; a music app reference is left as it is.
		if(vponMIDlet !=null) {
			vponMIDlet.destroyApp(true);
			vponMIDlet = null;
		}
		System.gc();
		// The main controller is built on its own thread so startApp returns without waiting;
		// McoolLaunchTask fills in the field.
		launchThread = new Thread(new McoolLaunchTask(this));
		launchThread.start();
		System.gc();
	}

	public void launchVpon() {
		// Records the launch with ActionTracker before the main controller is destroyed.
		ActionTracker.track(10);
		if (mainApp != null) {
			mainApp.destroy(true);
			mainApp = null;
		}
		// A splash screen shows at once while the vpon MIDlet is created on a separate thread.
		Display.getDisplay(this).setCurrent(new SplashScreen("", ""));
		Thread vponLaunchThread = new Thread(new VponLaunchTask(this));
		vponLaunchThread.start();
		System.gc();
	}
	
	public void launchMusicPhone() {
		ActionTracker.track(62);
		if (mainApp != null) {
			mainApp.destroy(true);
			mainApp = null;
		}
		Display.getDisplay(this).setCurrent(new SplashScreen("", ""));
		Thread musicPhoneLaunchThread = new Thread(new MusicPhoneLaunchTask(this));
		musicPhoneLaunchThread.start();
		System.gc();
	}
	
	public void launchPTT() {
		ActionTracker.track(11);
		if(mainApp !=null) {
			mainApp.destroy(true);
			mainApp = null;
		}
		// Unlike the other launches, no splash screen is set; the PTT launcher shows its own index
		// screen once started.
		Thread pttLaunchThread = new Thread(new PttLaunchTask(this));
		pttLaunchThread.start();
		System.gc();
	}

	/**
	 * These static package-level accessors take the launcher explicitly so the launch tasks can
	 * read and write its private fields; each setter returns the value it stored.
	 */
	static MainController getMainApp(LauncherMIDlet launcherMIDlet) {
		return launcherMIDlet.mainApp;
	}

	static MainController setMainApp(LauncherMIDlet launcherMIDlet, MainController controller) {
		launcherMIDlet.mainApp = controller;
		return launcherMIDlet.mainApp;
	}

	static MscoMidlet setVponMIDlet(LauncherMIDlet launcherMIDlet, MscoMidlet vponMIDlet) {
		launcherMIDlet.vponMIDlet = vponMIDlet;
		return launcherMIDlet.vponMIDlet;
	}
	static MscoMidlet getVponMIDlet(LauncherMIDlet launcherMIDlet){
		return launcherMIDlet.vponMIDlet;
	}

	static MusicPhoneApp setMusicPhoneApp(LauncherMIDlet launcherMIDlet, MusicPhoneApp musicPhoneApp) {
		launcherMIDlet.musicPhoneApp = musicPhoneApp;
		return launcherMIDlet.musicPhoneApp;
	}
	
	static MusicPhoneApp getMusicPhoneApp(LauncherMIDlet launcherMIDlet) {
		return launcherMIDlet.musicPhoneApp;
	}
	static PttLauncher setPttLauncher (LauncherMIDlet launcherMIDlet, PttLauncher pttLauncher) {
		launcherMIDlet.pttLauncher = pttLauncher;
		return launcherMIDlet.pttLauncher;
	}
	static PttLauncher getPttLauncher (LauncherMIDlet launcherMIDlet) {
		return launcherMIDlet.pttLauncher;
	}
}
