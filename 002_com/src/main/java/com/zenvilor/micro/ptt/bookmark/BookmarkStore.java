/*
 * Process-wide cache of the user's bookmark list, kept in step with the server through
 * HttpQuery.queryBookmark with the LIST, ADD and DEL actions. Each successful add or remove
 * replaces the cached vector with the list the server returns, and that vector is handed back to
 * callers to redisplay.
 */
package com.zenvilor.micro.ptt.bookmark;

import com.zenvilor.micro.ptt.HttpQuery;
import com.zenvilor.micro.ptt.PttResponse;
import com.zenvilor.micro.ptt.index.Board;

import java.util.Vector;

/**
 * 記錄專案Bookmark物件的顯示資訊
 * 
 */
public class BookmarkStore {

	private static BookmarkStore instance = null;
	private static Vector bookmarks = null;// 存放Bookmark物件

	private BookmarkStore() {
		try {
			// Loading runs eagerly on first getInstance; a thrown error is only printed, which
			// leaves the cache null so getBookmarks tries again.
			loadBookmarks();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static BookmarkStore getInstance() {
		if (instance == null) {
			instance = new BookmarkStore();
		}
		return instance;
	}

	public Vector getBookmarks() {
		if (bookmarks == null) {
			return loadBookmarks();
		}
		return bookmarks;
	}

	private Vector loadBookmarks() {
		bookmarks = null;
		PttResponse pttResponse = HttpQuery.queryBookmark("LIST", null);

		if (pttResponse.isSuccess()) {
			bookmarks = pttResponse.getFolders();

		} else {
			// A failed response caches an empty vector, so later getBookmarks calls return it
			// without querying again.
			bookmarks = new Vector();
		}
		return bookmarks;
	}

	public boolean isBookmarked(Board b) {
		boolean t = false;
		// Checks only the cached list; before any load has succeeded it answers false.
		if (bookmarks != null) {
			for (int i = 0; i < bookmarks.size(); i++) {
				Board book = (Board) bookmarks.elementAt(i);
				System.out.println("Check bookmark [" + book + "] : "+b.isSameBoard(book));
				if (b.isSameBoard(book)) {
					t = true;
					break;
				}
			}
		}
		return t;
	}

	public Vector addBookmark(Board board) throws Exception {
		PttResponse pttResponse = HttpQuery.queryBookmark("ADD", board);
		// On failure the cache is left unchanged and the server's error text is carried in the
		// exception message.
		if(pttResponse.isSuccess()){
			this.bookmarks = pttResponse.getFolders();
		}else{
			throw new Exception("新增書籤失敗 : "+pttResponse.getErrorMessage());
		}
		return this.bookmarks;
	}
	
	
	public Vector removeBookmark(Board board) throws Exception {
		PttResponse pttResponse = HttpQuery.queryBookmark("DEL", board);
		if(pttResponse.isSuccess()){
			this.bookmarks = pttResponse.getFolders();
		}else{
			throw new Exception("刪除書籤失敗 : "+pttResponse.getErrorMessage());
		}
		return this.bookmarks;
	}

}
