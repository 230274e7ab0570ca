/*
 * Opens the selected post on a background thread. After a short pause it reads the board list's
 * selected entry, builds the shared post detail screen if none exists yet, fills it with that
 * entry and slides it into view.
 */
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
			// The detail screen is created on first use and reused on later opens; its owner is
			// the current singleton board screen.
			if(BoardScreen.getPostScreen(screen)==null){
				BoardScreen.setPostScreen(screen, new PostDetailScreen(BoardScreen.getCurrent()));
			}
			BoardScreen.getPostScreen(screen).showPost(target);
			// The form passed first is the one shown, so the detail screen becomes visible here.
			Transitions.slideRight(BoardScreen.getPostScreen(screen),BoardScreen.getCurrent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
