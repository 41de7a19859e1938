/*
 * Runs one boss enemy through setup, per-tick AI, hit handling, death and drawing. init turns
 * level curves into statValues and pos. It then loads a scripted map path, or starts the AI in the
 * state held in pos[38]. Each tick updateState picks a target, ticks status effects and falling,
 * then steps the path or lets a cooldown-driven chooser set aiMode. The state number in attrs[3]
 * then selects the handler that walks, attacks, staggers or dies. canCollide turns hits into
 * addSpeed calls, which drive the hp phase, the floating text and death state 26, which onIdle
 * finishes with rewards and drops.
 */
package game.actor;

import app.sound.SoundIds;
import app.sound.SoundManager;
import javax.microedition.lcdui.Graphics;

/**
 * A boss-type enemy. Its health lives in hp4, clamped to 0..maxHp and mirrored into
 * Game.bossHealth. pos[37] == 0 runs a scripted path and 1 runs the AI.
 */
public final class Enemy2 extends Actor {
	/**
	 * Status overlays that paint draws at the actor while stunned, poisoned or shielded is set.
	 * All three start on sprite 66 of Game.spriteBank.
	 */
	private SpriteAnimation stunAnim,
	poisonAnim,
	shieldAnim;
	/**
	 * Move cooldowns read by the chooser in updateState, where -1 means the move is free. A chosen
	 * branch starts its own counter: 15 for sprint, rush and spit; 5 for jump, leap and the far
	 * charge; 1 for the close charge; 2 for guard. It resets the others to -1 and lowers its own
	 * counter by one each later tick it is re-entered.
	 */
	public int sprintCooldown;
	public int rushCooldown;
	public int spitCooldown;
	public int jumpCooldown;
	public int chargeCooldown;
	public int leapCooldown;
	public int guardCooldown;
	/**
	 * Only read beside roll(50): the chooser skips setting aiMode 18 when that roll and this flag
	 * both hold.
	 */
	private boolean recovering;
	/**
	 * Animation kept by init when flag 1024 marks the boss as captured; updateState then replays
	 * it whenever the animation stops and runs no AI.
	 */
	private short savedFrame;
	public boolean captured;
	/**
	 * Twelve level-derived stats from ItemTable.statCurves. Index 1 becomes hp, indexes 4 to 6 are
	 * copied into pos[6] to pos[8], and index 11 is the experience onIdle pays out.
	 */
	public final int[] statValues;
	final int baseHp;
	private boolean spawned;
	public String label;
	/**
	 * Hero chosen each tick in updateState. addSpeed, onIdle and states 16, 21 to 24 and 31
	 * dereference it, so those paths need it non-null.
	 */
	public Hero target;
	public short[] damageBuffer;
	/**
	 * Counts paint calls while the HUD shows this boss. The stagger states set it to 30. While
	 * positive, paint publishes hp4 each frame; at 0 it clears the HUD fields once, then it drops
	 * to -1 and stops.
	 */
	public int messageTimer;
	/**
	 * Zeroed on every hp phase change, set to 800 by init and to 10000 when phase state 29 ends.
	 */
	public int timer;
	public boolean nearTarget;
	/**
	 * Direction locked for the spit approach. It stays -1 until first set, and -1 matches no case,
	 * so aiMode stays 0.
	 */
	int lastDir;
	/**
	 * Two-slot frame cursor for effect animation 10, which paint draws and advances.
	 */
	public short[] actionData;
	/**
	 * Set when a hit frame of attackNearby passes the target check with at least one active hero.
	 * Only the next hit frame clears it, and while it is true updateState does not add
	 * getFrameFlag to frameInfo[1].
	 */
	boolean engaged;
	/**
	 * Ground line for falls. beginFall records the y where a fall starts. While not falling,
	 * updateState copies the current y here every tick, so it holds the last standing height.
	 */
	public short groundY;
	/**
	 * Set by beginFall. Each tick updateState adds fallSpeed to y and fallAccel to fallSpeed,
	 * until y reaches groundY.
	 */
	public boolean falling;
	public short fallSpeed;
	public short fallAccel;
	/**
	 * Each active effect flag counts effectTimer down in updateState and deals knockback damage
	 * through addSpeed at fixed intervals. While stunned, the boss is also held in state 0
	 * whenever its animation stops.
	 */
	private boolean stunned;
	private boolean poisoned;
	private boolean lungeDone;
	/**
	 * Move picked by the chooser. 0 idles. 1 to 8 and 9 to 16 are two families that each encode
	 * one of the eight getDirection results. 17 comes from the jump branch, 19 from the leap
	 * branch, and 18 leads to randomAction.
	 */
	private int aiMode;
	/**
	 * True when the facing wanted by aiMode is the exact opposite of attrs[15], in the pairs 0/1,
	 * 2/3, 4/7 and 5/6. States 1 and 2 then fall back to idle instead of walking.
	 */
	private boolean aligned;
	private int waitTicks;
	/**
	 * One row per path entry. [0] is a row of MapTables.tileIndex holding x/y offset pairs, [1]
	 * the repeat count, [2] repeats done, [3] the pair cursor that restarts at 1, and [4] the
	 * animation.
	 */
	private short[][] pathFrames;
	/**
	 * Splits onIdle into its one-time reward phase and its later drop phase.
	 */
	private boolean deathStarted;
	public boolean shielded;
	/**
	 * Countdown shared by stun, poison and shield; onIdle zeroes it at the end of death.
	 */
	int effectTimer;
	/**
	 * Damage per effect tick. It is passed as a negative to addSpeed, so only a quarter of it
	 * reaches hp4.
	 */
	int knockback;
	/**
	 * Restarted by onIdle at death, and the drop phase waits for it to finish. paint draws it
	 * while pos[2] is not positive.
	 */
	SpriteAnimation idleAnim;
	/**
	 * Only created when pos[49] is 1, the same test paint uses before drawing it.
	 */
	SpriteAnimation warnAnim;
	/**
	 * Ticks since the last hit. canCollide resets it, first copying pos[14] into pos[15] when more
	 * than 5 ticks passed.
	 */
	public int idleCount;
	public int hp4;
	public int maxHp;
	/** HP phase of this boss: 0 from 60%, 1 from 20%, 2 below (see addSpeed). */
	int hpStage;
	/**
	 * Incremented each tick spent in state 32.
	 */
	public int specialCount;
	/**
	 * Extra passes of the scripted path already started when pos[36] sets a pass limit.
	 */
	int resets;
	/**
	 * Doubles the next hit after defence is subtracted, then clears itself.
	 */
	boolean doubleDamage;
	/**
	 * State-to-animation table used by update. Entry i holds i, so states 0 to 31 play the
	 * animation with the same number.
	 */
	public static final short[][] frameTable4 = {
		{ 0 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 },
		{ 10 }, { 11 }, { 12 }, { 13 }, { 14 }, { 15 }, { 16 }, { 17 }, { 18 }, { 19 },
		{ 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 25 }, { 26 }, { 27 }, { 28 }, { 29 },
		{ 30 }, { 31 }
	};
	/**
	 * Raised by the stagger and landing states; paint lowers it when messageTimer runs out.
	 */
	public static boolean shownHint = false;
	/**
	 * Raised when an airborne state 21 to 24 lands back on groundY.
	 */
	public static boolean cutsceneDone = false;
	/**
	 * Only prepares fields. pos, stats and hp are built by init, which allocates pos and so has to
	 * run before updateState, paint or canCollide read their slots.
	 */
	public Enemy2() {
		this.stunAnim = new SpriteAnimation(Game.spriteBank, (short) 66, 0);
		this.poisonAnim = new SpriteAnimation(Game.spriteBank, (short) 66, 0);
		this.shieldAnim = new SpriteAnimation(Game.spriteBank, (short) 66, 0);
		this.sprintCooldown = -1;
		this.rushCooldown = -1;
		this.spitCooldown = -1;
		this.jumpCooldown = -1;
		this.chargeCooldown = -1;
		this.leapCooldown = -1;
		this.guardCooldown = -1;
		this.recovering = false;
		this.captured = false;
		this.savedFrame = 0;
		this.statValues = new int[12];
		this.baseHp = 50;
		this.spawned = false;
		this.label = null;
		this.damageBuffer = new short[2];
		this.messageTimer = 0;
		this.lastDir = -1;
		this.actionData = new short[2];
	}
	/**
	 * Handles attack states 3 to 12. Each tick the swing steps along attrs[15] by pos[1], and hits
	 * are tested on each new frame. Once the animation stops, aiMode chooses the follow-up:
	 * walking families 1 to 16 go to state 2 and turn to the wanted facing, while 0 and 18 return
	 * to idle. Modes 1 to 8 also take a second step in the same tick.
	 */
	public void updateAttack() {
		// Facing is rebuilt from attrs[16] via toBit before syncing, so the attack keeps the side
		// it started on.
		this.facing = toBit(this.attrs[16]);
		this.syncDirection();
		this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
		if (this.isNewFrame()) {
			this.attackNearby();
		}
		switch (this.aiMode) {
        case 0: {
            if (this.isStopped()) {
                this.setState((short)0);
            }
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
                this.setState((short)2);
            }
            if (this.attrs[15] != this.facing) {
                this.updateFlags();
                this.syncDirection();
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
                this.setState((short)2);
            }
            if (this.attrs[15] != this.facing) {
                this.updateFlags();
                this.syncDirection();
            }
            this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
            break;
        }
        case 18: {
            if (this.isStopped()) {
                this.setState((short)0);
                break;
            }
            break;
        }
    }
	}
	/**
	 * Shared by stagger states 18 to 20. When the animation stops, y snaps back to groundY, and
	 * once no fall is running, state 20 goes to 27, 21 to 24 go to 28, and anything else goes to
	 * idle.
	 */
	private void updateStagger() {
		this.syncDirection();
		this.updateFlags();
		if (this.isStopped()) {
			this.attrs[9] = this.groundY;
			if (!this.falling) {
				if (this.attrs[3] == 20) {
					this.setState((short)27);
				} else if (this.attrs[3] == 21 || this.attrs[3] == 22 || this.attrs[3] == 23 || this.attrs[3] == 24) {
					this.setState((short)28);
				} else {
					this.setState((short)0);
				}
			}
		}
		// Moves with the current frame time as speed; pos[1] is refreshed below on new frames.
		this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);

		if (this.isNewFrame() && this.getFrameStep() != 0) {
			if (this.getFrameValue() == 2) {
				// Frame value 2 reverses the step. A frame step of 3 gives pos[1] = -3 with value
				// 2, and 3 otherwise.
				this.pos[1] = (short)(-this.getFrameStep());
			} else {
				this.pos[1] = (short)this.getFrameStep();
			}
		}
	}
	/**
	 * Reloads speed and acceleration from the current frame on every call. Only the first call of
	 * a fall records groundY and sets attrs[4] to 100, so a second hit in the air replaces the
	 * speed without moving the ground line.
	 */
	private void beginFall() {
		this.fallSpeed = (short)this.getFrameCount();
		this.fallAccel = (short)this.getFrameLevel();
		if (!this.falling) {
			this.falling = true;
			this.attrs[4] = 100;
			this.groundY = this.attrs[9];
		}
	}
	/**
	 * Chooses by range[], which canCollide fills with the damage each hero has dealt. It returns 0
	 * when hero 0 dealt at least as much as hero 1, so {40, 25} and {30, 30} give 0 and {10, 30}
	 * gives 1. A lone active hero wins, and -1 means none is active. Game.heroes needs at least
	 * two entries.
	 */
	private int pickNearestTarget() {
		int n = 1;
		if (Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
			if (this.range[1] <= this.range[0]) {
				n = 0;
			}
		} else if (Game.heroes[0].isActive() && !Game.heroes[1].isActive()) {
			n = 0;
		} else if (!Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
			n = 1;
		} else if (!Game.heroes[0].isActive() && !Game.heroes[1].isActive()) {
			n = -1;
		}
		return n;
	}
	private void attackNearby() {
		// Damage is only dealt on a new frame that is also a hit frame, so one swing frame hits at
		// most once.
		if (!this.isNewFrame() || !this.isHitFrame()) {
			return;
		}
		this.engaged = false;
		// The swing must first overlap the current target and pass its checks; only then is every
		// active hero tested on its own.
		if (this.target != null && this.target.checkDead() && this.isInRange(this.target) &&
				Collision.intersects(this.getHitBox(), this.target.getAltHitBox()) && this.target.canTarget(this)) {
			for (int i = 0; i < (Game.heroes).length; ++i) {
				final Hero hero = Game.heroes[i];
				if (hero.isActive()) {
					if (hero != null && hero.checkDead() && this.isInRange(hero) && Collision.intersects(this.getHitBox(), hero.getAltHitBox())) {
						if (!hero.canTarget(this)) {
							continue;
						}
						int[] array = hero.pos;
						// The hit hero turns by comparing x positions, and is pushed with moveDir
						// 1 when attrs[16] is 0 and 0 otherwise.
						hero.facing = greaterShort(hero.attrs[8], this.attrs[8]);
						hero.moveDir = (short)((this.attrs[16] == 0) ? 1 : 0);
						final Effect2 effect = Effect2.hudEffects[8];
						if (this.pos[51] != 0 && Collision.roll(this.pos[51])) {
							short[] heroAttrs = hero.attrs;
							int cameraX = Game.cameraX;
							short[] heroAttrs2 = hero.attrs;
							int cameraY = Game.cameraY;
						}
						// A reaction state is only set when HUD effect 8 is absent or finished,
						// and pos[49] equal to 1 bypasses the roll. frameTicks 1 gives hero state
						// 20, 2 gives 21, and 5 gives 21.
						if (effect == null || effect.isDone()) {
							if (Collision.roll(100) || this.pos[49] == 1) {
								SoundManager.sfx.play(SoundIds.SOUND_ID_24);
								if (this.getFrameTicks() <= 2) {
									hero.setState((short)(this.getFrameTicks() + 19));
								} else {
									hero.setState((short)21);
								}
							}
						}
						array = this.pos;
						if (this.hpStage == 2) {
							array = this.pos;
						}
						// Passes pos[6] (statValues[4]) to the hero's hit handling.
						hero.canOvertake(this, this.pos[6]);
					}
					// The shake and the engaged flag sit outside the overlap test, so they apply
					// for every active hero in the loop, hit or not.
					if (Game.animations[this.attrs[6]].getHitCount(this.attrs[7], this.frameInfo[0]) > 1) {
						Game.shake(1, 400);
					}
					this.engaged = true;
				}
			}
		}
	}
	private void randomAction() {
		// Shifts the random pick by 3 into the attack state numbers handled by updateAttack.
		this.setState((short)(Collision.random(0, 6) + 3));
	}
	@Override
	public final short getDirection(final int n, final int n2) {
		// Eight sectors of 32 angle units each, with the wrap-around sector mapped to 1. An angle
		// of 100 gives 6, 130 gives 0, and 10 or 250 give 1.
		final int b = Collision.angle(n - this.attrs[8], n2 - this.attrs[9]);
		return (short)((16 < b && b <= 48) ? 7 : ((48 < b && b <= 80) ? 3 : ((80 < b && b <= 112) ? 6 : ((112 < b && b <= 144) ? 0 : ((144 < b && b <= 176) ? 4 : ((176 < b && b <= 208) ? 2 : ((208 < b && b <= 240) ? 5 : 1)))))));
	}
	@Override
	public final void update() {
		// States from 32 up, such as 32 and 100, have no table entry and keep the current
		// animation.
		if (this.attrs[3] < Enemy2.frameTable4.length) {
			super.setAnim(Enemy2.frameTable4[this.attrs[3]][0]);
		}
	}
	@Override
	public final void addSpeed(final int n) {
		if (n < 0) {
			this.hp4 += n / 4;
		} else {
			this.hp4 += n;
		}
		if (this.hp4 < 0) {
			this.hp4 = 0;
		} else if (this.hp4 > this.maxHp) {
			this.hp4 = this.maxHp;
		}
		Game.bossHealth = this.hp4;
		// maxHp must be nonzero here. hp4 550 of 1000 gives 55, which is stage 1. Entering stage 1
		// or 2 plays phase state 29, while climbing back to 60 or more only resets the stage.
		final int n2 = this.hp4 * 100 / this.maxHp;
		if (n2 >= 60) {
			if (this.hpStage != 0) {
				this.timer = 0;
				this.hpStage = 0;
			}
		} else if (n2 >= 20 && n2 < 60) {
			if (this.hpStage != 1) {
				this.timer = 0;
				this.hpStage = 1;
				this.setState((short)29);
			}
		} else if (this.hpStage != 2) {
			this.timer = 0;
			this.hpStage = 2;
			this.setState((short)29);
		}
		// The text shows the raw n, not the quartered change, 72 px above the boss, drifting by
		// the direction to target, so target must be non-null. Style 14 marks losses and 15 marks
		// gains.
		if (n < 0) {
			new StringBuilder().append(Math.abs(n)).toString();
			this.moveDir = isDiagonalDir(this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]));
			FloatingText.show(new StringBuilder().append(n).toString(), 14, this.attrs[8] - Game.cameraX, this.attrs[9] - 72 - Game.cameraY, this.moveDir, this);
		}
		if (n > 0) {
			new StringBuilder().append(Math.abs(n)).toString();
			this.moveDir = isDiagonalDir(this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]));
			FloatingText.show(new StringBuilder().append("+").append(n).toString(), 15, this.attrs[8] - Game.cameraX, this.attrs[9] - 72 - Game.cameraY, this.moveDir, this);
		}
		// At zero hp, state 26 starts the death, the boss falls, and flag 16384 makes canCollide
		// treat further hits as deaths.
		if (this.hp4 <= 0) {
			this.setState((short)26);

			this.beginFall();
			this.setFlag(16384);
		}
	}
	@Override
	public final void paint(final Graphics g, final int n, final int n2) {
		final Drawable animation2 = this.getAnimation2();
		if (animation2 != null) {
			animation2.drawFrame(g, this.attrs[7], this.frameInfo[0], n, n2, this.attrs[16] == 0);
			// pos[53] holds the active effect id and pos[54] its remaining count. Effect 0 also
			// hurts every tenth count while alive: addSpeed(-20) removes 5 hp. Both effect ids
			// draw animation 10 ten px above the boss.
			if (this.pos[53] != -1 && this.pos[54] > 0) {
				final Drawable b = Game.animations[10];
				switch (this.pos[53]) {
                case 0: {
                    if (this.pos[54] % 10 == 0 && this.hp4 > 0) {
                        this.addSpeed(-20);
                    }
                    b.drawFrame(g, this.pos[53], this.actionData[0], this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY - 10, this.attrs[15] == 0);
                    b.advance((short)this.pos[53], this.actionData);
                    break;
                }
                case 3: {
                    b.drawFrame(g, this.pos[53], this.actionData[0], this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY - 10, this.attrs[15] == 0);
                    b.advance((short)this.pos[53], this.actionData);
                    break;
                }
            }
			}
			// Counts the effect down and sets the id back to -1 at zero, so an effect lasts
			// pos[54] paints.
			if (this.pos[54] > 0) {
				final int[] array = this.pos;
				final int n3 = 54;
				array[n3]--;
				if (this.pos[54] == 0) {
					this.pos[53] = -1;
				}
			}
			// The HUD block runs until death sets flag 8192.
			if (!this.hasFlag(8192)) {
				if (this.messageTimer >= 0) {
					if (this.messageTimer == 0) {
						Game.targetHp = 0;
						Game.targetMaxHp = 0;
						Game.targetName = "";
						Enemy2.shownHint = false;
					} else {
						Game.targetHp = this.hp4;
						Game.targetMaxHp = this.maxHp;
						// The name is looked up once and cached in label.
						if (this.label == null) {
							this.label = NameTable.getLabel(this.attrs[6], this.pos[49] == 1, true);
						}
						Game.targetName = this.label;
						Game.targetType = this.attrs[6];
						Game.targetIcon = 11;
					}
					--this.messageTimer;
				}
				this.paintOverlay(g, n, n2 - 50);
			}
			if (this.pos[49] == 1) {
				this.hasFlag(8192);
			}
			if (this.stunned && !this.hasFlag(8192)) {
				this.stunAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - 40 - Game.cameraY);
			}
			if (this.poisoned) {
				this.poisonAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
			}
			if (this.shielded) {
				this.shieldAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
			}
			if (this.pos[2] <= 0 && this.idleAnim != null) {
				this.idleAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
			}
			if (this.pos[49] == 1) {
				this.warnAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.groundY - Game.cameraY - 16);
			}
		}
	}
	@Override
	public final void setState(short n) {
		// The loop body runs at most once, because 0 is not in the list.
		while (TutorialHighlight.active && (n == 2 || n == 2 || n == 1 || n == 3 || n == 4 || n == 5 || n == 6 || n == 7 ||
				n == 8 || n == 9 || n == 10 || n == 11 || n == 12 || n == 13 || n == 14 || n == 15)) {
			n = 0;
		}
		// Attack states 3 to 12 ignore stagger requests 18 to 24 entirely.
		if ((this.attrs[3] == 3 || this.attrs[3] == 4 || this.attrs[3] == 5 || this.attrs[3] == 6 ||
				this.attrs[3] == 7 || this.attrs[3] == 8 || this.attrs[3] == 9 || this.attrs[3] == 10 ||
				this.attrs[3] == 11 || this.attrs[3] == 12) && (n == 18 || n == 19 || n == 20 || n == 21 ||
				n == 22 || n == 23 || n == 24)) {
			return;
		}
		if ((this.attrs[3] == 31 || this.attrs[3] == 32) && n >= 18 && n <= 24) {
			n = 32;
		}
		boolean b = false;
		if (this.attrs[3] == 3 || this.attrs[3] == 4 || this.attrs[3] == 5 || this.attrs[3] == 6 ||
				this.attrs[3] == 7 || this.attrs[3] == 8 || this.attrs[3] == 9 || this.attrs[3] == 10 ||
				this.attrs[3] == 11 || this.attrs[3] == 12 || this.attrs[3] == 13 || this.attrs[3] == 14 ||
				this.attrs[3] == 15) {
			b = true;
		}
		if (b) {
			this.stateTimer = 0;
		}
		// stateTimer always restarts, and lastState keeps the previous state for the switch below.
		this.stateTimer = 0;
		this.lastState = this.attrs[3];
		this.attrs[3] = n;
		this.updateFlags();
		this.syncDirection();
		switch (this.lastState) {
			case 0: {
				this.waitTicks = 0;
				break;
			}
		}
		switch (this.attrs[3]) {
        case 26: {
            // Entering death plays a sound for a fixed set of attrs[6] types and advances the
            // matching kill counters.
            final short n2 = this.attrs[6];
            if (n2 == 18 || n2 == 92 || n2 == 101 || n2 == 102 || n2 == 103) {
                SoundManager.sfx.play(SoundIds.SOUND_ID_8);
            }
            // Each kill counter entry spans four elements: ?, enemy type, goal, current count.
            if (Game.killCounters != null) {
                for (int i = 0; i < Game.killCounters.size(); i += 4) {
                    final short short1 = Short.parseShort((String)Game.killCounters.elementAt(i + 1));
                    // Matches pos[44], copied from attrs[45]. For the entry x, 7, 5, 2 and pos[44]
                    // 7, the count becomes 3; it stops rising once it equals the goal 5.
                    if (this.pos[44] == short1) {
                        int int1 = Short.parseShort((String)Game.killCounters.elementAt(i + 3));
                        if (int1 != Short.parseShort((String)Game.killCounters.elementAt(i + 2))) {
                            Game.killCounters.setElementAt(new StringBuilder().append(++int1).toString(), i + 3);
                        }
                    }
                }
                break;
            }
            break;
        }
    }
		this.update();
		// Movement calls use pos[1] as their step, so it has to follow the freshly chosen
		// animation.
		this.pos[1] = (short)this.getFrameTime();
	}
	@Override
	public final boolean canCollide(final Actor actor, int n, final int n2) {
		boolean b = true;
		// States 31 and 32 ignore hits and start no fall.
		if (this.attrs[3] == 31 || this.attrs[3] == 32) {
			return false;
		}
		// Every other hit starts or refreshes a fall before anything else is checked.
		this.beginFall();
		if (this.hasFlag(8192) || this.hasFlag(16384)) {
			this.setState((short)26);
			this.beginFall();
			b = false;
			return b;
		}
		// The first hit ends the scripted path and hands control to the AI.
		if (this.pos[37] == 0) {
			this.pos[37] = 1;
		}
		// Defence from pos[7] comes off first. With n 30 and defence 10, 20 remains, 40 with
		// doubleDamage, and addSpeed(-40) removes 10 hp.
		n -= this.pos[7];
		if (this.doubleDamage) {
			n *= 2;
			this.doubleDamage = false;
		}
		if (n <= 0) {
			// A fully blocked hit still counts one point for range and the hero. addSpeed(-1)
			// quarters to 0, so hp4 stays as it is.
			this.addSpeed(-1);
			final int[] array = this.range;
			final int n3 = n2;
			++array[n3];
			Game.heroes[n2].addPoints(1);
		} else {
			this.addSpeed(-n);
			// range[n2] sums the damage from hero n2; pickNearestTarget uses it to choose the
			// target.
			final int[] array2 = this.range;
			final int n4 = n2;
			array2[n4] += n;
			Game.heroes[n2].addPoints(n);
		}
		SoundManager.sfx.play(SoundIds.SOUND_ID_23);
		Hero.autoMode = true;
		if (this.idleCount > 5) {
			this.pos[15] = this.pos[14];
		}
		this.idleCount = 0;
		final int[] array3 = this.pos;
		final int n5 = 15;
		// The attacker's pos[6] is taken off pos[15].
		array3[n5] -= actor.pos[6];
		return b;
	}
	@Override
	public final void init() {
		final short[] attrs = this.attrs;
		final int n = 46;
		// These attrs are changed in place before being copied: 46 becomes level pos[45], 48
		// pos[40] and 50 pos[42]. Calling init twice adds TimedEvent.counter again.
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
		// Fresh 56-slot array, so every slot not set below starts at 0.
		this.pos = new int[56];
		this.facing = this.attrs[15];
		this.moveDir = this.attrs[16];
		// The rush box is fixed at 3000 by 720. The other boxes and roll chances come from attrs:
		// sprint pos[18]/pos[19] with pos[31], charge pos[20]/pos[21] with pos[32], jump
		// pos[22]/pos[23] with pos[29], spit pos[24]/pos[25] with pos[30], leap pos[26]/pos[27]
		// with pos[33], and the rush chance pos[28].
		this.pos[16] = 3000;
		this.pos[17] = 720;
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
		this.pos[40] = this.attrs[48];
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
		this.pos[52] = this.attrs[58];
		this.pos[55] = this.attrs[59];
		this.pos[53] = -1;
		this.pos[54] = 0;
		this.pos[49] = this.attrs[53];
		this.pos[50] = this.attrs[54];
		this.sprintCooldown = -1;
		this.rushCooldown = -1;
		this.spitCooldown = -1;
		this.jumpCooldown = -1;
		this.chargeCooldown = -1;
		this.guardCooldown = -1;
		this.leapCooldown = -1;
		// Each stat is a cubic polynomial of the level, coefficients scaled by 100.
		final int n5 = this.pos[45];
		for (short n6 = 0; n6 < 12; ++n6) {
			final short n7 = ItemTable.statCurves[this.pos[44]][n6][0];
			final short n8 = ItemTable.statCurves[this.pos[44]][n6][1];
			final short n9 = ItemTable.statCurves[this.pos[44]][n6][2];
			final short n10 = ItemTable.statCurves[this.pos[44]][n6][3];
			// Each term is truncated on its own. Coefficients 0, 50, 1000, 5000 at level 10 give 0
			// + 50 + 100 + 50 = 200.
			final int n11 = n7 * (n5 * n5 * n5) / 100 + n8 * (n5 * n5) / 100 + n9 * n5 / 100 + n10 / 100;
			if (n6 == 1) {
				this.maxHp = n11;
			}
			// The short cast keeps the low 16 bits. hp is read back with & 0xFFFF, so 40000
			// survives as 40000, while the other stats are read signed.
			this.statValues[n6] = (short)n11;
		}
		final int[] pos = this.pos;
		final int n12 = 2;
		final int n13 = this.statValues[1] & 0xFFFF;
		// All four hp slots start equal, and this value replaces the maxHp set inside the loop.
		pos[n12] = n13;
		pos[3] = n13;
		this.maxHp = n13;
		this.hp4 = n13;
		this.pos[6] = this.statValues[4];
		this.pos[7] = this.statValues[5];
		this.pos[8] = this.statValues[6];
		this.idleAnim = new SpriteAnimation(Game.spriteBank, (short)51, 0);
		// With pos[49] equal to 1, hp is tripled, for example 200 to 600, and the warning
		// animation is created.
		if (this.pos[49] == 1) {
			this.warnAnim = new SpriteAnimation(Game.spriteBank, (short)52, -1);
			final int[] pos2 = this.pos;
			final int n14 = 2;
			final int[] pos3 = this.pos;
			final int n15 = 2;
			final int n16 = pos3[n15] * 3;
			pos2[3] = n16;
			pos2[n14] = n16;
			final int n17 = n16;
			this.maxHp = n17;
			this.hp4 = n17;
		}
		// Flag 1024 freezes the boss on its current frame, and no path or AI state is set up.
		if (this.hasFlag(1024)) {
			this.captured = true;
			this.savedFrame = this.attrs[7];
		}
		if (!this.captured) {
			// attrs[21] selects a MapTables.collision row for the path, and -1 means no path.
			// pos[37] 0 runs the path and 1 runs the AI.
			if (this.attrs[21] != -1) {
				this.pathFrames = new short[MapTables.collision[(int)this.attrs[21]].length][5];
				for (int i = 0; i < this.pathFrames.length; ++i) {
					for (int j = 0; j < this.pathFrames[0].length; ++j) {
						this.pathFrames[i][0] = MapTables.collision[(int)this.attrs[21]][i][0];
						this.pathFrames[i][1] = MapTables.collision[(int)this.attrs[21]][i][1];
						this.pathFrames[i][2] = 0;
						this.pathFrames[i][3] = 1;
						this.pathFrames[i][4] = MapTables.collision[(int)this.attrs[21]][i][2];
					}
				}
				this.setAnim(this.pathFrames[0][4]);
				this.pos[37] = 0;
			} else {
				this.pos[37] = 1;
				this.setState((short)this.pos[38]);
			}
		}
		// A negative pos[41] means no drop table; the object id attrs[1] is logged instead.
		if (this.pos[41] >= 0) {
			this.loadActionTables(this.pos[41]);
		} else {
			System.out.println(new StringBuilder().append("对象编号").append((int)this.attrs[1]).append("没有填掉落").toString());
		}
		// Seeds the boss HUD with full health at the start of the fight.
		this.hpStage = 0;
		Game.bossHealth = this.hp4;
		Game.bossHealthStart = this.hp4;
		Game.bossMaxHealth = this.maxHp;
		this.timer = 800;
	}
	@Override
	public final byte[][] getFrameTable() {
		return null;
	}
	@Override
	public final boolean checkDead() {
		boolean b = true;
		if ((this.pos != null && this.hp4 < 0) || (this.attrs[3] == 26 && this.groundY == this.attrs[9])) {
			b = false;
		} else if (29 == this.attrs[3] || 13 == this.attrs[3] || 14 == this.attrs[3] || 15 == this.attrs[3]) {
			b = false;
		} else if ((!this.hasFlag(16) || !this.hasFlag(8) || this.hasFlag(8192) || (this.attrs[3] == 18 && this.getTotalFrames() - this.getElapsed() >= 8) || this.attrs[3] == 25 || this.attrs[3] == 26) && !this.shielded) {
			b = false;
		}
		return b;
	}
	@Override
	public final boolean updateState() {
		if (this.captured) {
			if (this.isStopped()) {
				this.setAnim(this.savedFrame);
			}
			return false;
		}
		final int[] array = new int[2];
		// With no target yet, or no damage recorded from either hero, the nearest active hero is
		// chosen by distance, and ties go to hero 0. Distances 120 and 80 pick hero 1. Once damage
		// exists, the damage-based pick takes over.
		if (this.target == null || (this.range[0] == 0 && this.range[1] == 0)) {
			for (int i = 0; i < (Game.heroes).length; ++i) {
				if (Game.heroes[i] != null && Game.heroes[i].isActive()) {
					array[i] = Collision.sqrt(Math.abs((this.attrs[8] - Game.heroes[i].attrs[8]) * (this.attrs[8] - Game.heroes[i].attrs[8]) + (this.attrs[9] - Game.heroes[i].attrs[9]) * (this.attrs[9] - Game.heroes[i].attrs[9])));
				}
			}
			if (Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
				if (array[1] < array[0]) {
					this.target = Game.heroes[1];
				} else {
					this.target = Game.heroes[0];
				}
			} else if (Game.heroes[0].isActive() && !Game.heroes[1].isActive()) {
				this.target = Game.heroes[0];
			} else if (!Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
				this.target = Game.heroes[1];
			} else if (!Game.heroes[0].isActive() && !Game.heroes[1].isActive()) {
				this.target = null;
			}
		} else if (this.pickNearestTarget() == -1) {
			this.target = null;
		} else {
			this.target = Game.heroes[this.pickNearestTarget()];
		}
		if (this.stunned) {
			--this.effectTimer;
			// The stun ends early when death sets flag 8192.
			if (this.effectTimer <= 0 || this.hasFlag(8192)) {
				this.stunned = false;
			} else {
				if (this.isStopped()) {
					this.setState((short)0);
				}
				// stunned, poisoned and shielded all count down the same effectTimer.
				// Game.frameRate must be at least 2, because fps >> 1 of 0 would make the modulo
				// throw. At 30 fps, damage ticks every 15 counts.
				if (this.effectTimer % (Game.frameRate >> 1) == 0L) {
					this.addSpeed(-this.knockback);
				}
			}
		}
		if (this.poisoned) {
			--this.effectTimer;
			this.lungeDone = (this.poisonAnim == null || this.poisonAnim.isFinished());
			if (this.effectTimer <= 0) {
				this.poisoned = false;
			}
			if (this.effectTimer % (Game.frameRate >> 1) == 0L) {
				this.addSpeed(-this.knockback);
			}
		}
		// The shield only counts down on the ground, and it drains by 2. Multiples of 15 alternate
		// in parity, so at 30 fps every second one is hit and damage still lands every 15 ticks.
		if (this.shielded && this.attrs[9] == this.groundY) {
			this.setFlag(4096);
			this.effectTimer -= 2;
			if (this.effectTimer <= 0) {
				this.clearFlag(4096);
				this.shielded = false;
			}
			if (this.effectTimer % (Game.frameRate >> 1) == 0L) {
				this.addSpeed(-this.knockback);
			}
		}
		// Starting at y 100 with groundY 100, speed -6 and accel 2, y runs 94, 90, 88, 88, 90, 94,
		// 100 and the boss lands on the seventh tick.
		if (this.falling) {
			this.attrs[9] += this.fallSpeed;
			this.fallSpeed += this.fallAccel;
			if (this.attrs[9] >= this.groundY) {
				this.attrs[9] = this.groundY;
				this.attrs[4] = 0;
				this.falling = false;
			}
		} else {
			// While grounded the ground line follows the boss, so the next fall starts from here.
			this.groundY = this.attrs[9];
		}
		// Cripple forces idle except during the hit, fall and death states 18 to 26.
		if (this.crippleOn && this.attrs[3] != 26) {
			if (this.attrs[3] != 18 && this.attrs[3] != 19 && this.attrs[3] != 20 && this.attrs[3] != 21 &&
					this.attrs[3] != 22 && this.attrs[3] != 23 && this.attrs[3] != 24 &&
					this.attrs[3] != 25 && this.attrs[3] != 26) {
				this.setState((short)0);
			}
		}
		if (this.pos[37] == 0) {
			if (this.pos[37] == 1) {
				return false;
			}
			// Follow the scripted path, clamped to the map edges.
			final int n = MapTables.tileIndex[this.pathFrames[this.pos[35]][0]][this.pathFrames[this.pos[35]][3] << 1] + this.attrs[8];
			final int n2 = MapTables.tileIndex[this.pathFrames[this.pos[35]][0]][(this.pathFrames[this.pos[35]][3] << 1) + 1] + this.attrs[9];
			// Off-map targets are pulled to half a tile inside the edge. With 16 px tiles and a
			// 320 px width, x -4 becomes 8 and x 330 becomes 312.
			this.setPosition((short)((n <= 0) ? (Game.map.getTileWidth() >> 1) : ((n >= Game.map.getWidthPx()) ? (Game.map.getWidthPx() - (Game.map.getTileWidth() >> 1)) : n)), (short)((n2 <= 0) ? (Game.map.getTileHeight() >> 1) : ((n2 >= Game.map.getHeightPx()) ? (Game.map.getHeightPx() - (Game.map.getTileHeight() >> 1)) : n2)));
			final short[] array2 = this.pathFrames[this.pos[35]];
			final int n3 = 3;
			// The cursor restarts at 1, so each repeat applies pairs 1 to k-1 of a row holding k
			// pairs.
			++array2[n3];
			if (this.pathFrames[this.pos[35]][3] >= MapTables.tileIndex[this.pathFrames[this.pos[35]][0]].length / 2) {
				final short[] array3 = this.pathFrames[this.pos[35]];
				final int n4 = 2;
				++array3[n4];
				// A finished repeat either rewinds the cursor or moves on to the next path entry
				// with its own animation.
				if (this.pathFrames[this.pos[35]][2] < this.pathFrames[this.pos[35]][1]) {
					this.pathFrames[this.pos[35]][3] = 1;
				} else {
					final int[] pos4 = this.pos;
					final int n5 = 35;
					++pos4[n5];
					if (this.pos[35] < this.pathFrames.length) {
						this.pathFrames[this.pos[35]][2] = 0;
						this.setAnim(this.pathFrames[this.pos[35]][4]);
					} else if (this.pos[36] == -1) {
						this.pos[35] = 0;
						for (int k = 0; k < this.pathFrames.length; ++k) {
							for (int l = 0; l < this.pathFrames[0].length; ++l) {
								this.pathFrames[k][2] = 0;
								this.pathFrames[k][3] = 1;
							}
						}
					} else {
						if (this.pos[36] > this.resets + 1) {
							this.pos[35] = 0;
							for (int n6 = 0; n6 < this.pathFrames.length; ++n6) {
								for (int n7 = 0; n7 < this.pathFrames[0].length; ++n7) {
									this.pathFrames[n6][2] = 0;
									this.pathFrames[n6][3] = 1;
								}
							}
							++this.resets;
							return false;
						}
						// Path over: hand control to the AI in state pos[38].
						this.pos[37] = 1;
						this.setState((short)this.pos[38]);
					}
				}
			}
			return false;
		} else {
			// When tryTrigger reports true, the whole AI tick is skipped.
			if (this.tryTrigger()) {
				return false;
			}
			++this.stateTimer;
			++this.idleCount;
			if (this.target == null) {
				this.aiMode = 0;
			} else {
				this.aiMode = 0;
				// Straight-line distance to the target; nearTarget marks 650 or less, and abs2 is
				// the vertical gap.
				final int c = Collision.sqrt(Math.abs((this.attrs[8] - this.target.attrs[8]) * (this.attrs[8] - this.target.attrs[8]) + (this.attrs[9] - this.target.attrs[9]) * (this.attrs[9] - this.target.attrs[9])));
				if (c <= 650) {
					this.nearTarget = true;
				} else {
					this.nearTarget = false;
				}
				Math.abs(this.attrs[8] - this.target.attrs[8]);
				final int abs2 = Math.abs(this.attrs[9] - this.target.attrs[9]);

				// Choose the next move: an active cooldown keeps its move, otherwise the target's position in each range box decides.
				if (!Collision.contains(this.attrs[8], this.attrs[9], new short[] { (short)(Game.viewRect[0] - 10), (short)Game.viewRect[1], (short)(Game.viewRect[2] + 10), (short)Game.viewRect[3] })) {
					this.sprintCooldown = -1;
					this.spitCooldown = -1;
					this.jumpCooldown = -1;
					this.chargeCooldown = -1;
					this.leapCooldown = -1;
					this.guardCooldown = -1;
					if (this.rushCooldown < 0) {
						this.rushCooldown = 15;
					} else if (this.rushCooldown >= 0) {
						--this.rushCooldown;
					}
					final short direction = this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]);

					if (Collision.roll(80, 100)) {
						if (Game.map.isBlocked(this.attrs[8] + 16, this.attrs[9]) || Game.map.isBlocked(this.attrs[8] - 16, this.attrs[9])) {
							this.aiMode = 2;
						} else {
						switch (direction) {
                        case 0: {
                            this.aiMode = 11;
                            break;
                        }
                        case 1: {
                            this.aiMode = 12;
                            break;
                        }
                        case 2: {
                            this.aiMode = 9;
                            break;
                        }
                        case 3: {
                            this.aiMode = 10;
                            break;
                        }
                        case 4: {
                            this.aiMode = 13;
                            break;
                        }
                        case 5: {
                            this.aiMode = 14;
                            break;
                        }
                        case 6: {
                            this.aiMode = 15;
                            break;
                        }
                        case 7: {
                            this.aiMode = 16;
                            break;
                        }
                    }
						}
					} else if (Collision.roll(80, 100)) {
						switch (direction) {
                        case 0: {
                            this.aiMode = 3;
                            break;
                        }
                        case 1: {
                            this.aiMode = 4;
                            break;
                        }
                        case 2: {
                            this.aiMode = 1;
                            break;
                        }
                        case 3: {
                            this.aiMode = 2;
                            break;
                        }
                        case 4: {
                            this.aiMode = 5;
                            break;
                        }
                        case 5: {
                            this.aiMode = 6;
                            break;
                        }
                        case 6: {
                            this.aiMode = 7;
                            break;
                        }
                        case 7: {
                            this.aiMode = 8;
                            break;
                        }
                    }
					} else {
						if (!Collision.roll(50) || !this.recovering) {
							this.aiMode = 18;
						}
					}
				} else if ((this.rushCooldown >= 0 && this.sprintCooldown < 0 && this.spitCooldown < 0 && this.jumpCooldown < 0 && this.chargeCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0) || (Collision.intersects(new short[] { (short)(this.target.attrs[8] - 5), (short)(this.target.attrs[9] - 20), (short)(this.target.attrs[8] + 5), (short)this.target.attrs[9] }, new short[] { (short)(this.attrs[8] - this.pos[16] / 2), (short)(this.attrs[9] - this.pos[17] / 2), (short)(this.attrs[8] + this.pos[16] / 2), (short)(this.attrs[9] + this.pos[17] / 2) }) && Collision.roll(this.pos[28]) && this.sprintCooldown < 0 && this.spitCooldown < 0 && this.jumpCooldown < 0 && this.chargeCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0)) {
					// Within charge-box width and 30 px vertically, rush hands over to a short
					// charge: cooldown 1, mode 18 and a random wait.
					if (c <= this.pos[20] && abs2 <= 30) {
						this.rushCooldown = -1;
						this.sprintCooldown = -1;
						this.spitCooldown = -1;
						this.jumpCooldown = -1;
						this.guardCooldown = -1;
						this.leapCooldown = -1;
						if (this.chargeCooldown < 0) {
							this.chargeCooldown = 1;
						} else if (this.chargeCooldown >= 0) {
							--this.chargeCooldown;
						}
						if (!Collision.roll(50) || !this.recovering) {
							this.aiMode = 18;
							this.waitTicks = Collision.random(3);
						}
					} else {
						this.sprintCooldown = -1;
						this.spitCooldown = -1;
						this.jumpCooldown = -1;
						this.chargeCooldown = -1;
						this.leapCooldown = -1;
						this.guardCooldown = -1;
						if (this.rushCooldown < 0) {
							this.rushCooldown = 15;
						} else if (this.rushCooldown >= 0) {
							--this.rushCooldown;
						}
                        // Directions map to modes as 0 to 3, 1 to 4, 2 to 1, 3 to 2, 4 to 5, 5 to
                        // 6, 6 to 7 and 7 to 8. The second family adds 8 to each.
                        switch (this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9])) {
                            case 0: {
                                this.aiMode = 3;
                                break;
                            }
                            case 1: {
                                this.aiMode = 4;
                                break;
                            }
                            case 2: {
                                this.aiMode = 1;
                                break;
                            }
                            case 3: {
                                this.aiMode = 2;
                                break;
                            }
                            case 4: {
                                this.aiMode = 5;
                                break;
                            }
                            case 5: {
                                this.aiMode = 6;
                                break;
                            }
                            case 6: {
                                this.aiMode = 7;
                                break;
                            }
                            case 7: {
                                this.aiMode = 8;
                                break;
                            }
                        }
					}
				} else if ((this.sprintCooldown >= 0 && this.rushCooldown < 0 && this.spitCooldown < 0 && this.jumpCooldown < 0 && this.chargeCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0) || (Collision.intersects(new short[] { (short)(this.target.attrs[8] - 5), (short)(this.target.attrs[9] - 20), (short)(this.target.attrs[8] + 5), (short)this.target.attrs[9] }, new short[] { (short)(this.attrs[8] - this.pos[18] / 2), (short)(this.attrs[9] - this.pos[19] / 2), (short)(this.attrs[8] + this.pos[18] / 2), (short)(this.attrs[9] + this.pos[19] / 2) }) && Collision.roll(this.pos[31]) && this.rushCooldown < 0 && this.spitCooldown < 0 && this.jumpCooldown < 0 && this.chargeCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0)) {
					this.rushCooldown = -1;
					this.spitCooldown = -1;
					this.jumpCooldown = -1;
					this.chargeCooldown = -1;
					this.guardCooldown = -1;
					this.leapCooldown = -1;
					if (this.sprintCooldown < 0) {
						this.sprintCooldown = 15;
					} else if (this.sprintCooldown >= 0) {
						--this.sprintCooldown;
					}
                    // Sprint uses the opposite of the target direction, so it walks away.
                    final short oppositeDir = this.oppositeDir(this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]));
                    switch (oppositeDir) {
                        case 0: {
                            this.aiMode = 3;
                            break;
                        }
                        case 1: {
                            this.aiMode = 4;
                            break;
                        }
                        case 2: {
                            this.aiMode = 1;
                            break;
                        }
                        case 3: {
                            this.aiMode = 2;
                            break;
                        }
                        case 4: {
                            this.aiMode = 5;
                            break;
                        }
                        case 5: {
                            this.aiMode = 6;
                            break;
                        }
                        case 6: {
                            this.aiMode = 7;
                            break;
                        }
                        case 7: {
                            this.aiMode = 8;
                            break;
                        }
                    }
				} else if ((this.chargeCooldown >= 0 && this.sprintCooldown < 0 && this.spitCooldown < 0 && this.jumpCooldown < 0 && this.rushCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0) || (Collision.intersects(new short[] { (short)(this.target.attrs[8] - 5), (short)(this.target.attrs[9] - 20), (short)(this.target.attrs[8] + 5), (short)this.target.attrs[9] }, new short[] { (short)(this.attrs[8] - this.pos[20] / 2), (short)(this.attrs[9] - this.pos[21] / 2), (short)(this.attrs[8] + this.pos[20] / 2), (short)(this.attrs[9] + this.pos[21] / 2) }) && Collision.roll(this.pos[32]) && this.sprintCooldown < 0 && this.spitCooldown < 0 && this.jumpCooldown < 0 && this.rushCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0)) {
					// The charge raises Hero.pauseFlag, and onIdle lowers it when the boss dies.
					Hero.pauseFlag = true;
					// Very close and level within 4 px, the charge turns into a sprint and leaves
					// aiMode 0 for this tick.
					if (c <= this.pos[18] && abs2 <= 4) {
						this.rushCooldown = -1;
						this.spitCooldown = -1;
						this.jumpCooldown = -1;
						this.chargeCooldown = -1;
						this.guardCooldown = -1;
						this.leapCooldown = -1;
						if (this.sprintCooldown < 0) {
							this.sprintCooldown = 15;
						} else if (this.sprintCooldown >= 0) {
							--this.sprintCooldown;
						}
					} else {
						this.rushCooldown = -1;
						this.sprintCooldown = -1;
						this.spitCooldown = -1;
						this.jumpCooldown = -1;
						this.guardCooldown = -1;
						this.leapCooldown = -1;
						if (this.chargeCooldown < 0) {
							this.chargeCooldown = 5;
						} else if (this.chargeCooldown >= 0) {
							--this.chargeCooldown;
						}
						if (!Collision.roll(50) || !this.recovering) {
							this.aiMode = 18;
							this.waitTicks = Collision.random(3);
						}
					}
				} else if ((this.jumpCooldown >= 0 && this.sprintCooldown < 0 && this.spitCooldown < 0 && this.chargeCooldown < 0 && this.rushCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0) || (Collision.intersects(new short[] { (short)(this.target.attrs[8] - 5), (short)(this.target.attrs[9] - 20), (short)(this.target.attrs[8] + 5), (short)this.target.attrs[9] }, new short[] { (short)(this.attrs[8] - this.pos[22] / 2), (short)(this.attrs[9] - this.pos[23] / 2), (short)(this.attrs[8] + this.pos[22] / 2), (short)(this.attrs[9] + this.pos[23] / 2) }) && Collision.roll(this.pos[29]) && this.sprintCooldown < 0 && this.spitCooldown < 0 && this.chargeCooldown < 0 && this.rushCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0)) {
					this.rushCooldown = -1;
					this.sprintCooldown = -1;
					this.spitCooldown = -1;
					this.chargeCooldown = -1;
					this.guardCooldown = -1;
					this.leapCooldown = -1;
					if (this.jumpCooldown < 0) {
						// The jump fixes facing toward the target only on the tick it starts, then
						// keeps mode 17.
						this.facing = this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]);
						this.jumpCooldown = 5;
					} else if (this.jumpCooldown >= 0) {
						--this.jumpCooldown;
					}
					this.aiMode = 17;
				} else if ((this.spitCooldown >= 0 && this.sprintCooldown < 0 && this.jumpCooldown < 0 && this.chargeCooldown < 0 && this.rushCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0) || (Collision.intersects(new short[] { (short)(this.target.attrs[8] - 5), (short)(this.target.attrs[9] - 20), (short)(this.target.attrs[8] + 5), (short)this.target.attrs[9] }, new short[] { (short)(this.attrs[8] - this.pos[24] / 2), (short)(this.attrs[9] - this.pos[25] / 2), (short)(this.attrs[8] + this.pos[24] / 2), (short)(this.attrs[9] + this.pos[25] / 2) }) && Collision.roll(this.pos[30]) && this.sprintCooldown < 0 && this.jumpCooldown < 0 && this.chargeCooldown < 0 && this.rushCooldown < 0 && this.leapCooldown < 0 && this.guardCooldown < 0)) {
					// Close and level, the spit gives way to a short charge, as in the rush
					// branch.
					if (c <= 48 && abs2 <= 4) {
						this.rushCooldown = -1;
						this.sprintCooldown = -1;
						this.spitCooldown = -1;
						this.jumpCooldown = -1;
						this.guardCooldown = -1;
						this.leapCooldown = -1;
						if (this.chargeCooldown < 0) {
							this.chargeCooldown = 1;
						} else if (this.chargeCooldown >= 0) {
							--this.chargeCooldown;
						}
						if (!Collision.roll(50) || !this.recovering) {
							this.aiMode = 18;
							this.waitTicks = Collision.random(3);
						}
					} else {
						this.rushCooldown = -1;
						this.sprintCooldown = -1;
						this.chargeCooldown = -1;
						this.jumpCooldown = -1;
						this.guardCooldown = -1;
						this.leapCooldown = -1;
						if (this.spitCooldown < 0) {
							this.spitCooldown = 15;
						} else if (this.spitCooldown >= 0) {
							--this.spitCooldown;
						}
						// The direction is only refreshed while the cooldown is 15 down to 11, the
						// first five ticks, and is then held for the rest of the approach.
						if (this.spitCooldown > 10) {
							this.lastDir = this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]);
						}
                        switch (this.lastDir) {
                            case 0: {
                                this.aiMode = 11;
                                break;
                            }
                            case 1: {
                                this.aiMode = 12;
                                break;
                            }
                            case 2: {
                                this.aiMode = 9;
                                break;
                            }
                            case 3: {
                                this.aiMode = 10;
                                break;
                            }
                            case 4: {
                                this.aiMode = 13;
                                break;
                            }
                            case 5: {
                                this.aiMode = 14;
                                break;
                            }
                            case 6: {
                                this.aiMode = 15;
                                break;
                            }
                            case 7: {
                                this.aiMode = 16;
                                break;
                            }
                        }
					}
				} else if ((this.leapCooldown >= 0 && this.sprintCooldown < 0 && this.spitCooldown < 0 && this.chargeCooldown < 0 && this.rushCooldown < 0 && this.jumpCooldown < 0 && this.guardCooldown < 0) || (Collision.intersects(new short[] { (short)(this.target.attrs[8] - 5), (short)(this.target.attrs[9] - 20), (short)(this.target.attrs[8] + 5), (short)this.target.attrs[9] }, new short[] { (short)(this.attrs[8] - this.pos[26] / 2), (short)(this.attrs[9] - this.pos[27] / 2), (short)(this.attrs[8] + this.pos[26] / 2), (short)(this.attrs[9] + this.pos[27] / 2) }) && Collision.roll(this.pos[33]) && this.sprintCooldown < 0 && this.spitCooldown < 0 && this.chargeCooldown < 0 && this.rushCooldown < 0 && this.jumpCooldown < 0 && this.guardCooldown < 0)) {
					this.rushCooldown = -1;
					this.sprintCooldown = -1;
					this.spitCooldown = -1;
					this.chargeCooldown = -1;
					this.guardCooldown = -1;
					this.jumpCooldown = -1;
					if (this.leapCooldown < 0) {
						this.leapCooldown = 5;
					} else if (this.leapCooldown >= 0) {
						--this.leapCooldown;
					}
					// The leap re-aims facing at the target on every tick of its cooldown.
					this.facing = this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]);
					this.aiMode = 19;
				} else if (c <= 48 && (abs2 <= 4)) {
					this.rushCooldown = -1;
					this.spitCooldown = -1;
					this.jumpCooldown = -1;
					this.chargeCooldown = -1;
					this.guardCooldown = -1;
					this.leapCooldown = -1;
					if (this.sprintCooldown < 0) {
						this.sprintCooldown = 15;
					} else if (this.sprintCooldown >= 0) {
						--this.sprintCooldown;
					}
				} else {
					// Every roll needs guardCooldown below 0. Once it is set to 2, no roll can
					// fire until it counts down to -1, three ticks later, and until then the boss
					// idles in mode 0 unless the close case starts a sprint.
					this.rushCooldown = -1;
					this.sprintCooldown = -1;
					this.spitCooldown = -1;
					this.chargeCooldown = -1;
					this.leapCooldown = -1;
					this.jumpCooldown = -1;
					if (this.guardCooldown < 0) {
						this.guardCooldown = 2;
					} else if (this.guardCooldown >= 0) {
						--this.guardCooldown;
					}
					this.aiMode = 0;
				}
			}
			if (this.attrs[3] != 27 && this.attrs[3] != 18 && this.attrs[3] != 19 &&
					this.attrs[3] != 20 && this.attrs[3] != 21 && this.attrs[3] != 22 &&
					this.attrs[3] != 23 && this.attrs[3] != 24 && this.target != null) {
				this.aligned = false;
				// Hit, knock and landing states keep their facing. Otherwise facing is taken from
				// aiMode, both families giving the same direction number, and aligned is
				// recomputed.
				this.moveDir = isDiagonalDir(this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]));
				switch (this.aiMode) {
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
				if (this.facing == 2 && this.attrs[15] == 3) {
					this.aligned = true;
				} else if (this.facing == 3 && this.attrs[15] == 2) {
					this.aligned = true;
				} else if (this.facing == 0 && this.attrs[15] == 1) {
					this.aligned = true;
				} else if (this.facing == 1 && this.attrs[15] == 0) {
					this.aligned = true;
				} else if (this.facing == 4 && this.attrs[15] == 7) {
					this.aligned = true;
				} else if (this.facing == 7 && this.attrs[15] == 4) {
					this.aligned = true;
				} else if (this.facing == 5 && this.attrs[15] == 6) {
					this.aligned = true;
				} else if (this.facing == 6 && this.attrs[15] == 5) {
					this.aligned = true;
				}
			}
			// Frame values 7 and 6 spawn children keyed by the frame index plus 80 or 64.
			if (this.isNewFrame()) {
				this.applyFrameMove();
				final int s = this.getFrameValue();
				if (s == 7) {
					SpawnerActor.spawnChildren((short)(Game.animations[this.attrs[6]].getFrameIndex(this.attrs[7], this.frameInfo[0]) + 80), this);
				}
				if (s == 6) {
					SpawnerActor.spawnChildren((short)(Game.animations[this.attrs[6]].getFrameIndex(this.attrs[7], this.frameInfo[0]) + 64), this);
				}
			}
			switch (this.attrs[3]) {
			case 0: {
				// A stunned boss stays idle and takes no new move.
				if (this.stunned) {
					break;
				}
				switch (this.aiMode) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:{
					if (this.attrs[15] != this.facing) {
						this.updateFlags();
						this.syncDirection();
					} else {
						this.setState((short)2);
					}
					break;
				}
				case 0:{
					// Idle without a move waits for the animation to stop or 40 ticks. It then
					// enters state 2, which returns to idle while aiMode is still 0.
					if (!this.isStopped() && this.stateTimer <= 40) {
						break;
					}
					this.stateTimer = 0;
					this.setState((short)2);
					break;
				}
				case 16:
				case 15:
				case 14:
				case 13:
				case 12:
				case 11:
				case 10:
				case 9:{
					this.setState((short)2);
					break;
				}
				case 18:{
					this.randomAction();
					break;
				}
				}
				break;
			}
			case 1: {
				this.onStateOne();
				break;
			}
			case 2: {
				// An opposite-facing request drops back to idle first, and the next walk starts
				// from the new facing.
				if (this.aligned) {
					this.setState((short)0);
					break;
				}
				switch (this.aiMode) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:{
					if (this.attrs[15] != this.facing) {
						this.updateFlags();
						this.syncDirection();
					}
					this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
					break;
				}
				case 0:{
					this.setState((short)0);
					break;
				}
				case 16:
				case 15:
				case 14:
				case 13:
				case 12:
				case 11:
				case 10:
				case 9:{
					if (this.attrs[15] != this.facing) {
						this.updateFlags();
						this.syncDirection();
					}
					this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
					break;
				}
				case 18:{
					this.randomAction();
					break;
				}
				}
				if (this.isNewFrame()) {
					this.attackNearby();
					break;
				}
				break;
			}
			case 18:
			case 19:
			case 20: {
				// Hit states show the boss HUD for 30 paints and mark the hint as shown.
				this.messageTimer = 30;
				Enemy2.shownHint = true;
				this.updateStagger();
				break;
			}
			case 27:
			case 28: {
				this.messageTimer = 30;
				Enemy2.shownHint = true;
				if (this.isStopped() && !this.falling) {
					this.setState((short)25);
					break;
				}
				break;
			}
			case 21: {
				// Airborne states reload frame data when their animation stops. On touching
				// groundY they clear flag 4096 and the target's targetIndex, then land into 27
				// (from 21) or 28 (from 22 to 24). They only drift in direction 14 while flag 4096
				// is clear.
				if (this.isStopped()) {
					this.loadFrameData();
				}
				if (this.attrs[9] >= this.groundY) {
					this.clearFlag(4096);
					this.target.targetIndex = -1;
					Enemy2.cutsceneDone = true;
					this.setState((short)27);
				}
				if (!this.hasFlag(4096)) {
					this.tryMove(14, this.getFrameTime(), this.getFrameCount());
					break;
				}
				break;
			}
			case 22:
			case 23:
			case 24: {
				if (this.isStopped()) {
					this.loadFrameData();
				}
				if (this.attrs[9] >= this.groundY) {
					this.clearFlag(4096);
					this.target.targetIndex = -1;
					Enemy2.cutsceneDone = true;
					this.setState((short)28);
				}
				if (!this.hasFlag(4096)) {
					this.tryMove(14, this.getFrameTime(), this.getFrameCount());
					break;
				}
				break;
			}
			case 31: {
				if (this.isStopped()) {
					// When the animation stops, the boss teleports 15 px beside the target, copies
					// its move direction and facing, and moves to state 30.
					this.setPosition((short)(this.target.attrs[8] + 15), (short)(this.target.attrs[9] - 2));
					this.moveNear(this.target, 100);
					this.moveDir = this.target.attrs[16];
					this.facing = toBit(this.moveDir);
					if (this.attrs[15] != this.facing) {
						this.updateFlags();
						this.syncDirection();
					}
					this.setState((short)30);
				}
				break;
			}
			case 32: {
				++this.specialCount;
				if (this.isStopped()) {
					this.setState((short)31);
					break;
				}
				break;
			}
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12: {
				this.updateAttack();
				break;
			}
			case 13:
			case 14:
			case 15: {
				if (this.isStopped()) {
					this.setState((short)0);
					break;
				}
				break;
			}
			case 30: {
				this.attackNearby();
				if (this.isStopped()) {
					this.setState((short)0);
					break;
				}
				break;
			}
			case 16: {
				// Faces from the target direction, flipped so 0 becomes 1 and anything else 0.
				// When the animation ends, a pos[34] roll may lead to state 3 or 4 (only when
				// pos[32] is nonzero); a failed pos[34] roll goes idle.
				this.isHitFrame();
				this.facing = isDiagonalDir(this.getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]));
				this.facing = (short)((this.facing == 0) ? 1 : 0);
				this.syncDirection();
				if (this.isStopped()) {
					if (Collision.roll(this.pos[34])) {
						if (Collision.roll(30, 100) && this.pos[32] != 0) {
							this.setState((short)3);
						} else if (Collision.roll(30, 100) && this.pos[32] != 0) {
							this.setState((short)4);
						} else if (Collision.roll(30, 100)) {
							int[] pos;
							pos = this.pos;
						}
					} else {
						this.setState((short)0);
					}
				}
				this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
				if (this.isNewFrame()) {
					this.attackNearby();
				}
				break;
			}
			case 25: {
				this.attackNearby();
				if (this.isStopped()) {
					this.setState((short)0);
					break;
				}
				break;
			}
			case 29: {
				// The phase animation ends in idle with timer set to 10000.
				if (this.isStopped()) {
					this.setState((short)0);
					this.timer = 10000;
					break;
				}
				break;
			}
			case 26: {
				this.onIdle();
				break;
			}
			case 100: {
				this.updateTarget();
				break;
			}
			}
			// New frames advance frameInfo[1] unless a swing is still marked as connected.
			if (this.isNewFrame() && !this.engaged) {
				this.frameInfo[1] += this.getFrameFlag();
			}
			return false;
		}
	}
	@Override
	public final void onIdle() {
		if (!this.deathStarted) {
			this.stunned = false;
			int reward = this.statValues[11];
			// Experience doubles when the target's pos[0] plus 6 is below the boss level. A target
			// at 10 against level 17 doubles it, while level 16 does not.
			Hero.shareExp((this.target.pos[0] + 6 < this.pos[45]) ? (reward + reward) : reward);
			this.target.gainEnergy();
			this.idleAnim.restart(Game.spriteBank);
			this.stateTimer = 2;
			this.deathStarted = true;
		} else if (this.isStopped() && this.idleAnim.isFinished()) {
			Hero.isLoaded = true;
			Game.targetHp = 0;
			Game.targetMaxHp = 0;
			Game.targetName = "";
			int dropIndex = -1;
			// Consumable drop: it needs a nonzero chance pos[40] that rolls true and a
			// non-negative pos[39].
			if (Collision.roll(this.pos[40]) && this.pos[40] != 0 && this.pos[39] >= 0) {
				final Actor template = Game.findActor(SeekerUnit.cooldownFrames);
				if (template instanceof SeekerUnit) {
					final SeekerUnit item = (SeekerUnit) Game.spawnCopy(template, false);
					// A failed copy returns before flag 8192 is set, so this phase runs again on
					// the next tick.
					if (item == null) {
						return;
					}
					item.setPosition((short)(this.attrs[8] + 0), (short)(this.groundY + 3));
					// A pos[39] beyond the consumable table calls item.onIdle instead of picking
					// an id.
					if (this.pos[39] > ItemTable.consumables.length) {
						item.onIdle();
					} else {
					try {
						short itemId = this.randomWalk();
						item.attrs[7] = (short)(ItemTable.consumables[itemId][0] + 0);
					} catch (Exception ex) {
						System.out.println("出错");
					}
					item.pos[14] = 0;
					item.pos[15] = this.pos[39];
					Monster3.projectiles.addElement(item);
					dropIndex = 0;
					}
				} else {
					System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
				}
			}
			if (Collision.roll(this.pos[42]) && this.pos[42] != 0 && this.pos[41] >= 0 && this.pos[41] >= 0) {
				final Actor template2 = Game.findActor(SeekerUnit.cooldownFrames);
				if (template2 instanceof SeekerUnit) {
					// The gear drop sits 20 px right of a dropped consumable, or on the boss x
					// when none dropped.
					final int slot = dropIndex + 1;
					final SeekerUnit gear = (SeekerUnit) Game.spawnCopy(template2, false);
					if (gear != null) {
						gear.setPosition((short)(this.attrs[8] + slot * 20), (short)(this.groundY + 3));
						final short gearId = this.randomIdle();
						gear.attrs[7] = (short)(ItemTable.itemInfo[gearId][0] + 0);
						gear.pos[14] = 1;
						gear.pos[16] = 0;
						gear.pos[15] = gearId;
						Monster3.projectiles.addElement(gear);
					}
				} else {
					System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
				}
			}
			if (this.pos[46] != 0 && Collision.roll(this.pos[48]) && this.pos[48] != 0) {
				// The coin drop spawns pos[46] copies at the boss position on a single pos[48]
				// roll.
				for (int count = 0; count < this.pos[46] + 0; ++count) {
					final Actor template3 = Game.findActor(SeekerUnit.respawnFrames);
					if (template3 instanceof Projectile) {
						final Projectile coin = (Projectile) Game.spawnCopy(template3, false);
						if (coin != null) {
							coin.setPosition(this.attrs[8], (short)(this.groundY + 3));
							coin.pos[14] = 0;
							Monster3.projectiles.addElement(coin);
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
			this.effectTimer = 0;
			// Flag 8192 and the cleared flags 16 and 8 make checkDead false and stop the HUD block
			// in paint.
			this.setFlag(8192);
			this.clearFlag(16);
			this.clearFlag(8);
		}
		// The movement step runs in both phases and on ticks where neither phase acts.
		this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);
	}
	@Override
	public final void onStateOne() {
		if (this.aligned) {
			this.setState((short)0);
			return;
		}
		switch (this.aiMode) {
        case 0: {
            this.setState((short)0);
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
        case 18: {
            this.randomAction();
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
            this.setState((short)2);
            break;
        }
    }
	}
	@Override
	public final void updateTarget() {
		int n = 1;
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
			this.setAction((short)n);
			this.moveDir = isDiagonalDir((short)n);
			this.updateFlags();
		}
		// Each blocked step counts toward giving up after four.
		if (!this.tryMove(this.attrs[15], 0, 0)) {
			++this.stuckCount;
		}
		// An overshoot past the target on the active axis snaps the coordinate onto the target.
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
		// On arrival or after four blocked steps the boss idles and takes endAction. A pending
		// flag 2048 is cleared and lowers silenceCount.
		if (this.stuckCount >= 4 || (this.attrs[8] == this.targetX && this.attrs[9] == this.targetY)) {
			this.setState((short)0);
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
	public final int getPriority() {
		return this.maxHp;
	}
}
