package com.zenvilor.micro.ui;

import com.zenvilor.micro.geom.Rect;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageCarousel extends ChoiceBase
{
	private static final int DISPLAYMODE_IMG_ONLY = 0;
	private static final int DISPLAYMODE_MARQUEE = 1;
	private static final int DISPLAYMODE_BLINK = 2;
	/**
	 * Modes are compared with == and never masked, so these values cannot be combined.
	 */
	private static final int DISPLAYMODE_CIRCULATE = 4;
	// view
	int highlightColor;
	private int displayMode = DISPLAYMODE_IMG_ONLY;
	private boolean titleVisible = true;
	private int itemHeight;
	private int itemSlotWidth; // width of one item slot
	private int firstVisibleIndex; // slot position of the focused item among the visible items
	private int titleHeight;
	private boolean initialized = false;
	private int maxVisibleItems = 5;// maximum visible item in list view
	private int visibleCount; // count of visible items in list view
	private int scrollOffset = 0; // list view scroll pixel length
	private int baseSize = 100;
	private int focusSize = 100;
	private int[] clipBounds = new int[4];

	/**
	 * a select list which contains no item
	 */
	public ImageCarousel()
	{
		this(null, null);
	}

	public ImageCarousel(String[] text, Image[] imgs)
	{
		// handleKey moves the selection along with the focus only when choiceType is 3.
		super(3, false, false);
		if (text != null)
		{
			for (int i = 0; i < text.length; i++)
			{
				// A non-null imgs must be at least as long as text.
				this.append(text[i], imgs == null ? null : imgs[i]);
			}
		}
		layout.setPadding(2, 0);
	}

	public void applyStyle()
	{
		super.applyStyle();
		highlightColor = this.getResourceValue(68);
		setStyle(getResourceValue(66));
		setMargins(getResourceValue(67),
				getResourceValue(67));
	}

	/**
	 * Set imagelist display mode: image only, marquee, blink or circulate.
	 * 
	 * @param mode
	 *            display mode
	 */
	public void setDisplayMode(int mode)
	{
		this.displayMode = mode;
	}

	/**
	 * Identify whether title is visible.
	 * 
	 * @param visible
	 *            true to show the title of the focused item
	 */
	public void setTitleVisible(boolean visible)
	{
		this.titleVisible = visible;
	}

	public void setFocusIndex(int focusIndex)
	{
		// reset last focus item animation
		if (getFocusIndex() != -1)
		{
			// The old focus item is animated toward focusSize and the new one toward baseSize.
			animateItem((AnimatedSprite) items.elementAt(getFocusIndex()),
					focusSize);
		}
		super.setFocusIndex(focusIndex);
		// start new focus item animation
		if (getFocusIndex() != -1)
		{
			animateItem((AnimatedSprite) items.elementAt(getFocusIndex()),
					baseSize);
		}
	}

	/**
	 * start focus-select transform animation on image list
	 * 
	 * @param sprite
	 *            item to animate
	 * @param scale
	 *            target scale
	 */
	private void animateItem(AnimatedSprite sprite, int scale)
	{
		// The scale is reset to 100 first, so every transition starts from 100 whatever the sprite
		// showed before.
		sprite.setScale(100);
		sprite.refresh();
		// While baseSize equals focusSize, only the scale reset happens and no transition starts.
		if (baseSize != focusSize)
		{
			int vScale = 200;
			int t = 1;
			if (sprite.getScale() >= scale)
			{
				vScale = 50;
				// For example, shrinking to 80 gives t = (100 - 80) / 2 = 10 with vScale 50.
				// Growing past 100 keeps t 1 and vScale 200.
				t = (sprite.getScale() - scale) / 2;
			}
			sprite.setTransition(new Transition(
					1, sprite.getScale(),
					0, scale, 0, t, 0, vScale, 0));
		}
	}

	public void setSelection(int index, boolean notify, boolean force)
	{
		super.setSelection(index, notify, force);
		// Marking initialized stops the next key press from being taken as the initial focus
		// placement.
		if (index != getFocusIndex() && notify)
		{
			setFocusIndex(index);
			adjustOffset(0);
			initialized = true;
		}
	}

	public void refresh()
	{
		setSelectedIndex(getFocusIndex(), true);
		this.invalidate();
		this.redraw();
	}

	/**
	 * Creates an animated item from an image sheet.
	 * 
	 * @param text
	 *            item label
	 * @param sheet
	 *            image sheet, must not be null
	 * @param fWidth
	 *            frame width
	 * @param fHeight
	 *            frame height
	 * @return the new item
	 */
	protected ListItem createItem(String text, Image sheet, int fWidth,
			int fHeight)
	{
		if (sheet == null)
		{
			throw new IllegalArgumentException();
		}
		AnimatedSprite item = new AnimatedSprite(sheet, fWidth, fHeight);
		item.setLabel(text);
		return item;
	}

	public void onAttach(ListItem item)
	{
		// Before layoutContent has run, the slot width and item height are still 0.
		item.layout(itemSlotWidth, itemHeight);
	}

	public void onDetach(ListItem item)
	{
		this.invalidate();
	}

	public void onAction(ListItem item, int action)
	{
	}

	public void onUpdate(ListItem item)
	{
	}

	protected boolean handleKey(int keyCode, int repeatCount, int mode,
			Rect bound)
	{
		// An empty list handles no key.
		if (this.size() == 0)
		{
			return false;
		}
		// in case of non-focused always set focus to middle item
		if (initialized == false)
		{
			// The first key only places the focus and does not move it further. RIGHT goes to the
			// last item and LEFT to the first. Otherwise focus goes to the selection or, for
			// example, to index 2 of 5.
			initialized = true;
			if (keyCode == Canvas.RIGHT)
			{
				this.setFocusIndex(this.size() - 1);
			}
			else if (keyCode == Canvas.LEFT)
			{
				this.setFocusIndex(0);
			}
			else if (getFocusIndex() == -1)
			{
				if (getSelectedIndex() != -1)
				{
					this.setFocusIndex(getSelectedIndex());
				}
				else
				{
					this.setFocusIndex(this.size() / 2);
				}
			}
		}
		// no key: keep the current focus
		else if (keyCode == 0)
		{
		}
		// left
		else if (keyCode == Canvas.LEFT)
		{
			if (getFocusIndex() == 0) // current item is the first item in list, and no action performed
			{
				if (displayMode == DISPLAYMODE_CIRCULATE) // circulate enabled
				{
					setFocusIndex(this.size() - 1);
				}
				else
				{
					// Outside circulate mode, the key is left unhandled at the list edges.
					return false;
				}
			}
			else
			{
				this.setFocusIndex(getFocusIndex() - 1);
			}
		}
		// right
		else if (keyCode == Canvas.RIGHT)
		{
			if (getFocusIndex() == this.size() - 1) // current item is the last item in list, no action performed
			{
				if (displayMode == DISPLAYMODE_CIRCULATE) // circulate enabled
				{
					setFocusIndex(0);
				}
				else
				{
					return false;
				}
			}
			else
			{
				setFocusIndex(getFocusIndex() + 1);
			}
		}
		else
		{
			return false;
		}
		// in singular mode,change selected item when focus changed
		if (choiceType == 3 && getFocusIndex() != -1)
		{
			setSelectedIndex(getFocusIndex(), true);
		}
		// when the key to be handled,move offset accordingly
		this.adjustOffset(keyCode);
		return true;
	}

	/**
	 * Turns a pointer event on a neighbouring item into a left or right key event.
	 * 
	 * @param event
	 *            0 - event type, 1 - key, 3 - X position, 4 - Y position
	 * @return true if the event was turned into a key event
	 */
	boolean handlePointer(int[] event)
	{
		if (this.size() == 0)
		{
			return false;
		}
		// Only types 8 and 32 go on; every other type returns false.
		switch (event[0])
		{
			case 8:
				break;
			case 32:
				break;
			case 16:
				return false;
			default:
				return false;
		}
		if (displayMode == DISPLAYMODE_CIRCULATE)
		{
			// This uses the same odd count as paintCarousel, so the hit zones match what is drawn.
			int itemCount = visibleCount % 2 == 0 ? visibleCount + 1
					: visibleCount;
			int step = itemCount >> 1;
			ListItem selectedItem = getItem(getSelectedIndex());
			int space = getContentWidth() - selectedItem.getWidth();
			int ss = itemCount - 1 == 0 ? space : space / (itemCount - 1);
			// For example, with content 200, selected width 40 and 5 items: space 160, ss 40, x =
			// offset + 80. Presses below 60 go left and above 140 go right. Presses in between
			// return false.
			int x = scrollOffset + step * ss;
			if (event[3] < x - ss / 2) // press left
			{
				event[0] = 1;
				event[1] = Canvas.LEFT;
				return true;
			}
			else if (event[3] > x + selectedItem.getWidth() + ss / 2) // press right
			{
				event[0] = 1;
				event[1] = Canvas.RIGHT;
				return true;
			}
		}
		// vertical position of event is within the image row.
		else if (event[4] < itemHeight)
		{
			int x = 0;
			// start index of visible items
			int startIndex = 0;
			// end of visible items
			int endIndex = 0;
			startIndex = getFocusIndex();
			// base start index of visible items by focus index
			startIndex = startIndex - firstVisibleIndex;
			// end index of visible items
			endIndex = Math.min(visibleCount, this.size());
			// This visible-range logic repeats paintList and must stay in step with it.
			if (scrollOffset > 0 && startIndex > 0) // data has scrolled forward,to add one more item in display
			{
				startIndex--;
				endIndex++;
				x = scrollOffset - itemSlotWidth;
			}
			else if (scrollOffset < 0 && endIndex < this.size()) // data has scrolled backward,to add one more item in display
			{
				endIndex++;
				startIndex = Math.max(0, startIndex - 1);
				x = scrollOffset;
			}
			for (int i = 0; i < endIndex; i++)
			{
				if (event[3] >= x && event[3] < x + itemSlotWidth) // image item contains x position
				{
					// A press on any neighbour becomes a single step toward it. A press on the
					// focused item returns false.
					if (i + startIndex < getFocusIndex()) // pressed left
					{
						event[0] = 1;
						event[1] = Canvas.LEFT;
						return true;
					}
					else if (i + startIndex > getFocusIndex()) // pressed right
					{
						event[0] = 1;
						event[1] = Canvas.RIGHT;
						return true;
					}
				}
				// x begin of next item
				x += itemSlotWidth;
			}
		}
		return false;
	}

	/**
	 * Updates the focus slot position and starts the scroll offset for the given key.
	 * 
	 * @param keyCode
	 *            key that moved the focus, 0 for none
	 */
	private void adjustOffset(int keyCode)
	{
		if (displayMode == DISPLAYMODE_CIRCULATE)
		{
			// The offset starts at the full selected width and animate decays it to 0. Key 0
			// leaves it unchanged here.
			if (keyCode == Canvas.RIGHT)
			{
				scrollOffset = getItem(getSelectedIndex()).getWidth();
			}
			else if (keyCode == Canvas.LEFT)
			{
				scrollOffset = -getItem(getSelectedIndex()).getWidth();
			}
		}
		else
		{
			// Near either end the focus slot follows the index and nothing scrolls. For example,
			// with 5 visible of 10, focus 8 sits in slot 5 - 1 - (9 - 8) = 3.
			if (getFocusIndex() < visibleCount / 2)
			{
				firstVisibleIndex = getFocusIndex();
				scrollOffset = 0;
			}
			else if (this.size() - 1 - getFocusIndex() < visibleCount / 2)
			{
				firstVisibleIndex = visibleCount - 1
						- (this.size() - 1 - getFocusIndex());
				scrollOffset = 0;
			}
			else
			{
				if (firstVisibleIndex != visibleCount / 2)
				{
					// The first step into the middle only moves the slot to the centre, without a
					// scroll animation.
					firstVisibleIndex = visibleCount / 2;
					return;
				}
				if (keyCode == Canvas.LEFT)
				{
					scrollOffset = -itemSlotWidth;
				}
				else if (keyCode == Canvas.RIGHT)
				{
					scrollOffset = itemSlotWidth;
				}
			}
		}
	}

	public void reset()
	{
		this.setFocusIndex(-1);
		// The next key press places the focus again from scratch.
		initialized = false;
		this.adjustOffset(0);
	}

	/**
	 * paint multi-item views for image list
	 * 
	 * @param g
	 *            graphics to paint on
	 * @param clip
	 *            clip area
	 */
	protected void paintContent(Graphics g, Rect clip)
	{
		if (items.size() == 0)
		{
			return;
		}
		if (displayMode == DISPLAYMODE_CIRCULATE)
		{
			paintCarousel(g, clip);
		}
		else
		{
			paintList(g, clip);
		}
	}

	private void paintCarousel(Graphics g, Rect clip)
	{
		// An even count is rounded up so the selected item has the same number of neighbours on
		// each side.
		int step = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount; // to make odd number of items
		int stepHalf = step / 2;
		int selectedIndex = getSelectedIndex();
		ListItem selectedItem = getItem(selectedIndex);
		int[] visibleIndex = new int[step];
		int listIndex = 0;
		// calculate circulated order of display items
		listIndex = selectedIndex - stepHalf;
		int size = this.size();
		// Indices wrap once in either direction. For example, with size 5, selected 0 and step 5,
		// the order is 3, 4, 0, 1, 2.
		for (int index = 0; index < step; index++, listIndex++)
		{
			if (listIndex < 0)
			{
				visibleIndex[index] = listIndex + size;
			}
			else if (listIndex >= size)
			{
				visibleIndex[index] = listIndex - size;
			}
			else
			{
				visibleIndex[index] = listIndex;
			}
		}
		// end for
		int space = getContentWidth() - selectedItem.getWidth();
		int ss = step - 1 == 0 ? space : space / (step - 1); // gap
		int startX = scrollOffset;
		for (int idx = 0; idx < visibleIndex.length; idx++)
		{
			if (visibleIndex[idx] == selectedIndex)
			{
				// The selected slot is skipped here and drawn last, so it lies over its
				// neighbours.
				startX += selectedItem.getWidth() + ss;
				continue;
			}
			ListItem item = getItem(visibleIndex[idx]);
			// Other items are centred on startX.
			int x = startX - item.getWidth() / 2;
			int y = (this.getContentHeight() - item.getHeight()) / 2;
			g.translate(x, y);
			item.paint(g);
			Image img = this.getItemImage(visibleIndex[idx]);
			if (img != null)
			{
				// The extra image is anchored top-right at the item's right edge.
				g.drawImage(img, item.getWidth(), 0,
						Graphics.TOP | Graphics.RIGHT);
			}
			g.translate(-x, -y);
			startX += ss;
		}
		// paint selected item over others
		int x = (this.getContentWidth() - selectedItem.getWidth()) / 2
				+ scrollOffset;
		int y = (this.getContentHeight() - selectedItem.getHeight()) / 2;
		g.translate(x, y);
		selectedItem.paint(g);
		Image img = this.getItemImage(selectedIndex);
		if (img != null)
		{
			g.drawImage(img, selectedItem.getWidth(), 0,
					Graphics.TOP | Graphics.RIGHT);
		}
		g.translate(-x, -y);
	}

	private void paintList(Graphics g, Rect clip)
	{
		// horizontal offset of items
		int ofsX = 0;
		// vertical offset of the title
		int ofsY = 0;
		// visible items
		int count = 0;
		// start index of visible items
		int startIndex = 0;
		int rectY = 0;
		int rw = 0;
		int rh = 0;
		String title = null;

		AppHost.saveClip(g, clipBounds);
		startIndex = getFocusIndex();
		// base start index of visible items by focus index
		startIndex = startIndex - firstVisibleIndex;
		// end index of visible items
		count = Math.min(visibleCount, this.size());
		// While scrolling, one extra partly visible item is drawn on the side it slides in from.
		// For example, with slot 40 and offset 30, drawing starts at -10.
		if (scrollOffset > 0 && startIndex > 0) // data has scrolled forward,to add one more item in display
		{
			startIndex--;
			count++;
			ofsX = scrollOffset - itemSlotWidth;
		}
		else if (scrollOffset < 0 && count < this.size()) // data has scrolled backward,to add one more item in display
		{
			count++;
			startIndex = Math.max(0, startIndex - 1);
			ofsX = scrollOffset;
		}
		g.translate(ofsX, 0);
		for (int i = 0; i < count; i++)
		{
			ListItem item = ((ListItem) items.elementAt(i + startIndex));
			int x = (itemSlotWidth - item.getWidth()) / 2;
			int y = (itemHeight - item.getHeight()) / 2;
			// shift down by 3 pixels: unfocused items in marquee mode, the focused item in blink mode
			if ((displayMode == DISPLAYMODE_MARQUEE && i + startIndex != this
					.getFocusIndex())
					|| (displayMode == DISPLAYMODE_BLINK && i + startIndex == this
							.getFocusIndex()))
			{
				y += 3;
			}
			if (displayMode == DISPLAYMODE_MARQUEE
					&& this.getResourceValue(67) != -1)
			{
				if (i + startIndex == getFocusIndex())
				{
					// The focus frame is 12 px wider than the item, 6 on each side, but never
					// wider than the slot.
					rw = Math.min(itemSlotWidth, item.getWidth() + 12);
					rh = itemHeight + 1;
					rectY = 0;
					int rectX = rw < itemSlotWidth ? x - 6 : 0;
					// fill focus
					if (highlightColor != -1)
					{
						g.setColor(highlightColor);
						g.fillRect(rectX, rectY, rw, rh);
					}
					// draw focus bound
					g.setColor(this
							.getResourceValue(67));
					// The frame's left edge is left out when it fills the first slot, and its
					// right edge when it fills the last slot.
					if (i > 0 || rw < itemSlotWidth)
					{
						g.drawLine(rectX, rectY, rectX, rh);
					}
					g.drawLine(0, rectY, rectX, rectY);
					g.drawLine(rectX, rh, rectX + rw, rh);
					g.drawLine(rectX + rw, rectY, rectX + rw + rectX, rectY);
					if (i < count - 1 || rw != itemSlotWidth)
					{
						g.drawLine(rectX + rw, rectY, rectX + rw, rh);
					}
				}
				else
				{
					g.setColor(this
							.getResourceValue(67));
					g.drawLine(0, 0, itemSlotWidth, 0);
				}
			}
			
			g.translate(x, y);
			item.paint(g);
			Image img = this.getItemImage(i + startIndex);
			if (img != null)
			{
				g.drawImage(img, item.getWidth(), 0,
						Graphics.TOP | Graphics.RIGHT);
			}
			g.translate(-x, -y);
			g.translate(itemSlotWidth, 0);
			// ofsX totals every translate, so the single call below undoes them all.
			ofsX += itemSlotWidth;
		}
		// end of for
		g.translate(-ofsX, 0);
		// -------------------------------------------------------------------------------------
		// paint title
		// -------------------------------------------------------------------------------------
		if (titleVisible && this.getFocusIndex() != -1)
		{
			ofsY += itemHeight;
			g.translate(0, itemHeight);
			ListItem item = ((ListItem) items.elementAt(this.getFocusIndex()));
			g.setColor(this.getTextColor());
			g.setFont(this.getFont());
			title = item.getLabel();
			if (title == null)
			{
				title = "";
			}
			g.drawString(title, getContentWidth() / 2, 0, Graphics.TOP
					| Graphics.HCENTER);
		}
		// ofsY is 0 when no title was drawn.
		g.translate(0, -ofsY);
	}

	/**
	 * Calculate each item slot width.
	 * 
	 * @param x
	 *            available width
	 * @param y
	 *            available height
	 */
	protected void layoutContent(int x, int y)
	{
		if (items.size() == 0)
		{
			return;
		}
		this.titleHeight = 0;
		if (titleVisible)
		{
			titleHeight = Font.getDefaultFont().getHeight();
		}
		int sacle = 100;
		// With baseSize 100, sacle equals the available height.
		sacle = 100 * y / baseSize;
		// largest item height and width at 100% scale
		int ih = 0;
		int iw = 0;
		int size = items.size();
		for (int index = 0; index < size; index++)
		{
			AnimatedSprite item = (AnimatedSprite) items.elementAt(index);
			item.getLayout().setPadding(0, 0);
			if (displayMode == DISPLAYMODE_IMG_ONLY)
			{
				item.setAnchor(2);
				item.setColors(-1, highlightColor);
			}
			else if (displayMode == DISPLAYMODE_MARQUEE)
			{
				item.getLayout().setPadding(2, 16);
			}
			item.setScale(focusSize);
			item.layout(x, sacle);
			// Sizes are measured at focusSize and scaled back to 100%. For example, a height of 60
			// at scale 120 counts as 50.
			int itemH = item.getHeight() * 100 / item.getScale();
			int itemW = item.getWidth() * 100 / item.getScale();
			if (itemH > ih)
			{
				ih = itemH;
			}
			if (itemW > iw)
			{
				iw = itemW;
			}
		}
		// end for
		visibleCount = Math.min(this.items.size(), maxVisibleItems);
		// At least 1 is kept, so the divisions below never divide by zero.
		visibleCount = visibleCount == 0 ? 1 : visibleCount;
		int baseSlotWidth = baseSize * iw / 100; // baseSlotWidth is real listItem width
		itemSlotWidth = getContentWidth() / visibleCount;
		// For example, a widest item of 48 in 200 px with 5 items gives slot 40 < 48, so the list
		// drops to 4 items with slot 50.
		if (baseSlotWidth > itemSlotWidth)
		{
			// widest item does not fit: recalculate visibleCount and itemSlotWidth
			visibleCount = getContentWidth() / baseSlotWidth;
			visibleCount = visibleCount == 0 ? 1 : visibleCount;
			itemSlotWidth = getContentWidth() / visibleCount;
		}
		// This must run after visibleCount is final, because the focus slot depends on it.
		this.adjustOffset(0);
		itemHeight = (baseSize * ih / 100);
		int height = itemHeight + titleHeight;
		// marquee and blink modes shift items down by 3 pixels
		if (displayMode == DISPLAYMODE_MARQUEE
				|| displayMode == DISPLAYMODE_BLINK)
		{
			// The 3 px match the shift applied in paintList.
			height += 3;
		}
		layout.resolveHeight(height);

	}

	public boolean animate(long dt)
	{
		boolean ret = super.updateTiming(dt);
		if (scrollOffset != 0)
		{
			// move half of the remaining offset per step
			int A = -(50 * scrollOffset / 100);
			if (scrollOffset < 0)
			{
				A = A == 0 ? 1 : A;
			}
			else
			{
				A = A == 0 ? -1 : A;
			}
			scrollOffset += A;
			// The method reports true while the offset is non-zero or any item is still animating.
			ret = true;
		}
		int size = items.size();
		for (int index = 0; index < size; index++)
		{
			if (((ListItem) items.elementAt(index)).animate(dt))
			{
				ret = true;
			}
		}
		return ret;
	}

	public boolean updateTiming(long dt)
	{
		boolean ret = super.updateTiming(dt);
		int size = items.size();
		for (int index = 0; index < size; index++)
		{
			if (((ListItem) items.elementAt(index)).updateTiming(dt))
			{
				ret = true;
			}
		}
		return ret;
	}

	protected boolean supportsWrap()
	{
		return true;
	}

	public Image getImage(int index)
	{
		// Every item must be an AnimatedSprite, or this cast fails.
		AnimatedSprite item = (AnimatedSprite) getItem(index);
		return item.getSheet();
	}

}
