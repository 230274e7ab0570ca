package com.zenvilor.micro.ptt.widget;

import com.a.a.ah;
import com.a.a.ap;
import com.a.a.l;

public class Icons {
	static {
		l.a('\u570b');
	}

	public static final ah bottomBar = loadIcon("/bottom.png");
	public static final ah dialogBottom = loadIcon("/dialog_bottom.png");
	
	public static final ah bookmarkSmall = loadIcon("/icon/BOOKMARK_S.png");
	
	public static final ah titleFolder = loadIcon("/TITLE_FOLDER.png");
	public static final ah titleBoard = loadIcon("/TITLE_BOARD.png");
	public static final ah titleText = loadIcon("/TITLE_TEXT.png");
	public static final ah titleBookmark = loadIcon("/TITLE_BOOKMARK.png");
	public static final ah titleSearch = loadIcon("/TITLE_SEARCH.png");
	
	
	
	public static final ah folderLarge = loadIcon("/icon/FOLDER_L.png");
	public static final ah folderSmall = loadIcon("/icon/FOLDER_S.png");
	public static final ah[] folderIcons = {folderSmall, folderLarge};
	
	public static final ah feedLarge = loadIcon("/icon/FEED_L.png");
	public static final ah feedSmall = loadIcon("/icon/FEED_S.png");
	public static final ah[] feedIcons = {feedSmall, feedLarge};

	public static final ah commentLarge = loadIcon("/icon/COMMENT_L.png");
	public static final ah commentSmall = loadIcon("/icon/COMMENT_S.png");

	public static final ap fontSelected = ap.a(0, 0, 8); 
	public static final ap fontNormal = ap.a(0, 0, 0); 
	public static final ap fontLarge = ap.a(0, 0, 16); 


	private static ah loadIcon(String name) {
		ah result = null;
		try {
			result = ah.a(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
