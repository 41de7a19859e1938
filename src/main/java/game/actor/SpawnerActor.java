/*
 * Creates and runs table-driven projectiles. spawnChildren reads group h from MapTables.layer0,
 * follows each entry to a layer1 group whose rows each describe one spawn, creates each through
 * Game.spawnActor and stores motion and behaviour in pos[21] to pos[32]. Each tick updateState
 * moves the actor with onStateOne, applies hits with onEnd, and calls finish once it leaves the
 * padded view or its animation stops. When pos[31] is positive, a stopped actor first spawns group
 * pos[31] from its own position, so spawns can chain.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

/** Projectile spawned from the spawn tables; it moves, hits targets and may spawn a follow-up group. */
public final class SpawnerActor extends Actor {
    /**
     * Set only for groups 64, 65 and 66 by AttackUnit.launch; its flags 16 and 8 stay cleared
     * until finish sets them again.
     */
    public AttackUnit effect;
    /**
     * Actor credited with the spawn; onEnd chooses between hitting heroes and hitting other actors
     * by its class, and takes damage values from it.
     */
    private Actor source;
    private int lastX = 0;
    private int lastY = 0;
    /** Tint for drawTinted (class flag 4); null draws the frame as it is. */
    public int[] paintColors;

    /**
     * Spawn row columns as used here: 1 and 2 go to data[6] and data[7], 9 and 10 are the x and y
     * offset, 4 and 5 the angle in degrees and speed, 7 and 8 the acceleration, 6 the state-8
     * animation, 11 the effect bits, 3 the damage bonus and 13 the follow-up group or code 44 or
     * 88. Each result is cast to SpawnerActor, so Game.spawnActor must return one for kind-12
     * data.
     */
    public static void spawnChildren(short h, Actor source) {
        short[] spawn;
        short type;
        short[][] defGroup = MapTables.layer0[h];
        Actor src = source;

        for (int i = 0; i < defGroup.length; i++) {
            type = defGroup[i][0];
            short[][] group = MapTables.layer1[type];

            for (byte j = 0; j < group.length; j++) {
                spawn = group[j];
                short[] data = new short[17];
                data[0] = 12;
                data[5] = -1;
                data[6] = spawn[1];
                data[7] = spawn[2];
                short x = spawn[9];
                // Without a source the spawn is placed relative to (110, 100); with one, e.g.
                // source x 300 and offset 20 gives x 320.
                data[8] = ((short) ((src == null ? (short) 110 : src.attrs[8]) + x));
                short y = spawn[10];
                data[9] = ((short) ((src == null ? (short) 100 : src.attrs[9]) + y));
                data[2] = (src == null ? (short) 0 : src.attrs[2]);

                if (spawn[13] == -1) {
                    data[4] = spawn[13];
                } else {
                    data[4] = ((short) 100);
                }

                Actor act = Game.spawnActor(data);
                // Code 44 marks the actor dead at once; onEnd then lets it hit regardless of
                // targeting and, against heroes, sends it to state 8 after a hit.
                if (spawn != null && spawn[13] == 44 && act != null) {
                    act.dead = true;
                }

                // Code 88 moves the spawn onto the lead hero; the facing mirror and effect bit 4
                // below can still overwrite attrs[8].
                if (act != null && spawn[13] == 88 && Game.heroes[0] != null) {
                    act.attrs[8] = Game.heroes[0].attrs[8];
                    act.attrs[9] = Game.heroes[0].attrs[9];
                }

                // A failed spawn abandons the remaining rows and groups; actors already created
                // stay alive.
                if (act == null) {
                    return;
                }

                // init allocates a new pos array, so every pos write must follow it or be lost.
                act.init();
                act.setFlag(16);
                act.setFlag(8);
                // Degrees are scaled to a 256-step circle before the polar lookup, so 90 degrees
                // becomes 64; velocity goes to pos[21] and pos[22], acceleration to pos[23] and
                // pos[24].
                act.pos[21] = ((short) Collision.polarX(spawn[5], (spawn[4] * 256) / 360));
                act.pos[22] = ((short) Collision.polarY(spawn[5], (spawn[4] * 256) / 360));
                act.pos[22] = ((short) (-act.pos[22]));
                act.pos[23] = (spawn[7]);
                act.pos[24] = (spawn[8]);
                act.pos[32] = (h);

                if (src != null) {
                    // src is reassigned, so a HeroProxy is replaced by the lead hero for every
                    // later row and for the stored source.
                    if (src instanceof HeroProxy) {
                        src = Game.heroes[0];
                    }

                    // A source with attrs[15] of 0 mirrors horizontal velocity, acceleration and x
                    // offset; e.g. source x 300 and offset 20 puts the spawn at 280. attrs[16]
                    // records the facing, which paint and onEnd use to flip the frame and the hit
                    // box.
                    if (src.attrs[15] == 0) {
                        act.pos[21] = ((short) (-act.pos[21]));
                        act.pos[23] = ((short) (-act.pos[23]));
                        act.attrs[8] = ((short) ((-spawn[9]) + src.attrs[8]));
                        act.attrs[16] = 0;
                    } else if (src.attrs[15] == 1) {
                        act.attrs[16] = 1;
                    }

                    act.pos[25] = (src.attrs[1]);
                }

                act.pos[26] = (type);
                act.pos[27] = (spawn[6]);
                act.pos[28] = (spawn[11]);
                act.pos[29] = (spawn[12]);
                act.pos[30] = (spawn[3]);
                act.pos[31] = (spawn[13]);

                // Locked spawns from enemy-type sources skip the Collision.roll(10) test in onEnd
                // when forcing a hero's hit reaction.
                if (src instanceof Enemy || src instanceof CombatUnit || src instanceof Monster || src instanceof Enemy2) {
                    act.locked = true;
                }

                // Effect bit 4 places the spawn at the lead hero plus the row's offset, overriding
                // any earlier position.
                if ((act.pos[28] & 4) != 0) {
                    act.attrs[8] = Game.heroes[0].attrs[8];
                    act.attrs[9] = Game.heroes[0].attrs[9];
                    act.attrs[8] += spawn[9];
                    act.attrs[9] += spawn[10];
                }

                ((SpawnerActor) act).source = (src);
                if (h == 64 || h == 65 || h == 66) {
                    ((SpawnerActor) act).effect = (AttackUnit.launch(src, act, CombatUnit.noTarget));
                    if (((SpawnerActor) act).effect != null) {
                        ((SpawnerActor) act).effect.clearFlag(16);
                        ((SpawnerActor) act).effect.clearFlag(8);
                    }
                }
            }
        }
    }

