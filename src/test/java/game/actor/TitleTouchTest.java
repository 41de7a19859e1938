package game.actor;

import static game.actor.GameTestKit.launch;
import static game.actor.GameTestKit.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Touch on the title: a tap on the title panel's start tile opens the role select. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TitleTouchTest {

	@Before
	@After
	public void forgetTheLaunch() throws Exception {
		GameTestKit.forgetTheLaunch();
	}

	@Test
	public void aTapOnTheStartTileOpensTheRoleSelect() throws InterruptedException {
		launch();
		Game.keyPressed(0, Canvas.KEY_NUM0);
		Game.keyReleased(0, Canvas.KEY_NUM0);
		waitFor("the title", () -> Game.state == 2);
		short[] start = MapData.getTileRect(26, 0);
		Game.instance.pointerPressed(start[0] + start[2] / 2 - MapData.offsetX, start[1] + start[3] / 2 - MapData.offsetY);
		// the state changes a frame before the role select's scene is entered
		waitFor("the role select", () -> Game.state == 21 && Assets.activeScene == 11);
	}
}
