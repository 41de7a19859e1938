package game.actor;

import javax.microedition.lcdui.Image;

/**
 * The menu state that Assets does not hold (Assets keeps the roles, bought buffs, stones and the
 * screens' loading).
 */
public final class MenuScreen {
	/** the two control-scheme pictures, loaded with the UI layout */
	public static Image[] controlImages;
	/** [0] the pause panel's selected entry */
	public static int[] selectedIndex = new int[1];
	/** [0] the pause panel's highlighted row */
	public static int[] rowOffsets = new int[1];
	/** the number of players; 2 saves the second player's role too */
	public static int x = 1;
}
