/*
 * Cell renderer for a list whose items are UiLabels. It shows each label's icon and swaps in a
 * numbered resource image on the focused cell.
 */
package app.view;

import com.music.MusicPhoneApp;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.TransferListener;
import com.ui.kit.UiLabel;
import com.ui.kit.Widget;
import com.ui.kit.list.CellRenderer;
import com.ui.kit.theme.UiBorder;

public class ImageButtonItem extends UiLabel implements CellRenderer {
    private UiLabel imageItem;
    private UiLabel buttonItem;
    private OffscreenCanvas image;

    public ImageButtonItem() {
        imageItem = new UiLabel();
        buttonItem = new UiLabel();
        imageItem.getStyle().setBgTransparency(0);
        buttonItem.getStyle().setBgTransparency(0);
        buttonItem.getStyle().setBorder(UiBorder.getEmpty());
    }

    /**
     * Returns the inner imageItem, not this, and keeps the item's icon in a field. On focus, index
     * 0 loads "bigbtn_01.png" and index 2 loads "bigbtn_03.png".
     */
    public Widget getListCellRendererComponent(TransferListener listener, Object item, int index, boolean focus) {
        image = ((UiLabel)item).getIcon();
        imageItem.setIcon(image);
        if (focus) {
            String imageName = "bigbtn_0"+(index+1)+".png";
            OffscreenCanvas imageFocus = MusicPhoneApp.resourceStore.getImage(imageName);
            imageItem.setIcon(imageFocus);
        }
        else
            imageItem.setIcon(image);
        return imageItem;
    }

    /**
     * Label with a transparent, borderless style, given to the list as the focus component.
     */
    public Widget getListFocusComponent(TransferListener listener) {
        return buttonItem;
    }
}
