/*
 * Static actor that draws one frame of its current animation and otherwise only advances frames;
 * init chooses among three animations for type kind 16 by comparing game variable 8 with
 * attrs[15], and paint deactivates the actor once flags 8 and 4 are both clear.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class IdleActor extends Actor {
    boolean active;

    public IdleActor() {
        this.active = false;
    }

    public IdleActor(byte b) {
        this.active = false;
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint(Graphics g2, int sx, int sy) {
        Drawable anim;
        // Type kind 12 is hidden while Game.state is 8 or 9, which also skips the deactivation
        // check below.
        if (12 == Game.typeKinds[this.attrs[0]] && (Game.state == 8 || Game.state == 9)) {
            return;
        }
        if ((anim = getAnimation2()) == null) {
            return;
        }
        anim.drawFrame(g2, this.attrs[7], this.frameInfo[0], sx, sy, hasFlag(1));
        if (!hasFlag(8192)) {
            paintOverlay(g2, sx, sy - 50);
        }
        if (!hasFlag(8) && !hasFlag(4)) {
            deactivate();
        }
    }

    @Override
    public final void setAction(short action) {
    }

    @Override
    public final void init() {
        if (16 == Game.typeKinds[this.attrs[0]]) {
            // Example: game variable 8 at 5 and attrs[15] at 5 selects animation 1.
            if (Game.gameVars[8] == this.attrs[15]) {
                this.attrs[7] = (short) 1;
            } else if (Game.gameVars[8] > this.attrs[15]) {
                this.attrs[7] = (short) 2;
            } else {
                this.attrs[7] = (short) 0;
            }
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
        advanceFrame();
        return false;
    }

    @Override
    public final void updateFlags() {
    }
}
