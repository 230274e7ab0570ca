package com.zenvilor.micro.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zenvilor.micro.geom.Rect;

/*
 * A screen item that lays out, scrolls and paints a list of child items.
 * Item placement codes: 4096 centered in the view, 8192 a region at its own
 * position, 12288 and 20480 below the list, 16384 above the list; all other
 * items are inline (2 right aligned, 3 centered, otherwise left aligned).
 */
public class ItemListScreen extends ListItem implements TransferListener {

	protected AppHost host;
	
	protected Vector items = new Vector();
	protected Command mainCommand, defaultCommand;
	// have we found a selectable item yet?
	protected boolean hasSelectable = false;
	protected int selectedIndex = -1;
	// total height of list
	private int totalItemHeight = 0;
	// combined heights of the items placed below (headerHeight) and above (footerHeight) the list
	private int headerHeight = 0, footerHeight = 0;
	// offset of the selected item within the list
	private int selectedOffset = 0;
	// scroll indicator vars
	private int thumbOffset = 0, thumbHeight = 0, trackLength = 0;
	// how far the scrollbar has slid in
	private int kineticOffset = 0;
	
	private int viewHeight, viewWidth;
	private Rect selectionBounds = new Rect();
	
	// reusable rects for various uses
	private Rect sourceRect = new Rect();
	private Rect clipRect = new Rect();
	private Rect drawRect = new Rect();
	
	private int scrollPos, targetScroll;
	
	// if true, screen height will match contents
	private boolean autoResize = false;
	
	// set while the scrollbar is shown after key scrolling
	private boolean scrolling = false;
	
	private int scrollTimer = 0;
	
	// set when the selection was blurred; the next key event
	// re-selects the item instead of moving the selection.
	private boolean suppressSelect = false;
	
	// commands added with addItem, and their optional images
	private Vector commands;
	private Hashtable itemImages;
	
	// item commands and icons keyed by their parent command
	private Hashtable itemCommands;
	private Hashtable itemIcons;
		
	private int[] paintState = new int[4];
	
	// index of the last fired selection
	private int pendingIndex = -1;

	private String label;
	
	// used when drawing the scrollbar
	private boolean wideScrollbar = false;
	
	private boolean keyHandled = false;
	
	private Image background;
	
	// when set, the scrollbar does not fade out
	private boolean noAnimation = false;
	
	public ItemListScreen(String label) {
		super(false, false);
		// The constructor fails when the host has not been created yet.
		host = AppHost.getInstance(null);
		if (host == null)
			throw new IllegalStateException("LiquidDisplay not initialized");
		noAnimation = host.noAnimation;
		setTitle(label);
		// The title comes from the argument. The label used for the sub-menu command comes from
		// the host.
		this.label = AppHost.instance.menuLabel;
	}
	
	public ItemListScreen(String label, ListItem[] inItems) {
		this(label);
		for (int i = 0; i < inItems.length; i++) appendItem(inItems[i]);
	}
	
	public void destroy() {
		super.destroy();
		reset();
		clearAll();
		host = null;
	}
	
	public void refreshItems() {
		super.refreshItems();
		applyStyle(AppHost.getColor(10));
		// propagate to the items
		if (items != null) {
			for (int i = 0, len = items.size(); i < len; i++) {
				getItem(i).refreshItems();
			}
		}
	}
	
	protected void paintBackground(Graphics g, Rect clip) {
		// draw the background image if one has been set
		if (background != null)
			g.drawImage(background, 0, 0, 0);
		else
			super.paintBackground(g, clip);
	}
	
	public void reset() {
		commands = null;
		itemImages = null;
		mainCommand = null;
		// A null command goes straight to the base item.
		addCommand(null);
	}
	
	public ListItem getSelectedItem() {
		if (selectedIndex != -1)
			return (ListItem) items.elementAt(selectedIndex);
		return null;
	}
	
	public Command getSelectedCommand() {
		// explicitly set default command always takes precedent
		if (defaultCommand != null) return defaultCommand;
		if (selectedIndex != -1)
			return ((ListItem) items.elementAt(selectedIndex)).getCommand();
		return null;
	}
	
	public void setMainCommand(Command cmd) {
		mainCommand = cmd;
		// refresh the active command
		onUpdate(this);
	}
	
	public void addBaseCommand(Command cmd) {
		super.addCommand(cmd);
	}
	
	/*
	 * SCREEN, OK, HELP and ITEM commands go to the base item. BACK, CANCEL,
	 * STOP and EXIT commands become the main command of the list.
	 */
	public void addCommand(Command cmd) {
		if (cmd == null) {
			super.addCommand(cmd);
			return;
		}
		// Other command types are ignored.
		switch(cmd.getCommandType()) {
		case Command.SCREEN:
		case Command.OK:
		case Command.HELP:
		case Command.ITEM:
			super.addCommand(cmd);
			break;
		case Command.BACK:
		case Command.CANCEL:
		case Command.STOP:
		case Command.EXIT:
			mainCommand = cmd;
			// refresh the active command
			onUpdate(this);
			break;
		default:
			break;
		}
	}
	
