/*
 * Plays a fixed run of five cutscenes, each made of a background, decoration, character and
 * floating images plus caption images, all held in static fields that every method shares.
 * startScene loads the next scene from the cgScripts and stepTargets tables. render, called once
 * per frame, drives a cycle of modes: mode 1 lowers the overlay alpha and then switches to mode 0;
 * mode 0 eases the layers to their targets and then plays each caption in turn; mode 2 raises the
 * alpha again and loads the next scene. After the fifth scene, startScene calls Game.setState
 * instead of loading.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every position table shares one layout: slot 0 is the current position drawn each frame, slot 1
 * is the target it eases toward, and slot 2 is the start or exit position, each holding an x,y
 * pair per item.
 */
public final class CgScene {
    /**
     * 是否渐变过渡
     */
    public static boolean fading = true;

    /**
     * 背景和CG的位置
     */
    public static int[][] bgOffset;
    /**
     * 装饰的位置
     */
    public static int[][][] decorPositions;
    /**
     * 人物的位置
     */
    public static int[][][] rolePositions;
    /**
     * 浮动素材的位置
     */
    public static int[][][] floatPositions;
    /**
     * 提示语句的位置
     */
    public static int[][][] tipPositions;


    /**
     * Reloaded only when the scene's background path changes, so consecutive scenes with the same
     * path keep this image and its pan offset.
     */
    public static GameImage background;
    /**
     * The image arrays are sized from the matching cgScripts row, and null entries are skipped
     * with a printed message when drawn.
     */
    public static Image[] decorImages;
    public static Image[] roleImages;
    public static Image[] floatImages;

    public static Image[] tipImages;

    /**
     * 图片路径
     */
    public static String bgPath;
    /**
     * Compared with bgPath in startScene to decide whether the background must be reloaded.
     */
    public static String lastBgPath;
    public static String[] decorPaths;
    public static String[] decorPathsAux;
    public static String[] rolePaths;
    public static String[] rolePathsAux;
    public static String[] floatPaths;
    public static String[] floatPathsAux;
    /**
     * Caption phase: 1 moves the current caption up to its target, 0 holds it there, and 2 moves
     * it back down to its start.
     */
    public static int step;
    /**
     * 模式
     */
    public static int mode;
    /**
     * The mode that render's mode-1 branch passes to startScene once the fade ends; startScene(1,
     * 0) stores 0 here, so the fade leads into mode 0.
     */
    public static int param;
    /**
     * Set once the caption index passes the last caption; while set, updateTips reports the
     * captions as done.
     */
    public static boolean finished;
    /**
     * Overlay alpha, 0 to 255, changed by 15 per frame while fading, so a full fade takes 17
     * frames.
     */
    static int alpha = 255;
    /**
     * Frames the current caption has been held in phase 0.
     */
    static int tick;
    /**
     * Starts at -1 so the first startScene(1, ...) loads scene 0; it counts up to 4, and the next
     * call takes the finishing branch.
     */
    static int cgIndex = -1;
    /**
     * Index of the caption being played; -1 until setStep(1) raises it to 0.
     */
    static int lineIndex = -1;
    /**
     * Indexed [scene][layer][item][0 start or 1 target][x or y], with layers in the same order as
     * cgScripts columns. startScene reads an item here for each name in the matching cgScripts
     * row, so each row here needs at least as many items as that row has names; scene 0 has no
     * decoration, character or floating names and its entry is empty.
     */
    public static final int[][][][][] stepTargets;

    static {
        stepTargets = new int[][][][][]{

            new int[0][][][],

            {

                new int[0][][],


                new int[][][]{


                    {{-400, 720}, {170, 720}},

                    {{900, 720}, {500, 720}}
                },


                new int[0][][],


                new int[][][]{{{640, 720}, {640, 720}}},


                new int[0][][]
            },

            {
                new int[0][][],
                new int[][][]{
                    {{170, 720}, {170, 720}},
                    {{500, 720}, {500, 720}}
                },
                new int[][][]{
                    {{-400, 720}, {170, 720}},
                    {{900, 720}, {500, 720}}
                },
                new int[][][]{{{640, 720}, {640, 720}}},

                new int[0][][]
            },

            {

                new int[0][][],


                new int[0][][],


                new int[][][]{{{1000, 720}, {495, 720}}},


                new int[][][]{{{640, 720}, {640, 720}}},


                new int[0][][]
            },

            {


                new int[0][][],


                new int[0][][],


                new int[][][]{{{495, 720}, {495, 720}}, {{900, 720}, {200, 720}}},


                new int[][][]{{{640, 720}, {640, 720}}},


                new int[0][][]
            }
    };
    }

