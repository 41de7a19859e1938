/*
 * Creates attack units as copies of a template actor. The static launchCounts allows at most one
 * live unit per attack type 0..2: launch increments the count, and onIdle decrements it when the
 * unit's state-2 animation stops. updateState drives a state machine in which type 1 forces state
 * 4 every 20 ticks; when that state ends, the owner's speed is raised. canCollide takes damage
 * from pos[0], which init seeds from attrs[15], and switches to state 2 when it reaches zero.
 * update picks the animation for the current state from STAGE_TABLES.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;


public final class AttackUnit extends Actor {
    public static int instanceCount = 0;

    /**
     * Indexed by state (attrs[3]), and each row's single value is the animation passed to setAnim.
     * So states 0..5 show animations 0, 1, 2, 3, 4, 3.
     */
    public static final short[][] STAGE_TABLES;
    public short speed;
    /**
     * Ticks since the last timed attack; type 1 attacks again every 20 ticks.
     */
    public int hp;

    boolean showTimer;

    long remainingTicks;
    long elapsedTicks;

    public short[] buffer = new short[127];
    byte phase = 3;
    boolean active = true;

    public int attackType;
    /**
     * Number of live units per attack type. A positive count makes launch refuse another unit of
     * that type until onIdle brings it back down.
     */
    public static int[] launchCounts;
    public CombatUnit owner;

    static {
        STAGE_TABLES = new short[][]{new short[1], {1}, {2}, {3}, {4}, {3}};
        launchCounts = new int[3];
    }

    public static AttackUnit launch(Actor source, Actor target, int attackType) {
        AttackUnit unit = null;

        // Refuses only when a unit of the requested type is already live. For example, with
        // launchCounts {1,0,0}, type 0 returns null while type 1 still spawns. attackType must be
        // 0..2 because it indexes launchCounts.
        if ((!hasType0() || attackType != 0) && (!hasType1() || attackType != 1) && (!hasType2() || attackType != 2)) {
            AttackUnit instance = (AttackUnit) Game.findActor(Game.attackTemplateId);
            // spawnCopy may return null; in that case nothing is counted or added, and null is
            // returned.
            unit = (AttackUnit) Game.spawnCopy(instance, true);
            if (unit != null) {
                unit.owner = (CombatUnit) source;
                short facing = unit.facing;
                // The new unit is placed at the target's coordinates, not the source's.
                unit.setPosition(target.attrs[8], target.attrs[9]);
                unit.attackType = attackType;
                unit.syncDirection();
                int type = unit.attackType;
                ++launchCounts[type];
                // Flags 16 and 8 are what checkDead tests and what lets updateState run each tick.
                unit.setFlag(16);
                unit.setFlag(8);
                Game.actorList.add(unit);
            }
        }

        return unit;
    }

    public static void resetCounts() {
        launchCounts = new int[3];
    }

    public static boolean hasType0() {
        return launchCounts[0] > 0;
    }

    public static boolean hasType1() {
        return launchCounts[1] > 0;
    }

    public static boolean hasType2() {
        return launchCounts[2] > 0;
    }

    @Override
    public final void update() {
        // States outside the table keep whatever animation is already set.
        if (attrs[3] < STAGE_TABLES.length) {
            super.setAnim(STAGE_TABLES[attrs[3]][0]);
        }

    }

    @Override
    public final void paint(Graphics graphics, int x, int y) {
        Drawable drawable = this.getAnimation2();
        if (drawable != null) {
            drawable.drawFrame(graphics, attrs[7], frameInfo[0], x, y, true);
            // Converts remaining ticks to whole seconds, assuming frameTime is in milliseconds.
            // For example, 300 ticks at frameTime 50 gives 15.
            this.elapsedTicks = remainingTicks * Game.frameTime / 1000L;
            if (showTimer) {
                long minutes = this.elapsedTicks / 60L;
                long seconds = this.elapsedTicks % 60L;
                String minutesText = String.valueOf(minutes);
                String secondsText = String.valueOf(seconds);
                // Pads each part to two digits: 5 minutes and 7 seconds become "05:" and "07".
                String minutesPart = minutes < 10L ? "0" + minutes + ":" : minutesText + ":";
                String secondsPart = seconds < 10L ? "0" + seconds : secondsText;
                String msg = new StringBuilder(String.valueOf(minutesPart)).append(secondsPart).toString();
                short msgOffsetX = moveDir;
                TextDrawer.measureText(msg);
            }

            hasFlag(8192);

            if (Game.showOverlay) {
                ScreenOverlay.showDialog(graphics, Game.overlayText);
            }
        }

    }

    @Override
    public final void setState(short state) {
        // Once in state 2 the unit stays there and other requests are ignored; asking for state 2
        // again only restarts its timer.
        if (this.attrs[3] != 2 || state == 2) {
            this.lastState = this.attrs[3];
            this.attrs[3] = state;
            // Resets the state timer and calls update so the animation matches the new state at
            // once.
            stateTimer = 0;
            short previousState = this.lastState;
            short[] attributes = this.attrs;
            this.update();
        }

    }

    /**
     * Applies damage only while moved is false. pos[0] loses the damage, the hero at stageIndex
     * gains it as points, and a total at or below 0 switches to state 2. The damage text is placed
     * 72 px above the unit in screen coordinates. Returns true only when damage was applied.
     */
    @Override
    public final boolean canCollide(Actor target, int damage, int stageIndex) {
        boolean flag = false;
        if (!moved) {
            pos[0] -= damage;
            Game.heroes[stageIndex].addPoints(damage);
            if (pos[0] <= 0 && attrs[3] != 2) {
                setState((short) 2);
            }

            String.valueOf(Math.abs(damage));
            moveDir = isDiagonalDir(getDirection((int) target.attrs[8], (int) target.attrs[9]));
            FloatingText.show("-" + damage, 14, attrs[8] - Game.cameraX, attrs[9] - 72 - Game.cameraY, moveDir, this);
            flag = true;
        }

        return flag;
    }

    /**
     * pos[0] is the health that canCollide reduces, starting from attrs[15]. It must be allocated
     * before any hit arrives.
     */
    @Override
    public final void init() {
        active = true;
        pos = new int[15];
        pos[0] = attrs[15];

        setState((short) 0);
    }

    @Override
    public final byte[][] getFrameTable() {
        return null;
    }

    @Override
    public final boolean checkDead() {
        return !moved && hasFlag(16) && hasFlag(8);
    }

    /**
     * Runs only while flag 8 is set, and always returns false.
     */
    @Override
    public final boolean updateState() {
        if (hasFlag(8)) {
            speed = attrs[9];
            ++stateTimer;
            int elapsed = stateTimer;
            ++hp;
            // Forces state 4 every 20 ticks for type 1, whatever the current state. The only
            // exception is state 2, which setState refuses to leave.
            if (attackType == 1 && hp >= 20) {
                hp = 0;
                setState((short) 4);
            }

            switch (attrs[3]) {
                case 0:
                    if (isStopped()) {
                        setState((short) 0);
                    }
                    break;

                case 1:
                    onStart();
                    break;

                case 2:
                    onIdle();
                    break;

                case 3:
                    if (isStopped()) {
                        setState((short) 0);
                    }
                    break;

                case 4:
                    if (this.isStopped()) {
                        if (attackType == 1) {
                            stateTimer = 0;
                            // When type 1's state-4 animation ends, the owner gains its priority
                            // divided by 300, using integer division. For example, priority 900
                            // adds 3, and any priority below 300 adds nothing.
                            owner.addSpeed(owner.getPriority() / 300);
                        }

                        setState((short) 0);
                    }
                    break;

                case 5:
                    if (this.isStopped()) {
                        setState((short) 0);
                    }
            }
        }

        return false;
    }

    public final void onStart() {
        if (isStopped()) {
            setState((short) 0);
        }

    }

    @Override
    public final void onIdle() {
        if (isStopped()) {
            setFlag(8192);
            clearFlag(16);
            clearFlag(8);
            // Clearing flag 8 stops updateState from reaching this again, so the type's count
            // drops once and launch can create a new unit of that type.
            --launchCounts[attackType];
        }

    }
}
