/*
 * Shows an RSS channel as a carousel of entries and, for the selected entry, a detail pane: a
 * sub-channel list for groups and cached feeds, a text box for entries with no big icon, or a
 * large image. In two-pane mode the carousel stays as item 0 and the detail pane is item 1;
 * otherwise the screen holds the detail pane alone. Icons not yet cached are shown as built-in
 * placeholders while the image cache loads them, and onImageLoaded hands each result to a
 * ThumbnailUpdate on the display thread. Each showEntry call rebuilds the commands through
 * updateCommands and arms a two-second ScreenUpdateTask that the next selection, command or reload
 * cancels.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.network.ImageLoadListener;
import com.zenvilor.micro.rss.RssChannel;
import com.zenvilor.micro.rss.RssItem;
import com.zenvilor.micro.ui.AnimatedSprite;
import com.zenvilor.micro.ui.ChoiceList;
import com.zenvilor.micro.ui.CommandHandler;
import com.zenvilor.micro.ui.ImageCarousel;
import com.zenvilor.micro.ui.ItemListScreen;
import com.zenvilor.micro.ui.ItemListener;
import com.zenvilor.micro.ui.ListItem;
import com.zenvilor.micro.ui.SmileyTextBox;
import com.zenvilor.micro.ui.Transition;
import com.zenvilor.micro.geom.Rect;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class ChannelScreen extends ItemListScreen implements CommandHandler,
		ItemListener, ImageLoadListener {
	ImageCarousel channelList;
	AnimatedSprite imageItem;
	ChoiceList subChannelList;
	SmileyTextBox detailForm;
	Timer refreshTimer;
	/**
	 * Index of the entry showEntry displayed last; -1 means none since the last reset.
	 */
	int lastSelectedIndex = -1;
	RssChannel channel;
	RssItem[] entries;
	MainController controller;
	/**
	 * True while the detail text box is in a selection mode; handleKey then leaves keys 2 and 5 to
	 * the box instead of moving the carousel.
	 */
	boolean commandHandled = false;
	boolean twoPane;

	public ChannelScreen(boolean twoPaneMode) {
		super("");
		controller = MainController.getInstance();
		twoPane = twoPaneMode;
	}

	public void destroy() {
		super.destroy();
		controller = null;
	}

	public void showChannel(RssChannel channel) {
		try{
		// A NullPointerException anywhere in this body is caught below and leaves the screen
		// partly rebuilt.
		clearAll();
		lastSelectedIndex = -1;
		this.channel = channel;
		// An empty title falls back to the channel description.
		if (channel.getTitle().equals(""))
			setTitle(channel.getDescription());
		else
			setTitle(channel.getTitle());
		entries = channel.getItems();
		Image images[] = new Image[entries.length];
		String labels[] = new String[images.length];
		for (int i = 0, count = entries.length; i < count; ++i) {
			// Each slot gets an image now: built-in 106 with no small icon, the cached icon if
			// present, or 106 plus an async load whose param (carousel, slot index) tells the
			// callback which slot to replace.
			if (entries[i].getIconSmall() == null)
				images[i] = ImageCache.getImage(106);
			else {
				images[i] = controller.getImageCache().getImage(
						entries[i].getIconSmall());
				if (images[i] == null) {
					images[i] = ImageCache.getImage(106);
					controller.getImageCache().loadImage(
							entries[i].getIconSmall(), this,
							new Object[] { getChannelList(),
									new Integer(i) });
				}
			}
			labels[i] = entries[i].getTitle();
		}
		getChannelList().deleteAll();
		getChannelList().appendAll(labels, images);
		// lastSelectedIndex was reset above, so a non-empty carousel starts on its first entry.
		if (getChannelList().size() > 0) {
			if (lastSelectedIndex == -1)
				getChannelList().setSelectedIndex(0, true);
			else
				getChannelList().setSelectedIndex(lastSelectedIndex, true);
		}
		// Single-pane mode keeps the carousel off screen but still uses it to hold the selection.
		if (twoPane)
			appendItem(getChannelList());
		invalidate();
		showEntry(true);
		}catch(NullPointerException e){}
	}

	public RssItem getSelectedEntry() {
		int index = channelList.getSelectedIndex();
		// Null when nothing is selected; it reads the field directly, so the carousel must already
		// exist.
		return index == -1 ? null : entries[index];
	}

	public RssChannel getChannel() {
		return channel;
	}

	/**
	 * The detail pane is item 1 when the carousel is shown and item 0 otherwise; true when that
	 * slot holds the text box.
	 */
	public boolean stepScroll() {
		if (getItemCount() == 0)
			return false;
		else if (getItemCount() < 2)
			return getItem(0) == getDetailForm();
		else
			return getItem(1) == getDetailForm();
	}

	/**
	 * Same slot check as stepScroll, true when the big image is shown.
	 */
	public boolean updateKineticScroll() {
		if (getItemCount() == 0)
			return false;
		else if (getItemCount() < 2)
			return getItem(0) == getImageItem();
		else
			return getItem(1) == getImageItem();
	}

	/**
	 * Same slot check, true when the sub-channel list is shown.
	 */
	public boolean isSubChannelFocused() {
		if (getItemCount() == 0)
			return false;
		else if (getItemCount() < 2)
			return getItem(0) == getSubChannelList();
		else
			return getItem(1) == getSubChannelList();
	}

	public int getDefaultCommand() {
		return channelList.getSelectedIndex();
	}

	public int getSubChannelIndex() {
		return getSubChannelList().getSelectedIndex();
	}

	public void selectIndex(int index) {
		channelList.setSelectedIndex(index, true);
	}

	/**
	 * Only plain entries (null type) use the text box. Enabling strips its command and sets
	 * commandHandled so handleKey passes keys to the box; disabling restores the entry command via
	 * applyEntryIcon. An entry must be selected.
	 */
	public void setDetailLoading(boolean enabled) {
		commandHandled = false;
		if (getSelectedEntry().getType() == null) {
			getDetailForm().startSelection(enabled);
			if (enabled) {
				getDetailForm().addCommand(null);
				commandHandled = true;
			} else
				applyEntryIcon(getSelectedEntry(), getDetailForm());
		}
	}

	public void setDetailProgress(boolean enabled) {
		commandHandled = false;
		if (getSelectedEntry().getType() == null) {
			getDetailForm().startWordSelection(enabled);
			if (enabled) {
				getDetailForm().addCommand(null);
				commandHandled = true;
			} else
				applyEntryIcon(getSelectedEntry(), getDetailForm());
		}
	}

	public void clampScroll() {
		if (getSelectedEntry().getType() == null)
			getDetailForm().extendSelection();
	}

	public String computeThumbOffset() {
		return getDetailForm().getSelectedText();
	}

	public boolean handleKey(int key, int repeatCount, int modifiers, Rect clip) {
		// In two-pane mode keys 2 and 5 step through the carousel unless a selection mode owns the
		// keys.
		if (twoPane && !commandHandled && (key == 2 || key == 5)) {
			moveSelection(key);
			return true;
		} else
			return super.handleKey(key, repeatCount, modifiers, clip);
	}

	public void moveSelection(int key) {
		// Example with five entries: at index 0 key 2 cannot move, so the selection wraps to index
		// 4; at index 4 key 5 wraps to 0.
		int old = channelList.getSelectedIndex();
		channelList.moveFocusBy(key);
		// Wrap around when the selection could not move any further
		if (old == channelList.getSelectedIndex())
			if (key == 2)
				channelList.setSelectedIndex(channelList.size() - 1, true);
			else
				channelList.setSelectedIndex(0, true);
	}

	/**
	 * Built once; the screen is its item listener and image provider, so getItemImage supplies its
	 * unread badges.
	 */
	private ImageCarousel getChannelList() {
		if (channelList == null) {
			channelList = new ImageCarousel();
			channelList.addCommand(null);
			channelList.setEnabled(false);
			channelList.setItemListener(this);
			channelList.setImageProvider(this, 0);
			channelList.getLayout().setBorder(0, 0);
			channelList.setDisplayMode(4);
			channelList.setAnchor(12288);
		}
		return channelList;
	}

	public void refreshItems() {
		super.refreshItems();
		// Runs after the superclass refresh so these carousel colors are the ones left in place.
		getChannelList().setColors(0xffffff, 0xffffff);
	}

	private ChoiceList getSubChannelList() {
		if (subChannelList == null) {
			subChannelList = new ChoiceList(ChoiceList.IMPLICIT);
			subChannelList.setFitPolicy(2);
			subChannelList.getLayout().setPadding(0, 0);
			subChannelList.getLayout().setBorder(0, 0);
			subChannelList.getLayout().setMargin(4, 0);
			subChannelList.setCommandHandler(this);
			subChannelList.addCommand(controller.openLinkCommand);
			subChannelList.setImageProvider(this, 0);
			subChannelList.setItemListener(this);
			subChannelList.setWrapAround(true);
		}
		return subChannelList;
	}

	private AnimatedSprite getImageItem() {
		if (imageItem == null) {
			imageItem = new AnimatedSprite(ImageCache.getImage(105));
			imageItem.setAnchor(4096);
			imageItem.setLabelVisible(true);
			imageItem.setCommandHandler(this);
		}
		return imageItem;
	}

	private SmileyTextBox getDetailForm() {
		if (detailForm == null) {
			detailForm = new SmileyTextBox();
			detailForm.getLayout().setBorder(1, 0);
			detailForm.getLayout().setPadding(4, 0);
			detailForm.getLayout().setMargin(4, 0);
			detailForm.setBackground(0xffffff);
			detailForm.setColors(0, 0);
			detailForm.setCommandHandler(this);
			detailForm.setEditable(false);
		}
		return detailForm;
	}

	/**
	 * Key 5 on the carousel shows the newly selected entry; on the sub-channel list it only
	 * rebuilds the commands, which depend on the focused sub item's read state.
	 */
	public void onItemKey(int key, ListItem source) {
		switch (key) {
		case 5:
			if (source.equals(channelList)) {
				showEntry(true);
				break;
			}
			if (source.equals(subChannelList))
				updateCommands();
			break;
		default:
			break;
		}
	}

	// Marks plain entries that have not been read yet
	public Image getItemImage(ListItem source, int index) {
		// Image 103 is the unread badge. Sub-list rows come from the cached channel behind the
		// selected entry's link; no cached channel, a typed item or a read item gives no badge.
		try {
			if (source == channelList) {
				if (isPlainEntry(entries[index])
						&& !controller.getRssService().isRead(entries[index]))
					return ImageCache.getImage(103);
				return null;
			}
			if (source != subChannelList)
				return null;
			RssChannel subChannel = controller.getRssService().cachedChannel(
					getSelectedEntry().getLink());
			if (subChannel == null
					|| !isPlainEntry(subChannel.getItem(index))
					|| controller.getRssService().isRead(
							subChannel.getItem(index)))
				return null;
			return ImageCache.getImage(103);
		} catch (NullPointerException e) {
			return null;
		}
	}

	private boolean isPlainEntry(RssItem entry) {
		return entry != null && entry.getType() == null;
	}

	public void onItemTransition(Transition transition, ListItem source) {
	}

	/**
	 * In two-pane mode, while the big image of a cached feed or of a group is shown, the command
	 * swaps it for the list or text, since showEntry(false) skips the image; otherwise the timer
	 * is cancelled, the entry marked read and the command forwarded.
	 */
	public void onCommand(Command cmd, ListItem source) {
		int index = channelList.getSelectedIndex();
		RssChannel subChannel = null;
		if (index >= 0)
			subChannel = controller.getRssService().cachedChannel(
					entries[index].getLink());
		if (index >= 0 && "feed".equals(entries[index].getType())
				&& subChannel != null && getItemCount() >= 2
				&& getItem(1) == getImageItem())
			showEntry(false);
		else if (index >= 0 && "group".equals(entries[index].getType())
				&& getItemCount() >= 2 && getItem(1) == getImageItem())
			showEntry(false);
		else if (commandHandler != null) {
			cancelTimer();
			controller.getRssService().markRead(getSelectedEntry(), true);
			commandHandler.onCommand(cmd, this);
		}
	}

	/**
	 * With no timer this does nothing; clearing the field stops a later call from cancelling
	 * twice.
	 */
	private void cancelTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * With animate false a group or cached feed shows its list, or a group without sub channel its
	 * description, even when it has a big icon; with animate true a big icon wins. Example: a
	 * group with a big icon shows its image on selection, and the first command calls
	 * showEntry(false) to show its list.
	 */
	private void showEntry(boolean animate) {
		getDetailForm().startSelection(false);
		cancelTimer();
		int index = channelList.getSelectedIndex();
		if (index == -1)
			return;
		// Two-pane keeps the carousel at item 0 and drops the old detail pane; single-pane clears
		// everything.
		if (twoPane) {
			int count = getItemCount();
			for (int i = 1; i < count; ++i)
				removeItemAt(i);
		} else
			clearAll();
		RssItem entry = entries[index];
		RssChannel subChannel = controller.getRssService().cachedChannel(
				entry.getLink());
		if ("group".equals(entry.getType())
				&& (entry.getIconBig() == null || !animate))
			if (entry.getSubChannel() != null) {
				fillSubChannel(getSubChannelList(), entry.getSubChannel(),
						index);
				getSubChannelList().setTitle(entry.getTitle());
				appendItem(getSubChannelList());
			} else {
				getDetailForm().setText(entry.getDescription());
				appendItem(getDetailForm());
			}
		else if ("feed".equals(entry.getType()) && subChannel != null
				&& (entry.getIconBig() == null || !animate)) {
			fillSubChannel(getSubChannelList(), subChannel, index);
			getSubChannelList().setTitle(entry.getTitle());
			appendItem(getSubChannelList());
		} else if (entry.getIconBig() == null) {
			getDetailForm().setText(entry.getDescription());
			getDetailForm().setTitle(entry.getTitle());
			appendItem(getDetailForm());
		} else {
			Image image = controller.getImageCache().getImage(
					entry.getIconBig());
			// An uncached big icon shows placeholder 105 and requests a load with param (image
			// item, entry index).
			if (image == null) {
				image = ImageCache.getImage(105);
				controller.getImageCache().loadImage(entry.getIconBig(), this,
						new Object[] { getImageItem(), new Integer(index) });
			}
			getImageItem().setLabel(entry.getTitle());
			getImageItem().setSheet(image, image.getWidth(), image.getHeight());
			appendItem(getImageItem());
		}
		// The detail pane gets focus and the entry's main command.
		if (twoPane) {
			if (getItemCount() > 1) {
				selectAndScroll(1);
				applyEntryIcon(entry, getItem(1));
			}
		} else if (getItemCount() > 0) {
			selectAndScroll(0);
			applyEntryIcon(entry, getItem(0));
		}
		invalidate();
		// A ScreenUpdateTask runs two seconds later for this entry unless cancelTimer runs first.
		refreshTimer = new Timer();
		refreshTimer.schedule(new ScreenUpdateTask(this, entry), 2000L);
		lastSelectedIndex = index;
		// Listeners get key 5, the same code the carousel sends for a selection.
		if (itemListener != null)
			itemListener.onItemKey(5, this);
		updateCommands();
	}

	/**
	 * Anchors the detail pane at 4096 when controller.isStub() is true and the item fits in the
	 * content height left after the carousel, or when it is the image; otherwise 0.
	 */
	private void detachItem(ListItem item) {
		if (controller.isStub()
				&& item.getHeight() <= getContentHeight()
						- (twoPane ? getChannelList().getHeight() : 0))
			item.setAnchor(4096);
		else if (item instanceof AnimatedSprite)
			item.setAnchor(4096);
		else
			item.setAnchor(0);
	}

	/**
	 * Each missing icon is requested with param (sub list, entry index, row index) so the callback
	 * can find the row.
	 */
	private void fillSubChannel(ChoiceList listItem, RssChannel subChannel,
			int index) {
		listItem.deleteAll();
		RssItem items[] = subChannel.getItems();
		for (int i = 0; i < items.length; ++i) {
			Image image;
			if (items[i].getIconSmall() == null)
				image = ImageCache.getImage(106);
			else {
				image = controller.getImageCache().getImage(
						items[i].getIconSmall());
				if (image == null) {
					image = ImageCache.getImage(106);
					controller.getImageCache().loadImage(
							items[i].getIconSmall(), this,
							new Object[] { getSubChannelList(),
									new Integer(index), new Integer(i) });
				}
			}
			String label = items[i].getTitle();
			subChannelList.append(label, image);
		}
	}

	public void onImageLoaded(Image image, String id, Object param, Exception e) {
		// Display.callSerially runs the ThumbnailUpdate on the display's event thread.
		host.getDisplay().callSerially(new ThumbnailUpdate(this, image, param, e, id));
	}

	/**
	 * Redraws the current entry without animation, then cancels the timer showEntry just armed, so
	 * no delayed update follows.
	 */
	public void reloadEntry() {
		lastSelectedIndex = -1;
		showEntry(false);
		cancelTimer();
	}

	public void refresh() {
		reloadEntry(); // the entry again, with its commands (after a selection mode or a read mark)
	}

	/**
	 * After the superclass layout, the detail pane's anchor is recomputed against the new content
	 * height.
	 */
	protected synchronized void layoutContent(int w, int h) {
		super.layoutContent(w, h);
		if (twoPane) {
			if (getItemCount() > 1)
				detachItem(getItem(1));
		} else if (getItemCount() > 0)
			detachItem(getItem(0));
	}

	/**
	 * A midlet gets open when its guid is subscribed and save otherwise; no or empty type gets
	 * mark-read; any other type gets open-link.
	 */
	private void applyEntryIcon(RssItem entry, ListItem item) {
		if ("midlet".equals(entry.getType())) {
			if (controller.getUserService().isSubscribed(entry.getGuid()))
				item.addCommand(controller.openCommand);
			else
				item.addCommand(controller.saveCommand);
		} else if (entry.getType() == null || entry.getType().length() == 0)
			item.addCommand(controller.markReadCommand);
		else
			item.addCommand(controller.openLinkCommand);
	}

	public void deleteSelected() {
		// Unread badges appear only when highlighting is enabled: the screen is the image provider
		// then, null otherwise.
		ChannelScreen question = controller.isHighlightEnabled() ? this : null;
		getChannelList().setImageProvider(question, 0);
		getSubChannelList().setImageProvider(question, 0);
		showEntry(false);
	}

	/**
	 * addCommand(null) clears the default first; without a selection no commands are added.
	 */
	public void updateCommands() {
		clearItems();
		addCommand(null);
		int defaultIndex = getDefaultCommand();
		if (defaultIndex < 0)
			return;
		RssItem entry = getSelectedEntry();
		int subIndex = getSubChannelIndex();
		if ("feed".equals(entry.getType())) {
			if (updateKineticScroll()) {
				addCommand(controller.openCommand);
			} else if (stepScroll())
				addCommand(controller.detailCommand);
			else if (subIndex != -1) {
				RssChannel subChannel = controller.getRssService().cachedChannel(
						entry.getLink());
				System.out.println("-------------------->  subChannel : " + subChannel + " title : " + (subChannel == null ? null : subChannel.getTitle()));
				// For highlighted feeds a read sub item offers subscribe and an unread one
				// unsubscribe, except in two channels matched by title; detail and load-feed are
				// always added then.
				if (controller.isHighlightEnabled() && subChannel != null && subChannel.isHighlightNew()) {
					if (controller.getRssService().isRead(subChannel.getItem(subIndex)))
						addItem(controller.subscribeCommand, null);
					else if (!"好站推薦".equals(subChannel.getTitle())&&!"熱門服務".equals(subChannel.getTitle()))
						addItem(controller.unsubscribeCommand, null);
					addItem(controller.detailCommand, null);
					addItem(controller.loadFeedCommand, null);
				} else
					addCommand(controller.detailCommand);
			}
		} else if ("group".equals(entry.getType())) {
			if (updateKineticScroll() || isSubChannelFocused())
				addCommand(controller.openCommand);
		} else if ("midlet".equals(entry.getType())) {
			addCommand(controller.openCommand);
		} else if ("pim".equals(entry.getType()))
			addCommand(controller.openCommand);
		else if ("settings".equals(entry.getType()))
			addCommand(controller.openCommand);
		else if ("subscriptions".equals(entry.getType()))
			addCommand(controller.openCommand);
		else if ("theme".equals(entry.getType()))
			addCommand(controller.openCommand);
		else if ("xlex".equals(entry.getType()))
			addCommand(controller.openCommand);
		else {
			// Plain entries get menu items; start-select appears only when the channel language
			// starts with "en" in any case, such as "en-US".
			int countBar = 0;
			if (controller.isHighlightEnabled() && getChannel().isHighlightNew()) {
				if (controller.getRssService().isRead(entry)) {
					addItem(controller.subscribeCommand, null);
					countBar++;
				} else if (hintShown) {
					addItem(controller.unsubscribeCommand, null);
					countBar++;
				}
			}
			addItem(controller.markReadCommand, null);
			countBar++;
			if (getChannel().getLanguage() != null
					&& getChannel().getLanguage().toLowerCase()
							.startsWith("en")) {
				addItem(controller.startSelectCommand, null);
				countBar++;
			}
			addItem(controller.smsCommand, null);
			addItem(controller.mailCommand, null);
			if (countBar == 0)
				addCommand(controller.selectModeCommand);
			else
				addItem(controller.selectModeCommand, null);
		}
	}
	/**
	 * Gates the unsubscribe item for unread plain entries; it starts false.
	 */
	private boolean hintShown = false;
}
