package game.actor;

/** Analog sticks per player: active while held; axis {x, y} in -1..1. */
public final class Joystick {
	public static boolean[] active = new boolean[2];
	public static float[][] axis = new float[2][2];
}