    /**
     * Indexed [scene][layer]: layer 0 holds the background name, 1 the decorations, 2 the
     * characters, 3 the floating images and 4 the captions. Names are joined to "gamecg/", while
     * captions come from a folder named after the scene index.
     */
    public static final String[][][] cgScripts = new String[][][]{


            {

                {"bg0"},


                new String[0],


                new String[0],


                new String[0],


                new String[]{"tips0", "tips1"}
            },

            {


                {"bg1"},


                new String[]{"zhuangshi0", "zhuangshi1"},


                new String[0],


                new String[]{"fudong0"},


                new String[]{"tips0"}
            },

            {


                {"bg1"},


                new String[]{"zhuangshi0", "zhuangshi1"},


                new String[]{"role0", "role1"},


                new String[]{"fudong0"},


                new String[]{"tips0", "tips1"}
            },

            {


                {"bg3"},


                new String[0],


                new String[]{"role2"},


                new String[]{"fudong0"},


                new String[]{"tips0"}
            },

            {


                {"bg3"},


                new String[0],


                new String[]{"role2", "role3"},


                new String[]{"fudong0"},


                new String[]{"tips0", "tips1"}
            }
    };
    /**
     * Six flags; indices 0, 1, 2 and 4 are true, and 3 and 5 keep the default false.
     */
    public static final boolean[] enabledFlags;

    static {

        // A new boolean array starts all false, so only the indices set below become true.
        boolean[] flags = new boolean[6];

        flags[0] = true;

        flags[1] = true;

        flags[2] = true;

        flags[4] = true;

        enabledFlags = flags;

        // The outer slots stay empty until a background loads; render only reads bgOffset when
        // background is non-null.
        bgOffset = new int[3][];
        // Each table gets its three slots; startScene replaces the inner arrays for every scene,
        // so no item positions carry over.
        decorPositions = new int[3][][];
        rolePositions = new int[3][][];
        floatPositions = new int[3][][];
        tipPositions = new int[3][][];
    }

    /**
     * After this, the draw helpers see null arrays, print a message and return true, and
     * updateTips returns true. The background and lastBgPath fields are not reassigned here.
     */
    public static void releaseAssets() {
        GameImage.release(background);
        decorImages = null;
        roleImages = null;
        floatImages = null;
        tipImages = null;
    }

    /**
     * Moves the caption phase. Entering phase 1 advances to the next caption and entering phase 0
     * restarts the hold; phase 2 needs no setup.
     */
    private static void setStep(int newStep) {

        step = newStep;


        switch (newStep) {

            case 1:
                // Phase 1 is entered at scene start and after each caption has sunk away, so every
                // entry starts the next caption; from -1 this gives 0.
                lineIndex++;
                break;

            case 0:

                tick = 0;

                // Pins the current caption exactly on its raised position; updateTips has already
                // snapped it there before calling.
                tipPositions[0][lineIndex][0] = tipPositions[1][lineIndex][0];

                tipPositions[0][lineIndex][1] = tipPositions[1][lineIndex][1];
                break;
        }


        // With two captions, the third entry to phase 1 makes lineIndex 2, which is not below 2,
        // so the whole caption list is marked done.
        if (lineIndex >= tipImages.length)

            setSentenceDone(true);

    }


