package app.xml;

import app.model.ExtendedItemInfo;
import app.model.ItemInfo;
import app.model.ItemSummary;
import com.music.MusicPhoneApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;

public class XmlResponseParser {

	// event types of the bundled parser: 2 = start tag, 3 = end tag

	// reads the subscriber number from a response of the form "...subno=<number>*..."
	public void readSubscriberNo(InputStreamReader inputStreamReader) {
		char[] chars = new char[256];
		StringBuffer stringBuffer = new StringBuffer();
		
		try{
			int index;
			while( (index = inputStreamReader.read(chars)) != -1){
				stringBuffer.append(chars, 0, index);
			}
			
	        String subscriberNo = stringBuffer.toString();
	        MusicPhoneApp.msisdn = subscriberNo.substring(subscriberNo.indexOf("subno=")+6, subscriberNo.indexOf("*"));
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
		
	/**
	 * parse songs
	 */
	public ItemInfo[] parseSongs(InputStreamReader inputStreamReader) {
		KXmlParser parser = new KXmlParser();
		Vector vector = new Vector();
		
		try {
			parser.a(inputStreamReader);
			parser.e_3();
			parser.f();

			vector = new Vector();
			while (parser.f() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				vector.addElement(itemInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		ItemInfo[] itemInfos = new ItemInfo[vector.size()];
		vector.copyInto(itemInfos);
		return itemInfos;
	}
	
	/**
	 * parse main interface
	 */
	public void parseCategories(InputStreamReader inputStreamReader) {
		KXmlParser parser = new KXmlParser();
		
		String link = null;
		String version = null;
		String category = null;
		
		try {
			parser.a(inputStreamReader);
			parser.e_3();
			parser.f();
			while (parser.f() != 3) {
				if (parser.c().equals("Category")) {
					link = parser.a(null, "url");
					version = parser.a(null, "version");
					category = parser.a(null, "title");
										
					if(category.equals("活動好康")){
						MusicPhoneApp.urlTable[0][0] = link;
						MusicPhoneApp.urlTable[0][1] = version;
					}
					else if(category.equals("歌曲排行")){
						MusicPhoneApp.urlTable[1][0] = link;
						MusicPhoneApp.urlTable[1][1] = version;
					}
					else if(category.equals("單曲推薦")){
						MusicPhoneApp.urlTable[2][0] = link;
						MusicPhoneApp.urlTable[2][1] = version;
					}
					else if(category.equals("歌曲搜尋")){
						MusicPhoneApp.urlTable[3][0] = link;
						MusicPhoneApp.urlTable[3][1] = version;					
					}
					else if(category.equals("個人答鈴")){
						MusicPhoneApp.urlTable[5][0] = link;
						MusicPhoneApp.urlTable[5][1] = version;					
					}
					else if(category.equals("手機版本")){
						MusicPhoneApp.urlTable[6][0] = link;
						MusicPhoneApp.urlTable[6][1] = version;					
					}
					
					parser.f();
				}
			}

			parser.a(3, null, "music");
		} catch (Exception e) {
			e.printStackTrace();
	    } finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * parse song search
	 */
	public void parseSongSearch(InputStreamReader inputStreamReader) {
		KXmlParser parser = new KXmlParser();
		
		String level = null;
		String title = null;
		String url = null;
		
		try {
			parser.a(inputStreamReader);
			parser.e_3();
			parser.f();
			parser.a(2, null, "SongSearch");
			while(parser.f() != 3){
				level = parser.a(null, "level");
				title = parser.a(null, "title");
				
				if(level.equals("1") && title.equals("分類搜尋")){
					Vector vectorMenuLabel = new Vector();
					Vector vectorCategoryName = new Vector();
						
					while (parser.f() != 3) {
						url = parser.a(null, "url");
						title = parser.a(null, "title");
						vectorMenuLabel.addElement(title);
						vectorCategoryName.addElement(url);
						parser.f();
					}
						MusicPhoneApp.menuLabels = new String[vectorMenuLabel.size()];
						MusicPhoneApp.categoryNames = new String[vectorCategoryName.size()];
						vectorMenuLabel.copyInto(MusicPhoneApp.menuLabels);
						vectorCategoryName.copyInto(MusicPhoneApp.categoryNames);
				}
				else if(level.equals("1") && title.equals("發燒主題")){
					Vector vectorFeatureLabel = new Vector();
					Vector vectorRankLabel = new Vector();
						
					while (parser.f() != 3) {
						url = parser.a(null, "url");
						title = parser.a(null, "title");
						vectorFeatureLabel.addElement(title);
						vectorRankLabel.addElement(url);
						parser.f();
					}
						MusicPhoneApp.featureLabels = new String[vectorFeatureLabel.size()];
						MusicPhoneApp.rankLabels = new String[vectorRankLabel.size()];
						vectorFeatureLabel.copyInto(MusicPhoneApp.featureLabels);
						vectorRankLabel.copyInto(MusicPhoneApp.rankLabels);
				}
				else if(level.equals("1") && title.equals("熱門關鍵字")){
					Vector vectorSearchLabel = new Vector();
					Vector vectorNames = new Vector();
						
					while (parser.f() != 3) {
						url = parser.a(null, "url");
						title = parser.a(null, "title");
						vectorSearchLabel.addElement(title);
						vectorNames.addElement(url);
						parser.f();
					}
						MusicPhoneApp.searchLabels = new String[vectorSearchLabel.size()];
						MusicPhoneApp.ringtoneNames = new String[vectorNames.size()];
						vectorSearchLabel.copyInto(MusicPhoneApp.searchLabels);
						vectorNames.copyInto(MusicPhoneApp.ringtoneNames);
				}
			}
			parser.a(3, null, "SongSearch");
		} catch (Exception e) {
			e.printStackTrace();
        } finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * parse programs
	 */
	public ItemSummary[] parsePrograms(InputStreamReader inputStreamReader) throws IOException {
		KXmlParser parser = new KXmlParser();
		Vector vector = new Vector();
		
		try {
			parser.a(inputStreamReader);
			parser.e_3();
			parser.f();

			while (parser.f() != 3) {
				ItemSummary itemSummary = new ItemSummary();
				itemSummary.setName(parser.a(null, "name"));
				itemSummary.setLink(parser.a(null, "begin_time"));
				itemSummary.setDate(parser.a(null, "end_time"));
				itemSummary.setAuthor(parser.a(null, "img"));
				itemSummary.setTitle(parser.a(null, "url"));
				itemSummary.setSubtitle(parser.a(null, "content"));
				
				vector.addElement(itemSummary);
				parser.f();
			}

		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
		}
		
		ItemSummary[] itemSummaries = new ItemSummary[vector.size()];
		vector.copyInto(itemSummaries);
		return itemSummaries;
	}	
	
	/**
	 * parse a song
	 */
	private static ItemInfo parseSong(KXmlParser parser, String type) {
		
		ItemInfo itemInfo = null;
		
		// check the type
		if(type.equals("basic"))
			itemInfo = new ItemInfo();
		else if(type.equals("rank"))
			itemInfo = new ExtendedItemInfo();
		
		// start parsing
		parser.a(2, null, "info");
		while (parser.f() != 3) {
			String name = parser.c();
			String value = parser.d_3();
			
			if(name.equals("song"))
				itemInfo.setName(value);
			else if(name.equals("singer"))
				itemInfo.setLink(value);
			else if(name.equals("img_artist")){
				itemInfo.setDate(value);
				itemInfo.setImage(MusicPhoneApp.resourceStore.loadImage("image.png"));
			}
			else if(name.equals("img_album")){
				itemInfo.setSubtitle(value);
				itemInfo.setThumbnail(MusicPhoneApp.resourceStore.loadImage("image.png"));
			}
			else if(name.equals("wav"))
				itemInfo.setAuthor(value);
			else if(name.equals("mv"))
				itemInfo.setCategory(value);
			else if(name.equals("sourcetype"))
				itemInfo.setSource(value);
			else if(name.equals("productid"))
				itemInfo.setTitle(value);
			else if(name.equals("album"))
				itemInfo.setSubtitle(value);
			else if(name.equals("cd"))
				itemInfo.setDescription(value);
			
			// extended
			if(type.equals("rank")){
				if(name.equals("grade"))
					((ExtendedItemInfo)itemInfo).setLabel(value);
				if(name.equals("past"))
					((ExtendedItemInfo)itemInfo).setComment(value);
			}
			
			parser.a(3, null, name);
			
		}
		parser.a(3, null, "info");
		
		return itemInfo;
	}
	
	/**
	 * parse songs of a type
	 */
	public ItemInfo[] parseSongsOfType(InputStreamReader inputStreamReader, String type) throws IOException {
		KXmlParser parser = new KXmlParser();
		Vector vector = new Vector();
		
		try {
			parser.a(inputStreamReader);
			parser.e_3();
			parser.f();
			
			if(type.equals("rank")){
				while (parser.f() != 3) {
					ExtendedItemInfo extendedItemInfo = (ExtendedItemInfo)parseSong(parser, "rank");
					vector.addElement(extendedItemInfo);
				}
			} else if(type.equals("basic")){
				while (parser.f() != 3) {
					ItemInfo itemInfo = parseSong(parser, "basic");
					vector.addElement(itemInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
		}
		
		ItemInfo[] itemInfos = null;
		
		if(type.equals("rank"))
			itemInfos = new ExtendedItemInfo[vector.size()];
		else if(type.equals("basic"))
			itemInfos = new ItemInfo[vector.size()];
		vector.copyInto(itemInfos);
		return itemInfos;
	}
	
	/**
	 * parse schedule
	 */
	public void parseSchedule(InputStreamReader inputStreamReader) throws IOException {
		KXmlParser parser = new KXmlParser();
		Vector vectorRank = new Vector();
		Vector vectorRecommend = new Vector();
		Vector vectorSearch = new Vector();
		Vector vectorList = new Vector();
		
		try {
			parser.a(inputStreamReader);
			parser.e_3();
			parser.f();
			parser.f();
			
			// for statusCode
			String statusCode = parser.d_3();
			MusicPhoneApp.statusCode = statusCode;
			
			// <basic> for rankItems
			parser.f();
			parser.a(2, null, "basic");			
			while (parser.f() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				vectorRank.addElement(itemInfo);
			}
			parser.a(3, null, "basic");
			MusicPhoneApp.rankItems = new ItemInfo[vectorRank.size()];
			vectorRank.copyInto(MusicPhoneApp.rankItems);
			
			// for recommendItems
			parser.f();
			parser.a(2, null, "daylight");
			while (parser.f() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				vectorRecommend.addElement(itemInfo);
			}
			parser.a(3, null, "daylight");
			MusicPhoneApp.recommendItems = new ItemInfo[vectorRecommend.size()];
			vectorRecommend.copyInto(MusicPhoneApp.recommendItems);
			
			// for searchItems
			parser.f();
			parser.a(2, null, "night");
			while (parser.f() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				vectorSearch.addElement(itemInfo);
			}
			parser.a(3, null, "night");
			MusicPhoneApp.searchItems = new ItemInfo[vectorSearch.size()];
			vectorSearch.copyInto(MusicPhoneApp.searchItems);

			// for listItems
			parser.f();
			parser.a(2, null, "weekend");
			while (parser.f() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				vectorList.addElement(itemInfo);
			}
			parser.a(3, null, "weekend");
			MusicPhoneApp.listItems = new ItemInfo[vectorList.size()];
			vectorList.copyInto(MusicPhoneApp.listItems);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
		}
	}
	
}