    /**
     * Tests a bit of the row's effect bits in pos[28]: bit 1 selects own drawing and hit-box
     * mirroring, bit 2 keeps the spawn going after a hit, bit 16 selects the state-8 branch of
     * updateState.
     */
    private boolean applyEffect(int i) {
        return (pos[28] & i) != 0;
    }

    /**
     * Ends the spawn: re-enables the attack unit of groups 64 to 66, sets flag 8192 so paint drops
     * the overlay, and clears flags 16 and 8 that spawnChildren set.
     */
    private void finish() {
        if (pos[32] == 64 || pos[32] == 65 || pos[32] == 66) {
            if (effect != null) {
                effect.setFlag(16);
                effect.setFlag(8);
            }
        }

        setFlag(8192);
        clearFlag(16);
        clearFlag(8);
    }

    @Override
    public final void update() {
        // In state 8 the row's end animation in pos[27] plays; -1 means there is none and the
        // spawn finishes immediately.
        switch (this.attrs[3]) {
            case 8:
                if (this.pos[27] != -1) {
                    super.setAnim((short) this.pos[27]);
                    return;
                } else {
                    finish();
                    return;
                }
            default:
                super.setAnim(this.attrs[7]);
                return;
        }
    }

    @Override
    public final void paint(Graphics graphics, int sx, int sy) {
        if (applyEffect(1)) {
            Drawable anim = getAnimation2();
            if (anim == null) {
                return;
            }

            if (hasClassFlag(4)) {
                // The flip comes from attrs[16] when the array holds it and defaults to true
                // otherwise; class flag 4 draws with paintColors.
                anim.drawTinted(graphics, this.attrs[7], this.frameInfo[0], sx, sy, this.attrs.length > 16 ? this.attrs[16] != 0 : true, this.paintColors);
            } else {
                anim.drawFrame(graphics, this.attrs[7], this.frameInfo[0], sx, sy, this.attrs.length > 16 ? this.attrs[16] != 0 : true);
            }

            if (!hasFlag(8192)) {
                paintOverlay(graphics, sx, sy - 50);
            }
        } else {
            super.paint(graphics, sx, sy);
        }
    }

