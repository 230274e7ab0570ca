/*
 * Opens an activity's form at once: the given header with the activity text as a read-only panel
 * below it, and a downloading label in the middle. It then queues the song request for url. Each
 * load stores a new form in the static page, so the songs reply goes to the most recently loaded
 * activity.
 */
package app.music;

import com.music.MusicPhoneApp;
import com.ui.kit.AnimatedSprite;
import com.ui.kit.SoftCommand;
import com.ui.kit.TextPanel;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;
import com.ui.kit.layout.RegionLayout;

/**
 * An activity's page: its name and dates, its text, and the activity's songs, fetched from its link
 * (loader job "songs"; MusicPhoneApp.showFeaturedItems puts them in {@link #page}).
 */
public class LinkDetailPage implements ActionHandler
{
    public static UiForm page;

    private final UiForm previous;
    private final String content;

    public LinkDetailPage(UiForm previous, String content)
    {
        this.previous = previous;
        this.content = content;
    }

    public void load(String url, AnimatedSprite header)
    {
        page = new UiForm();
        page.setLayout(new RegionLayout());
        TextPanel text = new TextPanel(content, 3, 20);
        text.setEditable(false);
        header.addComponent(text);
        page.addComponent("North", header);
        // This label holds the middle of the form until the songs reply fills the page.
        page.addComponent("Center", new UiLabel("下載中....."));
        page.addCommand(new SoftCommand("返回"));
        page.addCommandListener(this);
        page.show();
        MusicPhoneApp.xmlConnector.enqueue("<cmd>" + url + "</cmd><name>songs</name><type>XML</type>", "cmd");
    }

    /**
     * The only command this form adds is back, so any command returns to the form given at
     * construction.
     */
    public void actionPerformed(CommandEvent event)
    {
        previous.show();
    }
}
