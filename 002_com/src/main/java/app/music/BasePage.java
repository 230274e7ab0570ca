package app.music;

import com.ui.kit.SoftCommand;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.layout.RegionLayout;

/**
 * A page opened from the main screen: a form with the page's title, its subtitle on top, the back
 * command and what the page builds in it.
 */
public abstract class BasePage
{
    public abstract String getTitle();

    protected abstract void buildUi(UiForm screen);

    protected String getSubtitle()
    {
        return null;
    }

    public void show(SoftCommand back, ActionHandler listener)
    {
        UiForm screen = new UiForm(getTitle());
        screen.setLayout(new RegionLayout());
        if(getSubtitle() != null)
            screen.addComponent("North", new UiLabel(getSubtitle()));
        screen.addCommand(back);
        if(listener != null)
            screen.addCommandListener(listener);
        buildUi(screen);
        screen.show();
    }
}
