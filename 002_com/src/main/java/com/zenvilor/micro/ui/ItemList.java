package com.zenvilor.micro.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zenvilor.micro.geom.Rect;

/**
 * Virtual list whose rows come from dataSource.getItemData, with key 0 for the title, 1 for the
 * details tip, 2 for the icon and 3 for the label. Row widgets are built while painting and cached
 * only for rows near the visible area. The focused row is one hint line taller so the tip fits
 * under it.
 */
public class ItemList extends ChoiceBase {

	/** Height reserved for the icon next to a list entry. */
	private int itemWidth;

	/** Width reserved for the icon next to a list entry. */
	private int padding;

	/** Space between check box / radio button and the left/right edge. */
	private static int gap = 1;

	private static int margin = 2;

	private ResultCallback dataSource;

	private int itemCount;

	// Set by the first key press after the selection was reset.
	private boolean primed;

	// Current scroll position and target for animation.
	private int scrollTarget;

	private int scrollPos;

	private int contentHeight;

	// Copy of the area passed to the last call to paint().
	private Rect clip;

	// Holds the previous clip, saved and restored in calls to
	// AppHost.saveClip() and AppHost.restoreClip().
	private int[] clipState;

	// Font of the details hint text.
	private Font font;

	// Height of an unfocused row.
	private int rowHeight;

	// Height of the focused row.
	private int selectedRowHeight;

	// Cache of heavy items (Items on screen at the moment).
	private Hashtable itemCache;

	// Cached icons, pruned together with itemCache.
	private Hashtable imageCache;

	// The details hint text popup. Created lazily and cleared if the focused
	// item changes.
	private SmileyTextBox tip;

	// Index of the last focused item.
	private int lastSelected = -1;

	// Used for multi selection
	private boolean[] checked;

	public ItemList(int choiceType) {
		super(choiceType, false, false);
		clip = new Rect();
		clipState = new int[4];
		itemCount = 0;
		font = Font.getDefaultFont();
		itemWidth = 0;
		padding = 0;
		primed = false;
		itemCache = new Hashtable();
		imageCache = new Hashtable();
	}

	public void setDataSource(ResultCallback source) {
		dataSource = source;
	}

	/**
	 * Both values must be non-negative. padding is the extra x shift after an icon, and itemWidth
	 * is the minimum row height.
	 */
	public void setPadding(int padding, int itemWidth) {
		if (padding < 0 || itemWidth < 0)
			throw new IllegalArgumentException();

		this.padding = padding;
		this.itemWidth = itemWidth;
	}

	public void setItemFont(Font font) {
		if (font == null)
			throw new IllegalArgumentException();

		this.font = font;
	}

	public void applyStyle() {
		super.applyStyle();
		setForeground(getResourceValue(24));
		setBackground(getResourceValue(23));
		if (imageCache != null) {
			clearCaches();
		}
		tip = null;
	}

	/**
	 * Exclusive lists select the focused row and multiple lists toggle it. With no focus,
	 * setSelection throws IndexOutOfBoundsException.
	 */
	public void selectCurrent() {

		if (choiceType == Choice.EXCLUSIVE)
			setSelection(getFocusIndex(), true, true);
		else if (choiceType == Choice.MULTIPLE)
			// Toggle the status.
			setSelection(getFocusIndex(), !checked[focusIndex], true);

		notifyChanged();
	}

