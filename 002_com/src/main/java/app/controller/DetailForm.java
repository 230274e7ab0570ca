package app.controller;

import app.model.ItemSummary;
import app.music.ActivityPage;
import app.music.LinkDetailPage;

import com.a.a.af;
import com.a.a.ap;
import com.a.a.c.c_2;
import com.a.a.d_2;
import com.a.a.h.a_2;
import com.a.a.l;
import com.a.a.m;
import com.a.a.n;
import com.music.MusicPhoneApp;

public class DetailForm implements com.a.a.b.c_2 {
    private af display;

    public DetailForm(af display) {
        this.display = display;
    }

    public String wrapText(String rawText) {
        int textLength = rawText.length();
        String wrapText = new String("");
        int j = 0;
        for (int i = 0; i < textLength/11; i++) {
            wrapText = wrapText.concat(rawText.substring(j, j + 11));
            wrapText = wrapText.concat("\n");
            j += 11;
        }
        if( !(textLength%11 == 0))
            wrapText = wrapText.concat(rawText.substring(j));
        return wrapText;
    }

    public void a(com.a.a.b.b_2 event) {
        m commandItem = (m)event.a();
        ItemSummary itemSummary = (ItemSummary)commandItem.a_15();
        String name = itemSummary.getName();
        String link = itemSummary.getTitle();
        if(name.equals("更多..")) {
            ActivityPage hotActivities;
            hotActivities = new ActivityPage();
            hotActivities.show(new ReturnCommand(this,"返回"),null);
            return;
        }
        d_2 centerForm = new d_2(new a_2(2));
        l nameItem;

        nameItem = new ChoiceItem(this,2,30);
        l.a('禮');
        nameItem.n(true);
        nameItem.d(false);
        nameItem.g(false);

        String name1 = wrapText(itemSummary.getName());
        nameItem.d(name1);
        nameItem.a_11().e(0);
        nameItem.a_11().a(c_2.b());
        nameItem.a_11().a(ap.a(32,0,8));

        n dateItem;
        dateItem = new n("日期："+itemSummary.getLink()+"~"+ itemSummary.getDate());
        dateItem.a_11().a(ap.a(32,0,8));

        centerForm.a_15(nameItem);
        centerForm.a_15(dateItem);

        LinkDetailPage detailPage =new LinkDetailPage(this.display,itemSummary.getSubtitle());

        // in test mode the host part of the link is replaced by the internal address
        if(MusicPhoneApp.testMode)
            link = "http://172.30"+link.substring(11);

        detailPage.load(link,centerForm);
    }
}
