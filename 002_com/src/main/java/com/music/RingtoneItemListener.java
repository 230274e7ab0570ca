/*
 * Opens the ringtone settings page at the group that matches the pressed button, in non-replace
 * mode, then queues that user's ringtone profile request.
 */
package com.music;

import com.ui.kit.ListButton;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;

final class RingtoneItemListener
	implements ActionHandler
{
	private final MusicPhoneApp owner;

	RingtoneItemListener(MusicPhoneApp owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(CommandEvent action)
	{
		ListButton list = (ListButton)action.getSource();
		String title = list.getText();
		int startIndex = 0;
		// These labels match those made in buildRingtoneList; text that matches none keeps index
		// 0.
		if(title.equals("基本音"))
			startIndex = 0;
		else if(title.equals("白天音"))
			startIndex = 1;
		else if(title.equals("晚上音"))
			startIndex = 2;
		else if(title.equals("週末音"))
			startIndex = 3;

		MusicPhoneApp.ringtoneController.setReplaceMode(false);
		MusicPhoneApp.ringtoneController.setSelectedIndex(startIndex);
		MusicPhoneApp.ringtoneController.show(MusicPhoneApp.getBackCommand(owner), MusicPhoneApp.instance);

		// The URL is built on each click from urlTable row 5 and whatever msisdn holds then, after
		// the page is already shown.
		MusicPhoneApp.xmlConnector.enqueue("<cmd>" + MusicPhoneApp.urlTable[5][0] + "rbtprofile&MSISDN=" + MusicPhoneApp.msisdn + "</cmd><name>ringtone</name><type>XML</type>", "cmd");

	}
}
