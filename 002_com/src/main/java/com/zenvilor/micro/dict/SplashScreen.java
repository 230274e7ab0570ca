/*
 * Paints a solid background, the logo centred, a status line along the bottom edge and a progress
 * bar just above it. Callers drive it through setProgress, which stores the percentage and text
 * and requests a repaint. paint then sizes the filled part of the bar from that percentage. Key
 * and pointer presses only set the dismissed flag.
 */
package com.zenvilor.micro.dict;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Full-screen splash with a centered logo and a progress bar.
 */
public class SplashScreen extends Canvas implements Runnable {

	// Logo to display
	private Image logo;
	private String title;
	private String subtitle;
	private String status;
	private int progress; // 0-100
	private boolean started = false;
	private boolean dismissed = false;
	private String statusText = "";
	private int margin = 5;	
	
	/**
	 * A 0xRRGGBB value, replaced by whatever colour is passed to the three-argument constructor.
	 */
	private int backgroundColor = 0xEF6662; // default
	
	public SplashScreen(String title, String subtitle) {
		this(title, subtitle, 0xEF6662);
	}

	public SplashScreen(String title, String subtitle, int bgColor) {
		setFullScreenMode(true);
		try {
			logo = Image.createImage("/mcool-logo.png");
		} catch (IOException e) {
			// A failed logo load is only printed, and construction continues.
			e.printStackTrace();
		}
		this.title = title;
		this.subtitle = subtitle;
		status = "";
		progress = 0;
		
		backgroundColor = bgColor;
		
		System.out.println("Splash bg-color : " + Integer.toHexString(bgColor));
	}
	
	public void setProgress(int pct, String statusText) {
		// Stored as given, with no clamping.
		progress = pct;
		this.statusText = statusText;
		System.out.println("SplashScreen  - " + pct + " : " + statusText);
		repaint();
	}
	
	protected void paint(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Display logo
		g.drawImage(logo, (getWidth() - logo.getWidth()) / 2, (getHeight()
				- logo.getHeight()) / 2, 0);

		g.setColor(0x000000);
			
		g.setFont(Font.getDefaultFont());		
		g.drawString(statusText, getWidth() / 2, getHeight(), Graphics.BOTTOM
				| Graphics.HCENTER);
		
		// Draw a progress bar
		int y = getHeight() - Font.getDefaultFont().getHeight() - 10;
		int x = 20;
		int w = (getWidth() - 40);
		int h = 8;
		// For example, on a 240-pixel-wide screen w is 200, so 45% fills 200*45/100 = 90 pixels.
		// Multiplying before dividing keeps integer precision.
		int width = w * progress / 100;
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, width, h);
		g.setColor(0x000000);
		// The outline is drawn after the white fill, so the black border stays visible around it.
		g.drawRect(x, y, w, h);
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void run() {
	}

	protected void keyPressed(int keyCode) {
		dismissed = true;
	}

	protected void pointerPressed(int x, int y) {
		dismissed = true;
	}
	
}
