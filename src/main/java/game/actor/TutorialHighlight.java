/*
 * Shows a step-by-step tutorial overlay. init or setData2 reads the step count and help text index
 * from attrs, and applyEffect parses that text into per-step tile coordinates, a frame flag and a
 * caption. enter starts the shared instance at step 0 with the cursor moving. drawStep, called per
 * frame, first slides a cursor to the current step's tile, then darkens everything around the
 * tile, outlines it and places the caption. After the last step it saves to the record store and
 * flags itself for removal.
 */
package game.actor;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;


public final class TutorialHighlight extends Actor {
    public static boolean active;
    public static TutorialHighlight instance = new TutorialHighlight();

    public int stepCount;
    public static int SEED = 3143407;
    public int stageId;
    public boolean moving;
    public int[][] steps;
    public String[] stepTexts;
    public short[] highlightRect;
    public int currentStep;
    public short[] stepFlags;
    private int stepCountRaw;
    public static int counter = 0;
    public int blinkTicks;
    int lastStep = 0;
    public short[] cursor = new short[4];
    public static boolean finished = false;
    static int tick = 0;

    @Override
    public final void update() {
    }

    public final void enter(Actor actor) {
        if (!active) {
            instance = (TutorialHighlight) actor;
            instance.moving = true;
            active = true;
            blinkTicks = 0;
            currentStep = 0;
        }

    }

    public final void drawStep(Graphics graphics) {
        // Reaching steps.length ends the tutorial: progress is saved to the fixed record store
        // name, the shared flag drops and the actor flags itself for removal.
        if (currentStep == steps.length) {
            SaveData.saveToStore("RMS_YC_SEN_HD2", SaveData.defaultSlot);
            active = false;
            setFlag(8192);
            clearFlag(8);
        } else {
            int step = currentStep;
            highlightRect = MapData.getTileRectOffset(steps[step][0], steps[step][1]);
            if (!moving) {
                // Four fills cover the 1280x720 screen above, below, left and right of the tile
                // rect, leaving the tile itself uncovered.
                Collision.fillRect(graphics, 0, 0, 1280, highlightRect[1]);
                Collision.fillRect(graphics, 0, highlightRect[1] + highlightRect[3], 1280, 720);
                Collision.fillRect(graphics, 0, highlightRect[1], highlightRect[0], highlightRect[3] + highlightRect[1]);
                Collision.fillRect(graphics, highlightRect[0] + highlightRect[2], highlightRect[1], 1280, highlightRect[3] + highlightRect[1]);
                graphics.setColor(16711680);
                ++blinkTicks;
                graphics.drawRect(highlightRect[0], highlightRect[1], highlightRect[2], highlightRect[3]);
                graphics.drawRect(highlightRect[0] - 1, highlightRect[1] - 1, highlightRect[2] + 2, highlightRect[3] + 2);
                // Two outlines are drawn on every frame. The third, outer one appears only when
                // blinkTicks is a multiple of 5, which makes the border flicker.
                if (blinkTicks % 5 == 0) {
                    graphics.drawRect(highlightRect[0] - 2, highlightRect[1] - 2, highlightRect[2] + 4, highlightRect[3] + 4);
                }

                int blink = blinkTicks;
                int anchor = 20;
                highlightRect[0] += 0;
                highlightRect[1] += 3;
                // Caption width is estimated at 30 px per character. If it fits to the right and
                // there is 30 px room above, it goes above the tile. If it would overflow right
                // but fits left, it uses anchor 24 at the tile's x. Otherwise it goes above if
                // there is room. For example, a 10-character caption on a tile at x 900 with width
                // 100 gives 1300, which exceeds 1280, so anchor 24 is used.
                if (highlightRect[0] + highlightRect[2] + stepTexts[currentStep].length() * 30 < 1280 && highlightRect[1] - 30 >= 5) {
                    anchor = 20;
                    highlightRect[1] = (short) (highlightRect[1] - 30);
                } else if (highlightRect[0] + highlightRect[2] + stepTexts[currentStep].length() * 30 > 1280 && highlightRect[0] - stepTexts[currentStep].length() * 30 > 0) {
                    anchor = 24;
                } else if (highlightRect[1] - 30 >= 5) {
                    anchor = 20;
                    highlightRect[1] = (short) (highlightRect[1] - 30);
                }

                TextDraw2.drawTextOutlined(graphics, stepTexts[currentStep], highlightRect[0], highlightRect[1], anchor, -1, 255);
            } else {
                Collision.fillRect(graphics, 0, 0, 1280, 720);
            }

            // 鼠标动画
            if (moving) {
                short[] target = MapData.getTileRectOffset(steps[currentStep][0], steps[currentStep][1]);
                target[0] += target[2] / 2;
                target[1] += target[3] / 2;
                int dx = target[0] - this.cursor[0];
                int dy = target[1] - this.cursor[1];
                // Moves a quarter of the remaining distance per frame, rounded away from zero, and
                // snaps once within 5 px. For example, dx 40 gives 43 >> 2 = 10, and dx -40 gives
                // -43 >> 2 = -11.
                int stepX = dx > 0 ? (dx + 3) >> 2 : (dx - 3) >> 2;
                int stepY = dy > 0 ? (dy + 3) >> 2 : (dy - 3) >> 2;
                short[] cursorPos = cursor;
                cursorPos[0] = (short) (cursorPos[0] + stepX);
                cursorPos = cursor;
                cursorPos[1] = (short) (cursorPos[1] + stepY);
                if (Math.abs(target[0] - this.cursor[0]) <= 5) {
                    cursor[0] = target[0];
                }

                if (Math.abs(target[1] - this.cursor[1]) <= 5) {
                    cursor[1] = target[1];
                }

                // On arrival the highlight phase starts: moving turns false, the blink count
                // restarts, and cursor refers to the target array itself.
                if (cursor[0] == target[0] && cursor[1] == target[1]) {
                    lastStep = currentStep;
                    this.cursor = target;
                    moving = false;
                    blinkTicks = 0;
                }
            }

            Drawable drawable = this.getAnimation2();
            if (drawable != null) {
                // The cursor's animation uses the flag of lastStep, which changes only when the
                // cursor arrives at a step.
                drawable.drawFrame(graphics, stepFlags[lastStep], frameInfo[0], this.cursor[0], this.cursor[1], false);
                drawable.advance(stepFlags[lastStep], frameInfo);
                setPosition(this.cursor[0], this.cursor[1]);
            }
        }
    }

