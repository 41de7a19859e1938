/*
 * Draws the battle HUD for the first hero and keeps a few static redraw flags. paint first
 * consumes that hero's hitFlash to tint the screen red, draws the frame, and in state 0 layers
 * entries 1 to 41 of tile group 15 with the score, counters, rage pips, three ratio-cropped bars
 * and buff icons. The instance methods let a hero ask for a panel refresh or a screen shake;
 * refreshPending is static, so a request from any hero is seen by the shared paint and cleared at
 * the end of a state-0 paint. showTip opens help dialog 28 until menu entry 0 has been visited.
 */
package game.actor;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import app.state.GameFlags;
import game.state.HelpState;
import app.sound.SoundManager;

public final class BattleHud {
    /**
     * Only value 0 has a paint branch; resetIfActive treats any other value as an active state to
     * restart.
     */
    public static int state = 0;
    public static int tick;
    public static boolean redraw;
    public static boolean update;
    public static boolean refreshPending;
    public static short[] slotTimers = new short[2];

    /** Set by a hero when it is hit: the next HUD paint flashes the screen red. */
    public boolean hitFlash;

    /** A hero's values changed (hp, gold, level, revive): repaint the panel. */
    public void update() {
        // Static flag, so a request made through any hero's HUD instance reaches the single static
        // paint.
        refreshPending = true;
    }

    /** A hero landed a critical hit. */
    public void onCritical() {
        Game.shake(1, 200);
    }

    /**
     * Restarts the tick counter and raises both redraw and update; resetIfActive does the first
     * two, but only outside state 0, and leaves update alone.
     */
    public static void resetState() {
        tick = 0;
        redraw = true;
        update = true;
    }

