/*
 * Entry point for the PTT screens, usable as a standalone MIDlet or wrapped around the host
 * launcher. The static instance points to whichever MIDlet owns the display. init shows the index
 * screen and starts action tracking and the keep-alive loop.
 */
package com.zenvilor.micro.ptt;

import com.ui.kit.AppContext;
import com.zenvilor.micro.mcool.LauncherMIDlet;
import com.zenvilor.micro.ptt.index.IndexScreen;

import javax.microedition.midlet.MIDlet;

public class MyAppMIDlet extends MIDlet {

	public static MIDlet instance = null;
	public MyAppMIDlet() {
		instance = this;
	}
	/**
	 * Stores the host launcher, not this object, so init and exit act on the launcher's display
	 * and lifecycle.
	 */
	public MyAppMIDlet(LauncherMIDlet midlet) {
		System.out.println("MyAppMIDlet--------->1 ");
		instance = midlet;
		System.out.println("MyAppMIDlet--------->2 ");
	}
	public void destroyApp(boolean arg0) {
		ActionTrackerHelper.closeTracker();
		System.out.println("destroyApp form PTTMIDlet !!!");
	}

	public void pauseApp() {
	}

	public void startApp() {
		init(instance);
	}

	public void init(MIDlet mainMidlet) {
		try {
			AppContext.init(mainMidlet);

			AppContext.getInstance().setSoftkeyMode(false);
			com.ui.kit.theme.ThemeManager.getInstance().getLookAndFeel().setSoftkeysSwapped(false);

			IndexScreen newApp = new IndexScreen();
			newApp.show();

			ActionTrackerHelper.initTracker(SubnoConfig.getSubno());
			KeepAliveGuard.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void exit() {
		ActionTrackerHelper.closeTracker();
		PttLauncher pttLauncher = PttLauncher.getInstance();
		System.out.println("MyAppMIDlet.exit()   pttLauncher = " + pttLauncher);
		// When a PttLauncher exists it handles the return to the host; otherwise the owning MIDlet
		// is ended and the keep-alive loop stopped here.
		if(pttLauncher != null){
			pttLauncher.exit();
		}
		else{
			if(instance!=null){
				instance.notifyDestroyed();
			}
			System.gc();
			KeepAliveGuard.stop();
		}
	}
}
