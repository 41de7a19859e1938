package game.actor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.sound.SfxPlayer;
import app.sound.SoundManager;

import com.brisato.mrwj.m4399.GameActivity;
import com.yc.framework.core.AnalyticsManager;
import com.yc.framework.core.YiCaiGameActivity;
import com.yc.framework.plugin.midp.MidpDevice;

/**
 * What the game's tests share: a fresh launch, waits on the game's threads and keys; for the rules
 * tests, the shipped map without a launch.
 */
public final class GameTestKit {

	/**
	 * Each launch starts as the first one: the old game loop stops, so it paints into no later test;
	 * no key it left down skips the next opening CGs, which play from the first again.
	 */
	public static void forgetTheLaunch() throws Exception {
		YiCaiGameActivity.hostActivity = null;
		Field manager = AnalyticsManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		MainMidlet.game = null;
		Game.instance = null;
		SkillBook.clear();
		CgScene.cgIndex = -1;
	}

	/** The launcher starts; loading ends on the opening CG. Music lasts an hour (a looping 1 s spins). */
	public static void launch() throws InterruptedException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		Robolectric.buildActivity(GameActivity.class).setup();
		waitFor("loading ends on the opening CG", () -> Game.state == 1);
	}

	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** A key of player 0, held for a few frames. */
	public static void press(int keyCode) throws InterruptedException {
		Game.keyPressed(0, keyCode);
		Thread.sleep(200);
		Game.keyReleased(0, keyCode);
		Thread.sleep(200);
	}

	public static void pressUntil(int keyCode, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
			press(keyCode);
		}
	}

	/** What the stage select's confirm does for stage index n; then done in the buff shop starts the battle. */
	public static void startStage(int n) throws InterruptedException {
		synchronized (Game.class) {
			Game.gold = new int[4];
			Game.loadStage(n);
			Assets.pickedRow = 0;
			Assets.pickedCol = n;
		}
		waitFor("the buff shop", () -> Assets.activeScene == 35);
		press(Canvas.KEY_NUM1);
		waitFor("the battle", () -> Game.state == 4);
	}

	/** Without a launch: a host activity, the J2ME device, muted sound effects and map 0 as shipped. */
	public static void shippedMap() {
		YiCaiGameActivity.hostActivity = Robolectric.buildActivity(YiCaiGameActivity.class).get();
		MidpDevice.init(YiCaiGameActivity.hostActivity);
		SoundManager.sfx = new SfxPlayer();
		SoundManager.sfx.setEnabled(false);
		TileMap.sprites = new ImageBank[Game.spriteCount];
		Game.map = new TileMap();
		Game.map.loadMap(0, "/bin/map/0");
	}

	/** Undoes shippedMap, with the actors, heroes, drops and animation 0 that a rules test placed. */
	public static void forgetTheMap() {
		Game.map = null;
		Game.animations[0] = null;
		Arrays.fill(Game.actors, null);
		Arrays.fill(Game.heroes, null);
		Monster3.projectiles.removeAllElements();
		SoundManager.sfx = null;
		YiCaiGameActivity.hostActivity = null;
	}
}
