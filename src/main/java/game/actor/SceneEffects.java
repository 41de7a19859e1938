package game.actor;

import javax.microedition.lcdui.Graphics;

/** Role select: a blinking frame around the role under the cursor (Assets.slotBounds). */
public final class SceneEffects {
	private static int tick;

	public static void paint(Graphics g) {
		int role = Assets.selectedRoles[0];
		if (role >= 0 && role < Assets.slotBounds.length && (tick++ / 4 & 1) == 0) {
			short[] r = Assets.slotBounds[role];
			g.setColor(FontHolder.PALETTE[15]);
			g.drawRect(r[0], r[1], r[2], r[3]);
		}
	}
}
