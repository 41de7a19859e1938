package game.actor;

/** Set while hero 0 (skipFirst) or hero 1 (skipSecond) gets no stage reward. */
public final class RewardFlags {
	public static boolean skipFirst;
	public static boolean skipSecond;
}
