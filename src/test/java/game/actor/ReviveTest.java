package game.actor;

import static game.actor.GameTestKit.press;
import static game.actor.GameTestKit.startStage;
import static game.actor.GameTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8: the hero falls to an enemy's hit and the revive offer shows; asking billing to revive
 * (unpaid here) leaves the hero dead, quit leads to the stage select (or, while the second hero
 * stands, back to its battle); a revive bought in the buff shop raises the hero at full hp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ReviveTest {

	@Before
	@After
	public void forgetTheLaunch() throws Exception {
		GameTestKit.forgetTheLaunch();
	}

	/** Brought to its last hp, the hero falls to the enemies' next hit. */
	private static Hero fall() throws InterruptedException {
		Hero hero = Game.heroes[0];
		synchronized (Game.class) {
			hero.pos[2] = 1;
		}
		waitFor("an enemy's hit fells the hero", () -> !hero.isAlive());
		return hero;
	}

	@Test
	public void deathOffersAReviveOrQuit() throws InterruptedException {
		GameTestKit.launch();
		press(Canvas.KEY_NUM0);
		waitFor("the title", () -> Game.state == 2);
		startStage(0);
		Hero hero = fall();
		waitFor("the revive offer", () -> Game.state == 17 && Assets.activeScene == 7);

		press(Canvas.KEY_FIRE);
		waitFor("billing answers unpaid", () -> ShadowToast.showedToast("\u652f\u4ed8\u53d6\u6d88"));
		assertEquals("the offer stays", 7, Assets.activeScene);
		assertFalse("the hero stays dead", hero.isAlive());
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("quit leads to the stage select", () -> Game.state == 23 && Assets.activeScene == 17);

		// stage 2 has two heroes
		startStage(1);
		synchronized (Game.class) {
			// what the buff shop sets when its revive is bought with gems
			Assets.boughtFlags[0][0] = true;
		}
		Hero again = fall();
		waitFor("the bought revive raises the hero", () -> Game.state == 4 && again.isAlive());
		assertEquals("at full hp", again.pos[3], again.pos[2]);
		assertFalse("and is used up", Assets.boughtFlags[0][0]);

		fall();
		waitFor("the offer", () -> Assets.activeScene == 7);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("quit while the second hero stands: it fights on", () -> Game.state == 4 && Game.heroes[1].isAlive());
	}
}
