/*
 * Creates the shared fonts, text metrics, a 16-entry palette and colour sets once, in static
 * initializers, for other classes to read. All metrics come from titleFont.
 */
package game.actor;

import javax.microedition.lcdui.Font;

public final class FontHolder {
    public static final Font titleFont;
    public static final Font smallFont;
    public static final Font labelFont;
    public static final Font largeFont;

    public static final int fontHeight;
    public static final int wideCharWidth;
    public static final int textBaseline;
    /**
     * Assigned inside the textBaseline expression, which is the baseline position minus half the
     * font height. For example, baseline 14 and height 18 give 5.
     */
    private static final int baselineOffset;

    public static final int[] PANEL_SIZE = new int[]{20, 33, 17};

    // 设置游戏内用到的字体等
    static {
        // In MIDP, style 1 is bold and 0 is plain, so smallFont is the only plain font here.
        // labelFont's size 0 is the medium size.
        titleFont = Font.getFont(Font.FACE_SYSTEM, 1, Font.SIZE_SMALL);
        smallFont = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
        labelFont = Font.getFont(Font.FACE_SYSTEM, 1, 0);
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, 1, Font.SIZE_LARGE);

        // 高度
        fontHeight = titleFont.getHeight();
        // 单个文字宽度
        wideCharWidth = titleFont.stringWidth("宽");
        // 绘制时的默认基准
        textBaseline = (baselineOffset = titleFont.getBaselinePosition()) - (fontHeight >> 1);
    }

    public static final int[] PALETTE;

    // 调色板
    static {
        // Entry 1 is never assigned and keeps the default 0.
        final int[] ints = new int[16];
        ints[0] = 65535;
        ints[2] = 255;  // blue
        ints[3] = 16711935;
        ints[4] = 8421504;  // gray
        ints[5] = 32768;
        ints[6] = 65280;    // green
        ints[7] = 8388608;
        ints[8] = 128;
        ints[9] = 8421376;  // olive
        ints[10] = 8388736;
        ints[11] = 16711680;    // red
        ints[12] = 12632256;    // silver
        ints[13] = 32896;
        ints[14] = 16777215;    // white
        ints[15] = 16776960;    // yellow
        PALETTE = ints;
    }

    /**
     * Seven rows, each holding a single RGB value.
     */
    public static final int[][] COLOR_SETS = new int[][]{{16777215}, {5111581}, {1209324}, {16711680}, {16508686}, {16650513}, {16711935}};

    public static final String[] LABELS = new String[0];
}
