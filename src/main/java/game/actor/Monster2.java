/*
 * Runs one enemy actor. Each tick updateState picks a target hero, ticks the status timers that
 * drain health, moves a vertical hop and follows a patrol route until the actor is aggroed. It
 * then picks an action through a set of wait counters that exclude one another and maps that
 * action onto numbered states. setState handles every state change: it redirects some states,
 * counts quest kills on entering state 20 and refreshes the animation. Hits arrive through
 * canOvertake and canCollide, which lower hp6 through addSpeed; at zero, state 20 runs onIdle,
 * which grants experience, spawns drops and marks the actor finished with flag 8192. init must run
 * first, because it builds pos and the stats that every other method reads.
 */
package game.actor;

import app.sound.SoundIds;
import app.sound.SoundManager;
import javax.microedition.lcdui.Graphics;

public final class Monster2 extends Actor {
	/**
	 * Row n holds the animation id for state n, and update reads it with the current state as the
	 * index. States 0 to 26 therefore play animations 0 to 26, since the first row, new short[1],
	 * holds 0. Any state at or past the table length, such as 100, keeps whatever animation is
	 * already playing.
	 */
	public static final short[][] FRAME_TABLE = { new short[1], { 1 }, { 2 },
			{ 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 }, { 10 }, { 11 },
			{ 12 }, { 13 }, { 14 }, { 15 }, { 16 }, { 17 }, { 18 }, { 19 },
			{ 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 25 }, { 26 } };
	/**
	 * Set to true while the actor is in states 12 to 14, 21 or 22. paint clears it when textTimer
	 * counts down to zero.
	 */
	public static boolean dialogShown = false;
	/**
	 * Set by handleDeathState and handleHurt on the tick the actor lands back on groundY.
	 */
	public static boolean bossDefeated = false;
	/** Set by a caller to let the next moveTo ignore X blocks once; Actor.moveTo clears it. */
	public static boolean blockedOnce;
	/** Set when an Enemy shows its target info. */
	public static boolean showTargetInfo;
	/**
	 * The hero the AI measures distance and direction against. updateState chooses it again on
	 * each tick while the actor is not alerted, and addSpeed, attackNearby and onIdle all read it.
	 */
	public Hero target;
	/**
	 * Cleared at the start of each hit frame by attackNearby and set when anything was struck.
	 * While it is false, updateState advances frameInfo[1] on new frames.
	 */
	boolean triggered;
	/**
	 * The Y the actor falls back to after a hop. While not jumping it follows attrs[9] on each
	 * tick, so it always holds the last standing height.
	 */
	public short groundY;
	public boolean jumping;
	/**
	 * The vertical speed added to attrs[9] on each jumping tick. jumpGravity is then added to it,
	 * and saveState loads both from the current frame.
	 */
	public short jumpSpeed;
	public short jumpGravity;
	private boolean flinching;
	private boolean hurting;
	private boolean hurtFinished;
	/**
	 * The chosen intent. Actions 1 to 8 lead to state 1 and 9 to 16 lead to state 2, both after
	 * facing is set from the same direction table. Action 18 leads to state idleVariant + 3, and 0
	 * keeps the actor idle.
	 */
	private int action;
	/**
	 * True when the newly chosen facing is the exact opposite of the current direction attrs[15];
	 * states 1 and 2 then drop back to idle instead of moving.
	 */
	private boolean sameDirection;
	/**
	 * Offset added to 3 to choose among states 3 onward for action 18. setState resets it to 0
	 * whenever the previous state was 0.
	 */
	private int idleVariant;
	/**
	 * One row per route segment: [0] route index into MapTables.tileIndex, [1] repeat count, [2]
	 * repeats done, [3] current step (counted from 1) and [4] the animation to play on that
	 * segment.
	 */
	private short[][] patrolRoutes;
	/**
	 * Splits onIdle into two phases: the first call grants experience and restarts bodyAnim, and
	 * later calls wait for the animations and then spawn drops.
	 */
	private boolean rewardStarted;
	public boolean guarding;
	/**
	 * One countdown shared by the flinching, hurting and guarding effects. Each effect lowers it
	 * on each tick and drains damage whenever it is a multiple of frameTime >> 1.
	 */
	int timer;
	int damage;
	SpriteAnimation bodyAnim;
	SpriteAnimation overlayAnim;
	/**
	 * Ticks since the last hit. updateState raises it during AI ticks, and a hit with more than 5
	 * restores pos[15] from pos[14] before resetting it to 0.
	 */
	public int missCount;
	/**
	 * Current health. addSpeed keeps it within 0..maxHp, and paint publishes it to the HUD.
	 */
	public int hp6;
	public int deadTicks;
	public int maxHp;
	/**
	 * Number of extra patrol loops already run when pos[36] limits how often the route repeats.
	 */
	int loopCount;
	/**
	 * canOvertake doubles the defence subtracted when this is set. canCollide doubles the damage
	 * after defence and then clears the flag.
	 */
	boolean doubleDamage;
	/**
	 * Overlays that paint draws while flinching, hurting and guarding are set, at the actor's
	 * screen position.
	 */
	private SpriteAnimation hitSprite = new SpriteAnimation(Game.spriteBank,
			(short) 66, 0);
	private SpriteAnimation hurtSprite = new SpriteAnimation(Game.spriteBank,
			(short) 66, 0);
	private SpriteAnimation guardSprite = new SpriteAnimation(Game.spriteBank,
			(short) 66, 0);
	/**
	 * Seven AI countdowns, one per behaviour branch. -1 means idle. A branch whose counter is at 0
	 * or above, while all six others are below 0, keeps being chosen until its counter falls to
	 * -1, so at most one behaviour runs at a time.
	 */
	public int waitA = -1;
	public int waitB = -1;
	public int waitC = -1;
	public int waitD = -1;
	public int waitE = -1;
	public int waitF = -1;
	public int waitG = -1;
	private boolean noChase = false;
	/**
	 * Set by init when flag 1024 is present. An alerted actor skips all AI and only replays
	 * alertAction each time its animation stops.
	 */
	public boolean alerted = false;
	private short alertAction = 0;
	/**
	 * Twelve level-scaled stats computed in init: [1] feeds health, [4] to [6] feed pos[6] to
	 * pos[8], and [11] is the experience onIdle shares.
	 */
	public final int[] statValues = new int[12];
	final int sightRange = 50;
	private boolean spawnReady = false;
	/**
	 * Label fetched once from NameTable when the HUD first shows this actor, then reused.
	 */
	public String nameText = null;
	public short[] extraData = new short[2];
	/**
	 * Ticks the HUD target bar stays on this actor. The hit states set it to 30 and paint lowers
	 * it each frame; at 0 paint clears the HUD once, and at -1 paint stops touching the HUD.
	 */
	public int textTimer = 0;
	/**
	 * Heading held for the charge branch. It is refreshed only while waitC is above 10, so the
	 * charge tracks the target for its first ticks and then keeps that heading.
	 */
	int lastAngle = -1;
	public short[] bonusData = new short[2];

	/**
	 * Handler for state 15. It reloads frame data when the animation stops; once attrs[9] reaches
	 * groundY it clears flag 4096, releases the target's targetIndex and enters state 21. Because
	 * the flag is cleared before the check below, tryMove with code 14 also runs on the landing
	 * tick.
	 */
	private void handleDeathState() {
		if (this.isStopped()) {
			this.loadFrameData();
		}
		if (this.attrs[9] >= this.groundY) {
			this.clearFlag(4096);
			this.target.targetIndex = -1;
			Monster2.bossDefeated = true;
			this.setState((short) 21);
		}
		if (!this.hasFlag(4096)) {
			this.tryMove(14, this.getFrameTime(), this.getFrameCount());
		}
	}

	/**
	 * Handler for state 25. Once deadTicks passes ten seconds' worth of frames, 10 * (1000 /
	 * frameTime), it marks the actor finished: with a frameTime of 50 that is 200 ticks. Setting
	 * 8192 and clearing 16 and 8 makes checkDead return false from then on.
	 */
	private void tickTimer() {
		if ((this.deadTicks++) > 10L * (1000L / Game.frameTime)) {
			this.setFlag(8192);
			this.clearFlag(16);
			this.clearFlag(8);
		}
	}

