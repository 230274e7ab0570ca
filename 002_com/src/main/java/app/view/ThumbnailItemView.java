package app.view;

import app.model.ExtendedItemInfo;

import com.a.a.ap;
import com.a.a.c.c_2;
import com.a.a.d_2;
import com.a.a.h.a_2;
import com.a.a.h.e_2;
import com.a.a.j;
import com.a.a.m;
import com.a.a.n;
import com.music.MusicPhoneApp;

public class ThumbnailItemView extends d_2 implements com.a.a.d.d_2 {
private n imageItem;
private n titleItem;
private n subtitleItem;
private n buttonItem;

public ThumbnailItemView() {
    imageItem = new n();
    new n();
    titleItem = new n();
    subtitleItem = new n();
    buttonItem = new n();

    a(new e_2());
    d_2 animsprite = new d_2(new a_2(2));
    animsprite.a_15(titleItem);
    animsprite.a_15(subtitleItem);
    a("West",imageItem);
    a("Center",animsprite);

    titleItem.a_11().a(ap.a(32,1,0));
    titleItem.a_11().d(39372);

    buttonItem.a_11().e(80);
    buttonItem.a_11().a(c_2.b(8,8));
    buttonItem.a_11().a(0xcc6600,false);
}
public j a(m listener, Object item, int index, boolean focus) {
    ExtendedItemInfo extendedItemInfo;
    extendedItemInfo = (ExtendedItemInfo)item;
    titleItem.d(extendedItemInfo.getName());
    if (titleItem.c().equals("更多..")) {
        subtitleItem.d("");
    }
    else {
        subtitleItem.d(extendedItemInfo.getLink());
        titleItem.m(1);
    }
    if(focus)
        imageItem.a(extendedItemInfo.getImage());
    else
	imageItem.a(extendedItemInfo.getIcon());
    a_11().a(MusicPhoneApp.resourceStore.a_3("listbg.png"));
    return this;
}
public j a(m listener) {
    return buttonItem;
}
}
