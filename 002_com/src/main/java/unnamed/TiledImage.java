/*
 * Fills an area with an optional solid color, then repeats an image loaded from a path, either as
 * a grid, as one horizontal row or as one vertical column, placed by an anchor, gaps and offsets.
 * The image loads on the first paint, and releaseResources clears it so the next paint loads it
 * again. writeState and readState store the same fields in the same order, after the superclass
 * state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledImage extends Background2 {
	
	private Image image;
	private int fillColor;
	private int tileMode;
	private boolean imageLoaded;
	private String imagePath;
	private int anchor;
	private int gapX;
	private int gapY;
	private boolean wrapTiles;
	private int offsetX;
	private int offsetY;

	public TiledImage( int fillColor, String imagePath, int tileMode, int anchor, int gapX, int gapY, boolean wrapTiles, int offsetX, int offsetY ) {
		this.gapX = gapX;
		this.gapY = gapY;
		this.fillColor = fillColor;
		this.tileMode = tileMode;
		this.imagePath = imagePath;
		this.anchor = anchor;
		this.wrapTiles = wrapTiles;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void paint( int x, int y, int width, int height, Graphics g ) {
		// Loading is tried once; after an IOException the image stays null but imageLoaded is
		// still set, so only the fill paints until releaseResources resets the flag.
		if (!imageLoaded) {
			try {
				this.image = UiStyles.loadImage( this.imagePath, this, false );
			} catch (IOException e) {
				// ignore
			}
			this.imageLoaded = true;
		}
		// A fill color of -1 means no fill.
		if (this.fillColor != -1) {
			g.setColor( this.fillColor );
			g.fillRect( x, y, width + 1, height + 1 );
		}
		int x2 = x;
		int y2 = y;
		x2 += this.offsetX;
		y2 += this.offsetY;
		if (this.image != null) {
			// The step from one tile to the next includes the gap.
			int imageWidth = this.image.getWidth() + this.gapX;
			int imageHeight = this.image.getHeight() + this.gapY;
			// colCount is the index of the last tile, so colCount + 1 tiles are drawn. Example:
			// width 100, image 20 wide, gapX 5 gives step 25 and colCount = 105 / 25 - 1 = 3, so
			// four tiles end at maxX = 20 + 3 * 25 = 95.
			int colCount = (width + this.gapX) / imageWidth - 1;
			if (colCount < 0) {
				colCount = 0;
			}
			int maxX = imageWidth - this.gapX + colCount * imageWidth;
			// In the example 95 < 100, so with wrapTiles a fifth tile is added and maxX becomes
			// 120, overhanging the area.
			if (maxX < width && this.wrapTiles) {
				// add one last tile that wraps the content:
				colCount++;
				maxX += imageWidth;
			}
			int rowCount = (height + this.gapY) / imageHeight - 1;
			if (rowCount < 0) {
				rowCount = 0;
			}
			int maxY = imageHeight - this.gapY + rowCount * imageHeight;
			if (maxY < height  && this.wrapTiles) {
				// add one last tile that wraps the content:
				rowCount++;
				maxY += imageHeight;
			}
			
			// paint all tiles:
			if (this.tileMode == 1) {
				// align x:
				if ( (this.anchor & Graphics.HCENTER) == Graphics.HCENTER ) {
					// Shifts the block by half the leftover space, (100 - 95) / 2 = 2 in the
					// example; a wrapped block has negative leftover and moves left.
					x2 += (width - maxX) / 2; 
				} else if ( (this.anchor & Graphics.RIGHT) == Graphics.RIGHT ) {
					x2 += (width - maxX);
				}
				// align y:
				if ( (this.anchor & Graphics.VCENTER) == Graphics.VCENTER ) {
					y2 += (height - maxY) / 2; 
				} else if ( (this.anchor & Graphics.BOTTOM) == Graphics.BOTTOM ) {
					y2 += (height - maxY);
				}
				int x0 = x2;
				for (int iTile = 0; iTile <= rowCount; iTile++) {
					for (int iCol=0; iCol <= colCount; iCol++) {
						g.drawImage( this.image, x2, y2, Graphics.TOP | Graphics.LEFT );
						x2 += imageWidth;
					}
					y2 += imageHeight;
					x2 = x0;
				}
			} else if (this.tileMode == 2) {
				// align x:
				if ( (this.anchor & Graphics.HCENTER) == Graphics.HCENTER ) {
					// Tiles here are drawn with the configured anchor, so x2 is the first tile's
					// anchor point: its center or right edge, which is why half or all of one
					// image width is added.
					x2 += (width - maxX)/2 + (imageWidth - this.gapX) / 2; 
				} else if ( (this.anchor & Graphics.RIGHT) == Graphics.RIGHT ) {
					x2 += (width - maxX) + (imageWidth - this.gapX);
				}
				// align y:
				if ( (this.anchor & Graphics.VCENTER) == Graphics.VCENTER ) {
					// Vertical placement is left to the anchor, so only the point inside the area
					// moves.
					y2 += height / 2; 
				} else if ( (this.anchor & Graphics.BOTTOM) == Graphics.BOTTOM ) {
					y2 += height;
				}

				int cols = colCount;
				while (cols >= 0) {
					g.drawImage( this.image, x2, y2, this.anchor );
					x2 += imageWidth;
					cols--;
				}
			} else {
				// vertical tiling:
				// align x:
				if ( (this.anchor & Graphics.HCENTER) == Graphics.HCENTER ) {
					// Column mode mirrors row mode: the anchor handles x, and the gaps and tile
					// height decide y.
					x2 += width / 2; 
				} else if ( (this.anchor & Graphics.RIGHT) == Graphics.RIGHT ) {
					x2 += width;
				}
				// align y:
				if ( (this.anchor & Graphics.VCENTER) == Graphics.VCENTER ) {
					y2 += (height - maxY)/2 + (imageHeight - this.gapY) / 2; 
				} else if ( (this.anchor & Graphics.BOTTOM) == Graphics.BOTTOM ) {
					y2 += (height - maxY) + (imageHeight - this.gapY);
				}

				int rows = rowCount;
				while (rows >= 0) {
					g.drawImage( this.image, x2, y2, this.anchor );
					y2 += imageHeight;
					rows--;
				}
			}
		}
	}

	public void releaseResources() {
		this.imageLoaded = false;
		this.image = null;
	}

	public TiledImage()
	{
	}

	/**
	 * Fields must be read in exactly the order writeState writes them.
	 */
	public void readState(DataInputStream in) throws IOException
	{
		super.readState(in);
		this.anchor = in.readInt();
		this.fillColor = in.readInt();
		this.image = (Image) Serializer.readObject(in);
		this.imagePath = (String) Serializer.readObject(in);
		this.imageLoaded = in.readBoolean();
		this.wrapTiles = in.readBoolean();
		this.gapX = in.readInt();
		this.gapY = in.readInt();
		this.tileMode = in.readInt();
		this.offsetX = in.readInt();
		this.offsetY = in.readInt();
	}

	public void writeState(DataOutputStream out) throws IOException
	{
		super.writeState(out);
		out.writeInt(this.anchor);
		out.writeInt(this.fillColor);
		Serializer.writeObject(this.image, out);
		Serializer.writeObject(this.imagePath, out);
		out.writeBoolean(this.imageLoaded);
		out.writeBoolean(this.wrapTiles);
		out.writeInt(this.gapX);
		out.writeInt(this.gapY);
		out.writeInt(this.tileMode);
		out.writeInt(this.offsetX);
		out.writeInt(this.offsetY);
	}
}