    @Override
    public final void init() {
        stepCountRaw = this.attrs[15];
        stepCount = this.attrs[16];
        stageId = this.attrs[6];
        int[] dimensions = new int[]{stepCountRaw, 2};

        // Builds a stepCountRaw-by-2 int array. steps, stepFlags and stepTexts must all be sized
        // before applyEffect fills them, and stepCountRaw must cover every parsed line.
        steps = (int[][]) Array.newInstance(Integer.TYPE, dimensions);
        stepFlags = new short[stepCountRaw];
        stepTexts = new String[stepCountRaw];
        steps = this.applyEffect(stepCount);
    }

    @Override
    public final byte[][] getFrameTable() {
        return null;
    }

    @Override
    public final boolean checkDead() {
        return false;
    }

    /**
     * Does the same set-up as init for a given attrs array. It first loads stage data for stageId
     * if that slot is empty, and afterwards points Drawable.mapFlag at the object table.
     */
    public final void setData2(short[] attrs) {
        this.attrs = attrs;
        stepCountRaw = this.attrs[15];
        stepCount = this.attrs[16];
        stageId = this.attrs[6];
        if (Game.stageData[stageId] == null) {
            StageData.load(HelpText.stageNames, new int[]{stageId}, Game.stageData, Game.objectTable);
        }

        int[] dimensions = new int[]{stepCountRaw, 2};
        steps = (int[][]) Array.newInstance(Integer.TYPE, dimensions);
        stepFlags = new short[stepCountRaw];
        stepTexts = new String[stepCountRaw];
        steps = this.applyEffect(stepCount);
        Drawable.mapFlag = Game.objectTable;
    }

    /**
     * Each line is a 2-digit tile x, a 2-digit tile y, a 1-digit frame flag, then the caption. For
     * example, "03051Tap here" gives step {3, 5}, flag 1 and caption "Tap here".
     */
    private int[][] applyEffect(int stage) {
        String[] strings = Game.getTextLines(HelpText.texts, stage);
        int stringCount = 0;

        // Counts the leading lines before the first null or empty one; that count bounds the parse
        // loop below.
        while (strings[stringCount] != null || !strings[stringCount].equals("")) {
            ++stringCount;
            if (strings[stringCount] == null || strings[stringCount].equals("")) {
                break;
            }
        }
        String[][] parts = new String[stringCount][4];
        // Scans the last counted line for commas and stores the two characters before each one.
        // The array is sized for one code per three characters, so "12,34," yields "12" and "34".
        String lastLine = strings[stringCount - 1];
        String[] codes = new String[lastLine.length() / 3];
        int codeCount = 0;

        int index;
        for (index = 0; index < lastLine.length(); ++index) {
            if (lastLine.charAt(index) == 44) {
                codes[codeCount] = lastLine.substring(index - 2, index);
                ++codeCount;
            }
        }
        // 加载帮助文本内容
        for (index = 0; index < stringCount; ++index) {
            if (strings[index] == null || strings[index].equals("")) {
                break;
            }

            // Each line must have at least five characters, and the first five must be digits for
            // the parses below to succeed.
            parts[index][0] = strings[index].substring(0, 2);
            parts[index][1] = strings[index].substring(2, 4);
            parts[index][2] = strings[index].substring(4, 5);
            parts[index][3] = strings[index].substring(5, strings[index].length());
            stepTexts[index] = parts[index][3];
            steps[index][0] = Integer.parseInt(parts[index][0]);
            steps[index][1] = Integer.parseInt(parts[index][1]);
            stepFlags[index] = Short.parseShort(parts[index][2]);
        }

        return this.steps;
    }
}
