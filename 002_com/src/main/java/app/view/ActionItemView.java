/*
 * List cell renderer that draws each ItemInfo as its name and link in a wrapping layout, and
 * supplies a separate icon label as the focus component. One instance serves all rows, so each
 * render call overwrites the two labels and returns the same component.
 */
package app.view;

import app.model.ItemInfo;

import com.music.MusicPhoneApp;
import com.ui.kit.AnimatedSprite;
import com.ui.kit.TransferListener;
import com.ui.kit.UiLabel;
import com.ui.kit.Widget;
import com.ui.kit.layout.WrapLayout;
import com.ui.kit.list.CellRenderer;
import com.ui.kit.theme.UiBorder;

public class ActionItemView extends AnimatedSprite implements CellRenderer {
    private UiLabel titleItem,subtitleItem,actionItem;

    public ActionItemView(String text) {
        titleItem = new UiLabel();
        subtitleItem = new UiLabel();
        actionItem = new UiLabel();

        setLayout(new WrapLayout());
        addComponent(titleItem);
        addComponent(subtitleItem);
        // Only "delete" and "replace" pick an icon. Any other text leaves the action label without
        // one, and a null text throws.
        if(text.equals("delete"))
            actionItem.setIcon(MusicPhoneApp.resourceStore.getImage("delete.png"));
        else if(text.equals("replace"))
            actionItem.setIcon(MusicPhoneApp.resourceStore.getImage("arrow_refresh_small.png"));
        actionItem.setAlignment(3);
        actionItem.getStyle().setBgTransparency(100);
        actionItem.getStyle().setBorder(UiBorder.getEmpty());
    }

    public Widget getListCellRendererComponent(TransferListener listener, Object info, int index, boolean focus) {
        ItemInfo itemInfo = (ItemInfo)info;
        titleItem.setText(itemInfo.getName());
        subtitleItem.setText(itemInfo.getLink());
        return this;
    }

    public Widget getListFocusComponent(TransferListener listener) {
        return actionItem;
    }
}
