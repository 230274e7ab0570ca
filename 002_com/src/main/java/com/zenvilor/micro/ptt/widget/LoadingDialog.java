/*
 * A modal loading dialog that shows a LoadingIndicator in the centre and starts an optional task
 * on a new thread. It adds itself to the form's animation loop when initialised and removes itself
 * on dispose, and update always returns true.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.LayeredSprite;

public class LoadingDialog extends LayeredSprite {
	public LoadingDialog(String text, Runnable r) {
		com.ui.kit.UiLabel status=new LoadingIndicator(text);
		status.setGap(0);
		this.setLayout(new com.ui.kit.layout.RegionLayout());
		setScrollable(false);
		setDialogStyle(Styles.DISABLED);
		this.addComponent("Center", status);
		 setAutoDispose(false);
		if(r!=null){
			// The task starts as soon as the dialog is built, before it is shown.
			new Thread(r).start();
		}
	}

	public void dispose() {
		super.dispose();
		// Removal follows the superclass dispose, which pairs it with the registration in
		// initComponent.
		getComponentForm().deregisterAnimated(this);
	}
	protected void initComponent() {
		getComponentForm().registerAnimated(this);
	}
	
	public boolean update() {
		return true;
	}
}