	Command getDefaultCommand() {
		return defaultCommand;
	}
	
	public boolean hasSelectableItem() {
		return findSelectableIndex(-1, true) != -1;
	}
	
	/*
	 * the following methods deal with adding simple command items to
	 * the selector screen.
	 */
	public int addItem(Command cmd, Image image) {
		// The vector and map are recreated on the first call, and again after clearItems empties
		// them, and the sub-menu command is added each time.
		if (commands == null || commands.isEmpty()) {
			commands = new Vector();
			itemImages = new Hashtable();
			// add a sub-menu command to the base screen
			addCommand(new Command(label, Command.OK, 0));
		}
		commands.addElement(cmd);
		if (image != null) {
			itemImages.put(cmd, image);
		}
		// This index is the one fireSelection, fireItemCommand and the item command lookups
		// expect.
		return commands.size() - 1;
	}
	
	public void clearItems() {
		if (commands != null) {
			commands.removeAllElements();
			itemImages.clear();
		}
		if (itemCommands != null) {
			itemCommands.clear();
			itemIcons.clear();
		}
	}
	
	/*
	 * returns true if a list of item commands is attached to the
	 * command at the given index
	 */
	boolean hasItemCommands(int itemIndex) {
		if (itemCommands == null) return false;
		return itemCommands.containsKey(commands.elementAt(itemIndex));
	}
	
	/*
	 * item commands attached to the command at the given index
	 */
	Command[] getItemCommands(int itemIndex) {
		return (Command[]) itemCommands.get(commands.elementAt(itemIndex));
	}
	
	/*
	 * item command icons attached to the command at the given index
	 */
	Image[] getItemImages(int itemIndex) {
		return (Image[]) itemIcons.get(commands.elementAt(itemIndex));
	}
	
	Vector getCommandList() {
		return commands;
	}
	
	Hashtable getImageMap() {
		return itemImages;
	}
	
	public Command getMainCommand() {
		return mainCommand;
	}
	
	/*
	 * delivers the command at the given index to the command handler
	 */
	public void fireSelection(int index) {
		if (commandHandler != null && commands != null)
			commandHandler.onCommand((Command)commands.elementAt(index), this);
		// The index is recorded even when no handler or command list exists.
		pendingIndex = index;
	}
	
	public void fireItemCommand(int index, int itemIndex) {
		if (commandHandler != null && itemCommands != null)
			commandHandler.onCommand(((Command[])itemCommands.get(commands.elementAt(index)))[itemIndex], this);
	}
	
	public void fireMainCommand() {
		if (commandHandler != null && mainCommand != null)
			commandHandler.onCommand(mainCommand, this);
	}
	
	public void fireDefaultCommand() {
		if (commandHandler != null && defaultCommand != null)
			commandHandler.onCommand(defaultCommand, this);
	}
	
	/*
	 *************************************************************************
	 *                      ItemList Management                              *
	 *************************************************************************
	 */
	 
	public synchronized int appendItem(ListItem item) {
		// Items added after the last layout are counted here. layoutContent recomputes the flag.
		if (item.hasMoreContent(true))
			hasSelectable = true;
		items.addElement(item);
		item.setNavigationListener(this);
		return items.size() - 1;
	}

	public ListItem getItem(int index) {
		return (ListItem) items.elementAt(index);
	}

	public synchronized boolean removeItem(ListItem item) {
		int index = items.indexOf(item);
		if (index != -1) {
			removeItemAt(index);
			return true;
		} else
			return false;
	}

	public synchronized void removeItemAt(int index) {
		// selection and scrolling are reset
		thumbOffset = scrollPos = targetScroll = 0;
		selectionBounds.x = selectionBounds.y = selectionBounds.width =
				selectionBounds.height = 0;
		if (selectedIndex != -1) {
			ListItem item = getItem(selectedIndex);
			item.blur();
			item.setFocused(false);
		}
		selectedIndex = -1;
		detachItem(getItem(index));
		items.removeElementAt(index);
		// With no selection, this passes defaultCommand, or null when none is set.
		host.setActiveCommand(getSelectedCommand(), this);
	}

	/*
	 * removes all items from this list and detaches them
	 */
	public synchronized void clearAll() {
		thumbOffset = scrollPos = targetScroll = 0;
		selectionBounds.x = selectionBounds.y = selectionBounds.width =
				selectionBounds.height = 0;
		selectedIndex = -1;
		for (int i = 0, len = items.size(); i < len; i++)
			detachItem(getItem(i));
		items.removeAllElements();
		onUpdate(this);
		host.setActiveCommand(getSelectedCommand(), this);
	}
	
	private void detachItem(ListItem item) {
		// stop referencing container
		item.setNavigationListener(null);
		item.setFocused(false);
		item.setActive(false);
		item.blur();
	}
	
