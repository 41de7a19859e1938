package game.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Enemy rules of the battle, through the enemies' own code: an Enemy's hits, death, reward and
 * item drop; a Guardian worn down to its gear drop, which a standing hero picks up; a
 * WaveSpawner's waves, on the shipped map; a stage event switching actors on by their triggers.
 */
@RunWith(RobolectricTestRunner.class)
public class EnemyRulesTest {
    private Hero hero;

    @Before
    public void world() {
        GameTestKit.shippedMap();
        Game.animations[0] = animation(32);
        hero = new Hero(0);
        hero.attrs = record(20, 100, 330, 300);
        hero.attrs[2] = 16 | 8;
        hero.pos = new int[60];
        hero.pos[2] = hero.pos[3] = 100;
        hero.pos[6] = 5;
        Game.heroes[0] = hero;
        new SeekerUnit().setData(record(20, SeekerUnit.cooldownFrames, 0, 0));
    }

    @After
    public void clear() {
        GameTestKit.forgetTheMap();
        Game.actorList.removeAllElements();
    }

    /** Actions of one frame of one tick each. */
    private static Drawable animation(int actions) {
        Drawable anim = new Drawable();
        anim.frameCounts = new byte[actions];
        anim.actionOffsets = new short[actions];
        anim.frameData = new short[actions * 2];
        anim.frames = new short[actions * 12];
        for (int a = 0; a < actions; a++) {
            anim.frameCounts[a] = 1;
            anim.actionOffsets[a] = (short) (a * 2);
            anim.frameData[a * 2] = 1 << 10;
        }
        return anim;
    }

    private static short[] record(int length, int id, int x, int y) {
        short[] attrs = new short[length];
        attrs[1] = (short) id;
        attrs[5] = -1;
        attrs[8] = (short) x;
        attrs[9] = (short) y;
        return attrs;
    }

    @Test
    public void enemyTakesHitsPastItsDefenceThenDiesPaysItsRewardAndDropsItsItem() {
        ItemTable.statCurves = new short[1][12][4];
        ItemTable.statCurves[0][1][3] = 5000; // hp 50
        ItemTable.statCurves[0][5][3] = 1200; // defence 12
        ItemTable.statCurves[0][11][3] = 700; // reward 7
        ItemTable.consumables = new short[][] {{0}, {9}};
        short[] attrs = record(57, 5, 340, 300);
        attrs[2] = 16 | 8;
        attrs[21] = -1;
        attrs[46] = 1;
        attrs[47] = 1;
        attrs[48] = 100;
        Enemy enemy = new Enemy();
        enemy.setData(attrs);

        assertTrue(enemy.canOvertake(hero, 30));
        assertEquals(32, enemy.hp3);
        assertTrue(enemy.canOvertake(hero, 5));
        assertEquals("a hit within the defence still costs 1", 31, enemy.hp3);
        assertTrue(enemy.checkDead());
        enemy.canOvertake(hero, 100);
        assertEquals(0, enemy.hp3);
        assertEquals(16, enemy.attrs[3]);
        assertFalse(enemy.checkDead());
        assertFalse("the dead take no more hits", enemy.canOvertake(hero, 30));

        enemy.onIdle();
        assertEquals(7, hero.exp);
        enemy.advanceFrame();
        enemy.onIdle();
        assertTrue(enemy.hasFlag(8192));
        assertEquals(1, Monster3.projectiles.size());
        SeekerUnit drop = (SeekerUnit) Monster3.projectiles.elementAt(0);
        assertEquals("an item", 0, drop.pos[14]);
        assertEquals(1, drop.pos[15]);
        assertEquals(9, drop.attrs[7]);
    }

