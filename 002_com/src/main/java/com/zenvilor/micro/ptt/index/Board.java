/*
 * Plain data holder for one entry of the board tree, either a board to enter or a folder to open,
 * as chosen by type.
 */
package com.zenvilor.micro.ptt.index;

/**
 * 定義看板資料的BEAN結構
 * 
 * 
 */
public class Board {
	private String boardId;
	private String href;

	public String getBoardId() {
		return boardId;
	}

	public int getBoardIdNumber() {
		// Throws NumberFormatException when boardId is not a decimal integer.
		return Integer.parseInt(boardId);
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	private String boardName;// 英文名稱
	private String boardTitle;// 看板標題

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public Board() {
		super();
	}

	public Board(String boardName, String boardTitle, int type) {
		super();
		this.boardName = boardName;
		this.boardTitle = boardTitle;
		this.type = type;
	}

	public String getBoardName() {
		return boardName;
	}

	/**
	 * 0 means neither; BOARD and FOLDER are the values the screens branch on.
	 */
	private int type = 0; // 0:無, 1:BOARD進入版面, 2:FOLDER打開目錄
	public static final int BOARD = 1;
	public static final int FOLDER = 2;

	public int getType() {
		return type;
	}

	public void setType(int t) {
		this.type = t;
	}

	public String getBoardTitle() {
		return boardTitle;
	}

	public void setBoardTitle(String boardTitle) {

		// The stored title gets trailing spaces appended, so getBoardTitle returns it padded; the
		// three-argument constructor stores the title as given.
		this.boardTitle = boardTitle + "           ";
	}

	public String toString() {
		String t = "";
		switch (type) {
		case 1:
			t = "\u076aBOARD";
			break;
		case 2:
			t = "FOLDER";
			break;
		}

		return ("type=[" + t + "]" + "  " + "href=[" + href + "]" + "  "
				+ "BoardName=[" + boardName + "]" + "  " + "boardTitle=["
				+ boardTitle + "]");
	}

	public boolean isSameBoard(Board b){
		// Matches on boardName only, so id, title and type are ignored; this board's name must be
		// non-null.
		boolean t=boardName.equals(b.boardName);
		return t;
	}

}