	public synchronized int getItemCount() {
		return items.size();
	}
	/*
	 *************************************************************************
	 *                          Input and Focus                              *
	 *************************************************************************
	 */
	
	/*
	 * finds the nearest selectable and visible item from the given
	 * starting position in the given direction.
	 */
	protected int findSelectableIndex(int startAt, boolean forward) {
		if (forward) {
			for (int i = startAt + 1, len = items.size(); i < len; i++) {
				ListItem item = (ListItem) items.elementAt(i);
				if (item.hasSelectableItem() && item.isVisible())
					return i;
			}
		} else {
			for (int i = startAt - 1; i > -1; i--) {
				ListItem item = (ListItem) items.elementAt(i);
				if (item.hasSelectableItem() && item.isVisible())
					return i;
			}
		}
		return -1;
	}
	
	public boolean hasMoreContent(boolean vertical) {
		if (super.hasMoreContent(false)) return true;
		// optionally also report the selectable items
		if (vertical)
			return hasSelectable;
		return false;
	}
	
	/*
	 * forwards a display change to the host
	 */
	public void onDisplayChanged(Displayable ourNextScreen) {
		host.showDisplayable(ourNextScreen);
	}
	
	public void blurSelected() {
		if (selectedIndex != -1)
			((ListItem) items.elementAt(selectedIndex)).blur();
	}

	public void deleteSelected() {
		if (selectedIndex != -1) {
			ListItem item = (ListItem) items.elementAt(selectedIndex);
			scrollToItem(item, 0);
			clampScroll();
			host.requestRepaint();
		}
	}

	
	public boolean selectItem(int index, boolean scroll) {
		// When the item cannot take the selection, the current selection and scroll are left
		// unchanged.
		if (!getItem(index).hasSelectableItem()) return false;
		if (selectedIndex != -1) {
			ListItem item = getItem(selectedIndex);
			selectionBounds.x = selectionBounds.y = selectionBounds.width =
				selectionBounds.height = 0;
			item.blur();
			item.setFocused(false);
		}
		selectedIndex = index;
		ListItem item = getItem(selectedIndex);
		item.setFocused(true);
		host.setActiveCommand(getSelectedCommand(), this);
		
		// scroll the newly selected item into view
		scrollToItem(item, 0);
		clampScroll();
		// Without scrolling, the list jumps straight to the target and the thumb is updated at
		// once.
		if (!scroll) {
			scrollPos = targetScroll;
			thumbOffset = computeThumbOffset();
		}
		return true;
	}
	
	public boolean selectAndScroll(int index) {
		return selectItem(index, true);
	}
	
	protected boolean handleKey(int keyAction, int key, int keyCode,
		Rect drawRect) {
		keyHandled = true;
		boolean handled = false;
		ListItem item = null;
		// After blur() the next key re-selects the current item instead of moving on.
		if (selectedIndex != -1 && !suppressSelect) {
			item = (ListItem) items.elementAt(selectedIndex);
			// no key: just keep the selected item in view
			if (keyAction == 0) {
				scrollToItem(item, keyAction);
				return true;
			}
			
			scrolling = true;
			// This is the number of frames the scrollbar stays shown after a key press.
			// updateKineticScroll counts it down.
			scrollTimer = 40;
				
			// pass key event to item, move the selection if the
			// item did not use it
			if (scrollToItem(item, keyAction) == true) {
				clampScroll();
				handled = true;
			} else {
				boolean down = keyAction == Canvas.DOWN;
				int newIndex = findSelectableIndex(selectedIndex, down);
				// no selectable item in that direction: scroll to the end
				// when moving down
				if (newIndex != -1) {
					item.blur();
					selectionBounds.x = selectionBounds.y = selectionBounds.width =
						selectionBounds.height = 0;
					item.setFocused(false);
					selectedIndex = newIndex;
					item = (ListItem) items.elementAt(selectedIndex);
					item.setFocused(true);
					host.setActiveCommand(getSelectedCommand(), this);
					
					scrollToItem(item, keyAction);
					clampScroll();
					handled = true;
				} else if (down && totalItemHeight > viewHeight)
					targetScroll = totalItemHeight - viewHeight;
			}
		} else {
			// no selection yet, or the selection was blurred: up selects
			// the last selectable item, down or no key the first one.
			suppressSelect = false;
			if (selectedIndex == -1) {
				if (keyAction == Canvas.UP)
					selectedIndex = findSelectableIndex(items.size(), false);
				else if (keyAction == Canvas.DOWN || keyAction == 0)
					selectedIndex = findSelectableIndex(-1, true);
			}
			if (selectedIndex > -1) {
				item = (ListItem) items.elementAt(selectedIndex);
				item.setFocused(true);
				host.setActiveCommand(getSelectedCommand(), this);
				scrollToItem(item, keyAction);
				clampScroll();
				handled = true;
			}
		}
		
		// horizontal keys are always "handled"
		if (keyAction == Canvas.LEFT || keyAction == Canvas.RIGHT)
			handled = true;
		
		// if user has moved past the edge of the list, notify the listener
		if (itemListener != null && !handled) {
			if (selectedIndex == 0 && keyAction == Canvas.UP)
				itemListener.onItemKey(9, this);
			else if (selectedIndex == items.size() - 1 && keyAction == Canvas.DOWN)
				itemListener.onItemKey(8, this);
		}
		
		return handled;
	}
	
