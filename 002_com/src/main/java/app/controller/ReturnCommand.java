/*
 * Soft command that ignores its owner and the event, and brings the application's main form back
 * to the screen.
 */
package app.controller;

import com.ui.kit.SoftCommand;
import com.ui.kit.events.CommandEvent;
import com.music.MusicPhoneApp;

final class ReturnCommand extends SoftCommand {
    ReturnCommand(DetailForm owner, String commandText) {
        super(commandText);
    }

    public final void actionPerformed(CommandEvent event) {
        MusicPhoneApp.mainForm.show();
    }
}
