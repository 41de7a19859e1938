package game.actor;

/** Walking to the touched point (Touch.pointerX/Y) instead of by keys. */
public final class Settings {
	public static boolean touchMove;
}
