package game.actor;

/**
 * Per-layer record; readTileData creates one per layer.
 */
final class MapLevel {
	public int offsetX;
	public int offsetY;
	public boolean visible;
	/** The layer's tile animation (Assets.paintTileSlots steps it): on, its frame, steps left. */
	public boolean running;
	public int frame;
	public int remaining;
}
