/*
 * Shows one song's form, with the given content in the middle and an order button and a ring-back
 * button at the bottom. The same object listens to the back command and to the ring-back button.
 * The ring-back button sets up the shared ring-back page for this song and shows it with this
 * page's back command and listener. It then queues a request for the user's ring-back profile.
 * setTitle must be called before show, because the form takes its title when it is built.
 */
package app.music;

import app.model.ItemInfo;

import com.music.MusicPhoneApp;
import com.ui.kit.AnimatedSprite;
import com.ui.kit.AppContext;
import com.ui.kit.ListButton;
import com.ui.kit.SoftCommand;
import com.ui.kit.UiForm;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;
import com.ui.kit.layout.AxisLayout;
import com.ui.kit.layout.RegionLayout;

/**
 * A song's page: its picture, name and singer, with "訂購" (order on the WAP page) and "設為答鈴"
 * (the ring-back page, to put the song in one of the lists).
 */
public class ItemDetailPage implements ActionHandler
{
    private final ItemInfo item;
    private final AnimatedSprite content;
    /**
     * One back command serves both this form and the ring-back page, so actionPerformed tells the
     * two apart by which form is current.
     */
    private final SoftCommand back = new SoftCommand("返回");
    private String title;
    private UiForm previous;
    private UiForm screen;

    public ItemDetailPage(ItemInfo item, AnimatedSprite content)
    {
        this.item = item;
        this.content = content;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void show(UiForm previous)
    {
        this.previous = previous;
        screen = new UiForm(title);
        screen.setLayout(new RegionLayout());
        screen.addComponent("Center", content);
        AnimatedSprite actions = new AnimatedSprite(new AxisLayout(2));
        // The order button gets the song's title as the product id and its source as the product
        // type.
        actions.addComponent(new ProductItem("訂購", item.getTitle(), item.getSource()));
        ListButton ringBack = new ListButton("設為答鈴");
        ringBack.addActionListener(this);
        actions.addComponent(ringBack);
        screen.addComponent("South", actions);
        screen.addCommand(back);
        screen.addCommandListener(this);
        screen.show();
    }

    public void actionPerformed(CommandEvent event)
    {
        if(event.getCommand() == back)
        {
            // back from the ring-back page comes here, back from here to the list
            if(AppContext.getInstance().getCurrent() == screen)
                previous.show();
            else
                screen.show();
            return;
        }
        // Any event other than back comes from the ring-back button. The page is set to replace
        // mode on its first list, with the song's title as the ringtone id.
        RingtoneSettingsPage page = MusicPhoneApp.ringtoneController;
        page.setRingtoneId(item.getTitle());
        page.setReplaceMode(true);
        page.setSelectedIndex(0);
        page.show(back, this);
        // The profile request is queued after the page is shown; its reply is handled by loader
        // job "ringtone".
        MusicPhoneApp.xmlConnector.enqueue("<cmd>" + MusicPhoneApp.urlTable[5][0] + "rbtprofile&MSISDN=" + MusicPhoneApp.msisdn + "</cmd><name>ringtone</name><type>XML</type>", "cmd");
    }
}
