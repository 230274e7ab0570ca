package com.zenvilor.micro.ptt.bookmark;

import com.a.a.af;
import com.a.a.m;
import com.a.a.n;
import com.a.a.d.a_2;
import com.zenvilor.micro.ptt.board.BoardScreen;
import com.zenvilor.micro.ptt.index.Board;
import com.zenvilor.micro.ptt.index.BoardList;
import com.zenvilor.micro.ptt.widget.BaseScreen;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.Icons;
import com.zenvilor.micro.ptt.widget.Styles;
import com.zenvilor.micro.ptt.widget.Transitions;

import java.util.Vector;

public class BookmarkScreen extends BaseScreen {

	private static BookmarkScreen instance = null;
	private m list = null;
	private CommandButton optionsCommand = new BookmarkOptionsCommand(this, "選項");
	private CommandButton backCommand = new BookmarkBackCommand(this, "返回");
	private CommandButton openCommand = new OpenBookmarkCommand(this, "開啓");
	private static BaseScreen caller = null;
	private BoardScreen openedScreen = null;

	private BookmarkScreen() {
		super("書籤", Icons.titleBookmark);
		setCommandBarLabels(null, openCommand, optionsCommand);
		Vector bookmarks = BookmarkStore.getInstance().getBookmarks();
		loadBookmarks(bookmarks);
	}

	private void loadBookmarks(Vector bookmarks) {

		if (bookmarks != null && bookmarks.size() != 0) {
			if (list == null) {
				list = new BoardList(bookmarks);
				setContent(list);
				setCommandBarLabels(null, openCommand, optionsCommand);
			}
			a_2 model = new a_2(bookmarks);
			model.b(0);
			list.a(model);
			list.a(0, true);
			this.setTitle("書籤(" + list.b_9() + ")");
		} else {
			if (list != null) {
				this.removeContent(list);
				this.repaint();
			}
			list = null;
			n alert = new n("目前無任何書籤記錄!!!");
			alert.m(4);
			alert.b(Styles.PANEL);
			alert.a(Styles.PANEL);
			setContent(alert);
			setCommandBarLabels(null, null, backCommand);
			this.setTitle("書籤(0)");
		}
	}

	// Returns to the screen that opened the bookmarks.
	private void relayoutCommandBar() {
		if (caller != null) {
			Transitions.slideDown(caller, instance);
		}
	}

	private void openSelected() {
		if (list != null) {
			Board b = (Board) list.a_15();
			openedScreen = BoardScreen.open(instance, b);
			Transitions.slideRight(openedScreen, instance);
		}
	}

	public static af getScreen() {
		return instance;
	}

	public static BookmarkScreen open(BaseScreen caller) {
		BookmarkScreen.caller = caller;
		if (instance == null) {
			instance = new BookmarkScreen();
		}
		return instance;
	}

	public void refresh() {
		try {
			Vector bookmarks = BookmarkStore.getInstance().getBookmarks();
			loadBookmarks(bookmarks);
		} catch (Exception e) {
			showError("書籤開啓失敗", "請稍後再試");
		}

		super.refresh();
	}

	protected boolean onLeftAction() {
		relayoutCommandBar();
		return true;
	}

	protected boolean onRightAction() {
		openSelected();
		return true;
	}

	public void refreshContent() {
		clearScreen();
		updateScreen();
	}

	m getList() {
		return list;
	}

	void reload(Vector bookmarks) {
		loadBookmarks(bookmarks);
	}

	void showError3(String title, String msg) {
		showError(title, msg);
	}

	CommandButton getBackCommand() {
		return backCommand;
	}

	void setCommands(int type, CommandButton[] commands) {
		super.showChoiceDialog(type, commands);
	}

	void goBack() {
		relayoutCommandBar();
	}

	void openSelectedItem() {
		openSelected();
	}

}
