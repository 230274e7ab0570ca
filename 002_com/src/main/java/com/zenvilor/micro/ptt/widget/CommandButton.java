package com.zenvilor.micro.ptt.widget;

import com.a.a.ah;
import com.a.a.y;

public class CommandButton extends y {

	public CommandButton(String title) {
		super(title);
	}

	public CommandButton(String title, ah icon) {
		super(title,icon);
	}

	public void a(com.a.a.b.b_2 actionEventSource) {
		System.out.println("XCommand actionPerformed : "+actionEventSource);
		onAction();
	}

	public void onAction() {
	}
}
