/*
 * Handles a selection in a list of ItemSummary entries by opening a detail page for that entry.
 * The "更多.." entry opens an ActivityPage instead, with a back command that returns to the main
 * form. Any other entry gets a vertical panel holding its name, wrapped at 11 characters, and a
 * date line. That panel is handed to a LinkDetailPage built on the stored form, which then loads
 * the entry's title value as the address.
 */
package app.controller;

import app.model.ItemSummary;
import app.music.ActivityPage;
import app.music.LinkDetailPage;

import com.ui.kit.AnimatedSprite;
import com.ui.kit.TextPanel;
import com.ui.kit.TransferListener;
import com.ui.kit.UiFont;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;
import com.ui.kit.layout.AxisLayout;
import com.ui.kit.theme.UiBorder;
import com.music.MusicPhoneApp;

public class DetailForm implements ActionHandler {
    private UiForm display;

    public DetailForm(UiForm display) {
        this.display = display;
    }

    /**
     * Inserts a newline after every full run of 11 characters, then appends the rest.
     * "abcdefghijklmnopqrstuvw" (23 characters) becomes "abcdefghijk\nlmnopqrstuv\nw". A
     * 22-character input ends with a trailing newline, and an empty input returns "".
     */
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

    public void actionPerformed(CommandEvent event) {
        TransferListener commandItem = (TransferListener)event.getSource();
        ItemSummary itemSummary = (ItemSummary)commandItem.getSelectedItem();
        String name = itemSummary.getName();
        String link = itemSummary.getTitle();
        if(name.equals("更多..")) {
            ActivityPage hotActivities;
            hotActivities = new ActivityPage();
            hotActivities.show(new ReturnCommand(this,"返回"),null);
            return;
        }
        AnimatedSprite centerForm = new AnimatedSprite(new AxisLayout(2));
        TextPanel nameItem;

        nameItem = new ChoiceItem(this,2,30);
        TextPanel.setWidestChar('禮');
        nameItem.setGrowByContent(true);
        nameItem.setEditable(false);
        nameItem.setScrollVisible(false);

        String wrappedName = wrapText(itemSummary.getName());
        nameItem.setText(wrappedName);
        nameItem.getStyle().setBgTransparency(0);
        nameItem.getStyle().setBorder(UiBorder.getEmpty());
        nameItem.getStyle().setFont(UiFont.createSystemFont(32,0,8));

        UiLabel dateItem;
        // The label shows the summary's link field and date field joined by "~".
        dateItem = new UiLabel("日期："+itemSummary.getLink()+"~"+ itemSummary.getDate());
        dateItem.getStyle().setFont(UiFont.createSystemFont(32,0,8));

        centerForm.addComponent(nameItem);
        centerForm.addComponent(dateItem);

        LinkDetailPage detailPage =new LinkDetailPage(this.display,itemSummary.getSubtitle());

        // in test mode the host part of the link is replaced by the internal address
        if(MusicPhoneApp.testMode)
            link = "http://172.30"+link.substring(11);

        detailPage.load(link,centerForm);
    }
}