	/*
	 * handles a pointer event by scrolling or by selecting and
	 * forwarding to the item under the pointer
	 */
	boolean handlePointer(int[] state) {
		keyHandled = false;
		// pointer on the wide scrollbar sets the position of the list
		if (scrolling && wideScrollbar) {
			int shiftAdjust = 15;
			int x = getLayout().getWidth() - kineticOffset;
			int y = footerHeight + shiftAdjust;
			int w = 15;
			int h = trackLength + shiftAdjust;
			// The hit area is 15 pixels wide. It runs from the top band down through both arrow
			// buttons and the track.
			if (state[3] >= x && state[3] < x + w && state[4] >= footerHeight && state[4] < y + h) {
				int newThumb = 0;
				// arrow buttons
				if (state[4] < y)
					newThumb = Math.max(0, thumbOffset - 3);
				else if (state[4] > y + trackLength)
					newThumb = Math.min(trackLength - thumbHeight, thumbOffset + 3);
				// track above or below the thumb
				else if (state[4] - y < thumbOffset)
					newThumb = Math.max(0, thumbOffset - 15);
				else if (state[4] - y > thumbOffset + thumbHeight)
					newThumb = Math.min(trackLength - thumbHeight, thumbOffset + 15);
				// thumb icon
				else
					return false;
				// set scroll vars to position represented by the thumb icon
				targetScroll = (newThumb * (totalItemHeight - viewHeight)) / (trackLength -	thumbHeight);
				return true;
			}
		}
		
		int x = 0, y = 0, inlineY = layout.getVerticalInset();
		int footY = 0, cenY = 0;
		int itemY = -1, index = -1;
		boolean inline;
		for (int i=0, max = items.size(); i < max; i++) {
			ListItem item = (ListItem) items.elementAt(i);
			int height = item.getHeight();
			inline = false;
			switch (item.getPlacement()) {
			case 4096:
				x = (viewWidth - item.getWidth())/2;
				y = (viewHeight - item.getHeight())/2;
				break;
			case 8192:	
				// skip regions scrolled out above the view
				if (item.getLayout().getY() + item.getHeight() <= scrollPos)
					continue;
				x = item.getLayout().getX();
				y = item.getLayout().getY() - scrollPos;
				break;
			case 12288:
				x = 0;
				y = footerHeight + viewHeight + footY;
				footY += height;
				break;
			case 16384:
				x = 0;
				y = cenY;
				cenY += height;
				break;
			case 20480:
				x = (viewWidth - item.getWidth())/2;
				y = footerHeight + viewHeight + footY;
				footY += height;
				break;
			case 2:	
				x = (viewWidth - item.getWidth());
				y = inlineY - scrollPos + footerHeight;
				inlineY += height;
				inline = true;
				break;
			case 3:
				x = (viewWidth - item.getWidth())/2;
				y = inlineY - scrollPos + footerHeight;
				inlineY += height;
				inline = true;
				break;
			default:
				x = 0;
				y = inlineY - scrollPos + footerHeight;
				inlineY += height;
				inline = true;
				break;
			}
			// positioned items take precedence over inline items
			if (item.hasSelectableItem() && state[4] >= y && state[4] < y + height && state[3] >= x && state[3] < x + item.getWidth()) {
				if (index == -1 || !inline) {
					index = i;
					itemY = y;
				}
			}
		}
		if (index != -1) {
			selectAndScroll(index);
			// The y coordinate is made relative to the item before the event is forwarded.
			state[4] -= itemY;
			return getItem(index).handlePointer(state);
		}
		// pointer missed all items
		return false;
	}
	
	// removes focus from the selected item; the next key event
	// re-selects it
	public void blur() {
		if (selectedIndex != -1) {
			ListItem item = (ListItem) items.elementAt(selectedIndex);
			item.blur();
			item.setFocused(false);
			suppressSelect = true;
		}
	}
	
	public boolean forwardPointer(int[] state) {
		if (selectedIndex != -1) {
			ListItem item = (ListItem) items.elementAt(selectedIndex);
			return item.forwardPointer(state);
		}
		return false;
	}	
	
	/*
	 *************************************************************************
	 *                           Timed Events                                *
	 *************************************************************************
	 */
	 
	// updates items; inline items only while they are in view
	public boolean updateTiming(long systemTime) {
		boolean changed = super.updateTiming(systemTime);
		// y sums only the heights of inline items, so their visibility test uses list coordinates.
		for (int i = 0, len = items.size(), y = 0, npos = 0; i < len; i++) {
			ListItem item = (ListItem) items.elementAt(i);
			switch (item.getPlacement()) {
			case 4096:
			case 8192:
			case 12288:
			case 16384:
			case 20480:
				if (item.updateTiming(systemTime)) changed = true;
				break;
			default:
				npos = y + item.getHeight();
				if (npos > scrollPos && y < scrollPos + viewHeight)
					if (item.updateTiming(systemTime))
						changed = true;
				y = npos;
			}
		}
		return changed;
	}

