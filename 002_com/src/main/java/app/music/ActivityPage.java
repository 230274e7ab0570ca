package app.music;

import app.controller.DetailForm;
import app.loader.MenuFactory;

import com.a.a.af;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class ActivityPage extends BasePage
{
    public String getTitle() {
    	String title = "熱門活動";
    	return title;
    }

    protected final void buildUi(af screen)
    {
    	MenuFactory factory = new MenuFactory();
    	com.a.a.m list = null;
        try
        {
        	list = factory.createPagedMenu("activity", true); 
        }
        catch(RecordStoreFullException e)
        {
        	e.printStackTrace();
        }
        catch(RecordStoreException e)
        {
        	e.printStackTrace();
        }
        catch(org.a.a.b_2 e)
        {
        	e.printStackTrace();
        }
        list.a(new DetailForm(screen));        
        
		screen.a("Center", list);
		screen.d(false);
		screen.b(com.a.a.f.a_2.a(0, false, 400));
	    }
	
	protected final String getSubtitle()
	{
		String label = null;
		label = "熱門活動歌曲";
		return label;
	}
}
