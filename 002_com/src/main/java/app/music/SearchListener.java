/*
 * Turns a selection or submit in the search UI into a search request. It picks a base URL for one
 * of four categories and hands it to a new SearchSender built on the owner's screen. List
 * categories read the URL from a MusicPhoneApp array at the selected index. The hot category also
 * passes the matching search label as keyword, and the custom category passes the text from the
 * owner's keyword field.
 */
package app.music;

import com.music.MusicPhoneApp;
import com.ui.kit.TransferListener;
import com.ui.kit.UiForm;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;

final class SearchListener 
    implements ActionHandler
{
    private String category;

    public void actionPerformed(CommandEvent event)
    {
    	String url = null;
    	SearchSender sender = new SearchSender(owner.screen, category);
    	if (category.equals("分類"))
    	{
    		int selectedIndex = ((TransferListener) event.getSource()).getSelectedIndex();
    		url = MusicPhoneApp.categoryNames[selectedIndex];
    	} else if (category.equals("主題"))
    	{
    		int selectedIndex = ((TransferListener) event.getSource()).getSelectedIndex();
    		url = MusicPhoneApp.rankLabels[selectedIndex];
    	} else if (category.equals("熱門"))
    	{
    		int selectedIndex = ((TransferListener) event.getSource()).getSelectedIndex();
    		url = MusicPhoneApp.ringtoneNames[selectedIndex];
    		sender.setKeyword(MusicPhoneApp.searchLabels[selectedIndex]);
    	} else if (category.equals("自訂")) 
    	{
    		sender.setKeyword(owner.keywordField.getText());
    		url = "http://musicphone.emome.net/MAS/DoTask?Task=KeywordSearch&xsl=pcIni.xsl&keyword=&pagesize=&pagecount=";
    	}
    	
    	// fill in a page size of 20 and request the first page
    	String query = null;
    	// The +9 skips the nine characters of "pagesize=", so the substring ends just after the
    	// equals sign. For example, "...&pagesize=&pagecount=" becomes
    	// "...&pagesize=20&pagecount=1". Every base URL must contain "pagesize=".
    	int start = url.indexOf("pagesize=");
    	query = url.substring(0, start + 9);
    	sender.sendSearch(query + "20" + "&pagecount=1");
    }


    /**
     * The parentScreen argument is not stored. SearchSender is given owner.screen instead.
     */
    public SearchListener(CategoryController owner, UiForm parentScreen, String category)
    {
        this.owner = owner;
        this.category = category;
    }

    private final CategoryController owner;
}
