/*
 * Runs one player hero each frame. updateState reads keys through readInput and the combo tables,
 * steps a numbered state machine kept in attrs[3], and calls performAttack on hit frames to damage
 * overlapping actors, build combo points and fill the rage gauge. setState moves between states:
 * it plays attack sounds, resets combo and skill bookkeeping, checks mana for attack states and
 * picks the animation through update. Incoming hits arrive through canOvertake, which applies
 * defense, knockback and death, and onIdle then finishes the death state. Stats live in pos and
 * are rebuilt by recalculate from level formulas, worn equipment, the shared bonusStats and auras;
 * init, equip and levelUp all call it, while inventory, gold and the pet hang off the same object
 * and paint shows the HUD effects the updates request.
 */
package game.actor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.sound.SoundIds;
import app.sound.SoundManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * attrs[3] holds the state number, attrs[8] and attrs[9] the x and y, attrs[15] the facing being
 * shown and attrs[16] a 0 or 1 side value. pos holds the 57 numbers init creates, among them level
 * pos[0], HP pos[2] with its maximum pos[3], mana pos[4] with its maximum pos[5], attack pos[6],
 * defense pos[7] and critical rate pos[8].
 */
public final class Hero extends Actor
{
    /**
     * One-shot request checked at the start of updateState: every flagged, blocked actor not in
     * state 20 takes 10000 damage from the hero that sees it, and that hero clears the flag, so
     * the request acts once.
     */
    public static boolean killAll;
    public static Image faceImage;
    public static Image frameImage;
    public static Image iconImage;
    static boolean isLoaded;
    static boolean pauseFlag;
    /**
     * Request for a screen shake; paint performs Game.shake(2, 400) once HUD effect slot 5 has
     * finished and then clears it.
     */
    static boolean pendingShake;
    /**
     * Written by performAttack: true after a non-critical hit, false after a critical one.
     */
    static boolean lastHitNormal;
    /**
     * Frames since the level-up effect started; paint zeroes it on level-up and needs it non-zero
     * before it clears levelUpShown.
     */
    static int levelUpTicks;
    /**
     * Position of the latest target hit in performAttack, where the hit sprite is drawn; static,
     * so shared by all heroes.
     */
    static int hitX;
    static int hitY;
    public static int globalCounter;
    /**
     * One row per state number, read by update: row s holds the animation index for state s, and
     * for states 0 to 26 that index equals the state. A state other than 100 outside 0 to 26 has
     * no row.
     */
    public static final short[][] stateActions = { new short[1], { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 }, { 10 }, { 11 }, { 12 },
            { 13 }, { 14 }, { 15 }, { 16 }, { 17 }, { 18 }, { 19 }, { 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 25 }, { 26 } };
    /**
     * Shared by every hero. recalculate adds entries 3, 5, 7 and 8 to maximum HP, maximum mana,
     * the defense percent and the critical rate, and overwrites entry 6 with the power of skill 1
     * while that skill is active.
     */
    public static int[] bonusStats = new int[12];
    public static short levelLimit = 99;
    public static boolean godMode = false;
    public static boolean deathFlag = false;
    public static boolean enabledFlag = true;
    public static byte mode = 0;
    /**
     * Per-role offset added to the animation frame index when frames 6 and 7 spawn child actors in
     * updateState; role 0 adds 0 and role 3 adds 48.
     */
    public static final short[] typeHeightOffsets;
    public static boolean busy;
    private static final int[] thresholds;
    private static final int delay;
    // Column indexes into the rows of comboState
    public static int colProgress;
    /**
     * Higher priority wins when several combo rows finish in the same frame; the two attack rows
     * use 2, the others 1.
     */
    public static int colPriority;
    /**
     * Frames since the row last advanced; readInput counts it up and updateState zeroes it when
     * the next key of the sequence matches.
     */
    public static int colTimer;
    /**
     * 1 marks a hold row: while the last key of its sequence is still down, readInput leaves the
     * row finished so its action repeats every frame.
     */
    public static int colHold;
    /**
     * Input code the row produces when finished, such as 18 for the normal attack or 19 to 21 for
     * the three rage skills.
     */
    public static int colAction;
    /**
     * A partly entered sequence is dropped when its timer reaches a multiple of this value: 6
     * frames for most rows, 1 for the attack rows.
     */
    public static int colTimeout;
    /**
     * When set, setState ignores the requested state and runs performAttack instead, returning the
     * hero to state 0 and clearing this flag once the animation has stopped.
     */
    public static boolean forceAttack;
    public static boolean autoMode;
    public static final String[] equipMessages;
    public static final String[] useMessages;
    public static boolean extraFlag;
    public static final int[] slotOrder;
    /**
     * Ticks since the current knockback jump began; updateState moves the hero only on even ticks.
     */
    public int jumpTick;
    boolean deathAnimDone;
    public boolean skillChained;
    public int markX;
    public int markY;
    public int markW;
    public int markH;
    /**
     * Floor height the hero returns to: canOvertake stores attrs[9] here when a knockback jump
     * starts, and updateState copies attrs[9] into it on every frame without a jump. canTarget
     * measures enemy heights against it.
     */
    public short groundY;
    public boolean jumping;
    /**
     * Vertical speed of the knockback jump, set in canOvertake from getFrameCount; a negative
     * value lowers attrs[9], moving away from groundY.
     */
    public short jumpSpeed;
    /**
     * Added to jumpSpeed on each moving tick; zero ends the jump at once in updateState.
     */
    public short gravity;
    boolean levelUpShown;
    public String bubbleText;
    public int goldAmount;
    public int attackBonus;
    public int defenseBonus;
    public int playTime;
    /**
     * While true the battle logic is skipped: updateState only walks the hero on directional input
     * at speed 6, and paint only counts play time.
     */
    public boolean autoControl;
    public int points;
    boolean effect2Active;
    boolean effect5Active;
    boolean effect0Active;
    boolean pendingSkillEffect;
    /**
     * Input from the previous frame, saved before readInput overwrites input.
     */
    int lastInput;
    /**
     * The state minus 9 while a skill state runs, otherwise -1; performAttack adds that skill's
     * stats to the damage.
     */
    public int currentSkill;
    public boolean hitLanded;
    /**
     * Rage points, capped at 8; chargeRage and addRage raise them and useRageSkill spends one per
     * skill.
     */
    public int rage;
    /**
     * Code read by readInput for this frame, 0 for none; the state machine treats 1 to 16 as
     * directions, 18 as attack and 19 to 21 as rage skills.
     */
    public int input;
    public boolean turning;
    /**
     * Position 0 to 3 in the four-hit chain; entering states 4 to 7 sets it to the state minus 4.
     */
    public int comboIndex;
    /**
     * Combo points: each landed hit adds 50, plus 2 or 3 when a pet is along. Dividing by 50 gives
     * the combo level used for damage tiers; updateState clears it when comboTimer reaches 49.
     */
    public int comboCounter;
    public int exp;
    /**
     * Experience needed for the next level, from entry 11 of the level formula; paint levels the
     * hero up once exp reaches it.
     */
    public int nextExp;
    int waitTicks;
    int damageTaken;
    int comboLevel;
    public int targetIndex = -1;
    /**
     * Last horizontal facing (0 or 1) for direction-14 moves with facing 2 or 3; -1 until tryMove
     * first seeds it.
     */
    public short lastFacing = -1;
    /**
     * This hero's part of the battle HUD: refreshed each frame, flashed on a hit, told of criticals.
     */
    public final BattleHud battleHud = new BattleHud();
    /**
     * While set, the pet is neither drawn nor updated.
     */
    public boolean isInTransition;
    /**
     * Ticks of the current stage; TimedEvent counts them and turns them into the stage time.
     */
    public int stepCount;
    /**
     * Saved with the hero (SaveData) and restored from it.
     */
    public static boolean isBoss;
    public short[] roleData;
    public short[][] bonusTable = new short[2][3];
    public short[][] skillCost = new short[2][3];
    public short[] bagItems = new short[4];
    public short[][] slotItems = new short[4][];
    public int chargeTime;
    public int chargeMax;
    public int totalTicks;
    public int zone;
    public int maxMoney;
    /**
     * Item ids per slot index, -1 when empty. Slots are reached through pos[22] to pos[27], which
     * init sets to 0 to 5.
     */
    public int[] equipped = new int[6];
    public short[][] moveSets;
    public short[][] altMoveSets;
    public short[] slotValues;
    public int stage;
    public final int slotCount;
    /**
     * Frames of immunity; canOvertake and checkDead treat any positive value as invincible, and
     * updateState counts it down to -1, the resting value.
     */
    public int invincibleTimer;
    public Vector unlockedIds;
    public SkillSlot[] skills;
    short[] skillIds;
    public int[] totals;
    public short[] extraPoints;
    int idleTicks;
    int inputDelay;
    boolean hitThisFrame;
    /**
     * Attack presses made during an attack animation; each extends the chain by one hit when the
     * animation stops.
     */
    int queuedAttacks;
    public short[] hpMarks;
    /**
     * One flag per instant pickup type 0 to 2, set by addItem and turned into a sprite by paint.
     */
    public boolean[] pickupEffects;
    public short[] mpMarks;
    public short[] spMarks;
    public short[] xpMarks;
    /**
     * Frames since the last hit, stopped at 49 by paint; the combo counter lives while it is below
     * 49. Example: a hit sets 0, paint counts 1 to 49, and the next updateState clears
     * comboCounter.
     */
    public int comboTimer;
    /**
     * Key-mask sequences, one row per combo, row i pairing with comboState row i. A row with two
     * equal masks needs that key matched twice.
     */
    public int[][] comboKeys;
    /**
     * Per-combo rows indexed by the col constants. The progress column is -2 for a disabled row
     * (row 0), -1 when the sequence is finished and waits for readInput, and otherwise the count
     * of keys matched so far.
     */
    public int[][] comboState;
    /**
     * Game.actors index of the actor held by onStateOne, or -1; canOvertake releases it to state 0
     * when the hero is hit.
     */
    int grabbedIndex;
    public boolean showBubble;
    /**
     * Owned equipment keyed by the decimal string of its id; worn items stay here, and equipped
     * only stores their ids.
     */
    public Hashtable equipment;
    /**
     * Consumables and stackable items keyed by id string; fields[2] of each entry is its count.
     */
    public Hashtable items;
    public Hashtable extras;
    /**
     * Pet attached by setPet; its phase follows the hero's level and it may turn aggressive when
     * the hero attacks.
     */
    public Monster3 pet;
    public int multiplier;
    boolean visible;
    /**
     * Id of the item that equip last took off, or -1.
     */
    public int lastEquippedId;
    /**
     * Types of the removed and the new item during equip; equip compares them and afterwards
     * resets them to -1 and -2, which differ.
     */
    public int oldType;
    public int newType;
    private int counter;

    static {
        // Indexed by Assets.selectedRoles, so hero types must be 0 to 3.
        short[] offsets = new short[4];
        offsets[1] = 16;
        offsets[2] = 32;
        offsets[3] = 48;
        typeHeightOffsets = offsets;
        busy = false;
        thresholds = new int[] { 20, 30, 50 };
        delay = Game.frameRate * 3;
        colProgress = 0;
        colPriority = 1;
        colTimer = 2;
        colHold = 3;
        colAction = 4;
        colTimeout = 5;
        forceAttack = false;
        autoMode = false;
        equipMessages = new String[] { "\u88c5\u5907\u6210\u529f!", "\u7b49\u7ea7\u4e0d\u591f!",
                "\u8fd9\u662f\u5176\u5b83\u804c\u4e1a\u7684\u88c5\u5907!",
                "\u8fd9\u4ef6\u88c5\u5907\u4f60\u5df2\u7ecf\u7a7f\u4e0a\u4e86!" };
        useMessages = new String[] { "\u4f7f\u7528\u6210\u529f!", "\u6ca1\u6709\u6b64\u7269\u54c1!",
                "\u9b54\u6cd5\u503c\u5df2\u6ee1!", "\u751f\u547d\u503c\u5df2\u6ee1!", "\u4f53\u529b\u503c\u5df2\u6ee1" };
        extraFlag = false;
        int[] order = new int[4];
        order[1] = 1;
        order[2] = 2;
        order[3] = 3;
        slotOrder = order;
    }