	/**
	 * An empty list handles no keys. The first key after a reset only picks the focus: 0 keeps or
	 * restores it, 1 jumps to the last row and 6 to the first. Later keys move one row and return
	 * false at either end.
	 */
	protected boolean handleKey(int keyCode, int keyModifiers, int numRepeats,
			Rect invalidRect) {
		if (itemCount == 0)
			return false;

		// Save the focus index.
		int oldFocus = getFocusIndex();

		// Key code 1 moves the focus up, key code 6 moves it down.
		if (!primed) {
			// The first key press picks the initial focus.
			primed = true;

			// If the focus is already set it means that the user had set it
			// using setSelectedIndex...in this case we shouldn't change
			// anything
			if (keyCode == 0) {
				if (getFocusIndex() == -1) {
					if (getSelectedIndex() != -1)// the user had set a
						// selection previously
						setFocusIndex(getSelectedIndex());
					else
						setFocusIndex(0);
				}

			} else if (keyCode == 1) {
				setFocusIndex(itemCount - 1);
			} else if (keyCode == 6) {
				setFocusIndex(0);
			}

			invalidate();
		} else {
			if (keyCode == 0) {

				if (focusIndex == -1)
					setFocusIndex(0);

			} else if (keyCode == 1) {

				if (focusIndex <= 0)
					return false;
				setFocusIndex(focusIndex - 1);

			} else if (keyCode == 6) {

				if (getFocusIndex() >= size() - 1)
					return false;
				setFocusIndex(focusIndex + 1);

			}
		}
		// If we're the kind of list that has selection follow focus, do that
		// now.
		if (choiceType == Choice.IMPLICIT && getFocusIndex() != -1) {
			// Events fire only if a focus existed before, so the first focus on an implicit list
			// is silent.
			setSelection(getFocusIndex(), true, oldFocus != -1);
		}
		updateScroll();

		// The dirty area starts at the new focused row and grows by one row toward the key's
		// direction. Example: rowHeight 20, selectedRowHeight 34, focus 2 after key 1 gives y 40 -
		// 20 = 20 and height 54.
		invalidRect.x = 0;
		invalidRect.y = scrollTarget;
		invalidRect.width = getLayout().getWidth();
		invalidRect.height = selectedRowHeight;

		if (keyCode == 6 && getFocusIndex() < size() - 1) {
			invalidRect.height += rowHeight;
		} else if (keyCode == 1 && getFocusIndex() > 0) {
			invalidRect.height += rowHeight;
			invalidRect.y -= rowHeight;
		}
		return true;
	}

	// Handle tap input.
	boolean handlePointer(int[] args) {
		// Rows start below the vertical inset, and only the focused row is selectedRowHeight tall.
		// Tapping the focused row acts like selectCurrent, and a tap below the last row returns
		// false.
		int y = layout.getVerticalInset();
		int clickedIndex = 0;

		for (int i = 0; i < itemCount; i++) {
			int h = (i == focusIndex ? selectedRowHeight : rowHeight);
			if (args[4] >= y && args[4] < y + h) {
				if (i == focusIndex)
					selectCurrent();
				else {
					setFocusIndex(i);
					setSelectedIndex(getFocusIndex(), true);
					updateScroll();
				}
				return true;
			}
			y += h;
		}
		return false;
	}

	/**
	 * lastSelected is kept, so getSelectedIndex still reports the old choice. The next key press
	 * picks the focus again.
	 */
	public void resetSelection() {
		focusIndex = -1;
		primed = false;
		invalidate();
	}

	/**
	 * Every row above the focused one has unfocused height, so its top is index * rowHeight.
	 * Example: 20 * 3 = 60.
	 */
	private void updateScroll() {
		if (getFocusIndex() <= 0) {
			scrollTarget = 0;
		} else {
			scrollTarget = (rowHeight * getFocusIndex());

		}

		if (!isAnimated(false)) {
			snapScroll();
		}
	}

	/**
	 * Drops all caches and, for multiple lists, clears every check. lastSelected survives only if
	 * it is still in range.
	 */
	public void setItemCount(int count) {
		itemCount = count;
		if (lastSelected >= count) {
			lastSelected = -1;
		}
		clearCaches();

		if (choiceType == Choice.MULTIPLE) {
			checked = new boolean[count];
		}

		resetSelection();
	}

	public void clearCaches() {
		itemCache.clear();
		imageCache.clear();
		tip = null;
	}

	public int size() {
		return itemCount;
	}

	public Font getFont(int itemNum) {
		return getFont();
	}

	public Image getImage(int itemNum) {
		return (dataSource == null ? null : (Image) dataSource.getItemData(this,
				2, itemNum));
	}

	/**
	 * Focus and lastSelected always move together, so outside multiple lists the focus is the
	 * selection. getItem is null for rows not in the cache, and those get no focus callback. The
	 * tip is dropped so paint rebuilds it for the new row.
	 */
	public void setFocusIndex(int i) {
		ListItem item = getItem(focusIndex);
		if (item != null) {
			item.onFocusChanged(false);
		}

		focusIndex = i;

		lastSelected = focusIndex;

		item = getItem(focusIndex);
		if (item != null) {
			item.onFocusChanged(true);
		}

		if (tip != null) {
			tip.release();
			tip = null;
		}
	}

