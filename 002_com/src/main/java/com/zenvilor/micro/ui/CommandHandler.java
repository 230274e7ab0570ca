/*
 * Declares a single callback that receives an LCDUI Command together with its ListItem source.
 */
package com.zenvilor.micro.ui;

import javax.microedition.lcdui.Command;

/**
 * Command Handler
 */
public interface CommandHandler
{
	public void onCommand(Command item, ListItem src);
}
