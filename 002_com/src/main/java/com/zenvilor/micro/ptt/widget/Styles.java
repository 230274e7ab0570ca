/*
 * Shared Style objects, configured once in a static initializer and referenced directly by
 * screens, dialogs and list renderers. Because components hold these same instances, changing a
 * field at runtime alters every component that uses that style. Several styles read fonts and
 * images from Icons while this class initializes, so those Icons fields must be ready by then.
 * resetStyle applies the same two settings DEFAULT has to any style passed in.
 */
package com.zenvilor.micro.ptt.widget;

public class Styles {

	public static final com.ui.kit.style.Style DEFAULT=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style TRANSPARENT=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style FLAT=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style WHITE=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style BUTTON=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style HIGHLIGHT=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style DIM=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style ACCENT=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style STATUS=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style DISABLED=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style EMPTY=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style WHITE_PLAIN=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style INPUT=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style PANEL=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style LABEL=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style SELECTED=new com.ui.kit.style.Style();
	public static final com.ui.kit.style.Style TITLE=new com.ui.kit.style.Style();
	
	static{
		DEFAULT.setFgColor(0xffffff);
		DEFAULT.setBgTransparency(0);
		
		TRANSPARENT.setPadding(0, 0, 0, 0);
		TRANSPARENT.setMargin(0,0,0,0);
		TRANSPARENT.setBgColor(0);
		
		
		// No border, margin, padding or background, for edge-to-edge lists such as ListPanel.
		FLAT.setBorder(null);
		FLAT.setMargin(0,0,0,0);
		FLAT.setPadding(0, 0, 0, 0);
		FLAT.setBgTransparency(0);
		FLAT.setBgColor(0);
		
		WHITE.setBgColor(0xffffff);
		WHITE.setFgColor(170);
		
		BUTTON.setFont(Icons.fontSelected);
		BUTTON.setBorder(null);
		BUTTON.setFgColor(0xe9ab17);
		BUTTON.setBgTransparency(0);
		BUTTON.setPadding(5,5,10,10);
		BUTTON.setMargin(0, 0, 0, 0);
		
		// This teal with transparency 100 matches the focus label ItemRenderer draws.
		HIGHLIGHT.setBgColor(0x008080);
		HIGHLIGHT.setFgColor(0xffffff);
		HIGHLIGHT.setBgTransparency(100);
		
		DIM.setFgColor(0);
		DIM.setBgColor(0xb8b8b8);
		DIM.setMargin(0,0,0,0);
		DIM.setPadding(0,0,0,0);
		
		// Used as the soft-button style of ConfirmDialog.
		ACCENT.setBgImage(Icons.dialogBottom);
		ACCENT.setFgColor(0xffffff);
		
		// Sets a background image and a background colour together; which one shows depends on the
		// toolkit.
		STATUS.setBgImage(Icons.bottomBar);
		STATUS.setFgColor(0x00ff00);
		STATUS.setBgColor(0xff0000);
		
		// Used as the loading dialog's background, with no margin, padding or border.
		DISABLED.setBgColor(0xff0000);
		DISABLED.setMargin(0,0,0,0);
		DISABLED.setPadding(0,0,0,0);
		DISABLED.setBorder(null);
		DISABLED.setBgTransparency(0);
		
		EMPTY.setBgTransparency(0);
		EMPTY.setPadding(0,0,0,0);
		EMPTY.setMargin(0,0,0,0);
		
		WHITE_PLAIN.setFgColor(0xffffff);
		
		// Light grey text on black for PostDetailScreen's text panel, in both normal and selected
		// states.
		INPUT.setFgColor(0xc0c0c0);
		INPUT.setBgColor(0);
		INPUT.setPadding(5,5,5,10);
		INPUT.setMargin(0, 0, 0, 0);
		INPUT.setFont(Icons.fontSelected);
		
		PANEL.setFgColor(0xffffff);
		PANEL.setBgColor(0x1f4977);
		PANEL.setPadding(0, 0, 0, 0);
		PANEL.setMargin(0, 0, 0, 0);
		
		LABEL.setPadding(5,5,5,5);
		LABEL.setMargin(0, 0, 0, 0);
		LABEL.setBgColor(0xb8b8b8);
		
		// Title style of ConfirmDialog.
		SELECTED.setBgColor(0x81007f);
		SELECTED.setFgColor(0xffffff);
		
		// Body text style of ConfirmDialog.
		TITLE.setFont(Icons.fontSelected);
		TITLE.setBorder(null);
		TITLE.setFgColor(0);
		TITLE.setBgTransparency(0);
		TITLE.setPadding(5,5,5,5);
		TITLE.setMargin(0, 0, 0, 0);
		
	}
	
	/**
	 * The style passed in is changed in place, so every component sharing it is affected.
	 */
	public static final void resetStyle(com.ui.kit.style.Style style) {
		style.setFgColor(0xffffff);
		style.setBgTransparency(0);
	}
	
}
