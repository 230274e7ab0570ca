package app.view;

import app.model.ItemSummary;

import com.a.a.ap;
import com.a.a.c.c_2;
import com.a.a.d_2;
import com.a.a.h.a_2;
import com.a.a.h.e_2;
import com.a.a.j;
import com.a.a.m;
import com.a.a.n;
import com.music.MusicPhoneApp;

public class MessageItemView extends d_2 implements com.a.a.d.d_2 {
    private n imageItem,titleItem,detailItem,buttonItem;
    private d_2 centerForm;

    public MessageItemView() {
        imageItem = new n();
        titleItem = new n();
        detailItem = new n();
        buttonItem = new n();

        centerForm = new d_2(new a_2(2));
        centerForm.a_15(titleItem);
        centerForm.a_15(detailItem);
        a(new e_2());
        a("West",imageItem);
        a("Center",centerForm);

        titleItem.a_11().a(ap.a(32,1,0));
        titleItem.a_11().d(39372);
        titleItem.n(true);

        buttonItem.a_11().e(80);
        buttonItem.a_11().a(c_2.b(8,8));
        buttonItem.a_11().a(39168,false);
    }

    public j a(m list, Object item, int i, boolean flag) {
        ItemSummary itemSummary = (ItemSummary) item;
        String detail;
        imageItem.a(itemSummary.getImage());
        titleItem.d(itemSummary.getName());
        if (titleItem.c().equals("更多..")) {
            detailItem.d("");
        }
        else {
            detail = titleItem.c();
            if(detail.length() > 10) {
                titleItem.d(detail.substring(0, 10));
                detailItem.d(detail.substring(10));
                titleItem.a_11().a(ap.a_5());
                detailItem.a_11().d(39372);
            }
            else {
                detail = new StringBuffer().append(itemSummary.getLink()).append(" ~ ").append(itemSummary.getDate()).toString();
                detailItem.d(detail);
                detailItem.a_11().d(0xffffff);
                titleItem.a_11().a(ap.a(32,1,0));
            }
        }
        a_11().a(MusicPhoneApp.resourceStore.a_3("listbg.png"));
        return this;
    }
    public j a(m list) {
        return buttonItem;
    }
}
