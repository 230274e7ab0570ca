package com.zenvilor.micro.dict;

import java.util.TimerTask;

import com.zenvilor.micro.rss.RssItem;

/**
 *  Marks an item as read and refreshes the screen
 */
class ScreenUpdateTask extends TimerTask {
	
	private final RssItem item;
	private final ChannelScreen screen;
	
	ScreenUpdateTask(ChannelScreen screen, RssItem item) {
		this.screen = screen;
		this.item = item;
	}
	
    public void run() {
    	// Any NullPointerException in this chain is swallowed, so a late run ends quietly instead
    	// of killing the Timer thread.
    	try {
        	screen.controller.getRssService().markRead(item, true);
        	screen.invalidate();
    	} catch (NullPointerException npe) {
    		// fail silently
    	}
    }

}