    /**
     * Builds a hero with empty inventory and fresh combo tables; kind is left as Actor sets it.
     */
    public Hero() {
        short[][] sets = new short[2][];
        short[] first = new short[3];
        first[1] = 2;
        first[2] = 3;
        sets[0] = first;
        sets[1] = new short[] { 5, 6, 7 };
        this.moveSets = sets;
        this.altMoveSets = new short[][] { { 9, 10, 11 }, { 9, 10, 11 } };
        this.slotValues = new short[4];
        this.stage = 0;
        this.slotCount = 2;
        this.invincibleTimer = -1;
        this.unlockedIds = new Vector<>();
        this.skills = null;
        this.skillIds = null;
        this.totals = new int[12];
        this.extraPoints = new short[12];
        // Starts one below the tick count kept by Game.
        this.idleTicks = (int) (Game.frameTicks - 1L);
        this.inputDelay = 0;
        this.hitThisFrame = false;
        this.queuedAttacks = 0;
        this.hpMarks = new short[2];
        this.pickupEffects = new boolean[3];
        this.mpMarks = new short[2];
        this.spMarks = new short[2];
        this.xpMarks = new short[2];
        // Starting at 49 means the combo window is already closed, so the first hit begins a fresh
        // count.
        this.comboTimer = 49;
        this.comboKeys = new int[][] { new int[0], { 32 }, { 128 }, { 2048 }, { 8192 }, { 16384 }, { 32768 }, { 262656 }, { 262656 }, { 260, 260 },
                { 1032, 1032 }, { 65, 65 }, { 4098, 4098 } };
        // Example row 1, { 0, 1, 0, 0, 19, 6 }: no keys matched, priority 1, timer 0, no hold,
        // produces input 19, dropped after 6 frames without its next key.
        this.comboState = new int[][] { { -2, -1, 0, 1, 0, 1 }, { 0, 1, 0, 0, 19, 6 }, { 0, 1, 0, 0, 20, 6 }, { 0, 1, 0, 0, 21, 6 },
                { 0, 1, 0, 0, 22, 6 }, { 0, 1, 0, 0, 30, 6 }, { 0, 1, 0, 0, 31, 6 }, { 0, 2, 0, 0, 18, 1 }, { 0, 2, 0, 1, 18, 1 },
                { 0, 1, 0, 1, 11, 6 }, { 0, 1, 0, 1, 12, 6 }, { 0, 1, 0, 1, 9, 6 }, { 0, 1, 0, 1, 10, 6 } };
        this.grabbedIndex = -1;
        this.showBubble = false;
        this.equipment = new Hashtable<>();
        this.items = new Hashtable<>();
        this.extras = new Hashtable<>(5);
        this.pet = null;
        this.multiplier = 1;
        this.visible = true;
        this.lastEquippedId = -1;
        this.oldType = -1;
        this.newType = -2;
        this.counter = 0;
    }

    /**
     * Same setup as the no-argument constructor, plus kind, the player slot used to index
     * Game.heroes, SkillBook and Assets.selectedRoles.
     */
    public Hero(int kind) {
        short[][] sets = new short[2][];
        short[] first = new short[3];
        first[1] = 2;
        first[2] = 3;
        sets[0] = first;
        sets[1] = new short[] { 5, 6, 7 };
        this.moveSets = sets;
        this.altMoveSets = new short[][] { { 9, 10, 11 }, { 9, 10, 11 } };
        this.slotValues = new short[4];
        this.stage = 0;
        this.slotCount = 2;
        this.invincibleTimer = -1;
        this.unlockedIds = new Vector<>();
        this.skills = null;
        this.skillIds = null;
        this.totals = new int[12];
        this.extraPoints = new short[12];
        this.idleTicks = (int) (Game.frameTicks - 1L);
        this.inputDelay = 0;
        this.hitThisFrame = false;
        this.queuedAttacks = 0;
        this.hpMarks = new short[2];
        this.pickupEffects = new boolean[3];
        this.mpMarks = new short[2];
        this.spMarks = new short[2];
        this.xpMarks = new short[2];
        this.comboTimer = 49;
        this.comboKeys = new int[][] { new int[0], { 32 }, { 128 }, { 2048 }, { 8192 }, { 16384 }, { 32768 }, { 262656 }, { 262656 }, { 260, 260 },
                { 1032, 1032 }, { 65, 65 }, { 4098, 4098 } };
        this.comboState = new int[][] { { -2, -1, 0, 1, 0, 1 }, { 0, 1, 0, 0, 19, 6 }, { 0, 1, 0, 0, 20, 6 }, { 0, 1, 0, 0, 21, 6 },
                { 0, 1, 0, 0, 22, 6 }, { 0, 1, 0, 0, 30, 6 }, { 0, 1, 0, 0, 31, 6 }, { 0, 2, 0, 0, 18, 1 }, { 0, 2, 0, 1, 18, 1 },
                { 0, 1, 0, 1, 11, 6 }, { 0, 1, 0, 1, 12, 6 }, { 0, 1, 0, 1, 9, 6 }, { 0, 1, 0, 1, 10, 6 } };
        this.grabbedIndex = -1;
        this.showBubble = false;
        this.equipment = new Hashtable<>();
        this.items = new Hashtable<>();
        this.extras = new Hashtable<>(5);
        this.pet = null;
        this.multiplier = 1;
        this.visible = true;
        this.lastEquippedId = -1;
        this.oldType = -1;
        this.newType = -2;
        this.counter = 0;
        this.kind = kind;
    }

    /**
     * Returns its argument unchanged, null included.
     */
    public static Hero wrap(final Hero hero) {
        return (hero == null) ? null : hero;
    }

