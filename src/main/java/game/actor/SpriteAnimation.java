/*
 * Plays one sprite frame from Game.animations for a set number of cycles. It draws either at the
 * caller's position plus an offset, or, when fixedPosition is set, at a fixed world point shifted
 * by the camera. Each paintFrame call draws the frame and advances its cursor, and loopsLeft
 * counts down at the end of each cycle. restart reuses the object for a single play of frame 51.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class SpriteAnimation {

    short sheetId = 0;
    short frame = 0;
    public short[] offset = new short[2];
    /**
     * drawX and drawY are read only when fixedPosition is true.
     */
    int drawX = -100;
    int drawY = -100;
    /**
     * paintFrame draws only while this equals 100, which the constructor sets.
     */
    int ticks = 0;
    int offsetX = 0;
    int offsetY = 0;
    boolean fixedPosition = false;
    /**
     * -1 plays forever; 0 makes paintFrame return true without drawing.
     */
    public int loopsLeft;

    public SpriteAnimation(short sheetId, short frame, int loops) {
        this.sheetId = sheetId;
        this.frame = frame;
        resetOffset();
        drawY = drawX = 0;
        offsetY = offsetX = 0;
        fixedPosition = false;

        loopsLeft = loops;
        ticks = 100;
    }

    private void resetOffset() {
        offset[1] = 0;
        offset[0] = 0;
    }

    /**
     * Sets drawX and drawY to 120 and 160, but with fixedPosition false, paintFrame still draws at
     * the caller's position.
     */
    public final void restart(short sheetId) {
        this.sheetId = sheetId;
        frame = 51;
        resetOffset();
        drawX = 120;
        drawY = 160;
        fixedPosition = false;
        loopsLeft = 1;
    }

    public final boolean isFinished() {
        return offset[0] == 0 && offset[1] == 0;
    }

    /**
     * Returns true when the animation should be dropped: at once if loopsLeft is 0, or after the
     * cycle that brings it to 0; with loops 2, that is the end of the second cycle. With ticks
     * other than 100, it returns false without drawing.
     */
    public final boolean paintFrame(Graphics graphics, int x, int y) {
        boolean result = true;
        boolean finished = false;
        if (loopsLeft != 0) {
            if (ticks == 100) {
                Drawable sprite = Game.animations[sheetId];
                if (fixedPosition && sprite != null) {
                    sprite.drawFrame(graphics, frame, offset[0], drawX - Game.cameraX, drawY - Game.cameraY, false);
                } else if (sprite != null) {
                    sprite.drawFrame(graphics, frame, offset[0], x + offsetX, y + offsetY, false);
                }

                if (sprite != null) {
                    sprite.advance(frame, offset);
                }
                if (isFinished()) {
                    if (loopsLeft != -1) {
                        loopsLeft--;
                    }

                    if (loopsLeft == 0) {
                        finished = true;
                    }
                }
            }

            result = finished;
        }

        return result;
    }
}
