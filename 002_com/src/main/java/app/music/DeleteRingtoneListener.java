package app.music;

import app.model.ItemInfo;

import com.music.MusicPhoneApp;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;

/**
 * FIRE on a ring-back tone: takes it out of the list shown (list 0..3: basic, daylight, night, weekend),
 * then asks for the profile again.
 */
final class DeleteRingtoneListener implements ActionHandler
{
    private final RingtoneSettingsPage page;

    DeleteRingtoneListener(RingtoneSettingsPage page)
    {
        this.page = page;
    }

    public void actionPerformed(CommandEvent event)
    {
        int list = RingtoneSettingsPage.getTabs(page).getSelectedIndex();
        ItemInfo item = (ItemInfo) page.lists[list].getSelectedItem();
        page.sendUpdate(MusicPhoneApp.urlTable[5][0] + "rbtdelete&MSISDN=" + MusicPhoneApp.msisdn + "&List=" + list + "&ProductID=" + item.getTitle());
        MusicPhoneApp.xmlConnector.enqueue("<cmd>" + MusicPhoneApp.urlTable[5][0] + "rbtprofile&MSISDN=" + MusicPhoneApp.msisdn + "</cmd><name>ringtone</name><type>XML</type>", "cmd");
    }
}
