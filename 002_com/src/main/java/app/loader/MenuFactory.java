/*
 * Builds TransferListener menus from the static item and label arrays on MusicPhoneApp, picking
 * the array by a style string. createCategoryMenu and createPagedMenu both go through createMenu,
 * which attaches a renderer and applies one shared setup. createSimpleMenu builds a plain label
 * menu with alignment 0 and no renderer. In non-button paged mode only a prefix of at most five
 * items is copied into a new array, so the shared arrays are left as they are. createCategoryMenu
 * and createPagedMenu return null for an unrecognised style.
 */
package app.loader;

import app.model.ExtendedItemInfo;
import app.model.ItemInfo;
import app.model.ItemSummary;
import app.view.ActionItemView;
import app.view.ContentItemView;
import app.view.MessageItemView;
import app.view.ThumbnailItemView;

import com.music.MusicPhoneApp;
import com.ui.kit.TransferListener;
import com.ui.kit.list.CellRenderer;
import com.ui.kit.theme.UiBorder;

public class MenuFactory {
	public MenuFactory() {

	}

	/**
	 * Maps the four ringtone tab styles used by RingtoneSettingsPage to four item arrays. Each
	 * entry in a list gets the same msg text through its ActionItemView.
	 */
	public TransferListener createCategoryMenu(String style, String msg) {
		TransferListener result = null;
		if (style.equals("basic"))
			result = createMenu(MusicPhoneApp.rankItems, new ActionItemView(msg));
		else if (style.equals("daylight"))
			result = createMenu(MusicPhoneApp.recommendItems, new ActionItemView(msg));
		else if (style.equals("night"))
			result = createMenu(MusicPhoneApp.searchItems, new ActionItemView(msg));
		else if (style.equals("weekend"))
			result = createMenu(MusicPhoneApp.listItems, new ActionItemView(msg));
		return result;
	}

	/**
	 * Wraps one of three label arrays directly, with no custom renderer and no cyclic setting, and
	 * starts with the first label selected.
	 */
	public TransferListener createSimpleMenu(String style) {
		TransferListener menu = null;
		if (style.equals("kind"))
			menu = new TransferListener(MusicPhoneApp.menuLabels);
		else if (style.equals("hot"))
			menu = new TransferListener(MusicPhoneApp.featureLabels);
		else if (style.equals("key"))
			menu = new TransferListener(MusicPhoneApp.searchLabels);
		menu.setSelectedIndex(0);
		menu.setAlignment(0);
		menu.setFocusable(true);
		return menu;
	}

	/**
	 * btnMode true shows the whole array for the style. False copies only the leading entries, so
	 * callers get a short preview list.
	 */
	public synchronized TransferListener createPagedMenu(String style,
			boolean btnMode) {
		TransferListener menu = null;
		if (style.equals("activity"))
			if (btnMode)
				menu = createMenu(MusicPhoneApp.featureItems,
						new MessageItemView());
			else {
				// show at most five entries
				int num;
				if (MusicPhoneApp.featureItems.length > 5)
					num = 5;
				else
					num = MusicPhoneApp.featureItems.length;
				ItemSummary items[] = new ItemSummary[num];
				for (int i = 0; i < items.length; i++) {
					items[i] = MusicPhoneApp.featureItems[i];
				}

				menu = createMenu(items, new MessageItemView());
			}
		else if (style.equals("rank")) {
			if (btnMode)
				menu = createMenu(MusicPhoneApp.bannerItems,
						new ThumbnailItemView());
			else {
				// Math.min keeps the copy in bounds when there are fewer than five banners. For
				// example, three banners give a length-3 array, and the loop copies indices 0 to
				// 2.
				ExtendedItemInfo items[] = new ExtendedItemInfo[Math.min(5, MusicPhoneApp.bannerItems.length)];
				for (int i = 0; i < items.length; i++) {
					items[i] = MusicPhoneApp.bannerItems[i];
				}
				menu = createMenu(items, new ThumbnailItemView());
			}
		} else if (style.equals("recommend")){
			// Only the recommend branch catches exceptions. Any failure while reading
			// activityItems or building the menu is printed, and the method then returns null.
			try {
			if(btnMode)
			menu = createMenu(MusicPhoneApp.activityItems,
					new ContentItemView());			
			else
			{
				ItemInfo items[] = new ItemInfo[Math.min(5, MusicPhoneApp.activityItems.length)];
				for (int i = 0; i < items.length; i++) {
					items[i] = MusicPhoneApp.activityItems[i];
				}
				menu = createMenu(items, new ContentItemView());
			}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		return menu;
	}

	/**
	 * Shared setup for every rendered menu: first entry selected, alignment 1, focusable, cyclic,
	 * and an empty border replacing the style's default.
	 */
	public TransferListener createMenu(Object items[], CellRenderer view) {
		TransferListener menu = new TransferListener(items);
		menu.setRenderer(view);
		menu.setSelectedIndex(0);
		menu.setAlignment(1);
		menu.setFocusable(true);
		menu.setCyclic(true);
		menu.getStyle().setBorder(UiBorder.getEmpty());
		return menu;
	}
}
