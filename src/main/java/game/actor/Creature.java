/*
 * Drives one enemy actor from setup to death and loot drop. init must run first: it builds the pos
 * array, derives stats from per-level curves, and sets up the patrol route and overlay animations
 * that the other methods read. Each tick, updateState picks a hero to chase, runs the burn, stun
 * and shield timers and the falling arc, then either steps along the scripted patrol or runs the
 * state machine keyed on attrs[3]. Hits arrive through canCollide, which lowers hp2 via addSpeed;
 * hits go out through performAttack. paint draws the sprite and overlays and publishes the
 * target's health and name to Game's static HUD fields. At zero health, state 20 hands control to
 * onIdle, which grants experience and then spawns drops.
 */
package game.actor;

import app.sound.SoundIds;
import app.sound.SoundManager;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy whose behaviour lives mostly in the integer slots of the inherited attrs and pos
 * arrays. attrs[3] holds the current state, attrs[8] and attrs[9] the x and y position, and
 * attrs[15] the facing direction.
 */
public final class Creature extends Actor {
    /**
     * Shared by every creature. setState raises it for states 12 to 18, and updateState raises it
     * in states 12 to 14, 21 and 22. paint lowers it again when this creature's noticeTimer
     * reaches zero.
     */
    public static boolean showNotice;
    /**
     * Row n holds just the value n, so update plays the animation whose number equals the state,
     * for states 0 to 26. A state outside the table, such as 100, keeps whatever animation is
     * already playing.
     */
    public static final short[][] frameTable2;
    /**
     * Shared by every creature. It is raised when a creature in states 15 to 18 reaches its ground
     * line.
     */
    public static boolean defeated;
    /**
     * The hero this creature chases and strikes. updateState may replace it every tick. addSpeed,
     * updateTarget's callers and several states read its position without a null check, so it must
     * be set before those run.
     */
    public Hero target;
    /**
     * Set by performAttack when the current hit frame struck anything. When it is false on a new
     * frame, updateState adds getFrameFlag to frameInfo[1].
     */
    boolean attacked;
    /**
     * The y the creature lands on. While not falling, it follows attrs[9] every tick, so it
     * records the last height at which the creature stood.
     */
    public short groundY;
    public boolean falling;
    /**
     * Added to attrs[9] each tick of a fall, and itself raised by gravity each tick, so a negative
     * starting value gives an upward arc that comes back down.
     */
    public short fallSpeed;
    public short gravity;
    private boolean burning;
    private boolean stunned;
    private boolean effectDone;
    /**
     * Selects behaviour in states 0, 1, 2 and 3 to 6. Value 0 is idle wandering, 1 to 8 and 9 to
     * 16 each map pairwise to one of eight facings, and 18 runs a combo. Nothing in this class
     * assigns it.
     */
    private int moveMode;
    private boolean blocked2;
    /**
     * Offset added to state 3 when moveMode is 18. setState resets it to 0 whenever the creature
     * leaves state 0.
     */
    private int comboStep;
    /**
     * One row per route segment, copied from MapTables.collision. Column 0 is a row of
     * MapTables.tileIndex, column 1 is how many times to repeat it, column 2 is repeats done,
     * column 3 is the current step, and column 4 is the animation to play.
     */
    private short[][] patrolRoute;
    /**
     * Guards the first phase of onIdle, so experience is granted once per death.
     */
    private boolean spawned;
    public boolean shielded;
    /**
     * A single countdown shared by the burn, stun and shield effects. Running two of them at once
     * drains it faster.
     */
    int timer;
    /**
     * The damage dealt each half second of frames by whichever burn, stun or shield effect is
     * active.
     */
    int burnDamage;
    /**
     * Restarted when the creature dies. onIdle waits for it to finish before dropping loot, and
     * paint draws it whenever pos[2] is zero or less.
     */
    SpriteAnimation idleAnim;
    /**
     * Created only by init when pos[49] is 1. paint draws it only under the same condition.
     */
    SpriteAnimation hitAnim;
    /**
     * Counts ticks of normal behaviour since the last hit taken. canCollide refills the pos[15]
     * gauge only after more than 5 such ticks.
     */
    public int ticksSinceHit;
    /**
     * Current health, kept within 0 and maxHp by addSpeed. It starts equal to maxHp after init.
     */
    public int hp2;
    public int maxHp;
    /**
     * Counted up once per tick while in state 26.
     */
    public int stepCount;
    /**
     * How many extra full passes of the patrol route have run. It is compared against pos[36] when
     * the route ends.
     */
    int bonusRounds;
    /**
     * The burn, stun and shield overlays start from the same sprite 66, frame 0.
     */
    private SpriteAnimation burnAnim = new SpriteAnimation(Game.spriteBank, (short)66, 0);
    private SpriteAnimation stunAnim = new SpriteAnimation(Game.spriteBank, (short)66, 0);
    private SpriteAnimation shieldAnim = new SpriteAnimation(Game.spriteBank, (short)66, 0);
    /**
     * Cached values that init resets to -1 alongside lastSound.
     */
    public int lastFrame = -1;
    public int lastDir = -1;
    public int lastSlot = -1;
    public int lastTarget = -1;
    public int lastSprite = -1;
    public int lastSound = -1;
    public int lastIcon = -1;
    private boolean attacking = false;
    /**
     * Set by init when flag 1024 is present. A boss skips all AI in updateState and only restores
     * savedSprite once its current animation stops.
     */
    public boolean boss = false;
    private short savedSprite = 0;
    /**
     * The twelve stats computed by init's level curves. Index 1 becomes health, 4 to 6 are copied
     * into pos[6] to pos[8], and 11 is the experience reward.
     */
    public final int[] statValues = new int[12];
    final int attackRange;
    private boolean stoppedMoving;
    /**
     * Display name for the HUD, looked up once in paint and then reused.
     */
    public String label;
    public short[] weaponStats;
    /**
     * Set to 30 whenever the notice is raised, and counted down once per paint. On the paint where
     * it is 0 the HUD target fields are cleared; below 0 it stops changing.
     */
    public int noticeTimer;
    /**
     * Kept at -1 by the constructor. States 15 to 18 write -1 into the target hero's copy of this
     * field on landing.
     */
    int targetIndex;
    /**
     * Two shorts of state passed to the weapon-effect animation's advance call. canCollide
     * replaces it with a fresh array each time a new effect starts.
     */
    public short[] effectArgs;
    
    /**
     * Sets up only the fields that do not depend on level data. The pos array and the stats come
     * later from init.
     */
    public Creature() {
        attackRange = 50;
        stoppedMoving = false;
        label = null;
        weaponStats = new short[2];
        noticeTimer = 0;
        targetIndex = -1;
        effectArgs = new short[2];
    }
    
