/*
 * Renders Board list entries as two-line cells: the board name with an icon on the first line and
 * the board title below it. The one renderer object is reused for every row.
 * getListCellRendererComponent copies the entry's fields into it and returns this, and paint then
 * draws from those fields. Focused cells get a translucent white overlay and coloured text, and a
 * subtitle wider than the cell scrolls by the inherited scrollOffset. Unfocused cells use grey
 * text.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.OffscreenCanvas;
import com.ui.kit.UiFont;
import com.zenvilor.micro.ptt.index.Board;

public class MenuItemCell extends ScrollingItem {
	public static UiFont FOREGROUND_COLOR =UiFont.createSystemFont(0, 0, 0);
	public static UiFont HIGHLIGHT_BG =UiFont.createSystemFont(0, 0, 8);

    private String subtitle = "";
    private String title=null;
    boolean selected=false;
    
    public MenuItemCell() {
		super(false);
	}

	public int getHeight() {
		// The row is always two lines of the FOREGROUND_COLOR font, even when a taller icon is
		// drawn.
		return FOREGROUND_COLOR.getHeight() * 2;
	}

    public void paint(com.ui.kit.Canvas2 g) {
        String tle = getTitle();
        String sub = getSubtitle();

        com.ui.kit.style.Style tileStyle = getStyle();
        OffscreenCanvas image = getIcon();
        int iw = image==null ? 0 : image.getWidth();

        int areaX = getX();
        int areaY = getY();
        
        int textRightoffset = iw + getX() + 5;

        // A black fill covers the whole two-line area before either branch draws.
        g.setColor(0);
        g.fillRect(getX(), getY(), getWidth(), FOREGROUND_COLOR.getHeight() * 2);
         
        
        // In this branch text is drawn only inside the image check, so a cell with no icon shows
        // just the black fill.
        if (selected == false) {
        	int fh_main = HIGHLIGHT_BG.getHeight();
            int fh_sub = HIGHLIGHT_BG.getHeight();
            int mainY = areaY;
            int subY = mainY + fh_main;

            if (image != null) {
            	int tx = getX() + 2;
            	int ty = getY() + 2;
            	int iconHeight=image.getHeight();
            	g.drawImage(image, tx, ty);
            	
            	// A taller icon pushes the subtitle below it: with a 30-pixel icon and a 14-pixel
            	// font, subY becomes areaY + 32.
            	if(iconHeight>fh_sub){
            		subY=areaY+iconHeight+2;
            	}
            	
            	g.translate(0,0);
                g.setFont(HIGHLIGHT_BG);
                g.setColor(0xa0a0a0);
                g.drawString(tle, textRightoffset, mainY);
                
                g.setColor(0xcccccc);
                // This subtitle starts at the cell's left edge, not after the icon.
                g.drawString(sub, areaX, subY);
            }
        } else {
        	int fh_main = FOREGROUND_COLOR.getHeight();
        	int fh_sub = fh_main;

            int xx = getX() + iw + 5;
            int mainY = areaY;
            int subY = mainY + fh_main;
            int sw = FOREGROUND_COLOR.stringWidth(sub);
            
            // The white overlay is drawn at alpha 50, and alpha is then set back to opaque for the
            // text.
            g.setAlpha(50);
            g.setColor(0xffffff);
            g.fillRect(getX(), getY(), getWidth(), 2 * fh_main);
            g.setAlpha(255);
            
            if(image!=null){
            	int tx = getX() + 2;
            	int ty = getY() + 2;
            	g.drawImage(image, tx, ty);
            }
            
            g.setFont(FOREGROUND_COLOR);
           
            g.translate(0,0);
            
            // As in the unfocused branch, the title is drawn only when there is an icon.
            if(image!=null){
            	g.setColor(56797);	
                g.drawString(tle, textRightoffset, mainY);
            }
            
            
            g.setColor(65535);
            
            
            // subtitle wider than the cell: draw it twice, shifted by the scroll offset, to marquee it
            if(getWidth()<sw){
	            int initXx=xx;
	            // The shift wraps every subtitle width: with sw 200 and scrollOffset 230 the text
	            // moves 30 pixels left.
	            int diff = super.scrollOffset%sw;
	
	            g.setClip(initXx, subY, sw, fh_sub);
	
	            // The first copy is shifted left by diff, and the second is drawn one full width
	            // to its right so the gap is filled.
	            g.translate(-diff, 0);
	            g.drawString(sub, initXx+tileStyle.getPadding(1), subY);
	
	            g.translate(sw, 0);
	            g.drawString(sub, initXx, subY);
	            
	            // The net translation is -diff + sw + diff - sw = 0, which restores the origin for
	            // later painting.
	            g.translate(diff - sw, 0);
            }else{
            	   g.drawString(sub, xx, subY);
            } 
        }
	}

    public String getTitle() {
        return title;
    }


    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

	/**
	 * Type 1 gets the feed icon and type 2 the folder icon, indexed 1 when focused and 0
	 * otherwise. Any other type keeps whatever icon the shared renderer last had.
	 */
	public com.ui.kit.Widget getListCellRendererComponent(com.ui.kit.TransferListener list, Object value, int index, boolean hasFocus) {
		Board ent=(Board)value;
		title=((Board)value).getBoardName();
		int bias=hasFocus?1:0;
		if(ent.getType()==1){
			setIcon(Icons.feedIcons[bias]);
		}else if(ent.getType()==2){
			setIcon(Icons.folderIcons[bias]);
		}
		setSubtitle(((Board)value).getBoardTitle());
		this.selected=hasFocus;
		return this;
	}
}
