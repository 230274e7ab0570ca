package app.music;

import app.model.ItemInfo;

import com.music.MusicPhoneApp;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;

/**
 * FIRE on a ring-back tone while a song is being set: puts the song in its place, then asks for the
 * profile again.
 */
final class ReplaceRingtoneListener implements ActionHandler
{
    private final RingtoneSettingsPage page;

    ReplaceRingtoneListener(RingtoneSettingsPage page)
    {
        this.page = page;
    }

    public void actionPerformed(CommandEvent event)
    {
        int list = RingtoneSettingsPage.getTabs(page).getSelectedIndex();
        ItemInfo item = (ItemInfo) page.lists[list].getSelectedItem();
        page.sendUpdate(MusicPhoneApp.urlTable[5][0] + "rbtreplace&MSISDN=" + MusicPhoneApp.msisdn + "&List=" + list + "&ProductID=" + item.getTitle() + "&NewProductID=" + page.ringtoneId);
        MusicPhoneApp.xmlConnector.enqueue("<cmd>" + MusicPhoneApp.urlTable[5][0] + "rbtprofile&MSISDN=" + MusicPhoneApp.msisdn + "</cmd><name>ringtone</name><type>XML</type>", "cmd");
    }
}
