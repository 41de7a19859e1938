package game.actor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The title screen's light effect: the lights (MainMenu.lightImages) sweep in from the left to
 * their places; paint reports the frame they arrive, which presses the title button.
 */
public final class MenuEffect {
	static final int SWEEP_FRAMES = 12;
	private static Image[] frames;
	private static int[][] layers;
	private static int tick;
	private static boolean held;
	private static boolean lastHeld;

	public static void reset() {
		tick = 0;
		held = false;
		lastHeld = false;
	}

	public static void loadFrames() {
		frames = MainMenu.lightImages;
	}

	/** where each light comes to rest */
	public static void loadLayers() {
		layers = new int[][] { { 0, 0 }, { 640, 0 } };
	}

	public static void start() {
		held = true;
	}

	/** true on the frame the lights reach their places */
	public static boolean paint(Graphics g) {
		lastHeld = held;
		if (frames == null || layers == null) {
			return false;
		}
		int step = Math.min(tick, SWEEP_FRAMES);
		for (int i = 0; i < frames.length && i < layers.length; i++) {
			if (frames[i] != null) {
				g.drawImage(frames[i], layers[i][0] - 1280 * (SWEEP_FRAMES - step) / SWEEP_FRAMES, layers[i][1], Graphics.TOP | Graphics.LEFT);
			}
		}
		return held && tick++ == SWEEP_FRAMES;
	}

	public static boolean isHeld() {
		return held;
	}

	public static boolean wasHeld() {
		return lastHeld;
	}
}
