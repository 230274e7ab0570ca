/*
 * A fixed 30-pixel bar that draws up to three command labels over a background image and fires
 * their actions from the keypad. Each slot holds a CommandButton, and null is swapped for a shared
 * empty button so paint can read names without checks. keyPressed marks a slot as pressed, and
 * keyReleased clears it and runs that button's onAction. statusCodeA selects the left slot,
 * statusCodeB the right slot and game action 8 the centre slot. paint draws pressed slots in
 * pressedColor.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.AppContext;
import com.ui.kit.Canvas2;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.UiFont;
import com.ui.kit.UiLabel;
import com.ui.kit.style.Style;
import com.zenvilor.micro.ptt.SubnoConfig;

/**
 * A component representing the command bar.
 *
 */
public class CommandBar extends UiLabel {
	private Style layout = null;
	
	private UiFont font = null;
	private OffscreenCanvas buffer = null;

	private CommandButton centerLabel = null;
	private CommandButton leftLabel = null;
	private CommandButton rightLabel = null;

	private static final CommandButton emptyLabel = new SilentCommandButton("");

	/**
	 * Pressed state per slot: index 0 is left, 1 is centre and 2 is right.
	 */
	private boolean[] pressed = new boolean[3];

	private static int normalColor = 0;
	private static int pressedColor = 0x0000FFFF;

	public int getHeight() {
		return 30;
	}

	public int getPreferredH() {
		return 30;
	}

	public CommandBar(int screenWidth) {
		setIcon(Icons.bottomBar.scaledWidth(screenWidth));
	}

	public int getPreferredW() {
		return 240;
	}

	public OffscreenCanvas getIcon() {
		if (buffer == null) {
			// Scaled once and cached, so later size changes keep the first size. BaseScreen builds
			// a new bar on resize instead.
			buffer = super.getIcon().scale(getWidth(), getHeight());
		}
		return buffer;
	}

	public void setLabels(CommandButton left, CommandButton center,
			CommandButton right) {
		this.leftLabel = (left == null) ? emptyLabel : left;
		this.centerLabel = (center == null) ? emptyLabel : center;
		this.rightLabel = (right == null) ? emptyLabel : right;
	}

	public void setLeftLabel(CommandButton left) {
		this.leftLabel = (left == null) ? emptyLabel : left;
	}
	
	public void setRightLabel(CommandButton right) {
		this.rightLabel = (right == null) ? emptyLabel : right;
	}
	public void setCenterLabel(CommandButton center) {
		this.centerLabel = (center == null) ? emptyLabel : center;
	}

	public CommandButton getLeftLabel() {
		return leftLabel;
	}
	
	public CommandButton getRightLabel() {
		return rightLabel;
	}
	
	public CommandButton getCenterLabel() {
		return centerLabel;
	}
	
	public void keyPressed(int keyCode) {
		if (keyCode == SubnoConfig.statusCodeA) {
			pressed[0] = true;
		} else if (keyCode == SubnoConfig.statusCodeB) {
			pressed[2] = true;
		} else if (AppContext.getInstance().getGameAction(keyCode) == 8) {
			pressed[1] = true;
		}

		repaint();
	}

	public void keyReleased(int keyCode) {
		if (keyCode == SubnoConfig.statusCodeA) {
			pressed[0] = false;
			// Null only until setLabels or one of the setters has run.
			if (leftLabel != null) {
				leftLabel.onAction();
			}
		} else if (keyCode == SubnoConfig.statusCodeB) {
			pressed[2] = false;
			if (rightLabel != null) {
				rightLabel.onAction();
			}
		} else if (AppContext.getInstance().getGameAction(keyCode) == 8) {
			pressed[1] = false;
			if (centerLabel != null) {
				centerLabel.onAction();
			}
		}
		repaint();
	}

	public void paint(Canvas2 canvas) {
		if (!isVisible())
			return;

		if (layout == null)
			layout = getStyle();

		if (font == null)
			font = layout.getFont();

		canvas.setFont(font);

		int x = getX();
		int y = getY();

		int leftMargin = 5;
		int rightMargin = 5;

		int color = 0;
		int posX = 0;
		// Centres the font vertically in the 30-pixel bar: a font 16 pixels high gives y + 7.
		int posY = y + (30 - getStyle().getFont().getHeight()) / 2;

		String text_left = leftLabel.getCommandName();
		String text_center = centerLabel.getCommandName();
		String text_right = rightLabel.getCommandName();
		OffscreenCanvas image = null;

		canvas.drawImage(getIcon(), x, y);

		color = (pressed[0]) ? pressedColor : normalColor;
		canvas.setColor(color);
		// Left text starts 5 pixels in, and moves right by the icon width when the button has an
		// icon.
		posX = leftMargin;
		image = leftLabel.getIcon();
		if (image != null) {
			canvas.drawImage(image, posX, posY);
			posX += image.getWidth();
		}
		canvas.drawString(text_left, posX, posY);

		color = (pressed[1]) ? pressedColor : normalColor;
		canvas.setColor(color);
		// Centres the label: with width 240 and text 40 pixels wide, it starts at 100.
		posX = getWidth() / 2 - getStyle().getFont().stringWidth(text_center) / 2;
		canvas.drawString(text_center, posX, posY);

		color = (pressed[2]) ? pressedColor : normalColor;
		canvas.setColor(color);
		// Right-aligns the label with a 5-pixel margin: width 240 and text 30 pixels wide give
		// 205.
		posX = getWidth() - font.stringWidth(text_right) - rightMargin;
		canvas.drawString(text_right, posX, posY);
	}
}
