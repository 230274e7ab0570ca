/*
 * Runs the PTT screens inside the host launcher MIDlet. The constructor records the launcher and
 * itself in static fields, sets the subno and starts action tracking. start then initializes the
 * UI context against the launcher, replaces the form on screen with a new index screen and starts
 * the keep-alive loop. exit refreshes each open PTT screen, resets the UI context, stops the
 * keep-alive loop and hands control back by relaunching the main controller.
 */
package com.zenvilor.micro.ptt;

import com.ui.kit.AppContext;
import com.ui.kit.UiForm;
import com.zenvilor.micro.mcool.LauncherMIDlet;
import com.zenvilor.micro.ptt.bookmark.BookmarkScreen;
import com.zenvilor.micro.ptt.board.BoardScreen;
import com.zenvilor.micro.ptt.board.list.PostDetailScreen;
import com.zenvilor.micro.ptt.index.IndexScreen;
import com.zenvilor.micro.ptt.search.SearchPage;
import com.zenvilor.micro.ptt.search.SearchResultPage;
import com.zenvilor.micro.ptt.widget.BaseScreen;

import javax.microedition.midlet.MIDlet;

public class PttLauncher {
	/**
	 * Static so getMidlet works without a PttLauncher reference; each new PttLauncher overwrites
	 * it.
	 */
	private static LauncherMIDlet midlet;
	private IndexScreen pttApp = null;
	public static PttLauncher instance = null;
	

	public PttLauncher(LauncherMIDlet m,String subno) {
		midlet = m;
		instance = this;
		SubnoConfig.setSubno(subno);
		ActionTrackerHelper.initTracker(subno);
	}
	
	public static LauncherMIDlet getMidlet(){
		return midlet;
	}
	public static PttLauncher getInstance() {
		return instance;
	}

	
	public void init(MIDlet mainMidlet) {
		try {
			AppContext.init(mainMidlet);

			AppContext.getInstance().setSoftkeyMode(false);
			com.ui.kit.theme.ThemeManager.getInstance().getLookAndFeel().setSoftkeysSwapped(false);

			UiForm pageManager = AppContext.getInstance().getCurrent();
			// The current form is emptied and its transition effect cleared before the index
			// screen replaces it.
			if (pageManager != null) {
				pageManager.removeAll();
				pageManager.setEffect(null);
			}

			pttApp = new IndexScreen();
			pttApp.setEffect(null);
			pttApp.show();
			KeepAliveGuard.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start() {
		init(midlet);
	}

	public void exit() {
		// Each screen singleton that exists is refreshed; a screen getter that returns null is
		// skipped.
		BaseScreen bookmarkScreen = (BaseScreen)BookmarkScreen.getScreen();
		if(bookmarkScreen!=null){
			bookmarkScreen.refreshContent();
		}	
		BaseScreen searchPage = SearchPage.getInstance();
		if(searchPage!=null){
			searchPage.refreshContent();
		}
		BaseScreen searchResultPage = SearchResultPage.getInstance();
		if(searchResultPage!=null){
			searchResultPage.refreshContent();
		}
		BaseScreen postDetailScreen = (BaseScreen)PostDetailScreen.getInstance();
		if(postDetailScreen!=null){
			postDetailScreen.refreshContent();
		}
		BaseScreen boardScreen = (BaseScreen)BoardScreen.getService();
		if(boardScreen!=null){
			boardScreen.refreshContent();
		}
		BaseScreen indexScreen = (BaseScreen)IndexScreen.getScreen();
		if(indexScreen!=null){
			indexScreen.refreshContent();
		}
		// The context is cleared before the launcher rebuilds the main controller.
		AppContext.init(null);
		KeepAliveGuard.stop();
		midlet.launchMCool2();

	}
}
