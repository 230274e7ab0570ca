/*
 * Runs blocking HTTP queries against the PTT service and returns the parsed response. Each public
 * query builds a URL with the configured subno and passes it to runQuery. runQuery starts
 * HttpQueryThread, shows a loading dialog and polls the shared loading flag until the worker
 * clears it. The result, the flag and the dialog are static fields shared with the worker, so
 * queries run one at a time, each blocking its caller until done.
 */
package com.zenvilor.micro.ptt;

import com.zenvilor.micro.ptt.index.Board;
import com.zenvilor.micro.ptt.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;

public class HttpQuery {

	private static boolean loading = false;

	/**
	 * Written by the worker thread; reset to null when a query starts and left null when the
	 * request fails.
	 */
	private static PttResponse queryResult = null;

    private static boolean ready = true;
    
    private static LoadingDialog loadingScreen = null;

	public static boolean isLoading() {
		return loading;
	}

	public static PttResponse getQueryResult() {
		return queryResult;
	}

	private static PttResponse runQuery(String url, String loadingMessage) {
		loading = true;
		loadingScreen = new LoadingDialog(loadingMessage, null);
		new Thread(new HttpQueryThread(url)).start(); // once loadingScreen is the dialog it disposes
		loadingScreen.show(80,80,0,0,false);
		// Polls every 500 ms; the worker clears the flag in its finally block whether the request
		// succeeded or not.
		while (isLoading()) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {

			}
		}
		if (loadingScreen != null) {
			loadingScreen.dispose();
		}
		System.out.println("queryResult = " + queryResult);
		// Null when the HTTP request or the parsing failed.
		return queryResult;
	}

	public static PttResponse queryFolderList(Board folder) {
		String url = "http://203.0.113.29/PttRssWeb/FolderList?SUBNO=" + SubnoConfig.getSubno() + "&FOLDER_NAME=" + folder.getBoardName();
		System.out.println("queryFolderList : " + url);
		return runQuery(url, "Loading...");
	}

	private static String encodeUrl(String nonencodestr) throws UnsupportedEncodingException {
		// Every UTF-8 byte is percent-encoded, including ASCII letters, so "A" becomes "%41".
		byte[] strbyte = nonencodestr.getBytes("UTF-8");
		StringBuffer buffer = new StringBuffer();
		String tmp = null;
		for (int i = 0; i < strbyte.length; i++) {
			// OR-ing 0x100 forces three hex digits so a leading zero survives substring(1): byte
			// 0x0A gives "10a", then "0a". A negative byte such as 0xE4 is first masked to 228,
			// giving "1e4" and then "e4".
			tmp = Integer.toHexString((strbyte[i] & 0xFF) | 0x100).substring(1);
			buffer.append('%').append(tmp);
		}
		return buffer.toString();
	}

	public static PttResponse querySearch(int searchType, String title, int pageNum) {
		try {
			System.out.println("Search title : " + title);
			String url = "";
			// 2 searches the post text, 1 searches the titles
			if (searchType == 2) {
				url = "http://203.0.113.29/PttRssWeb/SearchText";
			} else if (searchType == 1) {
				url = "http://203.0.113.29/PttRssWeb/SearchTitle";
			} else {
				// Any other search type throws before a dialog is shown or a request is sent.
				throw new Exception("Undefined search type : " + searchType);
			}
			url = url + "?SUBNO=" + SubnoConfig.getSubno() + "&WORD=" + encodeUrl(title) + "&PAGE=" + pageNum;
			System.out.println("HttpRequest.querySearch :" + url);
			return runQuery(url, "Searching...");
		} catch (Throwable thrown) {
			// This exception, or one from encodeUrl, reaches the caller unchanged without a throws
			// clause, through the generic rethrow below.
			throw rethrow(thrown);
		}
	}

	public static PttResponse queryBookmark(String act, Board board) {
		String url = "http://203.0.113.29/PttRssWeb/PTTBookmark?SUBNO=" + SubnoConfig.getSubno();
		// A null act or board leaves that parameter out of the URL.
		if (act != null) {
			url += "&ACT=" + act;
		}
		if (board != null) {
			url += "&BNAME=" + board.getBoardName();
		}
		System.out.println("HttpRequest.bookmarkQuery : " + url);
		return runQuery(url, "Loading...");
	}

	public static PttResponse queryRssContent(Board board) {
		String url = "http://203.0.113.29/PttRssWeb/RssContent?SUBNO=" + SubnoConfig.getSubno() + "&BOARD_ID=" + board.getBoardId();
		System.out.println("HttpRequest.rssContent : " + url);
		return runQuery(url, "Loading...");
	}

	static void setQueryResult(PttResponse r) {
		queryResult = r;
	}

	static void setLoading(boolean loadingStatus) {
		loading = loadingStatus;
	}
	
	static LoadingDialog getLoadingScreen() {
		return loadingScreen;
	}

	/**
	 * Reads the same flag as isLoading.
	 */
	static boolean isReading() {
		return loading;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
