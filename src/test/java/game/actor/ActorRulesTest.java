package game.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the battle rests on, through the actors' own code: walking and blocking (tryMove on the
 * shipped map, its top-left 10 x 6 tiles of 16 px cleared but for a wall at x 80..95), facing while
 * walking to a point, a hit's damage and the death it leads to, and a coin that the hero picks up.
 */
@RunWith(RobolectricTestRunner.class)
public class ActorRulesTest {

    @Before
    public void world() throws IOException {
        GameTestKit.shippedMap();
        for (int x = 0; x < 160; x += 16) {
            for (int y = 0; y < 96; y += 16) {
                Game.map.setLayerAt((byte) 2, x, y, (byte) (x == 80 ? 1 : 0));
            }
        }
        Arrays.fill(Game.actors, null);
        Arrays.fill(Game.heroes, null);
        Game.classFlags[0] = 2;
        Actor.silenceCount = 0;
        Game.animations[0] = animation();
    }

    @After
    public void clear() {
        GameTestKit.forgetTheMap();
        Game.classFlags[0] = 0;
        Game.killCounters.removeAllElements();
    }

    /** 27 actions of one frame each: x step 6, no jump, one tick long. */
    private static Drawable animation() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("none");
        out.writeShort(27);
        for (int a = 0; a < 27; a++) {
            out.writeByte(1);
            out.writeShort(6);
            out.writeShort(0);
            out.writeShort(1 << 10);
            out.write(new byte[2 + 24]);
        }
        return AnimLoader.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    private static <A extends Actor> A place(A actor, int id, int x, int y) {
        actor.attrs = new short[20];
        actor.attrs[1] = (short) id;
        actor.attrs[2] = 16 | 8;
        actor.attrs[8] = (short) x;
        actor.attrs[9] = (short) y;
        actor.attrs[15] = 1;
        actor.pos = new int[60];
        actor.pos[1] = 8;
        actor.collisionBox = new short[] {(short) (x - 4), (short) (y - 4), (short) (x + 4), (short) (y + 4)};
        Game.register(actor);
        return actor;
    }

    private static Hero hero(int x, int y) {
        Hero hero = place(new Hero(0), 100, x, y);
        hero.pos[2] = hero.pos[3] = 100;
        hero.pos[50] = -1;
        Game.heroes[0] = hero;
        return hero;
    }

    @Test
    public void tryMoveStepsAndStopsAtWallsAndActors() {
        IdleUnit unit = place(new IdleUnit(), 1, 40, 40);
        assertTrue(unit.tryMove(1, 0, 0));
        assertEquals(48, unit.attrs[8]);
        assertEquals(44, unit.collisionBox[0]);
        // Down-left goes half a step down, as the other diagonals do.
        assertTrue(unit.tryMove(6, 0, 0));
        assertEquals(40, unit.attrs[8]);
        assertEquals(44, unit.attrs[9]);

        // Down-right into the wall column: x is refused, y still slides by half a step.
        unit.setPosition((short) 76, (short) 40);
        unit.collisionBox = new short[] {72, 36, 80, 44};
        assertTrue(unit.tryMove(7, 0, 0));
        assertEquals(76, unit.attrs[8]);
        assertEquals(44, unit.attrs[9]);

        // An actor just below blocks y as well, so the move fails and the box is put back.
        place(new IdleUnit(), 2, 76, 56);
        assertFalse(unit.tryMove(7, 0, 0));
        assertEquals(44, unit.attrs[9]);
        assertEquals(40, unit.collisionBox[1]);

        // An actor of a class without flag 2 is never blocked by others.
        Game.classFlags[0] = 0;
        assertTrue(unit.tryMove(3, 0, 0));
        assertEquals(52, unit.attrs[9]);
    }

    @Test
    public void walkToMirrorsTowardsTheTargetAndTurnsToTheEndFacing() {
        IdleUnit unit = place(new IdleUnit(), 1, 40, 40);
        unit.pos[1] = 7;
        unit.walkTo(60, 40, 0);
        assertEquals(1, Actor.silenceCount);
        unit.updateTarget();
        assertEquals(1, unit.attrs[16]);
        for (int tick = 0; tick < 5 && unit.attrs[3] == 100; tick++) {
            unit.updateTarget();
        }
        // 40, 47, 54, 61: the overshoot snaps to the target, then the actor idles facing 0.
        assertEquals(60, unit.attrs[8]);
        assertEquals(0, unit.attrs[3]);
        assertEquals(0, unit.attrs[15]);
        assertEquals(0, unit.attrs[16]);
        assertEquals(0, Actor.silenceCount);
        assertFalse(unit.hasFlag(2048));
    }

    @Test
    public void hitsTakeDefenceOffUntilTheCreatureDiesAndCountsTheKill() {
        Hero hero = hero(20, 40);
        hero.pos[6] = 30;
        Creature creature = place(new Creature(), 1, 40, 40);
        creature.target = hero;
        creature.hp2 = creature.maxHp = 25;
        creature.pos[7] = 12;
        creature.pos[44] = 7;
        Game.killCounters.addElement("0");
        Game.killCounters.addElement("7");
        Game.killCounters.addElement("5");
        Game.killCounters.addElement("3");

        assertTrue(creature.canCollide(hero, 30, 0));
        assertEquals(7, creature.hp2);
        assertEquals(18, creature.range[0]);
        assertTrue(creature.canCollide(hero, 5, 0));
        assertEquals(6, creature.hp2);

        assertTrue(creature.canCollide(hero, 40, 0));
        assertEquals(0, creature.hp2);
        assertEquals(20, creature.attrs[3]);
        assertTrue(creature.hasFlag(16384));
        assertEquals("4", Game.killCounters.elementAt(3));
        assertFalse(creature.canCollide(hero, 40, 0));
        assertEquals(0, creature.hp2);
    }

    @Test
    public void aCreditedHitReachesAnEnemyThatTakesHitsThroughCanOvertake() {
        Hero hero = hero(20, 40);
        Enemy enemy = place(new Enemy(), 1, 40, 40);
        enemy.hp3 = enemy.maxHp = 50;
        enemy.pos[7] = 10;
        assertTrue(enemy.canCollide(hero, 30, 0));
        assertEquals(30, enemy.hp3);
    }

    @Test
    public void aRestingCoinGoesToTheHeroWhoStandsNearIt() {
        Assets.boughtFlags = new boolean[2][7];
        Hero hero = hero(300, 40);
        Projectile coin = place(new Projectile(), 1, 100, 40);
        coin.pos[14] = 0;
        coin.pos[15] = 25;
        Monster3.projectiles.addElement(coin);
        int gold = Game.gold[Assets.selectedRoles[0]];

        coin.updateState();
        assertTrue(Monster3.projectiles.contains(coin));

        // A second hero stands beside the first: the coin still pays once.
        Hero second = place(new Hero(1), 101, 160, 60);
        second.pos[2] = 100;
        Game.heroes[1] = second;
        int allGold = Arrays.stream(Game.gold).sum();
        hero.setPosition((short) 150, (short) 60);
        coin.updateState();
        assertEquals(gold + 25, Game.gold[Assets.selectedRoles[0]]);
        assertEquals(allGold + 25, Arrays.stream(Game.gold).sum());
        assertFalse(Monster3.projectiles.contains(coin));
        assertTrue(coin.hasFlag(8192));
    }
}
