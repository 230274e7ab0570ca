package app.view;

import app.model.ItemInfo;

import com.a.a.d_2;
import com.a.a.j;
import com.a.a.m;
import com.a.a.n;
import com.music.MusicPhoneApp;

public class ActionItemView extends d_2 implements com.a.a.d.d_2 {
    private n titleItem,subtitleItem,actionItem;

    public ActionItemView(String text) {
        titleItem = new n();
        subtitleItem = new n();
        actionItem = new n();

        a(new com.a.a.h.c_2());
        a_15(titleItem);
        a_15(subtitleItem);
        if(text.equals("delete"))
            actionItem.a(MusicPhoneApp.resourceStore.a_3("delete.png"));
        else if(text.equals("replace"))
            actionItem.a(MusicPhoneApp.resourceStore.a_3("arrow_refresh_small.png"));
        actionItem.m(3);
        actionItem.a_11().e(100);
        actionItem.a_11().a(com.a.a.c.c_2.b());
    }

    public j a(m listener, Object info, int index, boolean focus) {
        ItemInfo itemInfo = (ItemInfo)info;
        titleItem.d(itemInfo.getName());
        subtitleItem.d(itemInfo.getLink());
        return this;
    }

    public j a(m listener) {
        return actionItem;
    }
}