    @Override
    public final void init() {
        // 33 slots cover pos[21] to pos[32] written by spawnChildren and updateState.
        this.pos = new int[33];
        this.lastX = this.attrs[8];
        this.lastY = this.attrs[9];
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
        // Captures the position before anything moves, so a follow-up group starts where the
        // stopped spawn is; every path returns true.
        short tx = this.attrs[8];
        short ty = this.attrs[9];
        // Follow-up spawning differs from spawnChildren: offsets are relative to this spawn and
        // never mirrored, only an Enemy source locks, no attack unit is launched, and a failed
        // spawn still reaches finish.
        if (this.pos[31] > 0 && isStopped()) {
            short h = (short) this.pos[31];
            Actor src = this.source;
            short[][] defGroup = MapTables.layer0[h];

            // Spawns the follow-up group here; stops at the first spawn that fails.
            spawnLoop:
            for (int i = 0; i < defGroup.length; i++) {
                short type = defGroup[i][0];
                short[][] group = MapTables.layer1[type];

                for (byte j = 0; j < group.length; j++) {
                    short[] spawn = group[j];
                    short[] data = new short[17];
                    data[0] = 12;
                    data[5] = -1;
                    data[6] = spawn[1];
                    data[7] = spawn[2];
                    data[8] = (short) (tx + spawn[9]);
                    data[9] = (short) (ty + spawn[10]);
                    data[2] = (src == null ? (short) 0 : src.attrs[2]);

                    if (spawn[13] == -1) {
                        data[4] = spawn[13];
                    } else {
                        data[4] = ((short) 100);
                    }

                    Actor act = Game.spawnActor(data);
                    if (spawn != null && spawn[13] == 44 && act != null) {
                        act.dead = (true);
                    }

                    if (act != null && spawn[13] == 88 && Game.heroes[0] != null) {
                        act.attrs[8] = Game.heroes[0].attrs[8];
                        act.attrs[9] = Game.heroes[0].attrs[9];
                    }

                    if (act == null) {
                        break spawnLoop;
                    }

                    act.init();
                    act.setFlag(16);
                    act.setFlag(8);
                    act.pos[21] = ((short) Collision.polarX(spawn[5], (spawn[4] * 256) / 360));
                    act.pos[22] = ((short) Collision.polarY(spawn[5], (spawn[4] * 256) / 360));
                    act.pos[22] = ((short) (-act.pos[22]));
                    act.pos[23] = (spawn[7]);
                    act.pos[24] = (spawn[8]);
                    act.pos[32] = (h);

                    if (src != null) {
                        if (src instanceof HeroProxy) {
                            src = Game.heroes[0];
                        }

                        if (src.attrs[15] == 0) {
                            act.pos[21] = ((short) (-act.pos[21]));
                            act.pos[23] = ((short) (-act.pos[23]));
                            act.attrs[16] = 0;
                        } else if (src.attrs[15] == 1) {
                            act.attrs[16] = 1;
                        }

                        act.pos[25] = (src.attrs[1]);
                    }

                    act.pos[26] = (type);
                    act.pos[27] = (spawn[6]);
                    act.pos[28] = (spawn[11]);
                    act.pos[29] = (spawn[12]);
                    act.pos[30] = (spawn[3]);
                    act.pos[31] = (spawn[13]);

                    if (src instanceof Enemy) {
                        act.locked = (true);
                    }

                    ((SpawnerActor) act).source = (src);

                    if ((act.pos[28] & 4) != 0) {
                        act.attrs[8] = (Game.heroes[0].attrs[8]);
                        act.attrs[9] = (Game.heroes[0].attrs[9]);
                    }
                }
            }

            finish();
            return true;
        }

        // viewRect grown by 500 on each side; leaving this area finishes the spawn however it is
        // moving.
        short[] area = new short[]{((short) (Game.viewRect[0] - 500)), (short) (Game.viewRect[1] - 500), (short) (Game.viewRect[2] + 500), (short) (Game.viewRect[3] + 500)};

        if (!Collision.contains(this.attrs[8], this.attrs[9], area)) {
            finish();
        } else if (applyEffect(16) || this.attrs[3] == 8) {
            switch (this.attrs[3]) {
                case 8:
                    onIdle();
                    onEnd();
                    break;
                default:
                    if (!applyEffect(1) && !Collision.contains(this.attrs[8], this.attrs[9], Game.viewRect)) {
                        onIdle();
                    }
                    onStateOne();
                    onEnd();
                    break;
            }
        } else {
            // Plain flight: move, check hits, then switch to state 8 once the animation stops.
            onStateOne();
            onEnd();

            if (isStopped()) {
                setState((short) 8);
            }
        }

        return true;
    }

