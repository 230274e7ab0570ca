/*
 * Soft command that shows the shared main form, whatever its owner or label.
 */
package com.music;

import com.ui.kit.SoftCommand;
import com.ui.kit.events.CommandEvent;

final class BackCommand
	extends SoftCommand
{
	BackCommand(MusicPhoneApp owner, String label)
	{
		super(label);
	}
	
	public final void actionPerformed(CommandEvent event)
	{
	    MusicPhoneApp.mainForm.show();
	}
}
