/*
 * Fills the chart form with the "rank" menu from createPagedMenu. Each choice goes to a
 * PageBuilder bound to this form, and the form turns off its own scrolling and slides in.
 */
package app.music;

import app.controller.PageBuilder;
import app.loader.MenuFactory;

import com.ui.kit.TransferListener;
import com.ui.kit.UiForm;
import com.ui.kit.animation.ScreenTransition;

/**
 * The whole song chart ("更多.." on the rank tab).
 */
public class ItemListPage extends BasePage
{
    public String getTitle()
    {
        return "歌曲排行";
    }

    protected final void buildUi(UiForm screen)
    {
        TransferListener list = new MenuFactory().createPagedMenu("rank", true);
        list.addActionListener(new PageBuilder(screen));
        screen.addComponent("Center", list);
        screen.setScrollable(false);
        screen.setEffect(ScreenTransition.createSlide(0, false, 400));
    }
}