    @Test
    public void brokenGuardianDropsItsGearAsEquipmentThatAStandingHeroPicksUp() {
        MapTables.layer0 = new short[][][] {{}};
        ItemTable.itemInfo = new short[][] {{0}, {0}, {0}, {7}};
        ItemTable.equipStats = new short[4][12];
        ItemTable.equipTexts = new String[][] {{"a"}, {"b"}, {"c"}, {"sword"}};
        hero.equipment = new Hashtable();
        short[] attrs = record(27, 10, 340, 300);
        attrs[2] = 16 | 8;
        attrs[15] = 20;
        attrs[17] = 3;
        attrs[18] = 100;
        attrs[19] = -1;
        attrs[21] = -1;
        Guardian guardian = new Guardian();
        guardian.setData(attrs);

        assertTrue(guardian.canOvertake(hero, 10));
        assertEquals(5, guardian.pos[2]);
        assertEquals("the hit state grows with the share lost", 5, guardian.attrs[3]);
        assertTrue(guardian.canOvertake(hero, 10));
        assertEquals(6, guardian.attrs[3]);
        assertFalse(guardian.canOvertake(hero, 10));

        guardian.advanceFrame();
        guardian.updateState();
        assertEquals(7, guardian.attrs[3]);
        assertEquals(1, Monster3.projectiles.size());
        SeekerUnit drop = (SeekerUnit) Monster3.projectiles.elementAt(0);
        assertEquals(7, drop.attrs[7]);
        for (int tick = 0; tick < 40 && drop.attrs[3] != 2; tick++) {
            drop.updateState();
        }
        assertEquals(2, drop.attrs[3]);
        assertEquals(1, hero.equipment.size());
        Equipment gear = (Equipment) hero.equipment.elements().nextElement();
        assertEquals("picked up as equipment", 1, gear.getKind());
        assertEquals(3, gear.fields[1]);
        assertFalse(Monster3.projectiles.contains(drop));
    }

    @Test
    public void dropsWhoseArcWouldCrossTheMapTopStillLand() {
        SeekerUnit drop = new SeekerUnit();
        drop.setData(record(20, 40, 700, 30));
        drop.setState((short) 1);
        drop.velocityY = -18;
        Projectile coin = new Projectile();
        coin.setData(record(20, 41, 700, 30));
        coin.setState((short) 1);
        coin.velocityY2 = -18;
        for (int tick = 0; tick < 40; tick++) {
            drop.updateState();
            coin.updateState();
        }
        assertEquals(0, drop.attrs[3]);
        assertEquals(0, coin.attrs[3]);
        assertEquals(30, coin.attrs[9]);
    }

    @Test
    public void waveSpawnerSpawnsRolledPrototypesAtItsPlaceUntilItsCountRunsOut() {
        Sprite prototype = new Sprite();
        prototype.setData(record(17, 40, 0, 0));
        short[] attrs = record(31, 20, 350, 260);
        attrs[2] = 16 | 8;
        attrs[18] = 1;
        attrs[23] = 2;
        attrs[24] = 1;
        attrs[27] = -1;
        attrs[29] = 40;
        attrs[30] = 101;
        WaveSpawner spawner = new WaveSpawner();
        spawner.setData(attrs);

        for (int wave = 1; wave <= 2; wave++) {
            spawner.setState((short) 1);
            spawner.advanceFrame();
            spawner.updateState();
            assertEquals(wave, Game.actorList.size());
            Actor spawned = (Actor) Game.actorList.lastElement();
            assertSame(Sprite.class, spawned.getClass());
            assertEquals(350, spawned.attrs[8]);
            assertEquals(260, spawned.attrs[9]);
            assertTrue(spawned.isActive());
        }
        assertFalse(spawner.hasFlag(8192));
        spawner.updateState();
        assertTrue("spent once its count runs out", spawner.hasFlag(8192));
    }

    @Test
    public void stageEventSwitchesActorsOnByTheirTriggersAndIsReadyWhenTheTrackedHaveFallen() {
        TimedEvent event = new TimedEvent();
        event.setData(record(42, 30, 0, 0));
        short[] bossAttrs = record(27, 31, 0, 0);
        bossAttrs[2] = 512 | 16 | 8;
        bossAttrs[15] = 100;
        Guardian boss = new Guardian();
        boss.setData(bossAttrs);
        short[] afterDeath = record(20, 32, 0, 0);
        afterDeath[17] = 2;
        afterDeath[19] = 31;
        short[] belowHalf = record(20, 33, 0, 0);
        belowHalf[17] = 4;
        belowHalf[18] = 50;
        belowHalf[19] = 31;
        Sprite second = new Sprite();
        second.setData(afterDeath);
        Sprite third = new Sprite();
        third.setData(belowHalf);
        event.track(boss);
        event.track(second);
        event.track(third);

        event.fire(false);
        assertFalse(second.isActive() || third.isActive());
        boss.pos[2] = 40;
        event.fire(false);
        assertTrue("HP below its level", third.isActive());
        assertFalse(second.isActive());
        assertFalse(event.checkReady());

        boss.setFlag(8192);
        event.fire(false);
        assertTrue("the other actor is gone", second.isActive());
        assertTrue("no tracked actor still holds flag 512", event.checkReady());
    }
}
