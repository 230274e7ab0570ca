package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a rounded frame with the specified base-color.
 */
public class RoundedFrame extends Background2 {
	
	private int color;
	private int arcWidth;
	private int arcHeight;
	private int outlineColor;
	private int outlineWidth;
	private int[] cachedPixels;
	private int cachedWidth;
	private int cachedHeight;
	
	/**
	 * Creates a new frame
	 * @param color the background-color
	 * @param arcWidth horizontal diameter of the corners
	 * @param arcHeight vertical diameter of the corners
	 * @param outlineColor the color the outline should have (if outlineWidth > 0)
	 * @param outlineWidth if larger than zero, displays an outline around the background
	 */
	public RoundedFrame(int color, int arcWidth, int arcHeight, int outlineColor, int outlineWidth) {
		this.color = color;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		this.outlineColor = outlineColor;
		this.outlineWidth = outlineWidth;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		// The cache is keyed on size only, so it is rebuilt whenever width or height differs from
		// the last paint.
		if (this.cachedPixels == null || width != this.cachedWidth || height != this.cachedHeight) {
			// the background rect does not exist, create it first:
			if (width < this.arcWidth || height < this.arcHeight) {
				// The area is too small for the corners, so nothing is painted and the existing
				// cache is kept.
				return;
			}
			Image img = Image.createImage( width, height );
			Graphics imgG = img.getGraphics();
			imgG.setColor( 0 );
			imgG.fillRoundRect(0, 0, width, height, this.arcWidth, this.arcHeight);
			int[] pixels = new int[ width  * height ];
			img.getRGB(pixels, 0, width, 0, 0, width, height);
			// Samples row 1, middle column, which lies inside the filled shape, to learn how the
			// device reports black after getRGB. For example, width 20 gives index 30. This needs
			// height of at least 2.
			int black = pixels[ width + width/2 ];
			boolean isFirst = true;
			// border color: same RGB as the base color, with halved alpha:
			int borderColor = (this.color >>> 1)| 0x00ffffff;
			// Example: color 0xFF336699 gives 0x7FFFFFFF after the first step and 0x7F336699 after
			// this mask.
			borderColor &= this.color | 0xff000000;
			// Outside pixels become fully transparent. In each run of inside pixels, the first and
			// last pixels get the border color and the rest get the base color, which softens the
			// horizontal edges.
			for (int i = 0; i < pixels.length; i++) {
				if (pixels[i] == black) {
					if (isFirst) {
						pixels[i] = borderColor;
						isFirst = false;
					} else {
						pixels[i] = this.color;
					}
				} else {
					pixels[i] = 0;
					if (! isFirst) {
						pixels[i - 1] = borderColor;
						isFirst = true;
					}
				}
			}
			this.cachedPixels = pixels;
			this.cachedWidth = width;
			this.cachedHeight = height;
		}
		// draw the cached pixels:
		ImageUtil.drawRgbAt(this.cachedPixels, x, y, width, height, true, g);
		// paint the outline:
		int i = this.outlineWidth;
		if (i > 0) {
			g.setColor( this.outlineColor );
			g.drawRoundRect(x, y, width, height, this.arcWidth, this.arcHeight);
			// Rings are inset one pixel per step, from outlineWidth down to the outer edge at 0.
			while (i >= 0) {
				g.drawRoundRect(x + i, y + i, width - 2 * i, height - 2 * i, this.arcWidth, this.arcHeight);
				i--;
			}
		}
	}
	
	/**
	 * The field order here must match readState exactly.
	 */
	public void writeState(DataOutputStream out) throws IOException
	{
		super.writeState(out);
		out.writeInt(this.arcHeight);
		out.writeInt(this.arcWidth);
		out.writeInt(this.outlineColor);
		out.writeInt(this.outlineWidth);
		if (this.cachedPixels != null)
		{
			out.writeBoolean(true);
			int length = this.cachedPixels.length;
			out.writeInt(length);
			for (int i = 0; i < length; i++)
			{
				out.writeInt(this.cachedPixels[i]);
			}
		}
		else
		{
			out.writeBoolean(false);
		}
		out.writeInt(this.color);
		out.writeInt(this.cachedHeight);
		out.writeInt(this.cachedWidth);
	}

	public void readState(DataInputStream in) throws IOException
	{
		super.readState(in);
		this.arcHeight = in.readInt();
		this.arcWidth = in.readInt();
		this.outlineColor = in.readInt();
		this.outlineWidth = in.readInt();
		// When no pixels were stored, any existing cachedPixels is left unchanged.
		boolean hasCachedPixels = in.readBoolean();
		if (hasCachedPixels)
		{
			int length = in.readInt();
			this.cachedPixels = new int[length];
			for (int i = 0; i < length; i++)
			{
				this.cachedPixels[i] = in.readInt();
			}
		}
		this.color = in.readInt();
		this.cachedHeight = in.readInt();
		this.cachedWidth = in.readInt();
	}
	
	/**
	 * Creates an uninitialised RoundedFrame instance, whose state
	 * is filled in by readState.
	 */
	public RoundedFrame()
	{
		super();
	}

}
