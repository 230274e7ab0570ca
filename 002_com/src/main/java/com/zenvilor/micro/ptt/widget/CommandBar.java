package com.zenvilor.micro.ptt.widget;

import com.a.a.aa;
import com.a.a.ah;
import com.a.a.ap;
import com.a.a.c_2;
import com.a.a.n;
import com.a.a.c.g;
import com.zenvilor.micro.ptt.SubnoConfig;

/**
 * A component representing the command bar.
 *
 */
public class CommandBar extends n {
	private g layout = null;
	
	private ap font = null;
	private ah buffer = null;

	private CommandButton centerLabel = null;
	private CommandButton leftLabel = null;
	private CommandButton rightLabel = null;

	private static final CommandButton emptyLabel = new SilentCommandButton("");

	private boolean[] pressed = new boolean[3];

	private static int normalColor = 0;
	private static int pressedColor = 0x0000FFFF;

	public int h() {
		return 30;
	}

	public int j() {
		return 30;
	}

	public CommandBar(int screenWidth) {
		a(Icons.bottomBar.b(screenWidth));
	}

	public int i() {
		return 240;
	}

	public ah a_7() {
		if (buffer == null) {
			buffer = super.a_7().a(g(), h());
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
	
	public void a_6(int keyCode) {
		if (keyCode == SubnoConfig.statusCodeA) {
			pressed[0] = true;
		} else if (keyCode == SubnoConfig.statusCodeB) {
			pressed[2] = true;
		} else if (aa.a().a_9(keyCode) == 8) {
			pressed[1] = true;
		}

		q_3();
	}

	public void b(int keyCode) {
		if (keyCode == SubnoConfig.statusCodeA) {
			pressed[0] = false;
			if (leftLabel != null) {
				leftLabel.a_5();
			}
		} else if (keyCode == SubnoConfig.statusCodeB) {
			pressed[2] = false;
			if (rightLabel != null) {
				rightLabel.a_5();
			}
		} else if (aa.a().a_9(keyCode) == 8) {
			pressed[1] = false;
			if (centerLabel != null) {
				centerLabel.a_5();
			}
		}
		q_3();
	}

	public void a(c_2 canvas) {
		if (!d())
			return;

		if (layout == null)
			layout = a_11();

		if (font == null)
			font = layout.a_7();

		canvas.a(font);

		int x = e();
		int y = f_4();

		int leftMargin = 5;
		int rightMargin = 5;

		int color = 0;
		int posX = 0;
		int posY = y + (30 - a_11().a_7().a_4()) / 2;

		String text_left = leftLabel.a_3();
		String text_center = centerLabel.a_3();
		String text_right = rightLabel.a_3();
		ah image = null;

		canvas.a(a_7(), x, y);

		color = (pressed[0]) ? pressedColor : normalColor;
		canvas.a(color);
		posX = leftMargin;
		image = leftLabel.a_4();
		if (image != null) {
			canvas.a(image, posX, posY);
			posX += image.a_4();
		}
		canvas.a(text_left, posX, posY);

		color = (pressed[1]) ? pressedColor : normalColor;
		canvas.a(color);
		posX = g() / 2 - a_11().a_7().a_3(text_center) / 2;
		canvas.a(text_center, posX, posY);

		color = (pressed[2]) ? pressedColor : normalColor;
		canvas.a(color);
		posX = g() - font.a_3(text_right) - rightMargin;
		canvas.a(text_right, posX, posY);
	}
}
