/*
 * Text panel for the about screen; when row-limited, its line count is its row count.
 */
package com.music;

import com.ui.kit.TextPanel;

final class AboutTextBox
	extends TextPanel
{
	AboutTextBox(MusicPhoneApp owner, int rows, int columns)
	{
		super(2,30);
	}

	public final int getLineCount()
	{
		if(this.isRowLimited())
			return this.getRows();
		else
			return super.getLineCount();
	}
}
