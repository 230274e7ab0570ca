/*
 * Keeps a list cell's horizontal scroll offset, which advances two pixels per call and resets to
 * zero; ArticleItem shifts its title by it.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.list.DefaultCellRenderer;

public class ScrollingItem extends DefaultCellRenderer {
	protected int scrollOffset;

	public ScrollingItem(boolean hasCheck) {
		super(hasCheck);
		setSelectionTransparency(0);
	}
	
	public void resetScroll() {
		scrollOffset = 0;
	}

	public void advanceScroll() {
		scrollOffset += 2;
	}
}
