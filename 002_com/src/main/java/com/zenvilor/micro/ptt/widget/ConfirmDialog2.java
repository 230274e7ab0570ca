package com.zenvilor.micro.ptt.widget;

import com.a.a.ag;
import com.a.a.ap;
import com.a.a.m;
import com.a.a.y;
import com.app.transition.a_2;
import com.a.a.h.e_2;

public class ConfirmDialog2 extends ag {
	private static y okCommand = new y("確定");
	private static y cancelCommand = new y("取消");

	private int alignment = 4;

	private m list = null;
	private int contentHeight = 0;
	private int maxLabelWidth = 0;

	public ConfirmDialog2() {
		super();
		a(new e_2());
		d(false);
		e(Styles.DIM);
		c(Styles.ACCENT);
		a(ConfirmDialog2.okCommand);
		
		e(ConfirmDialog2.okCommand);
		e(ConfirmDialog2.cancelCommand);
	}
	
	public ConfirmDialog2(int orientation, CommandButton[] choices) {
		this();
		alignment = orientation;
		
		ap font = e_7().a_7();
		contentHeight = 0;
		maxLabelWidth = 0;

		if (choices != null) {
			for (int i = 0; i < choices.length; i++) {
				y cmd = choices[i];
				contentHeight += font.a_4();
				int labelWidth = font.a_3(cmd.a_3());
				if (labelWidth > maxLabelWidth)
					maxLabelWidth = labelWidth;
			}
	
			list = new m(choices);
			list.a(new ItemRenderer());
			contentHeight += list.r_3() * list.b_9();
			
			a("Center", list);
		}
	}

	protected y d_8() {
		return new y("");
	}
	
	public CommandButton showChoices() {
		CommandButton result = null;
		int h = h() - (contentHeight + 20 + 30 + (list.r_3() + 2) * list.a_17().a());

		y cmd;

		// 1 docks the dialog to the left, 3 to the right, anything else centres it
		if (alignment == 1) {
			int w = g() - maxLabelWidth - 50;
			a(a_2.a(0, false, 300, true));
			cmd = a(h, 0, 0, w, false);
		} else if (alignment == 3) {
			int w = g() - maxLabelWidth - 50;
			a(a_2.a(0, true, 300, true));
			cmd = a(h, 0, w, 0, false);
		} else {
			int w = (g() - maxLabelWidth - 50) / 2;
			a(a_2.a(1, true, 300, true));
			cmd = a(h, 0, w, w, false);
		}

		if (cmd == ConfirmDialog2.okCommand)
			result = (CommandButton) list.a_15();

		return result;
	}
}
