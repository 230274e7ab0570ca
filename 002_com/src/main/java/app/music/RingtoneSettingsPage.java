package app.music;

import app.loader.MenuFactory;
import app.widget.SpinnerImage;

import com.a.a.af;
import com.a.a.ag;
import com.a.a.ah;
import com.music.MusicPhoneApp;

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

    protected final void buildUi(af screen)
    {
        com.a.a.h.c_2 layout = new com.a.a.h.c_2();
        com.a.a.d_2 progress = new com.a.a.d_2(layout);
        com.a.a.n loading = new com.a.a.n("下載中.....");
        SpinnerImage graphic = null;
        try
        {
            graphic = new SpinnerImage(ah.a("/wait-circle.png"));
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
        progress.a_15(graphic);
        progress.a_15(loading);
        screen.a("Center", progress);
        screen.b(com.a.a.f.a_2.a(0, false, 400));
        this.screen = screen;
    }

    public void loadLists()
    {
        String categories[] = {
            "basic", "daylight", "night", "weekend"
        };
        lists = new com.a.a.m[categories.length];
        tabs = new com.a.a.q(0);
        tabs.a_11().e(0);
        tabs.g(false);
        com.a.a.d_2 tabSprites[] = new com.a.a.d_2[categories.length];
        for(int j = 0; j < tabNames.length; j++)
        {
            tabSprites[j] = new com.a.a.d_2(new com.a.a.h.a_2(2));
            MenuFactory factory = new MenuFactory();
            if(replaceMode)
            {
                lists[j] = factory.createCategoryMenu(categories[j], "replace");
                int size = lists[j].a_17().a();
                lists[j].a(new ReplaceRingtoneListener(this));
                // a full list of five ringtones gets no add button
                if(size != 5)
                {
                    com.a.a.u command = new com.a.a.u("新增");
                    tabSprites[j].a_15(command);
                    command.a(new AddRingtoneListener(this));
                    lists[j].n(0);
                }
            } else
            {
                lists[j] = factory.createCategoryMenu(categories[j], "delete");
                if(lists[j].a_17().a() > 0)
                    lists[j].a(new DeleteRingtoneListener(this));
            }
            tabSprites[j].a_15(lists[j]);
            tabs.a(tabNames[j], tabSprites[j]);
        }

    }

    public void submitRequest()
    {
        loadLists();
        tabs.n(selectedIndex);
        screen.a_();
        if(com.a.a.aa.a().b_4().equals(screen))
            screen.i_4();
        if(com.a.a.aa.a().b_4().equals(screen))
        {
            if(MusicPhoneApp.statusCode.equals("N"))
            {
                boolean confirm = ag.a("答鈴申裝確認", "您目前不是答鈴\n用戶，是否直接\n申裝？", "取消", "確定");
                if(confirm)
                    MusicPhoneApp.mainForm.i_4();
                else
                {
                    MusicPhoneApp.xmlConnector.enqueue((new StringBuffer()).append("<cmd>").append(MusicPhoneApp.urlTable[5][0]).append("adduser&MSISDN=").append(MusicPhoneApp.msisdn).append("</cmd><name>addringtoneuser</name><type>XML</type>").toString(), "cmd");
                    MusicPhoneApp.mainForm.i_4();
                    String message = "答鈴申裝已申請";
                    ag.a("來電答鈴", message, "確定", null);
                }
                return;
            }
            screen.a("Center", tabs);
            TabSwitchListener listener = new TabSwitchListener(this);
            screen.a(5, listener);
            screen.a(2, listener);
            screen.i_4();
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

    public void sendUpdate(String content)
    {
        MusicPhoneApp.xmlConnector.enqueue((new StringBuffer()).append("<cmd>").append(content).append("</cmd><name>updateringtone</name><type>XML</type>").toString(), "cmd");
    }

    public RingtoneSettingsPage()
    {
        lists = null;
        tabNames = (new String[] {
            "基本音", "白天音", "晚上音", "週末音"
        });
        ringtoneId = "";
        replaceMode = false;
        selectedIndex = 0;
        new ag();
    }

    static com.a.a.q getTabs(RingtoneSettingsPage page)
    {
        return page.tabs;
    }

    com.a.a.m lists[];
    private String tabNames[];
    private com.a.a.q tabs;
    private boolean replaceMode;
    private int selectedIndex;
    String ringtoneId;
    private af screen;
}