    public final void onEnd() {
        // Hits are resolved only when a hit frame is new, so one frame deals damage once.
        if (isNewFrame() && isHitFrame()) {
            if (source instanceof Monster2 || source instanceof Enemy || source instanceof Creature || source instanceof CombatUnit || source instanceof Monster || source instanceof Enemy2) {
                // Enemy-side source: damages every hero that passes the checks below, with damage
                // source.pos[6] plus the row bonus pos[30], e.g. 40 plus 5 gives 45.
                boolean always = this.pos[31] == 44;

                for (int i = 0; i < Game.heroes.length; i++) {
                    Hero h = Game.heroes[i];
                    // A hero is skipped if null, inactive, checkDead false, refused by canTarget
                    // unless the source's pos[50] is 100 or the code is 44, not overlapping, or
                    // unable to target the source unless the code is 44.
                    if (h == null || !h.isActive() || !h.checkDead() || !canTarget(h) && source.pos[50] != 100 && !always || !Collision.intersects(getHitBox(), h.getAltHitBox()) || (!h.canTarget(source) && this.pos[31] != 44)) {
                        continue;
                    }

                    // facing comes from comparing the hero's and the source's x, and moveDir is
                    // set opposite to the source's attrs[16].
                    h.facing = (greaterShort(h.attrs[8], source.attrs[8]));
                    h.moveDir = (source.attrs[16] == 0 ? (short) 1 : (short) 0);

                    // The roll only consumes a random value; its result is not used.
                    if (source.pos[51] != 0) {
                        Collision.roll(source.pos[51]);
                    }

                    // The reaction state getFrameTicks() plus 19 is forced when HUD effect 8 is
                    // absent, or done and either the roll passes or the spawn is locked.
                    if (Effect2.hudEffects[8] == null || (Effect2.hudEffects[8].isDone() && (Collision.roll(10) || locked))) {
                        h.setState((short) (getFrameTicks() + 19));
                    }

                    if (source instanceof CombatUnit) {
                        h.canOvertake(this, source.pos[6] + this.pos[30]);
                    } else if (source instanceof Monster) {
                        h.canOvertake(this, source.pos[6] + this.pos[30]);
                    } else {
                        h.canOvertake(this, source.pos[6] + this.pos[30]);
                    }

                    if (dead) {
                        setState((short) 8);
                    }
                }
            } else if (source instanceof Hero || source instanceof Monster3) {
                // Hero-side source: player is the lead hero, or heroes[source.kind] for a Hero;
                // hitThisFrame is reset here and set on each landed hit, and val2, the frame
                // event, shakes the screen when above 4.
                Hero player = Game.heroes[0];

                if (source instanceof Hero) {
                    player = Game.heroes[source.kind];
                }

                player.hitThisFrame = (false);
                int val2 = Game.animations[this.attrs[6]].getFrameEvent(this.attrs[7], this.frameInfo[0]);
                boolean force = this.pos[31] == 44;

                for (int i = 0; i < Game.actorCount; i++) {
                    Actor act = Game.actors[Game.actorOrder[i]];

                    if (act != null && (canTarget(act) || force) && act.isBlocked() && act.checkDead()) {
                        boolean warp = applyEffect(1);
                        // The type-2 box of the current frame is mirrored by negating and swapping
                        // its x edges, e.g. 10 and 30 become -30 and -10, then moved to the
                        // spawn's position.
                        short[] range = Game.animations[this.attrs[6]].getBox((byte) 2, this.attrs[7], this.frameInfo[0]);

                        // Mirrors the hit box to match the facing direction.
                        if (warp) {
                            if (range[0] == 0 && range[0] == range[2] || this.attrs.length <= 16 || this.attrs[16] != 0) {
                                short tmp = range[0];
                                range[0] = (short) (-range[2]);
                                range[2] = ((short) (-tmp));
                            }
                        } else if (range[0] == 0 && range[0] == range[2] || this.attrs.length <= 16 || this.attrs[16] == 0) {
                            short tmp = range[0];
                            range[0] = (short) (-range[2]);
                            range[2] = ((short) (-tmp));
                        }

                        Collision.translate(range, this.attrs[8], this.attrs[9]);

                        if (Collision.intersects(range, act.getAltHitBox())) {
                            // Without effect bit 2 the first hit sends the spawn to state 8, but
                            // the loop still checks the remaining actors this frame.
                            if (!applyEffect(2) && currentState != 8) {
                                setState((short) 8);
                            }

                            if (act instanceof WaveSpawner) {
                                ((WaveSpawner) act).retreat();
                            } else {
                                boolean stunned = false;

                                // Actors in states 3, 4, 5 or 7 roll with a third of pos[13],
                                // others with all of it; pos[13] of 30 gives 10 or 30. On success
                                // a Monster2 whose attrs[9] differs from groundY still takes base
                                // damage, and any other actor is stunned into state 10 instead of
                                // damaged.
                                if ((act.attrs[3] == 3 || act.attrs[3] == 4 || act.attrs[3] == 5 || act.attrs[3] == 7) && Collision.roll(act.pos[13] / 3, 100) || act.attrs[3] != 3 && act.attrs[3] != 4 && act.attrs[3] != 5 && act.attrs[3] != 7 && Collision.roll(act.pos[13], 100)) {
                                    if (act instanceof Monster2 && ((Monster2) act).attrs[9] != ((Monster2) act).groundY) {
                                        stunned = false;
                                        act.canOvertake(this, player.pos[6] + this.pos[30]);

                                        if (val2 > 4) {
                                            Game.shake(5, 400);
                                        }

                                        player.hitThisFrame = (true);
                                    } else {
                                        stunned = true;
                                    }

                                    if (stunned) {
                                        act.setState((short) 10);
                                        Effect2.addPopup(Game.spriteBank, (short) 54, act.attrs[8], act.attrs[9] - 40);
                                    }
                                }

                                if (!stunned) {
                                    act.facing = (greaterShort(act.attrs[8], this.attrs[8]));

                                    // Only types outside this list get the reaction state
                                    // getFrameTicks() plus 12, with effect 37 plus
                                    // Collision.random(3) when in state 3, 4, 5 or 7.
                                    if (!(act instanceof Creature) && !(act instanceof CombatUnit) && !(act instanceof Monster) && !(act instanceof Enemy2) && !(act instanceof Guardian)) {
                                        if (act.attrs[3] == 3 || act.attrs[3] == 4 || act.attrs[3] == 5 || act.attrs[3] == 7) {
                                            Effect2.addEffect(Game.spriteBank, (short) (Collision.random(3) + 37), 640, 360);
                                        }

                                        act.setState((short) (getFrameTicks() + 12));
                                    }

                                    // Damage is a random share of the player's pos[6] plus
                                    // attackBonus, then base pos[6] plus the row bonus, using the
                                    // pet's pos[6] for a Monster3 source with a pet; e.g. pos[6]
                                    // 50, random 4, bonus 3 and row bonus 5 give 2 + 3 + 55 = 60.
                                    int val4 = (Collision.random(10) * player.pos[6]) / 100 + player.attackBonus;

                                    if (source instanceof Monster3) {
                                        val4 = player.pet != null ? player.pet.pos[6] + this.pos[30] + val4 : player.pos[6] + this.pos[30] + val4;
                                    } else if (source instanceof Hero) {
                                        val4 = player.pos[6] + this.pos[30] + val4;
                                    }

                                    int action = player.pos[8];
                                    Hero.hitX = act.attrs[8];
                                    Hero.hitY = act.attrs[9];

                                    // A roll against the player's pos[8] makes the hit critical,
                                    // notifying battleHud and setting doubleDamage on a Monster2.
                                    if (Collision.roll(action)) {
                                        Hero.lastHitNormal = (false);
                                        player.battleHud.onCritical();
                                        Hero.lastHitNormal = (false);

                                        if (act instanceof Monster2) {
                                            ((Monster2) act).doubleDamage = true;
                                        }

                                        int effectId = Collision.random(6) + 31;
                                        Effect2.addPopup(Game.spriteBank, (short) effectId, Hero.hitX, Hero.hitY);
                                    } else {
                                        Hero.lastHitNormal = (true);
                                        Hero.lastHitNormal = (true);
                                        int effectId = Collision.random(6) + 31;
                                        Effect2.addPopup(Game.spriteBank, (short) effectId, Hero.hitX, Hero.hitY);

                                        if (act instanceof Monster2) {
                                            ((Monster2) act).doubleDamage = (false);
                                        }
                                    }

                                    // Damage bonus grows with the kill counter.
                                    int val1 = player.comboCounter / 50;

                                    // Tiers by comboCounter / 50: at least 20 adds 5 percent, 50
                                    // adds 20, 100 adds 50, 150 doubles, 200 adds 150; e.g.
                                    // comboCounter 5000 gives 100, so 60 becomes 90.
                                    if (val1 >= 200) {
                                        val4 += (val4 * 150) / 100;
                                    } else if (val1 >= 150) {
                                        val4 += val4;
                                    } else if (val1 >= 100) {
                                        val4 += (val4 * 50) / 100;
                                    } else if (val1 >= 50) {
                                        val4 += (val4 * 20) / 100;
                                    } else if (val1 >= 20) {
                                        val4 += (val4 * 5) / 100;
                                    }

                                    act.canCollide(this, val4, player.kind);

                                    if (val2 > 4) {
                                        Game.shake(5, 400);
                                    }

                                    player.hitThisFrame = (true);
                                    // Each damaging hit adds 50 to the combo, plus 2 or 3 when the
                                    // lead hero's pet has pos[14] other than 3, and restarts
                                    // comboTimer.
                                    player.comboCounter += 50;

                                    if (Game.heroes[0].pet != null && Game.heroes[0].pet.pos[14] != 3) {
                                        if (Game.heroes[0].pet.pos[0] < 6) {
                                            player.comboCounter += 2;
                                        } else {
                                            player.comboCounter += 3;
                                        }
                                    }

                                    player.comboTimer = (0);
                                }

                                // Called for every overlapping actor except a WaveSpawner, stunned
                                // or not.
                                player.refreshCombo();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onIdle() {
        // Finishes only after the current animation stops.
        if (isStopped()) {
            finish();
        }
    }

    @Override
    public final void onStateOne() {
        // Position moves by velocity before velocity takes acceleration; e.g. x 100, vx 6, ax -1
        // gives x 106 and vx 5.
        this.attrs[8] += this.pos[21];
        this.attrs[9] += this.pos[22];
        this.pos[21] += this.pos[23];
        this.pos[22] += this.pos[24];
    }
}
