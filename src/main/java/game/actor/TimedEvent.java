/*
 * Event actor that watches up to 300 tracked actors and drives a timed encounter. reset starts it,
 * sets the game state and re-arms the tracked actors. Each updateState tick while flag 8 is set
 * advances the timer, fires each tracked actor's trigger rule, counts down two timers and asks
 * checkReady whether the event is done. A done event either reloads the stage or runs a finish
 * countdown, then deactivates; awardScore turns combo, play time and damage into bonus score.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class TimedEvent extends Actor {
	static int restartCount;
	public static int depth = 0;
	/** Bonus added to the enemies' drop chances in init; nothing raises it yet. */
	public static int counter;
	public short count;
	public byte state;
	public short[] ids = new short[300];
	byte limit = 3;
	boolean active = true;

	/**
	 * Ids past the 300th are dropped.
	 */
	public final void track(Actor actor) {
		short id = actor.attrs[1];

		if (this.count < 300) {
			this.ids[this.count++] = id;
		}
	}

	@Override
	public final void paint(Graphics graphics, int x, int y) {
		if (Game.overlayVisible) {
			ScreenOverlay.showDialog(graphics, Game.overlayData);
		}
	}

	public final void fire(boolean onlyAreaTriggers) {
		for (int i = 0; i < this.count; ++i) {
			Actor target = Game.findActor(this.ids[i]);

			// Only live tracked actors take part: none flagged 8192, 8 or 16, and with
			// onlyAreaTriggers only trigger type 1.
			if (target != null && !target.hasFlag(8192) && (!onlyAreaTriggers || target.attrs[17] == 1) && !target.hasFlag(8) && !target.hasFlag(16)) {
				if (target instanceof AttackUnit) {
					continue;
				}

				Actor other;
				// attrs[17] picks the rule: 0 only in restart mode while restartCount is below
				// limit, 1 when on screen, 2 when the actor in attrs[19] has flag 8192, 4 when
				// that actor's pos[2] drops below attrs[18], 3 after a delay.
				switch (target.attrs[17]) {
				case 0:
					if (this.attrs[34] == 1 && restartCount < this.limit) {
						target.activate();
					}
					break;
				case 1:
					if (Collision.intersects(Game.viewRect, target.getBounds())) {
						target.activate();
					}
					break;
				case 2:
					other = Game.findActor(target.attrs[19]);

					if (other != null && other.hasFlag(8192)) {
						target.activate();
					}
					break;
				case 4:
					other = Game.findActor(target.attrs[19]);

					if (other != null && other.pos[2] < target.attrs[18]) {
						target.activate();
					}
					break;
				case 3:
					// attrs[18] seconds at 50 ms per tick, so 3 gives 60 ticks.
					if (this.stateTimer >= target.attrs[18] * 1000 / 50) {
						target.activate();
					}
				}
			}
		}

	}

	@Override
	public final void update() {
	}

	@Override
	public final void init() {
		if (this.attrs[34] == 1) {
			this.limit = 10;
		} else if (this.attrs[34] == 1) {
			this.limit = 3;
		}

		this.active = true;
		this.pos = new int[42];
		this.pos[14] = this.attrs[15];
		this.pos[15] = this.attrs[16];
		this.pos[16] = this.attrs[17];
		// Seconds become frames: attrs[18] = 5 with frameTime 50 gives 100; the short cast keeps
		// only 16 bits.
		this.pos[17] = (short)((int)(this.attrs[18] * 1000 / Game.frameTime));
		this.pos[18] = (short)((int)(this.attrs[19] * 1000 / Game.frameTime));
		this.pos[19] = this.attrs[20];
		this.pos[22] = (short)((int)(this.attrs[21] * 1000 / Game.frameTime));
		this.pos[38] = this.attrs[37];
		this.pos[39] = this.attrs[39];
		this.pos[40] = this.attrs[40];
		this.pos[41] = this.attrs[38];

		for (int i = 0; i < 12; ++i) {
			this.pos[i + 24] = this.attrs[i + 22];
		}

		// Minutes become frames: pos[39] = 2 with frameTime 50 gives 2400.
		Game.timeLimit = this.pos[39] * 1000 * 60 / Game.frameTime;

		if (this.pos[39] > 0) {
			Game.timeLimitOn = true;
			Game.timeLimitOn = true;
		} else {
			Game.timeLimitOn = false;
			Game.timeLimitOn = false;
		}

	}

	public final boolean checkReady() {
		// State 0 means cleared, and 1 or 2 means the first or second countdown has run out;
		// cleared takes precedence, and an empty list never counts as cleared.
		this.state = -1;

		// true when no tracked actor still carries flag 512
		boolean allCleared;
		if (this.count != 0) {
			allCleared = true;

			for (int i = 0; i < this.count; ++i) {
				Actor target = Game.findActor(this.ids[i]);

				if (target != null && !target.hasFlag(8192) && target.hasFlag(512)) {
					allCleared = false;
					break;
				}
			}
		} else {
			allCleared = false;
		}

		if (allCleared) {
			this.state = 0;
		} else if (this.pos[17] > 0 && this.pos[20] == 0) {
			this.state = 1;
		} else if (this.pos[18] > 0 && this.pos[21] == 0) {
			this.state = 2;
		}

		return this.state != -1;
	}

	@Override
	public final byte[][] getFrameTable() {
		return null;
	}

	@Override
	public final boolean checkDead() {
		return false;
	}

	@Override
	public final boolean updateState() {
		boolean endFlag = true;
		boolean finished = false;

		// stepCount feeds the play-time band in awardScore.
		if (this.hasFlag(8)) {
			++this.stateTimer;
			Game.heroes[0].stepCount++;

			// A tick where tryTrigger returns true does nothing else.
			if (!this.tryTrigger()) {
				this.fire(false);

				// While the finish countdown runs, readiness is not rechecked.
				if (this.pos[23] > 0) {
					--this.pos[23];

					if (this.pos[23] == 0) {
						// pos[16] = 1 also puts every live Monster2 into state 20 on finishing.
						if (this.pos[16] == 1) {
							for (int i = 0; i < this.count; ++i) {
								Actor target = Game.findActor(this.ids[i]);

								if (target != null && !target.hasFlag(8192) && target instanceof Monster2) {
									target.setState((short)20);
								}
							}
						}

						this.deactivate();
						this.setFlag(8192);
						finished = true;
					}
				} else {
					if (this.pos[20] > 0) {
						--this.pos[20];
					}

					if (this.pos[21] > 0) {
						--this.pos[21];
					}

					if (this.checkReady()) {
						if (this.attrs.length > 34 && this.attrs[34] == 1 && this.state == 0) {
							// Counted restarts are checked against limit by type-0 triggers in
							// fire.
							++restartCount;
							Game.loadStage(Game.currentLevel);
							LevelManager.reset();
							Monster3.projectiles.removeAllElements();
						} else {
							// A finish delay of zero still waits one tick.
							if (this.pos[22] <= 0) {
								this.pos[23] = 1;
							} else {
								this.pos[23] = this.pos[22];
							}

							if (Game.currentEvent.pos[38] != 1) {
								endFlag = false;
							}

							Game.eventEndFlag = endFlag;
							this.setFlag(16384);
						}
					}
				}
			}

		}
		return finished;
	}

	public final void reset() {
		if (depth == 0) {
			restartCount = 0;
			this.stateTimer = 0;
			this.pos[20] = this.pos[17];
			this.pos[21] = this.pos[18];
			Game.setEventArea(this.getBounds());
			int mode = this.pos[15] == 1 ? 15 : 14;
			Game.setState(mode);

			for (int i = 0; i < this.count; ++i) {
				Actor target = Game.findActor(this.ids[i]);

				// Only type-0 tracked actors are re-armed; a Monster2 also gets its animation
				// reset, alerted cleared and flag 1024 dropped.
				if (target != null && !target.hasFlag(8192) && target.attrs[17] == 0) {
					if (target instanceof Monster2) {
						Monster2 monster = (Monster2)target;
						monster.initAnimation();
						monster.alerted = false;
						monster.clearFlag(1024);
					}

					target.activate();
				}
			}

			this.activate();
			Game.currentEvent = this;

			if (Game.freshRun) {
				Game.heroes[0].damageTaken = 0;
				Game.heroes[0].comboLevel = 0;
				Game.heroes[0].comboTimer = 49;
				Game.freshRun = false;
			}

		} else {
			// A nonzero depth names an actor index; a TimedEvent there is reset with depth 0 so it
			// takes the start branch, then the hero returns to state 0.
			Actor target = Game.actors[depth];

			if (target != null && target instanceof TimedEvent) {
				depth = 0;
				((TimedEvent)target).reset();
			}

			depth = 0;

			if (Game.heroes[0] != null) {
				Game.heroes[0].setAction((short)0);
				Game.heroes[0].facing = toBit((short)0);
				Game.heroes[0].moveDir = toBit((short)0);
				Game.heroes[0].setState((short)0);
			}

		}
	}

	public final void awardScore() {
		// Example: comboLevel 120 adds 30; 3000 steps at 50 ms is 150 s and adds 30; damageTaken
		// 40 with pos[3] 10 gives a ratio of 400 and adds 20, making 80 in all.
		if (Game.heroes[0].comboLevel >= 200) {
			Game.bonusScore += 50;
		} else if (Game.heroes[0].comboLevel >= 100) {
			Game.bonusScore += 30;
		} else if (Game.heroes[0].comboLevel >= 50) {
			Game.bonusScore += 20;
		} else if (Game.heroes[0].comboLevel >= 20) {
			Game.bonusScore += 10;
		} else {
			Game.bonusScore += 0;
		}

		int seconds = (int)(Game.heroes[0].stepCount * Game.frameTime / 1000L);

		if (seconds >= 480) {
			Game.bonusScore += 0;
		} else if (seconds >= 360) {
			Game.bonusScore += 10;
		} else if (seconds >= 240) {
			Game.bonusScore += 20;
		} else if (seconds >= 120) {
			Game.bonusScore += 30;
		} else {
			Game.bonusScore += 50;
		}

		int hitRatio = Game.heroes[0].damageTaken * 100 / Game.heroes[0].pos[3];
		if (hitRatio >= 2000) {
			Game.bonusScore += 0;
		} else if (hitRatio >= 500) {
			Game.bonusScore += 10;
		} else if (hitRatio >= 300) {
			Game.bonusScore += 20;
		} else if (hitRatio > 0) {
			Game.bonusScore += 30;
		} else if (hitRatio == 0) {
			Game.bonusScore += 50;
		}
	}
}
