/*
 * A spawner actor. init copies into pos its spawn count, spawn interval, a durability value with
 * its per-call loss, a time limit in seconds and a mode, followed by pairs of prototype id and
 * chance. updateState waits in state 0 for the interval, rolls and spawns a copy of the first
 * matching prototype when the state-1 animation stops, and returns from state 2 to the previous
 * state. The spawner removes itself when its count runs out, its time limit expires or retreat
 * drains the durability. paint draws the spawner, an optional mm:ss countdown and a temporary
 * label.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class WaveSpawner extends Actor {
    public static int instanceCount = 0;
    private int hideCountdown;

    public static final short[][] STAGE_TABLES;
    public short speed;

    boolean showTimer;

    long remainingTicks;
    long elapsedTicks;
    public long totalTicks;

    public short[] buffer = new short[127];
    byte phase = 3;
    boolean active = true;

    static {
        STAGE_TABLES = new short[][]{new short[1], {1}, {2}};
    }

    @Override
    public final void update() {
        if (attrs[3] < STAGE_TABLES.length) {
            super.setAnim(STAGE_TABLES[attrs[3]][0]);
        }
    }

    @Override
    public final void paint(Graphics graphics, int x, int y) {
        Drawable drawable = getAnimation2();
        if (drawable != null) {
            drawable.drawFrame(graphics, attrs[7], frameInfo[0], x, y, attrs[16] == 0);
            // Whole seconds left, assuming frameTime is in milliseconds. For example, 1200 ticks
            // at frameTime 50 gives 60, which is shown as "01:00".
            this.elapsedTicks = remainingTicks * Game.frameTime / 1000L;
            if (showTimer) {
                long minutes = this.elapsedTicks / 60L;
                long seconds = this.elapsedTicks % 60L;
                String minutesText = String.valueOf(minutes);
                String secondsText = String.valueOf(seconds);
                String minutesPart = minutes < 10L ? "0" + minutes + ":" : minutesText + ":";
                String secondsPart = seconds < 10L ? "0" + seconds : secondsText;
                String msg = new StringBuilder(String.valueOf(minutesPart)).append(secondsPart).toString();
                short msgOffsetX = moveDir;
                TextDrawer.measureText(msg);
            }

            // retreat sets hideCountdown to 24. For the next 24 paints the label sits at pos[3],
            // pos[2], and the 25th paint clears the dialog fields. The initial 0 likewise clears
            // them once on the first paint, and a negative count skips this block.
            if (!hasFlag(8192) && hideCountdown >= 0) {
                if (hideCountdown == 0) {
                    Game.dialogX = 0;
                    Game.dialogY = 0;
                    Game.dialogText = "";
                    Monster2.dialogShown = false;
                } else {
                    Game.dialogText = "召唤门";
                    Game.dialogX = pos[3];
                    Game.dialogY = pos[2];
                }

                hideCountdown--;
            }

            if (Game.showOverlay) {
                ScreenOverlay.showDialog(graphics, Game.overlayText);
            }

        }

    }

    @Override
    public final void setState(short state) {
        // Unlike AttackUnit, every state change is accepted here, including changes out of state
        // 2.
        this.lastState = this.attrs[3];
        this.attrs[3] = state;
        stateTimer = 0;
        short previousState = this.lastState;
        short[] attributes = this.attrs;
        this.update();
    }

    @Override
    public final void init() {
        int index = 0;
        active = true;
        moveDir = attrs[16];
        short entryCount = this.attrs[18];
        this.pos = new int[8 + entryCount * 2];
        this.pos[0] = this.attrs[23];
        this.pos[1] = this.attrs[24];
        // This is attrs[25]. pos[3] starts equal to it and is the value retreat reduces.
        this.pos[2] = this.attrs[3 + 22];
        this.pos[3] = this.pos[2];
        this.pos[4] = this.attrs[26];
        this.pos[5] = this.attrs[27];
        this.pos[6] = this.attrs[28];
        // Mode 1 sets moved. checkDead then never reports death, retreat ignores hits, and an
        // exhausted count removes the spawner only when the time limit is -1.
        if (this.pos[6] == 1) {
            moved = true;
        }

        this.pos[7] = (short) entryCount;

        for (; index < entryCount; ++index) {
            this.pos[index * 2 + 8] = this.attrs[29 + index * 2];
            this.pos[index * 2 + 9] = this.attrs[30 + index * 2];
        }

        // Converts the time limit to ticks: 30 s at frameTime 50 gives 600. With no positive
        // limit, elapsedTicks becomes 9999 s rounded to whole frames, and no timer is shown. A
        // limit of 0 ends the spawner on its first tick, while -1 means no limit.
        remainingTicks = this.pos[5] * 1000 / Game.frameTime;
        this.elapsedTicks = remainingTicks * Game.frameTime / 1000L;
        if (this.pos[5] > 0) {
            showTimer = true;
        } else {
            this.elapsedTicks = 9999000L / (long) Game.frameTime * (long) Game.frameTime / 1000L;
        }

        totalTicks = elapsedTicks;
        // Starting in state 1 makes the first spawn happen as soon as that animation stops.
        setState((short) 1);
    }

    @Override
    public final byte[][] getFrameTable() {
        return null;
    }

    @Override
    public final boolean checkDead() {
        return !moved && hasFlag(16) && hasFlag(8);
    }

    @Override
    public final boolean updateState() {
        int step = 1;
        if (hasFlag(8)) {
            --remainingTicks;
            // remainingTicks drops on every tick that flag 8 is set, so the limit counts only
            // those ticks.
            if ((pos[5] == -1 || remainingTicks > 0)) {
                if (moved && pos[5] == -1 && pos[0] <= 0) {
                    setFlag(8192);
                    clearFlag(16);
                    clearFlag(8);
                } else if (!moved && pos[0] <= 0) {
                    setFlag(8192);
                    clearFlag(16);
                    clearFlag(8);
                } else {
                    speed = attrs[9];
                    stateTimer++;
                    // When tryTrigger returns true, the state machine is skipped for this tick.
                    if (!tryTrigger()) {
                        switch (attrs[3]) {
                            case 0:
                                // pos[1] must be non-zero. A spawn occurs when the displayed
                                // seconds are a non-zero multiple of pos[1] and have dropped at
                                // least one since the last spawn. For example, interval 5 counting
                                // down from 60 triggers at 55, 50 and so on down to 5.
                                if (elapsedTicks % (long) pos[1] == 0 && elapsedTicks != 0 && totalTicks - elapsedTicks >= 1) {
                                    totalTicks = elapsedTicks;
                                    setState((short) 1);
                                }
                                break;
                            case 1:
                                if (isStopped()) {
                                    Actor proto = null;
                                    int count = (attrs.length - 29) / 2;
                                    // One 0 to 100 roll is shared by all pairs, and the first pair
                                    // whose chance rollHit accepts wins, so earlier pairs take
                                    // precedence.
                                    int roll = Collision.random(0, 100);

                                    for (int i = 0; i < count; ++i) {
                                        if (Collision.rollHit(pos[i * 2 + 9], roll)) {
                                            proto = Game.findActor(pos[i * 2 + 8]);
                                            break;
                                        }
                                    }

                                    if (proto != null && pos[0] > 0) {
                                        Actor instance = Game.spawnCopy(proto, true);
                                        if (instance != null) {
                                            instance.init();
                                            short facing = this.facing;
                                            instance.setPosition(attrs[8], attrs[9]);
                                            instance.clearFlag(8192);
                                            instance.clearFlag(16384);
                                            instance.setFlag(16);
                                            instance.setFlag(8);
                                            // A copy's attrs[16] is 1 when this spawner's moveDir
                                            // is 0, and 0 otherwise.
                                            instance.attrs[16] = (short) (moveDir != 0 ? 0 : step);
                                            Game.actorList.add(instance);
                                            // Only a successful spawn uses up one of pos[0]; a
                                            // failed copy or no matching roll leaves the count
                                            // unchanged.
                                            --pos[0];
                                        }
                                    }

                                    setState((short) 0);
                                }
                                break;
                            case 2:
                                if (isStopped()) {
                                    setState(lastState);
                                }
                        }
                    }
                }
            } else {
                // The time limit has expired: remainingTicks reached 0 with a limit other than -1.
                setFlag(8192);
                clearFlag(16);
                clearFlag(8);
            }
        }
        return false;
    }

    /**
     * Applies one hit unless moved is set, and starts the 24-paint label. pos[3] loses pos[4], so
     * 10 minus 4 leaves 6 and plays state 2, while reaching 0 or below removes the spawner.
     * Returns true only when the spawner survives the hit.
     */
    public final boolean retreat() {
        boolean isMoved = false;
        if (!moved) {
            hideCountdown = 24;
            Monster2.dialogShown = true;
            pos[3] -= pos[4];
            if (pos[3] <= 0) {
                setFlag(8192);
                clearFlag(16);
                clearFlag(8);
            } else {
                if (attrs[3] != 2) {
                    setState((short) 2);
                }

                isMoved = true;
            }
        }
        return isMoved;
    }
}
