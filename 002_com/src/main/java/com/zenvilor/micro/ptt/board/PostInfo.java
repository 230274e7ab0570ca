/*
 * Holds one post's board id, link and a one-line summary. The four-argument constructor builds the
 * summary from a date string and an author string, with the month and year first and then the
 * author's name. A static table turns English month abbreviations into month numbers.
 */
package com.zenvilor.micro.ptt.board;

import java.util.Hashtable;

public class PostInfo {
	private String boardId;
	private String link;
	private String summary;
	/**
	 * Maps three-letter month abbreviations to month numbers held as strings, e.g. "Mar" to "3".
	 */
	private static final Hashtable MONTH_NUMBERS = new Hashtable();
	static{
		MONTH_NUMBERS.put("Jan", "1");
		MONTH_NUMBERS.put("Feb", "2");
		MONTH_NUMBERS.put("Mar", "3");
		MONTH_NUMBERS.put("Apr", "4");
		MONTH_NUMBERS.put("May", "5");
		MONTH_NUMBERS.put("Jun", "6");
		MONTH_NUMBERS.put("Jul", "7");
		MONTH_NUMBERS.put("Aug", "8");
		MONTH_NUMBERS.put("Sep", "9");
		MONTH_NUMBERS.put("Oct", "10");
		MONTH_NUMBERS.put("Nov", "11");
		MONTH_NUMBERS.put("Dec", "12");
	}
	
	public PostInfo() {
	}
	
	public PostInfo(String boardId, String link) {
		this.boardId=boardId;
		this.link=link;
	}
	public PostInfo(String boardId, String link, String author, String date) {
		this(boardId,link);
		this.summary=new StringBuffer().append(parseDate(date)).append(parseAuthor(author)).toString();
	}
	
	/**
	 * Null or blank input gives "-". Text from the "看板: " marker onward is dropped, the first
	 * three characters are skipped, and the name ends at the first "(" found at or after index 3.
	 * For "by user1 (Nick)" the name is "user1 " with its trailing space. Input shorter than three
	 * characters yields an empty name.
	 */
	private String parseAuthor(String author) {
		if(author==null || author.trim().length()==0){
			return "-";
		}
		int end=author.indexOf("看板: ");
		String origin=end<0?author:author.substring(0,end);
		int start=Math.min(3,origin.length());
		int index=origin.indexOf("(");
		String realName;
		if(index<start){
			realName=origin.substring(start);
		}else{
			realName=origin.substring(start,index);
		}
		return new StringBuffer().append(" 作者：").append(realName).toString();
	}

	/**
	 * Null or blank input gives "-". For "Day, 05 Mar YYYY hh:mm" the tokens are Day, 05, Mar and
	 * YYYY, so the result is "3/YYYY". A token only counts once a space follows it, so a year at
	 * the very end of the string is never read and is appended as "null". An unknown month is
	 * appended as "null" too.
	 */
	private String parseDate(String date) {
		if(date==null || date.trim().length()==0){
			return "-";
		}
		String monthStr=null;
		String year=null;
		boolean buildDone=false;
		StringBuffer sb=new StringBuffer();
		char[] data=date.toCharArray();
		int reg=0;
		// tokens are separated by spaces; the third is the month, the fourth the year
		for(int i=0;i<data.length && !buildDone;i++){
			if(data[i]!=' '){
				sb.append(data[i]);
			}else if(sb.length()>0){
				String val=sb.toString();
				// Prints each token with its position to standard output.
				System.out.println(new StringBuffer().append("Date value[").append(reg).append("]=").append(val).toString());
				switch(reg){
				case 2:
					monthStr=(String)MONTH_NUMBERS.get(val);
					break;
				case 3:
					year=val;
					buildDone=true;
					break;
				}
				reg++;
				sb=new StringBuffer();
			}
		}
		
		return new StringBuffer().append(monthStr).append("/").append(year).toString();
	}
	public String getBoardId() {
		return boardId;
	}
	public String getLink() {
		return link;
	}
	public String getSummary() {
		return summary;
	}
}
