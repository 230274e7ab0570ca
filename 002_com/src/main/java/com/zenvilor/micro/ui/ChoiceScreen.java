/*
 * A popup dialog screen whose body is a choice list in mode 0 or a smiley text box in modes 1 and
 * 2; mode 3 has no body unless one is supplied. applyStyle picks colours and margins by mode, and
 * several setters forward their values to the body when there is one. In mode 0, pointer taps are
 * mapped to list rows. An implicit list command marks the screen shown and sets the dismissed flag
 * that updateKineticScroll reports. The background and border are painted as rounded rectangles.
 */
package com.zenvilor.micro.ui;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zenvilor.micro.geom.Rect;

public class ChoiceScreen extends ItemListScreen
		implements CommandHandler {

	private long timestamp;

	private boolean shown = false;

	/**
	 * Set only by clampScroll and read by updateKineticScroll, both synchronized on this screen.
	 */
	boolean dismissed = false;

	boolean cancelled = false;

	/** Dialog kind: 0 choice list, 1 and 3 text, 2 focused text. */
	protected int mode;

	/** Item showing the icon, or null if there is no icon. */
	protected AnimatedSprite imageItem;

	/** Content item: a choice list or a text box, or null if no body. */
	protected ListItem body;

	/**
	 * The type must be 0 to 3, or init throws IllegalArgumentException; in mode 0 a new implicit
	 * ChoiceList becomes the body.
	 */
	ChoiceScreen(String title, int type) {
		super(title);
		mode = type;
		init();
	}

	/**
	 * args[3] and args[4] hold the pointer x and y, and they are rewritten in place to be relative
	 * to the dialog's top-left corner. Returns false outside mode 0, on a miss, or on a row that
	 * can't be selected.
	 */
	boolean handlePointer(int[] args) {
		if (mode != 0)
			return false;
		// Example: with HCENTER, a layout x of 120 and a width of 80, the origin x becomes 80.
		int anchor = getPlacement();
		int x = layout.getX();
		int y = layout.getY();

		// Account for alignment.
		// Horizontal adjustment of origin.
		if ((anchor & Graphics.HCENTER) != 0)
			x -= getWidth() / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= getWidth();

		// Vertical adjustment of origin.
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= getHeight();
		// This test is not chained to the BOTTOM test, so an anchor with both bits set subtracts a
		// height and a half.
		if ((anchor & Graphics.VCENTER) != 0)
			y -= getHeight() / 2;

		// Account for the screen origin offset.
		args[3] -= x;
		args[4] -= y;

		// Example: with the origin at (80, 40), a tap at (100, 50) becomes (20, 10), which falls
		// inside an 80 by 60 dialog.
		if (args[3] < 0 || args[4] < 0 || args[3] >= getWidth()
				|| args[4] >= getHeight())
			return false;

		// Cycle thru the items and figure out which one was pressed.
		int choiceIndex = -1;
		int size = getChoice().size();
		ListItem item = null;
		int currentY = 0;
		// Rows are stacked from y 0 in item order, so the first row whose span contains the tap is
		// chosen; with rows 12 high, y 15 hits row 1.
		for (int i = 0; i < size; i++) {
			item = ((ChoiceList) getChoice()).getItem(i);
			if (args[4] >= currentY
					&& args[4] < currentY + item.getHeight()) {
				choiceIndex = i;
				break;
			}
			currentY += item.getHeight();
		}

		// Early-out if we didn't click on anything.
		if (choiceIndex == -1 || !item.isVisible()
				|| !item.hasSelectableItem())
			return false;

		((ChoiceList) getChoice()).setSelectedIndex(choiceIndex,
				true);
		body.notifyChanged();
		return true;
	}

	/**
	 * Takes a caller-built list as the mode 0 body; initChoice styles and appends it instead of
	 * creating one.
	 */
	ChoiceScreen(String title, ChoiceBase list) {
		super(title);
		mode = 0;
		body = list;
		init();
	}

	/**
	 * timestamp starts at -1. After the mode helper has built or adopted the body, the body gets
	 * this screen's listener.
	 */
	private void init() {
		this.timestamp = -1;
		setAutoResize(true);
		switch (mode) {
			case 0:
				initChoice();
				break;
			case 1:
				initText();
				break;
			case 2:
				initEditor();
				break;
			case 3:
				break;
			default:
				throw new IllegalArgumentException();
		}

		if (body != null)
			body.setListener(getListener());
	}

	private void initChoice() {
		if (body == null)
			body = new ChoiceList(Choice.IMPLICIT);

		ChoiceList list = (ChoiceList) body;
		list.setFont(Font.getDefaultFont());
		list.spacing = 1;
		list.setFitPolicy(Choice.TEXT_WRAP_OFF);
		list.setCommandHandler(this);
		list.layout.setBorder(0, 0);
		list.layout.setPadding(0, 0);
		// -1 is the no-fill value, the same value this class's paintBackground skips, so the
		// dialog's rounded background shows through the list.
		list.setBackground(-1);
		list.setWrapAround(true);

		appendItem(body);
		selectAndScroll(0);
	}

	/**
	 * Returns null for text bodies and for no body; handlePointer calls it only in mode 0.
	 */
	public Choice getChoice() {
		if (body instanceof Choice) {
			return (Choice) body;
		}
		// This option is valid only for list choice
		return null;

	}

	/**
	 * Has no effect when the body is not a ChoiceList.
	 */
	public void setChoiceItem(int index, boolean checked) {
		if (body instanceof ChoiceList) {
			((ChoiceList) body).setSelectedIndex(index, checked);
		}
		// This option is valid only for list choices
	}

	public void setSmileysEnabled(boolean enabled) {
		super.setSmileysEnabled(enabled);
		if (body != null)
			body.setSmileysEnabled(enabled);
	}

	/**
	 * Only the body receives the colour, so the foreground set in applyStyle reaches the body and
	 * not the screen itself.
	 */
	public void setForeground(int color) {
		if (body != null)
			body.setForeground(color);

	}

	public void setFocusForeground(int color) {
		super.setFocusForeground(color);
		if (body != null)
			body.setFocusForeground(color);
	}

	/**
	 * Each mode reads three resource slots: one for the background and focus background, one for
	 * the foreground and focus foreground, and one for both margin arguments. Modes 1 and 3 share
	 * slots 39 to 41.
	 */
	public void applyStyle() {
		super.applyStyle();
		// Runs before the mode switch, so when a mode case matches, setFocusForeground below
		// overwrites this value on the body as well.
		if (body != null)
			body.setFocusForeground(body.getForeground());

		switch (mode) {
			case 0:
				setBackground(getResourceValue(36));
				setForeground(getResourceValue(37));
				setFocusBackground(getResourceValue(36));
				setFocusForeground(getResourceValue(37));
				setMargins(getResourceValue(38),
						getResourceValue(38));
				break;

			case 1:
			case 3:
				setBackground(getResourceValue(39));
				setForeground(getResourceValue(40));
				setFocusBackground(getResourceValue(39));
				setFocusForeground(getResourceValue(40));
				setMargins(getResourceValue(41),
						getResourceValue(41));
				break;

			case 2:
				setBackground(getResourceValue(42));
				setForeground(getResourceValue(43));
				setFocusBackground(getResourceValue(42));
				setFocusForeground(getResourceValue(43));
				setMargins(getResourceValue(44),
						getResourceValue(44));
				break;

			default:
				break;
		}
	}

	/**
	 * The title goes to the body when there is one; otherwise it goes to the screen.
	 */
	public void setTitle(String title) {
		if (body != null) {
			body.setTitle(title);
		} else {
			super.setTitle(title);
		}
	}

	/**
	 * Mode 1 appends the text box without selecting it, while initEditor for mode 2 also calls
	 * selectAndScroll(0).
	 */
	private void initText() {
		if (body == null)
			body = new SmileyTextBox("");

		appendItem(body);
	}

	private void initEditor() {
		if (body == null)
			body = new SmileyTextBox("");

		appendItem(body);

		selectAndScroll(0);
	}

	/**
	 * Ignored in modes 0 and 3. The cast relies on init having built a SmileyTextBox for modes 1
	 * and 2.
	 */
	public void setText(String text) {
		if (mode == 1 || mode == 2) {
			((SmileyTextBox) body).setText(text);
		}
	}

	public void setTextAndFlag(String text, boolean wrapWords) {
		if (mode == 1 || mode == 2) {
			((SmileyTextBox) body).setWrapWords(wrapWords);
			((SmileyTextBox) body).setText(text);
		}
	}

	/**
	 * Any previous icon item is removed first, so a null image just clears the icon.
	 */
	public void setImage(Image image) {
		if (imageItem != null) {
			removeItem(imageItem);
			imageItem = null;
		}

		if (image != null) {
			AnimatedSprite animatedSpriteItem = new AnimatedSprite(
					image);
			animatedSpriteItem.setAnchor(2);
			animatedSpriteItem.setFocusable(false);
			appendItem(animatedSpriteItem);
			imageItem = animatedSpriteItem;
		}
	}

	void setShown(boolean isShown) {
		this.shown = isShown;
	}

	public boolean isShown() {
		return shown;

	}

	public void setTimestamp(long aTimestamp) {
		timestamp = aTimestamp;
	}

	/**
	 * Returns true once an implicit command has called clampScroll.
	 */
	public synchronized boolean updateKineticScroll() {
		return dismissed;
	}

	public final synchronized void clampScroll() {
		if (!dismissed)
			dismissed = true;
	}

	/**
	 * Only an implicit choice list in mode 0 closes the dialog; every other command is ignored.
	 */
	public void onCommand(Command cmd, ListItem item) {
		if (mode == 0
				&& ((ChoiceBase) item).choiceType == Choice.IMPLICIT) {
			setShown(true);
			clampScroll();
		}
	}

	/**
	 * Builds a one-row text box with no background, using the host's font face, style and size for
	 * the given slots.
	 */
	protected SmileyTextBox buildState() {
		SmileyTextBox state = new SmileyTextBox();
		state.setFont(Font.getFont(
				AppHost.getInstance(null).getFontFace(0),
				AppHost.getInstance(null).getFontStyle(2),
				AppHost.getInstance(null).getFontSize(Font.SIZE_SMALL)));

		state.setMaxRows(1);
		state.layout.setMargin(2, 12);
		state.setBackground(-1);
		return (state);
	}

	protected boolean isTraversable() {
		return body == null;
	}

	protected void paintBackground(Graphics g, Rect paintRect) {
		// Fill background.
		if (getBackground() != -1) {
			g.setColor(getBackground());
			g.fillRoundRect(paintRect.x, paintRect.y,
					paintRect.width, paintRect.height,
					10,
					10);
		}
	}

	protected void paintBorder(Graphics g, Rect borderRect,
			Rect paintRect) {

		// Draw border.
		if (getBorderColor(true) != -1) {
			g.setColor(getBorderColor(true));
			// One is subtracted because drawRoundRect covers width + 1 by height + 1 pixels, which
			// keeps the outline inside borderRect.
			g.drawRoundRect(borderRect.x, borderRect.y,
					borderRect.width - 1, borderRect.height - 1,
					10,
					10);
		}
	}

}
