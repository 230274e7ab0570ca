/*
 * Fills the song-search form with one of two things, chosen by selectedIndex. For 0 to 2 it adds a
 * server menu of that group, whose choices go to a SearchListener with the group's label. For any
 * higher index it adds a text field and a 搜尋 button. BasePage.show calls buildUi, which keeps the
 * form and fills it, so setSelectedIndex has to be called before show. submitRequest fills the
 * kept form again and reshows it, but only while that form is on screen.
 */
package app.music;

import app.loader.MenuFactory;

import com.ui.kit.AnimatedSprite;
import com.ui.kit.AppContext;
import com.ui.kit.ListButton;
import com.ui.kit.TextPanel;
import com.ui.kit.TransferListener;
import com.ui.kit.UiForm;
import com.ui.kit.animation.ScreenTransition;
import com.ui.kit.layout.AxisLayout;

/**
 * The search page: the list of the search group chosen on the main screen (分類, 主題, 熱門), or a
 * keyword field for 搜尋. The lists come with the search menu, which may arrive after the page opens.
 */
public class CategoryController extends BasePage
{
    /**
     * styles and categories are parallel arrays: index 0 asks for the menu "kind" and tags its
     * searches 分類, and index 2 asks for "key" and tags them 熱門.
     */
    private static final String[] styles = {"kind", "hot", "key"};
    private static final String[] categories = {"分類", "主題", "熱門"};

    UiForm screen;
    TextPanel keywordField;
    private int selectedIndex;

    public String getTitle()
    {
        return "歌曲搜尋";
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }

    protected final void buildUi(UiForm screen)
    {
        this.screen = screen;
        screen.setScrollable(false);
        screen.setEffect(ScreenTransition.createSlide(0, false, 400));
        loadList();
    }

    public void submitRequest()
    {
        // Before the first show, screen is null; after the user leaves the page, another form is
        // current. In both cases nothing is rebuilt or shown.
        if(screen != null && AppContext.getInstance().getCurrent() == screen)
        {
            loadList();
            screen.show();
        }
    }

    private void loadList()
    {
        // An index of 3 or more has no menu style, so it gets the free-keyword row, and its
        // searches are tagged 自訂.
        if(selectedIndex < styles.length)
        {
            TransferListener list = new MenuFactory().createSimpleMenu(styles[selectedIndex]);
            list.addActionListener(new SearchListener(this, screen, categories[selectedIndex]));
            screen.addComponent("Center", list);
        }
        else
        {
            AnimatedSprite keyword = new AnimatedSprite(new AxisLayout(2));
            keywordField = new TextPanel(1, 20);
            ListButton search = new ListButton("搜尋");
            search.addActionListener(new SearchListener(this, screen, "自訂"));
            keyword.addComponent(keywordField);
            keyword.addComponent(search);
            screen.addComponent("Center", keyword);
        }
    }
}
