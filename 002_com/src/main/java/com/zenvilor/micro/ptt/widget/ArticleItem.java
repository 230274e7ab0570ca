/*
 * Renders one post as a two-line list cell. getListCellRendererComponent copies the post's board
 * id into title and its summary into badge, and picks the large comment icon when the row is
 * selected. paint then lays these out. When focused it shades a two-line strip, draws the badge on
 * the first line and the title on the second, and scrolls the title by the inherited scrollOffset
 * when it is wider than the cell. When unfocused it draws the badge in grey and the title in light
 * grey below it, lowered further when the icon is taller.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.Canvas2;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.TransferListener;
import com.ui.kit.UiFont;
import com.ui.kit.Widget;
import com.zenvilor.micro.ptt.board.PostInfo;

public class ArticleItem extends ScrollingItem {
	public static UiFont normalFont = UiFont.createSystemFont(0, 0, 0); 
	public static UiFont highlightFont = UiFont.createSystemFont(0, 0, 8); 
	
	private String title = null;
	private String badge = null;
	
	public ArticleItem() {
		super(false);
	}
	
	public int getHeight() {
		return normalFont.getHeight() * 2;
	}
	
	public void paint(Canvas2 c) {
		// String.valueOf turns a null title into the text "null". The ten trailing spaces leave a
		// gap between the two copies drawn when the title scrolls.
		String textTitle = new StringBuffer(String.valueOf(getTitle())).append("          ").toString();
		OffscreenCanvas img = getIcon();
		int imgWidth = (img == null) ? 0 : img.getWidth();
		int cx = getX() + imgWidth + 5;
		int cy = getY();
		int stripHeight = 0;
		int stripWidth = 0;
		
		if (hasFocus()) {
			stripHeight = normalFont.getHeight();
			stripWidth = normalFont.stringWidth(textTitle);
			cy += stripHeight;

			// draw selection background
			c.setAlpha(0x32);
			c.setColor(0x00FFFFFF);
			c.fillRect(getX(), getY(), getWidth(), stripHeight * 2);
			
			c.setAlpha(0xFF);
			
			// draw icon
			if (img != null)
				c.drawImage(img, getX(), getY()+2);
				
			c.translate(0, 0);
			if (img != null) {
				c.setColor(0xDDDD);
				c.setFont(highlightFont);
				c.drawString(badge, cx, cy - stripHeight);
				c.setFont(normalFont);
				c.setColor(0xFFFF);
				
				if (getWidth() < stripWidth) {
					// The translations below sum to zero, which restores the origin. With
					// stripWidth 120 and scrollOffset 250, offset is 10: the first copy shifts
					// left 10 and the second starts 110 pixels right of cx.
					int offset = super.scrollOffset % stripWidth;
					// too wide: draw the title twice, shifted by the scroll offset
					c.setClip(cx, cy, stripWidth, stripHeight);
					
					c.translate(-offset, 0);
					c.drawString(textTitle, cx + getStyle().getPadding(1), cy);
					
					c.translate(stripWidth, 0);
					c.drawString(textTitle, cx, cy);
					
					c.translate(offset - stripWidth, 0);
				} else {
					c.drawString(textTitle, cx, cy);
				}
			}
		} else {
			stripHeight = highlightFont.getHeight();
			cy += stripHeight;
			int textX = getX();
			
			// draw icon
			if (img != null)
				c.drawImage(img, getX(), getY()+2);
			
			if (img.getHeight() > stripHeight) {
				cy = getY() + img.getHeight() + 2;
			}
			
			c.translate(0, 0);
			c.setFont(highlightFont);
			c.setColor(0x808080);
			c.drawString(badge, cx, getY());
			
			c.setColor(0xcccccc);
			c.drawString(textTitle, textX, cy);
		}
	}
	
	public String getTitle() {
		return title;
	}	
	
	public Widget getListCellRendererComponent(TransferListener list, Object value, int index, boolean selected) {
		PostInfo post = (PostInfo)value;
		
		title = post.getBoardId();
		badge = post.getSummary();
		
		setIcon(selected ? Icons.commentLarge : Icons.commentSmall);
		super.getListCellRendererComponent(list, new StringBuffer("     ").append(((PostInfo)value).getBoardId()).append("     ").toString(), index, selected);

		return this;
	}
}
