/*
 * Drives one enemy through its life: target choice, status effects, a fall arc, an optional
 * scripted patrol path, and a state machine keyed on attrs[3] that attacks, reacts to hits, dies
 * and drops loot. init must run first, because it allocates pos, copies spawn data from attrs into
 * pos slots and computes stats from level curves. updateState runs each tick. canCollide takes
 * incoming hits, turns them into HP loss through addSpeed and credits the hero that hit. addSpeed
 * clamps HP, moves between HP stages and starts death at zero. setState filters every transition
 * and then reloads the animation. paint draws the actor and publishes its HP and name to Game's
 * HUD fields.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

import app.sound.SoundIds;
import app.sound.SoundManager;

public final class Monster extends Actor {

	/**
	 * Sets field defaults only. pos stays unallocated until init, so updateState, paint and
	 * canCollide must not run before init.
	 */
	public Monster() {
		baseHp = 50;
		hasDrop = false;
		nameText = null;
		spawnPoint = new short[2];
		flashTicks = 0;
		lockedSlot = -1;
		dropPoint = new short[2];
	}

	/**
	 * Returns false on every path, including the early return after a counted patrol loop. All
	 * behaviour runs only while isAlive is false; with isAlive set, the actor just restarts the
	 * animation stored in soundId whenever it stops.
	 */
	@Override
	public final boolean updateState() {
		if(isAlive) {
			if(isStopped()) {
				setAnim(soundId);
			}
		} else {
			// One slot per hero index. An inactive hero keeps distance 0, but the choice below
			// checks isActive, so that zero never wins on its own.
			int[] dis = new int[2];
			// range holds the damage each hero has dealt (canCollide adds to it). With no target
			// yet, or before either hero has dealt damage, the nearer active hero is chosen by
			// straight-line distance. Example: dis {100, 80} picks hero 1, and a tie picks hero 0.
			// After any damage, pickTargetIndex chooses by damage instead.
			if(target == null
					|| (range[0] == 0 && range[1] == 0)) {
				for(int i = 0; i < Game.heroes.length; i++) {
					if(Game.heroes[i] != null
							&& Game.heroes[i].isActive()) {
						dis[i] = Collision
								.sqrt(Math.abs((attrs[8] - Game.heroes[i].attrs[8])
										* (attrs[8] - Game.heroes[i].attrs[8])
										+ (attrs[9] - Game.heroes[i].attrs[9])
										* (attrs[9] - Game.heroes[i].attrs[9])));
					}
				}
				if(Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
					if(dis[1] < dis[0]) {
						target = Game.heroes[1];
					} else {
						target = Game.heroes[0];
					}
				} else if(Game.heroes[0].isActive()
						&& !Game.heroes[1].isActive()) {
					target = Game.heroes[0];
				} else if(!Game.heroes[0].isActive()
						&& Game.heroes[1].isActive()) {
					target = Game.heroes[1];
				} else if(!Game.heroes[0].isActive()
						&& !Game.heroes[1].isActive()) {
					target = null;
				}
			} else {
				if(pickTargetIndex() == -1) {
					target = null;
				} else {
					target = Game.heroes[pickTargetIndex()];
				}
			}
			// effectTimer is shared by the flashing, shielded and stunned effects, so two active
			// effects each count it down in the same tick. While the effect lasts, effectDamage is
			// applied every half second (frameRate >> 1 ticks). Example: at frameRate 30 it is
			// applied whenever effectTimer is a multiple of 15. Flag 8192, set when the death
			// sequence ends, stops it at once.
			if(flashing) {
				effectTimer--;
				if(effectTimer <= 0 || hasFlag(8192)) {
					flashing = false;
				} else {
					if(isStopped()) {
						setState((short) 0);
					}
					if((effectTimer % (Game.frameRate >> 1)) == 0) {
						addSpeed(-effectDamage);
					}
				}
			}
			if(shielded) {
				effectTimer--;
				// True when there is no shield animation or it has finished playing.
				shieldBroken = (shieldAnim == null || shieldAnim.isFinished());
				if(effectTimer <= 0) {
					shielded = false;
				}
				if((effectTimer % (Game.frameRate >> 1)) == 0) {
					addSpeed(-effectDamage);
				}
			}
			// The stun timer only counts while the actor stands at groundY, and it drops by 2 per
			// tick. Flag 4096 stays set until the timer runs out.
			if(stunned) {
				if(attrs[9] == groundY) {
					setFlag(4096);
					effectTimer -= 2;
					if(effectTimer <= 0) {
						clearFlag(4096);
						stunned = false;
					}
					if((effectTimer % (Game.frameRate >> 1)) == 0) {
						addSpeed(-effectDamage);
					}
				}
			}
			// Simple ballistic arc. Example: fallSpeed -6 with gravity 2 moves y by -6, -4, -2, 0,
			// +2 … until y reaches groundY, where it is clamped and attrs[4] is cleared. While not
			// falling, groundY follows the current y, so it always holds the height at which the
			// fall began.
			if(falling) {
				attrs[9] += fallSpeed;
				fallSpeed += gravity;
				if(attrs[9] >= groundY) {
					attrs[9] = groundY;
					attrs[4] = 0;
					falling = false;
				}
			} else {
				groundY = attrs[9];
			}
			// Forces state 0 unless the current state is one of 18 to 26.
			if(crippleOn && attrs[3] != 26 && attrs[3] != 18 && attrs[3] != 19
					&& attrs[3] != 20 && attrs[3] != 21 && attrs[3] != 22
					&& attrs[3] != 23 && attrs[3] != 24 && attrs[3] != 25
					&& attrs[3] != 26) {
				setState((short) 0);
			}
			if(pos[37] == 0) {
				if(pos[37] != 1) {
					// follow the patrol route step by step, clamped to the stage
					short[][] table = MapTables.tileIndex;
					// Patrol row columns: 0 indexes MapTables.tileIndex, 1 is the repeat count, 2
					// is repeats done, 3 is the current offset pair and 4 is the animation. Each
					// tick adds offset pair j, that is (table[i][2j], table[i][2j+1]), to the
					// position.
					short i = patrolPath[pos[35]][0];
					short j = patrolPath[pos[35]][3];
					int x = attrs[8] + table[i][j << 1];
					int y = table[i][(j << 1) + 1] + attrs[9];
					// Clamps each coordinate to half a tile inside the map. Example: tile width 16
					// and x = -3 gives x = 8.
					if(x <= 0) {
						x = Game.map.getTileWidth() >> 1;
					} else if(x >= Game.map.getWidthPx()) {
						x = Game.map.getWidthPx() - (Game.map.getTileWidth() >> 1);
					}
					if(y <= 0) {
						y = Game.map.getTileHeight() >> 1;
					} else if(y >= Game.map.getHeightPx()) {
						y = Game.map.getHeightPx() - (Game.map.getTileHeight() >> 1);
					}
					setPosition((short) x, (short) y);
					patrolPath[pos[35]][3]++;
					// The pass ends when the step index reaches the pair count (length / 2). Step
					// 1 is the restart point, so pair 0 is used on no pass. After the repeat count
					// is met, the next row starts with its own animation.
					if(patrolPath[pos[35]][3] >= table[patrolPath[pos[35]][0]].length / 2) {
						patrolPath[pos[35]][2]++;
						if(patrolPath[pos[35]][2] < patrolPath[pos[35]][1]) {
							patrolPath[pos[35]][3] = 1;
						} else {
							pos[35]++;
							if(pos[35] < patrolPath.length) {
								patrolPath[pos[35]][2] = 0;
								setAnim(patrolPath[pos[35]][4]);
							} else {
								// After the last row: pos[36] of -1 loops forever. pos[36] above
								// patrolLoops + 1 restarts the path, counts the loop and returns
								// early. Any other value ends patrolling (pos[37] = 1) and enters
								// the spawn state pos[38].
								if(pos[36] == -1) {
									pos[35] = 0;
									for(int kk = 0; kk < patrolPath.length; kk++) {
										for(int m = 0; m < patrolPath[0].length; m++) {
											patrolPath[kk][2] = 0;
											patrolPath[kk][3] = 1;
										}
									}
								} else if(pos[36] > patrolLoops + 1) {
									pos[35] = 0;
									for(int kk = 0; kk < patrolPath.length; kk++) {
										for(int m = 0; m < patrolPath[0].length; m++) {
											patrolPath[kk][2] = 0;
											patrolPath[kk][3] = 1;
										}
									}
									patrolLoops++;
									return false;
								} else {
									pos[37] = 1;
									setState((short) pos[38]);
								}
							}
						}
					}
				}
			} else {
				// A true result from tryTrigger skips the whole state machine for this tick, and
				// stateTimer and ticksSinceHit then do not advance.
				if(!tryTrigger()) {
					stateTimer++;
					ticksSinceHit++;
					if(target == null) {
						relation = 0;
					} else {
						relation = 0;
						// The target counts as in range within a distance of 650 units. That flag
						// decides between the two state groups picked from state 0.
						if(Collision.sqrt(Math.abs((attrs[8] - target.attrs[8])
								* (attrs[8] - target.attrs[8])
								+ (attrs[9] - target.attrs[9])
								* (attrs[9] - target.attrs[9]))) <= 650) {
							targetInRange = true;
						} else {
							targetInRange = false;
						}
					}
					if(attrs[3] != 27 && attrs[3] != 18 && attrs[3] != 19
							&& attrs[3] != 20 && attrs[3] != 21 && attrs[3] != 22 && attrs[3] != 23
							&& attrs[3] != 24 && target != null) {
						attacking = false;
						moveDir = isDiagonalDir(getDirection(target.attrs[8],
								target.attrs[9]));
						switch(relation) {
						case 1:
						case 9:
							facing = 2;
							break;
						case 2:
						case 10:
							facing = 3;
							break;
						case 3:
						case 11:
							facing = 0;
							break;
						case 4:
						case 12:
							facing = 1;
							break;
						case 5:
						case 13:
							facing = 4;
							break;
						case 6:
						case 14:
							facing = 5;
							break;
						case 7:
						case 15:
							facing = 6;
							break;
						case 8:
						case 16:
							facing = 7;
							break;
						}
						// attacking is set when facing and attrs[15] form one of the opposite
						// pairs 2/3, 0/1, 4/7 or 5/6.
						if(facing == 2 && attrs[15] == 3) {
							attacking = true;
						} else if(facing == 3 && attrs[15] == 2) {
							attacking = true;
						} else if(facing == 0 && attrs[15] == 1) {
							attacking = true;
						} else if(facing == 1 && attrs[15] == 0) {
							attacking = true;
						} else if(facing == 4 && attrs[15] == 7) {
							attacking = true;
						} else if(facing == 7 && attrs[15] == 4) {
							attacking = true;
						} else if(facing == 5 && attrs[15] == 6) {
							attacking = true;
						} else if(facing == 6 && attrs[15] == 5) {
							attacking = true;
						}
					}
					attrs[15] = 0;
					facing = 0;
					// Frame value 7 or 6 on a new frame spawns child actors, with the frame index
					// offset by 80 or 64.
					if(isNewFrame()) {
						applyFrameMove();
						final int frameValue = getFrameValue();
						if(frameValue == 7) {
							SpawnerActor.spawnChildren((short) (Game.animations[attrs[6]].getFrameIndex(attrs[7], frameInfo[0]) + 80), this);
						}
						if(frameValue == 6) {
							SpawnerActor.spawnChildren((short) (Game.animations[attrs[6]].getFrameIndex(attrs[7], frameInfo[0]) + 64), this);
						}
					}
					switch(attrs[3]) {
					case 26:
						onIdle();
						break;
					case 16:
						// Needs a non-null target, since its coordinates are read directly. Once
						// the state ends, a roll against pos[34] gates a 30% chance each of states
						// 3 and 4, both only when pos[32] is non-zero. A failed pos[34] roll goes
						// back to state 0.
						isHitFrame();
						facing = (isDiagonalDir(getDirection(target.attrs[8],
								target.attrs[9])) == 0 ? (short) 1 : (short) 0);
						syncDirection();
						if(isStopped()) {
							if(Collision.roll(pos[34])) {
								if((Collision.roll(30, 100)) && pos[32] != 0) {
									setState((short) 3);
								} else if((Collision.roll(30, 100)) && pos[32] != 0) {
									setState((short) 4);
								} else {
									Collision.roll(30, 100);
								}
							} else {
								setState((short) 0);
							}
						}
						tryMove(attrs[15], pos[1], pos[1]);
						if(isNewFrame()) {
							strikeNearby();
						}
						break;
					case 0:
						if(flashing) {
							break;
						}
						switch(relation) {
						case 0:
							if(target == null) {
								setState((short) 0);
								break;
							}
							// With a target, a new decision is taken only after the current
							// animation stops or after more than 40 ticks in the state. In range:
							// 40% chance of a state at Collision.random(0, 4) + 3. Out of range:
							// 30% chance of one at + 8. Otherwise the actor goes back to state 0.
							if((!isStopped() && stateTimer <= 40)) {
								break;
							}
							if(targetInRange) {
								if(Collision.roll(40, 100)) {
									setState((short) (Collision.random(0, 4) + 3));
								} else {
									setState((short) 0);
								}
							} else {
								if(Collision.roll(30, 100)) {
									setState((short) (Collision.random(0, 4) + 8));
								} else {
									setState((short) 0);
								}
							}
							break;
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							if(attrs[15] != facing) {
								updateFlags();
								syncDirection();
							} else {
								setState((short) 1);
							}
							break;
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
							setState((short) 2);
							break;
						case 18:
							setState((short) (comboStep + 3));
							break;
						}
						break;
					case 1:
						onStateOne();
						break;
					case 2:
						if(attacking) {
							setState((short) 0);
							break;
						}
						switch(relation) {
						case 0:
							setState((short) 0);
							break;
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							if(attrs[15] != facing) {
								updateFlags();
								syncDirection();
							}
							tryMove(attrs[15], pos[1], pos[1]);
							break;
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
							if(attrs[15] != facing) {
								updateFlags();
								syncDirection();
							}
							tryMove(attrs[15], pos[1], pos[1]);
							break;
						}
						if(isNewFrame()) {
							strikeNearby();
						}
						break;
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
						// Attack states turn the actor to the bit for attrs[16], move with the
						// frame time in pos[1] and strike on each new frame.
						facing = toBit(attrs[16]);
						syncDirection();
						tryMove(attrs[15], pos[1], pos[1]);
						if(isNewFrame()) {
							strikeNearby();
						}
						switch(relation) {
						case 0:
							if(isStopped()) {
								if(targetInRange) {
									if(Collision.roll(40, 100)) {
										setState((short) (Collision
												.random(0, 4) + 3));
									} else {
										setState((short) 0);
									}
								} else {
									if(Collision.roll(35, 100)) {
										setState((short) (Collision
												.random(0, 4) + 8));
									} else {
										setState((short) 0);
									}
								}
							}
							break;
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							if(isStopped()) {
								setState((short) 1);
							}
							if(attrs[15] != facing) {
								updateFlags();
								syncDirection();
							}
							tryMove(attrs[15], pos[1], pos[1]);
							break;
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
							if(isStopped()) {
								setState((short) 2);
							}
							if(attrs[15] != facing) {
								updateFlags();
								syncDirection();
							}
							break;
						case 18:
							if(isStopped()) {
								setState((short) 0);
							}
							break;
						}
						break;
					case 13:
					case 14:
					case 15:
						if(isStopped()) {
							setState((short) 0);
						}
						break;
					case 18:
					case 19:
					case 20:
						// Hit reactions keep the HUD target display up for 30 more paint calls.
						// When the animation ends, y snaps to groundY. If the actor is not
						// falling, state 20 leads to 27 and the others lead to 0.
						flashTicks = 30;
						hudShown = true;
						syncDirection();
						updateFlags();
						if(isStopped()) {
							attrs[9] = groundY;
							if(!falling) {
								if(attrs[3] == 20) {
									setState((short) 27);
								} else if(attrs[3] == 21 || attrs[3] == 22
										|| attrs[3] == 23 || attrs[3] == 24) {
									setState((short) 28);
								} else {
									setState((short) 0);
								}
							}
						}
						tryMove(attrs[15], getFrameTime(), pos[1]);
						// A frame value of 2 reverses the knock-back step, so the next tryMove
						// pushes the other way.
						if(isNewFrame() && getFrameStep() != 0) {
							if(getFrameValue() == 2) {
								pos[1] = (short) (-getFrameStep());
							} else {
								pos[1] = (short) getFrameStep();
							}
						}
						break;
					case 30:
						strikeNearby();
						if(isStopped()) {
							setState((short) 0);
						}
						break;
					case 29:
						if(isStopped()) {
							setState((short) 0);
							// Leaving state 29 sets stateTimer2 to 10000. addSpeed resets it to 0
							// on the next HP stage change.
							stateTimer2 = 10000;
						}
						break;
					case 25:
						strikeNearby();
						if(isStopped()) {
							setState((short) 0);
						}
						break;
					case 100:
						updateTarget();
						break;
					case 27:
					case 28:
						flashTicks = 30;
						hudShown = true;
						if(isStopped() && !falling) {
							setState((short) 25);
						}
						break;
					case 21:
						if(isStopped()) {
							loadFrameData();
						}
						// On touching ground after a launch, flag 4096 is cleared, the target's
						// stateTimer is set to -1 and bossDefeated is raised before entering the
						// landing state. target must be non-null here.
						if(attrs[9] >= groundY) {
							clearFlag(4096);
							target.stateTimer = -1;
							bossDefeated = true;
							setState((short) 27);
						}
						if(!hasFlag(4096)) {
							tryMove(14, getFrameTime(), getFrameCount());
						}
						break;
					case 22:
					case 23:
					case 24:
						if(isStopped()) {
							loadFrameData();
						}
						if(attrs[9] >= groundY) {
							clearFlag(4096);
							target.stateTimer = -1;
							bossDefeated = true;
							setState((short) 28);
						}
						if(!hasFlag(4096)) {
							tryMove(14, getFrameTime(), getFrameCount());
						}
						break;
					case 31:
						if(isStopped()) {
							// Jumps 15 units right of the target and 2 units above it, moves near
							// it, copies its direction, and then enters state 30, which strikes
							// until its animation ends.
							setPosition(
									(short) (target.attrs[8] + 15),
									(short) (target.attrs[9] - 2));
							moveNear(target, 100);
							moveDir = target.attrs[16];
							facing = toBit(moveDir);
							if(attrs[15] != facing) {
								updateFlags();
								syncDirection();
							}
							setState((short) 30);
						}
						break;
					case 32:
						deadTicks++;
						if(isStopped()) {
							setState((short) 31);
						}
						break;
					}
					// The frame counter in frameInfo[1] moves on only on frames where no hit
					// landed. strikeNearby clears hitLanded before every check.
					if(isNewFrame() && !hitLanded) {
						frameInfo[1] += getFrameFlag();
					}
				}
			}
		}
		return false;
	}

	private void startFall() {
		// Speed and gravity are reloaded from the current frame on every call. Only the first call
		// of a fall records groundY and sets attrs[4] to 100.
		fallSpeed = (short) getFrameCount();
		gravity = (short) getFrameLevel();
		if(falling) {
			return;
		}
		falling = true;
		attrs[4] = 100;
		groundY = attrs[9];
	}

	/**
	 * Returns the hero who dealt more damage. A tie goes to hero 0, and the result is -1 when
	 * neither hero is active. Example: range {30, 45} returns 1.
	 */
	private int pickTargetIndex() {
		int i = 1;
		if(Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
			int damageBySecond = range[1];
			int damageByFirst = range[0];
			if(damageBySecond <= damageByFirst) {
				i = 0;
			} else {
				i = 1;
			}
		} else if(Game.heroes[0].isActive() && !Game.heroes[1].isActive()) {
			i = 0;
		} else if(!Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
			i = 1;
		} else if(!Game.heroes[0].isActive() && !Game.heroes[1].isActive()) {
			i = -1;
		}
		return i;
	}

	// hits every active hero in reach, provided the current target can be hit
	private void strikeNearby() {
		// Runs only on a new frame marked as a hit frame. The current target must be hittable, in
		// range and overlapping, or no hero is struck. Each qualifying hero is turned to face the
		// monster. If the HUD effect in slot 8 is idle and the roll passes (or pos[49] is 1), the
		// hero is knocked into state getFrameTicks() + 19, capped at 21; for example, 1 tick gives
		// state 20. Then canOvertake runs with the attack stat pos[6].
		if(isNewFrame() && isHitFrame()) {
			hitLanded = false;
			if(target != null && target.checkDead() && isInRange(target)
					&& Collision.intersects(getHitBox(), target.getAltHitBox())
					&& target.canTarget(this)) {
				for(int i = 0; i < Game.heroes.length; i++) {
					Hero hero = Game.heroes[i];
					if(hero.isActive()) {
						if(hero != null && hero.checkDead() && isInRange(hero)
								&& Collision.intersects(getHitBox(), hero.getAltHitBox())) {
							if(!hero.canTarget(this)) {
								continue;
							}
							hero.facing = greaterShort(hero.attrs[8], this.attrs[8]);
							hero.moveDir = this.attrs[16] == 0 ? (short) 1 : (short) 0;
							Effect2 cooldown = Effect2.hudEffects[8];
							if(pos[51] != 0) {
								Collision.roll(pos[51]);
							}
							if((cooldown == null || cooldown.isDone())
									&& (Collision.roll(100) || pos[49] == 1)) {
								SoundManager.sfx.play(SoundIds.SOUND_ID_24);
								if(getFrameTicks() <= 2) {
									hero.setState((short) (getFrameTicks() + 19));
								} else {
									hero.setState((short) 21);
								}
							}
							hero.canOvertake(this, pos[6]);
						}
						// Frames whose hit count is above 1 also shake the screen.
						if(Game.animations[attrs[6]].getHitCount(attrs[7], frameInfo[0]) > 1) {
							Game.shake(1, 400);
						}
						hitLanded = true;
					}
				}
			}
		}
	}

	@Override
	public final short getDirection(int i, int j) {
		Collision.angle((i - attrs[8]), (j - attrs[9]));
		return (short) 0;
	}

	@Override
	public final void onIdle() {
		if(!spawnPending) {
			flashing = false;
			int energy = statValues[11];
			if(target.pos[0] + 6 < pos[45]) {
				energy += energy;
			}
			Hero.shareExp(energy);
			target.gainEnergy();
			bodyAnim.restart(Game.spriteBank);
			stateTimer = 2;
			spawnPending = true;
		} else {
			if(isStopped() && bodyAnim.isFinished()) {
				Hero.isLoaded = true;
				Game.targetHp = 0;
				Game.targetMaxHp = 0;
				Game.targetName = "";
				int kk = -1;
				// Consumable drop: chance pos[40], kind pos[39]. A kind above the consumables
				// table size makes the spawned copy run its own onIdle instead of being given an
				// item.
				if(Collision.roll(pos[40]) && pos[40] != 0 && pos[39] >= 0) {
					final Actor blueprint = Game.findActor(SeekerUnit.cooldownFrames);
					if(!(blueprint instanceof SeekerUnit)) {
						System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
					} else {
						final SeekerUnit projectile = ((SeekerUnit) Game.spawnCopy(blueprint, false));
						if(projectile == null) {
							// This early return skips the level-clear block and the trailing
							// tryMove. spawnPending stays true, so the block runs again on a later
							// tick.
							return;
						}
						projectile.setPosition((short) (attrs[8] + 0), (short) (groundY + 3));
						if(pos[39] > ItemTable.consumables.length) {
							projectile.onIdle();
						} else {
						try {
							final short index = randomWalk();
							projectile.attrs[7] = (short) (ItemTable.consumables[index][0] + 0);
						} catch(Exception e) {
							System.out.println("出错");
						}
						projectile.pos[14] = 0;
						projectile.pos[15] = pos[39];
						Monster3.projectiles.addElement(projectile);
						kk = 0;
						}
					}
				}
				// Equipment drop: chance pos[42], table index from randomIdle. kk spaces drops 20
				// units apart. After a consumable drop (kk = 0) this one sits at x + 20; with
				// none, kk goes from -1 to 0 and it sits at x.
				if(Collision.roll(pos[42]) && pos[42] != 0 && pos[41] >= 0) {
					if(pos[41] >= 0) {
						Actor blueprint = Game.findActor(SeekerUnit.cooldownFrames);
						if(!(blueprint instanceof SeekerUnit)) {
							System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
						} else {
							SeekerUnit projectile = ((SeekerUnit) Game.spawnCopy(blueprint, false));
							if(projectile != null) {
								projectile.setPosition((short) (attrs[8] + (++kk) * 20), (short) (groundY + 3));
								short index = randomIdle();
								projectile.attrs[7] = (short) (ItemTable.itemInfo[index][0] + 0);
								projectile.pos[14] = 1;
								projectile.pos[16] = 0;
								projectile.pos[15] = index;
								Monster3.projectiles.addElement(projectile);
							}
						}
					}
				}
				// Spawns pos[46] extra projectiles when the pos[48] roll passes, each at the same
				// ground point.
				if(pos[46] != 0) {
					if(Collision.roll(pos[48])) {
						if(pos[48] != 0) {
							for(int n = 0; n < pos[46] + 0; n++) {
								final Actor blueprint = Game.findActor(SeekerUnit.respawnFrames);
								if(!(blueprint instanceof Projectile)) {
									System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
								} else {
									final Projectile projectile2 = ((Projectile) Game.spawnCopy(blueprint, false));
									if(projectile2 != null) {
										projectile2.setPosition(attrs[8], (short) (groundY + 3));
										projectile2.pos[14] = 0;
										Monster3.projectiles.addElement(projectile2);
									}
								}
							}
						}
					}
				}
				Hero.pauseFlag = false;
				QuestTracker.refresh();
				Game.enemyDied = true;
				Game.hudDirty = true;
				effectTimer = 0;
				setFlag(8192);
				clearFlag(16);
				clearFlag(8);
			}
		}
		tryMove(attrs[15], getFrameTime(), pos[1]);
	}

	@Override
	public final void paint(Graphics g, int i, int j) {
		Drawable drawable = getAnimation2();
		if(drawable == null) {
			return;
		}
		// Mirrored when attrs[16] is 0. pos[53] holds an overlay effect type (-1 for none) and
		// pos[54] its remaining paint calls. dropPoint holds that overlay's frame state.
		drawable.drawFrame(g, attrs[7], frameInfo[0], i, j, attrs[16] == 0);
		if(pos[53] != -1 && pos[54] > 0) {
			drawable = Game.animations[10];
			switch(pos[53]) {
			case 0:
				// Painting also applies damage. Effect type 0 calls addSpeed(-20) every 10th paint
				// call while HP is above 0, and addSpeed quarters it to 5 HP.
				if(pos[54] % 10 == 0 && hp5 > 0) {
					addSpeed(-20);
				}
				drawable.drawFrame(g, pos[53], dropPoint[0], attrs[8]
						- Game.cameraX, attrs[9] - Game.cameraY - 10, attrs[15] == 0);
				drawable.advance(((short) pos[53]), dropPoint);
				break;
			case 3:
				drawable.drawFrame(g, pos[53], dropPoint[0], attrs[8]
						- Game.cameraX, attrs[9] - Game.cameraY - 10, attrs[15] == 0);
				drawable.advance(((short) pos[53]), dropPoint);
				break;
			}
		}
		if(pos[54] > 0) {
			pos[54]--;
			if(pos[54] == 0) {
				pos[53] = -1;
			}
		}
		if(!hasFlag(8192)) {
			// flashTicks counts down once per paint call. While it is positive, HP, max HP and the
			// lazily cached name go to the HUD. At exactly 0 the HUD fields are cleared once, and
			// from -1 on nothing is written.
			if(flashTicks >= 0) {
				if(flashTicks == 0) {
					Game.targetHp = 0;
					Game.targetMaxHp = 0;
					Game.targetName = "";
					hudShown = false;
				} else {
					Game.targetHp = hp5;
					Game.targetMaxHp = maxHp;
					if(nameText == null) {
						nameText = NameTable.getLabel((short) attrs[6], (pos[49] == 1 ? true : false), true);
					}
					Game.targetName = nameText;
					Game.targetType = attrs[6];
					Game.targetIcon = 11;
				}
				flashTicks--;
			}
			paintOverlay(g, i, j - 50);
		}
		if(pos[49] == 1) {
			hasFlag(8192);
		}
		if(flashing && !hasFlag(8192)) {
			hitAnim.paintFrame(g, attrs[8] - Game.cameraX, attrs[9] - 40 - Game.cameraY);
		}
		if(shielded) {
			shieldAnim.paintFrame(g, attrs[8] - Game.cameraX, attrs[9] - Game.cameraY);
		}
		if(stunned) {
			stunAnim.paintFrame(g, attrs[8] - Game.cameraX, attrs[9] - Game.cameraY);
		}
		if(pos[2] <= 0 && bodyAnim != null) {
			bodyAnim.paintFrame(g, attrs[8] - Game.cameraX, attrs[9] - Game.cameraY);
		}
		if(pos[49] == 1) {
			footAnim.paintFrame(g, attrs[8] - Game.cameraX, groundY
					- Game.cameraY - 16);
		}
	}

	@Override
	public final void setState(short newState) {
		if(TutorialHighlight.active) {
			// While the tutorial highlight is active, states 1 to 15 are turned into 0, so the
			// monster stays idle.
			if(newState == 2 || newState == 2 || newState == 1
					|| newState == 3 || newState == 4 || newState == 5
					|| newState == 6 || newState == 7 || newState == 8
					|| newState == 9 || newState == 10 || newState == 11
					|| newState == 12 || newState == 13 || newState == 14
					|| newState == 15) {
				newState = 0;
			}
		}
		// Attack states 3 to 12 cannot be interrupted by the hit-reaction states 18 to 24. Such
		// requests are dropped, and the animation is not reloaded.
		if((attrs[3] == 3 || attrs[3] == 4 || attrs[3] == 5 || attrs[3] == 6
				|| attrs[3] == 7 || attrs[3] == 8 || attrs[3] == 9
				|| attrs[3] == 10 || attrs[3] == 11 || attrs[3] == 12)) {
			if(newState == 18 || newState == 19 || newState == 20
					|| newState == 21 || newState == 22 || newState == 23
					|| newState == 24) {
				return;
			}
		}
		if((attrs[3] == 31 || attrs[3] == 32)) {
			if(newState >= 18 && newState <= 24) {
				newState = 32;
			}
		}
		// Leaving any of states 3 to 15 resets stateTimer, so the 40-tick wait in state 0 starts
		// fresh.
		boolean flag = (attrs[3] == 3 || attrs[3] == 4 || attrs[3] == 5
				|| attrs[3] == 6 || attrs[3] == 7 || attrs[3] == 8
				|| attrs[3] == 9 || attrs[3] == 10 || attrs[3] == 11
				|| attrs[3] == 12 || attrs[3] == 13 || attrs[3] == 14 || attrs[3] == 15);
		if(flag) {
			stateTimer = 0;
		}
		lastState = attrs[3];
		attrs[3] = newState;
		updateFlags();
		syncDirection();
		switch (lastState) {
		case 0:
			comboStep = 0;
			break;
		}
		switch (attrs[3]) {
		case 26:
			short dropActorDID = attrs[6];
			if(dropActorDID == 18 || dropActorDID == 92
					|| dropActorDID == 101 || dropActorDID == 102
					|| dropActorDID == 103) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_8);
			}
			// count the kill in the matching log entries
			if(Game.killCounters != null) {
				for(int ii = 0; ii < Game.killCounters.size(); ii += 4) {
					final short level = Short
							.parseShort((String) Game.killCounters
									.elementAt(ii + 1));
					if(pos[44] == level) {
						int a6 = Short
								.parseShort((String) Game.killCounters
										.elementAt(ii + 3));
						final int a7 = Short
								.parseShort((String) Game.killCounters
										.elementAt(ii + 2));
						if(a6 != a7) {
							Game.killCounters.setElementAt("" + (++a6), ii + 3);
						}
					}
				}
			}
			break;
		default:
			break;
		}
		// update reloads the animation for the new state, and pos[1] then takes that animation's
		// frame time for later tryMove calls.
		update();
		pos[1] = (short) getFrameTime();
	}

	@Override
	public final boolean checkDead() {
		boolean flag = true;
		if((pos != null && hp5 < 0)
				|| (attrs[3] == 26 && groundY == attrs[9])) {
			flag = false;
		}
		else if((29 == attrs[3] || 13 == attrs[3] || 14 == attrs[3] || 15 == attrs[3])) {
			flag = false;
		} else if((hasFlag(16) && hasFlag(8) && !hasFlag(8192)
				&& !(attrs[3] == 18
				&& getTotalFrames() - getElapsed() >= 8)
				&& attrs[3] != 25 && attrs[3] != 26) || stunned) {
		} else {
			flag = false;
		}
		return flag;
	}

	private int comboStep;

	@Override
	public final boolean canCollide(Actor actor, int i, int j) {
		boolean flag = true;
		if((attrs[3] == 31 || attrs[3] == 32)) {
			flag = false;
		} else {
			startFall();
			if(hasFlag(8192) || hasFlag(16384)) {
				setState((short) 26);
				startFall();
				flag = false;
			} else {
				if(pos[37] == 0) {
					pos[37] = 1;
				}
				// Damage is the attack value minus the defense stat pos[7], doubled once on the
				// first hit, with a minimum of 1. Example: i = 40 and pos[7] = 15 give 25; with
				// firstHit that becomes 50, and addSpeed takes 12 HP. j indexes both range and
				// Game.heroes.
				int energy = (i - pos[7]);
				if(firstHit) {
					energy *= 2;
					firstHit = false;
				}
				if(energy <= 0) {
					addSpeed(-1);
					range[j]++;
					Game.heroes[j].addPoints(1);
				} else {
					addSpeed(-energy);
					range[j] += energy;
					Game.heroes[j].addPoints(energy);
				}
				SoundManager.sfx.play(SoundIds.SOUND_ID_23);
				Hero.isLoaded = true;
				// After more than 5 quiet ticks, pos[15] is refilled from pos[14] before this
				// hit's pos[6] is taken off.
				if(ticksSinceHit > 5) {
					pos[15] = pos[14];
				}
				ticksSinceHit = 0;
				pos[15] -= actor.pos[6];
			}
		}
		return flag;
	}

	@Override
	public final void init() {
		// The timed counter is added to these spawn values before they are copied into pos, so
		// level pos[45] and the drop chances use the adjusted values.
		attrs[46] += TimedEvent.counter;
		attrs[48] += TimedEvent.counter;
		attrs[50] += TimedEvent.counter;
		attrs[52] += TimedEvent.counter;
		pos = new int[56];
		facing = attrs[15];
		moveDir = attrs[16];
		pos[16] = 800;
		pos[17] = 480;
		pos[18] = attrs[27];
		pos[19] = attrs[28];
		pos[20] = attrs[29];
		pos[21] = attrs[30];
		pos[22] = attrs[31];
		pos[23] = attrs[32];
		pos[24] = attrs[33];
		pos[25] = attrs[34];
		pos[26] = attrs[35];
		pos[27] = attrs[36];
		pos[28] = attrs[37];
		pos[31] = attrs[40];
		pos[32] = attrs[41];
		pos[29] = attrs[38];
		pos[30] = attrs[39];
		pos[13] = attrs[23];
		pos[33] = attrs[42];
		pos[34] = attrs[43];
		pos[38] = attrs[44];
		pos[39] = attrs[47];
		pos[40] = attrs[48];
		pos[41] = attrs[49];
		pos[42] = attrs[50];
		pos[43] = attrs[51];
		pos[51] = attrs[52];
		pos[44] = attrs[45];
		pos[45] = attrs[46];
		pos[46] = attrs[55];
		pos[48] = attrs[56];
		pos[51] = attrs[57];
		pos[52] = attrs[58];
		pos[52] = attrs[58];
		pos[55] = attrs[59];
		pos[53] = -1;
		pos[54] = 0;
		pos[49] = attrs[53];
		pos[50] = attrs[54];
		lastAction = -1;
		lastTargetState = -1;
		lastFacing = -1;
		lastAttackState = -1;
		lastMoveState = -1;
		lastAnimState = -1;
		lastSpecial = -1;
		int level = pos[45];
		// stats grow as a cubic polynomial of the level
		for(int i = 0; i < 12; i++) {
			int tempAmount = ItemTable.statCurves[pos[44]][i][0];
			int ff = ItemTable.statCurves[pos[44]][i][1];
			int kk = ItemTable.statCurves[pos[44]][i][2];
			int m = ItemTable.statCurves[pos[44]][i][3];
			// Each term is divided by 100 on its own, and each division truncates. Example: level
			// 10 with coefficients 1, 20, 300, 500 gives 10 + 20 + 30 + 5 = 65.
			final int i2 = tempAmount * (level * level * level) / 100 + ff * (level * level) / 100 + kk * level / 100 + m / 100;
			if(i == 1) {
				maxHp = i2;
			}
			statValues[i] = (short) i2;
		}
		pos[2] = pos[3] = statValues[1];
		// The short cast in statValues can turn large HP negative. Masking reads it back as
		// unsigned 16-bit; for example, 40000 is stored as -25536 and masks back to 40000.
		final int mhp = statValues[1] & 65535;
		pos[2] = mhp;
		pos[3] = mhp;
		maxHp = mhp;
		hp5 = mhp;
		pos[6] = statValues[4];
		pos[7] = statValues[5];
		pos[8] = statValues[6];
		bodyAnim = new SpriteAnimation(Game.spriteBank,
				(short) 51, 0);
		// With pos[49] equal to 1, HP is tripled and the foot animation is created, which paint
		// then draws.
		if(pos[49] == 1) {
			footAnim = new SpriteAnimation(
					Game.spriteBank,
					(short) 52, -1);
			pos[2] = pos[3] = pos[2] * 3;
			hp5 = maxHp = pos[2];
		}
		// Flag 1024 makes the actor a looping prop that replays animation attrs[7] (see
		// updateState).
		if(hasFlag(1024)) {
			isAlive = true;
			soundId = attrs[7];
		}
		if(!isAlive) {
			// attrs[21] selects a patrol path from MapTables.collision (columns: table, repeats,
			// animation). A value of -1 skips patrolling and enters the spawn state pos[38] at
			// once.
			if(attrs[21] != -1) {
				patrolPath = new short[MapTables.collision[attrs[21]].length][5];
				for(int j = 0; j < patrolPath.length; j++) {
					for(int j2 = 0; j2 < patrolPath[0].length; j2++) {
						patrolPath[j][0] = MapTables.collision[attrs[21]][j][0];
						patrolPath[j][1] = MapTables.collision[attrs[21]][j][1];
						patrolPath[j][2] = 0;
						patrolPath[j][3] = 1;
						patrolPath[j][4] = MapTables.collision[attrs[21]][j][2];
					}
				}
				setAnim(patrolPath[0][4]);
				pos[37] = 0;
			} else {
				pos[37] = 1;
				setState((short) pos[38]);
			}
		}
		if(pos[41] >= 0) {
			loadActionTables(pos[41]);
		} else {
			System.out.println("对象编号" + attrs[1] + "没有填掉落");
		}
		hpStage = 0;
		// Seeds the global boss-health display, which addSpeed keeps up to date after each change.
		Game.bossHealth = hp5;
		Game.bossHealthStart = hp5;
		Game.bossMaxHealth = maxHp;
		stateTimer2 = 800;
	}

	@Override
	public final void addSpeed(int amount) {
		if(amount < 0) {
			hp5 += (amount / 4);
		} else {
			hp5 += amount;
		}
		if(hp5 < 0) {
			hp5 = 0;
		} else if(hp5 > maxHp) {
			hp5 = (int) maxHp;
		}
		Game.bossHealth = hp5;
		// Dropping below 60% or 20% for the first time forces state 29. Example: maxHp 200 going
		// from 130 HP to 110 HP moves from 65% to 55%, so hpStage becomes 1. Healing back to 60%
		// only resets the stage.
		final int percent = hp5 * 100 / maxHp;
		if(percent >= 60) {
			if(hpStage != 0) {
				stateTimer2 = 0;
				hpStage = 0;
			}
		} else if(percent >= 20) {
			if(hpStage != 1) {
				stateTimer2 = 0;
				hpStage = 1;
				setState((short) 29);
			}
		} else {
			if(hpStage != 2) {
				stateTimer2 = 0;
				hpStage = 2;
				setState((short) 29);
			}
		}
		if(amount < 0) {
			Math.abs(amount);
			moveDir = isDiagonalDir(getDirection((int) this.target.attrs[8],
					(int) this.target.attrs[9]));
			// The floating text shows the raw amount, not the quartered change.
			FloatingText.show((new StringBuilder()).append(amount).toString(),
					14, attrs[8]
							- Game.cameraX,
					attrs[9] - 72
							- Game.cameraY, this.moveDir,
					this);
		}
		if(amount > 0) {
			Math.abs(amount);
			moveDir = isDiagonalDir(getDirection((int) this.target.attrs[8],
					(int) this.target.attrs[9]));
			FloatingText.show((new StringBuilder("+")).append(amount)
					.toString(), 15, attrs[8]
					- Game.cameraX,
					attrs[9] - 72
							- Game.cameraY, this.moveDir,
					this);
		}
		// Death sets flag 16384, which makes later canCollide calls return false.
		if(hp5 <= 0) {
			setState((short) 26);
			startFall();
			setFlag(16384);
		}
	}

	@Override
	public final void update() {
		// States 32 and above fall outside the table, so the current animation keeps playing.
		if(attrs[3] < frameTable5.length) {
			super.setAnim(frameTable5[attrs[3]][0]);
		}
	}

	@Override
	public final byte[][] getFrameTable() {
		return null;
	}

	@Override
	public final void onStateOne() {
		if(attacking) {
			setState((short) 0);
		} else {
			switch (relation) {
			case 0:
				setState((short) 0);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				if(attrs[15] != facing) {
					updateFlags();
					syncDirection();
				}
				tryMove(attrs[15], pos[1], pos[1]);
				break;
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				setState((short) 2);
				break;
			case 18:
				setState((short) (comboStep + 3));
				break;
			}
		}
	}

	@Override
	public final void updateTarget() {
		// j: 0 when x is right of the target, 2 or 3 when x matches and y differs, and 1
		// otherwise.
		int j = 1;
		// x is settled before y. When x equals targetX and y equals targetY, j stays 1.
		if(attrs[8] >= targetX) {
			if(attrs[8] > targetX) {
				j = 0;
			} else if(attrs[9] < targetY) {
				j = 3;
			} else if(attrs[9] > targetY) {
				j = 2;
			}
		}
		if(j != attrs[15]) {
			setAction((short) j);
			moveDir = isDiagonalDir((short) j);
			updateFlags();
		}
		// Each blocked move counts toward the 4-failure limit.
		if(!tryMove(attrs[15], 0, 0)) {
			stuckCount++;
		}
		switch (attrs[15]) {
		// Snaps the moving coordinate onto the target once curMapX or curMapY shows it has passed
		// the target, so the exact-match stop below can trigger.
		case 0:
			if(curMapX < targetX) {
				attrs[8] = targetX;
			}
			break;
		case 1:
			if(curMapX > targetX) {
				attrs[8] = targetX;
			}
			break;
		case 2:
			if(curMapY < targetY) {
				attrs[9] = targetY;
			}
			break;
		case 3:
			if(curMapY > targetY) {
				attrs[9] = targetY;
			}
			break;
		}
		// Movement stops after 4 failed moves or on reaching the target point. Flag 2048 is
		// cleared only once, and silenceCount drops with it.
		if(stuckCount >= 4
				|| (attrs[8] == targetX && attrs[9] == targetY)) {
			setState((short) 0);
			setAction(endAction);
			moveDir = isDiagonalDir((short) endAction);
			updateFlags();
			if(hasFlag(2048)) {
				clearFlag(2048);
				silenceCount--;
			}
		}
	}

	@Override
	public final int getPriority() {
		return maxHp;
	}

	/**
	 * Maps each state to its animation id. Entries 0 to 31 are the identity, with entry 0 holding
	 * 0.
	 */
	public static final short[][] frameTable5 = {
		new short[1],
		{ 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 },
		{ 10 }, { 11 }, { 12 }, { 13 }, { 14 }, { 15 }, { 16 }, { 17 },
		{ 18 }, { 19 }, { 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 25 },
		{ 26 }, { 27 }, { 28 }, { 29 }, { 30 }, { 31 }
	};

	public boolean targetInRange;

	/**
	 * Chosen again on every updateState tick. It can be null when no hero is active.
	 */
	public Hero target;

	/**
	 * Starts at 800 in init, is set to 0 on each HP stage change and to 10000 when state 29 ends.
	 */
	public int stateTimer2;

	private boolean attacking;

	boolean hitLanded;

	public int lastAction = -1;

	public int lastTargetState = -1;

	public int lastFacing = -1;

	public int lastAttackState = -1;

	public int lastMoveState = -1;

	public int lastSpecial = -1;

	public int lastAnimState = -1;

	public static boolean hudShown = false;

	private boolean spawnPending;

	private boolean flashing;

	private boolean shielded;

	private boolean shieldBroken;

	private SpriteAnimation hitAnim = new SpriteAnimation(Game.spriteBank,
			(short) 66, 0);

	private SpriteAnimation shieldAnim = new SpriteAnimation(Game.spriteBank,
			(short) 66, 0);

	private SpriteAnimation stunAnim = new SpriteAnimation(Game.spriteBank,
			(short) 66, 0);

	private int relation;

	private boolean hasPatrol = false;

	public boolean isAlive = false;

	private short soundId = (short) 0;

	public final int[] statValues = new int[12];

	final int baseHp;

	private boolean hasDrop;

	public String nameText;

	public short[] spawnPoint;

	public static boolean bossDefeated = false;

	/**
	 * Remaining paint calls during which the HUD shows this monster. The hit states refill it to
	 * 30.
	 */
	public int flashTicks;

	int lockedSlot;

	/**
	 * Animation cursor for the status overlay drawn in paint.
	 */
	public short[] dropPoint;
	/**
	 * Landing height for falls and stuns. It follows y whenever the actor is not falling.
	 */
	public short groundY;

	public boolean falling;

	public short fallSpeed;

	public short gravity;

	public boolean stunned;

	/**
	 * Shared countdown for flashing, shielded and stunned. onIdle sets it to 0 when the death
	 * sequence ends.
	 */
	int effectTimer;

	int effectDamage;

	SpriteAnimation bodyAnim;

	SpriteAnimation footAnim;

	public int ticksSinceHit;

	/**
	 * Current HP, clamped to 0..maxHp by addSpeed.
	 */
	public int hp5;

	public int maxHp;

	/** HP display stage: 0 from 60% up, 1 from 20%, 2 below 20% (see addSpeed). */
	int hpStage;

	public int deadTicks;

	/**
	 * One row per patrol segment, built in init. Columns 2 and 3 are rewritten while walking.
	 */
	private short[][] patrolPath;

	int patrolLoops;

	/**
	 * Doubles the damage of the next accepted hit and is then cleared.
	 */
	boolean firstHit;
}