	// performs per-frame animation (uses a given system time to
	// sync time progression on various elements).
	public boolean animate(long systemTime) {
		boolean changed = super.animate(systemTime);
		
		// step the scroll position and the scrollbar animation
		changed = scrolling() || changed;
		changed = updateKineticScroll() || changed;
	
		for (int i = 0, len = items.size(), y = 0, npos = 0; i < len; i++) {
			ListItem item = (ListItem) items.elementAt(i);
			// only visible items are animated
			if (item.isVisible()) {
				switch (item.getPlacement()) {
				case 4096:
				case 8192:
				case 12288:
				case 16384:
				case 20480:
					// Positioned items animate only while they report selectable content.
					if (item.hasMoreContent(true) && item.animate(systemTime))
						changed = true;
					break;
				default:
					npos = y + item.getHeight();
					if (npos > scrollPos && y < scrollPos + viewHeight)
						if (item.animate(systemTime))
							changed = true;
					y = npos;
				}
			}
		}
		return changed;
	}
	
	public void syncScroll() {
		scrollPos = targetScroll;
	}
	
	/*
	 * moves the scroll position towards the target position;
	 * returns true if it moved.
	 */
	private boolean scrolling() {
		if (targetScroll == scrollPos) return false;
		// jump straight to the target when there is nothing to scroll
		if (!hasMoreContent(false))
			syncScroll();
		else {
			// two thirds closer every frame, at least 3 pixels
			int distance = 2*Math.abs(targetScroll - scrollPos)/3;
			distance = (distance > 3) ? distance : 3;
			if (targetScroll > scrollPos) {
				scrollPos += distance;
				if (scrollPos > targetScroll)
					scrollPos = targetScroll;
			} else {
				scrollPos -= distance;
				if (scrollPos < targetScroll)
					scrollPos = targetScroll;
			}
		}
		thumbOffset = computeThumbOffset();
		return true;
	}
	
	private int computeThumbOffset() {
		if (totalItemHeight - viewHeight == 0) return 0;
		// Inverse of the thumb mapping: with viewHeight 200, compact trackLength 190, thumbHeight
		// 76 and totalItemHeight 500, scrollPos 150 gives 114 * 150 / 300 = 57.
		return ((trackLength-thumbHeight)*scrollPos)/(totalItemHeight - viewHeight);
	}
	
	/*
	 * slides the compact scrollbar in and out; returns true if
	 * it needs repainting.
	 */
	private boolean updateKineticScroll() {
		// no sliding with the wide scrollbar
		if (!wideScrollbar && scrollTimer > 0) {
			// While the timer is above 5 + scrollbarGrowth, the bar slides in one pixel per frame
			// up to that width. In the last frames it slides back out.
			if (kineticOffset < 5 + AppHost.scrollbarGrowth && scrollTimer > 5 + AppHost.scrollbarGrowth) {
				// "grows" to full width (but only if there's something
				// to scroll)
				if (hasMoreContent(false))
					kineticOffset++;
				else
					kineticOffset = 5 + AppHost.scrollbarGrowth;
				return true;
			} else { 
				if (scrollTimer <= 5 + AppHost.scrollbarGrowth) {
					if (hasMoreContent(false))
						kineticOffset--;
					else
						kineticOffset = 0;
				}
				// With noAnimation the timer never runs down, so scrolling stays true and the bar
				// stays shown.
				if (!noAnimation) {
					scrollTimer--;
					if (scrollTimer == 0)
						scrolling = false;
				}
				// A repaint is requested unless the bar is still shown over a list with nothing to
				// scroll.
				if ((!scrolling && !hasMoreContent(false)) || hasMoreContent(false))
					return true;
			}
		}
		return false;
	}
	
	// called after pressing an arrow key and needing to scroll the item
	// that has focus.
	private boolean scrollToItem(ListItem item, int keyCode) {
		// compute the scroll window relative to the item
		sourceRect.x = item.getLayout().getHorizontalInset();
		sourceRect.y = scrollPos - (selectedOffset + item.getLayout().getVerticalInset());
		sourceRect.width = viewWidth;
		int height = viewHeight;
		// is scrolled item relative to screen (instead of the list)?
		switch (item.getPlacement()) {
		case 4096:
		case 8192:
		case 12288:
		case 16384:
		case 20480:
			sourceRect.height = getContentHeight();
			height = getContentHeight();
			break;
		default:
			sourceRect.height = viewHeight - item.getLayout().getVerticalInset();
			break;
		}
		// This overrides the value from the switch. Only the height passed to handleKey depends on
		// the placement.
		sourceRect.height = viewHeight - item.getLayout().getVerticalInset();
		
		// passes the visible part of the item to the item
		clipRect.x = clipRect.y = 0;
		clipRect.height = item.getContentHeight();
		clipRect.width = item.getLayout().getWidth();
		Rect.intersect(sourceRect, clipRect, selectionBounds);
		// LEFT and RIGHT count as used even when the item ignores them, so a horizontal key never
		// moves the selection to another item.
		return item.handleKey(keyCode, viewWidth, height, selectionBounds)
		// either item handled event or horizontal key
			|| (keyCode == Canvas.LEFT || keyCode == Canvas.RIGHT);
	}
	
