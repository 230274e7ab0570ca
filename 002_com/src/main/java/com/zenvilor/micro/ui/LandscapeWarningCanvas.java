package com.zenvilor.micro.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Warning canvas telling that landscape mode is not supported. Shows localized message in Chinese or English.
 */
public class LandscapeWarningCanvas extends Canvas
{

	/**
	 * These are public and mutable, so they can be replaced before paint runs.
	 */
	public static String messageZhLine1 = "\u5f88\u62b1\u6b49\uff0c\u4e0d\u652f\u63f4\u87a2\u5e55";
	public static String messageZhLine2 = "\u65cb\u8f49\u7684\u529f\u80fd\u3002";
	public static String messageEnLine1 = "Sorry, do not support";
	public static String messageEnLine2 = "in landscape mode";

	private static LandscapeWarningCanvas instance;

	/**
	 * Creates the canvas in full screen mode.
	 */
	private LandscapeWarningCanvas()
	{
		setFullScreenMode(true);
	}

	/**
	 * @return singleton
	 */
	public static LandscapeWarningCanvas getInstance()
	{
		if (instance == null)
		{
			instance = new LandscapeWarningCanvas();
		}
		return instance;
	}

	/**
	 * reset for GC
	 */
	public static void resetInstance()
	{
		// The next getInstance call builds a new full-screen canvas.
		instance = null;
	}

	protected void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, w, h);

		g.setColor(0, 0, 0);
		String message1 = "";
		String message2 = "";
		if (isChineseLocale())
		{
			message1 = messageZhLine1;
			message2 = messageZhLine2;
		}
		else
		{
			message1 = messageEnLine1;
			message2 = messageEnLine2;

		}
		// Both lines start at the x worked out from the first line's width, so the second line
		// shares its left edge.
		int strLen = Font.getDefaultFont().stringWidth(message1);
		int strHeight = Font.getDefaultFont().getHeight();

		// The first line ends 10 px above the vertical centre, and the second starts at it.
		g.drawString(message1, (w - strLen) / 2, h / 2 - strHeight - 10, 0);
		g.drawString(message2, (w - strLen) / 2, h / 2, 0);
	}

	/**
	 * Forwards the size change to the application host.
	 * 
	 * @param width
	 *            new width
	 * @param height
	 *            new height
	 */
	protected void sizeChanged(int width, int height)
	{
		AppHost.getInstance(null).sizeChanged(width, height);
	}

	public static boolean isChineseLocale()
	{
		String locale = System.getProperty("microedition.locale");
		// The prefix check ignores case. A missing property falls back to English.
		return locale != null && locale.toUpperCase().startsWith("ZH");
	}
}
