/*
 * Renders CommandButton list values as labels, building a new label on each call. Focused cells
 * use white text, other cells black. The focus highlight is an empty teal label.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.UiFont;

public class ItemRenderer extends ScrollingItem {
	/**
	 * The two system fonts differ only in their last argument; FOREGROUND is used for the focused
	 * cell and HIGHLIGHT_COLOR for the rest.
	 */
	public static UiFont FOREGROUND =UiFont.createSystemFont(0, 0, 0);
	public static UiFont HIGHLIGHT_COLOR =UiFont.createSystemFont(0, 0, 8);
	
	public ItemRenderer() {
		super(false);
		setStyle(Styles.HIGHLIGHT);
	}
	
	public com.ui.kit.Widget getListCellRendererComponent(com.ui.kit.TransferListener list, Object value, int index, boolean hasFocus) {
		// Each value must be a CommandButton; any other type throws ClassCastException.
		com.ui.kit.Widget title=new com.ui.kit.UiLabel(((CommandButton)value).getCommandName());
		com.ui.kit.style.Style style=title.getStyle();
		style.setBgTransparency(0);
		if(hasFocus){
			style.setFont(FOREGROUND);
			style.setFgColor(0xffffff);
		}else{
			style.setFont(HIGHLIGHT_COLOR);
			style.setFgColor(0);			
		}
		return title;
	}

	public com.ui.kit.Widget getListFocusComponent(com.ui.kit.TransferListener list) {
		// Background colour and transparency match Styles.HIGHLIGHT.
		com.ui.kit.Widget empty=new com.ui.kit.UiLabel("");
		empty.getStyle().setBgTransparency(100);
		empty.getStyle().setBgColor(0x008080);
		return empty;
	}
}
