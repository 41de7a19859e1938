package game.actor;

/** The one-shot battle hints: triggered[n] once hint n has shown, for player playerIndex. */
public final class Tutorial {
	public static boolean[] triggered = new boolean[1];
	public static int playerIndex;
	/** frames the current hint has shown */
	public static int timer;
}
