/*
 * Finishes a search request for a SearchScreen. It hides the busy indicator first, then branches
 * on which part of the screen made the request: the result list or the footer. For either target,
 * an Exception result prints its trace and shows an error message. Otherwise the outcome depends
 * on items. A non-empty vector shows a message. An empty vector either re-enables the result list
 * and page navigation, or shows the footer in a new implicit dialog with a back command.
 */
package com.zenvilor.micro.dict;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

import com.zenvilor.micro.ui.ChoiceScreen;

class ResultHandler implements Runnable {
	
	private final Object target;
	private final Object result;
	private final Vector items;
	private final SearchScreen screen;
	
	ResultHandler(SearchScreen screen, Object target, Object result, Vector items) {
		this.screen = screen;
		this.target = target;
		this.result = result;
		this.items = items;
	}
	
    public void run() {
    	SearchScreen.managerOf(screen).hideBusy();
    	// This is an identity comparison, so target must be the exact object the screen holds.
    	if (target == SearchScreen.resultListOf(screen)) {
	    	if (result instanceof Exception) {
	    		((Exception) result).printStackTrace();
	    		// RpcException maps to string 134; any other exception maps to string 32.
	    		if (result instanceof org.rpc.RpcException) {
		    		SearchScreen.managerOf(screen).showMessage(null, SearchScreen.controllerOf(screen).getString(134),
		    				null, SearchScreen.controllerOf(screen).getString(57), null);
	    		} else {
		    		SearchScreen.managerOf(screen).showMessage(null, SearchScreen.controllerOf(screen).getString(32),
		    				null, SearchScreen.controllerOf(screen).getString(57), null);
	    		}
	    	} else if (items.size() != 0) {
	    		SearchScreen.managerOf(screen).showMessage(null, SearchScreen.controllerOf(screen).getString(134),
	    				null, SearchScreen.controllerOf(screen).getString(57), null);
	    	} else {
	    		SearchScreen.resultListOf(screen).setEnabled(true);
	    		SearchScreen.pageNavOf(screen).setEnabled(true);
	    		SearchScreen.managerOf(screen).requestRepaint();
	    	}
    	} else if (target == SearchScreen.footerOf(screen)) {
	    	if (result instanceof Exception) {
	    		((Exception) result).printStackTrace();
	    		SearchScreen.managerOf(screen).showMessage(null, SearchScreen.controllerOf(screen).getString(32),
	    				null, SearchScreen.controllerOf(screen).getString(57), null);
	    	} else if (items.size() != 0) {
	    		SearchScreen.managerOf(screen).showMessage(null, SearchScreen.controllerOf(screen).getString(32),
	    				null, SearchScreen.controllerOf(screen).getString(57), null);
	    	} else {
	    		ChoiceScreen cs = SearchScreen.managerOf(screen).createDialog(Choice.IMPLICIT);
	    		// The screen's own footer object is appended to the dialog.
	    		cs.appendItem(SearchScreen.footerOf(screen));
	    		cs.addCommand(new Command(SearchScreen.controllerOf(screen).getString(4), javax.microedition.lcdui.Command.BACK, 0));
	    		SearchScreen.managerOf(screen).showScreen(cs);
	    	}
    	}
    }

}
