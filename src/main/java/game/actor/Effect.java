/*
 * Manages a pool of 40 effects that fly, fall, bounce once, may count down, and then play a
 * closing animation before their slot is freed. updateEffects drives each active slot every tick:
 * it tests hits through checkHit, moves the effect, and mirrors its cell into map layer 3.
 * destroy2 frees the slot and clears that marker. A slot is active while attrs[0] is non-negative.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class Effect
{

	// Static members
	public static int tick = 0;
	public static final byte[][] frameData =
	{};

	public static Effect[] slots;

	/**
	 * Every slot is made up front and marked free with attrs[0] = -1.
	 */
	static
	{
		slots = new Effect[40];
		for (int i = 0; i < slots.length; i++)
		{
			slots[i] = new Effect();
			slots[i].attrs[0] = -1;
		}
	}

	private static int lowestFree = 0;
	public static int activeCount = 0;

	/**
	 * Frees every active slot through destroy2; nothing is advanced here.
	 */
	public static void updateAll()
	{
		for (int i = 0; i < slots.length; i++)
		{
			if (slots[i] != null && slots[i].attrs[0] >= 0)
				slots[i].destroy2();
		}
	}

	// Instance fields
	private String label;
	private Actor owner;
	int frame;

	private int delay;
	private int timer;
	private boolean started;

	int posX;
	int posY;

	/**
	 * Per-effect state: [0] active marker, [1] end phase, [2] flags, [3] animation, [4] action,
	 * [5] closing action or -1, [6]/[7] position, [8] height, [9]-[11] x, y and height velocity,
	 * [14] passed to canOvertake, [16] countdown length or -1.
	 */
	public int[] attrs;

	public short[] params;

	public Effect()
	{
		this.attrs = new int[17];
		this.params = new short[2];
		this.delay = -1;
	}

	private void setMotion(int n2, int n3, int n4, int n5)
	{
		this.attrs[8] = n2;
		this.attrs[9] = n3;
		this.attrs[10] = n4;
		this.attrs[11] = n5;
		this.frame = 0;
	}

	/**
	 * Places box type 2 of the current animation frame at the effect's position, raised by its
	 * height. It then tests the targets chosen by bits 4, 8 and 16 of attrs[2], and a target also
	 * needs its y within half a tile height. A struck target is pushed toward the sign of attrs[9]
	 * and given the owner and attrs[14].
	 */
	private static boolean checkHit(Effect effect)
	{
		boolean b = false;
		short[] array = Game.animations[effect.attrs[3]].getBox((byte) 2, effect.attrs[4], effect.params[0]);

		Collision.translate(array, effect.attrs[6], effect.attrs[7] - effect.attrs[8]);

		if ((effect.attrs[2] & 4) == 4)
		{
			for (int i = 0; i < Game.heroes.length; i++)
			{
				short[] n = Game.heroes[i].getAltHitBox();

				if (Math.abs(Game.heroes[i].attrs[9] - effect.attrs[7]) < Game.map.getTileHeight() >> 1)
				{
					if (Collision.intersects(array, n))
					{
						if (Game.heroes[i].checkDead())
						{
							b = true;
							if (effect.attrs[9] > 0)
								Game.heroes[i].moveDir = Actor.toBit((short) 1);
							else
								Game.heroes[i].moveDir = Actor.toBit((short) 0);

							Game.heroes[i].setState((short) ( (Effect.tick) + (19)));
							Game.heroes[i].canOvertake(effect.owner, effect.attrs[14]);
						}
					}
				}

			}

		}

		// Only the first struck Monster2 is hit. A struck Guardian below returns true at once,
		// with no state change.
		if ((effect.attrs[2] & 8) == 8)
		{
			for (int i = 0; i < Game.actorCount; i++)
			{
				Actor a5 = Game.actors[Game.actorOrder[i]];
				if (a5 != null && !(a5.hasFlag(8192)) && a5.checkDead() && Math.abs(a5.attrs[9] - effect.attrs[7]) < Game.map.getTileHeight() >> 1)
				{
					if (Collision.intersects(array, a5.getAltHitBox()) && a5 instanceof Monster2)
					{
						b = true;

						if (effect.attrs[9] > 0)
							a5.moveDir = Actor.toBit((short) 1);
						else
							a5.moveDir = Actor.toBit((short) 0);

						a5.setState((short) ( (Effect.tick) + (12)));
						a5.canOvertake(effect.owner, effect.attrs[14]);

						break;
					}
				}
			}
		}

		if ((effect.attrs[2] & 0x10) == 16)
		{
			for (int i = 0; i < Game.actorCount; i++)
			{
				Actor a6 = Game.actors[Game.actorOrder[i]];
				if (a6 != null && !(a6.hasFlag(8192)) && a6.checkDead() && Math.abs(a6.attrs[9] - effect.attrs[7]) < Game.map.getTileHeight() >> 1)
				{
					if (Collision.intersects(array, a6.getAltHitBox()) && a6 instanceof Guardian)
					{
						if (effect.attrs[9] > 0)
							a6.moveDir = Actor.toBit((short) 1);
						else
							a6.moveDir = Actor.toBit((short) 0);

						a6.canOvertake(effect.owner, effect.attrs[14]);
						return true;
					}
				}
			}
		}

		return b;
	}

	public static void updateEffects()
	{
		for (int i = slots.length - 1; i >= 0; i--)
		{
			if (slots[i] != null && slots[i].attrs[0] >= 0)
			{
				Effect effect = slots[i];

				Game.animations[effect.attrs[3]].advance((short) ( effect.attrs[4]), effect.params);
				boolean b3 = true;

				// During a countdown the effect neither moves nor hits; when the countdown ends,
				// control falls through to nextOrDestroy.
				if (effect.delay >= 0)
				{
					effect.delay--;
					if (effect.delay != -1)
						continue;
				}
				else
				{
					// End phase: hits still apply, but the slot is freed only once both params are
					// zero, whatever checkHit returned.
					if (effect.attrs[1] == 1)
					{
						if (checkHit(effect))
						{
							b3 = true;
						}

						b3 = !(effect.params[0] != 0 || effect.params[1] != 0);

						if (b3)
							effect.destroy2();

						continue;
					}
					else if (checkHit(effect))
					{
						b3 = true;
					}
					else
					{
						{
							b3 = false;

							// Velocity is multiplied by the growing frame count each tick, so
							// attrs[9] = 2 moves x by 2, then 4, then 6.
							effect.posX = effect.attrs[6];
							effect.posY = effect.attrs[7];

							effect.frame++;

							if (effect.attrs[9] != 0)
								effect.posX += effect.attrs[9] * effect.frame;

							if (effect.attrs[10] != 0)
								effect.posY += effect.attrs[10] * effect.frame;

							boolean b4 = false;

							// Gravity is 8: with attrs[11] = 3 at frame 1, the height changes by 3
							// + (-8 >> 1) = -1. Landing is also declared when one more equal step
							// would reach 0.
							if (effect.attrs[11] != 0 || (effect.attrs[8] > 0 && effect.timer > 0))
							{
								effect.attrs[8] += effect.attrs[11] * effect.frame + (effect.frame * -8 * effect.frame >> 1);

								if (effect.attrs[8] <= 0 || effect.attrs[11] * effect.frame + (effect.frame * -8 * effect.frame >> 1) + effect.attrs[8] <= 0)
									b4 = true;

								if (b4)
									effect.setMotion(0, 0, 0, 0);
							}

							// The first landing bounces with height 30. A later landing starts the
							// countdown if attrs[16] is not -1, and otherwise ends the flight.
							if (b4)
							{
								if (!(effect.started))
								{
									effect.started = true;
									effect.setMotion(30, 2, 2, 3);
								}
								else if (effect.attrs[16] != -1)
								{
									// A value of 3 gives 60 ticks, which draw shows as 60 * 50 /
									// 1000 = 3.
									effect.delay = effect.attrs[16] * 1000 / 50;
								}
								else
								{
									b3 = true;
								}
							}

							if (!b3)
							{
								// Leaving viewRect ends the flight. Inside it, flight continues
								// only with flag 1, or with flag 2 and an unblocked cell.
								if (Collision.contains(effect.posX, effect.posY, Game.viewRect))
								{
									if ((effect.attrs[2] & 0x1) != 1 && ((effect.attrs[2] & 0x2) != 2 || Game.map.isBlocked(effect.posX, effect.posY)))
									{
										b3 = true;
									}
									else
										{
										// The old marker is cleared first, so only the current
										// cell holds attrs[0] - 127.
										Game.map.setLayerAt((byte) 3, effect.attrs[6], effect.attrs[7], (byte) 0);
										effect.attrs[6] = effect.posX;
										effect.attrs[7] = effect.posY;
										Game.map.setLayerAt((byte) 3, effect.attrs[6], effect.attrs[7], (byte) (effect.attrs[0] - 127));
									}
								}
								else
								{
									b3 = true;
								}

								if (!b3)
									continue;
							}
						}
					}
				}
				effect.nextOrDestroy();

			}

		}

	}

	/**
	 * Switches to the closing action attrs[5] and the end phase, or frees the slot when attrs[5]
	 * is -1.
	 */
	private void nextOrDestroy()
	{
		if ( ( attrs[5]) == -1)
			destroy2();
		else
		{
			this.attrs[4] = this.attrs[5];
			this.attrs[1] = 1;
		}
	}

	/**
	 * Also lowers activeCount and lowestFree, and clears the layer 3 marker at the last stored
	 * position.
	 */
	private void destroy2()
	{
		if ( ( attrs[0]) < lowestFree)
		{
			lowestFree = ( attrs[0]);
			if ( ( attrs[0]) < 0)
			{
				System.out.println("destroy(): error!");
			}
		}

		this.attrs[0] = -1;
		this.label = null;
		this.owner = null;
		this.delay = -1;
		this.started = false;
		activeCount--;

		Game.map.setLayerAt((byte) 3, this.attrs[6], this.attrs[7], (byte) 0);
	}

	/**
	 * Draws the effect raised by its height and passes flag 0x20 to drawFrame. A running countdown
	 * is printed in red, centred 10 pixels above.
	 */
	public final void draw(Graphics g, int n, int n2)
	{
		n2 -= this.attrs[8];
		Game.animations[this.attrs[3]].drawFrame(g, ( (this.attrs[4])), ( (this.params[0])), n, n2, ( ( ( (this.attrs[2])) & 0x20) == 32));
		if (this.delay >= 0)
		{
			g.setColor(0xff0000);
			g.drawString(String.valueOf(this.delay * 50 / 1000), n, n2 - 10, 0x21);
		}
	}

}
