/*
 * A label that paints three colour-gradient bands across its width with centred white text on top.
 * A static frame counter advances on every paint, so the bands step through a seven-colour
 * palette. At frame 5 the bands run from colour 5 to 6, then 6 to 0, then 0 to 1.
 */
package com.zenvilor.micro.ptt.widget;

import com.ui.kit.UiFont;

public class LoadingIndicator extends com.ui.kit.UiLabel implements com.app.transition.Effect {
	private String text="";
	private int textX=0;
	private int lineHeight=0;
	private UiFont font=Icons.fontLarge;
	/**
	 * Static, so every indicator shares one counter and advances it on each paint.
	 */
	private static int frame=0;
	private boolean visible=true;
	
	private int[] colors={8389911,16282673,16496919,3439660,1403335,1392254,7089607};
	
	public LoadingIndicator(String text) {
		super(Icons.titleBoard);
		setStyle(Styles.EMPTY);
		this.setSelectedStyle(Styles.EMPTY);
		this.text=text;
		lineHeight=font.getHeight();
		visible=true;

	}
	
	protected void initComponent() {
		getComponentForm().registerAnimated(this);
	}

	public boolean update() {
		return true;
	}
	public void paint(com.ui.kit.Canvas2 g) {
		paintFrame(g,0,0);
	}

	private void paintFrame(com.ui.kit.Canvas2 g, int x, int y) {
		int colorCount=3;
		// Integer division: with a width of 100 each band is 33 pixels wide and the last pixel is
		// not painted.
		int width=getWidth()/colorCount;
		int frm=frame%colors.length;
		int offset=0;
		// each band fades between two neighbouring colours; the start colour advances every frame
		for(int i=0;i<colorCount;i++){
			int innerOffset=x+i*width;
			int frmNext=frm+1;
			if(frmNext>=colors.length){
				frmNext=0;
			}
			g.fillLinearGradient(colors[frm], colors[frmNext], innerOffset, y, width, lineHeight, true);
			frm=frmNext;
		}
		frame++;
		// Computed on the first paint from the width at that moment. A result of exactly 0 is
		// recomputed on every paint, and a negative value means the text is wider than the label.
		if(textX==0){
			textX=(getWidth()-font.stringWidth(text))/2;
		}
		g.setFont(font);
		g.setColor(16777215);
		// The text is drawn at the band's top edge, y.
		g.drawString(text, textX, y);
	}
}
