package com.zenvilor.micro.ptt.widget;

import com.a.a.ah;
import com.a.a.ap;
import com.a.a.c_2;
import com.a.a.j;
import com.a.a.m;
import com.zenvilor.micro.ptt.board.PostInfo;

public class ArticleItem extends ScrollingItem {
	public static ap normalFont = ap.a(0, 0, 0); 
	public static ap highlightFont = ap.a(0, 0, 8); 
	
	private String title = null;
	private String badge = null;
	
	public ArticleItem() {
		super(false);
	}
	
	public int h() {
		return normalFont.a_4() * 2;
	}
	
	public void a(c_2 c) {
		String textTitle = new StringBuffer(String.valueOf(getTitle())).append("          ").toString();
		ah img = a_7();
		int imgWidth = (img == null) ? 0 : img.a_4();
		int cx = e() + imgWidth + 5;
		int cy = f_4();
		int stripHeight = 0;
		int stripWidth = 0;
		
		if (j_4()) {
			stripHeight = normalFont.a_4();
			stripWidth = normalFont.a_3(textTitle);
			cy += stripHeight;

			// draw selection background
			c.d(0x32);
			c.a(0x00FFFFFF);
			c.d(e(), f_4(), g(), stripHeight * 2);
			
			c.d(0xFF);
			
			// draw icon
			if (img != null)
				c.a(img, e(), f_4()+2);
				
			c.a(0, 0);
			if (img != null) {
				c.a(0xDDDD);
				c.a(highlightFont);
				c.a(badge, cx, cy - stripHeight);
				c.a(normalFont);
				c.a(0xFFFF);
				
				if (g() < stripWidth) {
					int offset = super.scrollOffset % stripWidth;
					// too wide: draw the title twice, shifted by the scroll offset
					c.a(cx, cy, stripWidth, stripHeight);
					
					c.a(-offset, 0);
					c.a(textTitle, cx + a_11().a_8(1), cy);
					
					c.a(stripWidth, 0);
					c.a(textTitle, cx, cy);
					
					c.a(offset - stripWidth, 0);
				} else {
					c.a(textTitle, cx, cy);
				}
			}
		} else {
			stripHeight = highlightFont.a_4();
			cy += stripHeight;
			int textX = e();
			
			// draw icon
			if (img != null)
				c.a(img, e(), f_4()+2);
			
			if (img.b() > stripHeight) {
				cy = f_4() + img.b() + 2;
			}
			
			c.a(0, 0);
			c.a(highlightFont);
			c.a(0x808080);
			c.a(badge, cx, f_4());
			
			c.a(0xcccccc);
			c.a(textTitle, textX, cy);
		}
	}
	
	public String getTitle() {
		return title;
	}	
	
	public j a(m list, Object value, int index, boolean selected) {
		PostInfo post = (PostInfo)value;
		
		title = post.getBoardId();
		badge = post.getSummary();
		
		a(selected ? Icons.commentLarge : Icons.commentSmall);
		super.a(list, new StringBuffer("     ").append(((PostInfo)value).getBoardId()).append("     ").toString(), index, selected);

		return this;
	}
}
