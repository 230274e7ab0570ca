package unnamed;

/**
 * Represents a bounding box of a collection of rectangles.
 */
public class BoundingBox {
	/**
	 * Sentinels mark an empty box. The first includeRect always replaces all four, and the getters
	 * report 0 while a sentinel remains.
	 */
	private int minX = Integer.MAX_VALUE;
	private int minY = Integer.MAX_VALUE;
	private int maxX = Integer.MIN_VALUE;
	private int maxY = Integer.MIN_VALUE;
	
	private boolean hasBounds;
	
	/** Initializes a new instance of BoundingBox. */
	public BoundingBox() { }
	
	/** Resets this bounding box to have no bounds. */
	public void reset() {
		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;

		maxX = Integer.MIN_VALUE;
		maxY = Integer.MIN_VALUE;
		
		hasBounds = false;
	}
	
	/** Updates this bounding box to include the specified rectangle. */
	public void includeRect(int x, int y, int w, int h) {
		if(x < minX) minX = x;
		if(y < minY) minY = y;

		// Right and bottom are stored as x + w and y + h. includeRect(2,3,4,5) then (10,0,1,1)
		// gives x 2, y 0, width 9, height 8.
		if(x + w > maxX) maxX = x + w;
		if(y + h > maxY) maxY = y + h;

		hasBounds = true;
	}
	
	/** Returns true if this bounding box contains bounds. */
	public boolean hasBounds() {
		return hasBounds;
	}
	
	/** Returns the left X coordinate of the bounding box. */
	public int getX() {
		return minX == Integer.MAX_VALUE ? 0 : minX;
	}

	/** Returns the top Y coordinate of the bounding box. */
	public int getY() {
		return minY == Integer.MAX_VALUE ? 0 : minY;
	}

	/** Returns the width of the bounding box. */
	public int getWidth() {
		return maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
	}

	/** Returns the height of the bounding box. */
	public int getHeight() {
		return maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
	}
	
}