    /**
     * Only mode 1 loads anything; other modes just record mode and param for render to act on.
     */
    public static void startScene(int newMode, int newParam) {


        mode = newMode;

        param = newParam;

        switch (mode) {

            case 1:

                // Pre-increment: scenes 0 to 4 load, and the call after scene 4 makes cgIndex 5
                // and takes the else branch.
                if (++cgIndex < 5) {


                    // For scene 1 this gives "gamecg/bg1".
                    bgPath = "gamecg/" + cgScripts[cgIndex][0][0];


                    // Scenes 1 and 2 share bg1 and scenes 3 and 4 share bg3, so for scenes 2 and 4
                    // the image and offset are kept and the pan keeps going.
                    if (!bgPath.equals(lastBgPath)) {


                        background = GameImage.load(bgPath);

                        lastBgPath = "gamecg/" + cgScripts[cgIndex][0][0];

                        bgOffset = new int[3][2];

                        // Places the right edge at x 1280. A 1400-wide image gives -120, and
                        // render adds 1 per frame, so it reaches 0 after 120 frames; a narrower
                        // image gives a positive value, which render clamps to 0 on its first
                        // frame.
                        bgOffset[0][0] = 1280 - background.getWidth();
                        bgOffset[0][1] = 0;
                        bgOffset[1][0] = 0;
                        bgOffset[1][1] = 0;
                    }


                    decorImages = new Image[cgScripts[cgIndex][1].length];

                    // Fresh arrays for each scene; slot 2 of the decorations is allocated but left
                    // at zero.
                    decorPositions[0] = new int[decorImages.length][2];
                    decorPositions[1] = new int[decorImages.length][2];
                    decorPositions[2] = new int[decorImages.length][2];

                    decorPaths = new String[decorImages.length];

                    decorPathsAux = new String[decorImages.length];


                    for (int k = 0; k < decorImages.length; k++) {

                        decorPaths[k] = "gamecg/" + cgScripts[cgIndex][1][k];

                        decorImages[k] = Collision.loadImage(decorPaths[k]);

                        // Start goes into the current slot and target into slot 1. In scene 2, the
                        // decorations' start equals their target, so they appear in place without
                        // moving.
                        decorPositions[0][k][0] = stepTargets[cgIndex][1][k][0][0];
                        decorPositions[0][k][1] = stepTargets[cgIndex][1][k][0][1];
                        decorPositions[1][k][0] = stepTargets[cgIndex][1][k][1][0];
                        decorPositions[1][k][1] = stepTargets[cgIndex][1][k][1][1];
                    }


                    roleImages = new Image[cgScripts[cgIndex][2].length];

                    rolePositions[0] = new int[roleImages.length][2];
                    rolePositions[1] = new int[roleImages.length][2];
                    rolePositions[2] = new int[roleImages.length][2];
                    rolePaths = new String[roleImages.length];

                    rolePathsAux = new String[roleImages.length];


                    for (int k = 0; k < roleImages.length; k++) {

                        rolePaths[k] = "gamecg/" + cgScripts[cgIndex][2][k];

                        roleImages[k] = Collision.loadImage(rolePaths[k]);

                        // Characters copy their start into both the current slot and slot 2. In
                        // scene 2, character 0 slides from x -400 to 170 and character 1 from 900
                        // to 500.
                        rolePositions[0][k][0] = stepTargets[cgIndex][2][k][0][0];

                        rolePositions[0][k][1] = stepTargets[cgIndex][2][k][0][1];
                        rolePositions[2][k][0] = stepTargets[cgIndex][2][k][0][0];
                        rolePositions[2][k][1] = stepTargets[cgIndex][2][k][0][1];

                        rolePositions[1][k][0] = stepTargets[cgIndex][2][k][1][0];
                        rolePositions[1][k][1] = stepTargets[cgIndex][2][k][1][1];
                    }


                    // Floating images follow the same start, target and slot 2 layout as the
                    // characters.
                    floatImages = new Image[cgScripts[cgIndex][3].length];
                    floatPositions[0] = new int[floatImages.length][2];
                    floatPositions[1] = new int[floatImages.length][2];
                    floatPositions[2] = new int[floatImages.length][2];


                    floatPaths = new String[floatImages.length];
                    floatPathsAux = new String[floatImages.length];


                    for (int k = 0; k < floatImages.length; k++) {

                        floatImages[k] = Collision.loadImage("gamecg/" + cgScripts[cgIndex][3][k]);

                        floatPositions[0][k][0] = stepTargets[cgIndex][3][k][0][0];
                        floatPositions[0][k][1] = stepTargets[cgIndex][3][k][0][1];

                        floatPositions[2][k][0] = stepTargets[cgIndex][3][k][0][0];
                        floatPositions[2][k][1] = stepTargets[cgIndex][3][k][0][1];

                        floatPositions[1][k][0] = stepTargets[cgIndex][3][k][1][0];
                        floatPositions[1][k][1] = stepTargets[cgIndex][3][k][1][1];
                    }


                    tipImages = new Image[cgScripts[cgIndex][4].length];

                    tipPositions[0] = new int[tipImages.length][2];

                    tipPositions[1] = new int[tipImages.length][2];

                    tipPositions[2] = new int[tipImages.length][2];


                    for (int k = 0; k < tipImages.length; k++) {

                        // For scene 2 this gives "gamecg/2/tips1".
                        tipImages[k] = Collision.loadImage("gamecg/" + cgIndex + "/" + cgScripts[cgIndex][4][k]);

                        // Captions are drawn anchored top-centre at x 640. The start puts the top
                        // at 720 plus the height, and the target at 720 minus the height minus 50,
                        // leaving the bottom edge 50 pixels above 720. A 40-high caption starts at
                        // 760 and rises to 630.
                        tipPositions[0][k][0] = 640;
                        tipPositions[0][k][1] = tipImages[k].getHeight() + 720;

                        tipPositions[2][k][0] = 640;
                        tipPositions[2][k][1] = tipImages[k].getHeight() + 720;

                        tipPositions[1][k][0] = 640;
                        tipPositions[1][k][1] = 720 - tipImages[k].getHeight() - 50;
                    }
                    // Reset before setStep(1), which increments it to 0 so the first caption
                    // begins rising.
                    lineIndex = -1;
                    tick = 0;
                    // Cleared so updateTips does not report the previous scene's captions as
                    // already done.
                    setSentenceDone(false);
                    setStep(1);
                } else
                    Game.setState((byte) 2);


                break;
        }
    }