	/**
	 * Shared by states 12 to 14. When the animation stops, the actor snaps to groundY, and if it
	 * is not in a hop it leaves through the state table below. It then steps along attrs[15] every
	 * tick; on a new frame with a non-zero step, pos[1] takes that step, negated when the frame
	 * value is 2.
	 */
	public void updateAttack() {
		this.syncDirection();
		this.updateFlags();
		if (this.isStopped()) {
			this.attrs[9] = this.groundY;
			if (!this.jumping) {
				if (this.attrs[3] == 14) {
					this.setState((short) 21);
				} else if (this.attrs[3] == 15 || this.attrs[3] == 16
						|| this.attrs[3] == 17 || this.attrs[3] == 18) {
					this.setState((short) 22);
				} else {
					this.setState((short) 0);
				}
			}
		}
		this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);
		if (this.isNewFrame() && this.getFrameStep() != 0) {
			if (this.getFrameValue() == 2) {
				this.pos[1] = (short) (-this.getFrameStep());
			} else {
				this.pos[1] = (short) this.getFrameStep();
			}
		}
	}

	/**
	 * State 1 handler, the same action dispatch as state 2. Actions 1 to 8 first call updateFlags
	 * and syncDirection when attrs[15] differs from facing and then move, 9 to 16 switch to state
	 * 2, and 18 goes to state 3 + idleVariant. Action 17, 19 or any other value leaves the state
	 * unchanged.
	 */
	@Override
	public final void onStateOne() {
		if (this.sameDirection) {
			this.setState((short) 0);
		} else {
			switch (this.action) {
			case 0: {
				this.setState((short) 0);
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8: {
				if (this.attrs[15] != this.facing) {
					this.updateFlags();
					this.syncDirection();
				}
				this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
				break;
			}
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16: {
				this.setState((short) 2);
				break;
			}
			case 18: {
				this.setState((short) (this.idleVariant + 3));
				break;
			}
			}
		}
	}

	/**
	 * Starts or restarts a hop. Speed and gravity are reloaded from the current frame on every
	 * call, even mid-air. The ground height and attrs[4] = 100 are recorded only when a hop
	 * begins, so repeated hits in the air keep the original landing height.
	 */
	private void saveState() {
		this.jumpSpeed = (short) this.getFrameCount();
		this.jumpGravity = (short) this.getFrameLevel();
		if (!this.jumping) {
			this.jumping = true;
			this.attrs[4] = 100;
			this.groundY = this.attrs[9];
		}
	}

	/**
	 * Handler for states 16 to 18. It works like handleDeathState but lands into state 22 instead
	 * of 21.
	 */
	private void handleHurt() {
		if (this.isStopped()) {
			this.loadFrameData();
		}
		if (this.attrs[9] >= this.groundY) {
			this.clearFlag(4096);
			this.target.targetIndex = -1;
			Monster2.bossDefeated = true;
			this.setState((short) 22);
		}
		if (!this.hasFlag(4096)) {
			this.tryMove(14, this.getFrameTime(), this.getFrameCount());
		}
	}

	/**
	 * States 21 and 22 end in state 19, but only after the animation has stopped and the hop has
	 * landed.
	 */
	private void updateStun() {
		if (this.isStopped() && !this.jumping) {
			this.setState((short) 19);
		}
	}

	/**
	 * State 19 keeps striking on each hit frame and returns to idle when the animation ends.
	 */
	private void updateAggro() {
		this.attackNearby();
		if (this.isStopped()) {
			this.setState((short) 0);
		}
	}

	/**
	 * Runs only on the first tick of a hit frame. The hero pass happens only when the current
	 * target is hittable (checkDead), in range and overlapping; then every hero meeting the same
	 * tests is struck. A dodge returns at once, which also skips the screen shake and the pass
	 * over other actors for that frame.
	 */
	private void attackNearby() {
		if (this.isNewFrame() && this.isHitFrame()) {
			this.triggered = false;
			if (this.target != null
					&& this.target.checkDead()
					&& this.isInRange(this.target)
					&& Collision.intersects(this.getHitBox(),
							this.target.getAltHitBox())) {
				if (this.target.canTarget(this)) {
					for (int n = 0; n < Game.heroes.length; ++n) {
						final Hero hero = Game.heroes[n];
						if (hero.isAlive()
								&& hero.canTarget(this)
								&& hero != null
								&& hero.checkDead()
								&& this.isInRange(hero)
								&& Collision.intersects(this.getHitBox(),
										hero.getAltHitBox())) {
							// pos[13] is the hero's dodge chance: a negative value always dodges,
							// otherwise Collision.roll decides. A dodge shows floating text 15 at
							// the hero.
							final int dodgeChance = hero.pos[13];
							if (dodgeChance < 0 || Collision.roll(dodgeChance)) {
								Game.floatTexts.addElement(new FloatText(15,
										-1, hero.attrs[8], hero.attrs[9]));
								return;
							}
							// The struck hero is turned toward the monster and given a moveDir
							// opposite to the monster's attrs[16].
							hero.facing = this.greaterShort(hero.attrs[8],
									this.attrs[8]);
							hero.moveDir = (this.attrs[16] == 0) ? (short) 1
									: (short) 0;
							final Effect2 hudEffect = Effect2.hudEffects[8];
							if (this.pos[51] != 0
									&& Collision.roll(this.pos[51])) {
								final short[] attrs = hero.attrs;
								final int cameraX = Game.cameraX;
								final short[] attrs2 = hero.attrs;
								final int cameraY = Game.cameraY;
							}
							// The knock-back state is applied only while HUD effect 8 is absent or
							// done. For a frame with 0 to 2 ticks the hero enters state 19 to 21;
							// longer frames always give 21.
							if ((hudEffect == null || hudEffect.isDone())
									&& (Collision.roll(100)
											|| this.pos[49] == 1)) {
								if (this.getFrameTicks() <= 2) {
									hero.setState((short) (this
											.getFrameTicks() + 19));
								} else {
									hero.setState((short) 21);
								}
							}
							// Damage goes through the hero's own canOvertake, with this actor's
							// pos[6] as the attack value.
							hero.canOvertake(this, this.pos[6]);
						}
					}
				}
				// Frames with more than one hit count shake the screen.
				if (Game.animations[this.attrs[6]].getHitCount(this.attrs[7],
						this.frameInfo[0]) > 1) {
					Game.shake(1, 400);
				}
				this.triggered = true;
			}
			// Second pass over every other actor in draw order, skipping Monster3. Damage scales
			// with the frame's hit count as (hits - 1) * 20, so a 3-hit frame sends 40 before the
			// target's defence, and a popup sprite with id 31 + Collision.random(6) appears at the
			// target.
			for (int n2 = 0; n2 < Game.actorCount; ++n2) {
				final Actor other = Game.actors[Game.actorOrder[n2]];
				if (other != null
						&& !(other instanceof Monster3)
						&& this.isInRange(other)
						&& other.checkDead()
						&& Collision.intersects(this.getHitBox(),
								other.getAltHitBox())) {
					other.canOvertake(
							this,
							(Game.animations[this.attrs[6]].getHitCount(
									this.attrs[7], this.frameInfo[0]) - 1) * 20);
					final int n3 = Collision.random(6) + 31;
					Effect2.addPopup(Game.spriteBank, (short) n3,
							other.attrs[8], other.attrs[9]);
					this.triggered = true;
				}
			}
			return;
		}
	}

	@Override
	public final void update() {
		// States past the table, such as 100, keep the current animation.
		if (this.attrs[3] < Monster2.FRAME_TABLE.length) {
			super.setAnim(Monster2.FRAME_TABLE[this.attrs[3]][0]);
		}
	}

	/**
	 * Adds a signed health change and clamps it: hp6 30 with amount -45 ends at 0, and +200 on a
	 * maxHp of 100 ends at 100. Text, turning and death happen only when a target exists. Reaching
	 * 0 enters state 20, starts a hop and sets flag 16384, which makes later hits re-enter state
	 * 20 instead of dealing damage.
	 */
	@Override
	public final void addSpeed(int amount) {
		this.hp6 += amount;
		if (this.hp6 < 0) {
			this.hp6 = 0;
		} else if (this.hp6 > this.maxHp) {
			this.hp6 = this.maxHp;
		}
		String.valueOf(Math.abs(amount));
		final boolean doubleDamage = this.doubleDamage;
		if (this.target != null) {
			// moveDir is taken from the direction to the target before the number is shown, so the
			// floating text drifts according to that direction.
			this.moveDir = Monster2.isDiagonalDir(this.getDirection(
					this.target.attrs[8], this.target.attrs[9]));
			FloatingText.show(String.valueOf(amount), 14, this.attrs[8]
					- Game.cameraX, this.attrs[9] - 72 - Game.cameraY,
					this.moveDir, this);
			if (this.hp6 <= 0) {
				this.setState((short) 20);
				this.saveState();
				this.setFlag(16384);
			}
		}
	}

	@Override
	public final void paint(Graphics graphics, int x, int y) {
		final Drawable sprite = this.getAnimation2();
		if (sprite != null) {
			sprite.drawFrame(graphics, this.attrs[7], this.frameInfo[0], x, y,
					this.attrs[16] == 0);
			if (!this.hasFlag(8192)) {
				if (this.textTimer >= 0) {
					// The tick on which textTimer hits 0 clears the HUD fields once. The decrement
					// below then takes the timer to -1, so the HUD is left alone afterwards.
					if (this.textTimer == 0) {
						Game.targetHp = 0;
						Game.targetMaxHp = 0;
						Game.targetName = "";
						Monster2.dialogShown = false;
					} else {
						Game.targetHp = this.hp6;
						Game.targetMaxHp = this.maxHp;
						if (this.nameText == null) {
							this.nameText = NameTable.getLabel(this.attrs[6],
									this.pos[49] == 1, false);
						}
						Game.targetName = this.nameText;
						Game.targetType = this.attrs[6];
						Game.targetIcon = 11;
					}
					this.textTimer--;
				}
				this.paintOverlay(graphics, x, y - 50);
			}
			if (this.pos[49] == 1) {
				this.hasFlag(8192);
			}
			if (this.flinching && !this.hasFlag(8192)) {
				this.hitSprite.paintFrame(graphics, this.attrs[8] - Game.cameraX,
						this.attrs[9] - 40 - Game.cameraY);
			}
			if (this.hurting) {
				this.hurtSprite.paintFrame(graphics, this.attrs[8] - Game.cameraX,
						this.attrs[9] - Game.cameraY);
			}
			if (this.guarding) {
				this.guardSprite.paintFrame(graphics, this.attrs[8] - Game.cameraX,
						this.attrs[9] - Game.cameraY);
			}
			// bodyAnim is drawn only once pos[2] is 0 or less.
			if (this.pos[2] <= 0 && this.bodyAnim != null) {
				this.bodyAnim.paintFrame(graphics, this.attrs[8] - Game.cameraX,
						this.attrs[9] - Game.cameraY);
			}
			// Only actors with pos[49] equal to 1 create overlayAnim in init, and it is drawn just
			// above the landing height rather than the current Y.
			if (this.pos[49] == 1) {
				this.overlayAnim.paintFrame(graphics, this.attrs[8] - Game.cameraX,
						this.groundY - Game.cameraY - 16);
			}
		}
	}

	@Override
	public final void setState(short state) {
		// while the stage is frozen, movement states fall back to idle
		if (TutorialHighlight.active && state >= 1 && state <= 9) {
			state = 0;
		}
		// once dying, hit reactions turn into the dying state
		if ((this.attrs[3] == 25 || this.attrs[3] == 26) && state >= 12
				&& state <= 18) {
			state = 26;
		}
		// The old state is kept in previousState, and stateTimer restarts at 0 for every change,
		// including a change to the same state.
		this.previousState = this.attrs[3];
		this.attrs[3] = state;
		this.stateTimer = 0;
		this.updateFlags();
		this.syncDirection();
		if (this.previousState == 0) {
			this.idleVariant = 0;
		}
		// Entering state 20 plays a type-specific sound and credits quest kills. For example, with
		// an entry whose type is "7", goal "10" and count "9", and pos[44] = 7, the count becomes
		// "10"; the next kill leaves it at "10" because count and goal are equal.
		if (this.attrs[3] == 20) {
			final short actorType = this.attrs[6];
			if (actorType == 41 || actorType == 42 || actorType == 44
					|| actorType == 45 || actorType == 96) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_2);
			}
			if (actorType == 17 || actorType == 89) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_25);
			}
			// each quest entry takes four elements: id, target type, goal, count
			if (Game.killCounters != null) {
				for (int i = 0; i < Game.killCounters.size(); i += 4) {
					final short questTarget = Short
							.parseShort((String) Game.killCounters.elementAt(i + 1));
					if (this.pos[44] == questTarget) {
						int killCount = Short
								.parseShort((String) Game.killCounters
										.elementAt(i + 3));
						if (killCount != Short
								.parseShort((String) Game.killCounters
										.elementAt(i + 2))) {
							Game.killCounters.setElementAt(
									String.valueOf(++killCount), i + 3);
						}
					}
				}
			}
		}
		// The animation for the new state is chosen before pos[1] reads that animation's frame
		// time.
		this.update();
		this.pos[1] = (short) this.getFrameTime();
	}

	@Override
	public final byte[][] getFrameTable() {
		return null;
	}

	/**
	 * Returns true only when the actor can be struck. Negative health, or state 20 at ground
	 * level, always gives false. Otherwise missing flag 16 or 8, flag 8192, state 19 or 20, or
	 * state 12 with 8 or more frames left gives false unless guarding. For example, state 12 with
	 * 10 total and 1 elapsed is false, and with 3 elapsed it is true.
	 */
	@Override
	public final boolean checkDead() {
		boolean b = true;
		if ((this.pos != null && this.hp6 < 0)
				|| (this.attrs[3] == 20 && this.groundY == this.attrs[9])) {
			b = false;
		} else if ((!this.hasFlag(16) || !this.hasFlag(8)
				|| this.hasFlag(8192)
				|| (this.attrs[3] == 12 && this.getTotalFrames()
						- this.getElapsed() >= 8) || this.attrs[3] == 19 || this.attrs[3] == 20)
				&& !this.guarding) {
			b = false;
		}
		return b;
	}

	@Override
	public final boolean updateState() {
		// Alerted actors do nothing else here, only replaying alertAction whenever the animation
		// stops.
		if (this.alerted) {
			if (this.isStopped()) {
				this.setAnim(this.alertAction);
			}
		} else {
			final int[] array = new int[2];
			// Once either hero has dealt damage (range, filled by canCollide), the actor targets
			// the hero who dealt more; a tie goes to hero 0. If only hero 1 is alive it takes hero
			// 1, and if both are dead the index stays 0. This block reads Game.heroes[0] and [1]
			// directly, so two heroes must exist.
			if (this.target != null
					&& (this.range[0] != 0 || this.range[1] != 0)) {
				final Hero[] heroes = Game.heroes;
				int n = 0;
				if (Game.heroes[0].isAlive() && Game.heroes[1].isAlive()) {
					n = ((this.range[1] > this.range[0]) ? 1 : 0);
				} else if ((!Game.heroes[0].isAlive() || Game.heroes[1]
						.isAlive()) && !Game.heroes[0].isAlive()
						&& Game.heroes[1].isAlive()) {
					n = 1;
				}
				this.target = heroes[n];
			} else {
				// With no damage recorded, the nearest living hero by straight-line distance is
				// taken: distances 30 and 40 pick hero 0, and equal distances also pick hero 0.
				// When neither hero is alive the previous target is kept.
				int heroIndex = 0;
				for (int i = 0; i < Game.heroes.length; i++) {
					if (Game.heroes[i] != null && Game.heroes[i].isAlive()) {
						heroIndex = Collision.sqrt(Math.abs((this.attrs[8] - Game.heroes[i].attrs[8])
										* (this.attrs[8] - Game.heroes[i].attrs[8])
										+ (this.attrs[9] - Game.heroes[i].attrs[9])
										* (this.attrs[9] - Game.heroes[i].attrs[9])));
						array[i] = heroIndex;
					}
				}
				if (Game.heroes[0].isAlive() && Game.heroes[1].isAlive()) {
					heroIndex = ((array[1] < array[0]) ? 1 : 0);
					this.target = Game.heroes[heroIndex];
				} else if (Game.heroes[0].isAlive() && !Game.heroes[1].isAlive()) {
					this.target = Game.heroes[0];
				} else if (!Game.heroes[0].isAlive() && Game.heroes[1].isAlive()) {
					this.target = Game.heroes[1];
				}
			}
			// Flinching drains damage every (frameTime >> 1) ticks, for example every 25 ticks
			// with a frameTime of 50. It ends when the timer runs out or the actor is finished.
			if (this.flinching) {
				--this.timer;
				if (this.timer > 0 && !this.hasFlag(8192)) {
					if (this.isStopped()) {
						this.setState((short) 0);
					}
					if (this.timer % (Game.frameTime >> 1) == 0) {
						this.addSpeed(-this.damage);
					}
				} else {
					this.flinching = false;
				}
			}
			// Hurting drains on the same period, and also on the tick the timer reaches 0, since 0
			// is a multiple of any period.
			if (this.hurting) {
				--this.timer;
				this.hurtFinished = (this.hurtSprite == null || this.hurtSprite
						.isFinished());
				if (this.timer <= 0) {
					this.hurting = false;
				}
				if (this.timer % (Game.frameTime >> 1) == 0) {
					this.addSpeed(-this.damage);
				}
			}
			// Guarding counts down only while the actor is on the ground, two per tick, and holds
			// flag 4096 until it ends.
			if (this.guarding && this.attrs[9] == this.groundY) {
				this.setFlag(4096);
				this.timer -= 2;
				if (this.timer <= 0) {
					this.clearFlag(4096);
					this.guarding = false;
				}
				if (this.timer % (Game.frameTime >> 1) == 0) {
					this.addSpeed(-this.damage);
				}
			}
			// Simple integration step: with jumpSpeed -6 and gravity 2, Y moves by -6, -4, -2, 0,
			// +2 and so on until it reaches groundY, where it is clamped and the hop ends.
			if (this.jumping) {
				final short[] attrs = this.attrs;
				final int n2 = 9;
				attrs[n2] += this.jumpSpeed;
				this.jumpSpeed += this.jumpGravity;
				if (this.attrs[9] >= this.groundY) {
					this.attrs[9] = this.groundY;
					this.attrs[4] = 0;
					this.jumping = false;
				}
			} else {
				this.groundY = this.attrs[9];
			}
			// Crippled actors are forced to idle unless they are in states 12 to 20.
			if (this.crippleOn && this.attrs[3] != 20 && this.attrs[3] != 12
					&& this.attrs[3] != 13 && this.attrs[3] != 14
					&& this.attrs[3] != 15 && this.attrs[3] != 16
					&& this.attrs[3] != 17 && this.attrs[3] != 18
					&& this.attrs[3] != 19 && this.attrs[3] != 20) {
				this.setState((short) 0);
			}
			// pos[37] = 0 means the actor is still on its patrol route; the first hit or the end
			// of the route sets it to 1 and hands control to the AI below.
			if (this.pos[37] == 0) {
				if (this.pos[37] != 1) {
					// follow the patrol route: each step holds an x and a y offset
					final short[][] tileIndex = MapTables.tileIndex;
					// Each step reads one (x, y) pair from the route's offset list, at index step
					// * 2 and step * 2 + 1, and adds it to the current position.
					final short route = this.patrolRoutes[this.pos[35]][0];
					final short step = this.patrolRoutes[this.pos[35]][3];
					int nextX = this.attrs[8] + tileIndex[route][step << 1];
					final short currentY = this.attrs[9];
					int nextY = tileIndex[route][(step << 1) + 1] + currentY;
					// Targets at or past a map edge are pulled back half a tile inside: with a
					// width of 640 and 32-pixel tiles, an x of 650 becomes 624.
					if (nextX <= 0) {
						nextX = Game.map.getTileWidth() >> 1;
					} else if (nextX >= Game.map.getWidthPx()) {
						nextX = Game.map.getWidthPx() - (Game.map.getTileWidth() >> 1);
					}
					if (nextY <= 0) {
						nextY = Game.map.getTileHeight() >> 1;
					} else if (nextY >= Game.map.getHeightPx()) {
						nextY = Game.map.getHeightPx() - (Game.map.getTileHeight() >> 1);
					}
					this.setPosition((short) nextX, (short) nextY);
					// Once the step passes the last pair, a repeat is counted. Extra repeats
					// restart at step 1; after the last repeat the next segment begins and its
					// animation is set.
					this.patrolRoutes[this.pos[35]][3]++;
					if (this.patrolRoutes[this.pos[35]][3] >= tileIndex[this.patrolRoutes[this.pos[35]][0]].length / 2) {
						this.patrolRoutes[this.pos[35]][2]++;
						if (this.patrolRoutes[this.pos[35]][2] < this.patrolRoutes[this.pos[35]][1]) {
							this.patrolRoutes[this.pos[35]][3] = 1;
						} else {
							this.pos[35]++;
							if (this.pos[35] < this.patrolRoutes.length) {
								this.patrolRoutes[this.pos[35]][2] = 0;
								this.setAnim(this.patrolRoutes[this.pos[35]][4]);
							} else if (this.pos[36] == -1) {
								this.pos[35] = 0;
								for (int n7 = 0; n7 < this.patrolRoutes.length; ++n7) {
									for (int n6 = 0; n6 < this.patrolRoutes[0].length; ++n6) {
										this.patrolRoutes[n7][2] = 0;
										this.patrolRoutes[n7][3] = 1;
									}
								}
							} else {
								if (this.pos[36] > this.loopCount + 1) {
									this.pos[35] = 0;
									for (int n7 = 0; n7 < this.patrolRoutes.length; ++n7) {
										for (int n6 = 0; n6 < this.patrolRoutes[0].length; ++n6) {
											this.patrolRoutes[n7][2] = 0;
											this.patrolRoutes[n7][3] = 1;
										}
									}
									++this.loopCount;
									return false;
								}
								this.pos[37] = 1;
								this.setState((short) this.pos[38]);
							}
						}
					}
				}
			} else if (!this.tryTrigger()) {
				++this.stateTimer;
				++this.missCount;
				this.action = 0;
				if (TutorialHighlight.active) {
					this.action = 0;
				} else if (this.target != null) {
					final int sqrt = Collision.sqrt(Math.abs((this.attrs[8] - this.target.attrs[8])
									* (this.attrs[8] - this.target.attrs[8])
									+ (this.attrs[9] - this.target.attrs[9])
									* (this.attrs[9] - this.target.attrs[9])));
					final int abs = Math.abs(this.attrs[8]
							- this.target.attrs[8]);
					final int abs2 = Math.abs(this.attrs[9]
							- this.target.attrs[9]);
					// Outside the view, widened by 10 pixels on each side horizontally, the waitB
					// counter runs. When roll(80, 100) passes the actor uses actions 9 to 16
					// toward the target, or action 2 when a tile 16 pixels to either side is
					// blocked. A second roll picks actions 1 to 8; otherwise it uses action 18
					// unless both roll(50) passes and noChase is set.
					if (!Collision.contains(this.attrs[8], this.attrs[9],
							new short[] { (short) (Game.viewRect[0] - 10),
									Game.viewRect[1],
									(short) (Game.viewRect[2] + 10),
									Game.viewRect[3] })) {
						this.waitA = -1;
						this.waitC = -1;
						this.waitD = -1;
						this.waitE = -1;
						this.waitF = -1;
						this.waitG = -1;
						if (this.waitB < 0) {
							this.waitB = 15;
						} else if (this.waitB >= 0) {
							--this.waitB;
						}
						final short direction = this.getDirection(
								this.target.attrs[8], this.target.attrs[9]);
						if (Collision.roll(80, 100)) {
							if (Game.map.isBlocked(this.attrs[8] + 16,
									this.attrs[9])
									|| Game.map.isBlocked(this.attrs[8] - 16,
											this.attrs[9])) {
								this.action = 2;
							} else {
							switch (direction) {
							case 0: {
								this.action = 11;
								break;
							}
							case 1: {
								this.action = 12;
								break;
							}
							case 2: {
								this.action = 9;
								break;
							}
							case 3: {
								this.action = 10;
								break;
							}
							case 4: {
								this.action = 13;
								break;
							}
							case 5: {
								this.action = 14;
								break;
							}
							case 6: {
								this.action = 15;
								break;
							}
							case 7: {
								this.action = 16;
								break;
							}
							}
							}
						} else if (Collision.roll(80, 100)) {
							switch (direction) {
							case 0: {
								this.action = 3;
								break;
							}
							case 1: {
								this.action = 4;
								break;
							}
							case 2: {
								this.action = 1;
								break;
							}
							case 3: {
								this.action = 2;
								break;
							}
							case 4: {
								this.action = 5;
								break;
							}
							case 5: {
								this.action = 6;
								break;
							}
							case 6: {
								this.action = 7;
								break;
							}
							case 7: {
								this.action = 8;
								break;
							}
							}
						} else if (!Collision.roll(50) || !this.noChase) {
							this.action = 18;
						}
					} else if (this.waitB >= 0 && this.waitA < 0
							&& this.waitC < 0 && this.waitD < 0
							&& this.waitE < 0 && this.waitF < 0
							&& this.waitG < 0
							|| Collision.intersects(new short[] {
									(short) (this.target.attrs[8] - 5),
									(short) (this.target.attrs[9] - 20),
									(short) (this.target.attrs[8] + 5),
									this.target.attrs[9] }, new short[] {
									(short) (this.attrs[8] - this.pos[16] / 2),
									(short) (this.attrs[9] - this.pos[17] / 2),
									(short) (this.attrs[8] + this.pos[16] / 2),
									(short) (this.attrs[9] + this.pos[17] / 2) })
							&& Collision.roll(this.pos[28])
							&& this.waitA < 0 && this.waitC < 0
							&& this.waitD < 0 && this.waitE < 0
							&& this.waitF < 0 && this.waitG < 0) {
						// Within pos[20] distance and 4 pixels vertically, the actor hands over to
						// waitE with action 18 and a new idleVariant. Otherwise waitB keeps it
						// approaching with actions 1 to 8. A counter set to 15 stays in charge for
						// about 17 ticks: the tick that sets it, then 15 down to 0.
						if (sqrt <= this.pos[20] && abs2 <= 4) {
							this.waitB = -1;
							this.waitA = -1;
							this.waitC = -1;
							this.waitD = -1;
							this.waitG = -1;
							this.waitF = -1;
							if (this.waitE < 0) {
								this.waitE = 1;
							} else if (this.waitE >= 0) {
								--this.waitE;
							}
							if (!Collision.roll(50) || !this.noChase) {
								this.action = 18;
								this.idleVariant = Collision.random(3);
							}
						} else {
							this.waitA = -1;
							this.waitC = -1;
							this.waitD = -1;
							this.waitE = -1;
							this.waitF = -1;
							this.waitG = -1;
							if (this.waitB < 0) {
								this.waitB = 15;
							} else if (this.waitB >= 0) {
								--this.waitB;
							}
							switch (this.getDirection(this.target.attrs[8],
									this.target.attrs[9])) {
							case 0: {
								this.action = 3;
								break;
							}
							case 1: {
								this.action = 4;
								break;
							}
							case 2: {
								this.action = 1;
								break;
							}
							case 3: {
								this.action = 2;
								break;
							}
							case 4: {
								this.action = 5;
								break;
							}
							case 5: {
								this.action = 6;
								break;
							}
							case 6: {
								this.action = 7;
								break;
							}
							case 7: {
								this.action = 8;
								break;
							}
							}
						}
					} else if (this.waitA >= 0 && this.waitB < 0
							&& this.waitC < 0 && this.waitD < 0
							&& this.waitE < 0 && this.waitF < 0
							&& this.waitG < 0
							|| Collision.intersects(new short[] {
									(short) (this.target.attrs[8] - 5),
									(short) (this.target.attrs[9] - 20),
									(short) (this.target.attrs[8] + 5),
									this.target.attrs[9] }, new short[] {
									(short) (this.attrs[8] - this.pos[18] / 2),
									(short) (this.attrs[9] - this.pos[19] / 2),
									(short) (this.attrs[8] + this.pos[18] / 2),
									(short) (this.attrs[9] + this.pos[19] / 2) })
							&& Collision.roll(this.pos[31])
							&& this.waitB < 0 && this.waitC < 0
							&& this.waitD < 0 && this.waitE < 0
							&& this.waitF < 0 && this.waitG < 0) {
						this.waitB = -1;
						this.waitC = -1;
						this.waitD = -1;
						this.waitE = -1;
						this.waitG = -1;
						this.waitF = -1;
						if (this.waitA < 0) {
							this.waitA = 15;
						} else if (this.waitA >= 0) {
							--this.waitA;
						}
						switch (oppositeDir(this.getDirection(
								this.target.attrs[8], this.target.attrs[9]))) {
						case 0: {
							this.action = 3;
							break;
						}
						case 1: {
							this.action = 4;
							break;
						}
						case 2: {
							this.action = 1;
							break;
						}
						case 3: {
							this.action = 2;
							break;
						}
						case 4: {
							this.action = 5;
							break;
						}
						case 5: {
							this.action = 6;
							break;
						}
						case 6: {
							this.action = 7;
							break;
						}
						case 7: {
							this.action = 8;
							break;
						}
						}
					} else if (this.waitE >= 0 && this.waitA < 0
							&& this.waitC < 0 && this.waitD < 0
							&& this.waitB < 0 && this.waitF < 0
							&& this.waitG < 0
							|| Collision.intersects(new short[] {
									(short) (this.target.attrs[8] - 5),
									(short) (this.target.attrs[9] - 20),
									(short) (this.target.attrs[8] + 5),
									this.target.attrs[9] }, new short[] {
									(short) (this.attrs[8] - this.pos[20] / 2),
									(short) (this.attrs[9] - this.pos[21] / 2),
									(short) (this.attrs[8] + this.pos[20] / 2),
									(short) (this.attrs[9] + this.pos[21] / 2) })
							&& Collision.roll(this.pos[32])
							&& this.waitA < 0 && this.waitC < 0
							&& this.waitD < 0 && this.waitB < 0
							&& this.waitF < 0 && this.waitG < 0) {
						Hero.pauseFlag = true;
						if (sqrt <= this.pos[18] && abs2 <= 4) {
							this.waitB = -1;
							this.waitC = -1;
							this.waitD = -1;
							this.waitE = -1;
							this.waitG = -1;
							this.waitF = -1;
							if (this.waitA < 0) {
								this.waitA = 15;
							} else if (this.waitA >= 0) {
								--this.waitA;
							}
						} else {
							this.waitB = -1;
							this.waitA = -1;
							this.waitC = -1;
							this.waitD = -1;
							this.waitG = -1;
							this.waitF = -1;
							if (this.waitE < 0) {
								this.waitE = 5;
							} else if (this.waitE >= 0) {
								--this.waitE;
							}
							if (!Collision.roll(50) || !this.noChase) {
								this.action = 18;
								this.idleVariant = Collision.random(3);
							}
						}
					} else if (this.waitD >= 0 && this.waitA < 0
							&& this.waitC < 0 && this.waitE < 0
							&& this.waitB < 0 && this.waitF < 0
							&& this.waitG < 0
							|| Collision.intersects(new short[] {
									(short) (this.target.attrs[8] - 5),
									(short) (this.target.attrs[9] - 20),
									(short) (this.target.attrs[8] + 5),
									this.target.attrs[9] }, new short[] {
									(short) (this.attrs[8] - this.pos[22] / 2),
									(short) (this.attrs[9] - this.pos[23] / 2),
									(short) (this.attrs[8] + this.pos[22] / 2),
									(short) (this.attrs[9] + this.pos[23] / 2) })
							&& Collision.roll(this.pos[29])
							&& this.waitA < 0 && this.waitC < 0
							&& this.waitE < 0 && this.waitB < 0
							&& this.waitF < 0 && this.waitG < 0) {
						this.waitB = -1;
						this.waitA = -1;
						this.waitC = -1;
						this.waitE = -1;
						this.waitG = -1;
						this.waitF = -1;
						if (this.waitD < 0) {
							this.facing = this.getDirection(
									this.target.attrs[8],
									this.target.attrs[9]);
							this.waitD = 5;
						} else if (this.waitD >= 0) {
							--this.waitD;
						}
						this.action = 17;
					} else if (this.waitC >= 0 && this.waitA < 0
							&& this.waitD < 0 && this.waitE < 0
							&& this.waitB < 0 && this.waitF < 0
							&& this.waitG < 0
							|| Collision.intersects(new short[] {
									(short) (this.target.attrs[8] - 5),
									(short) (this.target.attrs[9] - 20),
									(short) (this.target.attrs[8] + 5),
									this.target.attrs[9] }, new short[] {
									(short) (this.attrs[8] - this.pos[24] / 2),
									(short) (this.attrs[9] - this.pos[25] / 2),
									(short) (this.attrs[8] + this.pos[24] / 2),
									(short) (this.attrs[9] + this.pos[25] / 2) })
							&& Collision.roll(this.pos[30])
							&& this.waitA < 0 && this.waitD < 0
							&& this.waitE < 0 && this.waitB < 0
							&& this.waitF < 0 && this.waitG < 0) {
						// waitC branch: within 48 pixels it hands over to waitE; otherwise it
						// charges with actions 9 to 16 along lastAngle, which is refreshed only
						// while waitC is 11 to 15.
						if (sqrt <= 48 && abs2 <= 4) {
							this.waitB = -1;
							this.waitA = -1;
							this.waitC = -1;
							this.waitD = -1;
							this.waitG = -1;
							this.waitF = -1;
							if (this.waitE < 0) {
								this.waitE = 1;
							} else if (this.waitE >= 0) {
								--this.waitE;
							}
							if (!Collision.roll(50) || !this.noChase) {
								this.action = 18;
								this.idleVariant = Collision.random(3);
							}
						} else {
							this.waitB = -1;
							this.waitA = -1;
							this.waitE = -1;
							this.waitD = -1;
							this.waitG = -1;
							this.waitF = -1;
							if (this.waitC < 0) {
								this.waitC = 15;
							} else if (this.waitC >= 0) {
								--this.waitC;
							}
							if (this.waitC > 10) {
								this.lastAngle = this.getDirection(
										this.target.attrs[8],
										this.target.attrs[9]);
							}
							switch (this.lastAngle) {
							case 0: {
								this.action = 11;
								break;
							}
							case 1: {
								this.action = 12;
								break;
							}
							case 2: {
								this.action = 9;
								break;
							}
							case 3: {
								this.action = 10;
								break;
							}
							case 4: {
								this.action = 13;
								break;
							}
							case 5: {
								this.action = 14;
								break;
							}
							case 6: {
								this.action = 15;
								break;
							}
							case 7: {
								this.action = 16;
								break;
							}
							}
						}
					} else if (this.waitF >= 0 && this.waitA < 0
							&& this.waitC < 0 && this.waitE < 0
							&& this.waitB < 0 && this.waitD < 0
							&& this.waitG < 0
							|| Collision.intersects(new short[] {
									(short) (this.target.attrs[8] - 5),
									(short) (this.target.attrs[9] - 20),
									(short) (this.target.attrs[8] + 5),
									this.target.attrs[9] }, new short[] {
									(short) (this.attrs[8] - this.pos[26] / 2),
									(short) (this.attrs[9] - this.pos[27] / 2),
									(short) (this.attrs[8] + this.pos[26] / 2),
									(short) (this.attrs[9] + this.pos[27] / 2) })
							&& Collision.roll(this.pos[33])
							&& this.waitA < 0 && this.waitC < 0
							&& this.waitE < 0 && this.waitB < 0
							&& this.waitD < 0 && this.waitG < 0) {
						this.waitB = -1;
						this.waitA = -1;
						this.waitC = -1;
						this.waitE = -1;
						this.waitG = -1;
						this.waitD = -1;
						if (this.waitF < 0) {
							this.waitF = 5;
						} else if (this.waitF >= 0) {
							--this.waitF;
						}
						this.facing = this.getDirection(this.target.attrs[8],
								this.target.attrs[9]);
						this.action = 19;
					} else if (sqrt <= 48 && abs2 <= 4) {
						this.waitB = -1;
						this.waitC = -1;
						this.waitD = -1;
						this.waitE = -1;
						this.waitG = -1;
						this.waitF = -1;
						if (this.waitA < 0) {
							this.waitA = 15;
						} else if (this.waitA >= 0) {
							--this.waitA;
						}
					} else {
						this.waitB = -1;
						this.waitA = -1;
						this.waitC = -1;
						this.waitE = -1;
						this.waitF = -1;
						this.waitD = -1;
						if (this.waitG < 0) {
							this.waitG = 2;
						} else if (this.waitG >= 0) {
							--this.waitG;
						}
						this.action = 0;
					}
				}
				// Outside states 12 to 18 and 21, facing follows the action through the same table
				// used to pick it: direction d gives action 9 + ... and maps back to facing d, so
				// the two tables stay inverses. Actions 0, 17, 18 and 19 leave facing unchanged.
				if (this.attrs[3] != 21 && this.attrs[3] != 12
						&& this.attrs[3] != 13 && this.attrs[3] != 14
						&& this.attrs[3] != 15 && this.attrs[3] != 16
						&& this.attrs[3] != 17 && this.attrs[3] != 18
						&& this.target != null) {
					this.sameDirection = false;
					this.moveDir = Monster2.isDiagonalDir(this
							.getDirection(this.target.attrs[8],
									this.target.attrs[9]));
					switch (this.action) {
					case 1:
					case 9: {
						this.facing = 2;
						break;
					}
					case 2:
					case 10: {
						this.facing = 3;
						break;
					}
					case 3:
					case 11: {
						this.facing = 0;
						break;
					}
					case 4:
					case 12: {
						this.facing = 1;
						break;
					}
					case 5:
					case 13: {
						this.facing = 4;
						break;
					}
					case 6:
					case 14: {
						this.facing = 5;
						break;
					}
					case 7:
					case 15: {
						this.facing = 6;
						break;
					}
					case 8:
					case 16: {
						this.facing = 7;
						break;
					}
					}
					// Each check pairs opposite headings (2 and 3, 0 and 1, 4 and 7, 5 and 6); a
					// reversal makes states 1 and 2 fall back to idle for one tick.
					if (this.facing == 2 && this.attrs[15] == 3) {
						this.sameDirection = true;
					}
					if (this.facing == 3 && this.attrs[15] == 2) {
						this.sameDirection = true;
					}
					if (this.facing == 0 && this.attrs[15] == 1) {
						this.sameDirection = true;
					}
					if (this.facing == 1 && this.attrs[15] == 0) {
						this.sameDirection = true;
					}
					if (this.facing == 4 && this.attrs[15] == 7) {
						this.sameDirection = true;
					}
					if (this.facing == 7 && this.attrs[15] == 4) {
						this.sameDirection = true;
					}
					if (this.facing == 5 && this.attrs[15] == 6) {
						this.sameDirection = true;
					}
					if (this.facing == 6 && this.attrs[15] == 5) {
						this.sameDirection = true;
					}
				}
				if (this.isNewFrame()) {
					this.applyFrameMove();
					final int frameValue = this.getFrameValue();
					// Frame values 7 and 6 spawn child actors with ids equal to the frame index
					// plus 96 or 112.
					if (frameValue == 7) {
						SpawnerActor
								.spawnChildren(
										(short) (Game.animations[this.attrs[6]]
												.getFrameIndex(this.attrs[7],
														this.frameInfo[0]) + 96),
										this);
					}
					if (frameValue == 6) {
						SpawnerActor
								.spawnChildren(
										(short) (Game.animations[this.attrs[6]]
												.getFrameIndex(this.attrs[7],
														this.frameInfo[0]) + 112),
										this);
					}
				}
				switch (this.attrs[3]) {
				case 0: {
					if (!this.flinching) {
						// Idle with action 0 waits until stateTimer exceeds 40 ticks, then moves
						// on to state 1 or 2. Actions 1 to 8 only turn on a tick where the
						// direction is wrong, and enter state 1 on a later tick.
						switch (this.action) {
						case 0: {
							if (this.stateTimer <= 40) {
								break;
							}
							if (Collision.roll(70, 100)) {
								this.setState((short) 1);
								break;
							}
							this.setState((short) 2);
							break;
						}
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8: {
							if (this.attrs[15] != this.facing) {
								this.updateFlags();
								this.syncDirection();
								break;
							}
							this.setState((short) 1);
							break;
						}
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16: {
							this.setState((short) 2);
							break;
						}
						case 18: {
							this.setState((short) (this.idleVariant + 3));
							break;
						}
						}
					}
					break;
				}
				case 1: {
					this.onStateOne();
					break;
				}
				case 2: {
					if (this.sameDirection) {
						this.setState((short) 0);
						break;
					}
					switch (this.action) {
					case 0: {
						this.setState((short) 0);
						break;
					}
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8: {
						if (this.attrs[15] != this.facing) {
							this.updateFlags();
							this.syncDirection();
						}
						this.tryMove(this.attrs[15], this.pos[1],
								this.pos[1]);
						break;
					}
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16: {
						if (this.attrs[15] != this.facing) {
							this.updateFlags();
							this.syncDirection();
						}
						this.tryMove(this.attrs[15], this.pos[1],
								this.pos[1]);
						break;
					}
					case 18: {
						this.setState((short) 7);
						break;
					}
					}
					if (this.isNewFrame()) {
						this.attackNearby();
					}
					break;
				}
				case 3:
				case 4:
				case 5:
				case 6: {
					// In states 3 to 6 facing comes from attrs[16] through toBit rather than from
					// the action.
					this.facing = toBit(this.attrs[16]);
					this.syncDirection();
					this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
					if (this.isNewFrame()) {
						this.attackNearby();
					}
					switch (this.action) {
					case 0: {
						if (this.isStopped()) {
							this.setState((short) 0);
							break;
						}
						break;
					}
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8: {
						if (this.isStopped()) {
							this.setState((short) 1);
						}
						if (this.attrs[15] != this.facing) {
							this.updateFlags();
							this.syncDirection();
						}
						this.tryMove(this.attrs[15], this.pos[1],
								this.pos[1]);
						break;
					}
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16: {
						if (this.isStopped()) {
							this.setState((short) 2);
						}
						if (this.attrs[15] != this.facing) {
							this.updateFlags();
							this.syncDirection();
							break;
						}
						break;
					}
					case 18: {
						if (this.isStopped()) {
							this.setState((short) 0);
						}
						break;
					}
					}
					break;
				}
				case 7:
				case 8:
				case 9: {
					if (this.isStopped()) {
						this.setState((short) 0);
					}
					this.tryMove(this.attrs[15], this.getFrameTime(),
							this.pos[1]);
					if (this.isNewFrame()) {
						this.attackNearby();
						break;
					}
					break;
				}
				case 10: {
					this.isHitFrame();
					this.facing = (Monster2.isDiagonalDir(this.getDirection(
							this.target.attrs[8], this.target.attrs[9])) == 0) ? (short) 1
							: (short) 0;
					this.syncDirection();
					if (this.isStopped()) {
						// When the animation ends, roll(pos[34]) decides whether to chain into
						// state 3 or 4. Both require pos[32] to be non-zero; when the roll fails
						// the actor idles.
						if (Collision.roll(this.pos[34])) {
							if (Collision.roll(30, 100)
									&& this.pos[32] != 0) {
								this.setState((short) 3);
							} else if (Collision.roll(30, 100)
									&& this.pos[32] != 0) {
								this.setState((short) 4);
							} else {
								Collision.roll(30, 100);
							}
						} else {
							this.setState((short) 0);
						}
					}
					this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
					if (this.isNewFrame()) {
						this.attackNearby();
						break;
					}
					break;
				}
				case 12:
				case 13: {
					// Hit states keep the HUD target bar on this actor for 30 more paint calls.
					this.textTimer = 30;
					Monster2.dialogShown = true;
					this.updateAttack();
					break;
				}
				case 14: {
					this.textTimer = 30;
					Monster2.dialogShown = true;
					this.updateAttack();
					break;
				}
				case 15: {
					this.handleDeathState();
					break;
				}
				case 16:
				case 17:
				case 18: {
					this.handleHurt();
					break;
				}
				case 19: {
					this.updateAggro();
					break;
				}
				case 20: {
					this.onIdle();
					break;
				}
				case 21:
				case 22: {
					this.textTimer = 30;
					Monster2.dialogShown = true;
					this.updateStun();
					break;
				}
				case 23: {
					if (this.isStopped()) {
						this.setState((short) 0);
					}
					break;
				}
				case 25: {
					this.tickTimer();
					break;
				}
				case 26: {
					++this.deadTicks;
					if (this.isStopped()) {
						this.setState((short) 25);
					}
					break;
				}
				// State 100 walks toward targetX and targetY through updateTarget.
				case 100: {
					this.updateTarget();
					break;
				}
				}
				// The frame counter in frameInfo[1] advances only on frames where attackNearby
				// struck nothing.
				if (this.isNewFrame() && !this.triggered) {
					final short[] array5 = this.frameInfo;
					final int n13 = 1;
					array5[n13] += (short) this.getFrameFlag();
				}
			}
		}
		// Returns false on every path, including the early return at the end of a patrol loop.
		return false;
	}

	@Override
	public final boolean canOvertake(final Actor actor, final int n) {
		boolean b = false;
		if (this.attrs[3] != 25 && this.attrs[3] != 26) {
			this.saveState();
			if (!this.hasFlag(8192) && !this.hasFlag(16384)) {
				// Being hit ends any patrol and switches the actor to the AI.
				if (this.pos[37] == 0) {
					this.pos[37] = 1;
				}
				final boolean doubleDamage = this.doubleDamage;
				int n2 = n - (this.doubleDamage ? (this.pos[7] << 1) : this.pos[7]);
				final int randomRange = Collision.random(5, 10);
				n2 += randomRange;
				if (n2 <= 0) {
					this.addSpeed(-1);
				} else {
					this.addSpeed(-n2);
				}
				SoundManager.sfx.play(SoundIds.SOUND_ID_23);
				// A hero attacker has roll(30) to store its weapon kind in pos[53] for 60 ticks in
				// pos[54], when the kind is not -1.
				if (actor instanceof Hero && Collision.roll(30)) {
					final int level = ((Hero) actor).getWeaponKind();
					if (level != -1) {
						this.pos[53] = level;
						this.pos[54] = 60;
						this.bonusData = new short[2];
					}
				}
				Hero.autoMode = true;
				if (this.missCount > 5) {
					this.pos[15] = this.pos[14];
				}
				this.missCount = 0;
				final int[] pos = this.pos;
				final int n3 = 15;
				// The attacker's pos[6] is subtracted from pos[15] on each hit.
				pos[n3] -= actor.pos[6];
				b = true;
			} else {
				this.setState((short) 20);
				this.saveState();
			}
		}
		return b;
	}

	@Override
	public final boolean canCollide(final Actor actor, int n, final int n2) {
		boolean b = false;
		if (this.attrs[3] != 25 && this.attrs[3] != 26) {
			this.saveState();
			if (!this.hasFlag(8192) && !this.hasFlag(16384)) {
				if (this.pos[37] == 0) {
					this.pos[37] = 1;
				}
				final boolean doubleDamage = this.doubleDamage;
				n -= this.pos[7];
				if (this.doubleDamage) {
					n <<= 1;
					this.doubleDamage = false;
				}
				n += Collision.random(5, 10);
				if (n <= 0) {
					this.addSpeed(-1);
					this.range[n2]++;
					Game.heroes[n2].addPoints(1);
				} else {
					this.addSpeed(-n);
					this.range[n2] += n;
					Game.heroes[n2].addPoints(n);
				}
				SoundManager.sfx.play(SoundIds.SOUND_ID_23);
				Hero.autoMode = true;
				if (this.missCount > 5) {
					this.pos[15] = this.pos[14];
				}
				this.missCount = 0;
				final int[] pos = this.pos;
				final int n5 = 15;
				pos[n5] -= actor.pos[6];
				b = true;
			} else {
				this.setState((short) 20);
				this.saveState();
			}
		}
		return b;
	}

	/**
	 * Copies the patrol table MapTables.collision[attrs[21]] into patrolRoutes, taking the route,
	 * repeat count and animation from columns 0 to 2 and starting each segment at step 1 with no
	 * repeats done. An attrs[21] of -1 means no route, so the actor leaves patrol at once for
	 * state pos[38].
	 */
	public final void initAnimation() {
		int n = 0;
		int n2 = 0;
		if (this.attrs[21] != -1) {
			this.patrolRoutes = new short[MapTables.collision[this.attrs[21]].length][5];
			while (n2 < this.patrolRoutes.length) {
				for (n = 0; n < this.patrolRoutes[0].length; ++n) {
					this.patrolRoutes[n2][0] = MapTables.collision[this.attrs[21]][n2][0];
					this.patrolRoutes[n2][1] = MapTables.collision[this.attrs[21]][n2][1];
					this.patrolRoutes[n2][2] = 0;
					this.patrolRoutes[n2][3] = 1;
					this.patrolRoutes[n2][4] = MapTables.collision[this.attrs[21]][n2][2];
				}
				++n2;
			}
			this.setAnim(this.patrolRoutes[0][4]);
			this.pos[37] = 0;
		} else {
			this.pos[37] = 1;
			this.setState((short) this.pos[38]);
		}
	}

	@Override
	public final void init() {
		final short[] attrs = this.attrs;
		final int n = 46;
		attrs[n] += TimedEvent.counter;
		final short[] attrs2 = this.attrs;
		final int n2 = 48;
		attrs2[n2] += TimedEvent.counter;
		final short[] attrs3 = this.attrs;
		final int n3 = 50;
		attrs3[n3] += TimedEvent.counter;
		final short[] attrs4 = this.attrs;
		final int n4 = 52;
		attrs4[n4] += TimedEvent.counter;
		this.pos = new int[55];
		this.facing = this.attrs[15];
		this.moveDir = this.attrs[16];
		this.pos[16] = 10000;
		this.pos[17] = 10000;
		this.pos[18] = this.attrs[27];
		this.pos[19] = this.attrs[28];
		this.pos[20] = this.attrs[29];
		this.pos[21] = this.attrs[30];
		this.pos[22] = this.attrs[31];
		this.pos[23] = this.attrs[32];
		this.pos[24] = this.attrs[33];
		this.pos[25] = this.attrs[34];
		this.pos[26] = this.attrs[35];
		this.pos[27] = this.attrs[36];
		this.pos[28] = this.attrs[37];
		this.pos[31] = this.attrs[40];
		this.pos[32] = this.attrs[41];
		this.pos[29] = this.attrs[38];
		this.pos[30] = this.attrs[39];
		this.pos[13] = this.attrs[23];
		this.pos[33] = this.attrs[42];
		this.pos[34] = this.attrs[43];
		this.pos[38] = this.attrs[44];
		this.pos[39] = this.attrs[47];
		this.pos[40] = 45;
		this.pos[41] = this.attrs[49];
		this.pos[42] = this.attrs[50];
		this.pos[43] = this.attrs[51];
		this.pos[51] = this.attrs[52];
		this.pos[44] = this.attrs[45];
		this.pos[45] = this.attrs[46];
		this.pos[46] = this.attrs[55];
		this.pos[48] = this.attrs[56];
		this.pos[51] = this.attrs[57];
		this.pos[52] = this.attrs[58];
		this.pos[53] = -1;
		this.pos[54] = 0;
		this.pos[49] = this.attrs[53];
		this.pos[50] = this.attrs[54];
		this.waitA = -1;
		this.waitB = -1;
		this.waitC = -1;
		this.waitD = -1;
		this.waitE = -1;
		this.waitG = -1;
		this.waitF = -1;
		final int n5 = this.pos[45];
		// Each stat is a cubic in the level L = pos[45], with each term divided by 100 separately:
		// a*L^3/100 + b*L^2/100 + c*L/100 + d/100. With L = 10, a = 1, b = 20, c = 300 and d = 500
		// this gives 10 + 20 + 30 + 5 = 65.
		for (int n6 = 0; n6 < 12; ++n6) {
			final short n7 = ItemTable.statCurves[this.pos[44]][n6][0];
			final short n8 = ItemTable.statCurves[this.pos[44]][n6][1];
			final short n9 = ItemTable.statCurves[this.pos[44]][n6][2];
			final short n10 = ItemTable.statCurves[this.pos[44]][n6][3];
			final int n11 = n7 * (n5 * n5 * n5) / 100 + n8 * (n5 * n5) / 100 + n9
					* n5 / 100 + n10 / 100;
			if (n6 == 1) {
				this.maxHp = n11;
			}
			this.statValues[n6] = (short) n11;
		}
		this.pos[2] = (this.pos[3] = this.statValues[1]);
		// The mask reads the stored short as an unsigned value from 0 to 65535 before it becomes
		// health.
		final int n12 = this.statValues[1] & 65535;
		this.pos[2] = n12;
		this.pos[3] = n12;
		this.maxHp = n12;
		this.hp6 = n12;
		this.pos[6] = this.statValues[4];
		this.pos[7] = this.statValues[5];
		this.pos[8] = this.statValues[6];
		this.bodyAnim = new SpriteAnimation(Game.spriteBank, (short) 51, 0);
		// Actors with pos[49] equal to 1 get triple health, so 65 becomes 195, and an extra
		// overlay animation drawn by paint.
		if (this.pos[49] == 1) {
			this.overlayAnim = new SpriteAnimation(Game.spriteBank,
					(short) 52, -1);
			this.pos[2] = (this.pos[3] = this.pos[2] * 3);
			this.maxHp = this.pos[2];
			this.hp6 = this.pos[2];
		}
		if (this.hasFlag(1024)) {
			this.alerted = true;
			this.alertAction = this.attrs[7];
		}
		if (!this.alerted) {
			this.initAnimation();
		}
		// Action tables are loaded only when pos[41] is 0 or more; otherwise a console message
		// with the object's attrs[1] is printed.
		if (this.pos[41] >= 0) {
			this.loadActionTables(this.pos[39]);
		} else {
			System.out.println("对象编号" + this.attrs[1] + "没有填掉落");
		}
	}

	@Override
	public final void updateTarget() {
		short n = 1;
		if (this.attrs[8] >= this.targetX) {
			if (this.attrs[8] > this.targetX) {
				n = 0;
			} else if (this.attrs[9] < this.targetY) {
				n = 3;
			} else if (this.attrs[9] > this.targetY) {
				n = 2;
			}
		}
		if (n != this.attrs[15]) {
			this.setAction(n);
			this.moveDir = isDiagonalDir(n);
			this.updateFlags();
		}
		if (!this.tryMove(this.attrs[15], 0, 0)) {
			++this.stuckCount;
		}
		switch (this.attrs[15]) {
		case 0: {
			if (this.curMapX < this.targetX) {
				this.attrs[8] = this.targetX;
				break;
			}
			break;
		}
		case 1: {
			if (this.curMapX > this.targetX) {
				this.attrs[8] = this.targetX;
				break;
			}
			break;
		}
		case 2: {
			if (this.curMapY < this.targetY) {
				this.attrs[9] = this.targetY;
				break;
			}
			break;
		}
		case 3: {
			if (this.curMapY > this.targetY) {
				this.attrs[9] = this.targetY;
				break;
			}
			break;
		}
		}
		if (this.stuckCount >= 4
				|| (this.attrs[8] == this.targetX && this.attrs[9] == this.targetY)) {
			this.setState((short) 0);
			this.setAction(this.endAction);
			this.moveDir = isDiagonalDir(this.endAction);
			this.updateFlags();
			if (this.hasFlag(2048)) {
				this.clearFlag(2048);
				--this.silenceCount;
			}
		}
	}

	@Override
	public final void onIdle() {
		if (!this.rewardStarted) {
			this.flinching = false;
			final int n = this.statValues[11];
			int n2;
			if (this.target.pos[0] + 6 < this.pos[45]) {
				n2 = n + n;
			} else {
				n2 = n;
			}
			Hero.shareExp(n2);
			this.target.gainEnergy();
			this.bodyAnim.restart(Game.spriteBank);
			this.stateTimer = 2;
			this.rewardStarted = true;
		} else if (this.isStopped() && this.bodyAnim.isFinished()) {
			Hero.isLoaded = true;
			Game.targetHp = 0;
			Game.targetMaxHp = 0;
			Game.targetName = "";
			int n10;
			// The entry at [kind][3] in Assets.boughtFlags adds 20 to the first two drop chances,
			// so the base pos[40] of 45 from init becomes 65.
			if (Assets.boughtFlags[this.kind][3]) {
				n10 = 20;
			} else {
				n10 = 0;
			}
			// counts the drops so far, used to spread them out sideways
			int dropCount;
			// dropCount is -1 when no first drop exists and 0 when one does; the next drops use it
			// as an offset. After a first drop the second sits 4 pixels right (count 1) and the
			// third 40 pixels right (slot 2). Without a first drop they sit at 0 and 20.
			if (Collision.roll(this.pos[40] + n10)
					&& this.pos[40] != 0 && this.pos[39] >= 0) {
				final Actor a = Game.findActor(SeekerUnit.cooldownFrames);
				if (a instanceof SeekerUnit) {
					final SeekerUnit a2 = (SeekerUnit) Game.spawnCopy(a, false);
					// A failed copy returns at once, so the later drops and the final flag changes
					// are not done on this call.
					if (a2 == null) {
						return;
					}
					a2.setPosition(this.attrs[8], (short) (this.groundY + 3));
					// A pos[39] past the consumables table makes the copy run its own onIdle
					// instead of being set up as a consumable.
					if (this.pos[39] > ItemTable.consumables.length) {
						a2.onIdle();
						dropCount = -1;
					} else {
					// Any exception while choosing or indexing the consumable is caught and
					// printed to the console, and the drop still counts as made.
					try {
						final short randomWalk = this.randomWalk();
						a2.attrs[7] = ItemTable.consumables[randomWalk][0];
						a2.pos[14] = 0;
						a2.pos[15] = randomWalk;
						Monster3.projectiles.addElement(a2);
						dropCount = 0;
					} catch (Exception ex3) {
						System.out.println("enemy掉落物品出错");
						dropCount = 0;
					}
					}
				} else {
					System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
					dropCount = -1;
				}
			} else {
				dropCount = -1;
			}

			if (Collision.roll(n10 + this.pos[52])
					&& this.pos[52] != 0) {
				final Actor a3 = Game.findActor(SeekerUnit.cooldownFrames);
				if (a3 instanceof SeekerUnit) {
					++dropCount;
					final SeekerUnit a4 = (SeekerUnit) Game.spawnCopy(a3, false);
					if (a4 == null) {
						return;
					}
					a4.setPosition((short) (this.attrs[8] + dropCount * 4),
							(short) (this.groundY + 3));
					if (this.pos[39] > ItemTable.consumables.length) {
						a4.onIdle();
					} else {
					try {
						final short itemIndex = (short) Collision.random(0, 2);
						a4.attrs[7] = ItemTable.consumables[itemIndex][0];
						a4.pos[14] = 0;
						a4.pos[15] = itemIndex;
						Monster3.projectiles.addElement(a4);
					} catch (Exception ex4) {
						System.out.println("enemy掉落物品出错");
					}
					}
				} else {
					System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
				}
			}

			// Reward items come from ItemTable.itemInfo through randomIdle and are tagged with
			// pos[14] = 1, where consumables use 0.
			if (Collision.roll(this.pos[42])
					&& this.pos[42] != 0 && this.pos[41] >= 0
					&& this.pos[41] >= 0) {
				final Actor a5 = Game.findActor(SeekerUnit.cooldownFrames);
				if (a5 instanceof SeekerUnit) {
					final int slot = dropCount + 1;
					final SeekerUnit a6 = (SeekerUnit) Game.spawnCopy(a5, false);
					if (a6 != null) {
						a6.setPosition((short) (this.attrs[8] + slot * 20),
								(short) (this.groundY + 3));
						final short rewardIndex = this.randomIdle();
						a6.attrs[7] = (short) (ItemTable.itemInfo[rewardIndex][0] + 0);
						a6.pos[14] = 1;
						a6.pos[16] = 0;
						a6.pos[15] = rewardIndex;
						Monster3.projectiles.addElement(a6);
					}
				} else {
					System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
				}
			}
			// pos[46] projectiles are spawned together from the respawnFrames template, all at the
			// drop point, when roll(pos[48]) passes.
			if (this.pos[46] != 0
					&& Collision.roll(this.pos[48])
					&& this.pos[48] != 0) {
				for (int i = 0; i < this.pos[46] + 0; ++i) {
					final Actor a7 = Game.findActor(SeekerUnit.respawnFrames);
					if (a7 instanceof Projectile) {
						final Projectile a8 = (Projectile) Game.spawnCopy(a7,
								false);
						if (a8 != null) {
							a8.setPosition(this.attrs[8],
									(short) (this.groundY + 3));
							a8.pos[14] = 0;
							Monster3.projectiles.addElement(a8);
						}
					} else {
						System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
					}
				}
			}
			Hero.pauseFlag = false;
			QuestTracker.refresh();
			Game.enemyDied = true;
			Game.hudDirty = true;

			this.timer = 0;
			// The same flag changes as tickTimer: after them checkDead returns false and paint
			// stops updating the HUD.
			this.setFlag(8192);
			this.clearFlag(16);
			this.clearFlag(8);
		}
		// Movement along attrs[15] runs on each call, in both phases and while waiting for the
		// animations.
		this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);
	}
}
