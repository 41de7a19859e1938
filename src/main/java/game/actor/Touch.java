package game.actor;

/** The last pointer position, set by Game's pointer handling. */
public final class Touch {
	public static int pointerX;
	public static int pointerY;
}
