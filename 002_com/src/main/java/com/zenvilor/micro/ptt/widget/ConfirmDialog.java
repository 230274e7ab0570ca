package com.zenvilor.micro.ptt.widget;

import com.a.a.ag;
import com.a.a.y;

public class ConfirmDialog extends ag implements com.a.a.b.c_2   {
	private static  y okButton=new y("確定");
	
	private ConfirmDialog(String title, String msg, int transitionDuration) {
		d(title);
		d(Styles.SELECTED);
		e(Styles.LABEL);
		c(Styles.ACCENT);
		a(new com.a.a.h.e_2());
		d(false);
		com.a.a.l content=new com.a.a.l(msg,20,15);
		content.d(false);
		content.b(Styles.TITLE);
		a("Center", content);
		a(okButton);
		e(okButton);
	}
	
	public static void show(String title, String msg, int duration) {
		ConfirmDialog dialog=new ConfirmDialog(title, msg, duration);
		dialog.showModal();
	}
	
	public static void showFor(String title, String msg, int transitionDuration, int durationTime) {
		ConfirmDialog dialog=new ConfirmDialog(title, msg, transitionDuration);
		dialog.q(true);
		dialog.a((long) durationTime);
		dialog.showModal();
	}
	
	public static boolean confirm(String title, String msg, int duration, String okLabel, String cancelLabel) {
		ConfirmDialog d=new ConfirmDialog(title,msg,duration);
		y buildInOk=new y(okLabel);
		y buildInCancel=new y(cancelLabel);
		d.G();
		d.e(buildInOk);
		d.e(buildInCancel);
		d.a(buildInOk);
		y userAction=d.showModal();
		if(userAction==buildInOk){
			return true;
		}else{
			return false;
		}
	}
	
	private y showModal() {
		return a(50, 50, 15, 15, true);
	}
	
	public void a(com.a.a.b.b_2 action) {
		d_();
	}
}
