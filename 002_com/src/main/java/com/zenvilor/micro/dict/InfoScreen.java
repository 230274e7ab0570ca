/*
 * A titled item list screen that adds nothing to ItemListScreen.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.ui.ItemListScreen;

class InfoScreen extends ItemListScreen {
	
	public InfoScreen(String titleString) {
		super(titleString);
	}

}