	private void clampScroll() {
		// Pointer input clears keyHandled, so selecting by pointer never changes the scroll
		// target.
		if (!keyHandled) return;
		if (selectedIndex < 0) {
			thumbOffset = targetScroll = 0;
			return;
		}
		ListItem item = (ListItem) items.elementAt(selectedIndex);
		switch (item.getPlacement()) {
		case 4096:
		case 8192:
			targetScroll = item.getLayout().getY();
			targetScroll = Math.max(0, targetScroll - (viewHeight - item.getHeight())/2);
			break;
		case 12288:
		case 20480:
			if (totalItemHeight > viewHeight)
				targetScroll = totalItemHeight - viewHeight;
			else
				targetScroll = 0;
			break;
		case 16384:
			targetScroll = 0;
			break;
		// default is an inline item
		default:
			int height = 0, total = 0;
			ListItem i = null;
			// Only inline items count. Afterwards total is the bottom of the selected item within
			// the list and height is its own height. Inline heights 30, 40 and 50 with index 2
			// give total 120, height 50 and selectedOffset 70.
			for (int j = 0; j <= selectedIndex; j++) {
				i = (ListItem) items.elementAt(j);
				switch(i.getPlacement()) {
				case 4096:
				case 8192:
				case 12288:
				case 16384:
				case 20480:
					break;
				default:
					height = i.getHeight();
					total += height;
				}
			}
			selectedOffset = total - height;
			// an item taller than the view is scrolled by its selection bounds
			if (height > viewHeight) {
				// For an item taller than the view, total becomes the bottom of its selection
				// bounds, capped at the item's bottom. Only that part has to be in view.
				total = total - height + Math.min(height, i.getLayout().getVerticalInset() + selectionBounds.y + selectionBounds.height);
				height = selectionBounds.height;
			}
			if (total > viewHeight || selectionBounds.y > 0) {
				// topItem is the scroll position that puts the bottom of the selection at the
				// bottom of the view. With viewHeight 100 and total 120 it is 20, and a
				// targetScroll of 0 gives topDelta -20.
				int topItem = total - viewHeight;
				int topDelta = targetScroll - topItem;
				
				// bottom of the selection is below the view
				if (topDelta < -5) {
					targetScroll = topItem;
				}
				// top of the selection is above the view
				else if (topDelta > viewHeight - height) {
					targetScroll = total - height;
				}
			// everything fits, no scrolling
			} else
				targetScroll = 0;
			break;
		}
	}
	
