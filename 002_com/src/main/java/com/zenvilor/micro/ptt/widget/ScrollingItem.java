package com.zenvilor.micro.ptt.widget;

import com.a.a.d.b_2;

public class ScrollingItem extends b_2 {
	protected int scrollOffset;

	public ScrollingItem(boolean hasCheck) {
		super(hasCheck);
		l(0);
	}
	
	public void resetScroll() {
		scrollOffset = 0;
	}

	public void advanceScroll() {
		scrollOffset += 2;
	}
}
