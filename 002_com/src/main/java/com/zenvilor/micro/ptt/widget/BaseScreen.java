/*
 * Base for forms that put a content widget in the centre region and a command bar in the south
 * region. The bar is rebuilt at the new width on every size change, keeping its three buttons, and
 * getCommandBar and setCommandBarLabels also create it on demand. Key presses go to the bar before
 * the form. Key releases go to the bar, then to a directional hook chosen by game action, then to
 * the form.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.AppContext;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.UiForm;
import com.ui.kit.Widget;
import com.ui.kit.layout.RegionLayout;
import com.ui.kit.style.Style;

public abstract class BaseScreen extends UiForm {
	private OffscreenCanvas icon = null;
	private CommandBar commandBar = null;
	
	private boolean commandBarEnabled = true;
	
	public BaseScreen(String title, OffscreenCanvas icon) {
		super(title);
		this.setScrollable(false);
		this.setLayout(new RegionLayout());
			
		setStyle(Styles.TRANSPARENT);
		setSelectedStyle(Styles.TRANSPARENT);
		setTitleStyle(Styles.DEFAULT);
		
		this.icon = icon;
		
		getHeader().getStyle().setBgImage(icon);
	}
	
	public boolean update() {
		System.out.println("XForm animate !!!");
		return true;
	}
	
	protected void sizeChanged(int w, int h) {
		createCommandBar(w);
		repaint();
	}
	
	public abstract void refreshContent();
	
	public void setContent(Widget c) {
		addComponent("Center", c);
		repaint();
	}

	protected void setCommandBarEnabled(boolean enabled) {
		this.commandBarEnabled = enabled;
		
		// The removed bar stays in commandBar, so the getters still return it. Re-enabling adds
		// nothing back until the next size change calls createCommandBar.
		if (!commandBarEnabled && this.commandBar != null) {
			removeComponent(commandBar);
		}
	}

	private void relayoutCommandBar() {
		createCommandBar(getWidth());
	}
	
	protected void createCommandBar(int width) {
		if (!commandBarEnabled)
			return;
		
		try {
			CommandButton left = null;
			CommandButton right = null;
			CommandButton center = null;
			
			// On the first build all three are null, and setLabels replaces each one with its
			// empty button.
			if (commandBar  != null) {
				left = commandBar.getLeftLabel();
				right = commandBar.getRightLabel();
				center = commandBar.getCenterLabel();
			}
			
			commandBar = new CommandBar(width);
			commandBar.setLabels(left, center, right);
			
			Style layout = commandBar.getStyle();
			layout.setMargin(0, 0, 0, 0);
			layout.setPadding(0, 0, 0, 0);
			layout.setBgTransparency(0);
			
			addComponent("South", commandBar);
		} catch (Exception ex) {
			// Failures are shown in an error dialog instead of propagating, so a failed build does
			// not abort the resize.
			showError("size change ", "commandBarInit : " + ex.getMessage());
		}
	}
	
	public void setCommandBarLabels(CommandButton left, CommandButton center, CommandButton right) {
		
		if (commandBar == null) {
			relayoutCommandBar();
		}
		
		// Still null when the bar is disabled, because createCommandBar returns early.
		if (commandBar != null)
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
		// A null result, as after cancelling, runs nothing.
		if (result != null) {
			result.onAction();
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
	
	public void keyPressed(int code) {
		if (commandBarEnabled && commandBar != null)
			commandBar.keyPressed(code);
		super.keyPressed(code);
	}
	
	public void keyReleased(int code) {
		if (commandBarEnabled && commandBar != null)
			commandBar.keyReleased(code);
		
		// Game actions 1, 2, 5 and 6 go to onUpAction, onLeftAction, onRightAction and
		// onDownAction, and other actions call no hook. The hooks' return values are ignored.
		switch (AppContext.getInstance().getGameAction(code)) {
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
		
		super.keyReleased(code);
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

	public void show() {
		// Reapplied to the title style on each show, after the constructor set it on the header
		// style.
		getTitleStyle().setBgImage(icon);
		super.show();
	}
}
