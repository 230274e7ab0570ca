/*
 * Turns server responses read from a character stream into app data: a subscriber number, category
 * links, search menus, song lists, program summaries and a schedule. Each XML method builds its
 * own pull parser over the reader, steps onto the root start tag, then loops with nextTag until an
 * end tag (event type 3) closes the current level. Song entries go through the shared parseSong
 * helper, which maps child element names onto item setters. Results are either returned as arrays
 * or written into static fields of MusicPhoneApp. Errors are caught and printed, and results built
 * before the error are kept.
 */
package app.xml;

import app.model.ExtendedItemInfo;
import app.model.ItemInfo;
import app.model.ItemSummary;
import com.music.MusicPhoneApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no fields, so one instance can parse many responses in turn; all state lives in each
 * call's parser and in MusicPhoneApp's static fields.
 */
public class XmlResponseParser {

	// event types of the bundled parser: 2 = start tag, 3 = end tag

	// reads the subscriber number from a response of the form "...subno=<number>*..."
	public void readSubscriberNo(InputStreamReader inputStreamReader) {
		// The whole stream is read in 256-char chunks until read returns -1, so the markers are
		// found even when they straddle a chunk boundary.
		char[] chars = new char[256];
		StringBuffer stringBuffer = new StringBuffer();
		
		try{
			int index;
			while( (index = inputStreamReader.read(chars)) != -1){
				stringBuffer.append(chars, 0, index);
			}
			
	        String subscriberNo = stringBuffer.toString();
	        // The number starts 6 chars after "subno=", which is the marker's length, and ends
	        // before the first "*"; for "a?subno=0912*x" this gives "0912".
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
		Vector songs = new Vector();
		
		try {
			parser.setInput(inputStreamReader);
			// After the root start tag is reached, each nextTag in the loop lands either on an
			// info start tag, which parseSong consumes, or on the root end tag, which stops the
			// loop.
			parser.getText();
			parser.nextTag();

			songs = new Vector();
			while (parser.nextTag() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				songs.addElement(itemInfo);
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
		
		// The array is sized after the finally block, so a parse error still returns the songs
		// read before it, possibly none.
		ItemInfo[] itemInfos = new ItemInfo[songs.size()];
		songs.copyInto(itemInfos);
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
			parser.setInput(inputStreamReader);
			parser.getText();
			parser.nextTag();
			// Attributes are read while the parser sits on the Category start tag, before it moves
			// on.
			while (parser.nextTag() != 3) {
				if (parser.getName().equals("Category")) {
					link = parser.getAttributeValue(null, "url");
					version = parser.getAttributeValue(null, "version");
					category = parser.getAttributeValue(null, "title");
										
					// Each known title picks a row of urlTable, with the link in column 0 and the
					// version in column 1. Rows 0–3, 5 and 6 are filled here, and any other title
					// leaves the table unchanged.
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
					
					// Moves onto the Category end tag, so the next nextTag reaches the following
					// sibling; this expects Category elements with no children.
					parser.nextTag();
				}
			}

			// A root other than music throws here, after the table has already been updated.
			parser.require(3, null, "music");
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
			parser.setInput(inputStreamReader);
			parser.getText();
			parser.nextTag();
			// The root must be SongSearch, or the method stops at this line.
			parser.require(2, null, "SongSearch");
			while(parser.nextTag() != 3){
				// Each level-1 child is chosen by its title. Its children are items whose title
				// and url go into two parallel vectors, so index i of a label array matches index
				// i of its name array.
				level = parser.getAttributeValue(null, "level");
				title = parser.getAttributeValue(null, "title");
				
				if(level.equals("1") && title.equals("分類搜尋")){
					Vector vectorMenuLabel = new Vector();
					Vector vectorCategoryName = new Vector();
						
					while (parser.nextTag() != 3) {
						url = parser.getAttributeValue(null, "url");
						title = parser.getAttributeValue(null, "title");
						vectorMenuLabel.addElement(title);
						vectorCategoryName.addElement(url);
						// Steps onto the item's end tag so the loop's next nextTag reaches the
						// next item or the section's end tag.
						parser.nextTag();
					}
						// The static arrays are replaced whole each time a matching section is
						// seen, never merged.
						MusicPhoneApp.menuLabels = new String[vectorMenuLabel.size()];
						MusicPhoneApp.categoryNames = new String[vectorCategoryName.size()];
						vectorMenuLabel.copyInto(MusicPhoneApp.menuLabels);
						vectorCategoryName.copyInto(MusicPhoneApp.categoryNames);
				}
				else if(level.equals("1") && title.equals("發燒主題")){
					Vector vectorFeatureLabel = new Vector();
					Vector vectorRankLabel = new Vector();
						
					while (parser.nextTag() != 3) {
						url = parser.getAttributeValue(null, "url");
						title = parser.getAttributeValue(null, "title");
						vectorFeatureLabel.addElement(title);
						vectorRankLabel.addElement(url);
						parser.nextTag();
					}
						MusicPhoneApp.featureLabels = new String[vectorFeatureLabel.size()];
						MusicPhoneApp.rankLabels = new String[vectorRankLabel.size()];
						vectorFeatureLabel.copyInto(MusicPhoneApp.featureLabels);
						vectorRankLabel.copyInto(MusicPhoneApp.rankLabels);
				}
				else if(level.equals("1") && title.equals("熱門關鍵字")){
					Vector vectorSearchLabel = new Vector();
					Vector vectorNames = new Vector();
						
					while (parser.nextTag() != 3) {
						url = parser.getAttributeValue(null, "url");
						title = parser.getAttributeValue(null, "title");
						vectorSearchLabel.addElement(title);
						vectorNames.addElement(url);
						parser.nextTag();
					}
						MusicPhoneApp.searchLabels = new String[vectorSearchLabel.size()];
						MusicPhoneApp.ringtoneNames = new String[vectorNames.size()];
						vectorSearchLabel.copyInto(MusicPhoneApp.searchLabels);
						vectorNames.copyInto(MusicPhoneApp.ringtoneNames);
				}
			}
			parser.require(3, null, "SongSearch");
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
		Vector programs = new Vector();
		
		try {
			parser.setInput(inputStreamReader);
			parser.getText();
			parser.nextTag();

			// Each child's attributes are stored through setters with other names: begin_time goes
			// to link, end_time to date, img to author, url to title and content to subtitle. Code
			// reading ItemSummary must use this same mapping.
			while (parser.nextTag() != 3) {
				ItemSummary itemSummary = new ItemSummary();
				itemSummary.setName(parser.getAttributeValue(null, "name"));
				itemSummary.setLink(parser.getAttributeValue(null, "begin_time"));
				itemSummary.setDate(parser.getAttributeValue(null, "end_time"));
				itemSummary.setAuthor(parser.getAttributeValue(null, "img"));
				itemSummary.setTitle(parser.getAttributeValue(null, "url"));
				itemSummary.setSubtitle(parser.getAttributeValue(null, "content"));
				
				programs.addElement(itemSummary);
				// Moves onto the child's end tag; each program element is expected to be empty.
				parser.nextTag();
			}

		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (inputStreamReader != null) {
				// This close is not wrapped in its own try, so an IOException from it leaves the
				// method through its throws clause.
				inputStreamReader.close();
			}
		}
		
		ItemSummary[] itemSummaries = new ItemSummary[programs.size()];
		programs.copyInto(itemSummaries);
		return itemSummaries;
	}	
	
	/**
	 * parse a song
	 */
	private static ItemInfo parseSong(KXmlParser parser, String type) throws XmlPullParserException, IOException {
		
		// "basic" creates an ItemInfo and "rank" creates an ExtendedItemInfo, so callers can cast
		// the result by the type they passed.
		ItemInfo itemInfo = null;
		
		// check the type
		if(type.equals("basic"))
			itemInfo = new ItemInfo();
		else if(type.equals("rank"))
			itemInfo = new ExtendedItemInfo();
		
		// start parsing
		parser.require(2, null, "info");
		while (parser.nextTag() != 3) {
			String name = parser.getName();
			String value = parser.nextText();
			
			if(name.equals("song"))
				itemInfo.setName(value);
			else if(name.equals("singer"))
				itemInfo.setLink(value);
			else if(name.equals("img_artist")){
				itemInfo.setDate(value);
				// The img_artist text is kept through setDate, and the image is the bundled
				// resource image.png.
				itemInfo.setImage(MusicPhoneApp.resourceStore.getImage("image.png"));
			}
			else if(name.equals("img_album")){
				// album also writes the subtitle, so whichever of img_album or album comes later
				// in the element wins.
				itemInfo.setSubtitle(value);
				itemInfo.setThumbnail(MusicPhoneApp.resourceStore.getImage("image.png"));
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
				// grade and past are read only for "rank" items; for "basic" items they are
				// skipped.
				if(name.equals("grade"))
					((ExtendedItemInfo)itemInfo).setLabel(value);
				if(name.equals("past"))
					((ExtendedItemInfo)itemInfo).setComment(value);
			}
			
			parser.require(3, null, name);
			
		}
		// Returns with the parser on the info end tag, so the caller's next nextTag moves to the
		// next sibling.
		parser.require(3, null, "info");
		
		return itemInfo;
	}
	
	/**
	 * parse songs of a type
	 */
	public ItemInfo[] parseSongsOfType(InputStreamReader inputStreamReader, String type) throws IOException {
		KXmlParser parser = new KXmlParser();
		Vector songs = new Vector();
		
		try {
			parser.setInput(inputStreamReader);
			parser.getText();
			parser.nextTag();
			
			// The cast holds because parseSong creates ExtendedItemInfo when given "rank".
			if(type.equals("rank")){
				while (parser.nextTag() != 3) {
					ExtendedItemInfo extendedItemInfo = (ExtendedItemInfo)parseSong(parser, "rank");
					songs.addElement(extendedItemInfo);
				}
			} else if(type.equals("basic")){
				while (parser.nextTag() != 3) {
					ItemInfo itemInfo = parseSong(parser, "basic");
					songs.addElement(itemInfo);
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
		
		// The array's runtime type matches the elements, so copyInto works and callers can cast a
		// "rank" result to ExtendedItemInfo[].
		if(type.equals("rank"))
			itemInfos = new ExtendedItemInfo[songs.size()];
		else if(type.equals("basic"))
			itemInfos = new ItemInfo[songs.size()];
		songs.copyInto(itemInfos);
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
			parser.setInput(inputStreamReader);
			parser.getText();
			parser.nextTag();
			// The first nextTag reaches the root and the second reaches the status element, whose
			// text nextText reads.
			parser.nextTag();
			
			// for statusCode
			String statusCode = parser.nextText();
			MusicPhoneApp.statusCode = statusCode;
			
			// <basic> for rankItems
			parser.nextTag();
			// Sections must appear in order: basic, daylight, night, weekend. Each one is a list
			// of info elements parsed as "basic" items.
			parser.require(2, null, "basic");			
			while (parser.nextTag() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				vectorRank.addElement(itemInfo);
			}
			parser.require(3, null, "basic");
			// Each static array is assigned only after its section closes, so an error partway
			// through leaves later arrays holding their earlier values.
			MusicPhoneApp.rankItems = new ItemInfo[vectorRank.size()];
			vectorRank.copyInto(MusicPhoneApp.rankItems);
			
			// for recommendItems
			parser.nextTag();
			parser.require(2, null, "daylight");
			while (parser.nextTag() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				vectorRecommend.addElement(itemInfo);
			}
			parser.require(3, null, "daylight");
			MusicPhoneApp.recommendItems = new ItemInfo[vectorRecommend.size()];
			vectorRecommend.copyInto(MusicPhoneApp.recommendItems);
			
			// for searchItems
			parser.nextTag();
			parser.require(2, null, "night");
			while (parser.nextTag() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				vectorSearch.addElement(itemInfo);
			}
			parser.require(3, null, "night");
			MusicPhoneApp.searchItems = new ItemInfo[vectorSearch.size()];
			vectorSearch.copyInto(MusicPhoneApp.searchItems);

			// for listItems
			parser.nextTag();
			parser.require(2, null, "weekend");
			while (parser.nextTag() != 3) {
				ItemInfo itemInfo = parseSong(parser, "basic");
				vectorList.addElement(itemInfo);
			}
			parser.require(3, null, "weekend");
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
