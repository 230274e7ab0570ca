package app.music;

import com.music.MusicPhoneApp;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;

/**
 * "新增" under a ring-back list that is not full: adds the song being set to it, then asks for the
 * profile again.
 */
final class AddRingtoneListener implements ActionHandler
{
    private final RingtoneSettingsPage page;

    AddRingtoneListener(RingtoneSettingsPage page)
    {
        this.page = page;
    }

    public void actionPerformed(CommandEvent event)
    {
        int list = RingtoneSettingsPage.getTabs(page).getSelectedIndex();
        page.sendUpdate(MusicPhoneApp.urlTable[5][0] + "rbtadd&MSISDN=" + MusicPhoneApp.msisdn + "&List=" + list + "&ProductID=" + page.ringtoneId);
        MusicPhoneApp.xmlConnector.enqueue("<cmd>" + MusicPhoneApp.urlTable[5][0] + "rbtprofile&MSISDN=" + MusicPhoneApp.msisdn + "</cmd><name>ringtone</name><type>XML</type>", "cmd");
    }
}
