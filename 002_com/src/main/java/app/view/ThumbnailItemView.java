/*
 * List cell renderer for ExtendedItemInfo rows, showing an image on the left and the name over the
 * link in the centre, over a background image fetched on each render. The focused row shows the
 * item's image and other rows show its icon. A separate rounded label serves as the focus
 * component.
 */
package app.view;

import app.model.ExtendedItemInfo;

import com.music.MusicPhoneApp;
import com.ui.kit.AnimatedSprite;
import com.ui.kit.TransferListener;
import com.ui.kit.UiFont;
import com.ui.kit.UiLabel;
import com.ui.kit.Widget;
import com.ui.kit.layout.AxisLayout;
import com.ui.kit.layout.RegionLayout;
import com.ui.kit.list.CellRenderer;
import com.ui.kit.theme.UiBorder;

public class ThumbnailItemView extends AnimatedSprite implements CellRenderer {
private UiLabel imageItem;
private UiLabel titleItem;
private UiLabel subtitleItem;
private UiLabel buttonItem;

public ThumbnailItemView() {
    imageItem = new UiLabel();
    new UiLabel();
    titleItem = new UiLabel();
    subtitleItem = new UiLabel();
    buttonItem = new UiLabel();

    setLayout(new RegionLayout());
    AnimatedSprite animsprite = new AnimatedSprite(new AxisLayout(2));
    animsprite.addComponent(titleItem);
    animsprite.addComponent(subtitleItem);
    addComponent("West",imageItem);
    addComponent("Center",animsprite);

    titleItem.getStyle().setFont(UiFont.createSystemFont(32,1,0));
    titleItem.getStyle().setFgColor(39372);

    buttonItem.getStyle().setBgTransparency(80);
    buttonItem.getStyle().setBorder(UiBorder.createRoundBorder(8,8));
    buttonItem.getStyle().setBgColor(0xcc6600,false);
}
public Widget getListCellRendererComponent(TransferListener listener, Object item, int index, boolean focus) {
    ExtendedItemInfo extendedItemInfo;
    // Items must be ExtendedItemInfo; a plain ItemInfo throws ClassCastException here.
    extendedItemInfo = (ExtendedItemInfo)item;
    titleItem.setText(extendedItemInfo.getName());
    // The "更多.." row gets an empty link line. The alignment set for other rows persists on this
    // shared instance.
    if (titleItem.getText().equals("更多..")) {
        subtitleItem.setText("");
    }
    else {
        subtitleItem.setText(extendedItemInfo.getLink());
        titleItem.setAlignment(1);
    }
    if(focus)
        imageItem.setIcon(extendedItemInfo.getImage());
    else
	imageItem.setIcon(extendedItemInfo.getIcon());
    getStyle().setBgImage(MusicPhoneApp.resourceStore.getImage("listbg.png"));
    return this;
}
public Widget getListFocusComponent(TransferListener listener) {
    return buttonItem;
}
}