    /**
     * Called once per frame. It draws the background, then the layers as the current mode
     * requires, then the overlay and the label, and it may switch modes along the way.
     */
    public static void render(Graphics graphics) {
        if (background != null) {


            // Pans a wider background one pixel per frame until its left edge reaches 0.
            if (bgOffset[0][0] < 0)

                bgOffset[0][0]++;

            if (bgOffset[0][0] >= 0)
                bgOffset[0][0] = 0;


            GameImage.draw(graphics, background, bgOffset[0][0], bgOffset[0][1]);
        } else
            System.out.println("背景为空");


        switch (mode) {
            // Layers are drawn at their start positions without moving while the alpha drops; at 0
            // it switches to the stored mode, 0, with param -1.
            case 1:
                drawRoles(graphics, false);
                drawDecor(graphics, false);
                drawFloats(graphics, false);
                if (fading) {
                    if ((alpha -= 15) <= 0) {
                        alpha = 0;
                        startScene(param, -1);
                    }
                } else {
                    alpha = 0;
                    startScene(param, -1);
                }


                break;

            case 0: {
                // 人物和装饰每帧都要绘制，不能被短路跳过
                boolean rolesDone = drawRoles(graphics, true);
                // drawDecor runs before the && so it executes every frame, while updateTips only
                // runs once both characters and decorations report done. Captions therefore wait
                // until the layers settle, and then mode 2 begins.
                if (drawDecor(graphics, true) && rolesDone && updateTips(graphics)) {
                    startScene(2, 0);
                    // Scenes 1 and 3 are followed by 2 and 4, which reuse the same background, so
                    // fading is turned off for a direct cut. The flag stays as set until the next
                    // scene ends, so it governs both the next mode 2 and the following mode 1.
                    if (cgIndex == 1 || cgIndex == 3) {
                        fading = false;
                    } else {
                        fading = true;
                    }
                }
                // Floating images are drawn last, over the other layers; their result is not used
                // for the mode change.
                drawFloats(graphics, true);

                break;
            }


            case 2:
                // Layers are drawn at their final positions. updateTips returns at once when
                // finished is set and draws nothing, so no caption shows here.
                drawRoles(graphics, false);
                drawDecor(graphics, false);
                updateTips(graphics);
                drawFloats(graphics, false);
                if (fading) {
                    // The alpha rises from 0 to 255 in 17 frames, and then the next scene loads.
                    if ((alpha += 15) >= 255) {
                        alpha = 255;
                        startScene(1, 0);
                    }
                } else {
                    // Cut: the alpha stays at 0 and the next scene loads on this frame.
                    alpha = 0;
                    startScene(1, 0);
                }


                break;
        }

        // The alpha is shifted into the top byte of a colour whose RGB bits are zero.
        Collision.fillAlpha(graphics, 0, 720, alpha << 24);
        graphics.setColor(0xFFFF00);
        // Anchor 0 is treated as top-left in MIDP.
        graphics.drawString("跳过",600,350,0);
    }

    /**
     * Records whether the caption list is done; updateTips returns true while this is set.
     */
    private static void setSentenceDone(boolean done) {
        finished = done;
        if (done) {
            System.out.println("设置当前CG语句结束");
        }
    }

