package com.zenvilor.micro.ptt.widget;

import com.a.a.aa;
import com.a.a.af;
import com.a.a.ah;
import com.a.a.j;
import com.a.a.c.g;
import com.a.a.h.e_2;

public abstract class BaseScreen extends af {
	private ah icon = null;
	private CommandBar commandBar = null;
	
	private boolean commandBarEnabled = true;
	
	public BaseScreen(String title, ah icon) {
		super(title);
		this.d(false);
		this.a(new e_2());
			
		b(Styles.TRANSPARENT);
		a(Styles.TRANSPARENT);
		d(Styles.DEFAULT);
		
		this.icon = icon;
		
		a_20().a_11().a(icon);
	}
	
	public boolean c_3() {
		System.out.println("XForm animate !!!");
		return true;
	}
	
	protected void d(int w, int h) {
		createCommandBar(w);
		q_3();
	}
	
	public abstract void refreshContent();
	
	public void setContent(j c) {
		a("Center", c);
		q_3();
	}

	protected void setCommandBarEnabled(boolean enabled) {
		this.commandBarEnabled = enabled;
		
		if (!commandBarEnabled && this.commandBar != null) {
			b_11(commandBar);
		}
	}

	private void relayoutCommandBar() {
		createCommandBar(g());
	}
	
	protected void createCommandBar(int width) {
		if (!commandBarEnabled)
			return;
		
		try {
			CommandButton left = null;
			CommandButton right = null;
			CommandButton center = null;
			
			if (commandBar  != null) {
				left = commandBar.getLeftLabel();
				right = commandBar.getRightLabel();
				center = commandBar.getCenterLabel();
			}
			
			commandBar = new CommandBar(width);
			commandBar.setLabels(left, center, right);
			
			g layout = commandBar.a_11();
			layout.b(0, 0, 0, 0);
			layout.a(0, 0, 0, 0);
			layout.e(0);
			
			a("South", commandBar);
		} catch (Exception ex) {
			showError("size change ", "commandBarInit : " + ex.getMessage());
		}
	}
	
	public void setCommandBarLabels(CommandButton left, CommandButton center, CommandButton right) {
		
		if (commandBar == null) {
			relayoutCommandBar();
		}
		
		commandBar.setLabels(left, center, right);
	}
	
	public CommandBar getCommandBar() {
		if (commandBar == null) {
			relayoutCommandBar();
		}
		return commandBar;
	}
	
	protected void showChoiceDialog(int orientation, CommandButton[] choices) {
		CommandButton result = new ConfirmDialog2(orientation, choices).showChoices();
		if (result != null) {
			result.a_5();
		}
	}
	
	protected static void showError(String title, String message) {
		ConfirmDialog.show(title, message, 3);
	}

	protected static void showWarning(String title, String message) {
		ConfirmDialog.show(title, message, 5);
	}

	protected static void showInfo(String title, String message) {
		ConfirmDialog.show(title, message, 4);
	}
	
	public void a_6(int code) {
		if (commandBar != null)
			commandBar.a_6(code);
		super.a_6(code);
	}
	
	public void b(int code) {
		if (commandBar != null)
			commandBar.b(code);
		
		switch (aa.a().a_9(code)) {
		case 1:
			onUpAction();
			break;
			
		case 2:
			onLeftAction();
			break;
			
		case 5:
			onRightAction();
			break;
			
		case 6:
			onDownAction();
			break;
		}
		
		super.b(code);
	}
		
	protected boolean onUpAction() {
		return false;
	}
		
	protected boolean onDownAction() {
		return false;
	}
		
	protected boolean onLeftAction() {
		return false;
	}
		
	protected boolean onRightAction() {
		return false;
	}

	public void i_4() {
		d_7().a(icon);
		super.i_4();
	}
}
