/*
 * Base class for every scene actor. Each actor keeps its per-instance data in a shared short array
 * attrs: attrs[0] is the class id, attrs[1] the actor id, attrs[2] the flags, attrs[3] the state,
 * attrs[6] the animation slot, attrs[7] the action, attrs[8]/attrs[9] the position, attrs[15] the
 * facing and attrs[16] the mirror. A second array, pos, holds speed and bounded values. Animation
 * playback advances the (frame, tick) pair in frameInfo against a Drawable's packed frame words,
 * and frame events toggle static flags that all actors share. Movement goes through tryMove, which
 * builds a candidate position in curMapX/curMapY, tests each axis against the map and nearby
 * collision boxes, then commits through setPosition. Subclasses supply update, init, checkDead and
 * getFrameTable, and setState, setAction and updateFrame call update straight away.
 */
package game.actor;

import java.io.DataInputStream;
import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    public static boolean sharedFlag;
    /**
     * Toggled by frame events 2 and 4. applyFrameMove negates one frame step while it is set and
     * then clears it.
     */
    public static boolean reverseStep;
    /**
     * Set by frame event 7. resetFlags does not clear it.
     */
    public static boolean physImmunityOn;
    public static boolean frameEffectFlag;
    /**
     * Toggled by frame event 9. While it is on, Game.frameDelay is 150, and turning it off or
     * calling resetFlags puts the delay back to 50.
     */
    public static boolean shaded;
    /**
     * orientMirror, onlyTarget, invisible, lifestealOn and crippleOn are toggled by frame events
     * 10 to 14 in that order. Only Hero frames reach those events, because isHitFrame passes other
     * actors' events only below 10.
     */
    public static boolean orientMirror;
    public static boolean onlyTarget;
    /**
     * Counts the walkTo calls still in progress. walkTo adds one, and updateTarget subtracts one
     * when the walk ends with flag 2048 still set.
     */
    public static byte silenceCount;
    public static boolean invisible;
    public static boolean lifestealOn;
    public static boolean crippleOn;
    public static boolean extraEffectOn;
    public static final short[] defaultBox = {-10, -10, 4, 4};
    public static final byte[] clampAnim = {2, 3, 4, 7, 8, 9, 15};
    public static int noTarget = -1;
    public static int[] mapBuffer = new int[16];
    public byte[][] animTable;
    public byte[][] trackTable;
    public short altTrackIdx;
    public short attackType;
    public byte[] validStates;
    public boolean scriptTriggered;
    public short moveDir;
    public short facing;
    /**
     * Index into Game.tracks[Game.sceneIndex]. The value -1 means no track is playing, and
     * updateFrame sets it to -1 when a record carries the end flag.
     */
    int trackIndex;
    /**
     * Current 9-byte record of the track. updateFrame moves it one record back or forward until it
     * brackets Game.trackTime.
     */
    int keyframeIndex;
    public boolean windDown;
    public boolean breathAnim;
    public int trackThreshold;
    public int frameCount;
    public int kind;
    public int currentState;
    public int previousState;
    public short[] attrs;
    /**
     * pos[1] is the move speed tryMove uses. pos[2] is clamped to 0..pos[3] and pos[4] to
     * 0..pos[5]. isAlive needs pos[2] above zero, and pos[53] equal to 3 halves the step of
     * Monster2 and Enemy actors.
     */
    public int[] pos;
    public short[] slotScales;
    /**
     * initialX and initialY are copied from attrs[8]/attrs[9] in setData, before init runs.
     */
    protected short initialX;
    protected short initialY;
    public boolean hasShadow;
    /**
     * Scratch candidate position for tryMove. After a move it still holds the last attempted spot
     * even when that axis was blocked, and updateTarget reads it to detect an overshoot.
     */
    public short curMapX;
    public short curMapY;
    public short lastState;
    /**
     * Reset to 0 by setState for every actor except TimedEvent.
     */
    public int stateTimer;
    /**
     * targetX, targetY and endAction are set by walkTo and consumed by updateTarget in state 100.
     */
    public short targetX;
    public short targetY;
    public short endAction;
    public int stuckCount;
    public boolean extraFlag;
    public int[] range = new int[2];
    /**
     * frameInfo[0] is the frame index within the current action and frameInfo[1] the tick within
     * that frame. setAnim resets both to 0.
     */
    public short[] frameInfo = new short[2];
    /**
     * Reusable buffer returned by getBounds. Each call overwrites the same array, so callers must
     * copy it if they keep it.
     */
    public short[] boxRect = new short[4];
    /**
     * Overlay drawn above the actor by paintOverlay. The value -1 means none.
     */
    public int overlayId = -1;
    /**
     * Two corner points (x1, y1, x2, y2). shiftMapX moves both points by the tested delta.
     */
    public short[] collisionBox = new short[4];
    public boolean dead = false;
    public boolean locked = false;
    /**
     * Six slots, all null at first. loadActionTables fills slot 0 with actions sorted by category
     * and slot 1 with skills sorted by type. randomIdle and randomWalk read those two slots.
     */
    public short[][] actionSets = new short[6][];
    /**
     * Set on the target by the attacker when the last hit was a critical one.
     */
    public boolean critical;
    /**
     * One-shot actors (AttackUnit, WaveSpawner, SpriteEntity): spent, so it no longer acts.
     */
    public boolean moved;
    
    /**
     * Applies only to classes with class flag 2. It moves collisionBox by delta on one axis, then
     * checks for overlap with heroes[0] and with any other actor that has flag 16 and class flag
     * 2. On overlap the box is moved back and true is returned. When the path is free the box
     * stays moved and false is returned.
     */
    private boolean shiftMapX(final boolean horizontal, final int delta) {
        boolean blocked = false;
        if (this.hasClassFlag(2)) {
            this.translateMapXY(horizontal ? delta : 0, horizontal ? 0 : delta);
            final Actor player = Game.heroes[0];
            boolean hit = player != null && player != this && player.hasFlag(16) && player.hasClassFlag(2) && Collision.intersects(this.collisionBox, player.collisionBox);
            if (!hit) {
                // Walks Game.actors from the last index down to index 1. The `hit |=` inside the
                // condition ends the loop at the first overlap.
                int index = Game.actors.length;
                while (--index > 0) {
                    final Actor other = Game.actors[index];
                    if (other != null && other != this && other.hasFlag(16) && other.hasClassFlag(2) && (hit |= Collision.intersects(this.collisionBox, other.collisionBox))) {
                        break;
                    }
                }
            }
            if (hit) {
                // Undoes the trial shift so collisionBox matches the position that stays in place.
                this.translateMapXY(horizontal ? (-delta) : 0, horizontal ? 0 : (-delta));
                blocked = true;
            }
        }
        return blocked;
    }
    
    /**
     * Clears the frame-event toggles. Game.frameDelay goes back to 50 only if shaded was on.
     * physImmunityOn and silenceCount are left as they are, and ScreenOverlay.counter is reset to
     * 0.
     */
    public static void resetFlags() {
        Actor.frameEffectFlag = false;
        if (Actor.shaded) {
            Game.frameDelay = 50L;
        }
        Actor.shaded = false;
        Actor.orientMirror = false;
        Actor.onlyTarget = false;
        Actor.invisible = false;
        Actor.lifestealOn = false;
        Actor.crippleOn = false;
        Actor.extraEffectOn = false;
        Actor.reverseStep = false;
        ScreenOverlay.counter = 0;
    }
    
    /**
     * Applies the side effect of a frame event code. Events 2 and 4 both flip reverseStep, so two
     * such frames in a row cancel out. Event 15 resets every toggle through resetFlags, and codes
     * not listed here do nothing.
     */
    private static void activateFrameEffect(final int effect) {
        boolean enabled = false;
        switch (effect) {
            case 2:
            case 4:
                Actor.reverseStep = !Actor.reverseStep;
                break;
            case 7:
                Actor.physImmunityOn = true;
                break;
            case 8:
                Game.shake(1, 400);
                break;
            case 9:
                // Flips shaded and sets the matching frame delay: 150 while shaded, 50 otherwise.
                if (!Actor.shaded) {
                    enabled = true;
                }
                Actor.shaded = enabled;
                if (enabled) {
                    Game.frameDelay = 150L;
                    break;
                }
                Game.frameDelay = 50L;
                break;
            case 10:
                Actor.orientMirror = !Actor.orientMirror;
                break;
            case 11:
                Actor.onlyTarget = !Actor.onlyTarget;
                break;
            case 12:
                Actor.invisible = !Actor.invisible;
                break;
            case 13:
                Actor.lifestealOn = !Actor.lifestealOn;
                break;
            case 14:
                Actor.crippleOn = !Actor.crippleOn;
                break;
            case 15:
                resetFlags();
                break;
            default:
                break;
        }
    }
    
    private void translateMapXY(final int dx, final int dy) {
        this.collisionBox[0] += dx;
        this.collisionBox[1] += dy;
        this.collisionBox[2] += dx;
        this.collisionBox[3] += dy;
    }
    
    public static final boolean testBits(final int value, final int mask) {
        return (value & mask) != 0x0;
    }
    
    /**
     * Returns 1 when first is strictly greater than second, otherwise 0. Equal inputs give 0.
     */
    public static short greaterShort(final int first, final int second) {
        return (short)((first > second) ? 1 : 0);
    }
    
    public static short toBit(final short value) {
        return (short)((value == 1) ? 1 : 0);
    }
    
    /**
     * Returns 1 for directions 1, 5 and 7, which are the directions in tryMove that increase X,
     * and 0 otherwise. The result is used as moveDir, the mirror value written to attrs[16].
     */
    public static short isDiagonalDir(final short dir) {
        boolean result = false;
        switch (dir) {
            case 1:
            case 5:
            case 7:
                result = true;
                break;
            default:
                break;
        }
        return (short)(result ? 1 : 0);
    }
    
    /**
     * Loads Resources.animPath followed by the index and ".am" into Drawable.cache[index]. Any
     * exception is printed and swallowed, so the slot keeps its previous value.
     */
    public static void loadFrameTable(final int index) {
        try {
            final DataInputStream stream = Game.openResource(new StringBuilder().append(Resources.animPath).append(index).append(".am").toString());
            Drawable.cache[index] = AnimLoader.load(stream);
            stream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Pairs each direction with the reverse one in tryMove's scheme: 0 with 1, 2 with 3, 4 with 7
     * and 5 with 6. Any other input gives -1.
     */
    public static final byte oppositeDir(final int dir) {
        switch (dir) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 7;
            case 5:
                return 6;
            case 6:
                return 5;
            case 7:
                return 4;
            default:
                return -1;
        }
    }
    
    /**
     * Returns the Drawable in Game.animations[attrs[6]]. It returns null when attrs[6] is negative
     * or the slot is empty, and an empty slot is also logged with the actor and class ids.
     */
    public final Drawable getAnimation2() {
        Drawable drawable = null;
        final short animIndex = this.attrs[6];
        if (animIndex >= 0) {
            final Drawable loaded = Game.animations[animIndex];
            if (loaded == null) {
                System.out.println(">>ERROR：动画资源没有载入 =null!! getAnimation(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.attrs[1] + "\n\tclassID=" + this.attrs[0]);
            }
            else {
                drawable = loaded;
            }
        }
        return drawable;
    }
    
    /**
     * Copies attrs[10..13] into the shared boxRect and returns it.
     */
    public final short[] getBounds() {
        this.boxRect[0] = this.attrs[10];
        this.boxRect[1] = this.attrs[11];
        this.boxRect[2] = this.attrs[12];
        this.boxRect[3] = this.attrs[13];
        return this.boxRect;
    }
    
    /**
     * Runs the actor's trigger only when attrs[5] is non-negative, the trigger has not fired yet,
     * and no dialog, overlay or cutscene is showing. It returns true only if Game.runTrigger set
     * scriptTriggered.
     */
    public final boolean tryTrigger() {
        if (this.attrs[5] >= 0 && !this.scriptTriggered && !Assets.dialogShowing && !Game.showOverlay && !Game.cutscene) {
            Game.runTrigger(this);
            if (this.scriptTriggered) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Clearing both flags 16 and 8 makes isActive and isAlive false, since both need the pair.
     */
    public final void deactivate() {
        this.clearFlag(16);
        this.clearFlag(8);
    }
    
    public final void activate() {
        this.setFlag(16);
        this.setFlag(8);
    }
    
    // Plays back the scene track: records of 9 bytes (time, action, direction, x, y, flags).
    final void updateFrame() {
        // Byte layout of each record: offsets 0-1 hold the time, 2 the action, 3 the direction,
        // 4-5 x, 6-7 y and 8 the flags.
        if (this.trackIndex != -1) {
            byte[] track = null;
            try {
                track = Game.tracks[Game.sceneIndex][this.trackIndex];
            }
            catch (Exception ex) {}
            final int keyframes = track.length / 9;
            int offset;
            // Seeks keyframeIndex until its time equals Game.trackTime, or until trackTime falls
            // strictly between this record and the next. Each pass steps one record back or
            // forward.
            while (true) {
                offset = this.keyframeIndex * 9;
                final byte flags = track[offset + 8];
                // On an exact time match the record fires, but only on ticks where trackTicks is a
                // multiple of 3. trackTicks runs three per time unit, as the span computation
                // below shows.
                if (Game.trackTime == Game.toShort(track[offset + 0], track[offset + 0 + 1])) {
                    if (Game.trackTicks % 3 == 0) {
                        if (!(this instanceof ActivePointer)) {
                            // Flag bits 2 and 4 hide the actor by clearing 16, and bit 4 also
                            // clears 8. A record with neither bit shows the actor.
                            if ((flags & 0x2) != 0x2 && (flags & 0x4) != 0x4) {
                                this.setFlag(16);
                            }
                            else {
                                this.clearFlag(16);
                                if ((flags & 0x4) == 0x4) {
                                    this.clearFlag(8);
                                }
                            }
                            // Flag bit 1 picks facing 0, otherwise facing 1. moveDir gets the same
                            // value and is pushed to attrs[16] before update runs.
                            if ((flags & 0x1) != 0x1) {
                                this.facing = 1;
                                this.syncDirection();
                                this.moveDir = 1;
                                this.updateFlags();
                                this.update();
                            }
                            else {
                                this.facing = 0;
                                this.syncDirection();
                                this.moveDir = 0;
                                this.updateFlags();
                                this.update();
                            }
                        }
                        // Flag bit 8 ends playback at once, so the record's action and position
                        // are not applied.
                        if ((flags & 0x8) == 0x8) {
                            this.trackIndex = -1;
                            return;
                        }
                        final int action = track[offset + 2] & 0xFF;
                        this.attrs[8] = Game.toShort(track[offset + 4], track[offset + 4 + 1]);
                        this.attrs[9] = Game.toShort(track[offset + 6], track[offset + 6 + 1]);
                        final byte dir = track[offset + 3];
                        int hasDir;
                        // A negative direction byte means the record carries no direction.
                        if (dir >= 0) {
                            hasDir = 1;
                        }
                        else {
                            hasDir = 0;
                        }
                        // Only actors whose class has type kind 1 drive Game.sceneDirection. It is
                        // set to -1 when the record has no direction.
                        if (Game.typeKinds[this.attrs[0]] == 1) {
                            if (hasDir != 0) {
                                Game.sceneDirection = dir;
                            }
                            else {
                                Game.sceneDirection = -1;
                            }
                        }
                        this.setAnim((short)action);
                    }
                    break;
                }
                // Stops seeking when trackTime is past the last record's time or lies strictly
                // inside the current interval. Position is then interpolated below without firing
                // a record.
                if (Game.trackTime > Game.toShort(track[track.length - 9 + 0], track[track.length - 9 + 0 + 1]) || (Game.trackTime > Game.toShort(track[offset + 0], track[offset + 0 + 1]) && Game.trackTime < Game.toShort(track[offset + 9 + 0], track[offset + 9 + 0 + 1]))) {
                    break;
                }
                // Before the current record's time the index steps back. Before the very first
                // record the actor is hidden by clearing flag 16, and updating stops.
                if (Game.trackTime < Game.toShort(track[offset + 0], track[offset + 0 + 1])) {
                    --this.keyframeIndex;
                    if (this.keyframeIndex < 0) {
                        this.clearFlag(16);
                        this.keyframeIndex = 0;
                        return;
                    }
                    continue;
                }
                else if (Game.trackTime >= Game.toShort(track[offset + 9 + 0], track[offset + 9 + 0 + 1])) {
                    ++this.keyframeIndex;
                }
            }
            // Interpolation needs a following record, so the last record leaves the position as
            // set. Example: record x 100 at time 10, next record x 160 at time 20, trackTicks 45.
            // That gives span 30 and elapsed 15, so x = 100 + 60 * 15 / 30 = 130.
            if (this.keyframeIndex < keyframes - 1) {
                // Interpolate the position between this keyframe and the next one.
                final short startX = Game.toShort(track[offset + 4], track[offset + 4 + 1]);
                final short startY = Game.toShort(track[offset + 6], track[offset + 6 + 1]);
                final int deltaX = Game.toShort(track[offset + 4 + 9], track[offset + 4 + 9 + 1]) - startX;
                final int deltaY = Game.toShort(track[offset + 6 + 9], track[offset + 6 + 9 + 1]) - startY;
                final int span = (Game.toShort(track[offset + 9 + 0], track[offset + 9 + 0 + 1]) - Game.toShort(track[offset + 0], track[offset + 0 + 1])) * 3;
                final int elapsed = Game.trackTicks - Game.toShort(track[offset + 0], track[offset + 0 + 1]) * 3;
                this.attrs[8] = (short)(startX + deltaX * elapsed / span);
                // Y uses the same ratio as X. Multiplying before the divide keeps the integer
                // result from truncating to zero.
                this.attrs[9] = (short)(elapsed * deltaY / span + startY);
            }
        }
    }
    
    /**
     * Clamps pos[2] into 0..pos[3] and pos[4] into 0..pos[5]. Example: pos[3] 100 and
     * pos[2] 130 leave 100.
     */
    public final void clampPosition() {
        if (this.pos[2] < 0) {
            this.pos[2] = 0;
        }
        else if (this.pos[2] > this.pos[3]) {
            this.pos[2] = this.pos[3];
        }
        if (this.pos[4] < 0) {
            this.pos[4] = 0;
        }
        else if (this.pos[4] > this.pos[5]) {
            this.pos[4] = this.pos[5];
        }
    }
    
    /**
     * Flag 8192 excludes the actor even with positive pos[2].
     */
    public final boolean isAlive() {
        return !this.hasFlag(8192) && this.pos[2] > 0 && this.hasFlag(16) && this.hasFlag(8);
    }
    
    public final boolean isActive() {
        return this.hasFlag(16) && this.hasFlag(8);
    }
    
    public final boolean isStopped() {
        boolean finished = true;
        // Finished means at least one advance since setAnim and the phase wrapped back to frame
        // 0, tick 0.
        if (this.frameCount <= 0 || this.frameInfo[0] != 0 || this.frameInfo[1] != 0) {
            finished = false;
        }
        // Stopping also resets the combo index of heroes[0] whenever the stopped actor is any
        // Hero.
        if (finished && this instanceof Hero) {
            final Hero hero = Game.heroes[0];
            hero.comboIndex = 0;
        }
        return finished;
    }
    
    /**
     * Jumps to the last frame at its last tick and freezes there with flag 4096, which
     * advanceFrame and tryMove honour. Duration lives in bits 10-14 of a frame's first word, so it
     * ranges 0-31. Example: 4 frames, last duration 3, gives phase (3, 2). getAnimation2 may
     * return null here.
     */
    public final void loadFrameData() {
        final Drawable frameTable = this.getAnimation2();
        final short action = this.attrs[7];
        final byte frames = frameTable.frameCounts[action];
        // Each frame takes two words, so the last frame's first word is at actionOffsets[action] +
        // 2 * (frames - 1). Subtracting 1 from the duration gives the index of the last tick.
        final short lastDuration = (short)((frameTable.frameData[frameTable.actionOffsets[action] + (frames - 1 << 1)] >> 10 & 0x1F) - 1);
        this.frameInfo[0] = (short)(frames - 1);
        this.frameInfo[1] = lastDuration;
        this.setFlag(4096);
    }
    
    public final void advanceFrame() {
        // Skipped for class flag 1 and while frozen by 4096. frameCount counts advances since
        // setAnim.
        if (!this.hasClassFlag(1) && !this.hasFlag(4096)) {
            final short animIndex = this.attrs[6];
            final short action = this.attrs[7];
            if (animIndex >= 0 && action >= 0) {
                final Drawable drawable = Game.animations[animIndex];
                if (drawable != null) {
                    // The (frame, tick) pair is handed to the drawable to step. isStopped later
                    // checks it for the wrap back to (0, 0).
                    drawable.advance(action, this.frameInfo);
                    this.frameCount++;
                }
            }
        }
    }
    
    /**
     * Takes the kind-2 box of the current frame and turns it into world coordinates. When
     * attrs[16] is 0 or missing, the box is mirrored around the actor's x. Example: left -5 and
     * right 20 become left -20 and right 5, and both are then offset by attrs[8]/attrs[9]. The
     * same attrs[16] test selects mirroring in paint.
     */
    public final short[] getHitBox() {
        final short[] box = Game.animations[this.attrs[6]].getBox((byte)2, this.attrs[7], this.frameInfo[0]);
        if ((box[0] == 0 && box[0] == box[2]) || this.attrs.length <= 16 || this.attrs[16] == 0) {
            final short left = box[0];
            box[0] = (short)(-box[2]);
            box[2] = (short)(-left);
        }
        Collision.translate(box, this.attrs[8], this.attrs[9]);
        return box;
    }
    
    /**
     * Same as getHitBox but for box kind 1. It returns null when the animation slot is empty.
     */
    public final short[] getAltHitBox() {
        short[] box;
        if (Game.animations[this.attrs[6]] == null) {
            box = null;
        }
        else {
            box = Game.animations[this.attrs[6]].getBox((byte)1, this.attrs[7], this.frameInfo[0]);
            if ((box[0] == 0 && box[0] == box[2]) || this.attrs.length <= 16 || this.attrs[16] == 0) {
                final short left = box[0];
                box[0] = (short)(-box[2]);
                box[2] = (short)(-left);
            }
            Collision.translate(box, this.attrs[8], this.attrs[9]);
        }
        return box;
    }
    
    /**
     * Returns 0 when the animation slot is empty or getLength throws. The exception is printed.
     */
    public final int getActionLength() {
        final Drawable drawable = Game.animations[this.attrs[6]];
        int length = 0;
        if (drawable != null) {
            try {
                length = drawable.getLength(this.attrs[7]);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return length;
    }
    
    public final int getFrameTime() {
        return Game.animations[this.attrs[6]].getWidth(this.attrs[7]);
    }
    
    public final int getFrameCount() {
        return Game.animations[this.attrs[6]].getHeight(this.attrs[7]);
    }
    
    /**
     * True only on tick 0 of a frame whose second word is non-zero. Any lookup failure logs the
     * actor id and gives false.
     */
    public final boolean isNewFrame() {
        boolean result;
        try {
            result = true;
            final Drawable drawable = Game.animations[this.attrs[6]];
            final short action = this.attrs[7];
            final short frame = this.frameInfo[0];
            final int hasData = drawable.frameData[drawable.actionOffsets[action] + ((frame << 1) + 1)] != 0 ? 1 : 0;
            if (this.frameInfo[1] != 0 || hasData == 0) {
                result = false;
            }
        }
        catch (Exception ex) {
            System.out.println("出错对象" + this.attrs[1]);
            result = false;
        }
        return result;
    }
    
    /**
     * Returns the event code of the current frame, or 0 if the lookup throws for any reason.
     */
    public final int getFrameValue() {
        int event = 0;
        try {
            event = Game.animations[this.attrs[6]].getFrameEvent(this.attrs[7], this.frameInfo[0]);
        }
        catch (Exception ex) {}
        return event;
    }
    
    /**
     * Bits 4-7 of the current frame's second word, so the result is 0-15.
     */
    public final int getFrameTicks() {
        final Drawable drawable = Game.animations[this.attrs[6]];
        final short action = this.attrs[7];
        final short frame = this.frameInfo[0];
        return (drawable.frameData[drawable.actionOffsets[action] + ((frame << 1) + 1)] & 0xF0) >> 4;
    }
    
    /**
     * Bits 8-11 of the current frame's second word, so the result is 0-15. applyFrameMove uses it
     * as the per-frame move step.
     */
    public final int getFrameStep() {
        final Drawable drawable = Game.animations[this.attrs[6]];
        final short action = this.attrs[7];
        final short frame = this.frameInfo[0];
        return (drawable.frameData[drawable.actionOffsets[action] + ((frame << 1) + 1)] & 0xF00) >> 8;
    }
    
    /**
     * Gravity of the current frame: bits 12-15 of its second word, added to the fall speed each
     * tick.
     */
    public final int getFrameLevel() {
        final Drawable drawable = Game.animations[this.attrs[6]];
        return (drawable.frameData[drawable.actionOffsets[this.attrs[7]] + ((this.frameInfo[0] << 1) + 1)] & 0xF000) >> 12;
    }
    
    /**
     * Sums the 5-bit durations (bits 10-14 of each first word) over the current action, giving its
     * length in ticks. Example: durations 3, 2 and 4 give 9.
     */
    public final int getTotalFrames() {
        final Drawable drawable = Game.animations[this.attrs[6]];
        final short action = this.attrs[7];
        int total = 0;
        for (int frame = 0; frame < drawable.frameCounts[action]; frame++) {
            total += drawable.frameData[drawable.actionOffsets[action] + (frame << 1)] >> 10 & 0x1F;
        }
        return total;
    }
    
    /**
     * Ticks already played: the durations of the frames before the current one plus the current
     * tick. Example: durations 3, 2, 4 and phase (2, 1) give 3 + 2 + 1 = 6.
     */
    public final int getElapsed() {
        final Drawable drawable = Game.animations[this.attrs[6]];
        final short action = this.attrs[7];
        final short[] phase = this.frameInfo;
        int total = 0;
        for (int frame = 0; frame < phase[0]; frame++) {
            total += drawable.frameData[drawable.actionOffsets[action] + (frame << 1)] >> 10 & 0x1F;
        }
        return phase[1] + total;
    }
    
    /**
     * Applies the frame's event effect on every call, not only on tick 0, so a toggling event
     * flips once per call. A Hero passes any code, while other actors pass only codes below 10.
     */
    public final boolean isHitFrame() {
        final boolean result = true;
        final int event = Game.animations[this.attrs[6]].getFrameEvent(this.attrs[7], this.frameInfo[0]);
        if (this instanceof Hero) {
            activateFrameEffect(event);
        }
        else if (event < 10) {
            activateFrameEffect(event);
        }
        // A hit frame is tick 0 of a frame whose event is 1 to 7. Example: event 5 at tick 0 gives
        // true, and the same frame at tick 1 gives false.
        return this.frameInfo[1] != 0 || event <= 0 || event >= 8 ? false : result;
    }
    
    // Moves the actor by the step stored in the current frame, temporarily replacing its speed.
    public final void applyFrameMove() {
        // Events 3 and 4 move four times the frame's step. A pending reverseStep negates the step
        // once and is consumed. Example: step 5, event 3, reversed, gives speed -20 for this move.
        // pos[1] is restored afterwards.
        final short step = (short)this.getFrameStep();
        // A frame with step 0 moves nothing, but the last line still clears any pending
        // reverseStep.
        if (step != 0) {
            final int event = this.getFrameValue();
            if (event == 2) {
                final short savedSpeed = (short)this.pos[1];
                if (Actor.reverseStep) {
                    this.pos[1] = (short)(-step);
                    Actor.reverseStep = false;
                }
                else {
                    this.pos[1] = step;
                }
                // Passing step 0 and stepY 0 makes tryMove use pos[1], which is why the frame step
                // is written there for this one call.
                this.tryMove(this.attrs[15], 0, 0);
                this.pos[1] = savedSpeed;
            }
            else if (event == 3) {
                final short savedSpeed = (short)this.pos[1];
                if (Actor.reverseStep) {
                    this.pos[1] = (short)(-step) * 4;
                    Actor.reverseStep = false;
                }
                else {
                    this.pos[1] = step * 4;
                }
                this.tryMove(this.attrs[15], 0, 0);
                this.pos[1] = savedSpeed;
            }
            else if (event == 4) {
                final short savedSpeed = (short)this.pos[1];
                if (Actor.reverseStep) {
                    this.pos[1] = (short)(-step) * 4;
                    Actor.reverseStep = false;
                }
                else {
                    this.pos[1] = step * 4;
                }
                this.tryMove(this.attrs[15], 0, 0);
                this.pos[1] = savedSpeed;
            }
            else {
                final short savedSpeed = (short)this.pos[1];
                if (Actor.reverseStep) {
                    this.pos[1] = (short)(-step);
                    Actor.reverseStep = false;
                }
                else {
                    this.pos[1] = step;
                }
                this.tryMove(this.attrs[15], 0, 0);
                this.pos[1] = savedSpeed;
            }
        }
        Actor.reverseStep = false;
    }
    
    /**
     * True when either flag 256 or flag 512 is set.
     */
    public final boolean isBlocked() {
        return this.hasFlag(256) || this.hasFlag(512);
    }
    
    /**
     * Maps the angle from Collision.angle to a target point into eight sectors, each 32 wide. The
     * sectors are centred on 32 (7), 64 (3), 96 (6), 128 (0), 160 (4), 192 (2) and 224 (5), and
     * direction 1 takes the remainder around 0. By tryMove's scheme these are down-right, down,
     * down-left, left, up-left, up, up-right and right. Example: angle 100 gives 6.
     */
    public short getDirection(final int x, final int y) {
        final int angle = Collision.angle(x - this.attrs[8], y - this.attrs[9]);
        short dir;
        if (16 < angle && angle <= 48) {
            dir = 7;
        }
        else if (48 < angle && angle <= 80) {
            dir = 3;
        }
        else if (80 < angle && angle <= 112) {
            dir = 6;
        }
        else if (112 < angle && angle <= 144) {
            dir = 0;
        }
        else if (144 < angle && angle <= 176) {
            dir = 4;
        }
        else if (176 < angle && angle <= 208) {
            dir = 2;
        }
        else if (208 < angle && angle <= 240) {
            dir = 5;
        }
        else {
            dir = 1;
        }
        return dir;
    }
    
    /**
     * Called directly by setState, setAction and updateFrame, so it must handle being run in the
     * middle of those calls.
     */
    public abstract void update();
    
    /**
     * True while the actor can be hit or targeted (alive, shown and not in a hit-immune state).
     */
    public abstract boolean checkDead();
    
    /**
     * Attacker-side filter of the hit loops: the other actor is in this actor's lane.
     */
    public boolean canTarget(final Actor other) {
        return this.isInRange(other);
    }
    
    /**
     * Adds to pos[2], then clamps it to 0..pos[3].
     */
    public void addSpeed(final int amount) {
        this.pos[2] += amount;
        this.clampPosition();
    }
    
    /**
     * Classes with class flag 4 draw with slotScales, and other classes use drawFrame. The mirror
     * argument is true when attrs[16] is 0 or missing. The overlay is drawn 50 pixels above unless
     * flag 8192 is set.
     */
    public void paint(final Graphics graphics, final int x, final int y) {
        final Drawable frameTable = this.getAnimation2();
        if (frameTable != null) {
            if (this.hasClassFlag(4)) {
                frameTable.draw(graphics, this.attrs[7], this.frameInfo[0], x, y, this.attrs.length <= 16 || this.attrs[16] == 0, this.slotScales);
            }
            else {
                frameTable.drawFrame(graphics, this.attrs[7], this.frameInfo[0], x, y, this.attrs.length <= 16 || this.attrs[16] == 0);
            }
            if (!this.hasFlag(8192)) {
                this.paintOverlay(graphics, x, y - 50);
            }
        }
    }
    
    /**
     * The old state is kept in previousState and lastState before the new one is stored.
     * TimedEvent keeps its running stateTimer. update sees the new state.
     */
    public void setState(final short state) {
        this.currentState = state;
        this.previousState = this.attrs[3];
        this.lastState = this.attrs[3];
        this.attrs[3] = state;
        if (!(this instanceof TimedEvent)) {
            this.stateTimer = 0;
        }
        this.update();
    }
    
    /**
     * Writes attrs[8]/attrs[9] only. collisionBox is not moved here.
     */
    public void setPosition(final short x, final short y) {
        this.attrs[8] = x;
        this.attrs[9] = y;
    }
    
    /**
     * The array is kept by reference, so later writes through attrs change the caller's
     * array. Registration and the initial position are taken before init runs.
     */
    public void setData(final short[] attrs) {
        this.attrs = attrs;
        Game.register(this);
        this.initialX = this.attrs[8];
        this.initialY = this.attrs[9];
        this.init();
    }
    
    /**
     * Three modes. dir 14 nudges X by step along the facing. dir -1 adds step and stepY as a raw
     * offset clamped inside the map. Directions 0-7 move by the chosen step. The method returns
     * false only when both axes end up blocked. An axis that did not change still counts as
     * unblocked.
     */
    public final boolean tryMove(final int dir, int step, final int stepY) {
        final boolean result = false;
        final short startX = this.attrs[8];
        this.curMapX = startX;
        final short startY = this.attrs[9];
        this.curMapY = startY;
        // The layer-1 cell under the start point is set to -1 for the test and restored from the
        // saved front-tile value before returning.
        final int mapMaskFlags = Game.map.getFrontTile(startX, startY);
        Game.map.setLayerAt((byte)1, startX, startY, (byte)(-1));
        // Mode 14 zeroes the step when the actor is within 25 pixels of either horizontal camera
        // edge.
        if (dir == 14) {
            final short facing = this.attrs[15];
            final short[] bounds = Game.camera.getBounds();
            if (this.curMapX - 25 < bounds[0] || this.curMapX + 25 > bounds[2]) {
                step = 0;
            }
            // Facings 2 and 3 reuse heroes[0].lastFacing, filled from its attrs[15] when still -1.
            // lastFacing 0 moves right and 1 moves left.
            if (Game.heroes[0].lastFacing == -1) {
                Game.heroes[0].lastFacing = Game.heroes[0].attrs[15];
            }
            switch (facing) {
                case 0:
                    // Every X move here applies only if the result stays above 0 and below the map
                    // width in pixels.
                    if (this.curMapX > step) {
                        this.curMapX -= step;
                    }
                    break;
                case 1:
                    if (this.curMapX < Game.map.getWidthPx() - step) {
                        this.curMapX += step;
                    }
                    break;
                case 2:
                case 3: {
                    switch (Game.heroes[0].lastFacing) {
                        case 0:
                            if (this.curMapX < Game.map.getWidthPx() - step) {
                                this.curMapX += step;
                            }
                            break;
                        case 1:
                            if (this.curMapX > step) {
                                this.curMapX -= step;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 4:
                    if (this.curMapX > step) {
                        this.curMapX -= step;
                    }
                    break;
                case 5:
                    if (this.curMapX < Game.map.getWidthPx() - step) {
                        this.curMapX += step;
                    }
                    break;
                case 6:
                    if (this.curMapX > step) {
                        this.curMapX -= step;
                    }
                    break;
                case 7:
                    if (this.curMapX < Game.map.getWidthPx() - step) {
                        this.curMapX += step;
                    }
                    break;
                default:
                    break;
            }
        }
        else if (dir != -1) {
            final int speed = this.pos[1];
            // Step choice: step 0 with stepY 0 uses speed pos[1]; step 0 with stepY set uses
            // stepY; both set uses speed; only step set keeps step.
            if (step == 0 || stepY != 0) {
                if (step == 0 && stepY != 0) {
                    step = stepY;
                }
                else {
                    step = speed;
                }
            }
            // Monster2 and Enemy actors with pos[53] equal to 3 move at half step. Example: speed
            // 6 gives 3.
            if ((this instanceof Monster2 || this instanceof Enemy) && this.pos[53] == 3) {
                step /= 2;
            }
            // Touch control for a Hero. With the joystick active, the move is the analog axis
            // times step, with Y halved. Otherwise cardinal moves follow the key rules with
            // vertical halved, and directions 4-7 follow the angle from the camera to the pointer.
            if (this instanceof Hero && Settings.touchMove) {
                final float angle = Trig.angle(Touch.pointerX - Game.cameraX, Touch.pointerY - Game.cameraY);
                final int dx = Trig.xStep(step, angle);
                final int dy = Trig.yStep(step, angle);
                if (Joystick.active[this.kind]) {
                    final int stickX = (int)(step * Joystick.axis[this.kind][0]);
                    final int stickY = (int)(step * Joystick.axis[this.kind][1]) / 2;
                    switch (dir) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            this.curMapX = (short)(stickX + this.curMapX);
                            this.curMapY += stickY;
                            break;
                        default:
                            break;
                    }
                }
                else {
                    switch (dir) {
                        case 0:
                            if (this.curMapX > step) {
                                this.curMapX -= step;
                            }
                            break;
                        case 1:
                            if (this.curMapX < Game.map.getWidthPx() - step) {
                                this.curMapX += step;
                            }
                            break;
                        case 2:
                            if (this.curMapY > step) {
                                this.curMapY -= step / 2;
                            }
                            break;
                        case 3:
                            if (this.curMapY < Game.map.getHeightPx() - step) {
                                this.curMapY += step / 2;
                            }
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7: {
                            this.curMapX = (short)(dx + this.curMapX);
                            this.curMapY = (short)(dy / 2 + this.curMapY);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            else {
                // Key movement: cardinal directions move the full step on one axis, while
                // directions 4-7 move the full step on X and half on Y. Example: step 6 in
                // direction 7 gives x +6 and y +3.
                switch (dir) {
                    case 0:
                        if (this.curMapX > step) {
                            this.curMapX -= step;
                        }
                        break;
                    case 1:
                        if (this.curMapX < Game.map.getWidthPx() - step) {
                            this.curMapX += step;
                        }
                        break;
                    case 2:
                        if (this.curMapY > step) {
                            this.curMapY -= step;
                        }
                        break;
                    case 3:
                        if (this.curMapY < Game.map.getHeightPx() - step) {
                            this.curMapY += step;
                        }
                        break;
                    case 4:
                        if (this.curMapY > step) {
                            this.curMapY -= step / 2;
                        }
                        if (this.curMapX > step) {
                            this.curMapX -= step;
                        }
                        break;
                    case 5:
                        if (this.curMapY > step) {
                            this.curMapY -= step / 2;
                        }
                        if (this.curMapX < Game.map.getWidthPx() - step) {
                            this.curMapX += step;
                        }
                        break;
                    case 6:
                        if (this.curMapY < Game.map.getHeightPx() - step) {
                            this.curMapY += step / 2;
                        }
                        if (this.curMapX > step) {
                            this.curMapX -= step;
                        }
                        break;
                    case 7:
                        if (this.curMapY < Game.map.getHeightPx() - step) {
                            this.curMapY += step / 2;
                        }
                        if (this.curMapX < Game.map.getWidthPx() - step) {
                            this.curMapX += step;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        else {
            // Raw offset mode. A result at or beyond a map edge is pulled to 8 pixels inside.
            // Example: x -3 becomes 8.
            this.curMapX += step;
            this.curMapY += stepY;
            if (this.curMapX <= 0) {
                this.curMapX = 8;
            }
            else if (this.curMapX >= Game.map.getWidthPx()) {
                this.curMapX = (short)(Game.map.getWidthPx() - 8);
            }
            if (this.curMapY <= 0) {
                this.curMapY = 8;
            }
            else if (this.curMapY >= Game.map.getHeightPx()) {
                this.curMapY = (short)(Game.map.getHeightPx() - 8);
            }
        }
        boolean blockedX;
        boolean blockedY;
        // Each axis is tested separately against the map and other actors, so a blocked X still
        // lets Y slide and the reverse. attrs[4] == 100 skips these checks except for a
        // Monster2's X.
        if (this.attrs[4] != 100) {
            // Only an axis that changed is tested. The map is checked first, and actor collision
            // boxes are checked only if the map is free.
            if (startX != this.curMapX) {
                blockedX = Game.map.isBlocked(this.curMapX, startY);
                if (!blockedX) {
                    blockedX = this.shiftMapX(true, this.curMapX - startX);
                }
                // While Monster2.blockedOnce is set, a blocked X move of any Monster2 is let
                // through. The first free X move clears the flag.
                if (this instanceof Monster2) {
                    if (!blockedX && Monster2.blockedOnce) {
                        Monster2.blockedOnce = false;
                    }
                    if (blockedX && Monster2.blockedOnce) {
                        blockedX = false;
                    }
                }
            }
            else {
                blockedX = false;
            }
            if (startY != this.curMapY) {
                blockedY = Game.map.isBlocked(startX, this.curMapY);
                if (!blockedY) {
                    blockedY = this.shiftMapX(false, this.curMapY - startY);
                }
            }
            else {
                blockedY = false;
            }
        }
        else if (!(this instanceof Monster2) || startX == this.curMapX) {
            blockedX = false;
            blockedY = false;
        }
        else {
            blockedX = Game.map.isBlocked(this.curMapX, startY);
            if (!blockedX) {
                blockedX = this.shiftMapX(true, this.curMapX - startX);
                blockedY = false;
            }
            else {
                blockedY = false;
            }
        }
        // A Hero whose candidate point is outside Game.walkArea does not move on either axis.
        if (this instanceof Hero && !Collision.contains(this.curMapX, this.curMapY, Game.walkArea)) {
            blockedX = true;
            blockedY = true;
        }
        // Flag 4096, set by loadFrameData, pins a Monster2 or Hero in place until setAnim
        // clears it.
        if ((this instanceof Monster2 || this instanceof Hero) && this.hasFlag(4096)) {
            blockedX = true;
            blockedY = true;
        }
        if (!blockedX) {
            // X is committed first, so the Y commit reads the updated attrs[8].
            this.setPosition(this.curMapX, this.attrs[9]);
        }
        if (!blockedY) {
            this.setPosition(this.attrs[8], this.curMapY);
        }
        Game.map.setLayerAt((byte)1, startX, startY, (byte)mapMaskFlags);
        // result is always false, so the method returns true exactly when at least one axis was
        // left unblocked.
        return !blockedX || !blockedY ? true : result;
    }
    
    /**
     * The base class accepts every hit. Subclasses narrow this.
     */
    public boolean canOvertake(final Actor actor, final int value) {
        return true;
    }
    
    /**
     * A hit credited to player value2. Actors that take hits only through canOvertake (Enemy,
     * Guardian, Chaser, Spinner, ...) take this one the same way.
     */
    public boolean canCollide(final Actor actor, final int value, final int value2) {
        return this.canOvertake(actor, value);
    }
    
    /**
     * Sets the facing and runs update. An attrs of exactly 15 entries has no slot 15, so the call
     * does nothing for it.
     */
    public void setAction(final short dir) {
        if (this.attrs.length != 15) {
            this.attrs[15] = dir;
            this.update();
        }
    }
    
    /**
     * Copies the facing field into attrs[15] without running update, unlike setAction.
     */
    public final void syncDirection() {
        this.attrs[15] = this.facing;
    }
    
    /**
     * actionSets[0] and actionSets[1] stay null until loadActionTables fills them, so randomIdle
     * and randomWalk need that call first.
     */
    public final short randomIdle() {
        return this.actionSets[0][Collision.random(0, this.actionSets[0].length - 1)];
    }
    
    public final short randomWalk() {
        return this.actionSets[1][Collision.random(0, this.actionSets[1].length - 1)];
    }
    
    /**
     * Called by setData after the actor is registered and its initial position recorded.
     */
    public abstract void init();
    
    /**
     * Starts a walk handled by updateTarget in state 100. Flag 2048 marks this walk's share of
     * silenceCount, which updateTarget gives back once the walk ends.
     */
    public final void walkTo(final int mapX, final int mapY, final int dir) {
        this.targetX = (short)mapX;
        this.targetY = (short)mapY;
        this.endAction = (short)dir;
        this.stuckCount = 0;
        this.setState((short)100);
        this.setFlag(2048);
        ++Actor.silenceCount;
    }
    
    /**
     * Places this actor distance pixels beside actor. If actor faces 0 the right side is tried
     * first, otherwise the left side. If neither side is inside Game.walkArea, it falls back to
     * actor's own spot. Example: actor at x 100 facing 0 with distance 30 gives 130, else 70, else
     * 100.
     */
    public final void moveNear(final Actor actor, final int distance) {
        if (actor != null) {
            if (actor.attrs[15] == 0) {
                final int right = actor.attrs[8] + distance;
                if (Collision.contains(right, this.attrs[9], Game.walkArea)) {
                    this.setPosition((short)right, actor.attrs[9]);
                }
                else {
                    final int left = actor.attrs[8] - distance;
                    if (Collision.contains(left, actor.attrs[9], Game.walkArea)) {
                        this.setPosition((short)left, actor.attrs[9]);
                    }
                    else {
                        this.setPosition(actor.attrs[8], actor.attrs[9]);
                    }
                }
            }
            else {
                final int left = actor.attrs[8] - distance;
                if (Collision.contains(left, actor.attrs[9], Game.walkArea)) {
                    this.setPosition((short)left, actor.attrs[9]);
                }
                else {
                    final int right = actor.attrs[8] + distance;
                    if (Collision.contains(right, this.attrs[9], Game.walkArea)) {
                        this.setPosition((short)right, actor.attrs[9]);
                    }
                    else {
                        this.setPosition(actor.attrs[8], actor.attrs[9]);
                    }
                }
            }
        }
    }
    
    public final void paintOverlay(final Graphics graphics, final int x, final int y) {
        // When Game.drawOverlay returns true, overlayId is reset to -1, so the overlay is not
        // drawn again.
        if (this.overlayId != -1 && Game.drawOverlay(graphics, (byte)0, this.overlayId, x, y, false)) {
            this.setOverlay(-1);
        }
    }
    
    /**
     * Depth test: y minus 10 is compared first, with ground, foot or base Y as the fallback.
     * Thresholds depend on the pair. Example: Hero against an Enemy2 at y 200 from y 180 gives |200 -
     * 10 - 180| = 10, which is in range.
     */
    public final boolean isInRange(final Actor other) {
        boolean result;
        // Branches are tried in order and the first match decides, so checks on other's class
        // alone come before some pair checks. For a Monster2, the y-minus-10 test within 64
        // applies only when other is also one of the listed kinds. Otherwise the groundY test
        // within 64 decides.
        if (other instanceof Monster2) {
            final Monster2 monster = (Monster2)other;
            result = !(other instanceof Creature) && !(other instanceof Enemy) && !(other instanceof Enemy2) && !(other instanceof Monster)
                    && !(other instanceof CombatUnit) || Math.abs(monster.attrs[9] - 10 - this.attrs[9]) > 64 ? Math.abs(monster.groundY - this.attrs[9]) <= 64
                    : true;
        }
        else if (other instanceof Enemy) {
            final Enemy enemy = (Enemy)other;
            result = Math.abs(enemy.attrs[9] - 10 - this.attrs[9]) <= 32 ? true : Math.abs(enemy.groundY - this.attrs[9]) <= 14;
        }
        else if (this instanceof Enemy2 && other instanceof Hero) {
            final Hero hero = (Hero)other;
            result = Math.abs(hero.attrs[9] - 10 - this.attrs[9]) <= 71 ? true : Math.abs(hero.groundY - this.attrs[9]) <= 72;
        }
        else if (this instanceof Monster && other instanceof Hero) {
            final Hero hero = (Hero)other;
            result = Math.abs(hero.attrs[9] - 10 - this.attrs[9]) <= 64 ? true : Math.abs(hero.groundY - this.attrs[9]) <= 64;
        }
        else if (this instanceof CombatUnit && other instanceof Hero) {
            final Hero hero = (Hero)other;
            result = Math.abs(hero.attrs[9] - 10 - this.attrs[9]) <= 64 ? true : Math.abs(hero.groundY - this.attrs[9]) <= 64;
        }
        else if (this instanceof Hero && other instanceof Enemy2) {
            final Enemy2 enemy2 = (Enemy2)other;
            result = Math.abs(enemy2.attrs[9] - 10 - this.attrs[9]) <= 64 ? true : Math.abs(enemy2.groundY - this.attrs[9]) <= 64;
        }
        else if (this instanceof Hero && other instanceof Monster) {
            final Monster elite = (Monster)other;
            result = Math.abs(elite.attrs[9] - 10 - this.attrs[9]) <= 64 ? true : Math.abs(elite.groundY - this.attrs[9]) <= 64;
        }
        else if (this instanceof Guardian && other instanceof Hero) {
            // Guardian pairs compare raw y without the 10 offset and use 72 on both tests.
            final Hero hero = (Hero)other;
            result = Math.abs(hero.attrs[9] - this.attrs[9]) <= 72 ? true : Math.abs(hero.groundY - this.attrs[9]) <= 72;
        }
        else if (this instanceof Guardian && other instanceof Monster) {
            final Monster elite = (Monster)other;
            result = Math.abs(elite.attrs[9] - this.attrs[9]) <= 72 ? true : Math.abs(elite.groundY - this.attrs[9]) <= 72;
        }
        else if (this instanceof Guardian && other instanceof Enemy2) {
            final Enemy2 enemy2 = (Enemy2)other;
            result = Math.abs(enemy2.attrs[9] - this.attrs[9]) <= 72 ? true : Math.abs(enemy2.groundY - this.attrs[9]) <= 72;
        }
        else if (other instanceof Creature) {
            final Creature missile = (Creature)other;
            result = other instanceof Creature && Math.abs(missile.attrs[9] - 10 - this.attrs[9]) <= 32 ? true : Math.abs(missile.groundY - this.attrs[9]) <= 14;
        }
        else {
            // A Hero target is compared by groundY within 25. Any other target passes when the y
            // values are within 40.
            result = other instanceof Hero ? Math.abs(((Hero)other).groundY - this.attrs[9]) <= 25
                    : Math.abs(other.attrs[9] - this.attrs[9]) <= 40 ? true : Math.abs(other.attrs[9] - this.attrs[9]) <= 14;
        }
        return result;
    }
    
    /**
     * Restarts the action at frame 0, tick 0 and lifts the 4096 freeze. frameCount 0 keeps
     * isStopped false until the next advance.
     */
    public final void setAnim(final short action) {
        if (this.hasFlag(4096)) {
            this.clearFlag(4096);
        }
        this.attrs[7] = action;
        this.frameInfo[1] = 0;
        this.frameInfo[0] = 0;
        this.frameCount = 0;
    }
    
    public abstract byte[][] getFrameTable();
    
    /**
     * The current frame's flag, bit 15 of its first word (0 or 1). Attackers add it to
     * frameInfo[1] on a key frame that landed no hit.
     */
    public int getFrameFlag() {
        final Drawable drawable = Game.animations[this.attrs[6]];
        return drawable.frameData[drawable.actionOffsets[this.attrs[7]] + (this.frameInfo[0] << 1)] >> 15 & 1;
    }
    
    /**
     * Dispatches on state attrs[3]: 1, 2, 5, 6, 8 and 100 each have a hook, and other states do
     * nothing. The base class always returns false.
     */
    public boolean updateState() {
        switch (this.attrs[3]) {
            case 1:
                this.onStateOne();
                break;
            case 2:
                this.updateAttack();
                break;
            case 5:
                this.updateHurt();
                break;
            case 6:
                this.onIdle();
                break;
            case 8:
                this.handleRandomEvent();
                break;
            case 100:
                this.updateTarget();
                break;
            default:
                break;
        }
        return false;
    }
    
    public void onIdle() {
    }
    
    public void updateHurt() {
    }
    
    public void handleEvent(final int event) {
    }
    
    public void handleRandomEvent() {
    }
    
    /**
     * Writes moveDir into attrs[16], the value paint and the hit boxes read to pick mirroring. An
     * attrs of exactly 15 entries is skipped.
     */
    public void updateFlags() {
        if (this.attrs.length != 15) {
            this.attrs[16] = this.moveDir;
        }
    }
    
    public void onStateOne() {
    }
    
    /**
     * The computed dir only sets the mirror. Movement still follows the stored facing
     * attrs[15].
     */
    public void updateTarget() {
        // dir is 1 when the actor is left of targetX or exactly on target, 0 when right of it, and
        // 3 or 2 on the same column. moveDir is therefore 1 only for dir 1.
        int dir = 1;
        if (this.attrs[8] >= this.targetX) {
            if (this.attrs[8] > this.targetX) {
                dir = 0;
            }
            else if (this.attrs[9] < this.targetY) {
                dir = 3;
            }
            else if (this.attrs[9] > this.targetY) {
                dir = 2;
            }
        }
        this.moveDir = isDiagonalDir((short)dir);
        this.updateFlags();
        // tryMove returning false means both axes were blocked, and that counts toward the
        // four-try limit.
        if (!this.tryMove(this.attrs[15], 0, 0)) {
            ++this.stuckCount;
        }
        // Snaps to the target when the candidate overshot along the facing axis. Example: facing
        // 1, targetX 100 and curMapX 104 set attrs[8] to 100.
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
        // Ends after four failed moves or on reaching the target. The actor then idles in state 0,
        // faces endAction, and releases its silenceCount share.
        if (this.stuckCount >= 4 || (this.attrs[8] == this.targetX && this.attrs[9] == this.targetY)) {
            this.setState((short)0);
            this.setAction(this.endAction);
            this.moveDir = isDiagonalDir(this.endAction);
            this.updateFlags();
            if (this.hasFlag(2048)) {
                this.clearFlag(2048);
                --Actor.silenceCount;
            }
        }
    }
    
    public int getPriority() {
        return 0;
    }
    
    public void updateAttack() {
    }
    
    /**
     * Flags live in the short attrs[2]. This class uses 8, 16, 256, 512, 2048, 4096 and 8192.
     */
    public final void setFlag(final int flag) {
        this.attrs[2] |= flag;
    }
    
    public final void clearFlag(final int flag) {
        this.attrs[2] &= ~flag;
    }
    
    public final boolean hasFlag(final int flag) {
        return (this.attrs[2] & flag) != 0x0;
    }
    
    /**
     * Reads the per-class table Game.classFlags at attrs[0]. Here class flag 1 stops advanceFrame,
     * 2 enables actor collision in shiftMapX, and 4 selects scaled drawing in paint.
     */
    public final boolean hasClassFlag(final int flag) {
        return testBits(Game.classFlags[this.attrs[0]], flag);
    }
    
    public final void setOverlay(final int overlayId) {
        if (this.overlayId != overlayId) {
            this.overlayId = overlayId;
        }
    }
    
    // Sorts the actor's actions by category and its skills by type.
    public final void loadActionTables(final int index) {
        // An index outside ActorData.actionLists leaves both tables unchanged.
        if (index < ActorData.actionLists.length && index >= 0) {
            this.actionSets[0] = new short[0];
            final int[] dims = {5, ActorData.actionLists[index].length};
            // Five buckets, each as long as the whole list. Each action goes into the bucket named
            // by actionInfo[action][3], which must be 0-4.
            final short[][] byCategory = (short[][])Array.newInstance(short.class, dims);
            final short[] categoryCounts = new short[5];
            for (int i = 0; i < byCategory[0].length; i++) {
                final short action = ActorData.actionLists[index][i];
                final short category = ActorData.actionInfo[action][3];
                byCategory[category][categoryCounts[category]++] = action;
            }
            this.actionSets[0] = new short[ActorData.actionLists[index].length];
            int offset = 0;
            // Buckets are joined in category order and keep list order within each. Example: A
            // (category 2), B (category 0), C (category 2) gives B, A, C.
            for (int category = 0; category <= 4; category++) {
                System.arraycopy(byCategory[category], 0, this.actionSets[0], offset, categoryCounts[category]);
                offset += categoryCounts[category];
            }
            final int[] skillDims = {2, ActorData.skillLists[index].length};
            final short[][] byType = (short[][])Array.newInstance(short.class, skillDims);
            final short[] typeCounts = new short[2];
            for (int i = 0; i < byType[0].length; i++) {
                final short skillId = ActorData.skillLists[index][i];
                // A skill object is built only to read its type. Type 0 goes first, type 4 second,
                // and any other type is left out.
                final Equipment skill = Equipment.createOfKind((short)0, skillId);
                if (skill.getType() == 0) {
                    byType[0][typeCounts[0]++] = skillId;
                }
                else if (skill.getType() == 4) {
                    byType[1][typeCounts[1]++] = skillId;
                }
            }
            // The array is sized to the full skill list, so skills left out leave zeros at the
            // end. Example: types 4, 0, 1 give [second, first, 0].
            this.actionSets[1] = new short[ActorData.skillLists[index].length];
            int skillOffset = 0;
            for (int type = 0; type <= 1; type++) {
                System.arraycopy(byType[type], 0, this.actionSets[1], skillOffset, typeCounts[type]);
                skillOffset += typeCounts[type];
            }
        }
    }
}