	// x and y will be corrected for current scroll position
	protected void paintContent(Graphics g, Rect clip) {
		int y = 0, drawX, drawY;
		int scrollY = 0, footY = 0;
		for (int i = 0, len = items.size(); i < len; i++) {
			ListItem item = (ListItem) items.elementAt(i);
			
			// while the wide scrollbar is shown, keep items clear of it
			if (scrolling && wideScrollbar) {
				int shiftSize = 15;
				// if it's possible to scroll up or down, shift drawing area inward
				if (totalItemHeight > viewHeight + 10)
					shiftSize = getLayout().getWidth() - kineticOffset;
				else
					shiftSize = getLayout().getWidth();
				int length = Math.min(item.getWidth(), shiftSize);
				item.getLayout().clampWidth(length);
			}

			drawX = 0; drawY = 0;
			int height = item.getHeight();
			int clipHeight = 0, shiftY = 0;
			AppHost.saveClip(g, paintState);
			switch (item.getPlacement()) {
			case 4096:
			case 8192:
				switch (item.getPlacement()) {
				case 4096:
					drawX = (viewWidth - item.getWidth())/2;
					drawY = (viewHeight - item.getHeight())/2;
					break;
				
				case 8192:
					// skip regions scrolled out above the view
					if (item.getLayout().getY() + item.getHeight() <= scrollPos) continue;
					drawX = item.getLayout().getX();
					drawY = item.getLayout().getY() - scrollPos;
					break;
				}
				g.translate(drawX, drawY);
				item.paint(g);
				break;
			case 12288:
				drawX = 0;
				drawY = footerHeight + viewHeight + footY;
				g.translate(drawX, drawY);
				item.paint(g);
				footY += height;
				break;
			case 16384:
				drawX = 0;
				drawY = scrollY;
				g.translate(drawX, drawY);
				item.paint(g);
				scrollY += height;
				break;
			case 20480:
				drawX = (viewWidth - item.getWidth())/2;
				drawY = footerHeight + viewHeight + footY;
				g.translate(drawX, drawY);
				item.paint(g);
				footY += height;
				break;
			default:
				// Only inline items that overlap the visible part of the list are painted. Their y
				// still advances either way.
				if (y + height > scrollPos && y < scrollPos + (clip.height - headerHeight - footerHeight)) {
					// horizontal alignment
					switch (item.getPlacement()) {
					case 2:
						drawX = viewWidth - item.getWidth();
						drawY = y - scrollPos;
						break;
					case 3:
						drawX = (viewWidth - item.getWidth())/2;
						drawY = y - scrollPos;
						break;
					default:
						drawX = 0;
						drawY = y - scrollPos;
						break;
					}
					// clip top of item if necessary
					if (drawY < 0)
						shiftY = -drawY;
					// An item at y 90 with height 30, scrollPos 100 and viewHeight 100 draws at
					// -10, with its top 10 pixels clipped and 20 left.
					clipHeight = height - shiftY;
					// clip bottom of item if necessary
					if (y + height > viewHeight + scrollPos)
						clipHeight -= y + height - (scrollPos + viewHeight);
					// The list area begins below the band of 16384 items.
					drawY += footerHeight;
					
					g.translate(drawX, drawY);
					g.clipRect(0, shiftY, Math.min(
						item.getWidth(), viewWidth), clipHeight);
					sourceRect.x = -item.getLayout().getHorizontalInset();
					sourceRect.y = scrollPos - (y + item.getLayout().getVerticalInset());
					sourceRect.width = viewWidth;
					sourceRect.height = viewHeight;
					
					// visible part of the item
					item.getLayout().writeContentBounds(clipRect);
					clipRect.x = clipRect.y = 0;
					Rect.intersect(sourceRect, clipRect, drawRect);
					item.paintClipped(g, drawRect);
				}
				y += height;
			}
			g.translate(-drawX, -drawY);
			AppHost.restoreClip(g, paintState);
		}
		if (wideScrollbar)
			paintScrollbar(g);
		else
			paintCompactScrollbar(g);
	}
	
	private void paintScrollbar(Graphics g) {
		// only drawn if it's possible to scroll up or down
		if (totalItemHeight > viewHeight + 10) {
			int shiftSize = 15, scrollbarSize = 15;
			int tmp = getLayout().getWidth() - kineticOffset;
			int x = tmp, y = footerHeight + scrollbarSize - shiftSize;
			int w = 15;
			int tmpY = y + shiftSize;
			int tmpH = tmpY + trackLength;
			AppHost.saveClip(g, paintState);
			g.clipRect(x, y, w, tmpH + shiftSize);
			// A resource value of -1 skips that layer of the bar.
			if (getResourceValue(25) != -1) {
				g.setColor(getResourceValue(25));
				g.fillRect(x, tmpY, w, trackLength);
				g.fillRect(x, y, w, shiftSize+1);
				g.fillRect(x, tmpH-1, w, shiftSize+1);
			}
			if (getResourceValue(26) != -1) {
				g.setColor(getResourceValue(26));
				g.drawRect(x, tmpY, w-1, trackLength-1);
				g.drawRect(x, y, w-1, shiftSize);
				g.drawRect(x, tmpH-1, w-1, shiftSize);
			}
			if (getResourceValue(27) != -1) {
				g.setColor(getResourceValue(27));
				g.fillRect(x, tmpY + thumbOffset, w, thumbHeight);
				// fill in arrows at top and bottom
				g.fillTriangle(x + w/2, y + 1, x + 1, tmpY - 2, x + w - 1, tmpY - 2);
				g.fillTriangle(x + w/2, tmpH + shiftSize - 1, x + 1, tmpH + 2, x + w - 1, tmpH + 2);
			}
			if (getResourceValue(28) != -1) {
				g.setColor(getResourceValue(28));
				g.drawRect(x, tmpY + thumbOffset, w-1, thumbHeight-1);
			}
			AppHost.restoreClip(g, paintState);
		}
	}
	
	private void paintCompactScrollbar(Graphics g) {
		if (totalItemHeight > viewHeight + 10) {
			int x = getLayout().getWidth() - kineticOffset, y = footerHeight + 5;
			int w = 5, h = trackLength;
			AppHost.saveClip(g, paintState);
			g.clipRect(x, y, w, h);
			if (getResourceValue(25) != -1) {
				g.setColor(getResourceValue(25));
				g.fillRect(x, y, w, h);
			}
			if (getResourceValue(26) != -1) {
				g.setColor(getResourceValue(26));
				g.drawRect(x, y, w-1, h-1);
			}
			if (getResourceValue(27) != -1) {
				g.setColor(getResourceValue(27));
				g.fillRect(x, y + thumbOffset, w, thumbHeight);
			}
			if (getResourceValue(28) != -1) {
				g.setColor(getResourceValue(28));
				g.drawRect(x, y + thumbOffset, w-1, thumbHeight-1);
			}
			AppHost.restoreClip(g, paintState);
		}
	}