	/**
	 * For multiple lists this is the first checked index, or -1 if none is checked.
	 */
	public int getSelectedIndex() {
		if (choiceType == Choice.MULTIPLE) {
			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					return i;
				}
			}
			return -1;
		}
		return lastSelected;
	}

	/**
	 * Non-multiple lists cannot deselect. With notify set, event 4 fires before the change and
	 * event 5 after it.
	 */
	public void setSelection(int which, boolean value, boolean notify) {
		if (which < 0 || which >= size()) {
			throw new IndexOutOfBoundsException();
		}

		if (choiceType != Choice.MULTIPLE && !value) {
			throw new IllegalArgumentException();
		}

		if (notify) {
			fireEvent(4);
		}

		if (choiceType != Choice.MULTIPLE) {
			setFocusIndex(which);
			updateScroll();
		} else {
			checked[which] = value;
		}

		if (notify) {
			fireEvent(5);
		}
	}

	public String getString(int itemNum) {
		return (dataSource == null ? null : (String) dataSource.getItemData(this,
				0, itemNum));
	}

	/**
	 * Returns only the cached title widget; rows outside the last paint give null.
	 */
	public ListItem getItem(int itemNum) {
		Integer key = new Integer(itemNum);

		if (itemCache.containsKey(key)) {
			return (((SmileyTextBox[]) itemCache.get(key))[0]);
		}

		return null;
	}

	public boolean isSelected(int itemNum) {
		return itemNum == lastSelected;
	}

	public void setSmileysEnabled(boolean enabled) {
		// Drop the cached items so they are rebuilt with the new setting.
		clearCaches();
		super.setSmileysEnabled(enabled);
	}

	protected void paintContent(Graphics g, Rect paintRect) {
		clip.copyFrom(paintRect);

		int yOffset = 0;
		int fontHeight = 0;
		int drawnCount = 0;

		AppHost.saveClip(g, clipState);

		// Paint the background for the selected item.
		if (primed) {
			// The highlight is drawn at scrollPos, which steps toward the focused row, so it
			// slides while the rows stay fixed.
			paintFocusBackground(g, 0, scrollPos, paintRect.width, selectedRowHeight);
		}

		int topIndex = -1;
		// Loop through all our list items, and draw as many as fill the
		// paintRect.
		int i = 0;
		// After i++ the row just passed is i - 1, so the focused row adds selectedRowHeight.
		// Example: rows 20, focused 34, focus 1 gives offsets 0, 20, 54, 74.
		for (; (i < itemCount) && (yOffset < paintRect.y + paintRect.height); i++,
				yOffset += (i == focusIndex + 1 ? selectedRowHeight : rowHeight)) {
			int h = (i == focusIndex ? selectedRowHeight : rowHeight);

			// Only paint items below the top of the paintRect.
			if (yOffset + h > paintRect.y) {

				if (topIndex == -1)
					topIndex = i;

				int start = 0;

				// If the top of the item is above the top of the paintRect,
				// we need to do a clip translation.
				if (yOffset < paintRect.y) {
					// Example: yOffset 10, paintRect.y 25, h 20 gives start 15 and end 5.
					start = paintRect.y - (yOffset);
				}
				// The item might extend beyond our paintRect bottom. We might
				// have to clip too.
				int end = h - start;

				if (yOffset + h > paintRect.y + paintRect.height) {
					end = end - ((yOffset + h) - (paintRect.y + paintRect.height));
				}

				// Move the origin to the top of the item.
				g.translate(0, yOffset);

				// Clip to the part of the item that's actually visible.
				g.clipRect(0, start, paintRect.width, end);

				// Paint the item. This is dependent on the data returned by
				// the data source.
				paintItem(g, i, i == focusIndex);
				drawnCount++;
				// Put the clip back to where it was.
				g.translate(0, -yOffset);
				// The clip is restored after every row so the next clipRect works on the original
				// clip.
				AppHost.restoreClip(g, clipState);
			}
		}

		// Remove undrawn stuff from the cache.
		Enumeration keys = itemCache.keys();
		while (keys.hasMoreElements()) {
			Integer key = (Integer) keys.nextElement();
			// Keeps keys from topIndex to topIndex + drawnCount inclusive. If nothing was drawn,
			// topIndex is -1 and every entry is evicted.
			if (key.intValue() < topIndex || key.intValue() > topIndex + drawnCount) {
				itemCache.remove(key);
				imageCache.remove(key);
			}
		}
	}

	private void paintItem(Graphics g, int itemNum, boolean hasFocus) {

		int x = 0;
		int y = 0;
		// Implicit lists have no indicator; other lists reserve one font height for the box.
		int icon_x = x + ItemList.gap + (choiceType == Choice.IMPLICIT ? 0 : (getFont().getHeight()));
		x = icon_x;

		Integer key = new Integer(itemNum);
		if (!itemCache.containsKey(key))
			createItem(itemNum);

		SmileyTextBox[] items = (SmileyTextBox[]) itemCache.get(key);
		SmileyTextBox heavy = items[0];
		SmileyTextBox label = items[1];
		Image icon = (Image) imageCache.get(key);

		if (itemNum == focusIndex) {
			heavy.setForeground(getResourceValue(22));
			if (label != null)
				label.setForeground(heavy.getForeground());

			if (tip == null) {
				String text = dataSource == null ? null : (String) dataSource.getItemData(
						this, 1, focusIndex);
				if (text != null) {
					tip = new SmileyTextBox();
					tip.setFont(font);
					tip.setAnchor(2);
					tip.setText(text);
					tip.setBackground(heavy.getBackground());
					tip.setForeground(heavy.getForeground());
					tip.setSmileysEnabled(smileysEnabled);
					tip.getLayout().setMargin(0, 0);
					tip.getLayout().setBorder(0, 0);
					tip.getLayout().setPadding(0, 0);
					tip.setListener(this);
					tip.layout(layout.getWidth()
							- padding - gap - margin, selectedRowHeight);
				}
			}
		} else {
			heavy.setForeground(getForeground());
			if (label != null)
				label.setForeground(heavy.getForeground());
		}

		int offsetY = 0;
		int offsetX = 0;

		// The shorter of the text and the itemWidth is centred. Example: itemWidth 24 and text 16
		// give offsetY 4. offsetX is the icon's y.
		if (itemWidth > heavy.getHeight())
			offsetY = (itemWidth - heavy.getHeight()) / 2;
		else
			offsetX = (heavy.getHeight() - itemWidth) / 2;

		if (choiceType == Choice.MULTIPLE) {
			AppHost.paintBox(g, gap, offsetY, getFont()
					.getHeight(),
					getFont().getHeight(), checked[itemNum], true);
		} else if (choiceType == Choice.EXCLUSIVE) {
			AppHost.paintBox(g, gap, offsetY,
					getFont().getHeight(),
					getFont().getHeight(), itemNum == lastSelected);
		}
		// paint the image.
		if (icon != null) {
			g.drawImage(icon, icon_x, offsetX, 0);
			x += padding + margin;
		}

		// Draw the text to the right of the indicator and the icon.
		g.translate(x, offsetY);
		heavy.paint(g);
		if (label != null) {
			g.translate(heavy.getWidth(), 0);
			label.paint(g);
			g.translate(-heavy.getWidth(), 0);
		}
		g.translate(-x, -offsetY);

		// The tip sits one rowHeight below the row top, inside the focused row's extra height.
		y += rowHeight;

		if (hasFocus && tip != null) {
			g.translate(x, y);
			tip.paint(g);
			g.translate(-x, -y);
		}
	}

	// Helper for paintItem to create items for the cache.
	private void createItem(int itemNum) {
		String title = (dataSource == null ? null : (String) dataSource.getItemData(this,
				0, itemNum));

		String label = (dataSource == null ? null : (String) dataSource.getItemData(this,
				3, itemNum));

		Image image = (dataSource == null ? null : (Image) dataSource.getItemData(this,
				2, itemNum));

		// Create the label item if we have a label.
		SmileyTextBox labelItem = null;
		if (label != null && label.length() > 0) {
			labelItem = new SmileyTextBox(label);
			labelItem.setBackground(-1);
			labelItem.setSmileysEnabled(false);
			labelItem.setAnchor(2);
			labelItem.getLayout().setMargin(0, 0);
			labelItem.getLayout().setBorder(0, 0);
			labelItem.getLayout().setPadding(0, 0);
			labelItem.getLayout().setPadding(3, 4);
			labelItem.setListener(this);
			labelItem.layout(layout.getWidth() - padding
					- gap - margin, selectedRowHeight);
		}

		// Create the heavy item.
		SmileyTextBox heavy = new SmileyTextBox(title);
		heavy.setBackground(-1);
		heavy.setSmileysEnabled(smileysEnabled);
		heavy.setAnchor(1);
		heavy.getLayout().setMargin(0, 0);
		heavy.getLayout().setBorder(0, 0);
		heavy.getLayout().setPadding(0, 0);
		heavy.setListener(this);
		int width = layout.getWidth() - padding - gap - margin;
		if (labelItem != null)
			width -= labelItem.getWidth();
		heavy.getLayout().setMaxWidth(width);
		heavy.layout(width, selectedRowHeight);
		heavy.onFocusChanged(itemNum == focusIndex);

		// Add the items to the heavy cache, so they stick around between paints.
		itemCache.put(new Integer(itemNum), new SmileyTextBox[] { heavy,
				labelItem });

		if (image != null)
			imageCache.put(new Integer(itemNum), image);
	}

	/**
	 * The row height is the larger of the list font's line + 2 and itemWidth, and the focused row
	 * adds one hint line. Example: 5 rows of 20 with a 14 hint give 34 + 4 * 20 = 114, or 100 with
	 * no focus.
	 */
	protected void layoutContent(int width, int height) {

		int h1 = SmileyTextBox.getLineHeight(getFont(), smileysEnabled) + 2;
		int h = SmileyTextBox.getLineHeight(font, smileysEnabled) + 2;
		rowHeight = (h1 > itemWidth) ? h1 : itemWidth;

		selectedRowHeight = rowHeight + h;

		if (itemCount == 0)
			contentHeight = 0;

		else if (focusIndex == -1)
			contentHeight = itemCount * rowHeight;

		else
			contentHeight = selectedRowHeight * 1 + (itemCount - 1)
					* rowHeight;

		layout.resolveHeight(contentHeight);
	}

	public boolean animate(long now) {
		boolean running = false;
		if (scrollTarget != scrollPos) {
			running = stepScroll();
		}

		// Let the focused item animate too.
		ListItem item = getItem(focusIndex);
		if (item != null) {
			// item.animate is evaluated first, so it runs even when scrolling already returned
			// true.
			running = item.animate(now) || running;
		}
		return running;
	}

	public void snapScroll() {
		scrollPos = scrollTarget;
	}

	private boolean stepScroll() {
		if (scrollTarget == scrollPos) {
			return false;
		}

		// If animations are off, jump straight to the target.
		if (!isAnimated(false)) {
			snapScroll();
			return true;
		}

		// Moves two thirds of the remaining distance, at least 3, and is clamped at the target.
		// Example: 30 to go gives steps of 20, 6 and 3, then the clamp.
		int step = 2 * Math.abs(scrollTarget - scrollPos) / 3;
		if (step <= 3)
			step = 3;

		if (scrollTarget > scrollPos) {
			scrollPos += step;
			if (scrollPos > scrollTarget)
				scrollPos = scrollTarget;
		} else {
			scrollPos -= step;
			if (scrollPos < scrollTarget)
				scrollPos = scrollTarget;
		}
		return true;
	}

	/**
	 * Rows are built by createItem(int); this returns a placeholder.
	 */
	protected ListItem createItem(String text, Image image1, int layout,
			int columnWidth) {
		return new SmileyTextBox("dummy widget");
	}

	public void onAttach(ListItem item) {
		item.layout(layout.getWidth() - padding
				- gap - margin, selectedRowHeight);
	}

	public void onDetach(ListItem item) {
		if (listener != null)
			listener.onDetach(this);
	}

	public void onAction(ListItem item, int itemNum) {
	}

	public void onUpdate(ListItem item) {
	}

	protected boolean isTraversable() {
		return true;
	}

	/**
	 * selected must hold at least size entries. Multiple lists overwrite every entry, while other
	 * lists set only the selected one and leave the rest unchanged.
	 */
	public int getSelectedFlags(boolean[] selected) {
		int selectedCount = 0;
		if (choiceType == Choice.MULTIPLE) {
			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					selected[i] = true;
					selectedCount++;
				} else {
					selected[i] = false;
				}
			}
		} else {
			if (lastSelected != -1) {
				selected[lastSelected] = true;
				selectedCount = 1;
			} else {
				selectedCount = 0;
			}
		}

		return selectedCount;
	}
}