    /**
     * Turns this frame's keys into one input code. A direction is read first, an action overrides
     * it, held SkillBook masks map to directions 1 to 4, and an action overrides again. Finished
     * combo rows come last and win: the highest-priority row's action becomes input, lower rows it
     * beats are reset, and rows still being entered age toward their timeout. It relies on
     * updateState having advanced the combo rows earlier in the same frame.
     */
    private void readInput() {
        // While HUD effect 8 exists with kind 5, input and lastInput keep last frame's values.
        if (Effect2.hudEffects[8] == null || Effect2.hudEffects[8].kind != 5) {
            lastInput = input;
            // Outside game state 4 no keys are read and input stays 0.
            if (Game.state != 4) {
                input = 0;
            }
            else {
                input = 0;
                // While inputDelay runs down, frames pass with input 0.
                if (inputDelay > 0) {
                    inputDelay--;
                }
                else {
                    int direction = Game.readDirection();
                    if (direction != -1) {
                        input = direction;
                    }
                    int action = Game.readAction();
                    if (action != -1) {
                        input = action;
                    }
                    // Held masks override the direction read above; a pressed action then wins
                    // over both.
                    if (SkillBook.forPlayer(kind).isPressed(65)) {
                        input = 1;
                    }
                    else if (SkillBook.forPlayer(kind).isPressed(4098)) {
                        input = 2;
                    }
                    else if (SkillBook.forPlayer(kind).isPressed(260)) {
                        input = 3;
                    }
                    else if (SkillBook.forPlayer(kind).isPressed(1032)) {
                        input = 4;
                    }
                    if (action != -1) {
                        input = action;
                    }
                    // best starts at row 0, whose priority is -1, so any finished row beats it and
                    // overrides a direction or action read above.
                    int best = 0;
                    for (int i = 0; i < comboState.length; i++) {
                        if (comboState[i][colProgress] == -1) {
                            // First finished row with nothing else in input: its action becomes
                            // the input.
                            if (input == 0) {
                                input = comboState[i][colAction];
                                // A non-hold row, or a hold row whose last key is released, is
                                // reset so it fires once; action 18 from a hold row is cancelled
                                // when Game.attackEnabled is false.
                                if (comboState[i][colHold] != 1 || !SkillBook.forPlayer(kind).isPressed(comboKeys[i][comboKeys[i].length - 1])) {
                                    if (!Game.attackEnabled && comboState[i][colHold] == 1 && comboState[i][colAction] == 18) {
                                        input = 0;
                                    }
                                    resetCombo(i);
                                    best = i;
                                    continue;
                                }
                                // Hold row still held: it stays finished and fires again next
                                // frame, unless it is attack 18 with attacks disabled.
                                if (!Game.attackEnabled && comboState[i][colAction] == 18) {
                                    input = 0;
                                    resetCombo(i);
                                    best = i;
                                    continue;
                                }
                            }
                            else {
                                // Input already set by a finished row: this row wins only with
                                // strictly higher priority, and the earlier best is reset; an
                                // equal or lower row stays finished for a later frame.
                                if (comboState[i][colPriority] <= comboState[best][colPriority]) {
                                    continue;
                                }
                                resetCombo(best);
                                input = comboState[i][colAction];
                                if (comboState[i][colHold] != 1 || !SkillBook.forPlayer(kind).isPressed(comboKeys[i][comboKeys[i].length - 1])) {
                                    if (!Game.attackEnabled && comboState[i][colHold] == 1 && comboState[i][colAction] == 18) {
                                        input = 0;
                                    }
                                    resetCombo(i);
                                    best = i;
                                    continue;
                                }
                                if (!Game.attackEnabled && comboState[i][colAction] == 18) {
                                    input = 0;
                                    resetCombo(i);
                                    best = i;
                                    continue;
                                }
                            }
                            best = i;
                        }
                        else if (comboState[i][colProgress] >= 0) {
                            comboState[i][colTimer]++;
                            if (comboState[i][colTimer] % comboState[i][colTimeout] == 0) {
                                resetCombo(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the hit logic only on a ready hit frame. It handles every overlapping target in
     * Game.actorOrder order, and each one can take at most one hit per call.
     */
    private void performAttack() {
        if (isHitFrame() && isActive()) {
            int frame = getFrameValue();
            // Frame values 2 to 4 move the hero here; updateState applies the move for the other
            // values.
            if (frame == 2 || frame == 4 || frame == 3) {
                applyFrameMove();
            }
            // State 15 spends pos[17] mana per hit frame: outside main mode pos[4] drops by
            // pos[17], in main mode only when pos[17] is 0 or less. Short of mana, float text 9
            // shows and the hit still proceeds.
            if (this.attrs[3] == 15) {
                if (this.pos[4] < this.pos[17]) {
                    Game.floatTexts.addElement(new FloatText(9, -1, this.attrs[8], this.attrs[9]));
                }
                else {
                    int cost = -this.pos[17];
                    if (!Game.isMainMode() || cost >= 0) {
                        int[] stats = this.pos;
                        stats[4] = cost + stats[4];
                        clampPosition();
                    }
                }
            }
            // Reset before the scan; updateState reads it to decide whether frameInfo[1] advances.
            hitThisFrame = false;
            for (int i = 0; i < Game.actorCount; i++) {
                Actor target = Game.actors[Game.actorOrder[i]];
                // A target must pass canTarget, be blocked, pass checkDead (the hittable test) and
                // overlap the hero's hit box.
                if (target != null && canTarget(target) && target.isBlocked() && target.checkDead() && Collision.intersects(getHitBox(), target.getAltHitBox())) {
                    if (target instanceof Breakable) {
                        ((Breakable) target).breakOpen();
                    }
                    else if (target instanceof Totem) {
                        // Example: attack pos[6] 200 and random 7 give a bonus of 14 and damage
                        // 214.
                        int bonus = Collision.random(10) * this.pos[6] / 100;
                        int damage = this.pos[6] + bonus;
                        ((Totem) target).receiveHit(this, damage, kind);
                        ((Totem) target).setState((short) 1);
                        chargeRage(15);
                    }
                    else {
                        int skipHit;
                        // Targets in states 0 to 9 or 11 block when Collision.roll(0, 100)
                        // succeeds. A blocking Monster2 ends the whole attack at once with sound 4
                        // and float text 15, so later targets in the order are not hit; any other
                        // blocking target is just skipped.
                        if (target.attrs[3] != 3 && target.attrs[3] != 4 && target.attrs[3] != 5 && target.attrs[3] != 6 && target.attrs[3] != 0
                                && target.attrs[3] != 1 && target.attrs[3] != 2 && target.attrs[3] != 11 && target.attrs[3] != 7
                                && target.attrs[3] != 8 && target.attrs[3] != 9 || !Collision.roll(0, 100)) {
                            skipHit = 0;
                        }
                        else {
                            if (target instanceof Monster2) {
                                Monster2 monster = (Monster2) target;
                                if (monster.attrs[9] != monster.groundY && frame > 4) {
                                    Game.shake(5, 400);
                                }
                                skipHit = 0;
                            }
                            else {
                                skipHit = 1;
                            }
                            if (skipHit == 0) {
                                SoundManager.sfx.play(SoundIds.SOUND_ID_4);
                                Game.floatTexts.addElement(new FloatText(15, -1, target.attrs[8], target.attrs[9]));
                                return;
                            }
                        }
                        if (skipHit == 0) {
                            // Turns the target toward the hero.
                            target.facing = greaterShort(target.attrs[8], this.attrs[8]);
                            if (!(target instanceof Structure)) {
                                if (target.attrs[3] != 3 && target.attrs[3] != 4 && target.attrs[3] != 5) {
                                    short[] targetAttrs = target.attrs;
                                }
                                // Actors outside the listed combat types get a hit-stun state of
                                // the frame tick value plus 12; the listed types keep their state
                                // here.
                                if (!(target instanceof CombatUnit) && !(target instanceof Monster) && !(target instanceof Enemy2)) {
                                    target.setState((short) (getFrameTicks() + 12));
                                }
                            }
                            // Damage is attack plus up to a random tenth of it, plus attackBonus
                            // from pickups. Example: pos[6] 300, random 5 and attackBonus 100 give
                            // 300 + 15 + 100 = 415.
                            int base = Collision.random(10) * this.pos[6] / 100 + this.pos[6];
                            int damage = attackBonus + base;
                            int critRate = this.pos[8];
                            hitX = target.attrs[8];
                            hitY = target.attrs[9];
                            // pos[8] is the critical rate; a critical marks the target, tells the
                            // HUD and asks a Monster2 for double damage. Either way one of the hit
                            // sprites 31 to 36 is drawn at the target.
                            if (Collision.roll(critRate)) {
                                com.yc.framework.plugin.b.a_2.c();
                                target.critical = true;
                                battleHud.onCritical();
                                lastHitNormal = false;
                                if (target instanceof Monster2) {
                                    ((Monster2) target).doubleDamage = true;
                                }
                                int effect = Collision.random(6) + 31;
                                Effect2.addEffect(Game.spriteBank, (short) effect, hitX, hitY);
                            }
                            else {
                                target.critical = false;
                                lastHitNormal = true;
                                int effect = Collision.random(6) + 31;
                                Effect2.addEffect(Game.spriteBank, (short) effect, hitX, hitY);
                                if (target instanceof Monster2) {
                                    ((Monster2) target).doubleDamage = false;
                                }
                            }
                            // Combo level tiers: from 20 adds 5%, from 50 adds 10%, from 100 adds
                            // 30%, from 150 adds 50%. Example: level 60 and damage 400 give 440.
                            int level = comboCounter / 50;
                            if (level >= 200) {
                                damage = damage * 100 / 100;
                            }
                            else if (level >= 150) {
                                damage = damage * 50 / 100 + damage;
                            }
                            else if (level >= 100) {
                                damage = damage * 30 / 100 + damage;
                            }
                            else if (level >= 50) {
                                damage = damage * 10 / 100 + damage;
                            }
                            else if (level >= 20) {
                                damage = damage * 5 / 100 + damage;
                            }
                            // Skill bonus: flat stats[1] first, then stats[2] percent of that sum.
                            // Example: 300 with stats 50 and 20 gives 350, then 350 + 70 = 420.
                            if (currentSkill != -1) {
                                short[] skillStats = this.skills[currentSkill].getStats(this.skills[currentSkill].level - 1);
                                int boosted = damage + skillStats[1];
                                damage = boosted + skillStats[2] * boosted / 100;
                            }
                            if (Collision.roll(30)) {
                                int[] stats = this.pos;
                            }
                            hitLanded = true;
                            // canCollide delivers the damage and this hero's kind to the target.
                            target.canCollide(this, damage, kind);
                            chargeRage(15);
                            if (frame > 4) {
                                Game.shake(5, 400);
                            }
                            hitThisFrame = true;
                            // Each hit adds 50 combo points; a pet whose pos[14] is not 3 adds 2
                            // more below level 6 and 3 from level 6. Zeroing comboTimer reopens
                            // the combo window.
                            comboCounter += 50;
                            if (pet != null && pet.pos[14] != 3) {
                                if (pet.pos[0] < 6) {
                                    comboCounter += 2;
                                }
                                else {
                                    comboCounter += 3;
                                }
                            }
                            comboTimer = 0;
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * Gives the full amount to each living hero of the first two rather than splitting it;
     * Game.heroes must hold two entries.
     */
    public static void shareExp(int amount) {
        for (int i = 0; i < 2; i++) {
            if (Game.heroes[i].isAlive()) {
                Game.heroes[i].addExp(amount);
            }
        }
    }

    public static void onPause() {
    }

    /**
     * Evaluates level formula entry n for role pos[20]: cubic times L cubed / 100, plus square
     * times L squared / 100, plus L times linear / 100, plus constant / 100, each term truncated.
     * Example: L 10 with 1, 20, 300 and 5000 gives 10 + 20 + 30 + 50 = 110.
     */
    private int calcStat(final int n) {
        final int level = this.pos[0];
        final short cubic = ItemTable.statTable[this.pos[20]][n][0];
        final short square = ItemTable.statTable[this.pos[20]][n][1];
        final short linear = ItemTable.statTable[this.pos[20]][n][2];
        final short constant = ItemTable.statTable[this.pos[20]][n][3];
        final int value = cubic * (level * level * level) / 100 + square * (level * level) / 100;
        return level * linear / 100 + value + constant / 100;
    }

    /**
     * Spends one rage to enter skill state index + 9, clearing queued input and skill slot 0 so
     * nothing queued replays; with no rage it shows a toast and the state is unchanged. A tutorial
     * overlay opened for this hero is hidden first.
     */
    private void useRageSkill(int index) {
        System.out.println("curNQCount==" + rage);
        if (rage <= 0) {
            Game.showToast("\u6012\u6c14\u70b9\u4e0d\u8db3");
        }
        else {
            if (TutorialOverlay.visible && Tutorial.playerIndex == kind) {
                TutorialOverlay.visible = false;
            }
            Game.queuedInputs[0] = -1;
            Game.queuedSkills[0] = -1;
            rage--;
            System.out.println("curNQCount==" + rage);
            setState((short) (index + 9));
        }
    }

    public static void releaseImages() {
        faceImage = null;
        frameImage = null;
        iconImage = null;
        iconImage = null;
    }

    /**
     * Sound ids are consecutive from SOUND_ID_0, so index 0 to 3 gives the four attack sounds.
     */
    private static void playAttackSound(int index) {
        SoundManager.sfx.play(SoundIds.SOUND_ID_0 + index);
    }

    public static void onResume() {
    }

    /**
     * Puts a row back to no keys matched and a zero timer; -1 does this for every row. Rows at -2
     * are never touched, which keeps them disabled.
     */
    private void resetCombo(int index) {
        if (index == -1) {
            for (int i = 0; i < comboState.length; i++) {
                if (comboState[i][colProgress] != -2) {
                    comboState[i][colProgress] = 0;
                    comboState[i][colTimer] = 0;
                }
            }
            return;
        }
        if (comboState[index][colProgress] != -2) {
            comboState[index][colProgress] = 0;
            comboState[index][colTimer] = 0;
        }
    }

    public static void onStop() {
    }

    /**
     * Skill states 9 to 14 gain no rage. pos[55] fills toward pos[56], which is 100 after
     * init. Each fill grants one rage and carries the excess over. For example, 95 + 15 =
     * 110 gives +1 rage and leaves 10. Only one rage is granted per call, however large the
     * amount. At the cap of 8 the gauge is pinned full instead of carried. The first fill in a
     * session also opens tutorial 0 for this hero.
     */
    private void chargeRage(int amount) {
        if ((attrs[3] != 9 && attrs[3] != 10 && attrs[3] != 11 && attrs[3] != 12 && attrs[3] != 13 && attrs[3] != 14 ? 0 : 1) == 0) {
            pos[55] += amount;
            if (pos[55] >= pos[56]) {
                // Tutorial.triggered[0] keeps the tutorial from opening a second time.
                if (!Tutorial.triggered[0]) {
                    Tutorial.triggered[0] = true;
                    Tutorial.playerIndex = kind;
                    Tutorial.timer = 0;
                    TutorialOverlay.visible = true;
                }
                rage++;
                if (rage >= 8) {
                    rage = 8;
                    pos[55] = pos[56];
                }
                else {
                    pos[55] = pos[55] - pos[56];
                }
            }
        }
    }

    /**
     * Returns 3 when the item is already worn (fields[6] is 1), 2 when its type fields[1] is
     * missing from the class list for role pos[20], 1 when level pos[0] is below its grade, 4 when
     * the item now in that slot of Game.heroes[0] has fields[17] equal to 1, else 0. The checks
     * run in that order and the first failure decides; the slot check reads Game.heroes[0]
     * whichever hero it is called on.
     */
    public final int canEquip(final Equipment item) {
        int result = 0;
        if (item.fields[6] != 1) {
            final short[] classSkills = ItemTable.classSkills[this.pos[20]];
            int matched = 0;
            // matched ends as 1 only when the loop breaks on a match; an empty list leaves it 0
            // and gives 2.
            for (int i = 0; i < classSkills.length; ++i) {
                final short type = ItemTable.classSkills[this.pos[20]][i];
                if (item.fields[1] == type) {
                    matched = 1;
                }
                else {
                    matched = 0;
                }
                if (matched != 0) {
                    break;
                }
            }
            if (matched == 0) {
                return 2;
            }
            if (this.pos[0] < item.getGradeValue()) {
                return 1;
            }
            short slot = item.getStatValue();
            final int equippedId = Game.heroes[0].getEquippedId(slot + 22);
            final Equipment current = (Equipment) Game.heroes[0].equipment.get(String.valueOf(equippedId));
            if (current != null && current.fields[17] == 1) {
                result = 4;
            }
            return result;
        }
        return 3;
    }

    @Override
    public final void update() {
        // State 100 uses animation 1; other states take their stateActions row, and a negative
        // entry keeps the current animation.
        if (attrs[3] == 100) {
            super.setAnim((short) 1);
        }
        else if (stateActions[attrs[3]][0] >= 0) {
            super.setAnim(stateActions[attrs[3]][0]);
        }
    }

    /**
     * Rebuilds stats from scratch: level formulas for the role, then worn equipment, spent points,
     * shared bonusStats, the skill-1 bonus and auras, writing maximum HP pos[3], maximum mana
     * pos[5], attack pos[6], defense pos[7], critical rate pos[8] and pos[13]. mode 0 or 7 also
     * refills HP and mana; other modes, such as the 1 that equip passes, keep the current values.
     * skills must already exist.
     */
    public final void recalculate(final byte mode) {
        this.totals = new int[12];
        final int level = this.pos[0];
        final short heroType = Assets.selectedRoles[this.kind];
        for (int i = 0; i < 12; ++i) {
            final short cubic = ItemTable.statTable[heroType][i][0];
            final short square = ItemTable.statTable[heroType][i][1];
            final short linear = ItemTable.statTable[heroType][i][2];
            final short constant = ItemTable.statTable[heroType][i][3];
            // Same formula as calcStat, but on the row for Assets.selectedRoles[kind] rather than
            // pos[20]; entry 11 becomes nextExp.
            final int value = cubic * (level * level * level) / 100 + square * (level * level) / 100 + level * linear / 100 + constant / 100;
            if (i == 11) {
                this.nextExp = value;
            }
            else {
                this.totals[i] = value;
            }
        }
        // Only slot entries pos[22] to pos[25] count here. Every id in equipped for them must be
        // in equipment, or item is null.
        for (int j = 0; j < 4; ++j) {
            final int slot = this.pos[j + 22];
            final int itemId = this.equipped[slot];
            if (itemId != -1) {
                final Equipment item = (Equipment) this.equipment.get(String.valueOf(itemId));
                final short[] base = item.getStatArray();
                final short[] array = new short[base.length];
                for (int k = 0; k < array.length; ++k) {
                    array[k] = base[k];
                }
                // extraStats holds pairs of stat index and amount. Example: { 4, 30 } adds 30 to
                // stat 4 of this item's copy.
                final short[] extra = item.extraStats;
                if (extra != null) {
                    for (int k = 0; k < extra.length; k += 2) {
                        final short index = extra[k];
                        array[index] = (short) (extra[k + 1] + array[index]);
                    }
                }
                for (int k = 0; k < 12; ++k) {
                    this.totals[k] += array[k];
                }
                for (int k = 0; k < 12; ++k) {
                    this.totals[k] += item.bonusStats[k];
                }
            }
        }
        // Spent points count only for the first two stats.
        for (int n = 0; 2 != n; ++n) {
            this.totals[n] += this.extraPoints[n];
        }
        // Maximum HP and maximum mana include the shared bonusStats entries.
        this.pos[3] = this.totals[1] + bonusStats[3];
        this.pos[5] = this.totals[3] + bonusStats[5];
        if (mode == 0 || mode == 7) {
            this.pos[2] = this.pos[3];
        }
        this.pos[6] = this.totals[4];
        this.pos[7] = this.totals[5];
        // Percent boosts apply after the flat values. Example: totals[4] 200 and totals[9] 15 give
        // attack 230.
        this.pos[6] += this.pos[6] * this.totals[9] / 100;
        this.pos[7] += this.pos[7] * (this.totals[10] + bonusStats[7]) / 100;
        this.pos[8] = this.totals[6] + bonusStats[8];
        this.pos[13] = this.totals[7];
        if (this.skills[1].isActive()) {
            bonusStats[6] = this.skills[1].getPower();
        }
        else {
            bonusStats[6] = 0;
        }
        this.pos[6] += bonusStats[6];
        // Aura 0 adds a percent of attack, aura 1 a flat amount to pos[13], aura 2 a flat amount
        // to the critical rate, aura 3 a percent of defense; AuraConfig.init runs after they are
        // read.
        if (AuraConfig.auraActive[0]) {
            final int[] stats = this.pos;
            final int attack = stats[6];
            final int current = this.pos[6];
            stats[6] = attack + AuraConfig.auraLevel[0] * current / 100;
        }
        if (AuraConfig.auraActive[1]) {
            this.pos[13] += AuraConfig.auraLevel[1];
        }
        if (AuraConfig.auraActive[2]) {
            this.pos[8] += AuraConfig.auraLevel[2];
        }
        if (AuraConfig.auraActive[3]) {
            this.pos[7] += this.pos[7] * AuraConfig.auraLevel[3] / 100;
        }
        final boolean[] enabled = AuraConfig.auraActive;
        if (mode == 0 || mode == 7) {
            this.pos[2] = this.pos[3];
            this.pos[4] = this.pos[5];
        }
        this.clampPosition();
        AuraConfig.init();
    }

    /**
     * A bought upgrade in boughtFlags[kind][1] adds 2 to each gain, so 10 becomes 12. The float
     * text appears only for a positive amount.
     */
    public final void gainGold(int amount, final SeekerUnit anchor) {
        if (Assets.boughtFlags[this.kind][1]) {
            amount += 2;
        }
        this.addGold(amount);
        if (amount > 0) {
            Game.floatTexts.addElement(new FloatText(3, "+ " + amount + "\u91d1\u5e01", this.attrs[8], this.attrs[9], anchor));
        }
    }

    /**
     * Counts play time for the hero and for the save slot, SaveData.slot being 1-based. Everything
     * else runs only while autoControl is false.
     */
    @Override
    public final void paint(Graphics graphics, final int x, final int y) {
        final int delta = Game.frameDelta;
        this.playTime += delta;
        final int[] times = SaveData.playTimes;
        final int slot = SaveData.slot - 1;
        times[slot] = delta + times[slot];
        if (!this.autoControl) {
            this.battleHud.update();
            // HUD effect 1 is kept while pos[40] is positive and removed otherwise.
            if (this.pos[40] > 0) {
                if (Effect2.hudEffects[1] == null) {
                    Effect2.addHudEffect((byte) 1, Game.spriteBank, (short) 50, 45, 50, null, (byte) -1);
                }
            }
            else {
                Effect2.hudEffects[1] = null;
            }
            this.attrs[6] = Assets.selectedRoles[this.kind];
            final Drawable sprite = this.getAnimation2();
            if (sprite != null) {
                sprite.draw(graphics, this.attrs[7], this.frameInfo[0], x, y, this.attrs[16] == 0, null);
            }
            // The overlay goes 50 pixels above the draw position unless flag 8192 is set.
            if (!this.hasFlag(8192)) {
                this.paintOverlay(graphics, x, y - 50);
            }
            // One level per frame while exp stays at or above nextExp; levelUp sets exp to 0, so
            // any surplus is not carried over.
            if (this.exp >= this.nextExp) {
                this.levelUp(1);
                Effect2.addHudEffect((byte) 0, Game.spriteBank, (short) 40, x, y, null, (byte) 1);
                levelUpTicks = 0;
            }
            this.effect0Active = Effect2.hudEffects[0] != null && !Effect2.hudEffects[0].isDone();
            // levelUpShown clears once the level-up effect has finished and at least one frame has
            // passed.
            if (this.levelUpShown && !this.effect0Active && levelUpTicks != 0) {
                this.levelUpShown = false;
            }
            ++levelUpTicks;
            this.effect5Active = Effect2.hudEffects[5] != null && !Effect2.hudEffects[5].isDone();
            if (pendingShake && !this.effect5Active) {
                Game.shake(2, 400);
                pendingShake = false;
            }
            this.effect2Active = Effect2.hudEffects[2] != null && !Effect2.hudEffects[2].isDone();
            // A skill sprite requested by setState waits until HUD slot 2 is free, then appears at
            // the hero's screen position.
            if (this.pendingSkillEffect && !this.effect2Active) {
                Effect2.addHudEffect((byte) 2, Game.spriteBank, (short) 53, this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY, this, (byte) 1);
                this.pendingSkillEffect = false;
            }
            // Each pickup type 0 to 2 shows sprite 61 to 63 once and its flag is cleared.
            for (int i = 0; i < this.pickupEffects.length; ++i) {
                if (this.pickupEffects[i]) {
                    Effect2.addHudEffect((byte) 2, Game.spriteBank, (short) (i + 61), this.attrs[8] - Game.cameraX, this.attrs[9] - Game.cameraY, this, (byte) 1);
                    this.pickupEffects[i] = false;
                }
            }
            // Counts the combo window up to 49 and stops there; updateState clears the combo at
            // 49.
            if (this.comboTimer % 50 < 49) {
                ++this.comboTimer;
            }
            if (this.showBubble) {
                ScreenOverlay.showDialog(graphics, this.bubbleText);
            }
            graphics.setColor(16711680);
            return;
        }
    }

    @Override
    public final void setState(final short newState) {
        // Negative states and state 3 are ignored, so a request for 3 leaves the state as it was.
        if (newState >= 0 && newState != 3) {
            // Attack states 4 to 7 play attack sounds 0 to 3; state 15 plays sound 0.
            if (newState >= 4 && newState <= 7) {
                playAttackSound(newState - 4);
            }
            if (newState == 15) {
                playAttackSound(newState - 15);
            }
            if (forceAttack) {
                this.performAttack();
                if (this.isStopped()) {
                    forceAttack = false;
                    this.attrs[3] = 0;
                }
            }
            else {
                // currentState, previousState and lastState record the request and the state being
                // left before attrs[3] changes; stateTimer restarts at 0.
                this.currentState = newState;
                this.previousState = this.attrs[3];
                this.currentSkill = -1;
                this.onStateChange();
                this.lastState = this.attrs[3];
                this.attrs[3] = newState;
                this.stateTimer = 0;
                this.updateFlags();
                this.syncDirection();
                // Leaving idle state 0 resets the chain position.
                switch (this.lastState) {
                    case 0:
                        this.comboIndex = 0;
                        break;
                    default:
                        break;
                }
                // Entering an attack state sets comboIndex to its place in the chain and drops
                // queued presses and any held actor.
                switch (this.attrs[3]) {
                    case 1:
                        this.grabbedIndex = -1;
                        break;
                    case 4:
                        this.queuedAttacks = 0;
                        this.comboIndex = 0;
                        this.grabbedIndex = -1;
                        break;
                    case 5:
                        this.queuedAttacks = 0;
                        this.comboIndex = 1;
                        this.grabbedIndex = -1;
                        break;
                    case 6:
                        this.queuedAttacks = 0;
                        this.comboIndex = 2;
                        this.grabbedIndex = -1;
                        break;
                    case 7:
                        this.queuedAttacks = 0;
                        this.comboIndex = 3;
                        this.grabbedIndex = -1;
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    // Skill states record the skill index, take their facing from attrs[16], and
                    // fall through into case 26, so they also get 40 frames of invincibility.
                    case 14: {
                        final int index = this.attrs[3] - 9;
                        this.currentSkill = this.attrs[3] - 9;
                        this.facing = this.toBit(this.attrs[16]);
                        this.syncDirection();
                        this.skills[index].getStats(this.skills[index].getLevel() - 1);
                    }
                    case 26:
                        this.invincibleTimer = 40;
                        break;
                    case 25:
                        this.invincibleTimer = 40;
                        break;
                    default:
                        break;
                }
                // Attack states 4 to 6 need mana pos[4] of at least pos[17]; short of it the hero
                // drops to state 0 through a nested setState and float text 9 shows. State 7 has
                // no such check.
                switch (this.attrs[3]) {
                    case 4:
                    case 5:
                    case 6:
                        this.pendingSkillEffect = false;
                        if (this.pos[4] < this.pos[17]) {
                            this.setState((short) 0);
                            Game.floatTexts.addElement(new FloatText(9, -1, this.attrs[8], this.attrs[9]));
                            return;
                        }
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        // A skill entered from another state queues its sprite for paint; one
                        // entered from another skill state sets skillChained.
                        if (this.lastState != newState) {
                            this.pendingSkillEffect = true;
                        }
                        if (this.lastState >= 9 && this.lastState <= 14) {
                            this.skillChained = true;
                        }
                        break;
                    default:
                        this.pendingSkillEffect = false;
                        break;
                }
                this.update();
                // The value from getFrameTime becomes pos[1], which updateState passes to tryMove
                // for both axes.
                this.pos[1] = (short) this.getFrameTime();
                // A pet that is not yet aggressive becomes so on Collision.roll(30) for attack
                // states and Collision.roll(100) for states 19 to 21.
                if (this.pet != null) {
                    if (this.isAttacking() && Collision.roll(30) && !this.pet.aggro) {
                        this.pet.aggro = true;
                    }
                    if (this.isSkillState() && Collision.roll(100) && !this.pet.aggro) {
                        this.pet.aggro = true;
                    }
                }
            }
        }
    }

    /**
     * Enabling sets flags 16 and 8, returns to state 0 and points the camera at the hero, offset
     * by 640 and 360. Disabling zeroes attrs[4], returns to state 0 and resets the start point to
     * spawn point 0.
     */
    public final void setAutoControl(final boolean enabled) {
        if (enabled) {
            this.autoControl = true;
            this.setFlag(16);
            this.setFlag(8);
            this.setState((short) 0);
            Game.follow(this, 15);
            Game.setCamera(this.attrs[8] - 640, this.attrs[9] - 360);
        }
        else {
            this.autoControl = false;
            this.attrs[4] = 0;
            this.setState((short) 0);
            this.initialX = Game.spawnPoints[0][8];
            this.initialY = Game.spawnPoints[0][9];
        }
    }

    /**
     * Decides whether an actor is within reach of the hero's height. Any Creature, CombatUnit,
     * Monster or Enemy passes at any height. An Enemy2 passes within 72 of groundY. A Monster2
     * passes when its pos[50] is 100, when it is also one of the first four types, or within 14 of
     * groundY. Anything else fails. Example: groundY 200 and an Enemy2 at 260 differ by 60, so it
     * passes.
     */
    public final boolean canTarget(final Actor actor) {
        if (actor instanceof Monster2) {
            if (((Monster2) actor).pos[50] == 100) {
                return true;
            }
            final Monster2 monster2 = (Monster2) actor;
            if (actor instanceof Creature || actor instanceof Enemy || actor instanceof CombatUnit || actor instanceof Monster
                    || Math.abs(this.groundY - monster2.attrs[9]) <= 14) {
                return true;
            }
        }
        if (actor instanceof Creature) {
            if (((Creature) actor).pos[50] == 100) {
                return true;
            }
            final Creature creature = (Creature) actor;
            if (actor instanceof Creature || actor instanceof Enemy || Math.abs(this.groundY - creature.attrs[9]) <= 14) {
                return true;
            }
        }
        if (actor instanceof CombatUnit) {
            final CombatUnit combatUnit = (CombatUnit) actor;
            if (actor instanceof Creature || actor instanceof Enemy || actor instanceof CombatUnit || Math.abs(this.groundY - combatUnit.attrs[9]) <= 14) {
                return true;
            }
        }
        if (actor instanceof Monster) {
            final Monster monster = (Monster) actor;
            if (actor instanceof Creature || actor instanceof Enemy || actor instanceof CombatUnit || actor instanceof Monster
                    || Math.abs(this.groundY - monster.attrs[9]) <= 14) {
                return true;
            }
        }
        if (actor instanceof Enemy2) {
            final Enemy2 enemy2 = (Enemy2) actor;
            if (Math.abs(this.groundY - enemy2.attrs[9]) <= 72) {
                return true;
            }
        }
        if (actor instanceof Enemy) {
            if (((Enemy) actor).pos[50] == 100) {
                return true;
            }
            final Enemy enemy = (Enemy) actor;
            if (actor instanceof Enemy || Math.abs(this.groundY - enemy.attrs[9]) <= 14) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies an incoming hit and returns true; flag 8192 or a positive invincibleTimer refuse it
     * with false.
     */
    @Override
    public final boolean canOvertake(final Actor attacker, final int damage) {
        boolean result;
        if (this.hasFlag(8192)) {
            result = false;
        }
        else if (this.invincibleTimer > 0) {
            result = false;
        }
        else {
            // Knockback: getFrameCount and getFrameLevel give the start speed and gravity, and a
            // jump starts from the current height when the speed is non-zero and no jump is
            // running.
            this.jumpSpeed = (short) this.getFrameCount();
            this.gravity = (short) this.getFrameLevel();
            if (!this.jumping && this.jumpSpeed != 0) {
                this.jumping = true;
                this.jumpTick = 0;
                this.attrs[4] = 100;
                this.groundY = this.attrs[9];
            }
            // Damage minus defense plus defenseBonus; with a Totem active a tenth of pos[7] is
            // given back to the hit. Example: 300 damage, pos[7] 100, bonus 200: normally 0, so
            // Collision.random(4) + 1 is taken instead; with a Totem, 300 minus 290 gives 10.
            final int defense = this.pos[7] + this.defenseBonus;
            int taken = damage - (Totem.isActive() ? defense - this.pos[7] / 10 : defense);
            if (taken <= 0) {
                taken = Collision.random(4) + 1;
            }
            // While Game.gameVars[44] is positive, a lethal hit leaves 1 HP instead.
            if (Game.gameVars[44] > 0 && this.pos[2] < taken) {
                this.pos[2] = 1;
            }
            else {
                this.pos[2] -= taken;
            }
            // Being hit adds 20 to the rage gauge and flashes the HUD.
            this.chargeRage(20);
            this.battleHud.hitFlash = true;
            Game.refreshView();
            this.damageTaken += taken;
            final short heroX = Game.heroes[this.kind].attrs[8];
            final short heroY = Game.heroes[this.kind].attrs[9];
            Collision.angle(heroX - this.attrs[8], heroY - this.attrs[9]);
            if (taken > 0) {
                FloatingText.show("-" + taken, 13, this.attrs[8] - Game.cameraX, this.attrs[9] - 72 - Game.cameraY, this.moveDir, this);
            }
            else {
                FloatingText.show("+" + taken, 11, this.attrs[8] - Game.cameraX, this.attrs[9] - 72 - Game.cameraY, this.moveDir, this);
            }
            // At 0 HP or below in main mode the hero enters death state 25 with death sounds; in
            // other modes HP stays at 1.
            if (this.pos[2] <= 0) {
                if (Game.isMainMode()) {
                    SoundManager.pauseBackground();
                    if (Game.selectedHeroType != 0 && Game.selectedHeroType != 3) {
                        SoundManager.sfx.play(SoundIds.SOUND_ID_5);
                    }
                    else {
                        SoundManager.sfx.play(SoundIds.SOUND_ID_6);
                    }
                    SoundManager.sfx.play(SoundIds.SOUND_ID_9);
                    this.setState((short) 25);
                    this.setFlag(16384);
                    TutorialOverlay.close();
                }
                else {
                    this.pos[2] = 1;
                }
            }
            // A held actor is released to state 0.
            if (this.grabbedIndex != -1) {
                Game.actors[this.grabbedIndex].setState((short) 0);
                this.grabbedIndex = -1;
            }
            Game.refreshRequested = true;
            result = true;
        }
        return result;
    }

    /**
     * Takes count from the stack of an owned, unworn item, removing the entry when nothing is
     * left. Example: 3 owned minus 1 leaves 2; minus 3 removes it. Returns false for null, a
     * negative count, a missing item or a worn one.
     */
    public final boolean removeEquipment(final Equipment item, final int count) {
        boolean result;
        if (item == null) {
            result = false;
        }
        else {
            final int id = item.getId();
            if (count >= 0) {
                final Equipment owned = (Equipment) this.equipment.get(String.valueOf(id));
                if (owned != null && owned.fields[6] != 1 && owned != null) {
                    final int left = owned.fields[2] - count;
                    if (left > 0) {
                        owned.fields[2] = (short) left;
                    }
                    else {
                        owned.fields[2] = (short) left;
                        this.equipment.remove(String.valueOf(id));
                    }
                    return true;
                }
            }
            result = false;
        }
        return result;
    }

    /**
     * Gives the item a fresh id field: fields[3] becomes the highest id among owned items of the
     * same type, plus 100, plus its own fields[3]. Example: highest 230 and own 7 give 337. The
     * count is set to 1 and the item is stored under getId(); always returns true.
     */
    public final boolean addEquipment(final Equipment item, final boolean showText, final SeekerUnit anchor) {
        final Enumeration enumeration = this.equipment.elements();
        int maxId = 0;
        while (enumeration.hasMoreElements()) {
            final Equipment owned = (Equipment) enumeration.nextElement();
            if (owned.getType() == item.getType()) {
                maxId = owned.getId() > maxId ? owned.getId() : maxId;
            }
        }
        final short[] data = item.fields;
        final short serial = data[3];
        maxId += 100;
        data[3] = (short) (maxId + serial);
        item.fields[2] = 1;
        this.equipment.put(String.valueOf(item.getId()), item);
        if (showText) {
            Game.floatTexts.addElement(new FloatText(5, item.getName(), this.attrs[8], this.attrs[9], anchor));
        }
        return true;
    }

    /**
     * Rejects null and a pet already following; a current pet is released first. The new pet takes
     * the hero's level as its phase and is placed by the hero. Returns whether the pet was taken.
     */
    public final boolean setPet(final Monster3 pet) {
        boolean result = false;
        if (pet != null && !pet.following) {
            if (this.pet != null) {
                this.releasePet();
            }
            this.pet = pet;
            this.pet.setPhase((short) this.pos[0]);
            this.placePet();
            result = true;
        }
        return result;
    }

    /**
     * The item must already be in equipment, as init does with add then equip. Slots 0 to 4
     * map to pos[22] to pos[26], and pos at that index gives the position in equipped. A slot
     * outside 0 to 4 leaves statIndex at -1, and reading pos with it throws. Always returns 0.
     */
    public final int equip(final Equipment item) {
        int slotIndex = 25;
        final int id = item.getId();
        final Equipment newItem = (Equipment) this.equipment.get(String.valueOf(id));
        this.oldType = -1;
        this.newType = -2;
        this.newType = newItem.getType();
        int statIndex;
        switch (newItem.getStatValue()) {
            case 0:
                statIndex = 22;
                break;
            case 1:
                statIndex = 23;
                break;
            case 2:
                statIndex = 24;
                break;
            case 3:
                statIndex = 25;
                break;
            case 4:
                statIndex = 26;
                break;
            default:
                statIndex = -1;
                break;
        }
        // The slot map in pos turns the item's slot into an index of equipped.
        final int slot = this.pos[statIndex];
        final int currentId = this.equipped[slot];
        // A worn item in that slot is taken off first: its equipped entry becomes -1, the pos
        // entry at its slot index plus 6 is zeroed, and stats are rebuilt with current HP kept.
        if (currentId != -1) {
            this.lastEquippedId = currentId;
            this.oldType = ((Equipment) this.equipment.get(String.valueOf(currentId))).getType();
            newItem.getStatValue();
            final Equipment oldItem = (Equipment) this.equipment.get(String.valueOf(currentId));
            if (oldItem != null) {
                switch (oldItem.getStatValue()) {
                    case 0:
                        slotIndex = 22;
                        break;
                    case 1:
                        slotIndex = 23;
                        break;
                    case 2:
                        slotIndex = 24;
                        break;
                    case 3:
                        // Slot 3 keeps the starting value 25; slot 4 items of types 25 to 29 use
                        // pos[27] rather than pos[26].
                        break;
                    case 4:
                        if (oldItem.getType() != 25 && oldItem.getType() != 26 && oldItem.getType() != 27 && oldItem.getType() != 28 && oldItem.getType() != 29) {
                            slotIndex = 26;
                            break;
                        }
                        slotIndex = 27;
                        break;
                    default:
                        slotIndex = -1;
                        break;
                }
                final int oldSlot = this.pos[slotIndex];
                final int[] slots = this.equipped;
                this.equipped[oldSlot] = -1;
                final int[] stats = this.pos;
                slotIndex += 6;
                stats[slotIndex] = 0;
                // Taking off a slot 0 item clears the weapon kind in pos[50].
                if (oldItem.getStatValue() == 0) {
                    this.pos[50] = -1;
                }
                oldItem.fields[11] = -1;
                this.recalculate((byte) 1);
                oldItem.fields[6] = 0;
                oldItem.getStatValue();
                if (this.oldType != this.newType) {
                    switch (this.pos[20]) {
                        case 0: {
                            oldItem.getStatValue();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        // The new id is stored, the item is marked worn (fields[6] 1, fields[11] 0) and stats are
        // rebuilt; a slot 0 item sets pos[50] from its weapon kind.
        final short shortId = (short) id;
        this.equipped[slot] = shortId;
        newItem.fields[11] = 0;
        if (newItem.getType() == 46) {
            newItem.getStatValue();
        }
        if (newItem.getStatValue() == 0) {
            this.pos[50] = newItem.getWeaponKind();
        }
        this.recalculate((byte) 1);
        newItem.fields[6] = 1;
        // When the type changed, the effect value must be blank or a whole number, or
        // Integer.parseInt throws NumberFormatException.
        if (this.oldType != this.newType) {
            final String value = newItem.getEffectValue();
            if (value.trim().equals("")) {
                return 0;
            }
            Integer.parseInt(value);
            switch (this.pos[20]) {
                case 0: {
                    newItem.getStatValue();
                    break;
                }
                default:
                    break;
            }
        }
        this.oldType = -1;
        this.newType = -2;
        return 0;
    }

    /**
     * Resets the shared god and death flags and builds pos afresh: costs from attrs 23 to 27,
     * constants in pos[47] to pos[52], the role from Game.roleIndex, an identity slot map in
     * pos[22] to pos[27] and empty equipped slots.
     */
    @Override
    public final void init() {
        godMode = false;
        deathFlag = false;
        this.pos = new int[57];
        this.pos[15] = this.attrs[23];
        this.pos[16] = this.attrs[24];
        this.pos[12] = this.attrs[25];
        this.pos[17] = this.attrs[26];
        this.pos[18] = this.attrs[27];
        final short[] attrs = this.attrs;
        this.pos[47] = 300;
        this.pos[48] = 0;
        this.pos[49] = 100;
        this.pos[50] = -1;
        this.pos[51] = 2;
        this.pos[52] = 15;
        this.pos[20] = Game.roleIndex(this.kind);
        this.pos[22] = 0;
        this.pos[23] = 1;
        this.pos[24] = 2;
        this.pos[25] = 3;
        this.pos[26] = 4;
        this.pos[27] = 5;
        for (int i = 0; i < 6; ++i) {
            this.equipped[i] = -1;
        }
        // goldAmount starts from the role's shared gold total.
        this.goldAmount = Game.gold[Assets.selectedRoles[this.kind]];
        // Three skill slots come from the even entries 0, 2 and 4 of the role's skill table.
        this.skills = new SkillSlot[3];
        this.skillIds = new short[3];
        final short[] skillTable = ItemTable.skill[this.pos[20]];
        for (int i = 0; i < 3; ++i) {
            this.skills[i] = new SkillSlot(skillTable[i * 2], i);
            this.skillIds[i] = skillTable[i * 2];
        }
        // Level 1 first, then a mode 0 rebuild, which needs skills to exist and fills HP.
        this.pos[0] = 1;
        this.recalculate((byte) 0);
        this.pos[11] = 1;
        this.attrs[3] = 0;
        this.facing = this.attrs[15];
        this.moveDir = this.attrs[16];
        this.invincibleTimer = -1;
        this.pos[4] = this.pos[5];
        this.pos[2] = this.pos[3];
        final short[][] sets = new short[2][];
        final short[] first = new short[3];
        first[1] = 2;
        first[2] = 3;
        sets[0] = first;
        sets[1] = new short[] { 5, 6, 7 };
        this.moveSets = sets;
        for (int i = 0; i < 3; ++i) {
            this.skills[i].setMaxLevelAtLevel();
        }
        // Starter items are added and then equipped, since equip looks the item up in equipment.
        final short[] starterItems = { 28, 33, 38 };
        for (int i = 0; i < starterItems.length; ++i) {
            final Equipment item = Equipment.createOfKind((short) 1, starterItems[i]);
            this.addEquipment(item, false, null);
            this.equip(item);
        }
        final int[] gold = Game.gold;
        final short[] heroTypes = Assets.selectedRoles;
        final int kind = this.kind;
        // Equipping rebuilt stats with mode 1, which keeps current HP and mana, so both are
        // refilled here; the rage gauge starts at 0 of 100.
        this.pos[2] = this.pos[3];
        this.pos[4] = this.pos[5];
        this.pos[55] = 0;
        this.pos[56] = 100;
    }

    /**
     * Records an id once, as its decimal string.
     */
    public final void unlock(final int id) {
        if (!this.unlockedIds.contains(String.valueOf(id))) {
            this.unlockedIds.addElement(String.valueOf(id));
        }
    }

    /**
     * Adds to the shared Game.iron, not to this hero; only a positive amount shows float text.
     */
    public final void gainIron(final int amount, final SeekerUnit anchor) {
        Game.iron += amount;
        if (amount > 0) {
            Game.floatTexts.addElement(new FloatText(3, "+ " + amount + "\u7384\u94c1", this.attrs[8], this.attrs[9], anchor));
        }
    }

    /**
     * Like removeEquipment but for items, with no worn or count check; a missing id prints a
     * console line with the low 12 bits of id and returns false.
     */
    public final boolean dropItem(final int id, final int count) {
        final Equipment item = (Equipment) this.items.get(String.valueOf(id));
        boolean result;
        if (item == null) {
            System.out.println("\u4e22\u5f03\u7684\u7269\u54c1\u4e0d\u5b58\u5728\uff0cid =  " + (id & 0xfff));
            result = false;
        }
        else {
            final int left = item.fields[2] - count;
            if (left > 0) {
                item.fields[2] = (short) left;
            }
            else {
                item.fields[2] = (short) left;
                this.items.remove(String.valueOf(id));
            }
            result = true;
        }
        return result;
    }

    /**
     * Items of slot 2 or 3 are created one at a time through addItem with kind 0 and the same type
     * field. Others stack: the first entry with the same name, in Hashtable order, gets count
     * added; with none, the item itself gets count added and is stored under its id.
     */
    public final boolean addItems(final Equipment item, final int count) {
        if (item.getStatValue() != 3 && item.getStatValue() != 2) {
            final Enumeration keys = this.items.keys();
            Equipment owned;
            do {
                if (!keys.hasMoreElements()) {
                    item.fields[2] += count;
                    this.items.put(String.valueOf(item.getId()), item);
                    return true;
                }
                final String key = (String) keys.nextElement();
                owned = (Equipment) this.items.get(key);
            } while (!Equipment.sameName(owned, item));
            owned.fields[2] += count;
            return true;
        }
        for (int i = 0; i < count; ++i) {
            this.addItem(Equipment.createOfKind((short) 0, item.fields[1]), false, null);
        }
        return true;
    }

    /**
     * Types 3 and up stack by name and count up by one. Types 0 to 2 are used at once instead of
     * stored: 0 heals 500 HP, 1 gives +100 attack bonus only while the bonus is 0, and 2 adds 200
     * defense bonus each time with a tip on the first. Null gives false.
     */
    public final boolean addItem(final Equipment item, final boolean showText, final SeekerUnit anchor) {
        boolean result;
        if (item == null) {
            result = false;
        }
        else {
            if (item.getType() >= 3) {
                final Enumeration keys = this.items.keys();
                Equipment owned;
                do {
                    if (!keys.hasMoreElements()) {
                        item.fields[2]++;
                        this.items.put(String.valueOf(item.getId()), item);
                        if (showText) {
                            Game.floatTexts.addElement(new FloatText(4, item.getName(), this.attrs[8], this.attrs[9], anchor));
                        }
                        return true;
                    }
                    final String key = (String) keys.nextElement();
                    owned = (Equipment) this.items.get(key);
                } while (!Equipment.sameName(owned, item));
                owned.fields[2]++;
                if (showText) {
                    Game.floatTexts.addElement(new FloatText(4, item.getName(), this.attrs[8], this.attrs[9], anchor));
                }
                return true;
            }
            this.pickupEffects[item.getType()] = true;
            if (item.getType() == 0) {
                this.pos[2] += 500;
                this.clampPosition();
            }
            if (item.getType() == 1 && this.attackBonus == 0) {
                Game.showTip(this.kind, 4);
                this.attackBonus += 100;
            }
            if (item.getType() == 2) {
                if (this.defenseBonus == 0) {
                    Game.showTip(this.kind, 5);
                }
                this.defenseBonus += 200;
            }
            result = true;
        }
        return result;
    }

    /**
     * Raises pos[0] by levels and adds each formula stat's change to the current values, then
     * resets exp and rebuilds with mode 0, which recomputes and refills most of them. pos[34] and
     * pos[41] are outside recalculate, so their added change is what stays. Example: max HP 120 at
     * level 4 and 150 at level 5 gives +30 before the rebuild. A call with 39 levels plays no
     * sound.
     */
    public final void levelUp(final int levels) {
        if (levels != 39) {
            SoundManager.sfx.play(SoundIds.SOUND_ID_10);
        }
        final int[] before = new int[12];
        for (int i = 0; i < 12; ++i) {
            if (i != 11) {
                before[i] = this.calcStat(i);
            }
        }
        this.pos[0] += levels;
        final int[] after = new int[12];
        for (int i = 0; i < 12; ++i) {
            final int value = this.calcStat(i);
            if (i == 11) {
                this.nextExp = value;
            }
            else {
                after[i] = value;
            }
        }
        this.pos[34] += after[8] - before[8];
        this.pos[3] += after[1] - before[1];
        this.pos[5] += after[3] - before[3];
        this.pos[6] += after[4] - before[4];
        this.pos[7] += after[5] - before[5];
        this.pos[6] += this.pos[6] * (after[9] - before[9]) / 100;
        this.pos[7] += this.pos[7] * (after[10] - before[10]) / 100;
        this.pos[8] += after[6] - before[6];
        final int[] stats = this.pos;
        final int previous = stats[41];
        stats[41] = after[7] - before[7] + previous;
        this.exp = 0;
        // pos[11] counts levels too.
        this.pos[11] += levels * 1;
        Game.levelUpTick = 0;
        this.levelUpShown = true;
        this.recalculate((byte) 0);
        if (this.pet != null) {
            this.pet.setPhase((short) this.pos[0]);
        }
    }

    @Override
    public final byte[][] getFrameTable() {
        return null;
    }

    /**
     * Returns the hit count the animation table gives for the current action and frame.
     */
    public final int getSpriteHeight() {
        return Game.animations[this.attrs[6]].getHitCount(this.attrs[7], this.frameInfo[0]);
    }

    /**
     * Adds to mana, shows the amount as float text 1, then clamps.
     */
    public final void addMana(final int amount) {
        this.pos[4] += amount;
        Game.floatTexts.addElement(new FloatText(1, amount, this.attrs[8], this.attrs[9]));
        this.clampPosition();
    }

    /**
     * True when the hero can be hit: HP not -1, flags 16 and 8 set, flag 8192 clear, not in state
     * 25, 19, 9 or 24, and not invincible. Attack code uses it as the hittable test before overlap
     * checks.
     */
    @Override
    public final boolean checkDead() {
        return (this.pos == null || this.pos[2] != -1) && this.hasFlag(16) && this.hasFlag(8) && !this.hasFlag(8192) && this.attrs[3] != 25
                && this.attrs[3] != 19 && this.attrs[3] != 9 && this.attrs[3] != 24 && this.invincibleTimer <= 0;
    }

    /**
     * Hook run when setState leaves the current state; the hero needs no extra work there.
     */
    private void onStateChange() {
    }

    /**
     * Only accumulates; paint turns it into levels.
     */
    public final void addExp(final int amount) {
        this.exp += amount;
    }

    /**
     * Per-frame update that always returns false. It handles killAll first; then with autoControl
     * off it applies godMode, runs the knockback jump, ticks skill timers, advances combo rows,
     * reads input, sets side and facing in movement states and runs the state machine. With
     * autoControl on only a simple walk runs.
     */
    @Override
    public final boolean updateState() {
        this.attrs[6] = Assets.selectedRoles[this.kind];
        if (killAll) {
            killAll = false;
            for (int i = 0; i < Game.actorCount; ++i) {
                final Actor actor = Game.actors[Game.actorOrder[i]];
                if (actor != null && actor.hasFlag(8) && actor.hasFlag(16) && actor.isBlocked() && actor.attrs[3] != 20) {
                    actor.canCollide(this, 10000, this.kind);
                }
            }
        }
        if (!this.autoControl) {
            if (godMode) {
                this.pos[2] = (short) this.pos[3];
                this.pos[4] = (short) this.pos[5];
            }
            // Knockback jump: y changes on even ticks only. Example: speed -8 and gravity 2 move y
            // by -8, -6, -4 and so on until y is back at groundY. Landing in state 20 goes to
            // state 26.
            if (this.jumping) {
                if (this.jumpTick % 2 == 0) {
                    this.attrs[9] += this.jumpSpeed;
                    this.jumpSpeed += this.gravity;
                }
                if (this.attrs[9] >= this.groundY || this.gravity == 0) {
                    this.attrs[9] = this.groundY;
                    if (this.attrs[3] == 20) {
                        this.setState((short) 26);
                    }
                    this.attrs[4] = 0;
                    this.jumping = false;
                }
                ++this.jumpTick;
            }
            else {
                this.groundY = this.attrs[9];
            }
            ++this.idleTicks;
            // Action and hurt states keep idleTicks at 0.
            switch (this.attrs[3]) {
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 23:
                case 25:
                    this.idleTicks = 0;
                    break;
                default:
                    break;
            }
            // Active skill timers count down each frame; a skill whose flag is 0 gets flag 1 when
            // its time reaches 0.
            for (int i = 0; i < this.skills.length; ++i) {
                if (this.skills[i].isActive()) {
                    this.skills[i].setRemaining(this.skills[i].getRemaining() - 1);
                    if (this.skills[i].flag == 0 && this.skills[i].getRemaining() == 0) {
                        this.skills[i].flag = 1;
                    }
                }
            }
            // Combo entry runs only on frames with a key down. Pressing a row's next mask advances
            // it and zeroes its timer, and finishing sets -1 for readInput; any other key resets
            // the row. Example: a single-key row goes from 0 to 1, equals its length, and is
            // finished for readInput in the same frame.
            if (SkillBook.forPlayer(this.kind).anyPressed()) {
                for (int i = 0; i < this.comboState.length; ++i) {
                    final int step = this.comboState[i][colProgress];
                    if (step >= 0) {
                        if (SkillBook.forPlayer(this.kind).isPressed(this.comboKeys[i][step])) {
                            this.comboState[i][colProgress]++;
                            this.comboState[i][colTimer] = 0;
                            if (this.comboState[i][colProgress] >= this.comboKeys[i].length) {
                                this.comboState[i][colProgress] = -1;
                            }
                        }
                        else {
                            this.resetCombo(i);
                        }
                    }
                }
            }
            this.readInput();
            // In the four movement states, inputs 3, 5, 7, 11, 13 and 15 pick side 0 and 4, 6, 8,
            // 12, 14 and 16 side 1, and inputs 1 to 8 and 9 to 16 both map to facings 2, 3, 0, 1,
            // 4, 5, 6, 7. Facing the opposite of attrs[15] marks a turn.
            if (this.attrs[3] == 0 || this.attrs[3] == 1 || this.attrs[3] == 2 || this.attrs[3] == 3) {
                this.turning = false;
                switch (this.input) {
                    case 3:
                    case 5:
                    case 7:
                    case 11:
                    case 13:
                    case 15:
                        this.moveDir = 0;
                        break;
                    case 4:
                    case 6:
                    case 8:
                    case 12:
                    case 14:
                    case 16:
                        this.moveDir = 1;
                        break;
                    default:
                        break;
                }
                switch (this.input) {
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
                if (this.facing == 2 && this.attrs[15] == 3) {
                    this.turning = true;
                }
                else if (this.facing == 3 && this.attrs[15] == 2) {
                    this.turning = true;
                }
                else if (this.facing == 0 && this.attrs[15] == 1) {
                    this.turning = true;
                }
                else if (this.facing == 1 && this.attrs[15] == 0) {
                    this.turning = true;
                }
                else if (this.facing == 4 && this.attrs[15] == 7) {
                    this.turning = true;
                }
                else if (this.facing == 7 && this.attrs[15] == 4) {
                    this.turning = true;
                }
                else if (this.facing == 5 && this.attrs[15] == 6) {
                    this.turning = true;
                }
                else if (this.facing == 6 && this.attrs[15] == 5) {
                    this.turning = true;
                }
            }
            // Frames 6 and 7 spawn child actors using the role's frame offset.
            final int frame = this.getFrameValue();
            if (frame == 7 || frame == 6) {
                SpawnerActor.spawnChildren((short) (Game.animations[this.attrs[6]].getFrameIndex(this.attrs[7], this.frameInfo[0]) + typeHeightOffsets[Assets.selectedRoles[this.kind]]), this);
            }
            this.refreshCombo();
            if (this.comboTimer % 50 == 49) {
                this.comboCounter = 0;
            }
            // Hit frames other than 2 to 4 move the hero here; performAttack moves on those three.
            if (this.isHitFrame()) {
                final int hitFrame = this.getFrameValue();
                if (hitFrame != 2 && hitFrame != 3 && hitFrame != 4) {
                    this.applyFrameMove();
                }
            }
            if (this.invincibleTimer >= 0) {
                --this.invincibleTimer;
            }
            switch (this.attrs[3]) {
                // No input: state 0 moves to state 2 after 40 frames, and state 2 returns to 0
                // when its animation stops. Directions walk in state 1. Inputs 9 to 12 first ask
                // for state 3, which setState ignores, then walk. 18 starts attack 4 and 19 to 21
                // use rage skills 0 to 2; input is cleared after.
                case 0:
                case 2:
                    switch (this.input) {
                        case 0:
                            ++this.stateTimer;
                            if (this.attrs[3] == 2) {
                                if (this.isStopped()) {
                                    this.setState((short) 0);
                                }
                                break;
                            }
                            if (this.stateTimer > 40) {
                                this.setState((short) 2);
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
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            if (this.attrs[15] != this.facing) {
                                this.updateFlags();
                                this.syncDirection();
                                this.setState((short) 1);
                                break;
                            }
                            this.setState((short) 1);
                            break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            this.setState((short) 3);
                            if (this.attrs[15] != this.facing) {
                                this.updateFlags();
                                this.syncDirection();
                                this.setState((short) 1);
                                break;
                            }
                            this.setState((short) 1);
                            break;
                        case 18:
                            this.setState((short) 4);
                            break;
                        case 19:
                            this.useRageSkill(0);
                            break;
                        case 20:
                            this.useRageSkill(1);
                            break;
                        case 21:
                            this.useRageSkill(2);
                            break;
                        default:
                            break;
                    }
                    this.input = 0;
                    break;
                case 1:
                    this.onStateOne();
                    break;
                case 3:
                    if (this.turning) {
                        this.setState((short) 0);
                        break;
                    }
                    switch (this.input) {
                        // stateTimer becomes -1 and counts down; below -5 the hero idles. Example:
                        // -1, -2, up to -6, then state 0.
                        case 0: {
                            if (this.stateTimer > 0) {
                                this.stateTimer = -1;
                            }
                            else {
                                --this.stateTimer;
                            }
                            if (this.stateTimer < -5) {
                                this.setState((short) 0);
                            }
                            this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4: {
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
                        case 12: {
                            if (this.attrs[15] != this.facing) {
                                this.updateFlags();
                                this.syncDirection();
                            }
                            this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                            break;
                        }
                        // Attack here starts state 15, facing the current side.
                        case 18:
                            this.facing = this.toBit(this.attrs[16]);
                            this.syncDirection();
                            this.setState((short) 15);
                            break;
                        case 19:
                            this.useRageSkill(0);
                            break;
                        case 20:
                            this.useRageSkill(1);
                            break;
                        case 21:
                            this.useRageSkill(2);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    // On hit frames the attack lands and the hero re-faces its side.
                    if (this.isHitFrame()) {
                        this.clampPosition();
                        this.performAttack();
                        this.facing = this.toBit(this.attrs[16]);
                        this.syncDirection();
                        if (this.attrs[15] != this.facing) {
                            this.updateFlags();
                            this.syncDirection();
                        }
                    }
                    if (this.isStopped()) {
                        Game.queuedSkills[0] = -1;
                        Game.queuedInputs[0] = -1;
                        // A landed hit with boughtFlags[kind][2] set gives pos[3] / 30 through
                        // addSpeed when the swing ends. Example: 900 gives 30.
                        if (this.hitLanded) {
                            this.hitLanded = false;
                            if (Assets.boughtFlags[this.kind][2]) {
                                final int amount = this.pos[3] / 30;
                                this.addSpeed(amount);
                                this.clampPosition();
                                FloatingText.show("+" + amount, 11, this.attrs[8] - Game.cameraX, this.attrs[9] - 72 - Game.cameraY, this.moveDir, this);
                            }
                        }
                    }
                    switch (this.input) {
                        case 0:
                            if (this.isStopped()) {
                                // With presses queued the next chain hit plays; past the fourth
                                // (comboIndex above 3) the chain ends at idle. Example: state 5
                                // with one queued press goes to state 6.
                                if (this.queuedAttacks > 0) {
                                    --this.queuedAttacks;
                                    ++this.comboIndex;
                                    if (this.comboIndex > 3) {
                                        this.comboIndex = 0;
                                        this.setState((short) 0);
                                    }
                                    else {
                                        this.setState((short) (this.comboIndex + 4));
                                    }
                                }
                                else {
                                    this.setState((short) 0);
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
                            if (this.isStopped()) {
                                this.setState((short) 1);
                            }
                            if (this.attrs[15] != this.facing) {
                                this.updateFlags();
                                this.syncDirection();
                            }
                            break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            if (this.isStopped()) {
                                this.setState((short) 1);
                            }
                            if (this.attrs[15] != this.facing) {
                                this.updateFlags();
                                this.syncDirection();
                            }
                            break;
                        case 18:
                            // An attack press during a swing is queued; once the animation stops
                            // the chain steps on by one, wrapping from the fourth hit back to
                            // state 4.
                            ++this.queuedAttacks;
                            if (this.isStopped()) {
                                if (this.queuedAttacks > 0) {
                                    --this.queuedAttacks;
                                    ++this.comboIndex;
                                }
                                else {
                                    this.comboIndex = 0;
                                }
                                if (this.comboIndex > 3) {
                                    this.comboIndex = 0;
                                }
                                this.setState((short) (this.comboIndex + 4));
                            }
                            break;
                        case 19:
                            this.useRageSkill(0);
                            break;
                        case 20:
                            this.useRageSkill(1);
                            break;
                        case 21:
                            this.useRageSkill(2);
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    // Skill states run performAttack every frame, which checks for hit frames
                    // itself; with no input the speed value pos[1] is zeroed.
                    ++this.stateTimer;
                    switch (this.input) {
                        case 0:
                            this.pos[1] = 0;
                            break;
                        default:
                            break;
                    }
                    this.performAttack();
                    if (this.isStopped()) {
                        this.setState((short) 0);
                    }
                    break;
                case 15:
                    if (this.isHitFrame()) {
                        this.clampPosition();
                        this.performAttack();
                        this.facing = this.toBit(this.attrs[16]);
                        this.syncDirection();
                        if (this.attrs[15] != this.facing) {
                            this.updateFlags();
                            this.syncDirection();
                        }
                    }
                    // Chained hits here use states comboIndex + 15, so they go to 16, 17 and 18.
                    switch (this.input) {
                        case 0: {
                            if (this.isStopped()) {
                                if (this.queuedAttacks > 0) {
                                    --this.queuedAttacks;
                                    ++this.comboIndex;
                                    if (this.comboIndex <= 3) {
                                        this.setState((short) (this.comboIndex + 15));
                                    }
                                    else {
                                        this.comboIndex = 0;
                                        this.setState((short) 0);
                                    }
                                }
                                else {
                                    this.setState((short) 0);
                                }
                            }
                            this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            this.setState((short) 0);
                            break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16: {
                            if (this.isStopped()) {
                                this.setState((short) 3);
                            }
                            if (this.attrs[15] != this.facing) {
                                this.updateFlags();
                                this.syncDirection();
                            }
                            this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                            break;
                        }
                        case 17:
                            if (this.isStopped()) {
                                this.setState((short) 0);
                            }
                            break;
                        case 18:
                            ++this.queuedAttacks;
                            if (this.isStopped()) {
                                if (this.queuedAttacks > 0) {
                                    --this.queuedAttacks;
                                    ++this.comboIndex;
                                }
                                else {
                                    this.comboIndex = 0;
                                }
                                if (this.comboIndex > 3) {
                                    this.comboIndex = 0;
                                }
                                this.setState((short) (this.comboIndex + 15));
                            }
                            break;
                        case 19:
                            this.useRageSkill(0);
                            break;
                        case 20:
                            this.useRageSkill(1);
                            break;
                        case 21:
                            this.useRageSkill(2);
                            break;
                        default:
                            break;
                    }
                    break;
                // State 19 ends in state 26, taking the side as the facing.
                case 19: {
                    if (this.isStopped()) {
                        this.setState((short) 26);
                        this.attrs[15] = this.attrs[16];
                        this.facing = this.attrs[15];
                    }
                    this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                    break;
                }
                case 20:
                // States 20 and 21 end in state 0 only after the animation stops and the jump has
                // landed.
                case 21: {
                    if (this.isStopped() && !this.jumping) {
                        this.attrs[9] = this.groundY;
                        this.setState((short) 0);
                        this.attrs[15] = this.attrs[16];
                        this.facing = this.attrs[15];
                    }
                    this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                    break;
                }
                case 23:
                    // State 23 holds invincibility at 5 for as long as it lasts.
                    this.invincibleTimer = 5;
                    break;
                case 24: {
                    this.performAttack();
                    if (this.isStopped()) {
                        this.setState((short) 0);
                    }
                    this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
                    break;
                }
                // Death state: onIdle waits for the animation to stop.
                case 25:
                    this.onIdle();
                    break;
                case 26:
                    // State 26 leads to state 24 and sets deathAnimDone.
                    if (this.isStopped()) {
                        this.setState((short) 24);
                        this.deathAnimDone = true;
                    }
                    break;
                // State 100 walks toward targetX and targetY through updateTarget.
                case 100:
                    this.updateTarget();
                    break;
                default:
                    break;
            }
            if (Game.frameCount % 10L == 0L) {
                final long frameCount = Game.frameCount;
            }
            // On hit frames with no hit landed this frame, frameInfo[1] advances by the frame
            // flag.
            if (this.hasFlag(8) && this.isHitFrame() && !this.hitThisFrame) {
                this.frameInfo[1] += this.getFrameFlag();
            }
            return false;
        }
        // Auto control walks at fixed speed 6; inputs 1 to 4 pick a facing, 3 and 4 also set the
        // side, and no input means no move.
        this.pos[1] = 6;
        this.readInput();
        switch (this.input) {
            case 0:
                return false;
            case 1:
                this.attrs[7] = 0;
                this.facing = 2;
                break;
            case 2:
                this.attrs[7] = 0;
                this.facing = 3;
                break;
            case 3:
                this.attrs[7] = 0;
                this.facing = 0;
                this.moveDir = (short) ((this.isDiagonalDir(this.facing) + 1) % 2);
                this.updateFlags();
                break;
            case 4:
                this.attrs[7] = 0;
                this.facing = 1;
                this.moveDir = (short) ((this.isDiagonalDir(this.facing) + 1) % 2);
                this.updateFlags();
                break;
            default:
                break;
        }
        if (this.attrs[15] != this.facing) {
            this.syncDirection();
        }
        this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
        return false;
    }

    /**
     * goldAmount first rises to at least pos[10]; then the role's shared Game.gold entry grows by
     * amount and goldAmount copies it, or takes Integer.MAX_VALUE when the sum is not below that.
     */
    public final void addGold(final int amount) {
        if (this.goldAmount < this.pos[10]) {
            this.goldAmount = this.pos[10];
        }
        if ((Game.gold[Assets.selectedRoles[this.kind]] += amount) < Integer.MAX_VALUE) {
            this.goldAmount = Game.gold[Assets.selectedRoles[this.kind]];
        }
        else {
            this.goldAmount = Integer.MAX_VALUE;
        }
        this.battleHud.update();
    }

    /**
     * statIndex 22 to 27 picks the slot through pos; returns the worn id or -1.
     */
    public final int getEquippedId(final int statIndex) {
        final int slot = this.pos[statIndex];
        return this.equipped[slot];
    }

    /**
     * Runs in death state 25 once the animation stops. With boughtFlags[kind][0] set, that flag is
     * spent, the storage entry keyed by the string 0 removed, the skill book cleared, flags 16384
     * and 8192 cleared, HP and mana refilled, and the hero put in state 24 with game state 4 and
     * music resumed. Otherwise the hero goes to state 26, menu fields reset, this hero becomes the
     * current player, and scene 7 opens with game state 17.
     */
    @Override
    public final void onIdle() {
        deathFlag = false;
        if (this.isStopped()) {
            if (Assets.boughtFlags[this.kind][0]) {
                Assets.boughtFlags[this.kind][0] = false;
                Game.heroStorage[this.kind].remove(String.valueOf(0));
                SkillBook.clear();
                Game.heroes[this.kind].clearFlag(16384);
                Game.heroes[this.kind].clearFlag(8192);
                final int[] stats = Game.heroes[this.kind].pos;
                final Hero[] heroes = Game.heroes;
                final int player = this.kind;
                stats[4] = Game.heroes[this.kind].pos[5];
                final int[] stats1 = Game.heroes[this.kind].pos;
                final Hero[] heroes1 = Game.heroes;
                final int player1 = this.kind;
                final int[] stats2 = Game.heroes[this.kind].pos;
                final Hero[] heroes2 = Game.heroes;
                final int player2 = this.kind;
                stats1[2] = stats2[3];
                final Hero hero = Game.heroes[this.kind];
                final Hero[] heroes3 = Game.heroes;
                final int player3 = this.kind;
                hero.setState((short) 24);
                Game.setState((byte) 4);
                SoundManager.resumeMusic();
                Game.reviveMenuOpen = false;
            }
            else {
                this.battleHud.update();
                Game.heroes[this.kind].setState((short) 26);
                Game.menuIndex = 0;
                Game.menuScroll = 0;
                Game.dialogMessage = "";
                Game.currentPlayer = this.kind;
                Game.selectedHeroType = Assets.selectedRoles[Game.currentPlayer];
                Assets.enterScene(7);
                Game.setState((byte) 17);
            }
        }
    }

    /**
     * Returns a new 12-entry array of base plus bonus stats for the item in that slot, all zeros
     * when statIndex is -1 or the slot is empty.
     */
    public final short[] getEquipStats(final int statIndex) {
        final short[] array = new short[12];
        if (statIndex != -1) {
            final Equipment item = (Equipment) this.equipment.get(String.valueOf(this.equipped[this.pos[statIndex]]));
            if (item != null) {
                final short[] base = item.getStatArray();
                final short[] bonus = item.getBonus();
                for (int i = 0; i < array.length; ++i) {
                    array[i] = (short) (bonus[i] + base[i]);
                }
                return array;
            }
        }
        return array;
    }

    /**
     * Walking state. On a hit frame with nothing held, the first actor in Game.actorOrder that
     * passes the same tests as performAttack is grabbed: given the side value opposite the hero's,
     * placed 1 pixel beside and 1 above it, and the method returns with no movement this frame.
     */
    @Override
    public final void onStateOne() {
        final int flipValue = 0;
        if (this.attrs[15] != this.facing) {
            this.updateFlags();
            this.syncDirection();
        }
        if (this.isHitFrame() && this.grabbedIndex == -1) {
            this.grabbedIndex = -1;
            int i = 0;
            while (true) {
                int found;
                if (i >= Game.actorCount) {
                    found = 0;
                }
                else {
                    if (Game.actors[Game.actorOrder[i]] == null || !this.canTarget(Game.actors[Game.actorOrder[i]]) || !Game.actors[Game.actorOrder[i]].isBlocked()
                            || !Game.actors[Game.actorOrder[i]].checkDead() || !Collision.intersects(this.getHitBox(), Game.actors[Game.actorOrder[i]].getAltHitBox())) {
                        ++i;
                        continue;
                    }
                    this.grabbedIndex = Game.actorOrder[i];
                    found = 1;
                }
                if (found != 0) {
                    Game.actors[this.grabbedIndex].moveDir = this.attrs[16] == 0 ? (short) 1 : (short) flipValue;
                    if (this.attrs[16] == 0) {
                        Game.actors[this.grabbedIndex].attrs[8] = (short) (this.attrs[8] - 1);
                    }
                    else {
                        Game.actors[this.grabbedIndex].attrs[8] = (short) (this.attrs[8] + 1);
                    }
                    Game.actors[this.grabbedIndex].attrs[9] = (short) (this.attrs[9] - 1);
                    return;
                }
                break;
            }
        }
        // Otherwise a turn drops to idle, no input idles, directions move at speed pos[1], 18
        // attacks and 19 to 21 use rage skills.
        if (this.turning) {
            this.setState((short) 0);
        }
        else {
            switch (this.input) {
                case 0:
                    this.setState((short) 0);
                    break;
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
                case 18:
                    this.setState((short) 4);
                    break;
                case 19:
                    this.useRageSkill(0);
                    break;
                case 20:
                    this.useRageSkill(1);
                    break;
                case 21:
                    this.useRageSkill(2);
                    break;
                default:
                    break;
            }
        }
    }

    public final void addPoints(final int amount) {
        this.points += amount;
    }

    /**
     * Walks toward targetX, targetY: direction 1 while x is less than targetX, 0 while greater,
     * and when x matches, 3 while y is less than targetY and 2 while greater. Passing the target
     * snaps to it. It stops with endAction when both match or after 4 failed moves, clearing a set
     * flag 2048 and lowering silenceCount.
     */
    @Override
    public final void updateTarget() {
        int direction = 1;
        if (this.attrs[8] >= this.targetX) {
            if (this.attrs[8] > this.targetX) {
                direction = 0;
            }
            else if (this.attrs[9] < this.targetY) {
                direction = 3;
            }
            else if (this.attrs[9] > this.targetY) {
                direction = 2;
            }
        }
        if (direction != this.attrs[15]) {
            this.setAction((short) direction);
        }
        this.moveDir = this.isDiagonalDir((short) direction);
        this.updateFlags();
        if (!this.tryMove(this.attrs[15], 0, 0)) {
            ++this.stuckCount;
        }
        switch (this.attrs[15]) {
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
        if (this.stuckCount >= 4 || this.attrs[8] == this.targetX && this.attrs[9] == this.targetY) {
            this.setState((short) 0);
            this.setAction(this.endAction);
            this.moveDir = this.isDiagonalDir(this.endAction);
            this.updateFlags();
            if (this.hasFlag(2048)) {
                this.clearFlag(2048);
                --this.silenceCount;
            }
        }
    }

    /**
     * Adds rage and caps it at 8; there is no lower bound.
     */
    public final void addRage(final int amount) {
        this.rage += amount;
        if (this.rage >= 8) {
            this.rage = 8;
        }
    }

    /**
     * Returns to idle once the animation stops and keeps moving on the current facing meanwhile.
     */
    @Override
    public final void updateAttack() {
        if (this.isStopped()) {
            this.setState((short) 0);
        }
        this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
    }

    /**
     * Takes 50000 HP unless flag 8192 is set, entering death state 25 at 0 or below.
     */
    public final void instantKill() {
        if (!this.hasFlag(8192)) {
            this.pos[2] -= 50000;
            if (this.pos[2] <= 0) {
                this.setState((short) 25);
                this.setFlag(16384);
            }
        }
    }

    /**
     * Hits each entry of Game.targetIndices that is not a pet, passes canTarget and checkDead and
     * overlaps, through canOvertake with (hit count - 1) * 20 damage. Example: hit count 4 gives
     * 60.
     */
    public final void hitTargets() {
        for (int i = 0; i < Game.targetCount; ++i) {
            final Actor target = Game.actors[Game.targetIndices[i]];
            if (target != null && !(target instanceof Monster3) && this.canTarget(target) && target.checkDead() && Collision.intersects(this.getHitBox(), target.getAltHitBox())) {
                target.canOvertake(this, (Game.animations[this.attrs[6]].getHitCount(this.attrs[7], this.frameInfo[0]) - 1) * 20);
                final int effect = Collision.random(6) + 31;
                Effect2.addEffect(Game.spriteBank, (short) effect, target.attrs[8], target.attrs[9]);
                this.hitThisFrame = true;
            }
        }
    }

    /**
     * True in the four chain hits 4 to 7, in state 15 and in the six skill states 9 to 14.
     */
    public final boolean isAttacking() {
        return this.attrs[3] == 4 || this.attrs[3] == 5 || this.attrs[3] == 6 || this.attrs[3] == 7 || this.attrs[3] == 15 || this.attrs[3] == 9 || this.attrs[3] == 10
                || this.attrs[3] == 11 || this.attrs[3] == 12 || this.attrs[3] == 13 || this.attrs[3] == 14;
    }

    /**
     * True in states 19 to 21.
     */
    public final boolean isSkillState() {
        return this.attrs[3] == 19 || this.attrs[3] == 20 || this.attrs[3] == 21;
    }

    /**
     * Detaches the pet: it stops following, loses flags 16 and 8 and gains flag 8192.
     */
    public final void releasePet() {
        if (this.pet != null) {
            this.pet.following = false;
            this.pet.clearFlag(16);
            this.pet.clearFlag(8);
            this.pet.setFlag(8192);
            this.pet = null;
        }
    }

    /**
     * Puts the pet back into Game.actors at a free slot when its stored index attrs[1] is out of
     * range or holds no Monster3; with no free slot the pet is left unplaced. It is then made to
     * follow, given state 7 and set 10 pixels above the hero.
     */
    public final void placePet() {
        if (this.pet != null) {
            if (this.pet.attrs[1] >= Game.actors.length || !(Game.actors[this.pet.attrs[1]] instanceof Monster3)) {
                final int slot = Game.findFreeSlot();
                if (slot == -1) {
                    return;
                }
                Game.actors[slot] = this.pet;
                this.pet.attrs[1] = (short) slot;
            }
            this.pet.clearFlag(8192);
            this.pet.following = true;
            if (!this.pet.hasFlag(16)) {
                this.pet.setFlag(16);
            }
            if (!this.pet.hasFlag(8)) {
                this.pet.setFlag(8);
            }
            this.pet.setState((short) 7);
            this.pet.setPosition(this.attrs[8], (short) (this.attrs[9] - 10));
        }
    }

    /**
     * Raises the combo peak (comboLevel, one level per 50 combo points) and refreshes the HUD when
     * the running count passes it. SpawnerActor calls it after a hero's projectile hits.
     */
    public final void refreshCombo() {
        if (this.comboCounter / 50 > this.comboLevel) {
            this.comboLevel = this.comboCounter / 50;
            this.battleHud.update();
        }
    }

    /**
     * True when the hero can pick up a drop: alive and on the ground.
     */
    public final boolean isStanding() {
        return this.isAlive() && !this.jumping;
    }

    /**
     * -1 when no weapon is worn, as set by init and by taking a slot 0 item off.
     */
    public final int getWeaponKind() {
        return this.pos[50];
    }

    /**
     * Adds 2, kept between 0 and pos[49], which is 100 after init.
     */
    public final void gainEnergy() {
        this.pos[48] += 2;
        if (this.pos[48] < 0) {
            this.pos[48] = 0;
        }
        if (this.pos[48] > this.pos[49]) {
            this.pos[48] = this.pos[49];
        }
    }
}
