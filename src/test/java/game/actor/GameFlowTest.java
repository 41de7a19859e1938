package game.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.brisato.mrwj.m4399.GameActivity;

/**
 * The launcher starts the game: the loaders run, the opening CGs show, a key skips to the title,
 * fire there opens the role select; leaving a stage goes back to the stage select.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameFlowTest {

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		assertTrue(what, done.getAsBoolean());
	}

	private static void press(int keyCode) throws InterruptedException {
		Game.keyPressed(0, keyCode);
		Thread.sleep(200);
		Game.keyReleased(0, keyCode);
	}

	/** The game's loop stops, so it paints nothing into the tests that follow, which start anew. */
	@After
	public void stopGame() {
		Game.instance = null;
		MainMidlet.game = null;
	}

	@Test
	public void launchLoadsThenCgThenTitleThenRoleSelect() throws InterruptedException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Robolectric.buildActivity(GameActivity.class).setup();
		waitFor("loading ends on the opening CG", () -> Game.state == 1);
		assertEquals(100, Game.loadProgress);
		assertTrue(Game.loaded);
		assertNotNull(StageData2.cellStage);

		press(Canvas.KEY_NUM0);
		waitFor("a key skips the CGs to the title", () -> Game.state == 2);
		assertTrue(Game.menuLoaded);

		press(Canvas.KEY_FIRE);
		waitFor("fire on the title opens the role select", () -> Game.state == 21);
		assertEquals(11, Assets.activeScene);

		synchronized (Game.class) {
			Game.setState(14);
			assertEquals("an event phase keeps the battle running", 4, Game.state);
			Game.actors[5] = new IdleUnit();
			Game.setState(24);
		}
		assertEquals("leaving a stage ends on the stage select", 23, Game.state);
		assertEquals(17, Assets.activeScene);
		assertEquals(null, Game.actors[5]);
	}
}
