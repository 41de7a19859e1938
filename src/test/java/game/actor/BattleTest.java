package game.actor;

import static game.actor.GameTestKit.press;
import static game.actor.GameTestKit.pressUntil;
import static game.actor.GameTestKit.startStage;
import static game.actor.GameTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Job 7: in stage 1 the enemies come to the hero, whose fire hits them (a number floats up) until
 * one falls; it drops gold, which the hero picks up. Before that a held finger walks the hero.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BattleTest {

	@Before
	@After
	public void forgetTheLaunch() throws Exception {
		GameTestKit.forgetTheLaunch();
	}

	private static Enemy firstEnemy() {
		for (int i = 0; i < Game.actors.length; i++) {
			if (Game.actors[i] instanceof Enemy) {
				return (Enemy) Game.actors[i];
			}
		}
		return null;
	}

	@Test
	public void theHeroHitsAnEnemyUntilItFallsAndPicksUpItsGold() throws InterruptedException {
		GameTestKit.launch();
		press(Canvas.KEY_NUM0);
		waitFor("the title", () -> Game.state == 2);
		startStage(0);
		Game.instance.pointerPressed(750, 450);
		waitFor("the story page is skipped", () -> !IntroScroll.running);
		// job 13: a finger held to the hero's left walks it there
		Hero hero = Game.heroes[0];
		int x = hero.attrs[8];
		Game.instance.pointerPressed(x - Game.cameraX - 200, hero.attrs[9] - Game.cameraY);
		waitFor("the hero walks towards the finger", () -> hero.attrs[8] < x - 40);
		Game.instance.pointerReleased(0, 0);
		Thread.sleep(200);
		int stop = hero.attrs[8];
		Thread.sleep(400);
		assertEquals("lifting the finger stops the walk", stop, hero.attrs[8]);

		Enemy enemy = firstEnemy();
		int hp = enemy.pos[2];
		int gold = Game.gold[Assets.selectedRoles[0]];
		synchronized (Game.class) {
			hero.pos[2] = hero.pos[3] = 30000;
		}
		pressUntil(Canvas.KEY_FIRE, () -> enemy.pos[2] < hp);
		assertTrue("fire hits the enemy", enemy.pos[2] < hp);
		assertTrue("its damage floats up", FloatingText.texts.size() > 0);
		pressUntil(Canvas.KEY_FIRE, () -> enemy.pos[2] <= 0);
		waitFor("it drops gold that the hero picks up", () -> Game.gold[Assets.selectedRoles[0]] > gold);
	}
}
