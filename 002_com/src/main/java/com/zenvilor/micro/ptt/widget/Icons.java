/*
 * Loads every shared image once, at class initialisation, from classpath resource paths, and also
 * holds shared fonts. loadIcon catches any load failure, prints the stack trace and returns null,
 * so any image field may be null. The small-large arrays hold the small image at index 0 and the
 * large one at index 1.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.OffscreenCanvas;
import com.ui.kit.TextPanel;
import com.ui.kit.UiFont;

public class Icons {
	static {
		// Static initialisers run in textual order, so this runs before any image field is loaded.
		TextPanel.setWidestChar('\u570b');
	}

	public static final OffscreenCanvas bottomBar = loadIcon("/bottom.png");
	public static final OffscreenCanvas dialogBottom = loadIcon("/dialog_bottom.png");
	
	public static final OffscreenCanvas bookmarkSmall = loadIcon("/icon/BOOKMARK_S.png");
	
	public static final OffscreenCanvas titleFolder = loadIcon("/TITLE_FOLDER.png");
	public static final OffscreenCanvas titleBoard = loadIcon("/TITLE_BOARD.png");
	public static final OffscreenCanvas titleText = loadIcon("/TITLE_TEXT.png");
	public static final OffscreenCanvas titleBookmark = loadIcon("/TITLE_BOOKMARK.png");
	public static final OffscreenCanvas titleSearch = loadIcon("/TITLE_SEARCH.png");
	
	
	
	public static final OffscreenCanvas folderLarge = loadIcon("/icon/FOLDER_L.png");
	public static final OffscreenCanvas folderSmall = loadIcon("/icon/FOLDER_S.png");
	public static final OffscreenCanvas[] folderIcons = {folderSmall, folderLarge};
	
	public static final OffscreenCanvas feedLarge = loadIcon("/icon/FEED_L.png");
	public static final OffscreenCanvas feedSmall = loadIcon("/icon/FEED_S.png");
	public static final OffscreenCanvas[] feedIcons = {feedSmall, feedLarge};

	public static final OffscreenCanvas commentLarge = loadIcon("/icon/COMMENT_L.png");
	public static final OffscreenCanvas commentSmall = loadIcon("/icon/COMMENT_S.png");

	/**
	 * These use the same style codes as the fonts ArticleItem creates.
	 */
	public static final UiFont fontSelected = UiFont.createSystemFont(0, 0, 8); 
	public static final UiFont fontNormal = UiFont.createSystemFont(0, 0, 0); 
	public static final UiFont fontLarge = UiFont.createSystemFont(0, 0, 16); 


	private static OffscreenCanvas loadIcon(String name) {
		OffscreenCanvas result = null;
		try {
			result = OffscreenCanvas.createImage(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
