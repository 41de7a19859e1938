/*
 * Runs a key-entry trial made of groups of three shorts (caption text id, key text id, animation
 * id), which init reads from attrs into keySequence. enter makes the given actor the shared
 * instance and, if no trial is active, prepares the expected keys for the current group.
 * applyEffect matches each press against those keys and moves through the groups until finished.
 * render draws either a timed caption band or the pending animations, and calls finishTrial when
 * done. The static active flag and instance are shared across all objects of this class.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class KeySequenceTrial extends Actor {
    public static boolean active;
    public static KeySequenceTrial instance = new KeySequenceTrial();
    public boolean repeat;
    public short sequenceCount;
    public short stageId;
    public byte animationCount;
    /**
     * Caption colour; render swaps it between its start value and -1 on every seventh call.
     */
    public static int SEED = 3143407;
    public boolean finished;
    public boolean timed;
    int timerTicks;
    int[] expectedKeys;
    int matchIndex;
    int sequenceIndex = 0;
    public short[] keySequence;
    public SpriteAnimation[] pending;
    public static int tick = 0;
    public static boolean flashOn = false;
    static int flashTicks = 0;

    private void prepareSequence() {
        // The group's middle entry indexes textTable. Each character of that text becomes an
        // expected key code, with 'a' replaced by 6 and 'b' by 7.
        int length = Game.textTable[keySequence[sequenceIndex * 3 + 1]].length();
        int[] codes = new int[length];

        for (int idx = 0; idx < length; ++idx) {
            codes[idx] = Game.textTable[keySequence[sequenceIndex * 3 + 1]].charAt(idx);
            if (codes[idx] == 97) {
                codes[idx] = 6;
            }

            if (codes[idx] == 98) {
                codes[idx] = 7;
            }
        }

        expectedKeys = codes;
    }

    private void finishTrial() {
        active = false;
        setFlag(8192);
        clearFlag(8);
        if (pending != null) {
            int length = pending.length;

            // The pre-decrement clears slots length-1 down to 1, and then the whole array is
            // released.
            while (--length > 0) {
                if (pending[length] != null) {
                    pending[length] = null;
                }
            }
        }

        pending = null;
    }

    @Override
    public final void update() {
    }

    public final void enter(Actor actor) {
        // instance is replaced on every call, but the sequence is prepared only when no trial is
        // already active.
        instance = (KeySequenceTrial) actor;
        if (!active) {
            active = true;
            prepareSequence();
        }
    }

    public final void render(Graphics graphics) {
        int defaultColor = 3143407;
        int centerX = 640;
        if (timed) {
            int rowY;

            // The band sits at y 15 in game state 17 and at y 230 otherwise.
            if (Game.state == 17) {
                rowY = 15;
            } else {
                rowY = 230;
            }

            if (tick++ > 5) {
                tick = 0;
                SEED = SEED == 3143407 ? -1 : defaultColor;
            }

            Collision.fillAlpha(graphics, rowY, TextDraw2.fontSmall + 10, -1409286144);
            StringBuffer buffer = new StringBuffer();
            // After finishing, the stage text stays up for ten more render calls, and the eleventh
            // call ends the trial.
            if (finished) {
                if (++timerTicks > 10) {
                    finishTrial();
                } else {
                    TextDraw2.drawText(graphics, buffer.append(Game.textTable[stageId]).toString(), centerX, rowY + 5, 17, SEED);
                }
            } else {
                buffer.append(Game.textTable[keySequence[sequenceIndex * 3 + 0]]);
                String text = buffer.toString();
                flashOn = false;
                // Text wider than 1275 px (character count times wideCharWidth) scrolls.
                // flashTicks grows by one per call and wraps from 1281 to -1280, and the text is
                // drawn at x 640 minus flashTicks.
                if (text.length() * FontHolder.wideCharWidth > 1275) {
                    flashOn = true;
                }

                if (flashOn) {
                    ++flashTicks;
                }

                if (flashTicks > 1280) {
                    flashTicks = -1280;
                }

                TextDraw2.drawText(graphics, buffer.toString(), flashOn ? centerX - flashTicks : centerX, rowY + 5, 17, SEED);
            }
        } else if (finished) {
            // In untimed mode, the slot at index animationCount plays once finished, and the trial
            // ends when it completes or at once if that slot is empty. Before finishing, the slot
            // at the current group index is drawn at y 190.
            if (pending[animationCount] != null) {
                pending[animationCount].paintFrame(graphics, centerX, 360);
                if (pending[animationCount].isFinished()) {
                    finishTrial();
                }
            } else {
                finishTrial();
            }
        } else if (pending[sequenceIndex] != null) {
            pending[sequenceIndex].paintFrame(graphics, centerX, 190);
        }
    }

    @Override
    public final void init() {
        // attrs 15 to 18 hold the mode flags, the group count and the stage text id. Groups start
        // at attrs[19], so group 1 reads attrs 22, 23 and 24.
        repeat = this.attrs[16] == 1;
        timed = this.attrs[15] == 1;
        sequenceCount = this.attrs[17];
        // Has one more slot than there are groups. Each group with a positive animation id fills
        // the next free slot in order and bumps animationCount.
        pending = new SpriteAnimation[sequenceCount + 1];
        stageId = this.attrs[18];
        keySequence = new short[sequenceCount * 3];

        for (int idx = 0; idx < sequenceCount; ++idx) {
            keySequence[idx * 3 + 0] = this.attrs[idx * 3 + 19];
            keySequence[idx * 3 + 1] = this.attrs[idx * 3 + 20];
            keySequence[idx * 3 + 2] = this.attrs[idx * 3 + 21];
            if (keySequence[idx * 3 + 2] > 0) {
                short sheet = Game.spriteBank;
                short frameId = keySequence[idx * 3 + 2];
                for (int slot = 0; slot < pending.length; ++slot) {
                    if (pending[slot] == null) {
                        pending[slot] = new SpriteAnimation(sheet, frameId, -1);
                        break;
                    }
                }

                ++animationCount;
            }
        }
    }

    /**
     * Requires expectedKeys to be prepared by enter. Returns false only for a wrong key in repeat
     * mode; in every other case it returns true.
     */
    final boolean applyEffect(int key) {
        boolean result = true;
        if (!finished) {
            // Keys 1 to 5 become the character codes of '2', '8', '4', '6' and '5', so they can
            // match digit characters in the key text. Other values are compared unchanged.
            switch (key) {
                case 1:
                    key = 50;
                    break;

                case 2:
                    key = 56;
                    break;

                case 3:
                    key = 52;
                    break;

                case 4:
                    key = 54;
                    break;

                case 5:
                    key = 53;
            }

            // In untimed mode, every sixth press restarts match progress before the press is
            // compared. So a group longer than five keys can never be completed in that mode.
            if (!timed) {
                ++timerTicks;
                if (timerTicks >= 6) {
                    timerTicks = 0;
                    matchIndex = 0;
                }
            }

            // A correct key advances matchIndex. Completing a group moves to the next group, or
            // sets finished after the last one. A wrong key leaves progress unchanged.
            if (key == expectedKeys[matchIndex]) {
                ++matchIndex;
                if (matchIndex == expectedKeys.length) {
                    matchIndex = 0;
                    ++sequenceIndex;
                    if (sequenceIndex >= sequenceCount) {
                        finished = true;
                    } else {
                        prepareSequence();
                    }
                }
            } else if (repeat) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public final byte[][] getFrameTable() {
        return null;
    }

    @Override
    public final boolean checkDead() {
        return false;
    }
}
