/*
 * Holds an integer rectangle as public position and size, and tests two rectangles for overlap,
 * optionally writing the overlap into a third.
 */
package com.zenvilor.micro.geom;

public class Rect {
	public int x = 0;
	public int y = 0;
	public int width =0;
	public int height = 0;
	
	public void copyFrom(Rect rect) {
		x = rect.x;
		y = rect.y;
		width = rect.width;
		height = rect.height;
	}
	
	public static boolean intersect(Rect r1, Rect r2, Rect output) {
		int r2Right = r2.x + r2.width;
		int r1Right = r1.x + r1.width;
		int r2Bottom = r2.y + r2.height;
		int r1Bottom = r1.y + r1.height;
		
		// The strict comparisons mean rectangles that only touch at an edge still count as
		// intersecting, which gives a zero width or height.
		if (r2Right < r1.x || r1Right < r2.x || r2Bottom < r1.y || r1Bottom < r2.y) {
			return false;
		} else {
			if (output == null) {
				return true;
			}
			
			int newX = r1.x;
			int newY = r1.y;
			int newW = r2Right - newX;
			int newH = r2Bottom - newY;
			
			// Example: r1 (0,0,10,10) and r2 (5,5,10,10) give x 5 and width 10 - 5 = 5, and in the
			// same way y 5 and height 5.
			if (r1.x < r2.x) {
				newX = r2.x;
				if (r2Right <= r1Right) {
					newW = r2.width;
				} else {
					newW = r1Right - newX;
				}
			} else {
				if (r2Right >= r1Right) {
					newW = r1.width;
				}
			}
			
			if (r1.y < r2.y) {
				newY = r2.y;
				if (r2Bottom <= r1Bottom) {
					newH = r2.height;
				} else {
					newH = r1Bottom - newY;
				}
			} else {
				if (r2Bottom >= r1Bottom) {
					newH = r1.height;
				}
			}
			output.x = newX;
			output.y = newY;
			output.width = newW;
			output.height = newH;
			return true;
		}
	}
}