    static {
        // Runs once when the class loads, before any creature exists.
        Creature.showNotice = false;
        frameTable2 = new short[][] { new short[1], { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 }, { 10 }, { 11 }, { 12 }, { 13 }, { 14 }, { 15 }, { 16 }, { 17 }, { 18 }, { 19 }, { 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 25 }, { 26 } };
        Creature.defeated = false;
    }
    
    /**
     * Reads fall speed and gravity from the current animation frame on every call. Only the first
     * call of a fall marks the creature as falling, sets attrs[4] to 100 and records groundY.
     * Repeated hits during a fall therefore refresh the arc but keep the original landing height.
     * For example, a speed of -6 with gravity 2 moves y by -6, -4, -2, 0, 2 and so on until y
     * reaches groundY.
     */
    private void beginFall() {
        this.fallSpeed = (short)this.getFrameCount();
        this.gravity = (short)this.getFrameLevel();
        if (!this.falling) {
            this.falling = true;
            this.attrs[4] = 100;
            this.groundY = this.attrs[9];
        }
    }
    
    /**
     * Returns an index into Game.heroes. With both heroes alive it picks 0 when range[1] is at
     * most range[0], otherwise 1; canCollide raises range by the damage taken through each slot.
     * With only hero 0 alive the result is 0, with only hero 1 alive it is 1, and with neither
     * alive it is 0.
     */
    private int chooseTargetIndex() {
        int idx = 1;
        if (Game.heroes[0].isAlive() && Game.heroes[1].isAlive()) {
            if (this.range[1] <= this.range[0]) {
                idx = 0;
            }
        }
        else if (Game.heroes[0].isAlive() && !Game.heroes[1].isAlive()) {
            idx = 0;
        }
        else if (Game.heroes[0].isAlive() || !Game.heroes[1].isAlive()) {
            idx = 0;
        }
        return idx;
    }
    
