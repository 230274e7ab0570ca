package app.music;

import com.a.a.af;
import com.music.MusicPhoneApp;

final class SearchListener 
    implements com.a.a.b.c_2
{
    private String category;

    public void a(com.a.a.b.b_2 event)
    {
    	String url = null;
    	SearchSender sender = new SearchSender(owner.screen, category);
    	if (category.equals("分類"))
    	{
    		int selectedIndex = ((com.a.a.m) event.a()).c();
    		url = MusicPhoneApp.categoryNames[selectedIndex];
    	} else if (category.equals("主題"))
    	{
    		int selectedIndex = ((com.a.a.m) event.a()).c();
    		url = MusicPhoneApp.rankLabels[selectedIndex];
    	} else if (category.equals("熱門"))
    	{
    		int selectedIndex = ((com.a.a.m) event.a()).c();
    		url = MusicPhoneApp.ringtoneNames[selectedIndex];
    		sender.setKeyword(MusicPhoneApp.searchLabels[selectedIndex]);
    	} else if (category.equals("自訂")) 
    	{
    		sender.setKeyword(owner.keywordField.c());
    		url = "http://musicphone.emome.net/MAS/DoTask?Task=KeywordSearch&xsl=pcIni.xsl&keyword=&pagesize=&pagecount=";
    	}
    	
    	// fill in a page size of 20 and request the first page
    	String query = null;
    	int start = url.indexOf("pagesize=");
    	query = url.substring(0, start + 9);
    	sender.sendSearch(query + "20" + "&pagecount=1");
    }


    public SearchListener(SearchPage owner, af parentScreen, String category)
    {
        this.owner = owner;
        this.category = category;
    }

    private final SearchPage owner;
}