    public static void paint(Graphics graphics) {
        // Only heroes[0]'s flag is read, so a hitFlash set on another hero's HUD is not painted
        // here; clearing it before drawing limits each hit to a single tinted paint.
        if (Game.heroes[0] != null && Game.heroes[0].battleHud.hitFlash) {
            Game.heroes[0].battleHud.hitFlash = false;
            // 0x40FF0000 is ARGB: red at alpha 0x40, so the scene stays visible under the tint.
            Collision.fillAlpha(graphics, 0, 720, 0x40FF0000);
        }
        Game.drawFrame(graphics);
        switch (state) {
            case 0:
                MapData.paintTileInfo(graphics, 15, 20);
                TextDrawer.drawText(graphics, Collision.lookup(Game.titleText), 15, 26, 22);
                // The panel below is drawn only while GameFlags.soundOn is false; the title text
                // above is drawn either way.
                if (!GameFlags.soundOn) {
                    MapData.paintTileInfo(graphics, 15, 38);
                    MapData.paintTileInfo(graphics, 15, 39);
                    MapData.paintTileInfo(graphics, 15, 40);
                    MapData.paintTileInfo(graphics, 15, 41);
                    Game.drawOverlay(graphics);
                    MapData.paintTileInfo(graphics, 15, 36);
                    MapData.paintTileInfo(graphics, 15, 35);
                    MapData.paintTileInfo(graphics, 15, 34);
                    MapData.paintTileInfo(graphics, 15, 33);
                    // Tile 32 switches between its plain and overlay form with
                    // SoundManager.enabled.
                    if (SoundManager.enabled) {
                        MapData.paintTileInfo(graphics, 15, 32);
                    } else {
                        MapData.drawTileOverlay(graphics, 15, 32);
                    }
                    MapData.paintTileInfo(graphics, 15, 31);
                    MapData.paintTileInfo(graphics, 15, 30);
                    MapData.paintTileInfo(graphics, 15, 1);
                    MapData.paintTileInfo(graphics, 15, 3);
                    MapData.paintTileInfo(graphics, 15, 21);
                    // 当前选中项高亮
                    MapData.drawTileOverlay(graphics, 15, MenuScreen.selectedIndex[0] + 3);
                    MapData.paintTileInfo(graphics, 15, 28);
                    TextDrawer.drawText(graphics, new StringBuilder(String.valueOf(Game.scores[MenuScreen.selectedIndex[0]])).toString(), 15, 29, 16);
                    TextDrawer.drawText(graphics, new StringBuilder(String.valueOf(Game.heroes[0].pos[0])).toString(), 15, 24, 23);
                    // One overlay pip per rage point at tiles 12 upward, so rage 3 lights tiles
                    // 12, 13 and 14.
                    for (int i = 0; i < Game.heroes[0].rage; i++) {
                        MapData.drawTileOverlay(graphics, 15, i + 12);
                    }
                    // 按当前值与最大值的比例裁剪进度条
                    int width = Game.heroes[0].pos[2] * Game.roleImages[0].getWidth() / Game.heroes[0].pos[3];
                    // Same ratio for the second bar: pos[55]=30 of pos[56]=120 on an 80 px image
                    // gives 30*80/120 = 20 px; multiplying before dividing keeps integer division
                    // from rounding the bar to zero, and pos[3], pos[56] and pos[49] must be
                    // nonzero.
                    int levelWidth = Game.heroes[0].pos[55] * Game.levelImages[0].getWidth() / Game.heroes[0].pos[56];
                    short[] tileRect = MapData.getTileRect(15, 22);
                    // Centre of tile 22 converted to screen space by subtracting the map scroll
                    // offset; the bar is placed relative to that centre.
                    int startX = (tileRect[0] + tileRect[2] / 2) - MapData.offsetX;
                    int startY = (tileRect[1] + tileRect[3] / 2) - MapData.offsetY;
                    // Anchor 36 is BOTTOM|LEFT and the source region starts at x 0, so a smaller
                    // width shortens the bar from its right end while its left edge stays put.
                    graphics.drawRegion(Game.roleImages[0], 0, 0, width, Game.roleImages[0].getHeight(), 0, (startX - (Game.roleImages[0].getWidth() / 2)) + 8, ((Game.roleImages[0].getHeight() / 2) + startY) + 2, 36);
                    MapData.paintTileInfo(graphics, 15, 2);
                    MapData.paintTileInfo(graphics, 15, 11);
                    short[] tileRect2 = MapData.getTileRect(15, 25);
                    int startX2 = (tileRect2[0] + tileRect2[2] / 2) - MapData.offsetX;
                    int startY2 = (tileRect2[1] + tileRect2[3] / 2) - MapData.offsetY;
                    graphics.drawRegion(Game.levelImages[0], 0, 0, levelWidth, Game.levelImages[0].getHeight(), 0, (startX2 - (Game.levelImages[0].getWidth() / 2)) + 1, ((Game.levelImages[0].getHeight() / 2) + startY2) + 3, 36);
                    int barWidth = (Game.heroes[0].pos[48] * Game.statImages[0].getWidth()) / Game.heroes[0].pos[49];
                    short[] tileRect3 = MapData.getTileRect(15, 23);
                    int startX3 = (tileRect3[0] + tileRect3[2] / 2) - MapData.offsetX;
                    int startY3 = (tileRect3[1] + tileRect3[3] / 2) - MapData.offsetY;
                    // Anchored TOP|LEFT (20) rather than BOTTOM|LEFT like the other two bars, with
                    // its own offsets of -20 and -10.
                    graphics.drawRegion(Game.statImages[0], 0, 0, barWidth, Game.statImages[0].getHeight(), 0, (startX3 - (Game.statImages[0].getWidth() / 2)) - 20, (Game.statImages[0].getHeight() / 2) + startY3 + -10, 20);
                    MapData.drawTileOverlay(graphics, 15, MenuScreen.rowOffsets[0] + 7);
                    // 道具图标列表
                    if (Game.heroStorage != null) {
                        Enumeration keys = Game.heroStorage[0].keys();
                        int i2 = 0;
                        while (keys.hasMoreElements()) {
                            int parseInt = Integer.parseInt((String) keys.nextElement());
                            graphics.drawImage(Assets.buffImages[parseInt], (i2 * 50) + 5, 110, 0);
                            i2++;
                        }
                    }
                }
                // A refresh requested through update() stays pending until the next state-0 paint
                // clears it here.
                if (refreshPending) {
                    refreshPending = false;
                }
                break;
        }
    }

    /**
     * Unlike resetState, does nothing in state 0 and never touches update.
     */
    public static void resetIfActive() {
        if (state != 0) {
            redraw = true;
            tick = 0;
        }
    }

    public static void showTip() {
        // The tip shows only while menu entry 0 is not yet marked visited; both branches open
        // dialog 28 at the shared dialog position, the HelpState.active branch without passing
        // HelpText.text.
        if (!StageData2.menuVisited[0]) {
            if (HelpState.active) {
                String str = HelpText.text;
                Game.showDialog(new int[]{28}, Game.dialogX, Game.dialogY);
                return;
            }
            Game.showDialog(HelpText.text, new int[]{28}, Game.dialogX, Game.dialogY);
        }
    }
}
