/*
 * Main screen that browses the board tree fetched from the server, starting at the ROOT folder.
 * Entering a folder pushes a HistoryEntry of the current folder and selected index onto a shared
 * stack, fetches the child entries and redraws the one list in place; entering a board opens a
 * BoardScreen instead. goBack pops that stack, refetches the parent and restores its selection,
 * stopping at the root. Command buttons call back into the package-level helpers for dialogs,
 * choice menus and the list.
 */
package com.zenvilor.micro.ptt.index;

import com.ui.kit.UiFont;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.Widget;
import com.zenvilor.micro.ptt.HttpQuery;
import com.zenvilor.micro.ptt.PttResponse;
import com.zenvilor.micro.ptt.board.BoardScreen;
import com.zenvilor.micro.ptt.widget.BaseScreen;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.Icons;
import com.zenvilor.micro.ptt.widget.Styles;
import com.zenvilor.micro.ptt.widget.Transitions;

import java.util.Stack;
import java.util.Vector;

/**
 * 主畫面
 * 
 */
public class IndexScreen extends BaseScreen {

	/**
	 * Root sentinel; its name is what updateTitle and goBack test to recognise the top level.
	 */
	public static final Board ROOT = new Board("RootIndexPTT", "批踢踢  RSS",
			Board.FOLDER);

	public static UiFont noPadding = UiFont.createSystemFont(0, 0, 0);
	public static UiFont bottomPadding = UiFont.createSystemFont(0, 0, 8);

	/**
	 * Set by the constructor; getCurrentScreen and getScreen return it, and it is the screen
	 * passed as caller to the bookmark and search screens.
	 */
	private static BaseScreen instance = null;
	private BoardList list = null;

	private CommandButton bookmarksCommand = new BoardOptionsCommand(this, "書籤",
			Icons.bookmarkSmall);
	private CommandButton openCommand = new EnterCommand(this, "開啓");
	private CommandButton optionsCommand = new IndexOptionsCommand(this, "選項");
	private CommandButton exitCommand = new ExitCommand(this, "離開");

	private Board currentBoard = ROOT;

	private BoardScreen boardScreen = null;

	/**
	 * Static, so it outlives one screen; the root name string sits at the bottom with HistoryEntry
	 * objects above it.
	 */
	private static final Stack history = new Stack();

	public IndexScreen() {
		super("PTT RSS", Icons.titleFolder);
		instance = this;

		// This root marker is not popped by goBack, which returns early at the root before
		// popping.
		history.push(ROOT.getBoardName());

		list = new BoardList(fetchBoards(ROOT));

		// An empty fetch, which is also what a failed request yields, leaves only an error label
		// and an exit command.
		if (list == null || list.size() <= 0) {
			Widget alert = new UiLabel("伺服器無回應，請稍後再試 !!!");
			Styles.resetStyle(alert.getStyle());
			setContent(alert);
			this.setCommandBarLabels(null, //
					null, //
					exitCommand);
		} else {
			setContent(list);
			this.setCommandBarLabels(bookmarksCommand, //
					openCommand, //
					optionsCommand);
		}
		UiLabel w = getHeader();
		w.setTickerEnabled(true);
		w.startTicker(20L, true);
	}

	public boolean isExitable() {
		return true;
	}

	public static UiForm getScreen() {
		return instance;
	}

	public static Vector fetchBoards(Board parent) {
		try {
			// The query has to run before getQueryResult, which reads its result.
			HttpQuery.queryFolderList(parent);

			PttResponse pttResponse = HttpQuery.getQueryResult();

			if (pttResponse != null && pttResponse.isSuccess()) {
				return pttResponse.getFolders();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unsuccessful responses and exceptions give an empty vector rather than null.
		return new Vector();
	}

	protected boolean onRightAction() {
		relayoutCommandBar();
		return true;
	}

	protected boolean onLeftAction() {
		goBack();
		return true;
	}

	public void updateTitle(Board b) {
		String title = b.getBoardName();

		// The root keeps the fixed app title instead of its own name.
		if ("RootIndexPTT".equals(title)) {
			super.setTitle("PTT RSS");
			return;
		}

		String boardTitle = b.getBoardTitle();

		// Example: name A1 with title News gives "A1 - News"; a null or empty title leaves just
		// the name.
		if (boardTitle != null && boardTitle.length() > 0)
			title += " - " + boardTitle;
		super.setTitle(title);
	}

	public void showBoards(Vector boards, int index) {
		if (list == null) {
			list = new BoardList(boards);
			setContent(list);
		} else {
			// Reuses the existing panel and selects index, e.g. the entry restored by goBack.
			list.setItems(boards, index);
		}
	}

	// Opens the selected folder in place, or the selected board on its own screen.
	private void relayoutCommandBar() {
		if (list != null && list.size() > 0) {
			Board b = (Board) list.getSelectedItem();
			int type = b.getType();
			if (type == Board.FOLDER) {
				// The parent and its selected index are saved before currentBoard changes.
				// Example: choosing the folder at index 2 of the root pushes (ROOT, 2); going back
				// later refetches the root and reselects index 2.
				history.push(new HistoryEntry(this, currentBoard, list
						.getSelectedIndex()));
				currentBoard = b;

				Vector boards = fetchBoards(currentBoard);

				if (boards != null)
					showBoards(boards, 0);

				updateTitle(currentBoard);

			} else if (type == Board.BOARD) {
				boardScreen = BoardScreen.open(this, b);
				Transitions.slideRight(boardScreen, instance);
			}
		}
	}

	private void goBack() {

		if ("RootIndexPTT".equals(currentBoard.getBoardName()))// is root index
			return;

		HistoryEntry he = (HistoryEntry) history.pop();

		System.out.println(he);
		currentBoard = he.getBoard();

		Vector boards = fetchBoards(currentBoard);

		if (boards != null)
			showBoards(boards, he.getIndex());

		updateTitle(currentBoard);

	}

	public void refreshContent() {
		// Clearing the stack also removes the root marker; a new IndexScreen pushes it again.
		if(history!=null)
			history.removeAllElements();

		if (list != null) {
			list.clear();
		}
		removeAll();
		removeAllCommands();
	}

	BoardList getBoardList() {
		return list;
	}

	 void showInfoDialog(String title, String msg) {
	 showInfo(title, msg);
	 }

	 void showErrorDialog(String title, String msg) {
	 showError(title, msg);
	 }

	BaseScreen getCurrentScreen() {
		return instance;
	}
	
	void setCommands(int type, CommandButton[] commands){
		super.showChoiceDialog(type, commands);
	}
	
	 void enterSelectedItem() {
	 relayoutCommandBar();
	 }

	CommandButton getExitCommand() {
		return exitCommand;
	}

}
