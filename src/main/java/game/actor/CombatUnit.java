/*
 * Controls one hostile combat unit that publishes its health to the shared HUD fields in Game.
 * init() must run first: it allocates pos, copies configuration attrs into it, derives stats from
 * level curves and sets up patrol paths. Each tick, updateState() picks a target hero, runs status
 * effects, falling and patrol movement, then runs a state machine keyed on attrs[3]. setState()
 * filters every transition, and canCollide() and addSpeed() turn hits into health loss and health
 * phases. paint() draws the unit and its overlays, and onIdle() hands out rewards and drops after
 * death.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

import app.sound.SoundIds;
import app.sound.SoundManager;

// 非玩家敌对单位
public final class CombatUnit extends Actor {

    /**
     * Maps a state number in attrs[3] to an animation id through single-element rows covering 0 to
     * 31. update() only indexes rows below the array length, so states such as 32 and 100 keep
     * whatever animation is already playing.
     */
    public static final short[][] ANIM_FRAMES = {{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}, {12},
            {13}, {14}, {15}, {16}, {17}, {18}, {19}, {20}, {21}, {22}, {23}, {24}, {25}, {26}, {27}, {28}, {29}, {30},
            {31}};
    /**
     * Static, so every instance shares it. Hit and down states (18 to 20, 27, 28) set it, and
     * paint() clears it when flashTimer reaches 0.
     */
    public static boolean dialogShown = false;
    /**
     * Static and shared by every instance. This class only ever sets it, when a knockdown state 21
     * to 24 reaches groundY.
     */
    public static boolean knockdownLanded = false;

    /**
     * Drawn 40 px above the unit while stunned is set, unless the unit is marked dead by flag
     * 8192.
     */
    private SpriteAnimation hitEffect;

    /**
     * Drawn while flinching is set. updateState() copies its isFinished() result into
     * effectActive.
     */
    private SpriteAnimation burnEffect;

    /**
     * Drawn while dashing is set.
     */
    private SpriteAnimation frostEffect;
    /**
     * These seven cache fields use -1 as the "unset" value, and both the constructor and init()
     * reset them to it.
     */
    public int lastTargetX;
    public int lastTargetY;
    public int lastMoveX;
    public int lastMoveY;
    public int lastState2;
    public int lastFacing;
    public int lastAnim;
    private boolean armored;
    /**
     * When true (flag 1024 at init), updateState() only replays startFrame whenever the animation
     * stops and skips all AI.
     */
    public boolean initialized;
    /**
     * The animation frame captured in init() when flag 1024 is set, used as the looping animation
     * for initialized units.
     */
    private short startFrame;
    /**
     * Twelve level-derived stats filled by init(). Index 1 is health, indexes 4 to 6 are copied
     * into pos[6] to pos[8], and index 11 is the experience awarded on death.
     */
    public final int[] statValues = new int[12];
    final int MAX_LEVEL;
    private boolean hasTarget;
    public String label;
    public short[] hitBox;
    /**
     * Set to 30 in hit and down states. While it is positive, paint() publishes this unit as the
     * HUD target and counts it down. At exactly 0 it clears the HUD, and below 0 paint() leaves
     * the HUD alone.
     */
    public int flashTimer;
    int lastAttacker;
    /**
     * Used as the two-slot frame cursor for the status overlay animation in paint(). Slot 0 is the
     * overlay frame drawn, and fxTable.advance() moves it on.
     */
    public short[] damageBox;
    /**
     * Re-chosen every AI tick by updateState(). addSpeed() and several states dereference it, so
     * those paths need a hero to be present.
     */
    public Hero target;
    /**
     * Counts AI ticks in the current health phase while no matching AttackUnit exists. Reaching
     * 900 (phase 0 or 2) or 2700 (phase 1) triggers special state 13, 14 or 15. init() starts it
     * at 800, so the first special comes about 100 ticks in. Leaving state 29 sets it to 600,
     * which leaves 300 ticks in phases 0 and 2.
     */
    public int idleTimer;
    /**
     * True when the target is within 350 px. It steers the idle state toward close attacks (3 and
     * up) or far attacks (8 and up).
     */
    public boolean targetNear;
    // 攻击判定中处理过目标时为 true；为 true 时 updateState() 末尾不累加 frameInfo[1]
    boolean attackedThisTick;
    /**
     * Ground baseline for falling. While not falling, updateState() keeps it equal to attrs[9].
     * While falling, attrs[9] moves down to it and is clamped there.
     */
    public short groundY;
    public boolean falling;
    /**
     * Per-tick downward step while falling. fallAcceleration is added to it after every step.
     */
    public short fallSpeed;
    public short fallAcceleration;
    /**
     * Stunned, flinching and dashing are status effects that all share effectTimer and
     * effectCooldown. Each deals effectCooldown damage every half-second of frames until the timer
     * runs out.
     */
    private boolean stunned;
    private boolean flinching;
    private boolean effectActive;
    /**
     * Selects direction-based branches in the state machine. The shown AI code only ever sets it
     * to 0.
     */
    private int relativeDir;
    /**
     * True when the facing derived this tick is the opposite of attrs[15]. In that case walking
     * states 1 and 2 drop back to idle.
     */
    private boolean directionMatched;
    /**
     * Reset when leaving state 0. Relative direction 18 turns it into attack state comboCount + 3.
     */
    private int comboCount;

    // ★巡逻路径帧数组：[路径索引][0:路径id][1:组内重复次数][2:当前重复计数][3:帧游标][4:动作id]
    private short[][] pathFrames;

    // 死亡流程是否已开始
    private boolean deathStarted;
    public boolean dashing;
    /**
     * One shared countdown for whichever status effect is active. Dashing decrements it by 2 per
     * grounded tick instead of 1.
     */
    int effectTimer;
    /**
     * Damage dealt at each periodic status tick. It goes through addSpeed() as a negative amount,
     * so only a quarter of it lands.
     */
    int effectCooldown;
    /**
     * Created in init() and restarted on death. onIdle() waits for it to finish before spawning
     * drops.
     */
    SpriteAnimation bodySprite;
    /**
     * Only created when pos[49] == 1, and paint() only draws it in that same case.
     */
    SpriteAnimation shieldSprite;
    /**
     * Incremented every AI tick and reset by each registered hit. If more than 5 ticks have passed
     * since the last hit, canCollide() first restores pos[15] to pos[14] before subtracting.
     */
    public int missCount;
    public int health;
    public int maxHealth;
    public int waitCount;
    /**
     * Counts completed patrol loops when pos[36] limits the number of loops.
     */
    int loopCount;

    /** 双倍伤害标志：true 时下次受击伤害 ×2 */
    boolean doubleDamage;

    /**
     * Creates the three effect sprites from sprite bank entry 66 and sets every "last seen" cache
     * to -1. pos is not allocated until init().
     */
    public CombatUnit() {
        this.hitEffect = new SpriteAnimation(Game.spriteBank, (short) 66, 0);
        this.burnEffect = new SpriteAnimation(Game.spriteBank, (short) 66, 0);
        this.frostEffect = new SpriteAnimation(Game.spriteBank, (short) 66, 0);
        this.lastTargetX = -1;
        this.lastTargetY = -1;
        this.lastMoveX = -1;
        this.lastMoveY = -1;
        this.lastState2 = -1;
        this.lastFacing = -1;
        this.lastAnim = -1;
        this.armored = false;
        this.initialized = false;
        this.startFrame = (short) 0;
        this.MAX_LEVEL = 50;
        this.hasTarget = false;
        this.label = null;
        this.hitBox = new short[2];
        this.flashTimer = 0;
        this.lastAttacker = -1;
        this.damageBox = new short[2];
    }

    /**
     * Uses the current frame's count and level as the initial fall speed and acceleration. groundY
     * and attrs[4] = 100 are only set when a fall starts. Repeated calls during a fall refresh the
     * speed but keep the original ground line, so landing returns the unit to where the fall
     * began.
     */
    private void applyFall() {
        this.fallSpeed = (short) getFrameCount();
        this.fallAcceleration = (short) getFrameLevel();
        if (!this.falling) {
            this.falling = true;
            this.attrs[4] = 100;
            this.groundY = this.attrs[9];
        }
    }

    /**
     * Picks the hero who has dealt the most damage according to range[], which canCollide()
     * accumulates per attacker index. Example: range {30, 50} gives 1, and {50, 50} gives 0
     * because ties go to hero 0. Returns the only active hero when just one is active, and -1 when
     * neither is.
     */
    private int pickTargetIndex() {
        int idx = 1;
        if (Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
            if (this.range[1] <= this.range[0]) {
                idx = 0;
            }
        } else if (Game.heroes[0].isActive() && !Game.heroes[1].isActive()) {
            idx = 0;
        } else if (!Game.heroes[0].isActive() && !Game.heroes[1].isActive()) {
            idx = -1;
        } else if (!Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
            idx = 1;
        }
        return idx;
    }

    /**
     * Runs only when the unit is in combat and isHitFrame() allows it. The current target must
     * qualify first. Once it does, every active hero whose box overlaps the hit box is struck, not
     * just the target.
     */
    private void attackTargets() {
        // Only acts on the first tick of an animation frame that is also a hit frame.
        // attackedThisTick is cleared here, so a later non-hit call leaves the previous value in
        // place.
        if (isNewFrame() && isHitFrame()) {
            this.attackedThisTick = false;
            // The current target must pass every check here. checkDead() returning true means the
            // hero can still be hit. Once the target passes, the loop below tests every hero
            // independently.
            if (this.target != null && this.target.checkDead() && isInRange(this.target) && Collision.intersects(getHitBox(), this.target.getAltHitBox()) && this.target.canTarget(this)) {
                for (int i2 = 0; i2 < Game.heroes.length; i2++) {
                    Hero hero = Game.heroes[i2];
                    if (hero.isActive()) {
                        if (hero != null && hero.checkDead() && isInRange(hero) && Collision.intersects(getHitBox(), hero.getAltHitBox())) {
                            if (!hero.canTarget(this)) {
                                continue;
                            }
                            // Turns the struck hero toward this unit and sets its move direction
                            // from this unit's attrs[16].
                            hero.facing = greaterShort(hero.attrs[8], this.attrs[8]);
                            hero.moveDir = this.attrs[16] == 0 ? (short) 1 : (short) 0;
                            Effect2 eff = Effect2.hudEffects[8];
                            if (this.pos[51] != 0 && Collision.roll(this.pos[51])) {
                                // 判定结果未使用
                            }
                            // A knock state is applied only when HUD effect 8 is absent or
                            // finished, and then only if the roll passes or pos[49] is 1.
                            if ((eff == null || eff.isDone()) && (Collision.roll(100) || this.pos[49] == 1)) {
                                SoundManager.sfx.play(SoundIds.SOUND_ID_24);
                                // Early in the frame, the knock strength grows with the tick
                                // count: 0 ticks gives state 19, 1 gives 20, and 2 gives 21. Later
                                // ticks always give 21.
                                if (getFrameTicks() <= 2) {
                                    hero.setState((short) (getFrameTicks() + 19));
                                } else {
                                    hero.setState((short) 21);
                                }
                            }
                            // Passes this unit's attack value pos[6] to the hero's own hit
                            // handling.
                            hero.canOvertake(this, this.pos[6]);
                        }
                        // Frames that carry more than one hit shake the screen for 400 ms.
                        // attackedThisTick is set for every active hero, even one that failed the
                        // overlap test.
                        if (Game.animations[this.attrs[6]].getHitCount(this.attrs[7], this.frameInfo[0]) > 1) {
                            Game.shake(1, 400);
                        }
                        this.attackedThisTick = true;
                    }
                }
                return;
            }
        }
    }

    @Override
    public final short getDirection(int x, int y) {
        Collision.angle(x - this.attrs[8], y - this.attrs[9]);
        return (short) 0;
    }

    @Override
    public final void update() {
        // States 32 and 100 fall outside the table, so entering them keeps the current animation.
        if (this.attrs[3] < ANIM_FRAMES.length) {
            super.setAnim(ANIM_FRAMES[this.attrs[3]][0]);
        }
    }

    /**
     * Applies a health change. Negative amounts are quartered with Java's truncating division, so
     * -20 becomes -5 and -1 becomes 0. The result is clamped to 0..maxHealth and mirrored into
     * Game.bossHealth.
     */
    @Override
    public final void addSpeed(int amount) {
        if (amount < 0) {
            this.health += amount / 4;
        } else {
            this.health += amount;
        }
        if (this.health < 0) {
            this.health = 0;
        } else if (this.health > this.maxHealth) {
            this.health = this.maxHealth;
        }
        Game.bossHealth = this.health;
        // Health phase selection. Example: maxHealth 300 and health 150 gives 50%, which is phase
        // 1. Phases 1 and 2 play transition state 29 once on entry, and only when no AttackUnit of
        // that type exists. Rising back to 60% or more returns to phase 0 without the transition.
        int pct = (this.health * 100) / this.maxHealth;
        if (pct >= 60) {
            if (this.noTarget != 0) {
                this.idleTimer = 0;
                this.noTarget = (short) 0;
            }
        } else if (pct >= 20) {
            if (this.noTarget != 1 && !AttackUnit.hasType1()) {
                this.idleTimer = 0;
                this.noTarget = (short) 1;
                setState((short) 29);
            }
        } else if (this.noTarget != 2 && !AttackUnit.hasType2()) {
            this.idleTimer = 0;
            this.noTarget = (short) 2;
            setState((short) 29);
        }
        if (amount < 0) {
            // Both floating-text branches dereference target, so any non-zero amount needs a
            // target to be set. A zero amount shows no text.
            this.moveDir = isDiagonalDir(getDirection(this.target.attrs[8], this.target.attrs[9]));
            FloatingText.show(new StringBuilder(String.valueOf(amount)).toString(), 14, this.attrs[8] - Game.cameraX, (this.attrs[9] - 72) - Game.cameraY, this.moveDir, this);
        }
        if (amount > 0) {
            this.moveDir = isDiagonalDir(getDirection(this.target.attrs[8], this.target.attrs[9]));
            FloatingText.show("+" + amount, 15, this.attrs[8] - Game.cameraX, (this.attrs[9] - 72) - Game.cameraY, this.moveDir, this);
        }
        // Reaching zero health enters death state 26, starts a fall and sets flag 16384.
        // canCollide() later treats flag 16384 as "already dying".
        if (this.health <= 0) {
            setState((short) 26);
            applyFall();
            setFlag(16384);
        }
    }

    @Override
    public final void paint(Graphics g, int x, int y) {
        // Nothing is drawn, and no overlays or timers tick, until an action table is available.
        Drawable actionTable = getAnimation2();
        if (actionTable != null) {
            actionTable.drawFrame(g, this.attrs[7], this.frameInfo[0], x, y, this.attrs[16] == 0);
            // pos[53] holds the overlay type and pos[54] its remaining ticks. Both are set outside
            // init(), which starts them at -1 and 0.
            if (this.pos[53] != -1 && this.pos[54] > 0) {
                Drawable fxTable = Game.animations[10];
                switch (this.pos[53]) {
                    case 0:
                        // 每 10 帧结算一次持续伤害
                        if (this.pos[54] % 10 == 0 && this.health > 0) {
                            addSpeed(-20);
                        }
                        fxTable.drawFrame(g, this.pos[53], this.damageBox[0], this.attrs[8] - Game.cameraX, (this.attrs[9] - Game.cameraY) - 10, this.attrs[15] == 0);
                        fxTable.advance((short) this.pos[53], this.damageBox);
                        break;
                    case 3:
                        fxTable.drawFrame(g, this.pos[53], this.damageBox[0], this.attrs[8] - Game.cameraX, (this.attrs[9] - Game.cameraY) - 10, this.attrs[15] == 0);
                        fxTable.advance((short) this.pos[53], this.damageBox);
                        break;
                }
            }
            // When the countdown reaches 0, the overlay type goes back to -1 so the switch above
            // stops drawing it.
            if (this.pos[54] > 0) {
                this.pos[54]--;
                if (this.pos[54] == 0) {
                    this.pos[53] = -1;
                }
            }
            // Flag 8192 is set at the end of onIdle(), so a dead unit stops touching the HUD and
            // skips its overlay.
            if (!hasFlag(8192)) {
                if (this.flashTimer >= 0) {
                    if (this.flashTimer == 0) {
                        Game.targetHp = 0;
                        Game.targetMaxHp = 0;
                        Game.targetName = "";
                        dialogShown = false;
                    } else {
                        Game.targetHp = this.health;
                        Game.targetMaxHp = this.maxHealth;
                        // The name is looked up once and cached. The lookup passes whether pos[49]
                        // is 1.
                        if (this.label == null) {
                            this.label = NameTable.getLabel(this.attrs[6], this.pos[49] == 1, true);
                        }
                        Game.targetName = this.label;
                        Game.targetType = this.attrs[6];
                        Game.targetIcon = 11;
                    }
                    this.flashTimer--;
                }
                paintOverlay(g, x, y - 50);
            }
            if (this.pos[49] == 1) {
                hasFlag(8192);
            }
            if (this.stunned && !hasFlag(8192)) {
                this.hitEffect.paintFrame(g, this.attrs[8] - Game.cameraX, (this.attrs[9] - 40) - Game.cameraY);
            }
            if (this.flinching) {
                this.burnEffect.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
            }
            if (this.dashing) {
                this.frostEffect.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
            }
            // pos[2] holds the health total computed in init(), so this body sprite only draws
            // when that total is zero or negative.
            if (this.pos[2] <= 0 && this.bodySprite != null) {
                this.bodySprite.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
            }
            if (this.pos[49] == 1) {
                // The shield is anchored to groundY, not to the current y, so it stays on the
                // ground while the unit is knocked into the air.
                this.shieldSprite.paintFrame(g, this.attrs[8] - Game.cameraX, (this.groundY - Game.cameraY) - 16);
            }
        }
    }

    @Override
    public final void setState(short action) {
        // Normalizes the requested state before applying it. Hit states 18 to 24 are dropped
        // entirely while attacking (3 to 12). During 31 or 32 they become 32, and the loop then
        // exits because 32 is outside every tested range. Example: in state 31, a request for 20
        // ends up as 32.
        while (true) {
            // 教程高亮期间移动/攻击类状态一律改为待机
            if (TutorialHighlight.active && (action == 2 || action == 2 || action == 1 || action == 3 || action == 4 || action == 5 || action == 6 || action == 7 || action == 8 || action == 9 || action == 10 || action == 11 || action == 12 || action == 13 || action == 14 || action == 15)) {
                action = 0;
                continue;
            }
            if ((this.attrs[3] == 3 || this.attrs[3] == 4 || this.attrs[3] == 5 || this.attrs[3] == 6 || this.attrs[3] == 7 || this.attrs[3] == 8 || this.attrs[3] == 9 || this.attrs[3] == 10 || this.attrs[3] == 11 || this.attrs[3] == 12) && (action == 18 || action == 19 || action == 20 || action == 21 || action == 22 || action == 23 || action == 24)) {
                return;
            }
            if (this.attrs[3] != 31 && this.attrs[3] != 32 || action < 18 || action > 24) {
                break;
            }
            // 状态 31/32 期间受击改为状态 32
            action = 32;
        }
        // Leaving an attack or special state (3 to 15) resets stateTimer, so the idle state's
        // 40-tick timeout starts fresh.
        if ((this.attrs[3] == 3 || this.attrs[3] == 4 || this.attrs[3] == 5 || this.attrs[3] == 6 || this.attrs[3] == 7 || this.attrs[3] == 8 || this.attrs[3] == 9 || this.attrs[3] == 10 || this.attrs[3] == 11 || this.attrs[3] == 12 || this.attrs[3] == 13 || this.attrs[3] == 14 || this.attrs[3] == 15 ? 1 : 0) != 0) {
            this.stateTimer = 0;
        }
        // lastState must be recorded before attrs[3] changes, because the switch below reacts to
        // the state being left.
        this.lastState = this.attrs[3];
        this.attrs[3] = action;
        updateFlags();
        syncDirection();
        switch (this.lastState) {
            case 0:
                this.comboCount = 0;
                break;
        }
        switch (this.attrs[3]) {
            case 26:
                short mid = this.attrs[6];
                if (mid == 18 || mid == 92 || mid == 101 || mid == 102 || mid == 103) {
                    SoundManager.sfx.play(SoundIds.SOUND_ID_8);
                }
                // killCounters holds groups of four strings: id at +1, goal at +2 and count at +3.
                // Example: the group {_, "7", "5", "3"} with pos[44] == 7 becomes count "4". The
                // count stops once it equals the goal. A non-numeric entry makes Short.parseShort
                // throw NumberFormatException.
                if (Game.killCounters != null) {
                    for (int j = 0; j < Game.killCounters.size(); j += 4) {
                        short fk = Short.parseShort((String) Game.killCounters.elementAt(j + 1));
                        if (this.pos[44] == fk) {
                            int val = Short.parseShort((String) Game.killCounters.elementAt(j + 3));
                            if (val != Short.parseShort((String) Game.killCounters.elementAt(j + 2))) {
                                Game.killCounters.setElementAt(new StringBuilder(String.valueOf(val + 1)).toString(), j + 3);
                            }
                        }
                    }
                    break;
                }
                break;
        }
        // The animation is switched first, and pos[1] is then refreshed from its frame time.
        // pos[1] is the movement step used by tryMove() in most states.
        update();
        this.pos[1] = (short) getFrameTime();
    }

    @Override
    public final boolean canCollide(Actor attacker, int damage, int attackerIdx) {
        boolean hit = true;
        // 状态 31/32 时不受击
        if (this.attrs[3] != 31 && this.attrs[3] != 32) {
            applyFall();
            if (!hasFlag(8192) && !hasFlag(16384)) {
                // The first registered hit ends patrol mode, because pos[37] == 0 means patrolling
                // in updateState().
                if (this.pos[37] == 0) {
                    this.pos[37] = 1;
                }
                // Damage minus defence pos[7], doubled once if doubleDamage is armed. Example: 50
                // damage against 20 defence gives 30, or 60 when doubled. A result of zero or less
                // still counts as 1 point for the attacker's tally and score.
                int fx = damage - this.pos[7];
                if (this.doubleDamage) {
                    fx *= 2;
                    this.doubleDamage = false;
                }
                if (fx <= 0) {
                    addSpeed(-1);
                    int[] iArr = this.range;
                    // range[] is the per-hero damage tally that pickTargetIndex() uses to choose
                    // whom to chase.
                    iArr[attackerIdx] = iArr[attackerIdx] + 1;
                    Game.heroes[attackerIdx].addPoints(1);
                } else {
                    addSpeed(-fx);
                    int[] iArr2 = this.range;
                    iArr2[attackerIdx] = iArr2[attackerIdx] + fx;
                    Game.heroes[attackerIdx].addPoints(fx);
                }
                SoundManager.sfx.play(SoundIds.SOUND_ID_23);
                Hero.autoMode = true;
                if (this.missCount > 5) {
                    this.pos[15] = this.pos[14];
                }
                this.missCount = 0;
                int[] iArr3 = this.pos;
                // pos[15] is reduced by the attacker's attack value on every registered hit.
                iArr3[15] = iArr3[15] - attacker.pos[6];
            } else {
                setState((short) 26);
                applyFall();
                hit = false;
            }
        } else {
            hit = false;
        }
        return hit;
    }

    @Override
    public final void init() {
        // The shared event counter is added to four configuration values before they are copied.
        // attrs[46] becomes the level pos[45], and attrs[48] and attrs[50] become the drop chances
        // pos[40] and pos[42].
        this.attrs[46] += TimedEvent.counter;
        this.attrs[48] += TimedEvent.counter;
        this.attrs[50] += TimedEvent.counter;
        this.attrs[52] += TimedEvent.counter;
        // pos is only allocated here, so paint(), canCollide() and updateState() all depend on
        // init() having run first.
        this.pos = new int[56];
        this.facing = this.attrs[15];
        this.moveDir = this.attrs[16];
        this.pos[16] = 800;
        this.pos[17] = 480;
        // Copies configuration attributes into runtime slots. Key slots: 38 is the state entered
        // after patrol, 39 and 40 are the primary drop item and chance, 41 is the secondary drop
        // table, 42 its chance, 44 the stat curve row, 46 and 48 the projectile drop count and
        // chance, and 49 set to 1 triples health.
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
        this.lastAnim = -1;
        this.lastFacing = -1;
        this.lastState2 = -1;
        this.lastMoveY = -1;
        this.lastMoveX = -1;
        this.lastTargetY = -1;
        this.lastTargetX = -1;
        // Stats are cubic polynomials in level, and each term is truncated separately. Example:
        // level 10 with coefficients 1, 20, 300 and 500 gives 10 + 20 + 30 + 5 = 65. Storing the
        // result as a short wraps any value above 32767.
        int level = this.pos[45];
        for (int i = 0; i < 12; i++) {
            short eid = ItemTable.statCurves[this.pos[44]][i][0];
            short A = ItemTable.statCurves[this.pos[44]][i][1];
            short B = ItemTable.statCurves[this.pos[44]][i][2];
            short C = ItemTable.statCurves[this.pos[44]][i][3];
            // 按等级的三次多项式: eid * level³/100 + A * level²/100 + B * level/100 + C/100
            int L3 = level * level * level;
            int L2 = level * level;
            int result = (eid * L3) / 100 + (A * L2) / 100 + (B * level) / 100 + C / 100;
            if (i == 1) {
                this.maxHealth = result;
            }
            this.statValues[i] = (short) result;
        }
        // Masking with 0xFFFF reads the stored short as unsigned. A health value of 40000 that
        // wrapped to -25536 comes back as 40000.
        int shp = this.statValues[1] & 0xFFFF;
        this.pos[2] = shp;
        this.pos[3] = shp;
        this.maxHealth = shp;
        this.health = shp;
        // pos[6] is the attack value passed to heroes, and pos[7] is the defence subtracted from
        // incoming damage in canCollide().
        this.pos[6] = this.statValues[4];
        this.pos[7] = this.statValues[5];
        this.pos[8] = this.statValues[6];
        this.bodySprite = new SpriteAnimation(Game.spriteBank, (short) 51, 0);
        if (this.pos[49] == 1) {
            this.shieldSprite = new SpriteAnimation(Game.spriteBank, (short) 52, -1);
            // pos[49]==1 时生命值翻三倍
            this.pos[2] = this.pos[2] * 3;
            this.pos[3] = this.pos[2];
            this.maxHealth = this.pos[2];
            this.health = this.maxHealth;
        }
        // Flag 1024 marks a unit that only replays its starting frame. It skips patrol setup and
        // initial state selection.
        if (hasFlag(1024)) {
            this.initialized = true;
            this.startFrame = this.attrs[7];
        }
        if (!this.initialized) {
            // attrs[21] selects a patrol path table whose rows hold path id, repeat count and
            // action. Each row's repeat counter starts at 0 and its cursor at 1.
            if (this.attrs[21] != -1) {
                pathFrames = new short[MapTables.collision[this.attrs[21]].length][5];
                for (int i = 0; i < pathFrames.length; i++) {
                    for (int j = 0; j < pathFrames[0].length; j++) {
                        // 0=路径索引, 1=路径重复次数, 2=重复次数, 3=帧游标, 4=动作id
                        this.pathFrames[i][0] = MapTables.collision[this.attrs[21]][i][0];
                        this.pathFrames[i][1] = MapTables.collision[this.attrs[21]][i][1];
                        this.pathFrames[i][2] = 0;
                        this.pathFrames[i][3] = 1;
                        this.pathFrames[i][4] = MapTables.collision[this.attrs[21]][i][2];
                    }
                }
                // The unit starts in the first row's action with pos[37] = 0, meaning patrolling.
                // Without a path it goes straight to the configured state pos[38].
                setAnim(this.pathFrames[0][4]);
                this.pos[37] = 0;
            } else {
                this.pos[37] = 1;
                setState((short) this.pos[38]);
            }
        }
        // Loads action tables from pos[41]. A negative value only logs a message, leaving the
        // tables unloaded.
        if (this.pos[41] >= 0) {
            loadActionTables(this.pos[41]);
        } else {
            System.out.println("对象编号" + ((int) this.attrs[1]) + "没有填掉落");
        }
        this.noTarget = (short) 0;
        Game.bossHealth = this.health;
        Game.bossHealthStart = this.health;
        Game.bossMaxHealth = this.maxHealth;
        // The first idle special starts after 100 ticks, because phase 0 triggers at 900.
        this.idleTimer = 800;
    }

    @Override
    public final byte[][] getFrameTable() {
        return null;
    }

    @Override
    public final boolean checkDead() {
        boolean targetable = true;
        if (this.pos != null && this.health < 0 || this.attrs[3] == 26 && this.groundY == this.attrs[9]) {
            targetable = false;
        } else if (29 != this.attrs[3] && 13 != this.attrs[3] && 14 != this.attrs[3] && 15 != this.attrs[3]) {
            if ((!hasFlag(16) || !hasFlag(8) || hasFlag(8192) || this.attrs[3] == 18 && getTotalFrames() - getElapsed() >= 8 || this.attrs[3] == 25 || this.attrs[3] == 26) && !this.dashing) {
                targetable = false;
            }
        } else {
            targetable = false;
        }
        return targetable;
    }

    @Override
    public final boolean updateState() {
        // Always returns false. Initialized units only loop their start frame.
        if (this.initialized) {
            if (isStopped()) {
                setAnim(this.startFrame);
            }
        } else {
            int[] distances = new int[2];
            // With no target, or before either hero has dealt damage, the nearest active hero is
            // chosen. Example: distances 120 and 80 pick hero 1, and a tie picks hero 0. After
            // damage has been dealt, the hero with the larger tally is chosen instead.
            if (this.target == null || (this.range[0] == 0 && this.range[1] == 0)) {
                for (int i = 0; i < Game.heroes.length; i++) {
                    if (Game.heroes[i] != null && Game.heroes[i].isActive()) {
                        distances[i] = Collision.sqrt(Math.abs(((this.attrs[8] - Game.heroes[i].attrs[8]) * (this.attrs[8] - Game.heroes[i].attrs[8])) + ((this.attrs[9] - Game.heroes[i].attrs[9]) * (this.attrs[9] - Game.heroes[i].attrs[9]))));
                    }
                }
                if (Game.heroes[0].isActive() && Game.heroes[1].isActive()) {
                    if (distances[1] < distances[0]) {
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
            } else {
                int minIndex = pickTargetIndex();
                if (minIndex == -1) {
                    this.target = null;
                } else {
                    this.target = Game.heroes[minIndex];
                }
            }
            // Each status effect deals effectCooldown damage whenever effectTimer is a multiple of
            // half the frame rate. Example: at frameRate 20 that is every 10 ticks. Stun also ends
            // early on death and returns a stopped animation to idle.
            if (this.stunned) {
                this.effectTimer--;
                if (this.effectTimer <= 0 || hasFlag(8192)) {
                    this.stunned = false;
                } else {
                    if (isStopped()) {
                        setState((short) 0);
                    }
                    if (this.effectTimer % (Game.frameRate >> 1) == 0) {
                        addSpeed(-this.effectCooldown);
                    }
                }
            }
            if (this.flinching) {
                this.effectTimer--;
                if (this.burnEffect != null) {
                    this.effectActive = this.burnEffect.isFinished();
                } else {
                    this.effectActive = true;
                }
                if (this.effectTimer <= 0) {
                    this.flinching = false;
                }
                if (this.effectTimer % (Game.frameRate >> 1) == 0) {
                    addSpeed(-this.effectCooldown);
                }
            }
            // Dashing only counts down while on the ground, two per tick, and holds flag 4096
            // until it expires.
            if (this.dashing && this.attrs[9] == this.groundY) {
                setFlag(4096);
                this.effectTimer -= 2;
                if (this.effectTimer <= 0) {
                    clearFlag(4096);
                    this.dashing = false;
                }
                if (this.effectTimer % (Game.frameRate >> 1) == 0) {
                    addSpeed(-this.effectCooldown);
                }
            }
            // Integrates the fall. On landing, y snaps to groundY and attrs[4] returns to 0.
            if (this.falling) {
                this.attrs[9] += this.fallSpeed;
                this.fallSpeed += this.fallAcceleration;
                if (this.attrs[9] >= this.groundY) {
                    this.attrs[9] = this.groundY;
                    this.attrs[4] = 0;
                    this.falling = false;
                }
            } else {
                this.groundY = this.attrs[9];
            }
            // With crippleOn, everything except hit, down and death states (18 to 26) is forced back
            // to idle every tick.
            if (crippleOn && this.attrs[3] != 26 && this.attrs[3] != 18 && this.attrs[3] != 19 && this.attrs[3] != 20 && this.attrs[3] != 21 && this.attrs[3] != 22 && this.attrs[3] != 23 && this.attrs[3] != 24 && this.attrs[3] != 25 && this.attrs[3] != 26) {
                setState((short) 0);
            }
            // Patrol movement. pos[35] is the current path row, and tileIndex rows hold (dx, dy)
            // pairs read at the cursor. The new position is clamped to half a tile inside the map
            // edges.
            if (this.pos[37] == 0) {
                if (this.pos[37] != 1) {
                    // 巡逻帧移动：读取当前游标处的偏移像素，更新坐标
                    short[][] tileDefs = MapTables.tileIndex;
                    int tileId = this.pathFrames[this.pos[35]][0];
                    int cursor = this.pathFrames[this.pos[35]][3];
                    int nx = this.attrs[8] + tileDefs[tileId][cursor << 1];
                    int ny = tileDefs[tileId][(cursor << 1) + 1] + this.attrs[9];
                    if (nx <= 0) {
                        nx = Game.map.getTileWidth() >> 1;
                    } else if (nx >= Game.map.getWidthPx()) {
                        nx = Game.map.getWidthPx() - (Game.map.getTileWidth() >> 1);
                    }
                    if (ny <= 0) {
                        ny = Game.map.getTileHeight() >> 1;
                    } else if (ny >= Game.map.getHeightPx()) {
                        ny = Game.map.getHeightPx() - (Game.map.getTileHeight() >> 1);
                    }
                    setPosition((short) nx, (short) ny);
                    // When the cursor reaches the end of the pair list, the repeat counter goes
                    // up. The cursor rewinds to 1 while repeats remain, otherwise the next row
                    // starts.
                    this.pathFrames[this.pos[35]][3]++;
                    if (this.pathFrames[this.pos[35]][3] >= tileDefs[this.pathFrames[this.pos[35]][0]].length / 2) {
                        short[] sArr = this.pathFrames[this.pos[35]];
                        sArr[2] = (short) (sArr[2] + 1);
                        if (this.pathFrames[this.pos[35]][2] < this.pathFrames[this.pos[35]][1]) {
                            this.pathFrames[this.pos[35]][3] = 1;
                        } else {
                            int[] iArr2 = this.pos;
                            iArr2[35] = iArr2[35] + 1;
                            if (this.pos[35] < this.pathFrames.length) {
                                this.pathFrames[this.pos[35]][2] = 0;
                                setAnim(this.pathFrames[this.pos[35]][4]);
                            } else if (this.pos[36] == -1) {
                                this.pos[35] = 0;
                                for (int i2 = 0; i2 < this.pathFrames.length; i2++) {
                                    for (int j = 0; j < this.pathFrames[0].length; j++) {
                                        this.pathFrames[i2][2] = 0;
                                        this.pathFrames[i2][3] = 1;
                                    }
                                }
                            } else if (this.pos[36] > this.loopCount + 1) {
                                this.pos[35] = 0;
                                for (int i3 = 0; i3 < this.pathFrames.length; i3++) {
                                    for (int j2 = 0; j2 < this.pathFrames[0].length; j2++) {
                                        this.pathFrames[i3][2] = 0;
                                        this.pathFrames[i3][3] = 1;
                                    }
                                }
                                this.loopCount++;
                                return false;
                            } else {
                                this.pos[37] = 1;
                                setState((short) this.pos[38]);
                            }
                        }
                    }
                }
            } else if (!tryTrigger()) {
                this.stateTimer++;
                this.missCount++;
                checkIdle:
                {
                    // Each health phase counts idle ticks only while no AttackUnit of its type
                    // exists. Reaching the threshold enters that phase's special state and skips
                    // the near/far distance update for this tick.
                    if (this.target == null) {
                        this.relativeDir = 0;
                    } else {
                        this.relativeDir = 0;
                        int playerDistance = Collision.sqrt(Math.abs(((this.attrs[8] - this.target.attrs[8]) * (this.attrs[8] - this.target.attrs[8])) + ((this.attrs[9] - this.target.attrs[9]) * (this.attrs[9] - this.target.attrs[9]))));
                        if (this.noTarget == 0) {
                            if (!AttackUnit.hasType0()) {
                                this.idleTimer++;
                            } else {
                                this.idleTimer = 0;
                            }
                            if (this.idleTimer >= 900 && !AttackUnit.hasType0()) {
                                this.idleTimer = 0;
                                setState((short) 13);
                                break checkIdle;
                            }
                        } else if (this.noTarget == 1) {
                            if (!AttackUnit.hasType1()) {
                                this.idleTimer++;
                            } else {
                                this.idleTimer = 0;
                            }
                            if (this.idleTimer >= 2700 && !AttackUnit.hasType1()) {
                                this.idleTimer = 0;
                                setState((short) 14);
                                break checkIdle;
                            }
                        } else if (this.noTarget == 2) {
                            if (!AttackUnit.hasType2()) {
                                this.idleTimer++;
                            } else {
                                this.idleTimer = 0;
                            }
                            if (this.idleTimer >= 900 && !AttackUnit.hasType2()) {
                                this.idleTimer = 0;
                                setState((short) 15);
                                break checkIdle;
                            }
                        }
                        if (playerDistance <= 350) {
                            this.targetNear = true;
                        } else {
                            this.targetNear = false;
                        }
                    }
                }
                // Outside hit and down states, facing is derived from relativeDir through a fixed
                // table. directionMatched is set when that facing is the exact opposite of
                // attrs[15].
                if (this.attrs[3] != 27 && this.attrs[3] != 18 && this.attrs[3] != 19 && this.attrs[3] != 20 && this.attrs[3] != 21 && this.attrs[3] != 22 && this.attrs[3] != 23 && this.attrs[3] != 24 && this.target != null) {
                    this.directionMatched = false;
                    short dir = getDirection(this.target.attrs[8], this.target.attrs[9]);
                    this.moveDir = isDiagonalDir(dir);
                    switch (this.relativeDir) {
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
                    }
                    if (this.facing == 2 && this.attrs[15] == 3) {
                        this.directionMatched = true;
                    } else if (this.facing == 3 && this.attrs[15] == 2) {
                        this.directionMatched = true;
                    } else if (this.facing == 0 && this.attrs[15] == 1) {
                        this.directionMatched = true;
                    } else if (this.facing == 1 && this.attrs[15] == 0) {
                        this.directionMatched = true;
                    } else if (this.facing == 4 && this.attrs[15] == 7) {
                        this.directionMatched = true;
                    } else if (this.facing == 7 && this.attrs[15] == 4) {
                        this.directionMatched = true;
                    } else if (this.facing == 5 && this.attrs[15] == 6) {
                        this.directionMatched = true;
                    } else if (this.facing == 6 && this.attrs[15] == 5) {
                        this.directionMatched = true;
                    }
                }
                this.attrs[15] = 0;
                this.facing = (short) 0;
                // On each new frame the unit attacks. A frame value of 6 also spawns child actors,
                // using the current frame index plus 64.
                if (isNewFrame()) {
                    attackTargets();
                    if (getFrameValue() == 6) {
                        SpawnerActor.spawnChildren((short) (Game.animations[this.attrs[6]].getFrameIndex(this.attrs[7], this.frameInfo[0]) + 64), this);
                    }
                }
                int animType = this.attrs[3];

                switch (animType) {
                    // Idle. Once the animation stops or 40 ticks pass, there is a 40% roll to
                    // attack: a random offset from 3 when targetNear, or from 8 when far.
                    // Otherwise the unit stays idle.
                    case 0:
                        if (!this.stunned) {
                            switch (this.relativeDir) {
                                case 0:
                                    if (this.target == null) {
                                        setState((short) 0);
                                    } else if (isStopped() || this.stateTimer > 40) {
                                        if (this.targetNear) {
                                            int atk = 40;
                                            int cap = 100;
                                            if (Collision.roll(atk, cap)) {
                                                int idx = 0;
                                                int range = 4;
                                                setState((short) (Collision.random(idx, range) + 3));
                                            } else {
                                                setState((short) 0);
                                            }
                                        } else {
                                            int atk = 40;
                                            int cap = 100;
                                            if (Collision.roll(atk, cap)) {
                                                int idx = 0;
                                                int range = 4;
                                                setState((short) (Collision.random(idx, range) + 8));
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
                                    if (this.attrs[15] != this.facing) {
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
                                // Relative direction 18 chains into the attack numbered comboCount
                                // + 3.
                                case 18:
                                    setState((short) (this.comboCount + 3));
                                    break;
                            }
                        }
                        break;
                    case 1:
                        onStateOne();
                        break;
                    case 2:
                        if (this.directionMatched) {
                            setState((short) 0);
                        } else {
                            switch (this.relativeDir) {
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
                                    if (this.attrs[15] != this.facing) {
                                        updateFlags();
                                        syncDirection();
                                    }
                                    tryMove(this.attrs[15], this.pos[1], this.pos[1]);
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
                                        updateFlags();
                                        syncDirection();
                                    }
                                    tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                                    break;
                            }
                            if (isNewFrame()) {
                                attackTargets();
                            }
                        }
                        break;
                    // Attack states face along attrs[16], keep moving and strike on new frames. A
                    // stopped animation rolls again for a follow-up attack in the same way as
                    // idle.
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
                        this.facing = toBit(this.attrs[16]);
                        syncDirection();
                        tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                        if (isNewFrame()) {
                            attackTargets();
                        }
                        switch (this.relativeDir) {
                            case 0:
                                if (isStopped()) {
                                    if (this.targetNear) {
                                        if (Collision.roll(40, 100)) {
                                            setState((short) (Collision.random(0, 4) + 3));
                                        } else {
                                            setState((short) 0);
                                        }
                                    } else if (Collision.roll(40, 100)) {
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
                                if (isStopped()) {
                                    setState((short) 1);
                                }
                                if (this.attrs[15] != this.facing) {
                                    updateFlags();
                                    syncDirection();
                                }
                                tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                                break;
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                                if (isStopped()) {
                                    setState((short) 2);
                                }
                                if (this.attrs[15] != this.facing) {
                                    updateFlags();
                                    syncDirection();
                                }
                                break;
                            case 18:
                                if (isStopped()) {
                                    setState((short) 0);
                                }
                                break;
                        }
                        break;
                    // Special states 13 to 15 simply return to idle when their animation ends.
                    case 13:
                    case 14:
                    case 15:
                        if (isStopped()) {
                            setState((short) 0);
                        }
                        break;
                    // State 16 faces the target horizontally. A stopped animation rolls pos[34] to
                    // chain into attack 3 or 4, and the follow-up needs pos[32] to be non-zero.
                    case 16:
                        isHitFrame();
                        this.facing = isDiagonalDir(getDirection(this.target.attrs[8], this.target.attrs[9])) == 0 ? (short) 1 : (short) 0;
                        syncDirection();
                        if (isStopped()) {
                            if (Collision.roll(this.pos[34])) {
                                if (Collision.roll(30, 100) && this.pos[32] != 0) {
                                    setState((short) 3);
                                } else if (Collision.roll(30, 100) && this.pos[32] != 0) {
                                    setState((short) 4);
                                } else if (Collision.roll(30, 100)) {
                                    // 判定结果未使用
                                }
                            } else {
                                setState((short) 0);
                            }
                        }
                        tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                        if (isNewFrame()) {
                            attackTargets();
                        }
                        break;
                    // Light hit states keep the HUD target shown. When the animation stops and the
                    // unit is not falling, it snaps to the ground and goes to down state 27 from
                    // state 20, or to idle from 18 and 19.
                    case 18:
                    case 19:
                    case 20:
                        this.flashTimer = 30;
                        dialogShown = true;
                        syncDirection();
                        updateFlags();
                        if (isStopped()) {
                            this.attrs[9] = this.groundY;
                            if (!this.falling) {
                                if (this.attrs[3] == 20) {
                                    setState((short) 27);
                                } else if (this.attrs[3] != 21 && this.attrs[3] != 22 && this.attrs[3] != 23 && this.attrs[3] != 24) {
                                    setState((short) 0);
                                } else {
                                    setState((short) 28);
                                }
                            }
                        }
                        tryMove(this.attrs[15], getFrameTime(), this.pos[1]);
                        // The knockback step comes from frame data. A frame value of 2 reverses
                        // its sign.
                        if (isNewFrame() && getFrameStep() != 0) {
                            if (getFrameValue() == 2) {
                                this.pos[1] = (short) (-getFrameStep());
                            } else {
                                this.pos[1] = (short) getFrameStep();
                            }
                        }
                        break;
                    // Airborne knockdown. Landing at groundY clears flag 4096, clears the target's
                    // targetIndex and enters down state 27, while states 22 to 24 below land in
                    // 28. Until landing, the unit keeps moving in direction 14 unless flag 4096 is
                    // set.
                    case 21:
                        if (isStopped()) {
                            loadFrameData();
                        }
                        if (this.attrs[9] >= this.groundY) {
                            clearFlag(4096);
                            this.target.targetIndex = -1;
                            knockdownLanded = true;
                            setState((short) 27);
                        }
                        if (!hasFlag(4096)) {
                            tryMove(14, getFrameTime(), getFrameCount());
                        }
                        break;
                    case 22:
                    case 23:
                    case 24:
                        if (isStopped()) {
                            loadFrameData();
                        }
                        if (this.attrs[9] >= this.groundY) {
                            clearFlag(4096);
                            this.target.targetIndex = -1;
                            knockdownLanded = true;
                            setState((short) 28);
                        }
                        if (!hasFlag(4096)) {
                            tryMove(14, getFrameTime(), getFrameCount());
                        }
                        break;
                    // Get-up state 25 strikes on any hit frame and then returns to idle.
                    case 25:
                        attackTargets();
                        if (isStopped()) {
                            setState((short) 0);
                        }
                        break;
                    case 26:
                        onIdle();
                        break;
                    // Down states return to 25 only after the animation ends and the fall has
                    // landed.
                    case 27:
                    case 28:
                        this.flashTimer = 30;
                        dialogShown = true;
                        if (isStopped() && !this.falling) {
                            setState((short) 25);
                        }
                        break;
                    // Health phase transition. On finish, idleTimer 600 shortens the wait before
                    // the next special.
                    case 29:
                        if (isStopped()) {
                            setState((short) 0);
                            this.idleTimer = 600;
                        }
                        break;
                    case 30:
                        attackTargets();
                        if (isStopped()) {
                            setState((short) 0);
                        }
                        break;
                    // Teleport: once the animation ends, the unit reappears 15 px right of and 2
                    // px above the target, copies the target's direction and attacks with state
                    // 30.
                    case 31:
                        if (isStopped()) {
                            setPosition((short) (this.target.attrs[8] + 15), (short) (this.target.attrs[9] - 2));
                            moveNear(this.target, 100);
                            this.moveDir = this.target.attrs[16];
                            this.facing = toBit(this.moveDir);
                            if (this.attrs[15] != this.facing) {
                                updateFlags();
                                syncDirection();
                            }
                            setState((short) 30);
                        }
                        break;
                    case 32:
                        this.waitCount++;
                        if (isStopped()) {
                            setState((short) 31);
                        }
                        break;
                    case 100:
                        updateTarget();
                        break;
                }
                // frameInfo[1] accumulates the frame flag only on frames where no hero was
                // processed by attackTargets().
                if (isNewFrame() && !this.attackedThisTick) {
                    this.frameInfo[1] += getFrameFlag();
                }
            }
        }
        return false;
    }

    @Override
    public final void onIdle() {
        if (!this.deathStarted) {
            this.stunned = false;
            int exp = this.statValues[11];
            // 本单位等级高出目标 6 级以上时经验翻倍
            if (this.target.pos[0] + 6 < this.pos[45]) {
                exp += exp;
            }
            Hero.shareExp(exp);
            this.target.gainEnergy();
            this.bodySprite.restart(Game.spriteBank);
            this.stateTimer = 2;
            this.deathStarted = true;
        } else if (isStopped() && this.bodySprite.isFinished()) {
            Hero.isLoaded = true;
            Game.targetHp = 0;
            Game.targetMaxHp = 0;
            Game.targetName = "";
            int spawnIdx = -1;
            // Primary drop, rolled against pos[40] for item pos[39]. A missing spawn or an
            // out-of-range item id leaves this block early. A successful drop sets spawnIdx to 0.
            primaryDrop:
            if (Collision.roll(this.pos[40]) && this.pos[40] != 0 && this.pos[39] >= 0) {
                Actor template = Game.findActor(SeekerUnit.cooldownFrames);
                if (template instanceof SeekerUnit) {
                    SeekerUnit drop = (SeekerUnit) Game.spawnCopy(template, false);
                    if (drop == null) {
                        break primaryDrop;
                    }
                    drop.setPosition((short) (this.attrs[8] + 0), (short) (this.groundY + 3));
                    // These exits skip only the rest of the primary drop.
                    if (this.pos[39] > ItemTable.consumables.length) {
                        drop.onIdle();
                        break primaryDrop;
                    }
                    try {
                        short icon = randomWalk();
                        drop.attrs[7] = (short) (ItemTable.consumables[icon][0] + 0);
                    } catch (Exception e) {
                        System.out.println("出错");
                    }
                    drop.pos[14] = 0;
                    drop.pos[15] = this.pos[39];
                    Monster3.projectiles.addElement(drop);
                    spawnIdx = 0;
                } else {
                    System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
                }
            }
            // Secondary drop. Its x offset is 20 * (spawnIdx + 1): 0 px when there was no primary
            // drop, and 20 px beside it when there was one.
            if (Collision.roll(this.pos[42]) && this.pos[42] != 0 && this.pos[41] >= 0 && this.pos[41] >= 0) {
                Actor template2 = Game.findActor(SeekerUnit.cooldownFrames);
                if (template2 instanceof SeekerUnit) {
                    int offsetIdx = spawnIdx + 1;
                    SeekerUnit drop2 = (SeekerUnit) Game.spawnCopy(template2, false);
                    if (drop2 != null) {
                        drop2.setPosition((short) (this.attrs[8] + (offsetIdx * 20)), (short) (this.groundY + 3));
                        short idleIcon = randomIdle();
                        drop2.attrs[7] = (short) (ItemTable.itemInfo[idleIcon][0] + 0);
                        drop2.pos[14] = 1;
                        drop2.pos[16] = 0;
                        drop2.pos[15] = idleIcon;
                        Monster3.projectiles.addElement(drop2);
                    }
                } else {
                    System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
                }
            }
            // pos[46] projectile copies are all spawned at the same point when the pos[48] roll
            // passes.
            if (this.pos[46] != 0 && Collision.roll(this.pos[48]) && this.pos[48] != 0) {
                for (int i = 0; i < (this.pos[46] + 0); i++) {
                    Actor template3 = Game.findActor(SeekerUnit.respawnFrames);
                    if (template3 instanceof Projectile) {
                        Projectile proj = (Projectile) Game.spawnCopy(template3, false);
                        if (proj != null) {
                            proj.setPosition(this.attrs[8], (short) (this.groundY + 3));
                            proj.pos[14] = 0;
                            Monster3.projectiles.addElement(proj);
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
            // Flag 8192 marks the unit dead for paint() and canCollide(). Clearing flags 16 and 8
            // makes checkDead() report it as not hittable.
            setFlag(8192);
            clearFlag(16);
            clearFlag(8);
        }
        tryMove(this.attrs[15], getFrameTime(), this.pos[1]);
    }

    @Override
    public final void onStateOne() {
        if (this.directionMatched) {
            setState((short) 0);
            return;
        }
        switch (this.relativeDir) {
            case 0:
                setState((short) 0);
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (this.attrs[15] != this.facing) {
                    updateFlags();
                    syncDirection();
                }
                tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                return;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                setState((short) 2);
                return;
            case 17:
            default:
                return;
            case 18:
                setState((short) (this.comboCount + 3));
                return;
        }
    }

    @Override
    public final void updateTarget() {
        short dir;
        if (this.attrs[8] >= this.targetX) {
            if (this.attrs[8] > this.targetX) {
                dir = 0;
            } else if (this.attrs[9] < this.targetY) {
                dir = 3;
            } else if (this.attrs[9] > this.targetY) {
                dir = 2;
            } else {
                dir = 1;
            }
        } else {
            dir = 1;
        }
        if (dir != this.attrs[15]) {
            setAction(dir);
            this.moveDir = isDiagonalDir(dir);
            updateFlags();
        }
        // Each failed move counts toward stuckCount. Four failures end the scripted move as if the
        // unit had arrived.
        if (!tryMove(this.attrs[15], 0, 0)) {
            this.stuckCount++;
        }
        // If the map coordinate has passed the target along the current direction, the position
        // snaps exactly onto it so the arrival test below can match.
        switch (this.attrs[15]) {
            case 0:
                if (this.curMapX < this.targetX) {
                    this.attrs[8] = this.targetX;
                    break;
                }
                break;
            case 1:
                if (this.curMapX > this.targetX) {
                    this.attrs[8] = this.targetX;
                    break;
                }
                break;
            case 2:
                if (this.curMapY < this.targetY) {
                    this.attrs[9] = this.targetY;
                    break;
                }
                break;
            case 3:
                if (this.curMapY > this.targetY) {
                    this.attrs[9] = this.targetY;
                    break;
                }
                break;
        }
        // On arrival or when stuck, the unit goes idle, applies endAction and, if flag 2048 was
        // set, clears it and decrements silenceCount.
        if (this.stuckCount >= 4 || (this.attrs[8] == this.targetX && this.attrs[9] == this.targetY)) {
            setState((short) 0);
            setAction(this.endAction);
            this.moveDir = isDiagonalDir(this.endAction);
            updateFlags();
            if (hasFlag(2048)) {
                clearFlag(2048);
                this.silenceCount--;
            }
        }
    }

    @Override
    public final int getPriority() {
        // Ordering uses maxHealth, so units with more health rank higher.
        return this.maxHealth;
    }
}
