package app.view;

import app.model.ItemInfo;

import com.a.a.ah;
import com.a.a.ap;
import com.a.a.c.c_2;
import com.a.a.d_2;
import com.a.a.h.a_2;
import com.a.a.h.e_2;
import com.a.a.j;
import com.a.a.m;
import com.a.a.n;
import com.music.MusicPhoneApp;

public class ContentItemView extends d_2 implements com.a.a.d.d_2 {
    private n imageItem,subtitleItem,titleItem,buttonItem;
    private d_2 contentForm;

    public ContentItemView() {
        imageItem = new n();
        subtitleItem = new n();
        titleItem = new n();
        buttonItem = new n();

        contentForm = new d_2(new a_2(2));
        a(new e_2());
        contentForm.a_15(titleItem);
        contentForm.a_15(subtitleItem);
        a("West",imageItem);
        a("Center",contentForm);

        titleItem.a_11().a(ap.a(32,1,0));
        titleItem.a_11().d(39372);

        buttonItem.a_11().e(80);
        buttonItem.a_11().a(c_2.b(8,8));
        buttonItem.a_11().a(0xcc0000,false);
    }

    public j a(m listener, Object info, int i, boolean flag) {
        ItemInfo itemInfo;
        itemInfo = (ItemInfo)info;
        titleItem.d(itemInfo.getName());
        if (titleItem.c().equals("更多..")) {
            subtitleItem.d("");
            imageItem.a((ah)null);
        }
        else {
            subtitleItem.d(itemInfo.getLink());
            titleItem.m(1);
            imageItem.a(itemInfo.getImage());
        }
        a_11().a(MusicPhoneApp.resourceStore.a_3("listbg.png"));
        return this;
    }

    public j a(m list) {
        return buttonItem;
    }
}
