/*
 * Drives one hostile actor through spawning, an optional scripted patrol, a per-tick
 * chase-and-attack state machine, damage, death and loot. init must run first: it allocates pos,
 * copies spawn data from attrs, derives stats from level curves and either loads a patrol route or
 * enters the AI start state. Each tick, updateState advances timed damage and falling, then either
 * walks the patrol while pos[37] is 0 or picks a moveType from cooldown counters and zone rolls
 * and feeds it to a switch on the current state, whose handlers call setState, tryMove and
 * tryAttack. canOvertake and addSpeed take damage, paint draws the sprite and publishes HUD target
 * data, and state 16 runs onIdle for rewards, drops and removal.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;


public final class Enemy extends Actor {
   /**
    * Row s holds the single animation id s, so update() maps state 16 to animation 16; states of
    * 25 and above, such as 100, keep whatever animation is already set.
    */
   public static final short[][] frameTable3 = {
      new short[1], {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9},
      {10}, {11}, {12}, {13}, {14}, {15}, {16}, {17}, {18}, {19},
      {20}, {21}, {22}, {23}, {24}
   };
   /**
    * Display names for the HUD; paint indexes them with the animation type minus 15, so types 15
    * to 23 map onto the nine entries.
    */
   public static String[] classNames = new String[]{"恶狼", "士兵", "法师", "天使", "术士", "僵尸", "强盗", "天使长", "暗天使长"};
   public static boolean enabled = false;
   /**
    * Set by tryAttack when the hero was in reach on a hit frame and cleared on the next hit frame;
    * while true, updateState does not advance frameInfo[1].
    */
   boolean attacking;
   /**
    * Y the actor snaps back to when a fall ends; it tracks attrs[9] on every tick that the actor
    * is not falling.
    */
   public short groundY;
   public boolean falling;
   /**
    * Added to attrs[9] on each tick of a fall and then grown by fallAccel; refreshStats loads both
    * from the current frame data.
    */
   public short fallVelocity;
   public short fallAccel;
   /**
    * flinching, burning and hasTargetFlag each run down the shared timer and deal damageStep at
    * fixed intervals in updateState.
    */
   private boolean flinching;
   private boolean burning;
   private boolean effectDone;
   /**
    * Intent chosen for this tick: 0 idle, 1 to 8 a state 1 move per direction, 9 to 16 a state 2
    * move per direction, 17 and 19 set by the cooldownSpecial and cooldownRush branches, 18 a
    * pause.
    */
   private int moveType;
   /**
    * True when the wanted facing is the exact reverse of attrs[15]; states 1 and 2 then drop to
    * idle before turning.
    */
   private boolean dodging;
   /**
    * Added to 3 when moveType 18 picks the next state from idle or state 1; cleared whenever the
    * actor leaves state 0.
    */
   private int nextDelay;
   /**
    * One row per route segment: [0] path id into MapTables.tileIndex, [1] repeats wanted, [2]
    * repeats done, [3] step index starting at 1, [4] animation to play.
    */
   private short[][] patrolPath;
   /**
    * Guards the one-time reward part of onIdle.
    */
   private boolean initialized;
   public boolean hasTargetFlag;
   /**
    * Countdown shared by the flinch, burn and grounded hasTargetFlag effects.
    */
   int timer;
   int damageStep;
   SpriteAnimation effect;
   SpriteAnimation secondEffect;
   /**
    * Counts AI ticks since the last hit; canOvertake refills pos[15] from pos[14] when more than 5
    * ticks passed, then zeroes it.
    */
   public int consecutiveHits;
   /**
    * Current health shown on the HUD; addSpeed keeps it inside 0 to maxHp.
    */
   public int hp3;
   public int maxHp;
   /**
    * Extra patrol passes already taken when pos[36] sets a finite limit.
    */
   int loopCount;
   private SpriteAnimation hitEffect = new SpriteAnimation(Game.spriteBank, (short)66, 0);
   private SpriteAnimation burnEffect = new SpriteAnimation(Game.spriteBank, (short)66, 0);
   private SpriteAnimation shieldEffect = new SpriteAnimation(Game.spriteBank, (short)66, 0);
   /**
    * Seven counters that take turns: -1 means idle, and the AI branch that owns one sets it to its
    * start value (15, 5, 2 or 1), counts it down on later ticks and resets all the others to -1,
    * so at most one runs at a time.
    */
   public int cooldownRanged = -1;
   public int cooldownMelee = -1;
   public int cooldownMagic = -1;
   public int cooldownSpecial = -1;
   public int cooldownDash = -1;
   public int cooldownRush = -1;
   public int cooldownSkip = -1;
   private boolean alerted = false;
   /**
    * Set by init when flag 1024 is present; a frozen enemy only replays savedFrame and skips every
    * other part of updateState.
    */
   public boolean frozen = false;
   private short savedFrame = 0;
   /**
    * Twelve values from ItemTable.statCurves: [1] health, [3] copied to pos[4] and pos[5], [4]
    * damage dealt, [5] damage reduction, [6] copied to pos[8], [7] hit chance, [11] experience
    * reward.
    */
   public final short[] stats = new short[12];
   final int spawnRange = 50;
   private boolean ready = false;
   /**
    * Picked lazily in paint from six characters and kept for the life of the enemy; while null,
    * paint tries again on the next frame.
    */
   public String label = null;
   public short[] buffer = new short[2];
   /**
    * Paints left for publishing this enemy as the HUD target; the states that set it use 30, and
    * it settles at -1 once used up.
    */
   public int flashFrames = 0;
   public boolean shaking = false;
   /**
    * Direction latched by the cooldownMagic branch while its counter is above 10; -1 until first
    * set.
    */
   int lastDirection = -1;

   /**
    * Starts a knock-up: loads velocity and acceleration from the current frame and, unless already
    * airborne, marks falling, sets attrs[4] to 100 and records the ground line. Example with a
    * start velocity of -6 and acceleration 2 from y 100: y goes 94, 90, 88, 88, 90, 94, 100 and
    * the actor lands on the seventh tick.
    */
   private void refreshStats() {
      // Reloaded even in mid-air, so a hit during a fall restarts the arc while groundY keeps the
      // original ground line.
      this.fallVelocity = (short)this.getFrameCount();
      this.fallAccel = (short)this.getFrameLevel();
      if (!this.falling) {
         this.falling = true;
         this.attrs[4] = 100;
         this.groundY = this.attrs[9];
      }

   }

   /**
    * Resolves one enemy strike on the first tick of a hit frame. It checks the hero against the
    * enemy hitbox, rolls accuracy, may apply a status effect, puts the hero into a reaction state
    * and deals pos[6] damage through canOvertake, then passes zero damage to every ally in reach.
    */
   private void tryAttack() {
      if (this.isNewFrame()) {
         if (this.isHitFrame()) {
            // Cleared first, so a hit frame that reaches nobody lets updateState advance
            // frameInfo[1] again.
            this.attacking = false;
            // checkDead is true for a hero that can still be hit; isInRange and the hitbox overlap
            // must also hold.
            if (Game.heroes[0] != null && Game.heroes[0].checkDead() && this.isInRange(Game.heroes[0]) && Collision.intersects(this.getHitBox(), Game.heroes[0].getAltHitBox())) {
               if (Game.heroes[0].canTarget(this)) {
                  // Example: stats[7] of 60 against hero pos[41] of 20 gives Collision.roll(40); a
                  // negative difference is an automatic miss.
                  int hitChance = this.stats[7] - Game.heroes[0].pos[41];
                  if (hitChance < 0 || !Collision.roll(hitChance)) {
                     // A miss shows float text 15 at the hero and returns, which also skips the
                     // screen shake and the ally loop.
                     Game.floatTexts.addElement(new FloatText(15, -1, Game.heroes[0].attrs[8], Game.heroes[0].attrs[9]));
                     return;
                  }

                  // The hero is turned and its moveDir is set from this enemy's attrs[16] before
                  // any damage is applied.
                  Game.heroes[0].facing = this.greaterShort(Game.heroes[0].attrs[8], this.attrs[8]);
                  Game.heroes[0].moveDir = this.attrs[16] == 0 ? (short)1 : (short)0;
                  Effect2 hudEffect = Effect2.hudEffects[8];
                  int hitType;
                  // pos[51] is the status chance and pos[43] the effect kind. HUD slot 8 is only
                  // filled when empty or finished, so a running effect is not restarted. Kinds 2
                  // and 3 shift the sprite 5 pixels down or 70 up and set hitType 6 or 5.
                  if (this.pos[51] != 0 && Collision.roll(this.pos[51])) {
                     int effectX = Game.heroes[0].attrs[8] - Game.cameraX;
                     int effectY = Game.heroes[0].attrs[9] - Game.cameraY;
                     switch(this.pos[43]) {
                     case 0:
                        if (hudEffect == null || hudEffect.isDone()) {
                           Effect2.addHudEffect((byte)8, Game.spriteBank, (short)43, effectX, effectY, Game.heroes[0], (byte)15);
                        }
                        hitType = 2;
                        break;
                     case 1:
                        if (hudEffect == null || hudEffect.isDone()) {
                           Effect2.addHudEffect((byte)8, Game.spriteBank, (short)44, effectX, effectY, Game.heroes[0], (byte)15);
                        }
                        hitType = 2;
                        break;
                     case 2:
                        effectY += 5;
                        if (hudEffect == null || hudEffect.isDone()) {
                           Effect2.setPlayerEffect(Game.spriteBank, (short)45, effectX, effectY, (byte)4, (byte)6);
                        }
                        hitType = 6;
                        break;
                     case 3:
                        effectY -= 70;
                        hitType = 5;
                        if (hudEffect == null || hudEffect.isDone()) {
                           Effect2.setPlayerEffect(Game.spriteBank, (short)48, effectX, effectY, (byte)10, (byte)5);
                        }
                        break;
                     default:
                        hitType = 2;
                        break;
                     }
                  } else {
                     hitType = 2;
                  }

                  // The reaction state is 19 plus the frame ticks, so 1 tick gives state 20; it is
                  // skipped while a status effect is still playing.
                  if ((hudEffect == null || hudEffect.isDone()) && this.getFrameTicks() <= 2) {
                     Game.heroes[0].setState((short)(this.getFrameTicks() + 19));
                  }

                  // Damage passed to the hero is this enemy's pos[6], copied from stats[4] in
                  // init.
                  Game.heroes[0].canOvertake(this, this.pos[6]);
                  // hitType 6 reloads the hero's frame data after the damage is taken.
                  if (hitType == 6) {
                     Game.heroes[0].loadFrameData();
                  }
               }

               // Frames whose animation lists more than one hit also shake the screen.
               if (Game.animations[this.attrs[6]].getHitCount(this.attrs[7], this.frameInfo[0]) > 1) {
                  Game.shake(1, 400);
               }

               this.attacking = true;
            }

            // Allies pass the same range, alive and hitbox tests and are then handed zero damage
            // through their canOvertake.
            for(int index = 0; index < Game.allyCount; ++index) {
               Actor target = Game.actors[Game.allyIds[index]];
               if (target != null && this.isInRange(target) && target.checkDead() && Collision.intersects(this.getHitBox(), target.getAltHitBox())) {
                  target.canOvertake(this, 0);
               }
            }

         }
      }
   }

   @Override
   public final void update() {
      if (this.attrs[3] < frameTable3.length) {
         super.setAnim(frameTable3[this.attrs[3]][0]);
      }

   }

   @Override
   public final void addSpeed(int amount) {
      this.hp3 += amount;
      if (this.hp3 < 0) {
         this.hp3 = 0;
      } else if (this.hp3 > this.maxHp) {
         this.hp3 = this.maxHp;
      }

      String.valueOf(Math.abs(amount));
      // moveDir is refreshed from the hero's direction before it is passed to the floating text.
      this.moveDir = this.isDiagonalDir(this.getDirection((int)Game.heroes[0].attrs[8], (int)Game.heroes[0].attrs[9]));
      FloatingText.show(String.valueOf(amount), 14, this.attrs[8] - Game.cameraX, this.attrs[9] - 72 - Game.cameraY, this.moveDir, this);
      if (this.hp3 <= 0) {
         this.setState((short)16);
         this.refreshStats();
         this.setFlag(16384);
      }

   }

   @Override
   public final void paint(Graphics graphics, int offsetX, int offsetY) {
      Drawable drawable = this.getAnimation2();
      if (drawable != null) {
         drawable.drawFrame(graphics, this.attrs[7], this.frameInfo[0], offsetX, offsetY, this.attrs[16] == 0);
         if (!this.hasFlag(8192)) {
            // Example: flashFrames 30 shows the bar on the next 30 paints, the 31st paint (value
            // 0) clears the HUD target, and afterwards the value sits at -1 and the HUD is left
            // alone.
            if (this.flashFrames >= 0) {
               if (this.flashFrames == 0) {
                  Game.targetHp = 0;
                  Game.targetMaxHp = 0;
                  Game.targetName = "";
               } else {
                  Game.targetHp = this.hp3;
                  Game.targetMaxHp = this.maxHp;
                  int type = this.attrs[6];
                  if (this.label == null) {
                     switch(Collision.random(0, 5)) {
                     case 0:
                        this.label = "甲";
                        break;
                     case 1:
                        this.label = "乙";
                        break;
                     case 2:
                        this.label = "丙";
                        break;
                     case 3:
                        this.label = "丁";
                        break;
                     case 4:
                        this.label = "戊";
                        break;
                     case 5:
                        this.label = "戌";
                        break;
                     default:
                        break;
                     }
                  }

                  String name;
                  // Example: animation type 17 shows classNames[2]; types outside 15 to 23 show an
                  // empty name.
                  if (type >= 15 && type <= 23) {
                     if (type < 20) {
                        String[] names = classNames;
                        type -= 15;
                        name = names[type];
                     } else {
                        String[] names = classNames;
                        type -= 15;
                        name = names[type];
                     }
                  } else {
                     name = "";
                  }

                  Game.targetName = name;
                  Monster2.showTargetInfo = true;
               }

               --this.flashFrames;
            }

            this.paintOverlay(graphics, offsetX, offsetY - 50);
         }

         if (this.pos[49] == 1) {
            this.hasFlag(8192);
         }

         // Overlays are drawn at the actor's foot point in screen space; the flinch effect sits 40
         // pixels above it and the second effect 16 pixels above.
         if (this.flinching && !this.hasFlag(8192)) {
            this.hitEffect.paintFrame(graphics, this.attrs[8] - Game.cameraX, this.attrs[9] - 40 - Game.cameraY);
         }

         if (this.burning) {
            this.burnEffect.paintFrame(graphics, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
         }

         if (this.hasTargetFlag) {
            this.shieldEffect.paintFrame(graphics, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
         }

         // pos[2] drops in canOvertake, so the death effect appears once it reaches zero or less.
         if (this.pos[2] <= 0 && this.effect != null) {
            this.effect.paintFrame(graphics, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
         }

         if (this.pos[49] == 1) {
            this.secondEffect.paintFrame(graphics, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY - 16);
         }
      }
   }

   @Override
   public final void setState(short state) {
      // while the tutorial highlight is active, most states fall back to idle
      while(TutorialHighlight.active && (state == 2 || state == 2 || state == 1 || state == 3 || state == 4 || state == 5 || state == 6 || state == 7 || state == 8 || state == 9)) {
         state = 0;
      }

      // lastState is taken before attrs[3] is overwritten; leaving state 0 clears nextDelay.
      this.lastState = this.attrs[3];
      this.attrs[3] = state;
      this.stateTimer = 0;
      this.updateFlags();
      this.syncDirection();
      switch(this.lastState) {
      case 0:
         this.nextDelay = 0;
         break;
      default:
         break;
      }

      switch(this.attrs[3]) {
      case 16:
         // entries come in groups of four; the count in slot 3 goes up until it reaches slot 2
         if (Game.killCounters != null) {
            for(int index = 0; index < Game.killCounters.size(); index += 4) {
               // Example: a group whose elements at offsets 1, 2 and 3 are "7", "10" and "3"
               // becomes "4" when pos[44] is 7; at "10" it stops counting. Every matching group is
               // updated, not only the first.
               short monsterId = Short.parseShort((String)Game.killCounters.elementAt(index + 1));
               if (this.pos[44] == monsterId) {
                  int killed = Short.parseShort((String)Game.killCounters.elementAt(index + 3));
                  if (killed != Short.parseShort((String)Game.killCounters.elementAt(index + 2))) {
                     Game.killCounters.setElementAt(String.valueOf(++killed), index + 3);
                  }
               }
            }
         }
         break;
      default:
         break;
      }

      // update() runs before getFrameTime so that pos[1] is read from the animation of the new
      // state.
      this.update();
      this.pos[1] = (short)this.getFrameTime();
   }

   @Override
   public final boolean canOvertake(Actor attacker, int damage) {
      boolean hit = true;
      this.refreshStats();
      if (!this.hasFlag(8192) && !this.hasFlag(16384)) {
         if (this.pos[37] == 0) {
            this.pos[37] = 1;
         }

         // Example: damage 30 against pos[7] 12 takes 18 from both pos[2] and hp3; damage 10 takes
         // 1 from hp3 and leaves pos[2] alone.
         int dealt = damage - this.pos[7];
         if (dealt <= 0) {
            this.addSpeed(-1);
         } else {
            this.pos[2] -= dealt;
            this.addSpeed(-dealt);
         }

         Hero.autoMode = true;
         // consecutiveHits counts AI ticks since the previous hit, so pos[15] refills to pos[14]
         // only after a gap of more than 5 ticks, and is then reduced by the attacker's pos[6].
         if (this.consecutiveHits > 5) {
            this.pos[15] = this.pos[14];
         }

         this.consecutiveHits = 0;
         this.pos[15] -= attacker.pos[6];
      } else {
         this.setState((short)16);
         this.refreshStats();
         hit = false;
      }

      return hit;
   }

   @Override
   public final void init() {
      this.attrs[46] += TimedEvent.counter;
      this.attrs[48] += TimedEvent.counter;
      this.attrs[50] += TimedEvent.counter;
      this.attrs[52] += TimedEvent.counter;
      // Up to pos[53], which Actor.tryMove reads as the slowing status (never set for an Enemy).
      this.pos = new int[54];
      this.facing = this.attrs[15];
      this.moveDir = this.attrs[16];
      // Zone size for the cooldownMelee branch: 800 wide and 480 high, centred on the enemy.
      this.pos[16] = 800;
      this.pos[17] = 480;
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
      this.pos[49] = this.attrs[53];
      this.pos[50] = this.attrs[54];
      // Starts every counter idle so the first AI tick can enter any branch.
      this.cooldownRanged = -1;
      this.cooldownMelee = -1;
      this.cooldownMagic = -1;
      this.cooldownSpecial = -1;
      this.cooldownDash = -1;
      this.cooldownSkip = -1;
      this.cooldownRush = -1;

      // each stat is a cubic polynomial of the level with coefficients scaled by 100
      int level = this.pos[45];
      for(int statIndex = 0; statIndex < 12; ++statIndex) {
         short cubic = ItemTable.statCurves[this.pos[44]][statIndex][0];
         short quadratic = ItemTable.statCurves[this.pos[44]][statIndex][1];
         short linear = ItemTable.statCurves[this.pos[44]][statIndex][2];
         short constant = ItemTable.statCurves[this.pos[44]][statIndex][3];
         // Each term is divided by 100 on its own and truncated. Example: level 10 with
         // coefficients 5, 20, 300 and 5000 gives 50 + 20 + 30 + 50 = 150. maxHp keeps the int
         // value while stats holds its short cast.
         int value = cubic * (level * level * level) / 100 + quadratic * (level * level) / 100 + linear * level / 100 + constant / 100;
         if (statIndex == 1) {
            this.maxHp = value;
         }

         this.stats[statIndex] = (short)value;
      }

      // pos[2] and hp3 both start at full health; canOvertake lowers both, addSpeed only hp3.
      this.pos[2] = this.pos[3] = this.stats[1];
      this.hp3 = this.maxHp;
      this.pos[4] = this.pos[5] = this.stats[3];
      this.pos[6] = this.stats[4];
      this.pos[7] = this.stats[5];
      this.pos[8] = this.stats[6];
      // Death effect, restarted in onIdle and drawn by paint once pos[2] is zero or less.
      this.effect = new SpriteAnimation(Game.spriteBank, (short)51, 0);
      // secondEffect is only created when pos[49] is 1, the same test paint uses before drawing
      // it.
      if (this.pos[49] == 1) {
         this.secondEffect = new SpriteAnimation(Game.spriteBank, (short)52, -1);
      }

      if (this.hasFlag(1024)) {
         this.frozen = true;
         this.savedFrame = this.attrs[7];
      }

      // A route id in attrs[21] copies that route from MapTables.collision and starts patrol mode
      // (pos[37] 0) with the first row's animation, so the route needs at least one row; -1 goes
      // straight to AI mode in start state pos[38].
      if (!this.frozen) {
         if (this.attrs[21] != -1) {
            short[][][] routes = MapTables.collision;
            this.patrolPath = new short[routes[this.attrs[21]].length][5];

            for(int row = 0; row < this.patrolPath.length; ++row) {
               for(int column = 0; column < this.patrolPath[0].length; ++column) {
                  this.patrolPath[row][0] = routes[this.attrs[21]][row][0];
                  this.patrolPath[row][1] = routes[this.attrs[21]][row][1];
                  this.patrolPath[row][2] = 0;
                  this.patrolPath[row][3] = 1;
                  this.patrolPath[row][4] = routes[this.attrs[21]][row][2];
               }
            }

            this.setAnim(this.patrolPath[0][4]);
            this.pos[37] = 0;
         } else {
            this.pos[37] = 1;
            this.setState((short)this.pos[38]);
         }

      }
   }

   @Override
   public final byte[][] getFrameTable() {
      return null;
   }

   @Override
   public final boolean checkDead() {
      boolean result = true;
      if (this.pos != null && this.hp3 < 0 || this.attrs[3] == 16) {
         result = false;
      } else if ((!this.hasFlag(16) || !this.hasFlag(8) || this.hasFlag(8192) || this.attrs[3] == 12 && this.getTotalFrames() - this.getElapsed() >= 8 || this.attrs[3] == 15 || this.attrs[3] == 16) && !this.hasTargetFlag) {
         result = false;
      }

      return result;
   }

   @Override
   public final boolean updateState() {
      if (this.frozen) {
         if (this.isStopped()) {
            this.setAnim(this.savedFrame);
         }
      } else {
         if (this.flinching) {
            --this.timer;
            if (this.timer > 0 && !this.hasFlag(8192)) {
               if (this.isStopped()) {
                  this.setState((short)0);
               }

               // Damage lands on multiples of half the frame rate; with frameRate 20 a timer
               // starting at 60 deals damageStep at 50, 40, 30, 20 and 10, and stops at 0.
               if (this.timer % (Game.frameRate >> 1) == 0L) {
                  this.addSpeed(-this.damageStep);
               }
            } else {
               this.flinching = false;
            }
         }

         if (this.burning) {
            --this.timer;
            // Burn still deals damage on the tick its timer reaches 0, since the modulo check
            // comes after the reset.
            this.effectDone = this.burnEffect == null || this.burnEffect.isFinished();
            if (this.timer <= 0) {
               this.burning = false;
            }

            if (this.timer % (Game.frameRate >> 1) == 0L) {
               this.addSpeed(-this.damageStep);
            }
         }

         // Runs only while standing on the ground line; it holds flag 4096 and drains the timer by
         // 2 per tick, so with frameRate 20 and an even timer it deals damage every 5 ticks.
         if (this.hasTargetFlag && this.attrs[9] == this.groundY) {
            this.setFlag(4096);
            this.timer -= 2;
            if (this.timer <= 0) {
               this.clearFlag(4096);
               this.hasTargetFlag = false;
            }

            if (this.timer % (Game.frameRate >> 1) == 0L) {
               this.addSpeed(-this.damageStep);
            }
         }

         // Integrates the fall; landing snaps y to groundY and zeroes attrs[4], which refreshStats
         // set to 100 at take-off.
         if (this.falling) {
            this.attrs[9] += this.fallVelocity;
            this.fallVelocity += this.fallAccel;
            if (this.attrs[9] >= this.groundY) {
               this.attrs[9] = this.groundY;
               this.attrs[4] = 0;
               this.falling = false;
            }
         } else {
            this.groundY = this.attrs[9];
         }

         // A crippled enemy is forced back to idle unless it is in one of states 12 to 16.
         if (this.crippleOn && this.attrs[3] != 16 && this.attrs[3] != 12 && this.attrs[3] != 13 && this.attrs[3] != 14 && this.attrs[3] != 15 && this.attrs[3] != 16) {
            this.setState((short)0);
         }

         if (this.pos[37] == 0) {
            // follow the patrol path step by step, clamped to the map
            if (this.pos[37] != 1) {
               // Each tileIndex path is a list of (dx, dy) pairs; step s reads pair s and steps
               // start at 1. The new point is clamped to half a tile inside the map edges.
               short[][] paths = MapTables.tileIndex;
               short pathId = this.patrolPath[this.pos[35]][0];
               short step = this.patrolPath[this.pos[35]][3];
               int nextX = this.attrs[8] + paths[pathId][step << 1];
               short currentY = this.attrs[9];
               int nextY = paths[pathId][(step << 1) + 1] + currentY;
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

               this.setPosition((short)nextX, (short)nextY);
               // Example: a path of 8 values has 4 pairs, so steps 1, 2 and 3 move the enemy, and
               // the counter then reaches 4, which ends one repeat.
               ++this.patrolPath[this.pos[35]][3];
               if (this.patrolPath[this.pos[35]][3] >= paths[this.patrolPath[this.pos[35]][0]].length / 2) {
                  ++this.patrolPath[this.pos[35]][2];
                  if (this.patrolPath[this.pos[35]][2] < this.patrolPath[this.pos[35]][1]) {
                     this.patrolPath[this.pos[35]][3] = 1;
                  } else {
                     ++this.pos[35];
                     if (this.pos[35] < this.patrolPath.length) {
                        this.patrolPath[this.pos[35]][2] = 0;
                        this.setAnim(this.patrolPath[this.pos[35]][4]);
                     } else if (this.pos[36] == -1) {
                        this.pos[35] = 0;
                        for(int row = 0; row < this.patrolPath.length; ++row) {
                           for(int column = 0; column < this.patrolPath[0].length; ++column) {
                              this.patrolPath[row][2] = 0;
                              this.patrolPath[row][3] = 1;
                           }
                        }
                     } else {
                        if (this.pos[36] > this.loopCount + 1) {
                           this.pos[35] = 0;
                           for(int row = 0; row < this.patrolPath.length; ++row) {
                              for(int column = 0; column < this.patrolPath[0].length; ++column) {
                                 this.patrolPath[row][2] = 0;
                                 this.patrolPath[row][3] = 1;
                              }
                           }

                           ++this.loopCount;
                           return false;
                        }

                        this.pos[37] = 1;
                        this.setState((short)this.pos[38]);
                     }
                  }
               }
            }
         } else if (!this.tryTrigger()) {
            ++this.stateTimer;
            ++this.consecutiveHits;
            this.moveType = 0;
            // distance is the straight-line gap to the hero and deltaY the vertical gap; close
            // range below means distance 48 or less with deltaY 4 or less.
            int distance = Collision.sqrt(Math.abs((this.attrs[8] - Game.heroes[0].attrs[8]) * (this.attrs[8] - Game.heroes[0].attrs[8]) + (this.attrs[9] - Game.heroes[0].attrs[9]) * (this.attrs[9] - Game.heroes[0].attrs[9])));
            Math.abs(this.attrs[8] - Game.heroes[0].attrs[8]);
            int deltaY = Math.abs(this.attrs[9] - Game.heroes[0].attrs[9]);
            // Outside the view rectangle widened by 10 pixels on each side, only cooldownMelee
            // runs. moveType is a state 2 move toward the hero (or 2 with a wall 16 pixels to
            // either side), else a state 1 move, else pause 18 unless Collision.roll(50) passes
            // with alerted set.
            if (!Collision.contains(this.attrs[8], this.attrs[9], new short[]{(short)(Game.viewRect[0] - 10), Game.viewRect[1], (short)(Game.viewRect[2] + 10), Game.viewRect[3]})) {
               this.cooldownRanged = -1;
               this.cooldownMagic = -1;
               this.cooldownSpecial = -1;
               this.cooldownDash = -1;
               this.cooldownRush = -1;
               this.cooldownSkip = -1;
               if (this.cooldownMelee < 0) {
                  this.cooldownMelee = 15;
               } else if (this.cooldownMelee >= 0) {
                  --this.cooldownMelee;
               }

               short direction = this.getDirection((int)Game.heroes[0].attrs[8], (int)Game.heroes[0].attrs[9]);
               if (Collision.roll(80, 100)) {
                  if (Game.map.isBlocked(this.attrs[8] + 16, this.attrs[9]) || Game.map.isBlocked(this.attrs[8] - 16, this.attrs[9])) {
                     this.moveType = 2;
                  } else {
                  switch(direction) {
                  case 0:
                     this.moveType = 11;
                     break;
                  case 1:
                     this.moveType = 12;
                     break;
                  case 2:
                     this.moveType = 9;
                     break;
                  case 3:
                     this.moveType = 10;
                     break;
                  case 4:
                     this.moveType = 13;
                     break;
                  case 5:
                     this.moveType = 14;
                     break;
                  case 6:
                     this.moveType = 15;
                     break;
                  case 7:
                     this.moveType = 16;
                     break;
                  default:
                     break;
                  }
                  }
               } else if (Collision.roll(80, 100)) {
                  switch(direction) {
                  case 0:
                     this.moveType = 3;
                     break;
                  case 1:
                     this.moveType = 4;
                     break;
                  case 2:
                     this.moveType = 1;
                     break;
                  case 3:
                     this.moveType = 2;
                     break;
                  case 4:
                     this.moveType = 5;
                     break;
                  case 5:
                     this.moveType = 6;
                     break;
                  case 6:
                     this.moveType = 7;
                     break;
                  case 7:
                     this.moveType = 8;
                     break;
                  default:
                     break;
                  }
               } else if (!Collision.roll(50) || !this.alerted) {
                  this.moveType = 18;
               }
            } else if (this.cooldownMelee >= 0 && this.cooldownRanged < 0 && this.cooldownMagic < 0 && this.cooldownSpecial < 0 && this.cooldownDash < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0
                  || Collision.intersects(new short[]{(short)(Game.heroes[0].attrs[8] - 5), (short)(Game.heroes[0].attrs[9] - 20), (short)(Game.heroes[0].attrs[8] + 5), Game.heroes[0].attrs[9]},
                  new short[]{(short)(this.attrs[8] - this.pos[16] / 2), (short)(this.attrs[9] - this.pos[17] / 2), (short)(this.attrs[8] + this.pos[16] / 2), (short)(this.attrs[9] + this.pos[17] / 2)})
                  && Collision.roll(this.pos[28]) && this.cooldownRanged < 0 && this.cooldownMagic < 0 && this.cooldownSpecial < 0 && this.cooldownDash < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0) {
               // The branch holds while cooldownMelee is the only running counter, or when the
               // hero's 10 by 20 box at its feet overlaps the pos[16] by pos[17] zone,
               // Collision.roll(pos[28]) passes and all other counters are idle. Close up it hands
               // over to the cooldownDash branch and may pause; farther away it walks toward the
               // hero. Counter example: 15 on entry, 14 down to 0 on later ticks, -1 on the
               // seventeenth.
               if (distance <= 48 && deltaY <= 4) {
                  this.cooldownMelee = -1;
                  this.cooldownRanged = -1;
                  this.cooldownMagic = -1;
                  this.cooldownSpecial = -1;
                  this.cooldownSkip = -1;
                  this.cooldownRush = -1;
                  if (this.cooldownDash < 0) {
                     this.cooldownDash = 1;
                  } else if (this.cooldownDash >= 0) {
                     --this.cooldownDash;
                  }

                  if (!Collision.roll(50) || !this.alerted) {
                     this.moveType = 18;
                     this.nextDelay = Collision.random(3);
                  }
               } else {
                  this.cooldownRanged = -1;
                  this.cooldownMagic = -1;
                  this.cooldownSpecial = -1;
                  this.cooldownDash = -1;
                  this.cooldownRush = -1;
                  this.cooldownSkip = -1;
                  if (this.cooldownMelee < 0) {
                     this.cooldownMelee = 15;
                  } else if (this.cooldownMelee >= 0) {
                     --this.cooldownMelee;
                  }

                  switch(this.getDirection((int)Game.heroes[0].attrs[8], (int)Game.heroes[0].attrs[9])) {
                  case 0:
                     this.moveType = 3;
                     break;
                  case 1:
                     this.moveType = 4;
                     break;
                  case 2:
                     this.moveType = 1;
                     break;
                  case 3:
                     this.moveType = 2;
                     break;
                  case 4:
                     this.moveType = 5;
                     break;
                  case 5:
                     this.moveType = 6;
                     break;
                  case 6:
                     this.moveType = 7;
                     break;
                  case 7:
                     this.moveType = 8;
                     break;
                  default:
                     break;
                  }
               }
            } else if (this.cooldownRanged >= 0 && this.cooldownMelee < 0 && this.cooldownMagic < 0 && this.cooldownSpecial < 0 && this.cooldownDash < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0
                  || Collision.intersects(new short[]{(short)(Game.heroes[0].attrs[8] - 5), (short)(Game.heroes[0].attrs[9] - 20), (short)(Game.heroes[0].attrs[8] + 5), Game.heroes[0].attrs[9]},
                  new short[]{(short)(this.attrs[8] - this.pos[18] / 2), (short)(this.attrs[9] - this.pos[19] / 2), (short)(this.attrs[8] + this.pos[18] / 2), (short)(this.attrs[9] + this.pos[19] / 2)})
                  && Collision.roll(this.pos[31]) && this.cooldownMelee < 0 && this.cooldownMagic < 0 && this.cooldownSpecial < 0 && this.cooldownDash < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0) {
               // Same entry rule with zone pos[18] by pos[19] and chance pos[31]; cooldownRanged
               // runs from 15 and the move uses the opposite of the hero direction, so the enemy
               // walks away.
               this.cooldownMelee = -1;
               this.cooldownMagic = -1;
               this.cooldownSpecial = -1;
               this.cooldownDash = -1;
               this.cooldownSkip = -1;
               this.cooldownRush = -1;
               if (this.cooldownRanged < 0) {
                  this.cooldownRanged = 15;
               } else if (this.cooldownRanged >= 0) {
                  --this.cooldownRanged;
               }

               switch(this.oppositeDir(this.getDirection((int)Game.heroes[0].attrs[8], (int)Game.heroes[0].attrs[9]))) {
               case 0:
                  this.moveType = 3;
                  break;
               case 1:
                  this.moveType = 4;
                  break;
               case 2:
                  this.moveType = 1;
                  break;
               case 3:
                  this.moveType = 2;
                  break;
               case 4:
                  this.moveType = 5;
                  break;
               case 5:
                  this.moveType = 6;
                  break;
               case 6:
                  this.moveType = 7;
                  break;
               case 7:
                  this.moveType = 8;
                  break;
               default:
                  break;
               }
            } else if (this.cooldownDash >= 0 && this.cooldownRanged < 0 && this.cooldownMagic < 0 && this.cooldownSpecial < 0 && this.cooldownMelee < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0
                  || Collision.intersects(new short[]{(short)(Game.heroes[0].attrs[8] - 5), (short)(Game.heroes[0].attrs[9] - 20), (short)(Game.heroes[0].attrs[8] + 5), Game.heroes[0].attrs[9]},
                  new short[]{(short)(this.attrs[8] - this.pos[20] / 2), (short)(this.attrs[9] - this.pos[21] / 2), (short)(this.attrs[8] + this.pos[20] / 2), (short)(this.attrs[9] + this.pos[21] / 2)})
                  && Collision.roll(this.pos[32]) && this.cooldownRanged < 0 && this.cooldownMagic < 0 && this.cooldownSpecial < 0 && this.cooldownMelee < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0) {
               // Zone pos[20] by pos[21], chance pos[32]. Within 16 pixels it switches to
               // cooldownRanged and backs off on later ticks; otherwise cooldownDash runs from 5
               // and the enemy may pause.
               Hero.pauseFlag = true;
               if (distance <= 16 && deltaY <= 4) {
                  this.cooldownMelee = -1;
                  this.cooldownMagic = -1;
                  this.cooldownSpecial = -1;
                  this.cooldownDash = -1;
                  this.cooldownSkip = -1;
                  this.cooldownRush = -1;
                  if (this.cooldownRanged < 0) {
                     this.cooldownRanged = 15;
                  } else if (this.cooldownRanged >= 0) {
                     --this.cooldownRanged;
                  }
               } else {
                  this.cooldownMelee = -1;
                  this.cooldownRanged = -1;
                  this.cooldownMagic = -1;
                  this.cooldownSpecial = -1;
                  this.cooldownSkip = -1;
                  this.cooldownRush = -1;
                  if (this.cooldownDash < 0) {
                     this.cooldownDash = 5;
                  } else if (this.cooldownDash >= 0) {
                     --this.cooldownDash;
                  }

                  if (!Collision.roll(50) || !this.alerted) {
                     this.moveType = 18;
                     this.nextDelay = Collision.random(3);
                  }
               }
            } else if (this.cooldownSpecial >= 0 && this.cooldownRanged < 0 && this.cooldownMagic < 0 && this.cooldownDash < 0 && this.cooldownMelee < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0
                  || Collision.intersects(new short[]{(short)(Game.heroes[0].attrs[8] - 5), (short)(Game.heroes[0].attrs[9] - 20), (short)(Game.heroes[0].attrs[8] + 5), Game.heroes[0].attrs[9]},
                  new short[]{(short)(this.attrs[8] - this.pos[22] / 2), (short)(this.attrs[9] - this.pos[23] / 2), (short)(this.attrs[8] + this.pos[22] / 2), (short)(this.attrs[9] + this.pos[23] / 2)})
                  && Collision.roll(this.pos[29]) && this.cooldownRanged < 0 && this.cooldownMagic < 0 && this.cooldownDash < 0 && this.cooldownMelee < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0) {
               // Zone pos[22] by pos[23], chance pos[29]. Facing is aimed at the hero only when
               // the counter starts and then held while it runs down from 5, with moveType 17
               // throughout.
               this.cooldownMelee = -1;
               this.cooldownRanged = -1;
               this.cooldownMagic = -1;
               this.cooldownDash = -1;
               this.cooldownSkip = -1;
               this.cooldownRush = -1;
               if (this.cooldownSpecial < 0) {
                  this.facing = this.getDirection((int)Game.heroes[0].attrs[8], (int)Game.heroes[0].attrs[9]);
                  this.cooldownSpecial = 5;
               } else if (this.cooldownSpecial >= 0) {
                  --this.cooldownSpecial;
               }

               this.moveType = 17;
            } else if (this.cooldownMagic >= 0 && this.cooldownRanged < 0 && this.cooldownSpecial < 0 && this.cooldownDash < 0 && this.cooldownMelee < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0
                  || Collision.intersects(new short[]{(short)(Game.heroes[0].attrs[8] - 5), (short)(Game.heroes[0].attrs[9] - 20), (short)(Game.heroes[0].attrs[8] + 5), Game.heroes[0].attrs[9]},
                  new short[]{(short)(this.attrs[8] - this.pos[24] / 2), (short)(this.attrs[9] - this.pos[25] / 2), (short)(this.attrs[8] + this.pos[24] / 2), (short)(this.attrs[9] + this.pos[25] / 2)})
                  && Collision.roll(this.pos[30]) && this.cooldownRanged < 0 && this.cooldownSpecial < 0 && this.cooldownDash < 0 && this.cooldownMelee < 0 && this.cooldownRush < 0 && this.cooldownSkip < 0) {
               // Zone pos[24] by pos[25], chance pos[30]. Close up it acts like the cooldownMelee
               // branch; otherwise cooldownMagic runs from 15 and the direction is refreshed only
               // on the five ticks from 15 to 11, then stays locked. While lastDirection is still
               // -1, moveType stays 0.
               if (distance <= 48 && deltaY <= 4) {
                  this.cooldownMelee = -1;
                  this.cooldownRanged = -1;
                  this.cooldownMagic = -1;
                  this.cooldownSpecial = -1;
                  this.cooldownSkip = -1;
                  this.cooldownRush = -1;
                  if (this.cooldownDash < 0) {
                     this.cooldownDash = 1;
                  } else if (this.cooldownDash >= 0) {
                     --this.cooldownDash;
                  }

                  if (!Collision.roll(50) || !this.alerted) {
                     this.moveType = 18;
                     this.nextDelay = Collision.random(3);
                  }
               } else {
                  this.cooldownMelee = -1;
                  this.cooldownRanged = -1;
                  this.cooldownDash = -1;
                  this.cooldownSpecial = -1;
                  this.cooldownSkip = -1;
                  this.cooldownRush = -1;
                  if (this.cooldownMagic < 0) {
                     this.cooldownMagic = 15;
                  } else if (this.cooldownMagic >= 0) {
                     --this.cooldownMagic;
                  }

                  if (this.cooldownMagic > 10) {
                     this.lastDirection = this.getDirection((int)Game.heroes[0].attrs[8], (int)Game.heroes[0].attrs[9]);
                  }

                  switch(this.lastDirection) {
                  case 0:
                     this.moveType = 11;
                     break;
                  case 1:
                     this.moveType = 12;
                     break;
                  case 2:
                     this.moveType = 9;
                     break;
                  case 3:
                     this.moveType = 10;
                     break;
                  case 4:
                     this.moveType = 13;
                     break;
                  case 5:
                     this.moveType = 14;
                     break;
                  case 6:
                     this.moveType = 15;
                     break;
                  case 7:
                     this.moveType = 16;
                     break;
                  default:
                     break;
                  }
               }
            } else if (this.cooldownRush >= 0 && this.cooldownRanged < 0 && this.cooldownMagic < 0 && this.cooldownDash < 0 && this.cooldownMelee < 0 && this.cooldownSpecial < 0 && this.cooldownSkip < 0
                  || Collision.intersects(new short[]{(short)(Game.heroes[0].attrs[8] - 5), (short)(Game.heroes[0].attrs[9] - 20), (short)(Game.heroes[0].attrs[8] + 5), Game.heroes[0].attrs[9]},
                  new short[]{(short)(this.attrs[8] - this.pos[26] / 2), (short)(this.attrs[9] - this.pos[27] / 2), (short)(this.attrs[8] + this.pos[26] / 2), (short)(this.attrs[9] + this.pos[27] / 2)})
                  && Collision.roll(this.pos[33]) && this.cooldownRanged < 0 && this.cooldownMagic < 0 && this.cooldownDash < 0 && this.cooldownMelee < 0 && this.cooldownSpecial < 0 && this.cooldownSkip < 0) {
               // Zone pos[26] by pos[27], chance pos[33]; cooldownRush runs from 5, the enemy
               // faces the hero on every tick and moveType is 19.
               this.cooldownMelee = -1;
               this.cooldownRanged = -1;
               this.cooldownMagic = -1;
               this.cooldownDash = -1;
               this.cooldownSkip = -1;
               this.cooldownSpecial = -1;
               if (this.cooldownRush < 0) {
                  this.cooldownRush = 5;
               } else if (this.cooldownRush >= 0) {
                  --this.cooldownRush;
               }

               this.facing = this.getDirection((int)Game.heroes[0].attrs[8], (int)Game.heroes[0].attrs[9]);
               this.moveType = 19;
            } else if (distance <= 48 && deltaY <= 4) {
               // Fallback: close to the hero it starts cooldownRanged, so the next tick enters the
               // backing-off branch; otherwise cooldownSkip runs from 2 and the enemy idles.
               this.cooldownMelee = -1;
               this.cooldownMagic = -1;
               this.cooldownSpecial = -1;
               this.cooldownDash = -1;
               this.cooldownSkip = -1;
               this.cooldownRush = -1;
               if (this.cooldownRanged < 0) {
                  this.cooldownRanged = 15;
               } else if (this.cooldownRanged >= 0) {
                  --this.cooldownRanged;
               }
            } else {
               this.cooldownMelee = -1;
               this.cooldownRanged = -1;
               this.cooldownMagic = -1;
               this.cooldownDash = -1;
               this.cooldownRush = -1;
               this.cooldownSpecial = -1;
               if (this.cooldownSkip < 0) {
                  this.cooldownSkip = 2;
               } else if (this.cooldownSkip >= 0) {
                  --this.cooldownSkip;
               }

               this.moveType = 0;
            }

            // Skipped in states 17, 12, 13 and 14. The moveType-to-facing map inverts the
            // direction maps above, so facing becomes the direction that produced moveType.
            if (this.attrs[3] != 17 && this.attrs[3] != 12 && this.attrs[3] != 13 && this.attrs[3] != 14) {
               this.dodging = false;
               this.moveDir = this.isDiagonalDir(this.getDirection((int)Game.heroes[0].attrs[8], (int)Game.heroes[0].attrs[9]));
               switch(this.moveType) {
               case 1:
               case 9:
                  this.facing = 2;
                  break;
               case 2:
               case 10:
                  this.facing = 3;
                  break;
               case 3:
               case 11:
                  this.facing = 0;
                  break;
               case 4:
               case 12:
                  this.facing = 1;
                  break;
               case 5:
               case 13:
                  this.facing = 4;
                  break;
               case 6:
               case 14:
                  this.facing = 5;
                  break;
               case 7:
               case 15:
                  this.facing = 6;
                  break;
               case 8:
               case 16:
                  this.facing = 7;
                  break;
               default:
                  break;
               }

               // wanted facing is the opposite of the current one
               if (this.facing == 2 && this.attrs[15] == 3) {
                  this.dodging = true;
               } else if (this.facing == 3 && this.attrs[15] == 2) {
                  this.dodging = true;
               } else if (this.facing == 0 && this.attrs[15] == 1) {
                  this.dodging = true;
               } else if (this.facing == 1 && this.attrs[15] == 0) {
                  this.dodging = true;
               } else if (this.facing == 4 && this.attrs[15] == 7) {
                  this.dodging = true;
               } else if (this.facing == 7 && this.attrs[15] == 4) {
                  this.dodging = true;
               } else if (this.facing == 5 && this.attrs[15] == 6) {
                  this.dodging = true;
               } else if (this.facing == 6 && this.attrs[15] == 5) {
                  this.dodging = true;
               }
            }

            // Frame event 7 spawns child actors whose id is the frame index plus 32.
            if (this.isNewFrame()) {
               this.applyFrameMove();
               if (Game.animations[this.attrs[6]].getFrameEvent(this.attrs[7], this.frameInfo[0]) == 7) {
                  SpawnerActor.spawnChildren((short)(Game.animations[this.attrs[6]].getFrameIndex(this.attrs[7], this.frameInfo[0]) + 32), this);
               }
            }

            switch(this.attrs[3]) {
            case 0:
               // Idle waits out flinching. After more than 40 idle ticks with moveType 0 it starts
               // state 1 or 2 at random; a wrong facing re-syncs direction without a state change,
               // so stateTimer keeps counting.
               if (!this.flinching) {
                  switch(this.moveType) {
                  case 0:
                     if (this.stateTimer > 40) {
                        if (Collision.roll(70, 100)) {
                           this.setState((short)1);
                           break;
                        }

                        this.setState((short)2);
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
                     if (this.attrs[15] != this.facing) {
                        this.updateFlags();
                        this.syncDirection();
                        break;
                     }

                     this.setState((short)1);
                     break;
                  case 9:
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                  case 15:
                  case 16:
                     this.setState((short)2);
                     break;
                  case 18:
                     this.setState((short)(this.nextDelay + 3));
                     break;
                  default:
                     break;
                  }
               }
               break;
            case 1:
               this.onStateOne();
               break;
            case 2:
               // A reversal drops to idle first; tryAttack runs on each new frame while moving.
               if (this.dodging) {
                  this.setState((short)0);
                  break;
               }

               switch(this.moveType) {
               case 0:
                  this.setState((short)0);
                  break;
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
                  if (this.attrs[15] != this.facing) {
                     this.updateFlags();
                     this.syncDirection();
                  }

                  // Both step arguments use pos[1], the frame time captured when the state was
                  // entered.
                  this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                  break;
               case 9:
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
               case 15:
               case 16:
                  if (this.attrs[15] != this.facing) {
                     this.updateFlags();
                     this.syncDirection();
                  }

                  this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                  break;
               case 18:
                  // A pause chosen during state 2 moves to state 7.
                  this.setState((short)7);
                  break;
               default:
                  break;
               }

               if (this.isNewFrame()) {
                  this.tryAttack();
               }
               break;
            case 3:
            case 4:
            case 5:
               // States 3 to 5 face along attrs[16] and move with pos[1]; when the animation
               // stops, moveType picks idle, state 1 or state 2.
               this.facing = this.toBit(this.attrs[16]);
               this.syncDirection();
               this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
               if (this.isNewFrame()) {
                  this.tryAttack();
               }

               switch(this.moveType) {
               case 0:
                  if (this.isStopped()) {
                     this.setState((short)0);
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
                  if (this.isStopped()) {
                     this.setState((short)1);
                  }

                  if (this.attrs[15] != this.facing) {
                     this.updateFlags();
                     this.syncDirection();
                  }

                  this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                  break;
               case 9:
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
               case 15:
               case 16:
                  if (this.isStopped()) {
                     this.setState((short)2);
                  }

                  if (this.attrs[15] != this.facing) {
                     this.updateFlags();
                     this.syncDirection();
                  }
                  break;
               case 18:
                  if (this.isStopped()) {
                     this.setState((short)0);
                  }
                  break;
               default:
                  break;
               }
               break;
            case 7:
               // State 7 lasts one animation run and then returns to idle.
               if (this.isStopped()) {
                  this.setState((short)0);
               }

               // Uses the current frame time as the first step instead of pos[1].
               this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);
               if (this.isNewFrame()) {
                  this.tryAttack();
               }
               break;
            case 10:
               this.isHitFrame();
               // Faces the hero horizontally; once the animation stops, Collision.roll(pos[34])
               // may chain into state 3 or 4 when pos[32] is nonzero, and a failed roll returns to
               // idle.
               this.facing = this.isDiagonalDir(this.getDirection((int)Game.heroes[0].attrs[8], (int)Game.heroes[0].attrs[9])) == 0 ? (short)1 : (short)0;
               this.syncDirection();
               if (this.isStopped()) {
                  if (Collision.roll(this.pos[34])) {
                     if (Collision.roll(30, 100) && this.pos[32] != 0) {
                        this.setState((short)3);
                     } else if (Collision.roll(30, 100) && this.pos[32] != 0) {
                        this.setState((short)4);
                     } else if (Collision.roll(30, 100)) {
                        int[] values = this.pos;
                     }
                  } else {
                     this.setState((short)0);
                  }
               }

               this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
               if (this.isNewFrame()) {
                  this.tryAttack();
               }
               break;
            case 12:
            case 13:
            case 14:
               // States 12 to 14 keep the HUD bar up and shake. Once the animation stops, y snaps
               // to groundY and, if landed, Collision.roll(50) picks state 21 plus
               // Collision.random(0, 2), otherwise idle.
               this.flashFrames = 30;
               this.shaking = true;
               this.syncDirection();
               this.updateFlags();
               if (this.isStopped()) {
                  this.attrs[9] = this.groundY;
                  if (!this.falling) {
                     if (Collision.roll(50)) {
                        this.setState((short)(Collision.random(0, 2) + 21));
                     } else {
                        this.setState((short)0);
                     }
                  }
               }

               this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);
               // The move step comes from the frame, negated when the frame event is 6.
               if (this.isNewFrame() && this.getFrameStep() != 0) {
                  if (Game.animations[this.attrs[6]].getFrameEvent(this.attrs[7], this.frameInfo[0]) == 6) {
                     this.pos[1] = (short)(-this.getFrameStep());
                  } else {
                     this.pos[1] = (short)this.getFrameStep();
                  }
               }
               break;
            case 15:
               // tryAttack checks for a new hit frame itself, so calling it every tick acts once
               // per hit frame.
               this.tryAttack();
               if (this.isStopped()) {
                  this.setState((short)0);
               }
               break;
            case 16:
               // State 16 hands rewards, drops and removal to onIdle.
               this.onIdle();
               break;
            case 17:
               this.flashFrames = 30;
               this.shaking = true;
               // Moves on to state 15 only after landing.
               if (this.isStopped() && !this.falling) {
                  this.setState((short)15);
               }
               break;
            case 18:
               if (this.isStopped()) {
                  this.setState((short)0);
               }
               break;
            // States 21 to 23 return to idle once the animation stops and the actor has landed.
            case 21:
            case 22:
            case 23:
               this.flashFrames = 30;
               this.shaking = true;
               if (this.isStopped() && !this.falling) {
                  this.setState((short)0);
               }
               break;
            // State 100 is the scripted walk toward targetX and targetY.
            case 100:
               this.updateTarget();
               break;
            default:
               break;
            }

            // frameInfo[1] advances only while the most recent hit frame found the hero out of
            // reach.
            if (this.isNewFrame() && !this.attacking) {
               this.frameInfo[1] += this.getFrameFlag();
            }
         }
      }

      return false;
   }

   @Override
   public final void onIdle() {
      int index = 0;
      if (!this.initialized) {
         this.flinching = false;
         int reward = this.stats[11];
         // The reward doubles when the hero's level pos[0] plus 6 is below the enemy level: hero
         // level 10 against level 17 gets double, against level 16 single.
         int gained = Game.heroes[0].pos[0] + 6 < this.pos[45] ? reward + reward : reward;
         Game.heroes[0].addExp(gained);
         this.effect.restart(Game.spriteBank);
         this.stateTimer = 2;
         this.initialized = true;
      } else if (this.isStopped() && this.effect.isFinished()) {
         Hero.isLoaded = true;
         Game.targetHp = 0;
         Game.targetMaxHp = 0;
         Game.targetName = "";
         // pos[40] is the drop chance and pos[39] the consumable index; the drop sits 3 pixels
         // below the ground line and joins Monster3.projectiles.
         if (Collision.roll(this.pos[40])) {
            Actor template = Game.findActor(SeekerUnit.cooldownFrames);
            if (template instanceof SeekerUnit) {
               SeekerUnit drop = (SeekerUnit)Game.spawnCopy(template, false);
               // Returning here skips all of the cleanup below for this call.
               if (drop == null) {
                  return;
               }

               drop.setPosition((short)(this.attrs[8] + 0), (short)(this.groundY + 3));
               // A drop index past the end of ItemTable.consumables ends the drop through its own
               // onIdle.
               if (this.pos[39] >= ItemTable.consumables.length) {
                  drop.onIdle();
               } else {
                  drop.attrs[7] = ItemTable.consumables[this.pos[39]][0];
                  drop.pos[14] = 0;
                  drop.pos[15] = this.pos[39];
                  Monster3.projectiles.addElement(drop);
               }
            } else {
               System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
            }
         }

         // pos[46] extra objects are spawned at the enemy when Collision.roll(pos[48]) passes.
         if (this.pos[46] != 0 && Collision.roll(this.pos[48])) {
            for(int count = 0; count < this.pos[46] + 0; ++count) {
               Actor template = Game.findActor(SeekerUnit.respawnFrames);
               if (template instanceof Projectile) {
                  Projectile projectile = (Projectile)Game.spawnCopy(template, false);
                  if (projectile != null) {
                     projectile.setPosition(this.attrs[8], (short)(this.groundY + 3));
                     Monster3.projectiles.addElement(projectile);
                  }
               } else {
                  System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
               }
            }
         }

         Hero.pauseFlag = false;
         Game.enemyDied = true;
         Game.hudDirty = true;
         // Flag 8192 with flags 16 and 8 cleared makes checkDead false and stops paint from
         // publishing HUD data.
         this.setFlag(8192);
         this.clearFlag(16);
         this.clearFlag(8);
         this.timer = 0;
         if (Game.bossIndex >= 0) {
            int bossId = Game.bossId;
         }

         // The scan starts at Game.firstEnemy when it is zero or more, otherwise at 0.
         if (Game.firstEnemy >= 0) {
            index = Game.firstEnemy;
         }

         for(; index < Game.enemyCount; ++index) {
            Actor actor = Game.actors[Game.enemyIds[index]];
            if (actor != null) {
               if (actor instanceof Enemy) {
                  actor.setFlag(8192);
               }

               if (actor instanceof SpawnerActor) {
                  actor.setFlag(8192);
               }
            }
         }
      }

      this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);
   }

   @Override
   public final void onStateOne() {
      if (this.dodging) {
         this.setState((short)0);
      } else {
         switch(this.moveType) {
         case 0:
            this.setState((short)0);
            break;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            if (this.attrs[15] != this.facing) {
               this.updateFlags();
               this.syncDirection();
            }

            this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
            break;
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
            this.setState((short)2);
            break;
         case 18:
            this.setState((short)(this.nextDelay + 3));
            break;
         default:
            break;
         }

      }
   }

   @Override
   public final void updateTarget() {
      short direction = 1;
      if (this.attrs[8] >= this.targetX) {
         if (this.attrs[8] > this.targetX) {
            direction = 0;
         } else if (this.attrs[9] < this.targetY) {
            direction = 3;
         } else if (this.attrs[9] > this.targetY) {
            direction = 2;
         }
      }

      // setAction is only called on a new direction, so a steady walk does not repeat it.
      if (direction != this.attrs[15]) {
         this.setAction(direction);
         this.moveDir = this.isDiagonalDir(direction);
         this.updateFlags();
      }

      // A blocked step counts toward the limit of 4 in the end check below.
      if (!this.tryMove(this.attrs[15], 0, 0)) {
         ++this.stuckCount;
      }

      // If the map position has passed the target along the walk axis, the coordinate snaps to the
      // target. Example: walking in direction 1 from x 100 toward 130 with curMapX reaching 134
      // sets x to 130.
      switch(this.attrs[15]) {
      case 0:
         if (this.curMapX < this.targetX) {
            this.attrs[8] = this.targetX;
         }
         break;
      case 1:
         if (this.curMapX > this.targetX) {
            this.attrs[8] = this.targetX;
         }
         break;
      case 2:
         if (this.curMapY < this.targetY) {
            this.attrs[9] = this.targetY;
         }
         break;
      case 3:
         if (this.curMapY > this.targetY) {
            this.attrs[9] = this.targetY;
         }
         break;
      default:
         break;
      }

      // The walk ends after 4 failed moves or on arrival. silenceCount is decremented only while
      // flag 2048 is set, so it happens once.
      if (this.stuckCount >= 4 || this.attrs[8] == this.targetX && this.attrs[9] == this.targetY) {
         this.setState((short)0);
         this.setAction(this.endAction);
         this.moveDir = this.isDiagonalDir(this.endAction);
         this.updateFlags();
         if (this.hasFlag(2048)) {
            this.clearFlag(2048);
            --this.silenceCount;
         }
      }

   }
}
