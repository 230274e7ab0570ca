/*
 * Main form that uses key game actions to move focus between the tab bar and the selected tab's
 * content, then lets the form's default key handling run. It reads the owner's tabsReady flag, tab
 * bar and lists, which exist only once the owner's tab layout is set up.
 */
package com.music;

import com.ui.kit.AppContext;
import com.ui.kit.UiForm;

final class MainScreen
	extends UiForm
{
	private final MusicPhoneApp owner;

	MainScreen(MusicPhoneApp owner)
	{
		this.owner = owner;
	}

	public final void keyPressed(int action)
	{
		int cmd = AppContext.getInstance().getGameAction(action);

		// On press, code 5, and code 2 once tabs are ready, pull focus to the tab bar.
		if(cmd == 5)
		{
			if(owner.tabsReady)
			{
				if(!owner.tabBar.hasFocus())
					owner.tabBar.requestFocus();
			}
		}
		else if(owner.tabsReady && cmd == 2)
		{
			if(!owner.tabBar.hasFocus())
				owner.tabBar.requestFocus();
		}
		else if(cmd == 1 || cmd == 6 || cmd == 8)
		{
			if(owner.tabsReady)
			{
				switch(owner.tabBar.getSelectedIndex())
				{
					// Each list field stays null until its section has loaded, hence the checks.
					case 0:
						if(owner.activityList != null)
						{
							if(!owner.activityList.hasFocus())
								owner.activityList.requestFocus();
						}
						break;
						
					case 1:
						if(owner.rankList != null)
						{
							if(!owner.rankList.hasFocus())
								owner.rankList.requestFocus();
						}
						break;

					case 2:
						if(owner.recommendList != null)
						{
							if(!owner.recommendList.hasFocus())
								owner.recommendList.requestFocus();
						}
						break;
						
					default:
						break;
				}
			}
		}
		super.keyPressed(action);
	}

	public final void keyReleased(int key)
	{
		int cmd = AppContext.getInstance().getGameAction(key);

		// On release, codes 2 and 5 push focus into the selected tab's content; tabs 3 and 4 focus
		// their first prebuilt button.
		switch(cmd) {

			case 2:
			case 5:
				if(owner.tabsReady)
				{
					switch(owner.tabBar.getSelectedIndex())
					{
						case 0:
							if(owner.activityList != null)
							{
								if(!owner.activityList.hasFocus())
									owner.activityList.requestFocus();
							}
							break;
							
						case 1:
							if(owner.rankList != null)
							{
								if(!owner.rankList.hasFocus())
									owner.rankList.requestFocus();
							}
							break;

						case 2:
							if(owner.recommendList != null)
							{
								if(!owner.recommendList.hasFocus())
									owner.recommendList.requestFocus();
							}
							break;

						case 3:
							owner.ringtoneGroups[0].requestFocus();
							break;

						case 4:
							owner.categoryGroups[0].requestFocus();
							break;

						default:
							break;
					}
				}
				break;
		}
		super.keyReleased(key);
	}
}
