package game.actor;

import javax.microedition.lcdui.Graphics;

/**
 * The rage hint: while visible, the HUD's rage bar (layer 15, tile 25) blinks, until the rage
 * skill is used or the hero dies.
 */
public final class TutorialOverlay {
	public static boolean visible;

	public static void close() {
		visible = false;
		Tutorial.timer = 0;
	}

	/** called by Game after the HUD each battle frame */
	public static void paint(Graphics g) {
		if (visible && (Tutorial.timer++ / 5 & 1) == 0) {
			MapData.drawTileOverlay(g, 15, 25);
		}
	}
}
