/*
 * Builds the recommendation page. It first opens the resource bundle, then fills the form centre
 * with every activity item drawn by ContentItemView, and a PageBuilder bound to that form handles
 * selection. Errors from loading resources or building the menu are printed, and building carries
 * on.
 */
package app.music;

import app.loader.MenuFactory;

import com.ui.kit.TransferListener;
import com.ui.kit.UiForm;
import com.ui.kit.animation.ScreenTransition;
import com.ui.kit.resources.ResourceLoader;

import java.io.IOException;

public class RecommendPage extends BasePage
{
    public String getTitle() {
    	String title = "單曲推薦";
    	return title;
    }

    protected final void buildUi(UiForm screen)
    {
    	MenuFactory factory = new MenuFactory();
    	TransferListener list = null;
    	
    	try
        {
    		ResourceLoader.open("/resources.res");
        }
        catch(IOException e)
        {
        	e.printStackTrace();
        }
        try
        {
        	// True gives the full activityItems array. createPagedMenu already catches its own
        	// failures for this style and returns null rather than throwing.
        	list = factory.createPagedMenu("recommend", true);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        // The PageBuilder receives the same form the list is added to.
        list.addActionListener(new app.controller.PageBuilder(screen));
        screen.addComponent("Center", list);
        screen.setScrollable(false);
        screen.setEffect(ScreenTransition.createSlide(0, false, 400));
    }
    
	protected final String getSubtitle()
	{
		String label = null;
		label = "推薦歌曲";
		return label;
	}
}
