/*
 * One step of folder navigation: the folder that was being shown and the selected index in it, so
 * going back can restore both.
 */
package com.zenvilor.micro.ptt.index;

class HistoryEntry {
	final IndexScreen owner;

	public HistoryEntry(IndexScreen owner, Board board, int index) {
		this.owner = owner;
		this.board = board;
		this.index = index;
	}

	private Board board;
	private int index;

	public Board getBoard() {
		return board;
	}

	public int getIndex() {
		return index;
	}

	public String toString() {
		return board + " index=" + index;
	}
}
