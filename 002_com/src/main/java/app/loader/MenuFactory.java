package app.loader;

import app.model.ExtendedItemInfo;
import app.model.ItemInfo;
import app.model.ItemSummary;
import app.view.ActionItemView;
import app.view.ContentItemView;
import app.view.MessageItemView;
import app.view.ThumbnailItemView;

import com.music.MusicPhoneApp;

public class MenuFactory {
	public MenuFactory() {

	}

	public com.a.a.m createCategoryMenu(String style, String msg) {
		com.a.a.m result = null;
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

	public com.a.a.m createSimpleMenu(String style) {
		com.a.a.m menu = null;
		if (style.equals("kind"))
			menu = new com.a.a.m(MusicPhoneApp.menuLabels);
		else if (style.equals("hot"))
			menu = new com.a.a.m(MusicPhoneApp.featureLabels);
		else if (style.equals("key"))
			menu = new com.a.a.m(MusicPhoneApp.searchLabels);
		menu.l(0);
		menu.n(0);
		menu.l(true);
		return menu;
	}

	public synchronized com.a.a.m createPagedMenu(String style,
			boolean btnMode) {
		com.a.a.m menu = null;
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
				ExtendedItemInfo items[] = new ExtendedItemInfo[5];
				for (int i = 0; i < items.length; i++) {
					items[i] = MusicPhoneApp.bannerItems[i];
				}
				menu = createMenu(items, new ThumbnailItemView());
			}
		} else if (style.equals("recommend")){
			try {
			if(btnMode)
			menu = createMenu(MusicPhoneApp.activityItems,
					new ContentItemView());			
			else
			{
				ItemInfo items[] = new ItemInfo[5];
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

	public com.a.a.m createMenu(Object items[], com.a.a.d.d_2 view) {
		com.a.a.m menu = new com.a.a.m(items);
		menu.a(view);
		menu.l(0);
		menu.n(1);
		menu.l(true);
		menu.b_(true);
		menu.a_11().a(com.a.a.c.c_2.b());
		return menu;
	}
}
