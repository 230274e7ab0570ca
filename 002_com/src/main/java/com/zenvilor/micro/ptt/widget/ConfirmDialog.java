/*
 * Modal message dialogs built on LayeredSprite. The private constructor lays out a title and a
 * read-only text body in the centre and adds one shared OK command. show displays that dialog, and
 * showFor also sets it to dispose itself after a timeout. confirm swaps in two fresh commands and
 * returns true only when the OK one closes the dialog. Any command event disposes the dialog.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.LayeredSprite;
import com.ui.kit.SoftCommand;

public class ConfirmDialog extends LayeredSprite implements com.ui.kit.events.ActionHandler   {
	/**
	 * One static OK command is shared by every dialog built through the constructor, and it is
	 * used as the default command.
	 */
	private static  SoftCommand okButton=new SoftCommand("確定");
	
	private ConfirmDialog(String title, String msg, int transitionDuration) {
		setTitle(title);
		setTitleStyle(Styles.SELECTED);
		setDialogStyle(Styles.LABEL);
		setSoftButtonStyle(Styles.ACCENT);
		setLayout(new com.ui.kit.layout.RegionLayout());
		setScrollable(false);
		com.ui.kit.TextPanel content=new com.ui.kit.TextPanel(msg,20,15);
		content.setEditable(false);
		content.setStyle(Styles.TITLE);
		addComponent("Center", content);
		setDefaultCommand(okButton);
		addCommand(okButton);
	}
	
	public static void show(String title, String msg, int duration) {
		ConfirmDialog dialog=new ConfirmDialog(title, msg, duration);
		dialog.showModal();
	}
	
	public static void showFor(String title, String msg, int transitionDuration, int durationTime) {
		ConfirmDialog dialog=new ConfirmDialog(title, msg, transitionDuration);
		dialog.setAutoDispose(true);
		// durationTime is widened to long and passed straight to the toolkit as the timeout.
		dialog.setTimeout((long) durationTime);
		dialog.showModal();
	}
	
	public static boolean confirm(String title, String msg, int duration, String okLabel, String cancelLabel) {
		ConfirmDialog d=new ConfirmDialog(title,msg,duration);
		SoftCommand buildInOk=new SoftCommand(okLabel);
		SoftCommand buildInCancel=new SoftCommand(cancelLabel);
		// Removes the shared OK command the constructor added, so only the two labelled commands
		// remain.
		d.removeAllCommands();
		d.addCommand(buildInOk);
		d.addCommand(buildInCancel);
		d.setDefaultCommand(buildInOk);
		SoftCommand userAction=d.showModal();
		// Compared by identity: the cancel command, or any other result including null, gives
		// false.
		if(userAction==buildInOk){
			return true;
		}else{
			return false;
		}
	}
	
	private SoftCommand showModal() {
		// Returns the command that closed the dialog; the numeric arguments go to the toolkit
		// unchanged.
		return show(50, 50, 15, 15, true);
	}
	
	public void actionPerformed(com.ui.kit.events.CommandEvent action) {
		dispose();
	}
}
