/*
 * A dialog that lists CommandButton choices and returns the one picked. The no-argument
 * constructor styles it and adds the shared okCommand, as the default, and cancelCommand. The
 * choice constructor fills a list in the centre region and measures the total content height and
 * the widest label. showChoices uses these to size and place the dialog, and returns the selected
 * item when okCommand closes it.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.LayeredSprite;
import com.ui.kit.UiFont;
import com.ui.kit.TransferListener;
import com.ui.kit.SoftCommand;
import com.ui.kit.animation.ScreenTransition;
import com.ui.kit.layout.RegionLayout;

public class ConfirmDialog2 extends LayeredSprite {
	private static SoftCommand okCommand = new SoftCommand("確定");
	private static SoftCommand cancelCommand = new SoftCommand("取消");

	private int alignment = 4;

	private TransferListener list = null;
	private int contentHeight = 0;
	private int maxLabelWidth = 0;

	public ConfirmDialog2() {
		super();
		setLayout(new RegionLayout());
		setScrollable(false);
		setDialogStyle(Styles.DIM);
		setSoftButtonStyle(Styles.ACCENT);
		setDefaultCommand(ConfirmDialog2.okCommand);
		
		addCommand(ConfirmDialog2.okCommand);
		addCommand(ConfirmDialog2.cancelCommand);
	}
	
	public ConfirmDialog2(int orientation, CommandButton[] choices) {
		this();
		alignment = orientation;
		
		UiFont font = getDialogStyle().getFont();
		contentHeight = 0;
		maxLabelWidth = 0;

		if (choices != null) {
			for (int i = 0; i < choices.length; i++) {
				SoftCommand cmd = choices[i];
				// Counts one font line per choice, and the list margin per item is added below.
				// Three choices with a 16-pixel font and a margin of 2 give 54.
				contentHeight += font.getHeight();
				int labelWidth = font.stringWidth(cmd.getCommandName());
				if (labelWidth > maxLabelWidth)
					maxLabelWidth = labelWidth;
			}
	
			list = new TransferListener(choices);
			list.setRenderer(new ItemRenderer());
			contentHeight += list.getMargin() * list.size();
			
			addComponent("Center", list);
		}
	}

	protected SoftCommand createBlankCommand() {
		return new SoftCommand("");
	}
	
	public CommandButton showChoices() {
		CommandButton result = null;
		// With a height of 320 and those three choices, h is 320 - (54 + 50 + 12) = 204.
		int h = getHeight() - (contentHeight + 20 + 30 + (list.getMargin() + 2) * list.getModel().getSize());

		SoftCommand cmd;

		// 1 docks the dialog to the left, 3 to the right, anything else centres it
		if (alignment == 1) {
			int w = getWidth() - maxLabelWidth - 50;
			setTransition(ScreenTransition.createSlide(0, false, 300, true));
			cmd = show(h, 0, 0, w, false);
		} else if (alignment == 3) {
			int w = getWidth() - maxLabelWidth - 50;
			setTransition(ScreenTransition.createSlide(0, true, 300, true));
			cmd = show(h, 0, w, 0, false);
		} else {
			// Splits the free width evenly: width 240 and a 60-pixel widest label leave 130, so 65
			// goes on each side.
			int w = (getWidth() - maxLabelWidth - 50) / 2;
			setTransition(ScreenTransition.createSlide(1, true, 300, true));
			cmd = show(h, 0, w, w, false);
		}

		// Compared by identity with the shared okCommand, so any other command returns null.
		if (cmd == ConfirmDialog2.okCommand)
			result = (CommandButton) list.getSelectedItem();

		return result;
	}
}
