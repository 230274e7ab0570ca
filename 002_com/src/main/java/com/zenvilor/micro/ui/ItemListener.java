package com.zenvilor.micro.ui;

import javax.microedition.lcdui.Image;

/**
 * item listener
 */
public interface ItemListener
{
	/**
	 * on item transition
	 * 
	 * @param transition
	 *            transition
	 * @param item
	 *            source sprite
	 */
	public void onItemTransition(Transition transition, ListItem item);

	/**
	 * on item key event
	 * 
	 * @param keyCode
	 *            the key code
	 * @param item
	 *            source item
	 */
	public void onItemKey(int keyCode, ListItem item);

	/**
	 * @param item
	 *            source item
	 * @param index
	 *            item index
	 * @return image for the item
	 */
	public Image getItemImage(ListItem item, int index);
}
