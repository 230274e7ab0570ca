/*
 * Soft command, labelled by category, that shows the owning SearchSender's parent screen again,
 * leaving the loading form.
 */
package app.music;

import com.ui.kit.SoftCommand;
import com.ui.kit.events.CommandEvent;

final class CloseCommand extends SoftCommand
{

    CloseCommand(SearchSender dialog, String category)
    {
        super(category);
        owner = dialog;
    }
    
    public void actionPerformed(CommandEvent event)
    {
    	owner.parentScreen.show();
    }

    private final SearchSender owner;
}