	protected void layoutContent(int w, int h) {
		viewWidth = w;
		// The bands above and below the list are measured first, because the inline items are laid
		// out in the height left over.
		totalItemHeight = headerHeight = footerHeight = 0;
		hasSelectable = false;
		// first pass, lay out the items placed outside of the list
		int len = items.size();
		for (int i = 0; i < len; i++) {
			ListItem item = (ListItem) items.elementAt(i);
			switch (item.getPlacement()) {
			case 4096:
			case 8192:
				item.layout(viewWidth, h);
				break;
			case 12288:
			case 20480:
				item.layout(viewWidth, h);
				headerHeight += item.getHeight();
				break;
			case 16384:
				item.layout(viewWidth, h);
				footerHeight += item.getHeight();
				break;
			default:
				break;
			}
			if (item.hasMoreContent(true))
				hasSelectable = true;
		}
			
		// second pass, lay out the inline items in the remaining height
		for (int i = 0, len2 = items.size(); i < len2; i++) {
			ListItem item = (ListItem) items.elementAt(i);
			switch (item.getPlacement()) {
			case 4096:
			case 8192:
			case 12288:
			case 16384:
			case 20480:
				break;
			default:
				item.layout(viewWidth, h - footerHeight - headerHeight);
				totalItemHeight += item.getHeight();
				break;
			}
		} 
		// shrink the screen to its contents
		if (autoResize && totalItemHeight + headerHeight + footerHeight < h - (footerHeight + headerHeight))
			layout.resolveHeight(totalItemHeight + headerHeight + footerHeight);
		viewHeight = getContentHeight() - footerHeight - headerHeight;
		
		// scroll indicators, if necessary
		trackLength = viewHeight - 2*(wideScrollbar ? 15 : 5);
		if (totalItemHeight > 0) {
			// The thumb is the visible share of the track, at least 16 pixels: 200 * 190 / 500 =
			// 76.
			thumbHeight = (viewHeight * trackLength) / (totalItemHeight);
			if (thumbHeight < 16)
				thumbHeight = 16;
		} else
			thumbHeight = trackLength;
		
		// adjust the selected item within the current scroll view
		if (selectedIndex != -1) {
			// This keeps the selection in view after sizes change.
			scrollToItem(getSelectedItem(), 0);
			clampScroll();
		}
	}
	
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// The transition is dropped when the screen is hidden, so it runs at most once per
		// showing.
		if (transition != null) {
			if (visible) {
				transition.attach(this);
				host.requestRepaint();
			} else {
				transition.attach(null);
				transition = null;
			}
		}
	}

	protected SmileyTextBox buildState() {
		SmileyTextBox state = super.buildState();
		state.setNavigationListener(this);
		state.setOptions(options);
		state.setContext(host.getContext());
		return state;
	}
	
	/* re-lays out an item whose size may have changed
	 */
	public void onAttach(ListItem item) {
		switch (item.getPlacement()) {
		case 4096:
		case 8192:
			item.layout(viewWidth, viewHeight);
				break;
		case 12288:
		case 20480:
			// The old height is subtracted and the new one added, so the band total stays right
			// without a full layout.
			headerHeight -= item.getHeight();
			item.layout(viewWidth, viewHeight);
			headerHeight += item.getHeight();
			// A band changing height changes the height left for the list.
			viewHeight = getContentHeight() - headerHeight - footerHeight;
			break;
		case 16384:
			footerHeight -= item.getHeight();
			item.layout(viewWidth, viewHeight);
			footerHeight += item.getHeight();
			viewHeight = getContentHeight() - headerHeight - footerHeight;
			break;
		default:
			// This keeps totalItemHeight consistent while only one inline item changes size.
			totalItemHeight -= item.getHeight();
			item.layout(viewWidth, viewHeight);
			totalItemHeight += item.getHeight();
			// relocate selection
			clampScroll();
			break;
		}
		if (autoResize)
			invalidate();
		else
			host.requestRepaint();
	}
	
	public void onDetach(ListItem item) {
		clampScroll();
	}
	
	/*
	 * keeps the selected item scrolled into view after it acted
	 */
	public void onAction(ListItem item, int action) {
		scrollToItem(item, action);
		clampScroll();
	}
	
	public void onUpdate(ListItem item) {
		// the selected item updates the active command, other
		// updates go to the parent
		if (selectedIndex != -1 &&
				items.elementAt(selectedIndex).equals(item))
			host.setActiveCommand(item.getCommand(), this);
		else if (navigationListener != null)
			navigationListener.onUpdate(item);
	}
	
	/*
	 * when true, forces the height of the screen to match
	 * the height of its content.
	 */
	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
	}
	
	public void hideSelected() {
		if (selectedIndex != -1) {
			((ListItem) items.elementAt(selectedIndex)).hideSelected();
		}
	}
	
	protected boolean shouldClose() { return false; }
}
