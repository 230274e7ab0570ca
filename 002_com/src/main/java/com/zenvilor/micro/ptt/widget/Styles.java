package com.zenvilor.micro.ptt.widget;

public class Styles {

	public static final com.a.a.c.g DEFAULT=new com.a.a.c.g();
	public static final com.a.a.c.g TRANSPARENT=new com.a.a.c.g();
	public static final com.a.a.c.g FLAT=new com.a.a.c.g();
	public static final com.a.a.c.g WHITE=new com.a.a.c.g();
	public static final com.a.a.c.g BUTTON=new com.a.a.c.g();
	public static final com.a.a.c.g HIGHLIGHT=new com.a.a.c.g();
	public static final com.a.a.c.g DIM=new com.a.a.c.g();
	public static final com.a.a.c.g ACCENT=new com.a.a.c.g();
	public static final com.a.a.c.g STATUS=new com.a.a.c.g();
	public static final com.a.a.c.g DISABLED=new com.a.a.c.g();
	public static final com.a.a.c.g EMPTY=new com.a.a.c.g();
	public static final com.a.a.c.g WHITE_PLAIN=new com.a.a.c.g();
	public static final com.a.a.c.g INPUT=new com.a.a.c.g();
	public static final com.a.a.c.g PANEL=new com.a.a.c.g();
	public static final com.a.a.c.g LABEL=new com.a.a.c.g();
	public static final com.a.a.c.g SELECTED=new com.a.a.c.g();
	public static final com.a.a.c.g TITLE=new com.a.a.c.g();
	
	static{
		DEFAULT.d(0xffffff);
		DEFAULT.e(0);
		
		TRANSPARENT.a(0, 0, 0, 0);
		TRANSPARENT.b(0,0,0,0);
		TRANSPARENT.a(0);
		
		
		FLAT.a((com.a.a.c.c_2 )null);
		FLAT.b(0,0,0,0);
		FLAT.a(0, 0, 0, 0);
		FLAT.e(0);
		FLAT.a(0);
		
		WHITE.a(0xffffff);
		WHITE.d(170);
		
		BUTTON.a(Icons.fontSelected);
		BUTTON.a((com.a.a.c.c_2 )null);
		BUTTON.d(0xe9ab17);
		BUTTON.e(0);
		BUTTON.a(5,5,10,10);
		BUTTON.b(0, 0, 0, 0);
		
		HIGHLIGHT.a(0x008080);
		HIGHLIGHT.d(0xffffff);
		HIGHLIGHT.e(100);
		
		DIM.d(0);
		DIM.a(0xb8b8b8);
		DIM.b(0,0,0,0);
		DIM.a(0,0,0,0);
		
		ACCENT.a(Icons.dialogBottom);
		ACCENT.d(0xffffff);
		
		STATUS.a(Icons.bottomBar);
		STATUS.d(0x00ff00);
		STATUS.a(0xff0000);
		
		DISABLED.a(0xff0000);
		DISABLED.b(0,0,0,0);
		DISABLED.a(0,0,0,0);
		DISABLED.a((com.a.a.c.c_2 )null);
		DISABLED.e(0);
		
		EMPTY.e(0);
		EMPTY.a(0,0,0,0);
		EMPTY.b(0,0,0,0);
		
		WHITE_PLAIN.d(0xffffff);
		
		INPUT.d(0xc0c0c0);
		INPUT.a(0);
		INPUT.a(5,5,5,10);
		INPUT.b(0, 0, 0, 0);
		INPUT.a(Icons.fontSelected);
		
		PANEL.d(0xffffff);
		PANEL.a(0x1f4977);
		PANEL.a(0, 0, 0, 0);
		PANEL.b(0, 0, 0, 0);
		
		LABEL.a(5,5,5,5);
		LABEL.b(0, 0, 0, 0);
		LABEL.a(0xb8b8b8);
		
		SELECTED.a(0x81007f);
		SELECTED.d(0xffffff);
		
		TITLE.a(Icons.fontSelected);
		TITLE.a((com.a.a.c.c_2 )null);
		TITLE.d(0);
		TITLE.e(0);
		TITLE.a(5,5,5,5);
		TITLE.b(0, 0, 0, 0);
		
	}
	
	public static final void resetStyle(com.a.a.c.g style) {
		style.d(0xffffff);
		style.e(0);
	}
	
}
