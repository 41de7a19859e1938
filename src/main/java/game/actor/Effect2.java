/*
 * Keeps two fixed pools of short-lived sprite effects. The 90-slot world pool is filled from the
 * highest free index downward. The 9-slot pool takes the slot each caller names, and
 * setPlayerEffect always uses slot 8. Each frame, drawAll walks both pools from the top and calls
 * step, which moves the effect according to its kind, draws the current frame from
 * Game.animations, advances the frame cursor and reports whether the effect has finished; finished
 * entries are nulled so their slot can be reused. Some frame numbers act on the first hero, so
 * step reads and changes shared Game state.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class Effect2 {

    /**
     * Filled by addEffect, addPopup and addSmokeEffect; when all 90 slots are taken, the new
     * effect is dropped.
     */
    public static Effect2[] effects = new Effect2[90];
    /**
     * Indexed by the slot the caller chooses, and a new effect replaces whatever was there; the
     * slot must be 0..8 or the store throws ArrayIndexOutOfBoundsException.
     */
    public static Effect2[] hudEffects = new Effect2[9];
    /**
     * Two-element animation cursor that Drawable.advance updates in place; index 0 is passed to
     * drawFrame, and both entries being zero is what isDone treats as the end of one cycle.
     */
    short[] frameOffset = new short[2];
    short sheetId = 0;
    short frame = 0;
    int posX = 0;
    int posY = 0;
    int velX = 0;
    int velY = 0;
    int accX = 0;
    int accY = 0;

    int lifeTicks = 0;
    /**
     * In kind 3, vertical acceleration stops once velY equals this value exactly.
     */
    int stopY = 0;
    /**
     * Motion mode used by step: 1 tracks the owner in screen coordinates, 2 integrates velocity
     * and acceleration, 3 does the same with capped vertical acceleration, 4 is drawn relative to
     * the camera, and any other value stands still.
     */
    public byte kind = 0;
    Actor owner = null;
    /**
     * Remaining cycles: -1 repeats forever, and 0 removes the effect on its next step.
     */
    byte repeat = 0;
    private boolean removed = false;

    private Effect2(short sheetId, short frame, int posX, int posY, Actor owner, byte kind, byte repeat) {
        this.sheetId = sheetId;
        this.frame = frame;
        this.posX = posX;
        this.posY = posY;
        this.owner = owner;
        this.kind = kind;
        this.repeat = repeat;
    }

    /**
     * With an owner the effect follows that actor (kind 1); without one it gets kind 2, whose
     * velocity and acceleration start at zero, so it stays put unless those fields are set.
     */
    public static void addHudEffect(byte slot, short sheetId, short frame, int x, int y, Actor owner, byte repeat) {
        Effect2 effect;
        if (owner != null) {
            effect = new Effect2(sheetId, frame, x, y, owner, (byte) 1, repeat);
        } else {
            effect = new Effect2(sheetId, frame, x, y, owner, (byte) 2, repeat);
        }

        hudEffects[slot] = effect;
    }

    public static void drawAll(Graphics graphics) {
        // Stepping both draws and advances the effect, so each call moves every animation forward
        // by one step.
        for (int i = 89; i >= 0; --i) {
            if (effects[i] != null && effects[i].step(graphics)) {
                effects[i] = null;
            }
        }

        for (int i = 8; i >= 0; --i) {
            if (hudEffects[i] != null && hudEffects[i].step(graphics)) {
                hudEffects[i] = null;
            }
        }
    }

    /**
     * One-shot (repeat 1), stationary effect whose x and y are drawn as screen coordinates, placed
     * in the highest free world slot.
     */
    public static void addEffect(short sheetId, short frame, int x, int y) {
        Effect2 effect = new Effect2(sheetId, frame, x, y, null, (byte) 0, (byte) 1);

        for (int i = 89; i >= 0; --i) {
            if (effects[i] == null) {
                effects[i] = effect;
                return;
            }
        }
    }

    /**
     * Always overwrites slot 8, so only one such effect exists at a time.
     */
    public static void setPlayerEffect(short sheetId, short frame, int x, int y, byte repeat, byte kind) {
        Effect2 effect = new Effect2(sheetId, frame, x, y, null, kind, repeat);
        hudEffects[8] = effect;
    }

    /**
     * Kind 4 makes step subtract the camera offset, so x and y here are world coordinates, unlike
     * those given to addEffect.
     */
    public static void addPopup(short sheetId, short frame, int x, int y) {
        Effect2 effect = new Effect2(sheetId, frame, x, y, null, (byte) 4, (byte) 1);

        for (int i = 89; i >= 0; --i) {
            if (effects[i] == null) {
                effects[i] = effect;
                return;
            }
        }
    }

    /**
     * Returns true when the effect should be removed. While the first hero exists and its pos[2]
     * is zero or below, every effect is frozen: it is neither drawn nor advanced, and it is kept.
     * A missing sprite sheet removes the effect at once.
     */
    private boolean step(Graphics graphics) {
        boolean done = false;
        if (Game.heroes[0] != null && Game.heroes[0].pos[2] <= 0) {
            return false;
        } else if (this.repeat == 0) {
            return true;
        } else {
            switch (kind) {
                case 0:
                default:
                    break;
                case 1:
                    if (this.owner != null) {
                        this.posX = this.owner.attrs[8] - Game.cameraX;
                        this.posY = this.owner.attrs[9] - Game.cameraY;
                    }
                    break;
                case 2:
                    this.posX += this.velX;
                    this.posY += this.velY;
                    this.velX += this.accX;
                    this.velY += this.accY;
                    break;
                case 3:
                    this.posX += this.velX;
                    this.posY += this.velY;
                    this.velX += this.accX;
                    if (this.velY != this.stopY) {
                        this.velY += this.accY;
                    }
                    break;
            }

            Drawable sprite = Game.animations[this.sheetId];
            if (sprite == null) {
                return true;
            } else {
                if (kind == 4) {
                    sprite.drawFrame(graphics, this.frame, this.frameOffset[0], this.posX - Game.cameraX, this.posY - Game.cameraY, false);
                } else {
                    sprite.drawFrame(graphics, this.frame, this.frameOffset[0], this.posX, this.posY, false);
                }

                // Once advance wraps both cursor entries to zero, one cycle of the frame has
                // played and the repeat bookkeeping below runs.
                Game.animations[this.sheetId].advance(this.frame, this.frameOffset);
                if (this.isDone()) {
                    // Frames 45 to 47 play as a chain. After one cycle, 45 moves to 46 without
                    // spending a repeat. When 46 spends its last repeat, it moves to 47 with one
                    // more cycle, and 47 then finishes.
                    if (this.frame == 45) {
                        ++this.frame;
                        return done;
                    }

                    if (this.repeat != -1) {
                        --this.repeat;
                        // When the remaining repeat count is a multiple of 4, frames 43 and 44
                        // call canOvertake on the first hero with 2% of its pos[2] (for example,
                        // 250 * 2 / 100 = 5), and frame 44 also puts the hero in state 19.
                        if (this.repeat % 4 == 0 && this.frame == 43) {
                            Game.heroes[0].canOvertake(Game.heroes[0], Game.heroes[0].pos[2] * 2 / 100);
                        }

                        if (this.repeat % 4 == 0 && this.frame == 44) {
                            Game.heroes[0].canOvertake(Game.heroes[0], Game.heroes[0].pos[2] * 2 / 100);
                            Game.heroes[0].setState((short) 19);
                        }
                    }

                    if (this.repeat == 0) {
                        if (this.frame == 46) {
                            this.repeat = 1;
                            ++this.frame;
                            return done;
                        }

                        // Kind 6 matches kind 0 in motion and differs only here, where finishing
                        // clears hero flag 4096.
                        if (kind == 6) {
                            Game.heroes[0].clearFlag(4096);
                        }

                        done = true;
                    }
                }

                return done;
            }
        }
    }

    public static void addSmokeEffect(short sheetId, short frame, int x, int y) {
        Effect2 effect = new Effect2(sheetId, frame, x, y, null, (byte) 0, (byte) 1);

        for (int i = 89; i >= 0; --i) {
            if (effects[i] == null) {
                effects[i] = effect;
                break;
            }
        }
    }

    public final boolean isDone() {
        return this.frameOffset[0] == 0 && this.frameOffset[1] == 0;
    }
}
