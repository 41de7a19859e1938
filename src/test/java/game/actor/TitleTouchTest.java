package game.actor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.brisato.mrwj.m4399.GameActivity;
import com.yc.framework.core.AnalyticsManager;
import com.yc.framework.core.YiCaiGameActivity;

/** Touch on the title: a tap on the title panel's start tile opens the role select. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TitleTouchTest {

	/** each launch starts as the first one: a new activity, MIDlet manager, MIDlet and Game */
	@Before
	@After
	public void forgetTheLaunch() throws Exception {
		YiCaiGameActivity.hostActivity = null;
		Field jam = AnalyticsManager.class.getDeclaredField("instance");
		jam.setAccessible(true);
		jam.set(null, null);
		MainMidlet.game = null;
		Game.instance = null;
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		assertTrue(what, done.getAsBoolean());
	}

	@Test
	public void aTapOnTheStartTileOpensTheRoleSelect() throws InterruptedException {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		Robolectric.buildActivity(GameActivity.class).setup();
		waitFor("the opening CG", () -> Game.state == 1);
		Game.keyPressed(0, Canvas.KEY_NUM0);
		Game.keyReleased(0, Canvas.KEY_NUM0);
		waitFor("the title", () -> Game.state == 2);
		short[] start = MapData.getTileRect(26, 0);
		Game.instance.pointerPressed(start[0] + start[2] / 2 - MapData.offsetX, start[1] + start[3] / 2 - MapData.offsetY);
		// the state changes a frame before the role select's scene is entered
		waitFor("the role select", () -> Game.state == 21 && Assets.activeScene == 11);
	}
}
