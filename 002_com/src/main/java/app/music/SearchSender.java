package app.music;

import app.widget.SpinnerImage;

import com.a.a.af;
import com.a.a.ah;
import com.music.MusicPhoneApp;

import java.io.IOException;

public class SearchSender
{
	private String keyword;

	public void setKeyword(String word)
	{
		this.keyword = word;
	}
	
	public void sendSearch(String url)
	{
		currentScreen = new af();
		currentScreen.a(new com.a.a.h.e_2());
		currentScreen.d(false);
		com.a.a.h.c_2 layout = new com.a.a.h.c_2();
		com.a.a.d_2 progress = new com.a.a.d_2(layout);
		com.a.a.n loading = new com.a.a.n("下載中.....");
		loading.m(4);
		try
		{
			progress.a_15(new SpinnerImage(ah.a("/wait-circle.png")));
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		progress.a_15(loading);
		currentScreen.a("Center", progress);
		currentScreen.e(new BackCommand(this, "back"));
		currentScreen.i_4();

		// hot and custom searches send the keyword as the request name
		if(!category.equals("熱門") && !category.endsWith("自訂"))
		MusicPhoneApp.xmlConnector.enqueue((new StringBuffer()).append("<cmd>").append(url).append("</cmd><name>searchsongs</name><type>XML</type>").toString(), "cmd");
		else
		MusicPhoneApp.xmlConnector.enqueue((new StringBuffer()).append("<cmd>").append(url).append("</cmd><name>").append(keyword).append("</name><type>KeyXML</type>").toString(), "cmd");
	}
	
	public SearchSender(af parentScreen, String category)
	{
		this.parentScreen = parentScreen;
		this.category = category;
	}
	
	private String category;

	af parentScreen;
	
	public static af currentScreen;
}
