package com.zenvilor.micro.ptt.board;

import com.zenvilor.micro.ptt.board.list.PostDetailScreen;
import com.zenvilor.micro.ptt.widget.Transitions;

class BoardLoaderThread extends Thread {
	final BoardScreen screen;

	BoardLoaderThread(BoardScreen screen) {
		this.screen = screen;
	}

	public void run() {
		try {
			Thread.sleep(200);
			PostInfo target=(PostInfo)BoardScreen.getBoardList(screen).getSelectedItem();
			if(BoardScreen.getBoardData(screen)==null){
				BoardScreen.setBoardData(screen, new PostDetailScreen(BoardScreen.getCurrent()));
			}
			BoardScreen.getBoardData(screen).showPost(target);
			Transitions.slideRight(BoardScreen.getBoardData(screen),BoardScreen.getCurrent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
