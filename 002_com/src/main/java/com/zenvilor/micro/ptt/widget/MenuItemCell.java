package com.zenvilor.micro.ptt.widget;

import com.a.a.ah;
import com.a.a.ap;
import com.zenvilor.micro.ptt.index.Board;

public class MenuItemCell extends ScrollingItem {
	public static ap FOREGROUND_COLOR =ap.a(0, 0, 0);
	public static ap HIGHLIGHT_BG =ap.a(0, 0, 8);

    private String subtitle = "";
    private String title=null;
    boolean selected=false;
    
    public MenuItemCell() {
		super(false);
	}

	public int h() {
		return FOREGROUND_COLOR.a_4() * 2;
	}

    public void a(com.a.a.c_2 g) {
        String tle = getTitle();
        String sub = getSubtitle();

        com.a.a.c.g tileStyle = a_11();
        ah image = a_7();
        int iw = image==null ? 0 : image.a_4();

        int areaX = e();
        int areaY = f_4();
        
        int textRightoffset = iw + e() + 5;

        g.a(0);
        g.d(e(), f_4(), g(), FOREGROUND_COLOR.a_4() * 2);
         
        
        if (selected == false) {
        	int fh_main = HIGHLIGHT_BG.a_4();
            int fh_sub = HIGHLIGHT_BG.a_4();
            int mainY = areaY;
            int subY = mainY + fh_main;

            if (image != null) {
            	int tx = e() + 2;
            	int ty = f_4() + 2;
            	int iconHeight=image.b();
            	g.a(image, tx, ty);
            	
            	if(iconHeight>fh_sub){
            		subY=areaY+iconHeight+2;
            	}
            	
            	g.a(0,0);
                g.a(HIGHLIGHT_BG);
                g.a(0xa0a0a0);
                g.a(tle, textRightoffset, mainY);
                
                g.a(0xcccccc);
                g.a(sub, areaX, subY);
            }
        } else {
        	int fh_main = FOREGROUND_COLOR.a_4();
        	int fh_sub = fh_main;

            int xx = e() + iw + 5;
            int mainY = areaY;
            int subY = mainY + fh_main;
            int sw = FOREGROUND_COLOR.a_3(sub);
            
            g.d(50);
            g.a(0xffffff);
            g.d(e(), f_4(), g(), 2 * fh_main);
            g.d(255);
            
            if(image!=null){
            	int tx = e() + 2;
            	int ty = f_4() + 2;
            	g.a(image, tx, ty);
            }
            
            g.a(FOREGROUND_COLOR);
           
            g.a(0,0);
            
            if(image!=null){
            	g.a(56797);	
                g.a(tle, textRightoffset, mainY);
            }
            
            
            g.a(65535);
            
            
            // subtitle wider than the cell: draw it twice, shifted by the scroll offset, to marquee it
            if(g()<sw){
	            int initXx=xx;
	            int diff = super.scrollOffset%sw;
	
	            g.a(initXx, subY, sw, fh_sub);
	
	            g.a(-diff, 0);
	            g.a(sub, initXx+tileStyle.a_8(1), subY);
	
	            g.a(sw, 0);
	            g.a(sub, initXx, subY);
	            
	            g.a(diff - sw, 0);
            }else{
            	   g.a(sub, xx, subY);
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

	public com.a.a.j a(com.a.a.m list, Object value, int index, boolean hasFocus) {
		Board ent=(Board)value;
		title=((Board)value).getBoardName();
		int bias=hasFocus?1:0;
		if(ent.getType()==1){
			a(Icons.feedIcons[bias]);
		}else if(ent.getType()==2){
			a(Icons.folderIcons[bias]);
		}
		setSubtitle(((Board)value).getBoardTitle());
		this.selected=hasFocus;
		return this;
	}
}