    /**
     * Returns true when there are no floating images, or when animate is set and every non-null
     * one is at its target. A non-animated call always returns false once the array exists.
     */
    private static boolean drawFloats(Graphics graphics, boolean animate) {
        boolean result = true;

        if (floatImages != null) {
            boolean allDone = true;
            for (int i = 0; i < floatImages.length; i++) {
                if (floatImages[i] != null) {
                    if (animate) {
                        // Each frame the item moves about a quarter of the remaining gap, rounded
                        // away from zero. A gap of 570 gives (570+3)>>2 = 143, so x goes from -400
                        // to -257. A gap of -10 gives (-13)>>2 = -4, because the arithmetic shift
                        // floors.
                        int diffX = floatPositions[1][i][0] - floatPositions[0][i][0];
                        int diffY = floatPositions[1][i][1] - floatPositions[0][i][1];
                        if (Math.abs(diffX) > 0) {
                            floatPositions[0][i][0] += diffX > 0 ? diffX + 3 >> 2 : diffX - 3 >> 2;
                        }
                        if (Math.abs(diffY) > 0) {
                            floatPositions[0][i][1] += diffY > 0 ? diffY + 3 >> 2 : diffY - 3 >> 2;
                        }
                        // The gap is measured before the move, so once both gaps are within 5 the
                        // item snaps to its target on the same frame.
                        if (Math.abs(diffX) <= 5 && Math.abs(diffY) <= 5) {
                            floatPositions[0][i][0] = floatPositions[1][i][0];
                            floatPositions[0][i][1] = floatPositions[1][i][1];
                        } else {
                            allDone = false;
                        }
                        graphics.drawImage(floatImages[i], floatPositions[0][i][0], floatPositions[0][i][1], 33);
                    } else {
                        graphics.drawImage(floatImages[i], floatPositions[0][i][0], floatPositions[0][i][1], 33);
                    }
                } else {
                    System.out.println("浮动贴图为空");
                }
            }
            // The mode 1 and mode 2 callers pass false and ignore the result.
            if (allDone && animate) {
                return result;
            }
            return false;
        } else {
            System.out.println("没有贴浮动");
            return result;
        }
    }

    /**
     * Advances and draws the current caption. It returns true when there are no captions or the
     * list is done, and false on every frame a caption is playing.
     */
    private static boolean updateTips(Graphics graphics) {
        boolean result;
        if (tipImages == null) {
            System.out.println("没有提示语句");
            result = true;
        } else if (finished) {
            result = true;
        } else if (lineIndex >= tipImages.length) {
            setSentenceDone(true);
            result = true;
        } else {
            int diffX;
            int diffY;
            switch (step) {
                case 0:
                    // Post-increment: tick runs 0 to 60 before the test passes, so a caption is
                    // held for 61 frames.
                    if (tick++ >= 60) {
                        setStep(2);
                    }
                    break;
                case 1:
                    diffX = tipPositions[1][lineIndex][0] - tipPositions[0][lineIndex][0];
                    diffY = tipPositions[1][lineIndex][1] - tipPositions[0][lineIndex][1];
                    if (Math.abs(diffX) > 0) {
                        tipPositions[0][lineIndex][0] += diffX > 0 ? diffX + 3 >> 2 : diffX - 3 >> 2;
                    }
                    if (Math.abs(diffY) > 0) {
                        tipPositions[0][lineIndex][1] += diffY > 0 ? diffY + 3 >> 2 : diffY - 3 >> 2;
                    }
                    // Captions snap only below 5 pixels, a tighter test than the layers' 5 or
                    // less.
                    if (Math.abs(diffX) < 5 && Math.abs(diffY) < 5) {
                        tipPositions[0][lineIndex][0] = tipPositions[1][lineIndex][0];
                        tipPositions[0][lineIndex][1] = tipPositions[1][lineIndex][1];
                        setStep(0);
                    }
                    break;
                case 2:
                    // The caption sinks back to its start below the line, and setStep(1) then
                    // moves on to the next caption.
                    diffX = tipPositions[2][lineIndex][0] - tipPositions[0][lineIndex][0];
                    diffY = tipPositions[2][lineIndex][1] - tipPositions[0][lineIndex][1];
                    if (Math.abs(diffX) > 0) {
                        tipPositions[0][lineIndex][0] += diffX > 0 ? diffX + 3 >> 2 : diffX - 3 >> 2;
                    }
                    if (Math.abs(diffY) > 0) {
                        tipPositions[0][lineIndex][1] += diffY > 0 ? diffY + 3 >> 2 : diffY - 3 >> 2;
                    }
                    if (Math.abs(diffX) < 5 && Math.abs(diffY) < 5) {
                        tipPositions[0][lineIndex][0] = tipPositions[2][lineIndex][0];
                        tipPositions[0][lineIndex][1] = tipPositions[2][lineIndex][1];
                        setStep(1);
                    }
                    break;
            }
            // setStep(1) may already have moved past the last caption on this frame, so drawing is
            // skipped then.
            if (lineIndex < tipImages.length) {
                // Anchor 17 is top and horizontal centre.
                graphics.drawImage(tipImages[lineIndex], tipPositions[0][lineIndex][0], tipPositions[0][lineIndex][1], 17);
            }
            // Stays false even on the frame that finishes the last caption; true is returned from
            // the next call on.
            result = false;
        }
        return result;
    }

