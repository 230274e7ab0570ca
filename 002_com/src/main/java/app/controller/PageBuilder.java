/*
 * Opens a detail page for the ItemInfo selected in a list. Selecting the "更多.." entry reads the
 * selected tab of the application's tab bar instead, and opens the matching list page with the
 * stored back command and listener. Any other entry is shown as its thumbnail centred above a
 * title and a link. These go into an ItemDetailPage titled with the item name.
 */
package app.controller;

import app.model.ItemInfo;
import app.music.ItemDetailPage;
import app.music.ItemListPage;
import app.music.RecommendPage;

import com.ui.kit.AnimatedSprite;
import com.ui.kit.SoftCommand;
import com.ui.kit.TransferListener;
import com.ui.kit.UiFont;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;
import com.ui.kit.layout.AxisLayout;
import com.ui.kit.layout.RegionLayout;
import com.music.MusicPhoneApp;

public class PageBuilder implements ActionHandler {
    private UiForm display;
    private SoftCommand backCommand;
    private ActionHandler listener;

    public PageBuilder(UiForm display, SoftCommand backCommand, ActionHandler listener) {
        this.display = display;
        this.listener = listener;
        this.backCommand = backCommand;
    }

    /**
     * Leaves backCommand and listener null, so the "更多.." entry needs the three-argument
     * constructor, because that path reads a field through the listener.
     */
    public PageBuilder(UiForm display) {
        this.display = display;
    }

    public void actionPerformed(CommandEvent event) {
        TransferListener transferListener = (TransferListener)event.getSource();
        ItemInfo itemInfo = (ItemInfo)transferListener.getSelectedItem();
        AnimatedSprite centerForm = new AnimatedSprite(new RegionLayout());
        AnimatedSprite southForm = new AnimatedSprite(new AxisLayout(1));
        UiLabel imageItem = new UiLabel();
        UiLabel titleItem = new UiLabel();
        UiLabel linkItem = new UiLabel();

        if(itemInfo.getName().equals("更多..")) {
            // The listener must be the MusicPhoneApp instance. Tab 1 opens ItemListPage and tab 2
            // opens RecommendPage; any other index opens nothing but still returns.
            int index = ((MusicPhoneApp)this.listener).tabBar.getSelectedIndex();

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
        // Thumbnails exactly 192 wide are scaled to 135 by 135; any other width, or a null
        // thumbnail, is passed through unchanged.
        if (itemInfo.getThumbnail() != null && itemInfo.getThumbnail().getWidth() == 192)
            imageItem.setIcon(itemInfo.getThumbnail().scale(135, 135));
        else
            imageItem.setIcon(itemInfo.getThumbnail());
        imageItem.setAlignment(4);

        //建立要显示的内容
        titleItem.setText(itemInfo.getName());
        titleItem.getStyle().setFont(UiFont.createSystemFont(32, 1, 0));
        titleItem.getStyle().setFgColor(39372);

        linkItem.setText(itemInfo.getLink());

        //设置要显示的内容
        southForm.addComponent(titleItem);
        southForm.addComponent(linkItem);

        centerForm.addComponent("Center",imageItem);
        centerForm.addComponent("South",southForm);

        //设置详情页面的布局和交互
        ItemDetailPage detailPage;
        detailPage = new ItemDetailPage(itemInfo,centerForm);
        // The title is read back from the label, so it equals the item name.
        detailPage.setTitle(titleItem.getText());
        detailPage.show(this.display);
    }
}
