package game.actor;

/**
 * One player's key state, despite the name. Game's key handling feeds it with press/release
 * (bit masks: 1/2/4/8 up/down/left/right, 16..8192 NUM0..NUM9, 16384 STAR, 32768 POUND,
 * 65536 and 131072 the soft keys, 262144 FIRE) and calls endFrame after each update. A key
 * counts while it is down (the hero walks and holds combos with it) and on the frame it went
 * down even if it is already up; clear drops the keys, so a menu that clears after reading sees
 * each press once (and each key repeat).
 */
public final class SkillBook {
	private static final SkillBook[] players = { new SkillBook(), new SkillBook() };
	/** bits held down now */
	public int held;
	/** bits that went down since the last endFrame */
	public int pressed;

	public static SkillBook forPlayer(int player) {
		return players[player < 0 || player >= players.length ? 0 : player];
	}

	/** the player whose menu is open; player 0 when none is */
	public static SkillBook current() {
		return forPlayer(Game.currentPlayer);
	}

	public final void press(int bits) {
		held |= bits;
		pressed |= bits;
	}

	public final void release(int bits) {
		held &= ~bits;
	}

	/** true if any bit of the mask is down or went down this frame */
	public final boolean isPressed(int mask) {
		return ((held | pressed) & mask) != 0;
	}

	/** true if any key went down this frame */
	public final boolean anyPressed() {
		return pressed != 0;
	}

	public static void endFrame() {
		for (int i = 0; i < players.length; i++) {
			players[i].pressed = 0;
		}
	}

	/** drops every key, held or new, so a state change does not see the key that caused it */
	public static void clear() {
		for (int i = 0; i < players.length; i++) {
			players[i].pressed = 0;
			players[i].held = 0;
		}
	}
}
