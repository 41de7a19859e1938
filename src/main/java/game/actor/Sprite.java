/*
 * Actor that draws one frame of its animation and is otherwise passive: it never dies, has no
 * action table, and its state step only checks its trigger.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class Sprite extends Actor {
	boolean active;

	public Sprite() {
		active = false;
	}

	public Sprite(byte b) {
		active = false;
	}

	@Override
	public final boolean checkDead() {
		return false;
	}

	@Override
	public final boolean updateState() {
		tryTrigger();
		return false;
	}

	@Override
	public final void updateFlags() {
	}

	@Override
	public final void update() {
	}

	@Override
	public final void paint(Graphics graphics, int x, int y) {
		// Kind 12 is hidden while the game state is 8 or 9.
		if (12 == Game.typeKinds[attrs[0]] && (Game.state == 8 || Game.state == 9)) {
			return;
		}

		Drawable drawable = getAnimation2();
		if (drawable != null) {
			// The overlay sits 50 above the frame unless flag 8192 is set; flag 8 or 4 holds the
			// frame still.
			drawable.drawFrame(graphics, attrs[7], frameInfo[0], x, y, hasFlag(1));
			if (!hasFlag(8192)) {
				paintOverlay(graphics, x, y - 50);
			}
			if (!(hasFlag(8) || hasFlag(4))) {
				advanceFrame();
			}
		}
	}

	@Override
	public final byte[][] getFrameTable() {
		return null;
	}

	@Override
	public final void setAction(short action) {
	}

	@Override
	public final void init() {
		// For kind 16, the frame is 1 when gameVars[8] equals attrs[15], 2 when it is greater and
		// 0 when it is less; for example, 3 against 2 gives frame 2.
		if (16 == Game.typeKinds[attrs[0]]) {
			if (Game.gameVars[8] == attrs[15]) {
				attrs[7] = 1;
			} else if (Game.gameVars[8] > attrs[15]) {
				attrs[7] = 2;
			} else {
				attrs[7] = 0;
			}
		}
	}
}
