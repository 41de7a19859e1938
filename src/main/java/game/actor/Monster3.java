/*
 * Runs a creature that stays near the first hero, fights enemies alongside it and collects seeker
 * projectiles for it. Each tick, updateState prunes the projectile list and works out a desired
 * action in aiState from the distances to the player, live enemies and nearby seekers. It then
 * dispatches on the current state in attrs[3]; setState switches animations, and onEnd decides
 * what follows an attack. Stats come from per-type cubic curves of the level in pos[0]. The static
 * projectile list, slot ids and sightRange are shared by every instance.
 */
package game.actor;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Monster3 extends Actor {

    /**
     * Twelve values filled by recalcStats; index 1 becomes hit points, and indices 4 to 6 are
     * copied to pos[6] to pos[8].
     */
    public final short[] stats = new short[12];

    private int cooldown;
    private Actor target;
    /**
     * Bit set tested by applyEffect and shared by every instance.
     */
    public static short effectFlags = 0;
    /**
     * Maps the state in attrs[3] to the animation that update() selects; a state past the end of
     * the table keeps the current animation.
     */
    public static final short[] speedTable = {0, 1, 2, 3, 4, 5, 6, 5, 6};

    public static final int[] rankTable = new int[]{0, 1, 0, 1, 0, 0, 0, 1, 0, 1,
            0, 1, 0, 1, 2, 3, 0, 1, 2, 3,
            4, 5};
    private byte type = 0;
    boolean aggro = false;
    boolean retreating = false;
    public boolean stunned = false;
    /** True while a hero has this pet out (Hero.placePet sets it, releasePet clears it). */
    public boolean following;
    public int frame = 0;
    public final boolean[] unlocked = new boolean[22];
    /**
     * Holds SeekerUnit entries the creature can collect; entries flagged 8192 are removed at the
     * start of updateState and during pickup.
     */
    public static Vector projectiles = new Vector();
    public static Hashtable spriteCache = new Hashtable(5);
    /**
     * Used as the per-tick step length toward the target in state 1, as the polar radius for velX
     * and velY; init sets it from the frame time, falling back to pos[25].
     */
    public static int sightRange = 4;
    /**
     * Consecutive ids starting at the sheet id in attrs[6], filled by init.
     */
    public static short[] slotIds = new short[5];
    public int velX = 0;
    public int velY = 0;
    public int hp7;
    public static final int[] groupTable = new int[]{0, 0, 1, 1, 2, 7, 3, 3, 4, 4,
            5, 5, 6, 6, 3, 3, 8, 8, 8, 8,
            8, 8};
    public int hpMax = 0;

    /** Kept with the pet in the save (SaveData writes and reads both with writeArray/readArray). */
    public short[] props;
    public short[] values;

    /**
     * Target position stored when a target is chosen or approached, and measured from by
     * distanceToTarget; it is zeroed on arrival and after a pickup.
     */
    public int lastTargetX = 0;
    public int lastTargetY = 0;

    public Monster3() {
        super();
        // A 27-slot array, so every pos index up to 26 used below is valid.
        pos = new int[27];
    }

    private static boolean applyEffect(int mask) {
        return (effectFlags & mask) != 0;
    }

    // recompute the stats from cubic growth curves of the level in pos[0]
    private void recalcStats() {
        int level = pos[0];

        for (int i = 0; i < 12; ++i) {
            // pos[14] selects the curve set and must be a valid index into ItemTable.petCurves;
            // init copies it from attrs[19].
            short cubic = ItemTable.petCurves[pos[14]][i][0];
            short square = ItemTable.petCurves[pos[14]][i][1];
            short linear = ItemTable.petCurves[pos[14]][i][2];
            short constant = ItemTable.petCurves[pos[14]][i][3];
            // Coefficients are in hundredths and each term is truncated on its own. At level 2
            // with coefficients 50, 100, 200, 300, the value is 50*8/100 + 100*4/100 + 200*2/100 +
            // 300/100 = 4 + 4 + 4 + 3 = 15.
            int value = cubic * (level * level * level) / 100 + square * (level * level) / 100 + linear * level / 100 + constant / 100;

            if (i == 1) {
                hpMax = value;
            }
            // The short cast wraps values above 32767.
            stats[i] = (short) value;
        }

        pos[2] = pos[3] = stats[1];//base hp stat
        // Reading index 1 back with & 0xffff treats it as unsigned, so a base of up to 65535
        // survives. Current and maximum hit points (pos[2], pos[3]), hpMax and hp7 all end equal
        // to it.
        pos[2] = stats[1] & 0xffff;
        pos[3] = pos[2];
        hpMax = pos[2];
        hp7 = pos[2];
        // pos[6] is the attack base used in attackNearby, and pos[7] is the amount canOvertake
        // subtracts from incoming damage.
        pos[6] = stats[4];
        pos[7] = stats[5];
        pos[8] = stats[6];
        clampPosition();
    }

    private int distanceToTarget() {
        int dx = attrs[8] - lastTargetX;
        int dy = attrs[9] - lastTargetY;
        return Collision.sqrt(dx * dx + dy * dy);
    }

    private int distanceToPlayer() {
        int dx = attrs[8] - Game.heroes[0].attrs[8];
        int dy = attrs[9] - Game.heroes[0].attrs[9];
        return Collision.sqrt(dx * dx + dy * dy);
    }

    private boolean hasTarget = false;

    // hit every target whose box overlaps this monster's hit box
    private void attackNearby() {
        // Runs only when isNewFrame and isHitFrame both return true, so hits resolve on marked
        // animation frames.
        if (!isNewFrame() || !isHitFrame()) return;

        hasTarget = false;

        for (int i = 0; i < Game.actorCount; ++i) {
            Actor other = Game.actors[Game.actorOrder[i]];
            // Candidates are visited in Game.actorOrder, and each must pass canTarget, isBlocked
            // and checkDead before its box is tested.
            if (other != null && canTarget(other) && other.isBlocked() && other.checkDead()) {
                if (Collision.intersects(getHitBox(), other.getAltHitBox())) {
                    // Actors in states 3, 4, 5 or 7 are passed a third of their pos[13] to
                    // Collision.roll, and all others their full pos[13]. When the roll returns
                    // true, the target goes to state 10 and takes no damage.
                    if ((other.attrs[3] == 3 || other.attrs[3] == 4 ||
                            other.attrs[3] == 5 || other.attrs[3] == 7) &&
                            Collision.roll(other.pos[13] / 3, 100) ||
                            other.attrs[3] != 3 && other.attrs[3] != 4 &&
                            other.attrs[3] != 5 && other.attrs[3] != 7 &&
                            Collision.roll(other.pos[13], 100)) {
                        other.setState((short) 10);
                    } else {
                        // Turns the target toward this creature before its reaction.
                        other.facing = greaterShort(other.attrs[8], attrs[8]);
                        if (!(other instanceof Guardian)) {
                            // Guardian targets keep their state; any other target gets a reaction
                            // state 12 above getFrameTicks().
                            other.setState((short) (getFrameTicks() + 12));
                        }

                        int frameLength = Game.animations[attrs[6]].getFrameDelay(attrs[7], frameInfo[0]);
                        // Damage is pos[6] plus a random bonus of pos[6]*random(10)/100; with
                        // pos[6] = 40 and a random value of 5, that is 40 + 2 = 42.
                        other.canOvertake(this, (pos[6] * Collision.random(10) / 100 + pos[6]));

                        // The popup frame is 31 plus random(6), shown at the target's world
                        // position through addPopup.
                        short colorTag = (short) (Collision.random(6) + 31);
                        Effect2.addPopup(Game.spriteBank, colorTag, other.attrs[8], other.attrs[9]);
                        // Shakes the screen only when the current hit frame's delay is above 4.
                        if (frameLength > 4) {
                            Game.shake(5, 400);
                        }

                        hasTarget = true;
                    }
                }
            }
        }
    }

    @Override
    public final void update() {
        // Keeps the lookup inside speedTable.
        if (attrs[3] < speedTable.length) {
            super.setAnim(speedTable[attrs[3]]);
        }
    }

    @Override
    public final void paint(Graphics graphics, int x, int y) {
        // Same visibility gate that updateState uses: flag 16 set, flag 8192 clear, and the first
        // hero not in transition.
        if (hasFlag(16) && !hasFlag(8192) && !Game.heroes[0].isInTransition) {
            Drawable spriteObj = getAnimation2();
            if (spriteObj != null) {
                // The frame is flipped when attrs[16] is 0, and the overlay is drawn 50 pixels
                // above the sprite.
                spriteObj.drawFrame(graphics, attrs[7], frameInfo[0], x, y, attrs[16] == 0);
                if (!hasFlag(8192)) {
                    this.paintOverlay(graphics, x, y - 50);
                }
            }
        }
    }

    /**
     * Both previousState and lastState record the outgoing state. pos[1] is read after update() has
     * switched the animation, and tryMove in states 3 and 4 uses it.
     */
    @Override
    public final void setState(short state) {
        currentState = state;
        previousState = attrs[3];
        lastState = attrs[3];
        attrs[3] = state;
        update();
        pos[1] = (short) getFrameTime();
    }

    @Override
    public final boolean canOvertake(Actor attacker, int damage) {
        // Incoming damage minus pos[7] is applied as a negative addSpeed; for example, 42 damage
        // with pos[7] = 10 gives addSpeed(-32). Afterwards pos[2] is raised back to 1 if it fell
        // to zero or below, and the method returns false.
        addSpeed(-(damage - pos[7]));

        if (pos[2] <= 0) {
            pos[2] = 1;
        }

        return false;
    }

    @Override
    public final void init() {
        // slot ids follow on from the sprite sheet id
        for (int i = 0; i < slotIds.length; i++) {
            slotIds[i] = (short) (attrs[6] + i);
        }
        cooldown = 0;
        if (cooldown == 1) {
            pos[26] = 50;
        }

        if (cooldown == 0) {
            pos[26] = attrs[18];
        }

        if (pos == null) {
            pos = new int[27];
        }
        // pos[25], pos[26] and pos[14] are copied from attrs 17, 18 and 19; pos[26] is the attack
        // reach used when choosing and finishing attacks.
        pos[25] = attrs[17];
        pos[26] = attrs[18];
        pos[14] = attrs[19];
        pos[15] = 0;
        pos[0] = 0;
        // The level in pos[0] starts at 1 before stats are computed.
        pos[0]++;
        pos[15] = 0;
        recalcStats();
        // recalcStats has already made pos[3] equal to pos[2], so the creature starts at full hit
        // points.
        pos[2] = pos[3];
        if (Game.heroes[0] != null) {
            // Spawns random(11) - 15 away from the first hero on each axis; a random value of 5
            // places it 10 less on both x and y.
            short rx = (short) (Collision.random(11) - 15);
            short ry = (short) (Collision.random(11) - 15);
            attrs[8] = (short) (rx + Game.heroes[0].attrs[8]);
            attrs[9] = (short) (ry + Game.heroes[0].attrs[9]);
            velX = 0;
            velY = 0;
        }
        attrs[7] = 0;

        // Taken from getFrameTime() of the animation current before the setState(0) below; if that
        // is 0, pos[25] is used instead.
        sightRange = (short) getFrameTime();
        if (sightRange == 0) {
            sightRange = pos[25];
        }
        attrs[4] = 0;

        // Entering state 0 last also stores the idle animation's frame time in pos[1].
        setState((short) 0);
    }

    /**
     * Sets the level and rebuilds the stats; recalcStats also resets current hit points to the new
     * maximum.
     */
    public final void setPhase(short level) {
        pos[0] = level;
        pos[15] = 0;
        recalcStats();
    }

    @Override
    public final byte[][] getFrameTable() {
        return null;
    }

    @Override
    public final boolean checkDead() {
        // Returns true while pos[2] is 10 or more; the searches for enemies use this test to pick
        // live targets.
        return pos[2] >= 10;
    }

    /**
     * Desired next action from the planning pass: -1 none, 0 collect a seeker, 1 move next to the
     * player, 2 attack, 4 follow, 5 approach an enemy, 6 go idle. The state dispatch and onEnd
     * both read it.
     */
    public byte aiState;
    /**
     * Starts at 0; when an attack lands it selects which effect bits are tested, and it is then
     * reset to 0 or -1.
     */
    private byte attackPhase;

    // ── Main update ──
    @Override
    public final boolean updateState() {
        // clean up dead projectiles
        for (int i = 0; i < projectiles.size(); ++i) {
            SeekerUnit unit = (SeekerUnit) projectiles.elementAt(i);
            if (unit != null && unit.hasFlag(8192)) {
                projectiles.removeElementAt(i);
            }
        }

        // Same gate as paint: the creature does nothing while hidden, while flagged 8192, or while
        // the hero is in transition.
        if (!hasFlag(16) || hasFlag(8192) || Game.heroes[0].isInTransition) {
            return false;
        }

        // States 7 and 8 run to completion without replanning, so aiState keeps its previous value
        // there.
        if (attrs[3] != 7 && attrs[3] != 8)
        {
            aiState = -1;

            // ── Compute desired state ──
            if (projectiles.size() == 0) {
                // Beyond 450 units from the player, all other rules are ignored and the creature
                // catches up (aiState 1 leads to state 6).
                if (distanceToPlayer() >= 450) {
                    // player far away
                    target = Game.heroes[0];
                    type = 0;
                    aiState = 1;
                } else if (aggro && (Game.heroes[0].isAttacking() || Game.heroes[0].isSkillState()) && pos[2] > 10) {
                    // aggro while the player fights: go for the first live enemy
                    for (int i = 0; i < Game.actorCount; ++i) {
                        Actor enemy = Game.actors[Game.actorOrder[i]];
                        if (enemy != null && enemy.isBlocked() && enemy.checkDead()) {
                            target = enemy;
                            type = 1;
                            lastTargetX = target.attrs[8];
                            lastTargetY = target.attrs[9];
                            // pos[26] is the attack reach. Inside it aiState becomes 2; outside it
                            // the creature starts moving in state 1, and aiState 5 keeps it on the
                            // enemy.
                            int reach = pos[26];
                            facing = greaterShort(target.attrs[8], attrs[8]);
                            // moveDir is the inverse of attrs[16], and the direction is resynced
                            // only when attrs[15] differs from the new facing.
                            moveDir = attrs[16] == 0 ? (short) 1 : (short) 0;
                            if (attrs[15] != facing) {
                                updateFlags();
                                syncDirection();
                            }
                            if (distanceToTarget() <= reach) {
                                if (Collision.roll(50)) {
                                    aiState = 2;
                                } else {
                                    aiState = 2;
                                }
                            } else {
                                if (attrs[3] != 1) {
                                    setState((short) 1);
                                }
                                aiState = 5;
                            }
                            break;
                        }
                    }
                } else {
                    // From 80 to 449 units away, the creature follows (aiState 4), or goes idle
                    // (6) while the player attacks; closer than 80, aiState stays -1.
                    if (distanceToPlayer() >= 80) {
                        if (!Game.heroes[0].isAttacking()) {
                            aiState = 4;
                        } else {
                            aiState = 6;
                        }
                    }
                    // step aside when standing on the idle player
                    if (distanceToPlayer() <= 30 && Game.heroes[0].attrs[3] == 0) {
                        // Moves 10 units in the player's facing direction: facing 1 gives +10, any
                        // other value -10.
                        attrs[8] += Game.heroes[0].facing == 1 ? (short) 10 : -10;
                    }
                }
            } else {
                // check nearby projectiles (seekers)
                boolean foundTarget = false;
                for (int i = 0; i < projectiles.size(); ++i) {
                    SeekerUnit seeker = (SeekerUnit) projectiles.elementAt(i);
                    // Only seekers in state 0 that lie within 450 units of the player, not of this
                    // creature, count; the first match wins.
                    if (seeker.attrs[3] != 0) continue;
                    int dx = Game.heroes[0].attrs[8] - seeker.attrs[8];
                    int dy = Game.heroes[0].attrs[9] - seeker.attrs[9];
                    if (Collision.sqrt(dx * dx + dy * dy) < 450) {
                        foundTarget = true;
                        target = seeker;
                        type = 2;
                        aiState = 0;
                        break;
                    }
                }
                // With no eligible seeker, the choice falls back to the same rules as when the
                // list is empty.
                if (!foundTarget) {
                    if (aggro && (Game.heroes[0].isAttacking() || Game.heroes[0].isSkillState()) && pos[2] > 10) {
                        for (int i = 0; i < Game.actorCount; ++i) {
                            Actor enemy = Game.actors[Game.actorOrder[i]];
                            if (enemy != null && enemy.isBlocked() && enemy.checkDead()) {
                                target = enemy;
                                type = 1;
                                lastTargetX = target.attrs[8];
                                lastTargetY = target.attrs[9];
                                int reach = pos[26];
                                facing = greaterShort(target.attrs[8], attrs[8]);
                                moveDir = attrs[16] == 0 ? (short) 1 : (short) 0;
                                if (attrs[15] != facing) {
                                    updateFlags();
                                    syncDirection();
                                }
                                if (distanceToTarget() <= reach) {
                                    if (Collision.roll(50)) {
                                        aiState = 2;
                                    } else {
                                        aiState = 2;
                                    }
                                } else {
                                    if (attrs[3] != 1) {
                                        setState((short) 1);
                                    }
                                    aiState = 5;
                                }
                                break;
                            }
                        }
                    } else {
                        if (distanceToPlayer() >= 80) {
                            if (!Game.heroes[0].isAttacking()) {
                                aiState = 4;
                            } else {
                                aiState = 6;
                            }
                        }
                        // step aside when standing on the idle player
                        if (distanceToPlayer() <= 30 && Game.heroes[0].attrs[3] == 0) {
                            attrs[8] += Game.heroes[0].facing == 1 ? (short) 10 : -10;
                        }
                    }
                }
            }
        }

        // Frame-driven movement is applied when isNewFrame returns true, before the state handlers
        // run.
        if (isNewFrame()) {
            applyFrameMove();
        }

        // ── State dispatch ──
        switch (attrs[3]) {
            case 0: // IDLE — transition to desired state
                // aiState 5 and 6 have no entry here, so the creature stays idle until replanning
                // yields 0, 1, 2 or 4.
                switch (aiState) {
                    case 0: setState((short) 1); break;
                    case 1: setState((short) 6); break;
                    case 2: setState((short) 3); break;
                    case 4: target = Game.heroes[0]; type = 0; setState((short) 1); break;
                }
                break;

            case 1: // move toward the target, stop at range 60/25/6
            {
                attrs[8] += velX;
                attrs[9] += velY;
                // The arrival distance depends on type: 60 for the player, 25 for an enemy and 6
                // for a seeker. For example, following the player stops once within 60 units.
                int reach = type == 0 ? 60 : (type == 1 ? 25 : 6);
                if (distanceToTarget() <= reach) {
                    velX = 0; velY = 0;
                    // After this reset, distanceToTarget measures from the origin until a new
                    // target position is stored.
                    lastTargetX = 0; lastTargetY = 0;
                    switch (type) {
                        case 0: setState((short) 0); break;
                        // attackPhase -1 starts attack state 3; values 0 to 2 stay in the current
                        // state and set attackPhase back to -1.
                        case 1: switch (attackPhase) {
                            case -1: attackPhase = -1; setState((short) 3); break;
                            case 0: applyEffect(1); applyEffect(2); attackPhase = -1; break;
                            case 1: applyEffect(2); attackPhase = -1; break;
                            case 2: attackPhase = -1; break;
                        }
                        break;
                        case 2:
                            // Snaps onto the seeker and enters pickup state 2 while any projectile
                            // remains; otherwise it goes back to following the player.
                            attrs[8] = target.attrs[8]; attrs[9] = target.attrs[9];
                            if (projectiles.size() != 0) {
                                setState((short) 2);
                                break;
                            }
                            type = 0; target = Game.heroes[0]; aiState = 4;
                            break;
                    }
                } else {
                    // still approaching
                    lastTargetX = target.attrs[8];
                    lastTargetY = target.attrs[9];
                    // Velocity points from the creature toward the target with length sightRange
                    // and is recomputed every tick; attrs[16] records the sign of velX (0 when
                    // negative).
                    int angle = Collision.angle(lastTargetX - attrs[8], lastTargetY - attrs[9]);
                    velX = Collision.polarX(sightRange, angle);
                    velY = Collision.polarY(sightRange, angle);
                    if (velX < 0) attrs[16] = 0; else attrs[16] = 1;
                    facing = toBit(attrs[16]);
                    if (attrs[15] != facing) { updateFlags(); syncDirection(); }
                    // switch over if a different desired state is set
                    switch (aiState) {
                        case 1: setState((short) 6); break;
                        case 2: setState((short) 3); break;
                        case 4: target = Game.heroes[0]; type = 0; if (attrs[3] != 1) setState((short) 1); break;
                        case 5: type = 1; if (attrs[3] != 1) setState((short) 1); break;
                        case 6: if (attrs[3] != 0) setState((short) 0); break;
                    }
                }
                break;
            }

            case 2: // pick up a touching seeker
                // Waits for the animation to stop, then hands at most one touching seeker to the
                // first hero through register, and returns to idle whether or not one was found.
                if (isStopped()) {
                    for (int i = 0; i < projectiles.size(); ++i) {
                        SeekerUnit seeker = (SeekerUnit) projectiles.elementAt(i);
                        if (seeker == null) continue;
                        if (seeker.hasFlag(8192)) projectiles.removeElementAt(i);
                        else if (seeker.collidesWith(this)) {
                            seeker.register(Game.heroes[0]);
                            projectiles.removeElementAt(i);
                            break;
                        }
                    }
                    lastTargetX = 0; lastTargetY = 0; setState((short) 0);
                }
                break;

            // In the attack state, onEnd resolves hits every tick and chooses what follows once
            // the animation stops.
            case 3:
                this.onEnd();
                break;

            case 4: // attack nearby enemies
                attackNearby();
                // tryMove receives the facing in attrs[15] and the frame time that setState saved
                // in pos[1].
                tryMove(attrs[15], pos[1], pos[1]);
                if (isStopped()) setState((short) 0);
                break;

            case 5: // back to idle
                if (isStopped()) setState((short) 0);
                break;

            case 6: // move next to the player
                if (isStopped()) {
                    // After the animation stops, moves within 50 of the player, copies the
                    // player's direction and enters state 5, which returns to idle.
                    moveNear(Game.heroes[0], 50);
                    moveDir = Game.heroes[0].attrs[16];
                    facing = toBit(moveDir);
                    if (attrs[15] != facing) { updateFlags(); syncDirection(); }
                    setState((short) 5);
                }
                break;

            case 7:
                if (isStopped()) setState((short) 0);
                break;

            case 8:
                // Ends through the first hero's releasePet, which clears following.
                if (isStopped()) Game.heroes[0].releasePet();
                break;
        }
        isNewFrame();
        int frameValue = getFrameValue();
        // Frame values 6 and 7 spawn children with an id taken from the current frame index,
        // adding 16 for value 6. Index 3 spawns id 19 for value 6 and id 3 for value 7.
        if (frameValue == 7 || frameValue == 6) {
            int spawnId = Game.animations[attrs[6]].getFrameIndex(attrs[7], frameInfo[0]);
            if (frameValue == 6) {
                SpawnerActor.spawnChildren((short) (spawnId + 16), this);
            } else {
                SpawnerActor.spawnChildren((short) spawnId, this);
            }
        }

        return false;
    }

    /**
     * Returns to idle once the current animation has stopped.
     */
    public final void onStart() {
        if (isStopped()) setState((short) 0);
    }

    // ── State completion handler ──
    public final void onEnd() {
        attackNearby();
        if (isStopped()) {
            aggro = false;
            retreating = false;
            if (target instanceof Hero) {
                setState((short) 0);
                aiState = 4;
                type = 0;
            } else {
                int reach = pos[26];
                if (distanceToTarget() <= reach) {
                    if (target.hasFlag(8192)) {
                        aiState = 4;
                        type = 0;
                        target = Game.heroes[0];
                    } else {
                        // Within 9 units of the stored target point, the attack ends according to
                        // attackPhase; farther away, the creature approaches again with aiState 2.
                        int dx = attrs[8] - lastTargetX;
                        int dy = attrs[9] - lastTargetY;
                        if (Collision.sqrt(dx * dx + dy * dy) <= 9) {
                            switch (attackPhase) {
                                case 0:
                                    applyEffect(1);
                                    applyEffect(2);
                                    attackPhase = 0;
                                    setState((short) 0);
                                    break;
                                case 1:
                                    applyEffect(2);
                                    attackPhase = 0;
                                    setState((short) 0);
                                    break;
                                case 2:
                                    attackPhase = 0;
                                    setState((short) 0);
                                    break;
                            }
                        } else {
                            aiState = 2;
                            type = 1;
                            setState((short) 1);
                        }
                    }
                } else {
                    setState((short) 1);
                    type = 1;
                }
            }
        }
        // A pending aiState of 0 or 1 overrides the choice above, and tryMove runs on every call
        // with the saved frame time.
        switch (aiState) {
            case 0:
                setState((short) 1);
                break;
            case 1:
                setState((short) 6);
                break;
            default:
                break;
        }
        tryMove(attrs[15], pos[1], pos[1]);
    }
}
