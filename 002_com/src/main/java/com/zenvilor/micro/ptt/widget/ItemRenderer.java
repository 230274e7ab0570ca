package com.zenvilor.micro.ptt.widget;

import com.a.a.ap;

public class ItemRenderer extends ScrollingItem {
	public static ap FOREGROUND =ap.a(0, 0, 0);
	public static ap HIGHLIGHT_COLOR =ap.a(0, 0, 8);
	
	public ItemRenderer() {
		super(false);
		b(Styles.HIGHLIGHT);
	}
	
	public com.a.a.j a(com.a.a.m list, Object value, int index, boolean hasFocus) {
		com.a.a.j title=new com.a.a.n(((CommandButton)value).a_3());
		com.a.a.c.g style=title.a_11();
		style.e(0);
		if(hasFocus){
			style.a(FOREGROUND);
			style.d(0xffffff);
		}else{
			style.a(HIGHLIGHT_COLOR);
			style.d(0);			
		}
		return title;
	}

	public com.a.a.j a(com.a.a.m list) {
		com.a.a.j empty=new com.a.a.n("");
		empty.a_11().e(100);
		empty.a_11().a(0x008080);
		return empty;
	}
}
