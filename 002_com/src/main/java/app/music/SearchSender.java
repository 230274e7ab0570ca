/*
 * Replaces the display with a loading form, then queues a search request on
 * MusicPhoneApp.xmlConnector under the "cmd" category. The loading form goes into the public
 * static currentScreen, which each search overwrites. Its back command returns to parentScreen.
 * Most categories send name searchsongs with type XML; the hot and custom paths send the keyword
 * as name with type KeyXML.
 */
package app.music;

import app.widget.SpinnerImage;

import com.music.MusicPhoneApp;
import com.ui.kit.AnimatedSprite;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.layout.RegionLayout;
import com.ui.kit.layout.WrapLayout;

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
		currentScreen = new UiForm();
		currentScreen.setLayout(new RegionLayout());
		currentScreen.setScrollable(false);
		WrapLayout layout = new WrapLayout();
		AnimatedSprite progress = new AnimatedSprite(layout);
		UiLabel loading = new UiLabel("下載中.....");
		loading.setAlignment(4);
		try
		{
			progress.addComponent(new SpinnerImage(OffscreenCanvas.createImage("/wait-circle.png")));
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		progress.addComponent(loading);
		currentScreen.addComponent("Center", progress);
		// Going back only shows parentScreen; the request already queued below stays queued.
		currentScreen.addCommand(new CloseCommand(this, "back"));
		currentScreen.show();

		// hot and custom searches send the keyword as the request name
		if(!category.equals("熱門") && !category.endsWith("自訂"))
		MusicPhoneApp.xmlConnector.enqueue((new StringBuffer()).append("<cmd>").append(url).append("</cmd><name>searchsongs</name><type>XML</type>").toString(), "cmd");
		else
		MusicPhoneApp.xmlConnector.enqueue((new StringBuffer()).append("<cmd>").append(url).append("</cmd><name>").append(keyword).append("</name><type>KeyXML</type>").toString(), "cmd");
	}
	
	public SearchSender(UiForm parentScreen, String category)
	{
		this.parentScreen = parentScreen;
		this.category = category;
	}
	
	private String category;

	UiForm parentScreen;
	
	public static UiForm currentScreen;
}
