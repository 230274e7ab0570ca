/*
 * List cell renderer for ItemSummary rows: an image on the left, and a scrolling title above a
 * detail line in the centre, over a background image fetched on each render. One instance is
 * reused for every row, so each branch sets the fonts and colours it needs.
 */
package app.view;

import app.model.ItemSummary;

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

public class MessageItemView extends AnimatedSprite implements CellRenderer {
    private UiLabel imageItem,titleItem,detailItem,buttonItem;
    private AnimatedSprite centerForm;

    public MessageItemView() {
        imageItem = new UiLabel();
        titleItem = new UiLabel();
        detailItem = new UiLabel();
        buttonItem = new UiLabel();

        centerForm = new AnimatedSprite(new AxisLayout(2));
        centerForm.addComponent(titleItem);
        centerForm.addComponent(detailItem);
        setLayout(new RegionLayout());
        addComponent("West",imageItem);
        addComponent("Center",centerForm);

        titleItem.getStyle().setFont(UiFont.createSystemFont(32,1,0));
        titleItem.getStyle().setFgColor(39372);
        titleItem.setTickerEnabled(true);

        buttonItem.getStyle().setBgTransparency(80);
        buttonItem.getStyle().setBorder(UiBorder.createRoundBorder(8,8));
        buttonItem.getStyle().setBgColor(39168,false);
    }

    public Widget getListCellRendererComponent(TransferListener list, Object item, int i, boolean flag) {
        ItemSummary itemSummary = (ItemSummary) item;
        String detail;
        imageItem.setIcon(itemSummary.getImage());
        titleItem.setText(itemSummary.getName());
        // The "更多.." row clears the detail but sets no font or colour, so it keeps those left by
        // the previous row drawn.
        if (titleItem.getText().equals("更多..")) {
            detailItem.setText("");
        }
        else {
            detail = titleItem.getText();
            // Names longer than 10 characters are split. A 14-character name shows its first 10
            // characters as the title in the default font and its last 4 as the detail line.
            if(detail.length() > 10) {
                titleItem.setText(detail.substring(0, 10));
                detailItem.setText(detail.substring(10));
                titleItem.getStyle().setFont(UiFont.getDefaultFont());
                detailItem.getStyle().setFgColor(39372);
            }
            else {
                // Names of 10 characters or fewer get the same system font as in the constructor,
                // and show "link ~ date" as the detail.
                detail = new StringBuffer().append(itemSummary.getLink()).append(" ~ ").append(itemSummary.getDate()).toString();
                detailItem.setText(detail);
                detailItem.getStyle().setFgColor(0xffffff);
                titleItem.getStyle().setFont(UiFont.createSystemFont(32,1,0));
            }
        }
        getStyle().setBgImage(MusicPhoneApp.resourceStore.getImage("listbg.png"));
        return this;
    }
    public Widget getListFocusComponent(TransferListener list) {
        return buttonItem;
    }
}
