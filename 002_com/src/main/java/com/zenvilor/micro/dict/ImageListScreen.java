/*
 * Shows the titles of an Opml model as one implicit choice list with icons, and lets the user
 * choose which outlines under a title are expanded. setItems rebuilds the list, taking icons from
 * the image cache and requesting missing ones asynchronously. Finished loads come back through
 * onImageLoaded and are passed to a ContactImageUpdater on the display thread. Selecting a title
 * opens a multiple-choice screen of its outlines, and confirming with OK writes the checked flags
 * back into each outline's expanded field.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.network.ImageLoadListener;
import com.zenvilor.micro.opml.Opml;
import com.zenvilor.micro.opml.Outline;
import com.zenvilor.micro.ui.ChoiceList;
import com.zenvilor.micro.ui.ChoiceScreen;
import com.zenvilor.micro.ui.CommandHandler;
import com.zenvilor.micro.ui.ItemListScreen;
import com.zenvilor.micro.ui.ListItem;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class ImageListScreen extends ItemListScreen implements CommandHandler, ImageLoadListener {
	
	private ChoiceList list;
	private MainController controller = MainController.getInstance();
	private Opml model;
	private String[] names;
	
	public ImageListScreen(String title) {
		super(title);
	}
	
	public void destroy() {
		super.destroy();
		controller = null;
	}
	
	public void setItems(Opml model) {
		// The list object outlives each call, so it is re-appended as the screen's only item and
		// its old entries are deleted below.
		clearAll();
		appendItem(getList());
		selectAndScroll(0);
		
		this.model = model;
		getList().deleteAll();
		names = model.getTitles();
		Image[] images = new Image[names.length];
		for (int i = 0, length = names.length; i < length; i++) {
			if (model.getIconUrl(names[i]) != null) {
				images[i] = controller.getImageCache().getImage(model.getIconUrl(names[i]));
				if (images[i] == null) {
					// Image 106 is the placeholder until the load finishes; the request state
					// pairs the current names array with row index i.
					images[i] = ImageCache.getImage(106);
					controller.getImageCache().loadImage(model.getIconUrl(names[i]), this,
							new Object[] {names, new Integer(i)});
				}
			} else {
				images[i] = ImageCache.getImage(106);
			}
		}
		getList().appendAll(names, images);
		// list is non-null here because getList ran above; selection is only set when there is at
		// least one row.
		if (list.size() > 0) list.setSelectedIndex(0, true);
		invalidate();
	}
	
	/**
	 * Counts outlines across all titles, not rows; for example, titles holding 2 and 3 outlines
	 * give 5, and 0 before setItems.
	 */
	public int getItemCount() {
		int count = 0;
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				count += model.getOutlines(names[i]).length;
			}
		}
		return count;
	}
	
	private ChoiceList getList() {
		if (list == null) {
			list = new ChoiceList(Choice.IMPLICIT);
			list.setCommandHandler(this);
			list.setFitPolicy(Choice.TEXT_WRAP_ON);
			list.getLayout().setPadding(0, 0);
			list.getLayout().setBorder(0, 0);
			list.getLayout().setMargin(4, 0);
		}
		return list;
	}
	
	public void onCommand(javax.microedition.lcdui.Command cmd, ListItem source) {
		if (source == list) {
			int i = list.getSelectedIndex();
			// -1 means nothing is selected, so no choice screen opens.
			if (i == -1) return;
			Outline[] outlines = model.getOutlines(names[i]);
			ChoiceScreen cs = host.buildState(0, new ChoiceList(Choice.MULTIPLE));
			Choice choice = cs.getChoice();
			for (int j = 0; j < outlines.length; j++) {
				choice.append(outlines[j].text, null);
				// Each box starts checked according to the outline's current expanded state.
				choice.setSelectedIndex(j, outlines[j].expanded);
			}
			choice.setFitPolicy(Choice.TEXT_WRAP_ON);
			cs.setTitle(names[i]);
			cs.addCommand(new javax.microedition.lcdui.Command(controller.getString(9), javax.microedition.lcdui.Command.CANCEL, 0));
			cs.addCommand(new javax.microedition.lcdui.Command(controller.getString(57), javax.microedition.lcdui.Command.OK, 0));
			cs.setCommandHandler(this);
			host.showScreen(cs);
			
		} else if (source instanceof ChoiceScreen && cmd.getCommandType() == javax.microedition.lcdui.Command.OK) {
			// Uses the list's current selection as the title whose screen was opened, and flags
			// map to outlines by position because they were appended in the same order.
			Outline[] outlines = model.getOutlines(names[list.getSelectedIndex()]);
			boolean[] flags = new boolean[outlines.length];
			((ChoiceScreen) source).getChoice().getSelectedFlags(flags);
			for (int j = 0; j < flags.length; j++) {
				outlines[j].expanded = flags[j];
			}
		}
	}
	
	private void detachItem(ListItem item) {
		// Flag the item as detached when it fits in the viewport height left beside the list
		if (controller.isStub() &&  item.getHeight() <=
				getContentHeight() - getList().getHeight()) {
			item.setAnchor(4096);
		} else {
			item.setAnchor(0);
		}
	}

	public void onImageLoaded(Image image, String url, Object state, Exception exception) {
		// callSerially runs the update later on the display event thread rather than in the
		// loader's calling thread.
		host.getDisplay().callSerially(new ContactImageUpdater(this, image, exception, url, state));
	}
	
	protected void layoutContent(int w, int h) {
		super.layoutContent(w, h);
		// Rechecked after every layout because both the content height and the list height can
		// change.
		detachItem(getList());
	}

	/**
	 * These static accessors let other classes in the package read the private fields.
	 */
	static MainController controllerOf(ImageListScreen screen) {
		return screen.controller;
	}

	static ChoiceList listOf(ImageListScreen screen) {
		return screen.list;
	}

	static String[] namesOf(ImageListScreen screen) {
		return screen.names;
	}

}
