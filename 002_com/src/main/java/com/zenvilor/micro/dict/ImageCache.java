/*
 * Loads a fixed set of bundled PNG resources into one static Hashtable keyed by Integer ids, so
 * any screen can fetch a shared icon by number. loadImages must run before getImage, because the
 * table is only created there. clear drops the whole table, so getImage cannot be used again until
 * loadImages has run once more.
 */
package com.zenvilor.micro.dict;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageCache {
	
	private static Hashtable images;
	
	public static void loadImages() throws IOException {
		// The new table is assigned before any image is read. If a resource fails to load,
		// createImage throws IOException, and the table keeps only the images put before the
		// failure.
		images = new Hashtable();
		
		images.put(new Integer(101), Image.createImage("/smallGeneric.png"));
		
		images.put(new Integer(105), Image.createImage("/imageBig.png"));
		images.put(new Integer(106),	Image.createImage("/imageSmall.png"));
		
		images.put(new Integer(108), Image.createImage("/brokenBig.png"));
		images.put(new Integer(107), Image.createImage("/brokenSmall.png"));
		
		images.put(new Integer(102), Image.createImage("/bigThrobber.png"));
		images.put(new Integer(103), Image.createImage("/bullet.png"));
		images.put(new Integer(104), Image.createImage("/smallThrobber.png"));

		images.put(new Integer(109), Image.createImage("/mCool_titlebar.png"));
		images.put(new Integer(110), Image.createImage("/synch.png"));
		images.put(new Integer(111), Image.createImage("/phonebook_32x32.png"));
		images.put(new Integer(112), Image.createImage("/upload.png"));
		images.put(new Integer(113), Image.createImage("/restore.png"));
		
		images.put(new Integer(116), Image.createImage("/company.png"));
		images.put(new Integer(117), Image.createImage("/email.png"));
		images.put(new Integer(118), Image.createImage("/name.png"));
		images.put(new Integer(119), Image.createImage("/phone.png"));
		images.put(new Integer(120), Image.createImage("/title.png"));
		
		Image rightArrow = Image.createImage("/rightArrow.png");
		images.put(new Integer(114), rightArrow);
		
		Image leftArrow = Image.createImage("/leftArrow.png");
		images.put(new Integer(115), leftArrow);
	}
	
	public static void clear(){
		images = null;
	}
	
	public static Image getImage(int id){
		// Hashtable.get returns null for an id that was never put, so the caller gets null rather
		// than an exception. For example, getImage(106) returns the image loaded from
		// "/imageSmall.png".
		return (Image) images.get(new Integer(id));
	}

}
