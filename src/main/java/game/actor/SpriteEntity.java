/*
 * Sprite actor whose animation is chosen from its state: update maps state attrs[3] through
 * frameTable6, and paint draws the current frame, then advances it.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class SpriteEntity extends Actor {
	public static int current;
	/**
	 * Six states; state 5 reuses animation 3, and states from 6 up keep the previous animation.
	 */
	public static final short[][] frameTable6 = new short[][]{new short[1], {1}, {2}, {3}, {4}, {3}};
	public short[] tiles = new short[127];
	byte limit = 3;
	boolean active = true;

	@Override
	public final void update() {
		if (this.attrs[3] < frameTable6.length) {
			this.setAnim(frameTable6[this.attrs[3]][0]);
		}

	}

	@Override
	public final void paint(Graphics graphics, int x, int y) {
		Drawable animation = getAnimation2();

		if (animation != null) {
			animation.drawFrame(graphics, this.attrs[7], this.frameInfo[0], x, y, true);
			animation.advance(this.attrs[7], this.frameInfo);
		}

	}

	@Override
	public final void setState(short newState) {
		super.lastState = this.attrs[3];
		this.attrs[3] = newState;
		this.stateTimer = 0;
		// Reapplies the animation for the new state at once.
		this.update();
	}

	@Override
	public final void init() {
		this.active = true;
		this.pos = new int[15];
		this.pos[0] = this.attrs[15];
		this.setState((short)0);
	}

	@Override
	public final byte[][] getFrameTable() {
		return null;
	}

	@Override
	public final boolean checkDead() {
		// Dead once it has not moved and flags 16 and 8 are both set.
		return !super.moved && this.hasFlag(16) && this.hasFlag(8);
	}
}
