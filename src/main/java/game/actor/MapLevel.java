package game.actor;

/**
 * Per-layer record; readTileData creates one per layer.
 */
final class MapLevel {
	public int offsetX;
	public int offsetY;
	public boolean visible;
}
