/*
 * Builds the activity page. A factory menu of all feature items, drawn with MessageItemView, fills
 * the centre of the form, and a DetailForm bound to that form handles selection. The form is made
 * non-scrollable and given a slide transition.
 */
package app.music;

import app.controller.DetailForm;
import app.loader.MenuFactory;

import com.ui.kit.TransferListener;
import com.ui.kit.UiForm;
import com.ui.kit.animation.ScreenTransition;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class ActivityPage extends BasePage
{
    public String getTitle() {
    	String title = "熱門活動";
    	return title;
    }

    protected final void buildUi(UiForm screen)
    {
    	MenuFactory factory = new MenuFactory();
    	TransferListener list = null;
        try
        {
        	// True requests the full featureItems array rather than the five-item preview.
        	list = factory.createPagedMenu("activity", true); 
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        // The listener is created with the same form the list is placed on.
        list.addActionListener(new DetailForm(screen));        
        
		screen.addComponent("Center", list);
		screen.setScrollable(false);
		screen.setEffect(ScreenTransition.createSlide(0, false, 400));
	    }
	
	protected final String getSubtitle()
	{
		String label = null;
		label = "熱門活動歌曲";
		return label;
	}
}
