package app.controller;

import app.model.ItemInfo;
import app.music.ItemDetailPage;
import app.music.ItemListPage;
import app.music.RecommendPage;

import com.a.a.af;
import com.a.a.ap;
import com.a.a.d_2;
import com.a.a.h.a_2;
import com.a.a.h.e_2;
import com.a.a.m;
import com.a.a.n;
import com.a.a.y;
import com.music.MusicPhoneApp;

public class PageBuilder implements com.a.a.b.c_2 {
    private af display;
    private y backCommand;
    private com.a.a.b.c_2 listener;

    public PageBuilder(af display, y backCommand, com.a.a.b.c_2 listener) {
        this.display = display;
        this.listener = listener;
        this.backCommand = backCommand;
    }

    public PageBuilder(af display) {
        this.display = display;
    }

    public void a(com.a.a.b.b_2 event) {
        m transferListener = (m)event.a();
        ItemInfo itemInfo = (ItemInfo)transferListener.a_15();
        d_2 centerForm = new d_2(new e_2());
        d_2 southForm = new d_2(new a_2(1));
        n imageItem = new n();
        n titleItem = new n();
        n linkItem = new n();

        if(itemInfo.getName().equals("更多..")) {
            int index = ((MusicPhoneApp)this.listener).tabBar.c();

            switch(index) {
            case 1:
                ItemListPage hotActivities;
                hotActivities = new ItemListPage();
                hotActivities.show(this.backCommand,this.listener);
                break;
            case 2:
                RecommendPage moreRecommendation;
                moreRecommendation = new RecommendPage();
                moreRecommendation.show(this.backCommand,this.listener);
                break;
            }
            return;
        }
        if (itemInfo.getThumbnail().a_4() == 192)
            imageItem.a(itemInfo.getThumbnail().a(135, 135));
        else
            imageItem.a(itemInfo.getThumbnail());
        imageItem.m(4);

        //建立要显示的内容
        titleItem.d(itemInfo.getName());
        titleItem.a_11().a(ap.a(32, 1, 0));
        titleItem.a_11().d(39372);

        linkItem.d(itemInfo.getLink());

        //设置要显示的内容
        southForm.a_15(titleItem);
        southForm.a_15(linkItem);

        centerForm.a("Center",imageItem);
        centerForm.a("South",southForm);

        //设置详情页面的布局和交互
        ItemDetailPage detailPage;
        detailPage = new ItemDetailPage(itemInfo,centerForm);
        detailPage.setTitle(titleItem.c());
        detailPage.show(this.display);
    }
}
