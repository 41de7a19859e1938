/*
 * Actor that plays one animation per state, fires spawn groups from animation frame events, and in
 * state 100 walks toward targetX and targetY one axis at a time. updateState advances the frame
 * each tick and calls updateTarget only in state 100; updateTarget returns the actor to state 0
 * and endAction on arrival or after four failed moves. canOvertake always returns false.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

/** Actor that steps toward its target position while in state 100. */
public final class Spinner extends Actor {
    /** Animation id for each state. */
    public static final short[][] frameTable11 = {{0}, {1}, {0}, {3}, {4}, {5}, {6}, {7}, {8}, {10}, {11}, {12}, {13}, {14}, {15}};
    /**
     * Direction picked by updateTarget: 1 for increasing x, 0 for decreasing x, 3 for increasing
     * y, 2 for decreasing y.
     */
    byte phase = 0;

    @Override
    public final void update() {
        if (this.attrs[3] == 100) {
            super.setAnim(frameTable11[1][0]);
        } else {
            // States other than 100 index the table directly, so they must lie in 0 to 14.
            super.setAnim(frameTable11[this.attrs[3]][0]);
        }
    }

    @Override
    public final void paint(Graphics g2, int sx, int sy) {
        boolean flipX = true;
        Drawable anim = getAnimation2();
        if (anim != null) {
            if (this.attrs.length > 16) {
                flipX = this.attrs[16] == 0;
            } else {
                flipX = hasFlag(1);
            }
            anim.drawFrame(g2, this.attrs[7], this.frameInfo[0], sx, sy, flipX);
            if (!hasFlag(8192)) {
                paintOverlay(g2, sx, sy - 50);
            }
        }
    }

    @Override
    public final boolean canOvertake(Actor actor, int d) {
        return false;
    }

    @Override
    public final void init() {
        this.pos = new int[14];
        this.pos[1] = (short) getFrameTime();
        if (this.attrs.length <= 16) {
            return;
        }
        // attrs[16] is set to the inverse of flag 1, so paint's test of attrs[16] == 0 gives the
        // same flip as testing flag 1.
        if (hasFlag(1)) {
            this.attrs[16] = 0;
        } else {
            this.attrs[16] = 1;
        }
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
        if (isNewFrame()) {
            if (getFrameStep() != 0) {
                this.pos[1] = (short) getFrameStep();
            }
            // Frame event 7 spawns group 32 plus the frame index, with this actor as source; frame
            // index 3 fires group 35.
            if (Game.animations[this.attrs[6]].getFrameEvent(this.attrs[7], this.frameInfo[0]) == 7) {
                SpawnerActor.spawnChildren((short) (Game.animations[this.attrs[6]].getFrameIndex(this.attrs[7], this.frameInfo[0]) + 32), this);
            }
        }
        advanceFrame();
        switch (this.attrs[3]) {
            case 100:
                updateTarget();
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void updateTarget() {
        this.phase = (byte) 1;
        // x is resolved before y, so the actor moves vertically only once its x equals targetX.
        if (this.attrs[8] < this.targetX) {
            this.phase = (byte) 1;
        } else if (this.attrs[8] > this.targetX) {
            this.phase = (byte) 0;
        } else if (this.attrs[9] < this.targetY) {
            this.phase = (byte) 3;
        } else if (this.attrs[9] > this.targetY) {
            this.phase = (byte) 2;
        }
        if (this.phase != this.attrs[15]) {
            setAction(this.phase);
        }
        this.moveDir = isDiagonalDir(this.phase);
        updateFlags();
        this.pos[1] = 8;
        if (!tryMove(this.attrs[15], 0, 0)) {
            this.stuckCount++;
        }
        // Snaps to the target when the position after the move has passed it; e.g. moving in
        // direction 0 toward 100, a curMapX of 96 sets attrs[8] to 100.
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
        // Arrival or four failed tryMove calls ends the walk; flag 2048, if set, is cleared and
        // silenceCount decremented once.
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
}
