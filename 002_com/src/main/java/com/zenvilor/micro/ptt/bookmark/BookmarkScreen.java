/*
 * Single shared screen listing the user's bookmarked boards, fetched through BookmarkStore. open
 * records the calling screen and builds the instance on first use; show reloads the list from the
 * store each time the screen is displayed, so adds and deletes made elsewhere appear. The left
 * action slides back to the recorded caller and the right action opens the selected board on a
 * BoardScreen. When the list is empty the screen swaps to a notice label with only a back command;
 * refreshContent drops the instance so the next open builds a fresh one.
 */
package com.zenvilor.micro.ptt.bookmark;

import com.ui.kit.TransferListener;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.list.ListModel;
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
	private TransferListener list = null;
	private CommandButton optionsCommand = new BookmarkOptionsCommand(this, "選項");
	private CommandButton backCommand = new BookmarkBackCommand(this, "返回");
	private CommandButton openCommand = new OpenBookmarkCommand(this, "開啓");
	/**
	 * Static and overwritten on every open, so going back returns to the most recent caller.
	 */
	private static BaseScreen caller = null;
	private BoardScreen openedScreen = null;

	private BookmarkScreen() {
		super("書籤", Icons.titleBookmark);
		setCommandBarLabels(null, openCommand, optionsCommand);
		Vector bookmarks = BookmarkStore.getInstance().getBookmarks();
		loadBookmarks(bookmarks);
	}

	private void loadBookmarks(Vector bookmarks) {

		// A non-empty vector shows the list; null or empty falls through to the notice branch.
		if (bookmarks != null && bookmarks.size() != 0) {
			// The list is built only once here; after an empty state list is null again, so the
			// next non-empty load rebuilds it and restores the open and options commands.
			if (list == null) {
				list = new BoardList(bookmarks);
				setContent(list);
				setCommandBarLabels(null, openCommand, optionsCommand);
			}
			ListModel model = new ListModel(bookmarks);
			// Selection is reset to the first item on every reload, so after a delete the top
			// bookmark becomes selected.
			model.setSelectedIndex(0);
			list.setModel(model);
			list.setSelectedIndex(0, true);
			// The title carries the count, e.g. three bookmarks give 書籤(3).
			this.setTitle("書籤(" + list.size() + ")");
		} else {
			if (list != null) {
				this.removeComponent(list);
				this.repaint();
			}
			list = null;
			UiLabel alert = new UiLabel("目前無任何書籤記錄!!!");
			alert.setAlignment(4);
			alert.setStyle(Styles.PANEL);
			alert.setSelectedStyle(Styles.PANEL);
			setContent(alert);
			// Only the right slot keeps a command, the back button, since there is nothing to open
			// or delete.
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
			Board b = (Board) list.getSelectedItem();
			openedScreen = BoardScreen.open(instance, b);
			Transitions.slideRight(openedScreen, instance);
		}
	}

	public static UiForm getScreen() {
		return instance;
	}

	public static BookmarkScreen open(BaseScreen caller) {
		BookmarkScreen.caller = caller;
		if (instance == null) {
			instance = new BookmarkScreen();
		}
		return instance;
	}

	public void show() {
		try {
			Vector bookmarks = BookmarkStore.getInstance().getBookmarks();
			loadBookmarks(bookmarks);
		} catch (Exception e) {
			// An exception while fetching or loading only shows an error dialog; the screen is
			// still shown afterwards.
			showError("書籤開啓失敗", "請稍後再試");
		}

		super.show();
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
		removeAll();
		removeAllCommands();
		// Clearing instance makes getScreen return null until open is called again.
		instance = null;
	}

	TransferListener getList() {
		return list;
	}

	void reload(Vector bookmarks) {
		loadBookmarks(bookmarks);
	}

	void showErrorDialog(String title, String msg) {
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
