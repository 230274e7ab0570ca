package app.music;

import com.ui.kit.TabPanel;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;

/**
 * LEFT and RIGHT on the ring-back page go to the previous and next list, round.
 */
final class TabSwitchListener implements ActionHandler
{
    private final RingtoneSettingsPage page;

    TabSwitchListener(RingtoneSettingsPage page)
    {
        this.page = page;
    }

    public void actionPerformed(CommandEvent event)
    {
        TabPanel tabs = RingtoneSettingsPage.getTabs(page);
        int count = tabs.getTabCount();
        int step = event.getKeyEvent() == 2 ? count - 1 : 1;
        tabs.setSelectedIndex((tabs.getSelectedIndex() + step) % count);
    }
}
