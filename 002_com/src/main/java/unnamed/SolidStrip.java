package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a solid color background.
 */
public class SolidStrip extends Background2 {
	
	private int color;
	private transient int[] buffer;
	private transient int bufferLength;
	
	/**
	 * Creates a new simple color background
	 * @param color the color in the format 0xAARRGGBB
	 */
	public SolidStrip( int color ) {
		this.color = color;
	}
	
	public void paint(int x, int y, int width, int height, Graphics g) {
		// The one-row buffer is sized to the unclipped width and filled with the color only when
		// the width changes.
		if (width != this.bufferLength) {
			this.bufferLength = width;
			int[] buf = new int[ width ];
			for (int i=buf.length-1; i >= 0; i--) {
				buf[i] = this.color;
			}
			this.buffer = buf;
		}
		// Clipping only shrinks width, so the buffer stays long enough for the row being drawn.
		if (x < 0) {
			width += x;
			x = 0;
		}
		if (width <= 0) {
			return;
		}
		if (y < 0) {
			height += y;
			y = 0;
		}
		if (height <= 0) {
			return;
		}
		// a scan length of 0 repeats the single row for every line:
		g.drawRGB( this.buffer, 0, 0, x, y, width, height, true );
	}

	public void releaseResources()
	{
		this.buffer = null;
		// A length of 0 forces the buffer to be rebuilt on the next paint with a positive width.
		this.bufferLength = 0;
	}
	
	public void writeState(DataOutputStream out) throws IOException
	{
		super.writeState(out);
		// Only the color is stored, because the buffer is transient and rebuilt on paint.
		out.writeInt(this.color);
	}

	public void readState(DataInputStream in) throws IOException
	{
		super.readState(in);
		this.color = in.readInt();
	}
	
	/**
	 * Creates an uninitialised SolidStrip instance, whose state
	 * is filled in by readState.
	 */
	public SolidStrip()
	{
		super();
	}

}
