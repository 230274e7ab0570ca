/*
 * Opens the category controller at the entry that matches the pressed button's text, passing it
 * the app's back command and shared instance.
 */
package com.music;

import com.ui.kit.ListButton;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;

final class CategoryItemListener
	implements ActionHandler
{
	private final MusicPhoneApp owner;

	CategoryItemListener(MusicPhoneApp owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(CommandEvent action)
	{
		ListButton list = (ListButton)action.getSource();
		String title = list.getText();
		int startIndex = 0;
		// These labels match those made in buildCategoryList; text that matches none keeps index
		// 0.
		if(title.equals("分類"))
			startIndex = 0;
		else if(title.equals("主題"))
			startIndex = 1;
		else if(title.equals("熱門"))
			startIndex = 2;
		else if(title.equals("搜尋"))
			startIndex = 3;

		this.owner.categoryController.setSelectedIndex(startIndex);
		this.owner.categoryController.show(MusicPhoneApp.getBackCommand(owner), MusicPhoneApp.instance);

	}
}
