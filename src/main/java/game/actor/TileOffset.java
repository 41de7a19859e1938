/*
 * Per-tile shift that MapData.getTileRect adds to a record's x and y.
 */
package game.actor;

final class TileOffset {
	public int shiftX;
	public int shiftY;
	public int width;
	public int height;
}
