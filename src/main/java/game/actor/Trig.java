package game.actor;

/** Steps along a direction given as an angle in radians. */
public final class Trig {
	public static float angle(int dx, int dy) {
		return (float)Math.atan2(dy, dx);
	}

	public static int xStep(int step, float angle) {
		return Math.round(step * (float)Math.cos(angle));
	}

	public static int yStep(int step, float angle) {
		return Math.round(step * (float)Math.sin(angle));
	}
}
