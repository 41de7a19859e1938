package game.actor;

/**
 * The title screen's touches (MainMenu.listener): a tap on a tile of the title panel (layout
 * layer 26) is the key that tile stands for, for one frame, so MainMenu.pollInput handles it as
 * a key: tile 0 start (16384), tile 1 exit or back (131072), tile 2 confirm the exit (262144).
 */
public final class TitleTouch implements PointerHandler {
	static final int[] TILE_KEYS = { 16384, 131072, 262144 };

	public final void handlePointer(int x, int y) {
		for (int tile = 0; tile < TILE_KEYS.length && tile < MapData.tileData[26].length; tile++) {
			if (ScreenOverlay.hitTestTile(26, tile, x, y)) {
				SkillBook.forPlayer(0).press(TILE_KEYS[tile]);
				SkillBook.forPlayer(0).release(TILE_KEYS[tile]);
				return;
			}
		}
	}
}
