package com.zenvilor.micro.ptt;

import com.app.ui.AppContext;
import com.app.ui.PageManager;
import com.app.transition.AbstractEffect;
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
			AppContext.setMidlet(mainMidlet);

			AppContext.getInstance().setDebugMode(false);
			com.app.ui.config.ConfigManager.getInstance().getConfig().setEnabled(false);

			PageManager pageManager = AppContext.getInstance().getPageManager();
			if (pageManager != null) {
				pageManager.clear();
				pageManager.setEffect((AbstractEffect) null);
			}

			pttApp = new IndexScreen();
			pttApp.setEffect((AbstractEffect) null);
			pttApp.show();
			KeepAliveGuard.start2();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start() {
		init(midlet);
	}

	public void exit() {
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
		AppContext.setMidlet((Object)null);
		KeepAliveGuard.stop();
		midlet.launchMCool2();

	}
}
