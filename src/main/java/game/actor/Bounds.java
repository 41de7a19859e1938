/*
 * Stores a rectangle as short edges and sizes, deriving right and bottom from the origin plus
 * size.
 */
package game.actor;

public final class Bounds {
	
	short left;
	short top;
	short right;
	short bottom;
	short width;
	short height;
	
	public Bounds(int x, int y, int width, int height) {
	    this.left = (short) x;
	    this.top = (short) y;
	    // Summed as int then narrowed, so x=10, width=30 gives right=40; values outside the short
	    // range wrap.
	    this.right = (short) (x + width);
	    this.bottom = (short) (y + height);
	    this.width = (short) width;
	    this.height = (short) height;
	}
	
}
