package com.yc.framework.plugin.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import game.actor.Actor;
import game.actor.Drawable;
import game.actor.Game;
import game.actor.MapData;
import game.actor.ImageBank;
import game.actor.StageData2;
import game.actor.Task;
import game.actor.TileMap;

/** The shipped data files (assets/) load through the game's own readers, by their J2ME paths. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    @Before
    public void platform() {
        Display.init(new MidpPlatform(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void taskTableLoadsToItsLastByte() throws Exception {
        DataInputStream in = Game.openResource("/bin/task");
        Task.loadTasks(in);
        assertEquals("Defeat the enemies", Task.tasks[0].getSummary());
        assertEquals(-1, in.read());
    }

    @Test
    public void stageTableOpensTheFirstOfTwoLinkedStagesInChapterOne() {
        StageData2.loadStages();
        assertEquals(1, StageData2.stageLevels[0][0][0]);
        assertEquals(2, StageData2.stageLevels[0][0][1]);
        assertEquals("stage 1 links right to stage 2", 3, StageData2.linkDirs[0][0][0][0]);
        assertEquals("stage 2 ends the main line", 1, StageData2.mainLine[0][0][1]);
        assertTrue(StageData2.visitedFlags[0][0]);
        assertFalse(StageData2.visitedFlags[0][1]);
        assertNull(StageData2.stageLevels[1]);
    }

    @Test
    public void uiLayoutAndItsContainerLoad() {
        MapData.stages = null;
        new MapData("/bin/ui/layout", "/bin/ui/sprites");
        assertEquals(41, MapData.tileData.length);
        assertEquals(79, MapData.tileData[32].length);
        assertNotNull(MapData.stages[0]);
        assertNotNull(MapData.sprites[0]);
    }

    @Test
    public void firstMapLoadsWithABlockedBorder() {
        TileMap.sprites = new ImageBank[Game.spriteCount];
        TileMap map = new TileMap();
        map.loadMap(0, "/bin/map/0");
        assertEquals(1440, map.getWidthPx());
        assertEquals(800, map.getHeightPx());
        assertTrue(map.isBlocked(0, 0));
        assertFalse(map.isBlocked(700, 400));
    }

    @Test
    public void heroEnemyAndEffectAnimationsLoadWithEveryActionTheirActorsPlay() {
        for (int id = 0; id <= 2; id++) {
            Actor.loadFrameTable(id);
        }
        assertEquals(50, Drawable.cache[0].frameCounts.length);
        assertEquals(30, Drawable.cache[1].frameCounts.length);
        assertEquals(67, Drawable.cache[2].frameCounts.length);
        assertEquals(1, Drawable.cache[0].getFrameEvent(3, 1));
    }
}