    /**
     * Runs only on the first tick of a frame marked as a hit frame. It first tries the target,
     * then sweeps all other actors for splash damage. A dodge returns straight away, which also
     * skips the splash sweep.
     */
    private void performAttack() {
        if (this.isNewFrame() && this.isHitFrame()) {
            this.attacked = false;
            // The target must report true from checkDead, be in range, and have its alternate hit
            // box overlap this creature's hit box.
            if (this.target != null && this.target.checkDead() && this.isInRange(this.target) && Collision.intersects(this.getHitBox(), this.target.getAltHitBox())) {
                if (this.target.canTarget(this)) {
                    final int dodge = this.target.pos[13];
                    // A negative dodge value always dodges. Otherwise pos[13] is a percentage
                    // roll, and on success only a floating text appears at the target.
                    if (dodge < 0 || Collision.roll(dodge)) {
                        Game.floatTexts.addElement(new FloatText(15, -1, this.target.attrs[8], this.target.attrs[9]));
                        return;
                    }
                    // Turns the target to face this creature and sets its move direction opposite
                    // to this creature's attrs[16].
                    this.target.facing = greaterShort(this.target.attrs[8], this.attrs[8]);
                    this.target.moveDir = ((this.attrs[16] == 0) ? (short)1 : (short)0);
                    // HUD effect slot 8 is shared. A new hit effect or stagger is started only
                    // when that slot is empty or its effect has finished.
                    final Effect2 hud = Effect2.hudEffects[8];
                    int effectKind = 2;
                    // pos[51] is the percent chance of a special hit effect, and pos[43] picks
                    // which one. Only kind 6, from case 2, changes what happens after the hit.
                    if (this.pos[51] != 0 && Collision.roll(this.pos[51])) {
                        // The effects are placed in screen space, so the camera offset is
                        // subtracted from the target's map position.
                        final int fx = this.target.attrs[8] - Game.cameraX;
                        final int fy = this.target.attrs[9] - Game.cameraY;
                        switch (this.pos[43]) {
                            case 0: {
                                if (hud == null || hud.isDone()) {
                                    Effect2.addHudEffect((byte)8, Game.spriteBank, (short)43, fx, fy, this.target, (byte)15);
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                if (hud == null || hud.isDone()) {
                                    Effect2.addHudEffect((byte)8, Game.spriteBank, (short)44, fx, fy, this.target, (byte)15);
                                    break;
                                }
                                break;
                            }
                            case 2: {
                                effectKind = 6;
                                if (hud == null || hud.isDone()) {
                                    Effect2.setPlayerEffect(Game.spriteBank, (short)45, fx, fy + 5, (byte)4, (byte)6);
                                    break;
                                }
                                break;
                            }
                            case 3: {
                                effectKind = 5;
                                if (hud == null || hud.isDone()) {
                                    Effect2.setPlayerEffect(Game.spriteBank, (short)48, fx, fy - 70, (byte)10, (byte)5);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    // Stagger happens on the roll(100) check or always when pos[49] is 1. Frame
                    // ticks 0, 1 and 2 give target states 19, 20 and 21, and any later tick gives
                    // 21.
                    if ((hud == null || hud.isDone()) && (Collision.roll(100) || this.pos[49] == 1)) {
                        SoundManager.sfx.play(SoundIds.SOUND_ID_24);
                        if (this.getFrameTicks() <= 2) {
                            this.target.setState((short)(this.getFrameTicks() + 19));
                        }
                        else {
                            this.target.setState((short)21);
                        }
                    }
                    // Passes this creature's pos[6], which init copies from statValues[4], as the
                    // hit power.
                    this.target.canOvertake(this, this.pos[6]);
                    if (effectKind == 6) {
                        this.target.loadFrameData();
                    }
                }
                // Shakes the screen only when the current frame is defined with more than one hit.
                if (Game.animations[this.attrs[6]].getHitCount(this.attrs[7], this.frameInfo[0]) > 1) {
                    Game.shake(1, 400);
                }
                this.attacked = true;
            }
            // Splash damage on the other actors in range
            for (int i = 0; i < Game.actorCount; ++i) {
                // Indexes through actorOrder, so actors are visited in that order rather than by
                // their slot in Game.actors.
                final Actor other = Game.actors[Game.actorOrder[i]];
                // Monster3 actors are excluded, and the remaining ones need the same checkDead,
                // range and hit box tests as the target.
                if (other != null && !(other instanceof Monster3) && this.isInRange(other) && other.checkDead() && Collision.intersects(this.getHitBox(), other.getAltHitBox())) {
                    // Splash power is (hit count - 1) * 20. A single-hit frame therefore passes 0,
                    // and a three-hit frame passes 40.
                    other.canOvertake(this, (Game.animations[this.attrs[6]].getHitCount(this.attrs[7], this.frameInfo[0]) - 1) * 20);
                    // The popup sprite index is 31 plus Collision.random(6), so it varies from hit
                    // to hit.
                    final int effIdx = Collision.random(6) + 31;
                    Effect2.addPopup(Game.spriteBank, (short)effIdx, other.attrs[8], other.attrs[9]);
                    this.attacked = true;
                }
            }
        }
    }
    
    @Override
    public final void update() {
        if (this.attrs[3] < Creature.frameTable2.length) {
            super.setAnim(Creature.frameTable2[this.attrs[3]][0]);
        }
    }
    
    @Override
    public final void addSpeed(final int delta) {
        this.hp2 += delta;
        if (this.hp2 < 0) {
            this.hp2 = 0;
        }
        else if (this.hp2 > this.maxHp) {
            this.hp2 = this.maxHp;
        }
        final String abs = String.valueOf(Math.abs(delta));
        // Points moveDir toward the target, so target must be non-null here.
        this.moveDir = isDiagonalDir(getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]));
        FloatingText.show(String.valueOf(delta), 14, this.attrs[8] - Game.cameraX, this.attrs[9] - 72 - Game.cameraY, this.moveDir, this);
        if (this.hp2 <= 0) {
            this.setState((short)20);
            this.beginFall();
            this.setFlag(16384);
        }
    }
    
    @Override
    public final void paint(final Graphics g, final int x, final int y) {
        // When there is no animation, nothing is drawn and none of the countdowns in this method
        // advance.
        final Drawable ani = this.getAnimation2();
        if (ani != null) {
            ani.drawFrame(g, this.attrs[7], this.frameInfo[0], x, y, this.attrs[16] == 0);
            // pos[53] is the weapon effect kind and pos[54] its remaining ticks, both started by
            // canCollide. Kinds other than 0 and 3 draw nothing but still count down.
            if (this.pos[53] != -1 && this.pos[54] > 0) {
                final Drawable ani2 = Game.animations[10];
                switch (this.pos[53]) {
                    case 0: {
                        // Kind 0 deals 20 damage whenever the countdown is a multiple of 10.
                        // Starting from 60 that happens at 60, 50, 40, 30, 20 and 10, for 120 in
                        // total. Because this runs in paint, it follows the paint rate.
                        if (this.pos[54] % 10 == 0 && this.hp2 > 0) {
                            this.addSpeed(-20);
                        }
                        ani2.drawFrame(g, this.pos[53], this.effectArgs[0], this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY - 10, this.attrs[15] == 0);
                        ani2.advance((short)this.pos[53], this.effectArgs);
                        break;
                    }
                    case 3: {
                        ani2.drawFrame(g, this.pos[53], this.effectArgs[0], this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY - 10, this.attrs[15] == 0);
                        ani2.advance((short)this.pos[53], this.effectArgs);
                        break;
                    }
                }
            }
            // The countdown also runs here. When it reaches 0 the effect kind is cleared back to
            // -1.
            if (this.pos[54] > 0) {
                --this.pos[54];
                if (this.pos[54] == 0) {
                    this.pos[53] = -1;
                }
            }
            // Flag 8192 is set at the end of onIdle. Once a creature has dropped its loot it stops
            // feeding the HUD and drawing its overlay.
            if (!this.hasFlag(8192)) {
                // With noticeTimer at 30, the HUD shows this creature for 30 paints. On the 31st
                // paint, where the timer is 0, the HUD is blanked and the notice is lowered; after
                // that the timer goes negative and this block stops running.
                if (this.noticeTimer >= 0) {
                    if (this.noticeTimer == 0) {
                        Game.targetHp = 0;
                        Game.targetMaxHp = 0;
                        Game.targetName = "";
                        Creature.showNotice = false;
                    }
                    else {
                        Game.targetHp = this.hp2;
                        Game.targetMaxHp = this.maxHp;
                        if (this.label == null) {
                            // The flag passed in depends on pos[49] being 1, the same flag that
                            // triples health in init.
                            this.label = NameTable.getLabel(this.attrs[6], this.pos[49] == 1, true);
                        }
                        Game.targetName = this.label;
                        Game.targetType = this.attrs[6];
                        Game.targetIcon = 11;
                    }
                    --this.noticeTimer;
                }
                this.paintOverlay(g, x, y - 50);
            }
            if (this.pos[49] == 1) {
                this.hasFlag(8192);
            }
            // The burn overlay sits 40 px above the feet and is hidden after loot has dropped.
            if (this.burning && !this.hasFlag(8192)) {
                this.burnAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - 40 - Game.cameraY);
            }
            if (this.stunned) {
                this.stunAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
            }
            if (this.shielded) {
                this.shieldAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
            }
            // pos[2] is set to full health by init and is not lowered in this class, so this
            // overlay depends on code elsewhere clearing it.
            if (this.pos[2] <= 0 && this.idleAnim != null) {
                this.idleAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY);
            }
            if (this.pos[49] == 1) {
                // Drawn relative to groundY rather than y, so it stays on the ground line during a
                // fall.
                this.hitAnim.paintFrame(g, this.attrs[8] - Game.cameraX, this.groundY - Game.cameraY - 16);
            }
        }
    }
    
    @Override
    public final void setState(short act) {
        while (true) {
            if (TutorialHighlight.active && (act == 2 || act == 2 || act == 1 || act == 3 || act == 4 || act == 5 || act == 6 || act == 7 || act == 8 || act == 9)) {
                act = 0;
            }
            else {
                if (act >= 12 && act <= 18) {
                    this.noticeTimer = 30;
                    Creature.showNotice = true;
                    return;
                }
                if ((this.attrs[3] != 25 && this.attrs[3] != 26) || act < 12 || act > 18) {
                    break;
                }
                act = 26;
            }
        }
        // lastState must be taken before attrs[3] is overwritten, because the switch below reacts
        // to the state being left.
        this.lastState = this.attrs[3];
        this.attrs[3] = act;
        this.stateTimer = 0;
        this.updateFlags();
        this.syncDirection();
        switch (this.lastState) {
            case 0: {
                this.comboStep = 0;
                break;
            }
        }
        switch (this.attrs[3]) {
            case 20: {
                // These creature kinds play an extra sound when they enter the death state.
                final short kind = this.attrs[6];
                if (kind == 18 || kind == 92 || kind == 101 || kind == 102 || kind == 103) {
                    SoundManager.sfx.play(SoundIds.SOUND_ID_8);
                }
                // Entries come in groups of four: id at +1, goal at +2, current count at +3
                if (Game.killCounters != null) {
                    // Only counters whose id equals pos[44] are advanced, and a counter stops at
                    // its goal. For example, an entry with id "7", goal "5" and count "3" becomes
                    // "4" when a creature with pos[44] 7 dies. The strings must parse as shorts or
                    // parseShort throws.
                    for (int i = 0; i < Game.killCounters.size(); i += 4) {
                        final short counterId = Short.parseShort((String)Game.killCounters.elementAt(i + 1));
                        if (this.pos[44] == counterId) {
                            int count = Short.parseShort((String)Game.killCounters.elementAt(i + 3));
                            final int max = Short.parseShort((String)Game.killCounters.elementAt(i + 2));
                            if (count != max) {
                                Game.killCounters.setElementAt(new StringBuilder(String.valueOf(++count)).toString(), i + 3);
                            }
                        }
                    }
                    break;
                }
                break;
            }
        }
        // update loads the animation for the new state. pos[1] then takes that animation's frame
        // time, which the movement states pass to tryMove.
        this.update();
        // Must follow update so that the frame time belongs to the new animation.
        this.pos[1] = (short)this.getFrameTime();
    }
    
    @Override
    public final boolean canCollide(final Actor attacker, final int power, final int slot) {
        boolean rtn;
        if (this.attrs[3] == 25 || this.attrs[3] == 26) {
            rtn = false;
        }
        else {
            // Called before the dead check, so even a refused hit refreshes the fall speed from
            // the current frame.
            this.beginFall();
            if (this.hasFlag(8192) || this.hasFlag(16384)) {
                this.setState((short)20);
                this.beginFall();
                rtn = false;
            }
            else {
                // Setting pos[37] to 1 ends any scripted patrol, so a creature that is hit
                // switches to its normal behaviour.
                if (this.pos[37] == 0) {
                    this.pos[37] = 1;
                }
                // Damage is power minus the defence in pos[7], with a floor of 1. Power 30 against
                // defence 12 deals 18 and adds 18 to range[slot]; power 10 against 12 deals 1 and
                // adds 1. chooseTargetIndex later compares these per-slot totals.
                final int damage = power - this.pos[7];
                if (damage <= 0) {
                    this.addSpeed(-1);
                    ++this.range[slot];
                }
                else {
                    this.addSpeed(-damage);
                    this.range[slot] += damage;
                }
                // A hero's hit has a 30% chance to start a 60-tick weapon effect of that hero's
                // weapon kind. A kind of -1 means none.
                if (attacker instanceof Hero && Collision.roll(30)) {
                    final int effect = ((Hero)attacker).getWeaponKind();
                    if (effect != -1) {
                        this.pos[53] = effect;
                        this.pos[54] = 60;
                        this.effectArgs = new short[2];
                    }
                }
                SoundManager.sfx.play(SoundIds.SOUND_ID_23);
                Hero.autoMode = true;
                // pos[15] is refilled from pos[14] only after a pause of more than 5 ticks. A
                // quick series of hits keeps draining it by each attacker's pos[6].
                if (this.ticksSinceHit > 5) {
                    this.pos[15] = this.pos[14];
                }
                this.ticksSinceHit = 0;
                this.pos[15] -= attacker.pos[6];
                rtn = true;
            }
        }
        return rtn;
    }
    
    @Override
    public final void init() {
        this.attrs[46] += TimedEvent.counter;
        this.attrs[48] += TimedEvent.counter;
        this.attrs[50] += TimedEvent.counter;
        this.attrs[52] += TimedEvent.counter;
        // A fresh 56-slot array replaces any earlier pos, so runtime values such as patrol
        // progress in pos[35] start again from 0.
        this.pos = new int[56];
        this.facing = this.attrs[15];
        this.moveDir = this.attrs[16];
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
        this.pos[51] = this.attrs[57];
        this.pos[52] = this.attrs[58];
        this.pos[52] = this.attrs[58];
        this.pos[55] = this.attrs[59];
        // -1 in pos[53] means no weapon effect. paint and canCollide use it together with the
        // pos[54] countdown.
        this.pos[53] = -1;
        this.pos[54] = 0;
        this.pos[49] = this.attrs[53];
        this.pos[50] = this.attrs[54];
        this.lastFrame = -1;
        this.lastDir = -1;
        this.lastSlot = -1;
        this.lastTarget = -1;
        this.lastSprite = -1;
        this.lastIcon = -1;
        this.lastSound = -1;
        // The level comes from pos[45], which includes the TimedEvent.counter increase added
        // above. pos[44] selects the curve set.
        final int lv = this.pos[45];
        // Each stat follows a cubic curve over the level, coefficients scaled by 1/100
        for (int i = 0; i < 12; ++i) {
            final short a = ItemTable.statCurves[this.pos[44]][i][0];
            final short b = ItemTable.statCurves[this.pos[44]][i][1];
            final short c = ItemTable.statCurves[this.pos[44]][i][2];
            final short d = ItemTable.statCurves[this.pos[44]][i][3];
            // Each term is divided by 100 separately, so each one truncates on its own. For
            // example, with a=10, b=0, c=500, d=1000 and level 10, the terms are 100, 0, 50 and
            // 10, giving 160.
            final int value = a * (lv * lv * lv) / 100 + b * (lv * lv) / 100 + c * lv / 100 + d / 100;
            if (i == 1) {
                this.maxHp = value;
            }
            // Stored as a short, so a value above 32767 wraps to a negative number.
            this.statValues[i] = (short)value;
        }
        this.pos[3] = (this.pos[2] = this.statValues[1]);
        // Masking with 0xffff reads the stored short as unsigned, so a health of 40000 that
        // wrapped to -25536 comes back as 40000.
        final int hp = this.statValues[1] & 0xffff;
        this.pos[2] = hp;
        this.pos[3] = hp;
        this.maxHp = hp;
        this.hp2 = hp;
        // pos[6] is the outgoing hit power used by performAttack and canCollide, and pos[7] is the
        // defence subtracted from incoming power.
        this.pos[6] = this.statValues[4];
        this.pos[7] = this.statValues[5];
        this.pos[8] = this.statValues[6];
        this.idleAnim = new SpriteAnimation(Game.spriteBank, (short)51, 0);
        // pos[49] set to 1 triples health, so 500 becomes 1500 for pos[2], pos[3], maxHp and hp2.
        // It also creates hitAnim, which paint draws under the same condition.
        if (this.pos[49] == 1) {
            this.hitAnim = new SpriteAnimation(Game.spriteBank, (short)52, -1);
            this.pos[3] = (this.pos[2] = this.pos[2] * 3);
            this.maxHp = this.pos[2];
            this.hp2 = this.pos[2];
        }
        // A boss remembers its starting sprite so that updateState can return to it after each
        // animation stops.
        if (this.hasFlag(1024)) {
            this.boss = true;
            this.savedSprite = this.attrs[7];
        }
        if (!this.boss) {
            // attrs[21] selects a route in MapTables.collision. Each row's path, repeat count and
            // animation are copied, with repeats done set to 0 and step set to 1. pos[37] set to 0
            // then makes updateState follow the route. Without a route, the creature goes straight
            // to its start state from pos[38].
            if (this.attrs[21] != -1) {
                this.patrolRoute = new short[MapTables.collision[this.attrs[21]].length][5];
                for (int j = 0; j < this.patrolRoute.length; ++j) {
                    for (int k = 0; k < this.patrolRoute[0].length; ++k) {
                        this.patrolRoute[j][0] = MapTables.collision[this.attrs[21]][j][0];
                        this.patrolRoute[j][1] = MapTables.collision[this.attrs[21]][j][1];
                        this.patrolRoute[j][2] = 0;
                        this.patrolRoute[j][3] = 1;
                        this.patrolRoute[j][4] = MapTables.collision[this.attrs[21]][j][2];
                    }
                }
                // The first segment's animation plays before the first step is taken.
                this.setAnim(this.patrolRoute[0][4]);
                this.pos[37] = 0;
            }
            else {
                this.pos[37] = 1;
                this.setState((short)this.pos[38]);
            }
        }
        // A negative pos[41] means no action tables are loaded, and a diagnostic naming attrs[1]
        // is printed.
        if (this.pos[41] >= 0) {
            this.loadActionTables(this.pos[41]);
        }
        else {
            System.out.println("对象编号" + this.attrs[1] + "没有填掉落");
        }
    }
    
    @Override
    public final byte[][] getFrameTable() {
        // Always null. This creature's frames come from Game.animations instead.
        return null;
    }
    
    @Override
    public final boolean checkDead() {
        boolean alive = true;
        if ((this.pos == null || this.hp2 >= 0) && (this.attrs[3] != 20 || this.groundY != this.attrs[9])) {
            if ((!this.hasFlag(16) || !this.hasFlag(8) || this.hasFlag(8192) || (this.attrs[3] == 12 && this.getTotalFrames() - this.getElapsed() >= 8) || this.attrs[3] == 19 || this.attrs[3] == 20) && !this.shielded) {
                alive = false;
            }
        }
        else {
            alive = false;
        }
        return alive;
    }
    
    @Override
    public final boolean updateState() {
        if (this.boss) {
            if (this.isStopped()) {
                super.setAnim(this.savedSprite);
            }
        }
        else {
            final int[] dist = new int[2];
            // Once any hero has damaged this creature, the target follows the damage totals.
            // Before that, it follows distance.
            if (this.target != null && (this.range[0] != 0 || this.range[1] != 0)) {
                this.target = Game.heroes[this.chooseTargetIndex()];
            }
            else {
                for (int idx = 0; idx < Game.heroes.length; ++idx) {
                    if (Game.heroes[idx] != null && Game.heroes[idx].isAlive()) {
                        // An integer distance. A hero that is null or dead keeps distance 0 in
                        // this array.
                        dist[idx] = Collision.sqrt(Math.abs((this.attrs[8] - Game.heroes[idx].attrs[8]) * (this.attrs[8] - Game.heroes[idx].attrs[8]) + (this.attrs[9] - Game.heroes[idx].attrs[9]) * (this.attrs[9] - Game.heroes[idx].attrs[9])));
                    }
                }
                if (dist[1] < dist[0]) {
                    this.target = Game.heroes[1];
                }
            }
            // While burning, a stopped animation returns the creature to state 0, and damage lands
            // whenever the timer is a multiple of half the frame rate. At a frame rate of 20, that
            // is every 10 ticks. The burn ends early once loot has dropped.
            if (this.burning) {
                --this.timer;
                if (this.timer <= 0 || this.hasFlag(8192)) {
                    this.burning = false;
                }
                else {
                    if (this.isStopped()) {
                        this.setState((short)0);
                    }
                    if (this.timer % (Game.frameRate >> 1) == 0L) {
                        this.addSpeed(-this.burnDamage);
                    }
                }
            }
            if (this.stunned) {
                --this.timer;
                // effectDone becomes true when the stun overlay is missing or has finished
                // playing.
                this.effectDone = (this.stunAnim == null || this.stunAnim.isFinished());
                if (this.timer <= 0) {
                    this.stunned = false;
                }
                if (this.timer % (Game.frameRate >> 1) == 0L) {
                    this.addSpeed(-this.burnDamage);
                }
            }
            // The shield only counts down while the creature stands on its ground line, at 2 per
            // tick. It holds flag 4096 until the timer runs out.
            if (this.shielded && this.attrs[9] == this.groundY) {
                this.setFlag(4096);
                this.timer -= 2;
                if (this.timer <= 0) {
                    this.clearFlag(4096);
                    this.shielded = false;
                }
                if (this.timer % (Game.frameRate >> 1) == 0L) {
                    this.addSpeed(-this.burnDamage);
                }
            }
            // Applies one step of the fall. For example, y 200 with speed -8 and gravity 2 goes to
            // 192, 186, 182 and 180, then starts back down, and is snapped to groundY with
            // attrs[4] set to 0 once it reaches or passes it.
            if (this.falling) {
                this.attrs[9] += this.fallSpeed;
                this.fallSpeed += this.gravity;
                if (this.attrs[9] >= this.groundY) {
                    this.attrs[9] = this.groundY;
                    this.attrs[4] = 0;
                    this.falling = false;
                }
            }
            else {
                this.groundY = this.attrs[9];
            }
            // A crippled creature is pushed back to state 0 unless it is in one of the hit, fall
            // or death states 12 to 20.
            if (this.crippleOn && this.attrs[3] != 20 && this.attrs[3] != 12 && this.attrs[3] != 13 && this.attrs[3] != 14 && this.attrs[3] != 15 && this.attrs[3] != 16 && this.attrs[3] != 17 && this.attrs[3] != 18 && this.attrs[3] != 19 && this.attrs[3] != 20) {
                this.setState((short)0);
            }
            // Follow the scripted patrol route before switching to the normal behaviour
            if (this.pos[37] == 0) {
                if (this.pos[37] == 1) {
                    return false;
                }
                // Each tileIndex row is a list of dx, dy pairs, and step selects the pair. Steps
                // start at 1, so the first pair read sits at positions 2 and 3.
                final short[][] fs = MapTables.tileIndex;
                final short path = this.patrolRoute[this.pos[35]][0];
                final short step = this.patrolRoute[this.pos[35]][3];
                int x = this.attrs[8] + fs[path][step << 1];
                final int rawY = this.attrs[9] + fs[path][(step << 1) + 1];
                // Keeps the creature half a tile inside the map edges. With 16 px tiles, x at or
                // below 0 becomes 8.
                if (x <= 0) {
                    x = Game.map.getTileWidth() >> 1;
                }
                else if (x >= Game.map.getWidthPx()) {
                    x = Game.map.getWidthPx() - (Game.map.getTileWidth() >> 1);
                }
                int y;
                if (rawY <= 0) {
                    y = Game.map.getTileHeight() >> 1;
                }
                else if (rawY >= Game.map.getHeightPx()) {
                    y = Game.map.getHeightPx() - (Game.map.getTileHeight() >> 1);
                }
                else {
                    y = rawY;
                }
                this.setPosition((short)x, (short)y);
                // A path row of 10 values holds 5 pairs. After the step reaches 5, that pass is
                // counted, and once the passes reach column 1 the route moves to the next segment
                // and its animation.
                ++this.patrolRoute[this.pos[35]][3];
                if (this.patrolRoute[this.pos[35]][3] >= fs[this.patrolRoute[this.pos[35]][0]].length / 2) {
                    ++this.patrolRoute[this.pos[35]][2];
                    if (this.patrolRoute[this.pos[35]][2] >= this.patrolRoute[this.pos[35]][1]) {
                        ++this.pos[35];
                        if (this.pos[35] < this.patrolRoute.length) {
                            this.patrolRoute[this.pos[35]][2] = 0;
                            this.setAnim(this.patrolRoute[this.pos[35]][4]);
                        }
                        else {
                            // When the last segment finishes, a pos[36] of -1 restarts the route
                            // forever. Otherwise the route repeats while pos[36] exceeds
                            // bonusRounds + 1, so a pos[36] of 3 runs three passes before the
                            // creature switches to its start state from pos[38].
                            if (this.pos[36] == -1) {
                                this.pos[35] = 0;
                                for (int row = 0; row < this.patrolRoute.length; ++row) {
                                    for (int col = 0; col < this.patrolRoute[0].length; ++col) {
                                        this.patrolRoute[row][2] = 0;
                                        this.patrolRoute[row][3] = 1;
                                    }
                                }
                                return false;
                            }
                            if (this.pos[36] > this.bonusRounds + 1) {
                                this.pos[35] = 0;
                                for (int row = 0; row < this.patrolRoute.length; ++row) {
                                    for (int col = 0; col < this.patrolRoute[0].length; ++col) {
                                        this.patrolRoute[row][2] = 0;
                                        this.patrolRoute[row][3] = 1;
                                    }
                                }
                                ++this.bonusRounds;
                                return false;
                            }
                            this.pos[37] = 1;
                            this.setState((short)this.pos[38]);
                            return false;
                        }
                    }
                    else {
                        // A segment with repeats still to go restarts at step 1.
                        this.patrolRoute[this.pos[35]][3] = 1;
                    }
                }
            }
            else if (!this.tryTrigger()) {
                ++this.stateTimer;
                ++this.ticksSinceHit;
                final int[] dist2 = new int[2];
                // As above, but when the target is unset or no damage has been taken, a lone
                // surviving hero is chosen directly. The distance comparison applies only when
                // both heroes are alive.
                if (this.target != null && (this.range[0] != 0 || this.range[1] != 0)) {
                    this.target = Game.heroes[this.chooseTargetIndex()];
                }
                else {
                    for (int idx = 0; idx < Game.heroes.length; ++idx) {
                        if (Game.heroes[idx] != null && Game.heroes[idx].isAlive()) {
                            dist2[idx] = Collision.sqrt(Math.abs((this.attrs[8] - Game.heroes[idx].attrs[8]) * (this.attrs[8] - Game.heroes[idx].attrs[8]) + (this.attrs[9] - Game.heroes[idx].attrs[9]) * (this.attrs[9] - Game.heroes[idx].attrs[9])));
                        }
                    }
                    if (Game.heroes[0].isAlive() && Game.heroes[1].isAlive()) {
                        if (dist2[1] < dist2[0]) {
                            this.target = Game.heroes[1];
                        }
                    }
                    else if (Game.heroes[0].isAlive() && !Game.heroes[1].isAlive()) {
                        this.target = Game.heroes[0];
                    }
                    else if (!Game.heroes[0].isAlive() && Game.heroes[1].isAlive()) {
                        this.target = Game.heroes[1];
                    }
                }
                // Outside the hit states 12 to 18 and state 21, the creature turns toward the
                // target. moveMode values n and n+8 map to the same facing.
                if (this.attrs[3] != 21 && this.attrs[3] != 12 && this.attrs[3] != 13 && this.attrs[3] != 14 && this.attrs[3] != 15 && this.attrs[3] != 16 && this.attrs[3] != 17 && this.attrs[3] != 18) {
                    this.blocked2 = false;
                    this.moveDir = isDiagonalDir(getDirection((int)this.target.attrs[8], (int)this.target.attrs[9]));
                    switch (this.moveMode) {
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
                    // Wanted direction is the opposite of the current one
                    if ((this.facing == 2 && this.attrs[15] == 3) || (this.facing == 3 && this.attrs[15] == 2) || (this.facing == 0 && this.attrs[15] == 1) || (this.facing == 1 && this.attrs[15] == 0) || (this.facing == 4 && this.attrs[15] == 7) || (this.facing == 7 && this.attrs[15] == 4) || (this.facing == 5 && this.attrs[15] == 6) || (this.facing == 6 && this.attrs[15] == 5)) {
                        // blocked2 makes states 1 and 2 drop back to state 0 rather than reverse
                        // on the spot.
                        this.blocked2 = true;
                    }
                }
                // Frame value 7 spawns children from the frame index plus 32, and value 6 spawns
                // them from the frame index plus 48.
                if (this.isNewFrame()) {
                    this.applyFrameMove();
                    final int def = this.getFrameValue();
                    if (def == 7) {
                        SpawnerActor.spawnChildren((short)(Game.animations[this.attrs[6]].getFrameIndex(this.attrs[7], this.frameInfo[0]) + 32), this);
                    }
                    if (def == 6) {
                        SpawnerActor.spawnChildren((short)(Game.animations[this.attrs[6]].getFrameIndex(this.attrs[7], this.frameInfo[0]) + 48), this);
                    }
                }
                switch (this.attrs[3]) {
                    case 0: {
                        // A burning creature stays in state 0 whatever its moveMode.
                        if (!this.burning) {
                            switch (this.moveMode) {
                                case 0: {
                                    // After 40 idle ticks, roll(70, 100) picks state 1, and
                                    // otherwise state 2 is chosen.
                                    if (this.stateTimer > 40) {
                                        if (Collision.roll(70, 100)) {
                                            this.setState((short)1);
                                            break;
                                        }
                                        this.setState((short)2);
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
                                    // When the facing has changed, this tick only turns the
                                    // creature; it enters state 1 on a later tick once the facing
                                    // matches.
                                    if (this.attrs[15] != this.facing) {
                                        this.updateFlags();
                                        this.syncDirection();
                                        break;
                                    }
                                    this.setState((short)1);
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
                                case 18: {
                                    this.setState((short)(this.comboStep + 3));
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
                        if (this.blocked2) {
                            this.setState((short)0);
                            break;
                        }
                        switch (this.moveMode) {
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
                                this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                                break;
                            }
                            case 18: {
                                this.setState((short)7);
                                break;
                            }
                        }
                        if (this.isNewFrame()) {
                            this.performAttack();
                            break;
                        }
                        break;
                    }
                    // Attack states face along attrs[16], keep moving at the state's speed, and
                    // strike on each new frame. When the animation ends, moveMode decides the next
                    // state: 0 and 18 go to state 0, 1 to 8 go to state 1, and 9 to 16 go to state
                    // 2.
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        this.facing = toBit(this.attrs[16]);
                        this.syncDirection();
                        this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                        if (this.isNewFrame()) {
                            this.performAttack();
                        }
                        switch (this.moveMode) {
                            case 0: {
                                if (this.isStopped()) {
                                    this.setState((short)0);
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
                                    this.setState((short)1);
                                }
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
                            case 18: {
                                if (this.isStopped()) {
                                    this.setState((short)0);
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                    }
                    // States 7 to 9 move at the frame's own time rather than the stored speed, and
                    // return to state 0 when finished.
                    case 7:
                    case 8:
                    case 9: {
                        if (this.isStopped()) {
                            this.setState((short)0);
                        }
                        this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);
                        if (this.isNewFrame()) {
                            this.performAttack();
                        }
                        break;
                    }
                    case 10: {
                        this.isHitFrame();
                        // Faces 1 or 0 depending on whether the direction to the target counts as
                        // diagonal.
                        this.facing = ((isDiagonalDir(getDirection((int)this.target.attrs[8], (int)this.target.attrs[9])) == 0) ? (short)1 : (short)0);
                        this.syncDirection();
                        if (this.isStopped()) {
                            // When the animation ends, a pos[34] roll followed by 30% rolls leads
                            // to state 3 or 4, but only if pos[32] is nonzero. When the first roll
                            // passes but neither follow-up succeeds, the state stays 10. A failed
                            // first roll returns to state 0.
                            if (Collision.roll(this.pos[34])) {
                                if (Collision.roll(30, 100) && this.pos[32] != 0) {
                                    this.setState((short)3);
                                }
                                else if (Collision.roll(30, 100) && this.pos[32] != 0) {
                                    this.setState((short)4);
                                }
                                else {
                                    Collision.roll(30, 100);
                                }
                            }
                            else {
                                this.setState((short)0);
                            }
                        }
                        this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                        if (this.isNewFrame()) {
                            this.performAttack();
                            break;
                        }
                        break;
                    }
                    // Hit states keep the HUD notice alive. When the animation ends they snap to
                    // the ground line and, once not falling, state 14 leads to state 21 while
                    // states 12 and 13 lead back to state 0.
                    case 12:
                    case 13:
                    case 14: {
                        this.noticeTimer = 30;
                        Creature.showNotice = true;
                        this.syncDirection();
                        this.updateFlags();
                        if (this.isStopped()) {
                            this.attrs[9] = this.groundY;
                            if (!this.falling) {
                                if (this.attrs[3] == 14) {
                                    this.setState((short)21);
                                }
                                else if (this.attrs[3] == 15 || this.attrs[3] == 16 || this.attrs[3] == 17 || this.attrs[3] == 18) {
                                    this.setState((short)22);
                                }
                                else {
                                    this.setState((short)0);
                                }
                            }
                        }
                        this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);
                        // A new frame with a nonzero step sets the speed to that step, negated
                        // when the frame value is 2.
                        if (this.isNewFrame() && this.getFrameStep() != 0) {
                            if (this.getFrameValue() == 2) {
                                this.pos[1] = (short)(-this.getFrameStep());
                            }
                            else {
                                this.pos[1] = (short)this.getFrameStep();
                            }
                        }
                        break;
                    }
                    // While airborne, state 15 moves in direction 14 until flag 4096 is set.
                    // Reaching the ground clears that flag, marks the fight as defeated and moves
                    // to state 21, while states 16 to 18 move to state 22.
                    case 15: {
                        if (this.isStopped()) {
                            this.loadFrameData();
                        }
                        if (this.attrs[9] >= this.groundY) {
                            this.clearFlag(4096);
                            this.target.targetIndex = -1;
                            Creature.defeated = true;
                            this.setState((short)21);
                        }
                        if (!this.hasFlag(4096)) {
                            this.tryMove(14, this.getFrameTime(), this.getFrameCount());
                            break;
                        }
                        break;
                    }
                    case 16:
                    case 17:
                    case 18: {
                        if (this.isStopped()) {
                            this.loadFrameData();
                        }
                        if (this.attrs[9] >= this.groundY) {
                            this.clearFlag(4096);
                            this.target.targetIndex = -1;
                            Creature.defeated = true;
                            this.setState((short)22);
                        }
                        if (!this.hasFlag(4096)) {
                            this.tryMove(14, this.getFrameTime(), this.getFrameCount());
                            break;
                        }
                        break;
                    }
                    // Strikes every tick, not just on new frames, until the animation ends.
                    case 19: {
                        this.performAttack();
                        if (this.isStopped()) {
                            this.setState((short)0);
                            break;
                        }
                        break;
                    }
                    case 20: {
                        this.onIdle();
                        break;
                    }
                    // Waits for both the animation to end and the fall to finish before moving to
                    // state 19.
                    case 21:
                    case 22: {
                        this.noticeTimer = 30;
                        Creature.showNotice = true;
                        if (this.isStopped() && !this.falling) {
                            this.setState((short)19);
                            break;
                        }
                        break;
                    }
                    case 23: {
                        if (this.isStopped()) {
                            this.setState((short)0);
                            break;
                        }
                        break;
                    }
                    case 24: {
                        this.performAttack();
                        if (this.isStopped()) {
                            this.setState((short)0);
                            break;
                        }
                        break;
                    }
                    // The chain 26, 25, 24 repeats a lunge: 26 counts steps, 25 jumps next to the
                    // target (15 px to the side, 2 px up, then moveNear within 100) and takes its
                    // direction, and 24 strikes before returning to state 0. canCollide ignores
                    // hits during 25 and 26.
                    case 25: {
                        if (this.isStopped()) {
                            this.setPosition((short)(this.target.attrs[8] + 15), (short)(this.target.attrs[9] - 2));
                            this.moveNear(this.target, 100);
                            this.moveDir = this.target.attrs[16];
                            this.facing = toBit(this.moveDir);
                            if (this.attrs[15] != this.facing) {
                                this.updateFlags();
                                this.syncDirection();
                            }
                            this.setState((short)24);
                            break;
                        }
                        break;
                    }
                    case 26: {
                        ++this.stepCount;
                        if (this.isStopped()) {
                            this.setState((short)25);
                            break;
                        }
                        break;
                    }
                    // State 100 walks to targetX, targetY through updateTarget.
                    case 100: {
                        this.updateTarget();
                        break;
                    }
                }
                if (this.isNewFrame() && !this.attacked) {
                    this.frameInfo[1] += this.getFrameFlag();
                }
            }
        }
        return false;
    }
    
    @Override
    public final void onIdle() {
        if (!this.spawned) {
            this.burning = false;
            int hp = this.statValues[11];
            // The reward statValues[11] doubles when the target's pos[0] plus 6 is below this
            // creature's level. At level 20, a target with pos[0] 13 gets double and one with 14
            // does not.
            if (this.target.pos[0] + 6 < this.pos[45]) {
                hp += hp;
            }
            this.target.addExp(hp);
            this.target.gainEnergy();
            this.idleAnim.restart(Game.spriteBank);
            this.stateTimer = 2;
            this.spawned = true;
        }
        else if (this.isStopped() && this.idleAnim.isFinished()) {
            Hero.isLoaded = true;
            Game.targetHp = 0;
            Game.targetMaxHp = 0;
            Game.targetName = "";
            // Counts the drops placed so far, so that equipment is offset 20 px per earlier drop.
            int count = -1;
            // Drop loot where the creature fell
            if (Collision.roll(this.pos[40]) && this.pos[40] != 0 && this.pos[39] >= 0) {
                final Actor seeker = Game.findActor(SeekerUnit.cooldownFrames);
                if (seeker instanceof SeekerUnit) {
                    final SeekerUnit seek = (SeekerUnit)Game.spawnCopy(seeker, false);
                    if (seek == null) {
                        // A failed copy returns at once, so the remaining drops and the flag 8192
                        // update wait for a later call.
                        return;
                    }
                    seek.setPosition((short)(this.attrs[8] + 0), (short)(this.groundY + 3));
                    // An item id in pos[39] within the consumables table yields a consumable drop.
                    // Otherwise the copy's own onIdle is run.
                    if (this.pos[39] <= ItemTable.consumables.length) {
                        try {
                            // If picking the item throws, only a diagnostic is printed and the
                            // drop is still added with its template's attrs[7].
                            final short itemIndex = this.randomWalk();
                            seek.attrs[7] = (short)(ItemTable.consumables[itemIndex][0] + 0);
                        }
                        catch (Exception e2) {
                            System.out.println("出错");
                        }
                        seek.pos[14] = 0;
                        seek.pos[15] = this.pos[39];
                        Monster3.projectiles.addElement(seek);
                        ++count;
                    }
                    else {
                        seek.onIdle();
                    }
                }
                else {
                    System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
                }
            }
            if (Collision.roll(this.pos[42]) && this.pos[42] != 0 && this.pos[41] >= 0 && this.pos[41] >= 0) {
                final Actor seeker = Game.findActor(SeekerUnit.cooldownFrames);
                if (seeker instanceof SeekerUnit) {
                    ++count;
                    final SeekerUnit seek = (SeekerUnit)Game.spawnCopy(seeker, false);
                    if (seek != null) {
                        // With a consumable already dropped, count becomes 1 and the equipment
                        // lands 20 px to the right. Without one, count becomes 0 and it lands at
                        // the creature's x.
                        seek.setPosition((short)(this.attrs[8] + count * 20), (short)(this.groundY + 3));
                        final short equipIndex = this.randomIdle();
                        seek.attrs[7] = (short)(ItemTable.itemInfo[equipIndex][0] + 0);
                        seek.pos[14] = 1;
                        seek.pos[16] = 0;
                        seek.pos[15] = equipIndex;
                        Monster3.projectiles.addElement(seek);
                    }
                }
                else {
                    System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
                }
            }
            // pos[46] copies of the second template drop with pos[48] percent chance, marked with
            // pos[14] 0. The block below drops pos[51] copies with pos[52] chance, marked 1.
            if (this.pos[46] != 0 && Collision.roll(this.pos[48]) && this.pos[48] != 0) {
                for (int i = 0; i < this.pos[46] + 0; ++i) {
                    final Actor mis = Game.findActor(SeekerUnit.respawnFrames);
                    if (mis instanceof Projectile) {
                        final Projectile mis2 = (Projectile)Game.spawnCopy(mis, false);
                        if (mis2 != null) {
                            mis2.setPosition(this.attrs[8], (short)(this.groundY + 3));
                            mis2.pos[14] = 0;
                            Monster3.projectiles.addElement(mis2);
                        }
                    }
                    else {
                        System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
                    }
                }
            }
            if (this.pos[51] != 0 && Collision.roll(this.pos[52]) && this.pos[52] != 0) {
                for (int i = 0; i < this.pos[51] + 0; ++i) {
                    final Actor mis = Game.findActor(SeekerUnit.respawnFrames);
                    if (mis instanceof Projectile) {
                        final Projectile mis2 = (Projectile)Game.spawnCopy(mis, false);
                        if (mis2 != null) {
                            mis2.setPosition(this.attrs[8], (short)(this.groundY + 3));
                            mis2.pos[14] = 1;
                            Monster3.projectiles.addElement(mis2);
                        }
                    }
                    else {
                        System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
                    }
                }
            }
            Hero.pauseFlag = false;
            QuestTracker.refresh();
            Game.enemyDied = true;
            Game.hudDirty = true;
            this.timer = 0;
            // Flag 8192 makes later hits fail in canCollide. Clearing flags 16 and 8 makes
            // checkDead return false unless a shield is active.
            this.setFlag(8192);
            this.clearFlag(16);
            this.clearFlag(8);
        }
        this.tryMove(this.attrs[15], this.getFrameTime(), this.pos[1]);
    }
    
    @Override
    public final void onStateOne() {
        if (this.blocked2) {
            this.setState((short)0);
        }
        else {
            switch (this.moveMode) {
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
                case 18: {
                    this.setState((short)(this.comboStep + 3));
                    break;
                }
            }
        }
    }
    
    @Override
    public final void updateTarget() {
        int action = 1;
        if (this.attrs[8] >= this.targetX) {
            if (this.attrs[8] > this.targetX) {
                action = 0;
            }
            else if (this.attrs[9] < this.targetY) {
                action = 3;
            }
            else if (this.attrs[9] > this.targetY) {
                action = 2;
            }
        }
        // Direction and flags are updated only when the action differs, so a straight walk does
        // not reset them.
        if (action != this.attrs[15]) {
            this.setAction((short)action);
            this.moveDir = isDiagonalDir((short)action);
            this.updateFlags();
        }
        // A blocked move counts toward the four attempts that end the walk.
        if (!this.tryMove(this.attrs[15], 0, 0)) {
            ++this.stuckCount;
        }
        // Snap onto the target once it has been passed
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
        // On finishing, the creature goes to state 0 and takes endAction as its facing. A set flag
        // 2048 is cleared once and lowers silenceCount by one.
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
}
