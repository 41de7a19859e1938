package game.actor;

import static game.actor.GameTestKit.launch;
import static game.actor.GameTestKit.press;
import static game.actor.GameTestKit.startStage;
import static game.actor.GameTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * Clearing stage 1 (its result left by a tap) opens the linked stage 2 in the stage select; stage 2
 * ends the main line of the last map with stages, so after its result the ending shows, and its OK
 * by keys completes and saves the stage and leads back to the stage select.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EndingTest {

	@Before
	@After
	public void forgetTheLaunch() throws Exception {
		GameTestKit.forgetTheLaunch();
	}

	/** The stage's last event ends; its result opens and its bar fills. */
	private static void endTheStage() throws InterruptedException {
		synchronized (Game.class) {
			Game.currentEvent = (TimedEvent) Game.findActor(6);
			Game.currentEvent.setFlag(8192);
			Game.eventEndFlag = true;
		}
		waitFor("the result", () -> Assets.activeScene == 34 && Assets.barDone);
	}

	@Test
	public void stageOneOpensStageTwoWhoseClearShowsTheEnding() throws InterruptedException {
		launch();
		startStage(0);
		endTheStage();
		Game.instance.pointerPressed(640, 360);
		waitFor("a tap leaves the result to the stage select", () -> Game.state == 23 && Assets.activeScene == 17);
		assertTrue("stage 1 counts", StageData2.usedSlots[0][0]);
		press(Canvas.KEY_RIGHT);
		assertEquals("the cursor moves onto the opened stage 2", 2, Assets.selectedCell);

		press(Canvas.KEY_FIRE);
		waitFor("stage 2 behind the buff shop", () -> Assets.activeScene == 35);
		press(Canvas.KEY_NUM1);
		waitFor("the battle", () -> Game.state == 4);
		endTheStage();
		press(Canvas.KEY_FIRE);
		waitFor("the ending", () -> Assets.activeScene == 40);
		assertFalse(StageData2.usedSlots[0][1]);
		press(Canvas.KEY_FIRE);
		waitFor("its OK leads to the stage select", () -> Game.state == 23 && Assets.activeScene == 17);
		synchronized (Game.class) {
			assertTrue("the main line is passed", StageData2.mapPassed[0]);
			assertFalse("map 2 has no stages: it stays shut", StageData2.mapOpen[1]);
			StageData2.usedSlots[0][1] = false;
			SaveData.loadFromStore("RMS_YC_BATTLE", SaveData.defaultSlot);
			assertTrue("stage 2 counts, saved", StageData2.usedSlots[0][1]);
		}
	}
}
