/*
 * Search entry that opens the search page with the index screen as its caller and plays the
 * forward transition from that screen to it.
 */
package com.zenvilor.micro.ptt.index;

import com.ui.kit.UiForm;
import com.zenvilor.micro.ptt.search.SearchPage;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.Transitions;

class SearchCommand extends CommandButton {

	final IndexOptionsCommand owner;

	SearchCommand(IndexOptionsCommand owner, String label) {
		super(label);
		this.owner = owner;
	}

	public void onAction() {
		UiForm searchScreen=SearchPage.open(owner.owner.getCurrentScreen());
		Transitions.playForward(searchScreen,
				owner.owner.getCurrentScreen());
	}

}
