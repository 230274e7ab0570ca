/*
 * Shows ringtone settings as four tabs, one per category, each holding a menu of that category's
 * ringtones. buildUi puts only a loading spinner on the form and stores the form. submitRequest
 * later builds the tabs through loadLists, removes the spinner and shows the result. replaceMode
 * must be set before submitRequest: it decides whether lists are wired for replacing, with an add
 * button, or for deleting. selectedIndex picks which tab is active after each rebuild.
 */
package app.music;

import app.loader.MenuFactory;
import app.widget.SpinnerImage;

import com.music.MusicPhoneApp;
import com.ui.kit.AnimatedSprite;
import com.ui.kit.AppContext;
import com.ui.kit.LayeredSprite;
import com.ui.kit.ListButton;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.TabPanel;
import com.ui.kit.TransferListener;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.animation.ScreenTransition;
import com.ui.kit.layout.AxisLayout;
import com.ui.kit.layout.WrapLayout;

import java.io.IOException;

public class RingtoneSettingsPage extends BasePage
{


    public void setRingtoneId(String id)
    {
        ringtoneId = id;
    }

    public String getTitle()
    {
        String result = "來電答鈴設定";
        return result;
    }

    /**
     * The form is saved in the screen field because submitRequest later clears it and swaps in the
     * tabs.
     */
    protected final void buildUi(UiForm screen)
    {
        WrapLayout layout = new WrapLayout();
        AnimatedSprite progress = new AnimatedSprite(layout);
        UiLabel loading = new UiLabel("下載中.....");
        SpinnerImage graphic = null;
        try
        {
            graphic = new SpinnerImage(OffscreenCanvas.createImage("/wait-circle.png"));
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
        progress.addComponent(graphic);
        progress.addComponent(loading);
        screen.addComponent("Center", progress);
        screen.setEffect(ScreenTransition.createSlide(0, false, 400));
        this.screen = screen;
    }

    /**
     * Rebuilds lists and tabs from scratch on every call, so earlier lists and their listeners are
     * dropped. The loop runs over tabNames.length while the arrays are sized from categories, so
     * both arrays must keep the same length: four each here. Index j ties tabNames[j] to
     * categories[j].
     */
    public void loadLists()
    {
        String categories[] = {
            "basic", "daylight", "night", "weekend"
        };
        lists = new TransferListener[categories.length];
        tabs = new TabPanel(0);
        tabs.getStyle().setBgTransparency(0);
        tabs.setScrollVisible(false);
        AnimatedSprite tabSprites[] = new AnimatedSprite[categories.length];
        for(int j = 0; j < tabNames.length; j++)
        {
            tabSprites[j] = new AnimatedSprite(new AxisLayout(2));
            MenuFactory factory = new MenuFactory();
            if(replaceMode)
            {
                lists[j] = factory.createCategoryMenu(categories[j], "replace");
                // The model size decides the add button. For example, a list of 3 entries gets it,
                // while a list of 5 does not.
                int size = lists[j].getModel().getSize();
                lists[j].addActionListener(new ReplaceRingtoneListener(this));
                // a full list of five ringtones gets no add button
                if(size != 5)
                {
                    ListButton command = new ListButton("新增");
                    tabSprites[j].addComponent(command);
                    command.addActionListener(new AddRingtoneListener(this));
                    // The list switches to alignment 0 only when the add button is placed above
                    // it.
                    lists[j].setAlignment(0);
                }
            } else
            {
                lists[j] = factory.createCategoryMenu(categories[j], "delete");
                // In delete mode an empty list gets no action listener, so there is nothing to act
                // on.
                if(lists[j].getModel().getSize() > 0)
                    lists[j].addActionListener(new DeleteRingtoneListener(this));
            }
            tabSprites[j].addComponent(lists[j]);
            tabs.addTab(tabNames[j], tabSprites[j]);
        }

    }

    /**
     * The order matters. Tabs are built and the saved index is applied before the spinner is
     * removed. The form is then shown only if it is still the current screen, so a user who has
     * moved elsewhere is not pulled back.
     */
    public void submitRequest()
    {
        loadLists();
        tabs.setSelectedIndex(selectedIndex);
        screen.removeAll();
        if(AppContext.getInstance().getCurrent().equals(screen))
            screen.show();
        if(AppContext.getInstance().getCurrent().equals(screen))
        {
            // When statusCode is "N", a confirmation dialog replaces the tab view, and the method
            // returns without adding the tabs.
            if(MusicPhoneApp.statusCode.equals("N"))
            {
                boolean confirm = LayeredSprite.show("答鈴申裝確認", "您目前不是答鈴\n用戶，是否直接\n申裝？", "取消", "確定");
                // A true result only returns to the main form. A false result queues an add-user
                // command carrying msisdn, returns to the main form and shows a notice.
                if(confirm)
                    MusicPhoneApp.mainForm.show();
                else
                {
                    // Uses the same cmd, name and type envelope as sendUpdate and SearchSender,
                    // with the base URL taken from urlTable[5][0].
                    MusicPhoneApp.xmlConnector.enqueue((new StringBuffer()).append("<cmd>").append(MusicPhoneApp.urlTable[5][0]).append("adduser&MSISDN=").append(MusicPhoneApp.msisdn).append("</cmd><name>addringtoneuser</name><type>XML</type>").toString(), "cmd");
                    MusicPhoneApp.mainForm.show();
                    String message = "答鈴申裝已申請";
                    LayeredSprite.show("來電答鈴", message, "確定", null);
                }
                return;
            }
            screen.addComponent("Center", tabs);
            // The game key listeners for keys 5 and 2 are registered once per form. Without the
            // keyedScreen check, every refresh would add another pair to the same form.
            if(keyedScreen != screen)
            {
                keyedScreen = screen;
                TabSwitchListener listener = new TabSwitchListener(this);
                screen.addGameKeyListener(5, listener);
                screen.addGameKeyListener(2, listener);
            }
            screen.show();
        }
    }

    public void setSelectedIndex(int value)
    {
        selectedIndex = value;
    }

    public void setReplaceMode(boolean replace)
    {
        replaceMode = replace;
    }

    /**
     * The content string is inserted into the cmd element as is, with updateringtone as the
     * request name.
     */
    public void sendUpdate(String content)
    {
        MusicPhoneApp.xmlConnector.enqueue((new StringBuffer()).append("<cmd>").append(content).append("</cmd><name>updateringtone</name><type>XML</type>").toString(), "cmd");
    }

    public RingtoneSettingsPage()
    {
        lists = null;
        // The tab order here must match the categories array in loadLists.
        tabNames = (new String[] {
            "基本音", "白天音", "晚上音", "週末音"
        });
        ringtoneId = "";
        replaceMode = false;
        selectedIndex = 0;
        new LayeredSprite();
    }

    /**
     * Static accessor that lets same-package code reach the private tab panel.
     */
    static TabPanel getTabs(RingtoneSettingsPage page)
    {
        return page.tabs;
    }

    /**
     * One menu per tab, indexed like tabNames. It is rebuilt by each loadLists call.
     */
    TransferListener lists[];
    private String tabNames[];
    private TabPanel tabs;
    private boolean replaceMode;
    private int selectedIndex;
    String ringtoneId;
    private UiForm screen;
    /**
     * The form that already has the game key listeners, compared against screen to avoid
     * registering them twice.
     */
    private UiForm keyedScreen;
}
