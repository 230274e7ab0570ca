package app.music;

import app.loader.MenuFactory;

import com.a.a.af;

import java.io.IOException;

public class RecommendPage extends BasePage
{
    public String getTitle() {
    	String title = "單曲推薦";
    	return title;
    }

    protected final void buildUi(af screen)
    {
    	MenuFactory factory = new MenuFactory();
    	com.a.a.m list = null;
    	
    	try
        {
    		com.a.a.g.a_2.a("/resources.res");
        }
        catch(IOException e)
        {
        	e.printStackTrace();
        }
        try
        {
        	list = factory.createPagedMenu("recommend", true);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        list.a(new app.controller.PageBuilder(screen));
        screen.a("Center", list);
        screen.d(false);
        screen.b(com.a.a.f.a_2.a(0, false, 400));
    }
    
	protected final String getSubtitle()
	{
		String label = null;
		label = "推薦歌曲";
		return label;
	}
}
