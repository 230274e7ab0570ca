/*
 * List cell renderer that lays out an ItemInfo row with its image on the left and the name over
 * the link in the centre, on a background image fetched on each render. One instance is reused for
 * every row, and a separate rounded label serves as the focus component.
 */
package app.view;

import app.model.ItemInfo;

import com.music.MusicPhoneApp;
import com.ui.kit.AnimatedSprite;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.TransferListener;
import com.ui.kit.UiFont;
import com.ui.kit.UiLabel;
import com.ui.kit.Widget;
import com.ui.kit.layout.AxisLayout;
import com.ui.kit.layout.RegionLayout;
import com.ui.kit.list.CellRenderer;
import com.ui.kit.theme.UiBorder;

public class ContentItemView extends AnimatedSprite implements CellRenderer {
    private UiLabel imageItem,subtitleItem,titleItem,buttonItem;
    private AnimatedSprite contentForm;

    public ContentItemView() {
        imageItem = new UiLabel();
        subtitleItem = new UiLabel();
        titleItem = new UiLabel();
        buttonItem = new UiLabel();

        contentForm = new AnimatedSprite(new AxisLayout(2));
        setLayout(new RegionLayout());
        contentForm.addComponent(titleItem);
        contentForm.addComponent(subtitleItem);
        addComponent("West",imageItem);
        addComponent("Center",contentForm);

        titleItem.getStyle().setFont(UiFont.createSystemFont(32,1,0));
        titleItem.getStyle().setFgColor(39372);

        buttonItem.getStyle().setBgTransparency(80);
        buttonItem.getStyle().setBorder(UiBorder.createRoundBorder(8,8));
        buttonItem.getStyle().setBgColor(0xcc0000,false);
    }

    public Widget getListCellRendererComponent(TransferListener listener, Object info, int i, boolean flag) {
        ItemInfo itemInfo;
        itemInfo = (ItemInfo)info;
        titleItem.setText(itemInfo.getName());
        // The "更多.." row has no link text and no image; other rows show the link and the item's
        // full image.
        if (titleItem.getText().equals("更多..")) {
            subtitleItem.setText("");
            imageItem.setIcon(null);
        }
        else {
            subtitleItem.setText(itemInfo.getLink());
            // Alignment is set only here and never reset, so later "更多.." rows drawn by this
            // shared instance keep it.
            titleItem.setAlignment(1);
            imageItem.setIcon(itemInfo.getImage());
        }
        getStyle().setBgImage(MusicPhoneApp.resourceStore.getImage("listbg.png"));
        return this;
    }

    /**
     * This label is not added to the row layout; the list receives it as the focus component.
     */
    public Widget getListFocusComponent(TransferListener list) {
        return buttonItem;
    }
}
