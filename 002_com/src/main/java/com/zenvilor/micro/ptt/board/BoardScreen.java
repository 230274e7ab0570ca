/*
 * Shows the list of posts for one board as a single shared screen. open creates the one instance
 * on first call, records the calling form as the place to return to, and loads the board through
 * showBoard. showBoard fetches the board's RSS content and updates the list and title only when
 * the query succeeds. The read command and the right action start a BoardLoaderThread to open the
 * selected post; the back command and the left action slide back to the recorded form. Static
 * package-level accessors let the listener and loader classes reach private state, and
 * refreshContent drops the instance so the next open builds a fresh screen.
 */
package com.zenvilor.micro.ptt.board;

import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.zenvilor.micro.ptt.ActionTrackerHelper;
import com.zenvilor.micro.ptt.HttpQuery;
import com.zenvilor.micro.ptt.PttResponse;
import com.zenvilor.micro.ptt.board.list.BoardListView;
import com.zenvilor.micro.ptt.board.list.PostDetailScreen;
import com.zenvilor.micro.ptt.index.Board;
import com.zenvilor.micro.ptt.widget.BaseScreen;
import com.zenvilor.micro.ptt.widget.CommandButton;
import com.zenvilor.micro.ptt.widget.Icons;
import com.zenvilor.micro.ptt.widget.Transitions;

import java.util.Vector;

public class BoardScreen extends BaseScreen {

	/**
	 * Form to return to; it is replaced on every open call, and goBack does nothing while it is
	 * null.
	 */
	private  UiForm service=null;
	private BoardListView boardList=null;
	/**
	 * Singleton shared by open, getService and getCurrent; refreshContent resets it to null.
	 */
	private static BoardScreen instance=null;
	private CommandButton readButton=new ReadButtonListener(this, "讀文");
	private CommandButton backButton=new BackButtonListener(this, "返回");
	private Board currentBoard=null;
	private PostDetailScreen postScreen=null;
	
	private BoardScreen() {
		super("Board List", Icons.titleBoard);
		instance=this;
		 setScrollable(false);
        setLayout(new com.ui.kit.layout.RegionLayout());
        Vector list=new Vector();
        boardList=new BoardListView(list);
       setContent(boardList);
       this.setCommandBarLabels(null, readButton, backButton);
       UiLabel t=getHeader();
       t.setTickerEnabled(true);
       t.startTicker(20L, true);
	}

	public static UiForm getService() {
		return instance;
	}
	
	public static BoardScreen open(UiForm app, Board currentBoard) {
		if(instance==null){
			instance=new BoardScreen();
		}
		instance.service=app;
		instance.showBoard(currentBoard);
		return instance;
	}

	protected boolean onRightAction() {
		relayoutCommandBar();
		return true;
	}
	
	protected boolean onLeftAction() {
		goBack();
		return true;
	}
	
	public void showBoard(Board board) {
		// A null board, or the board already shown, is skipped, so reopening the same board does
		// not fetch again.
		if(board!=null && board!=currentBoard){
			ActionTrackerHelper.addAction(board.getBoardIdNumber());
			try {
				PttResponse result=HttpQuery.queryRssContent(board);
				// On a failed response nothing changes and currentBoard keeps its old value, so a
				// later call with the same board tries again.
				if(result.isSuccess()){
					Vector entrys=result.getEntries();
					// A null entry vector leaves the old list items in place, yet the title and
					// currentBoard are still updated below.
					if(entrys!=null){
						boardList.setItems(entrys,0);
					}
					// The title is the name, a dash, then the board title; name Foo and title Bar
					// give "Foo-Bar".
					setTitle(new StringBuffer(String.valueOf(board.getBoardName())).append("-").append(board.getBoardTitle()).toString());
					currentBoard=board;
				}
			} catch (Exception e) {
				// Any exception from the query or the list update lands here and shows an error
				// dialog; currentBoard is left unchanged.
				showError("動作錯誤", "新稍後再試");
			}
			
		}
	}

	private void relayoutCommandBar() {
		// The post is opened on a new thread, so this returns at once.
		new BoardLoaderThread(this).start();
	}
	
	private void goBack() {
		if(service!=null){
			Transitions.slideLeft(service, instance);
		}
	}

	/**
	 * Clears components and commands and forgets the singleton; any reference already held
	 * elsewhere still points at this cleared screen.
	 */
	public void refreshContent() {
		removeAll();
		removeAllCommands();
		instance=null;
	}

	/**
	 * These static bridges give ReadButtonListener, BackButtonListener and BoardLoaderThread
	 * access to private members.
	 */
	static void triggerLoad(BoardScreen screen) {
		screen.relayoutCommandBar();
	}

	static void triggerBack(BoardScreen screen) {
		screen.goBack();
	}

	static BoardListView getBoardList(BoardScreen screen) {
		return screen.boardList;
	}

	static PostDetailScreen getPostScreen(BoardScreen screen) {
		return screen.postScreen;
	}

	static BoardScreen getCurrent() {
		return instance;
	}

	static void setPostScreen(BoardScreen screen, PostDetailScreen postScreen) {
		screen.postScreen = postScreen;
	}
}
