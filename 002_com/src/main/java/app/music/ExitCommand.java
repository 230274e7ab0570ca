/*
 * Soft command that returns to the application's main form. The page passed to the constructor is
 * not kept.
 */
package app.music;

import com.music.MusicPhoneApp;
import com.ui.kit.SoftCommand;
import com.ui.kit.events.CommandEvent;

final class ExitCommand extends SoftCommand
{


    public void actionPerformed(CommandEvent event)
    {
        MusicPhoneApp.mainForm.show();
    }

    ExitCommand(BasePage form, String category)
    {
        super(category);
    }
}
