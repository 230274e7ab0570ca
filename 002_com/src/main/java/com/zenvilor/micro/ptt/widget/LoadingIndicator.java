package com.zenvilor.micro.ptt.widget;

import com.a.a.ap;

public class LoadingIndicator extends com.a.a.n implements com.a.a.f.c_2 {
	private String text="";
	private int textX=0;
	private int lineHeight=0;
	private ap font=Icons.fontLarge;
	private static int frame=0;
	private boolean visible=true;
	
	private int[] colors={8389911,16282673,16496919,3439660,1403335,1392254,7089607};
	
	public LoadingIndicator(String text) {
		super(Icons.titleBoard);
		b(Styles.EMPTY);
		this.a(Styles.EMPTY);
		this.text=text;
		lineHeight=font.a_4();
		visible=true;

	}
	
	protected void c_() {
		a_5().a((com.a.a.f.c_2) this);
	}

	public boolean c_3() {
		return true;
	}
	public void a(com.a.a.c_2 g) {
		paintFrame(g,0,0);
	}

	private void paintFrame(com.a.a.c_2 g, int x, int y) {
		int colorCount=3;
		int width=g()/colorCount;
		int frm=frame%colors.length;
		int offset=0;
		// each band fades between two neighbouring colours; the start colour advances every frame
		for(int i=0;i<colorCount;i++){
			int innerOffset=x+i*width;
			int frmNext=frm+1;
			if(frmNext>=colors.length){
				frmNext=0;
			}
			g.a(colors[frm], colors[frmNext], innerOffset, y, width, lineHeight, true);
			frm=frmNext;
		}
		frame++;
		if(textX==0){
			textX=(g()-font.a_3(text))/2;
		}
		g.a(font);
		g.a(16777215);
		g.a(text, textX, y);
	}
}