    /**
     * Same easing, snapping and return rules as drawFloats, applied to the character images and
     * their positions.
     */
    private static boolean drawRoles(Graphics graphics, boolean animate) {
        boolean result = true;
        if (roleImages != null) {
            boolean allDone = true;
            for (int i = 0; i < roleImages.length; i++) {
                if (roleImages[i] != null) {
                    if (animate) {
                        int diffX = rolePositions[1][i][0] - rolePositions[0][i][0];
                        int diffY = rolePositions[1][i][1] - rolePositions[0][i][1];
                        if (Math.abs(diffX) > 0) {
                            rolePositions[0][i][0] += diffX > 0 ? diffX + 3 >> 2 : diffX - 3 >> 2;
                        }
                        if (Math.abs(diffY) > 0) {
                            rolePositions[0][i][1] += diffY > 0 ? diffY + 3 >> 2 : diffY - 3 >> 2;
                        }
                        if (Math.abs(diffX) <= 5 && Math.abs(diffY) <= 5) {
                            rolePositions[0][i][0] = rolePositions[1][i][0];
                            rolePositions[0][i][1] = rolePositions[1][i][1];
                        } else {
                            allDone = false;
                        }
                        graphics.drawImage(roleImages[i], rolePositions[0][i][0], rolePositions[0][i][1], 33);
                    } else {
                        graphics.drawImage(roleImages[i], rolePositions[0][i][0], rolePositions[0][i][1], 33);
                    }
                } else {
                    System.out.println("人物贴图为空");
                }
            }
            if (allDone && animate) {
                return result;
            }
            return false;
        } else {
            System.out.println("没有贴人物");
            return result;
        }
    }

    /**
     * Same easing, snapping and return rules as drawFloats, applied to the decoration images; in
     * scene 2 they start on their targets, so the first animated frame already reports done.
     */
    private static boolean drawDecor(Graphics graphics, boolean animate) {
        boolean result = true;
        if (decorImages != null) {
            boolean allDone = true;
            for (int i = 0; i < decorImages.length; i++) {
                if (decorImages[i] != null) {
                    if (animate) {
                        int diffX = decorPositions[1][i][0] - decorPositions[0][i][0];
                        int diffY = decorPositions[1][i][1] - decorPositions[0][i][1];
                        if (Math.abs(diffX) > 0) {
                            decorPositions[0][i][0] += diffX > 0 ? diffX + 3 >> 2 : diffX - 3 >> 2;
                        }
                        if (Math.abs(diffY) > 0) {
                            decorPositions[0][i][1] += diffY > 0 ? diffY + 3 >> 2 : diffY - 3 >> 2;
                        }
                        if (Math.abs(diffX) <= 5 && Math.abs(diffY) <= 5) {
                            decorPositions[0][i][0] = decorPositions[1][i][0];
                            decorPositions[0][i][1] = decorPositions[1][i][1];
                        } else {
                            allDone = false;
                        }
                        graphics.drawImage(decorImages[i], decorPositions[0][i][0], decorPositions[0][i][1], 33);
                    } else {
                        graphics.drawImage(decorImages[i], decorPositions[0][i][0], decorPositions[0][i][1], 33);
                    }
                } else {
                    System.out.println("装饰贴图为空");
                }
            }
            if (allDone && animate) {
                return result;
            }
            return false;
        } else {
            System.out.println("没有贴装饰");
            return result;
        }
    }
}
