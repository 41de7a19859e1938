package game.state;

/**
 * Three unrelated switches: ask before a purchase, the in-battle help is on, draw through a GL
 * surface (false: the game has no GL drawing code).
 */
public final class HelpState {
	public static boolean confirmPurchase = true;
	public static boolean active;
	public static boolean useGLSurface = false;
}
