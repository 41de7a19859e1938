package game.actor;

/** Where the animations live: Resources.animPath + n + ".am". */
public final class Resources {
	public static final String animPath = "/bin/ani/";
}
