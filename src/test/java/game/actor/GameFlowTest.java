package game.actor;

import static game.actor.GameTestKit.launch;
import static game.actor.GameTestKit.press;
import static game.actor.GameTestKit.pressUntil;
import static game.actor.GameTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
 * The launcher starts the game: the loaders run, the opening CGs show, a key skips to the title,
 * fire there opens the role select, where keys choose (a locked role stays locked) and start; through
 * the map and stage select a stage opens behind the buff shop, the
 * hero walks, back pauses and resumes; the end of the last event opens the result, whose rewards
 * clear the stage, save and lead back to the stage select, where the next stage starts with the gold
 * earned; a new start reads the save again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameFlowTest {

	@Before
	@After
	public void forgetTheLaunch() throws Exception {
		GameTestKit.forgetTheLaunch();
	}

	@Test
	public void launchToTitleRolesStageBattleResultAndSave() throws InterruptedException {
		launch();
		assertEquals(100, Game.loadProgress);
		assertTrue(Game.loaded);
		assertNotNull(StageData2.cellStage);

		press(Canvas.KEY_NUM0);
		waitFor("a key skips the CGs to the title", () -> Game.state == 2);
		assertTrue(Game.menuLoaded);

		press(Canvas.KEY_FIRE);
		waitFor("fire on the title opens the role select", () -> Game.state == 21);
		assertEquals(11, Assets.activeScene);

		press(Canvas.KEY_RIGHT);
		waitFor("a locked role asks to be bought", () -> Assets.dialogShowing);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back closes the prompt", () -> !Assets.dialogShowing);
		assertEquals("the unpaid role stays unchosen", 0, Assets.selectedRoles[0]);
		press(Canvas.KEY_FIRE);
		waitFor("start leads to the map select", () -> Game.state == 22);
		press(Canvas.KEY_SOFT_RIGHT);
		assertEquals("back is refused while the guide runs, as a tap on its tile is", 22, Game.state);
		// the first-start guide takes a key once its cursor has reached the highlighted tile
		pressUntil(Canvas.KEY_FIRE, () -> Game.state == 23);
		waitFor("a map leads to the stage select", () -> Game.state == 23);
		press(Canvas.KEY_SOFT_RIGHT);
		assertEquals("so is the stage select's back", 23, Game.state);
		pressUntil(Canvas.KEY_FIRE, () -> Game.state == 3);
		waitFor("a stage opens behind the buff shop", () -> Game.state == 3 && Assets.activeScene == 35);
		assertNotNull(Game.map);
		Hero hero = Game.heroes[0];
		assertNotNull(Game.heroes[1]);
		press(Canvas.KEY_NUM1);
		waitFor("done in the buff shop starts the battle", () -> Game.state == 4);
		waitFor("the keys took the first-start guide's steps", () -> !TutorialHighlight.active);

		int x = hero.attrs[8];
		Game.keyPressed(0, Canvas.KEY_LEFT);
		waitFor("a held key walks the hero", () -> hero.attrs[8] < x - 40);
		Game.keyReleased(0, Canvas.KEY_LEFT);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back pauses the battle", () -> Game.state == 3 && Assets.activeScene == 29);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back again resumes it", () -> Game.state == 4);

		synchronized (Game.class) {
			Game.setState(14);
			assertEquals("an event phase keeps the battle running", 4, Game.state);
			// the stage's last event ends
			TimedEvent last = new TimedEvent();
			last.attrs = new short[42];
			last.setFlag(8192);
			Game.currentEvent = last;
			Game.eventEndFlag = true;
		}
		waitFor("the last event's end opens the result", () -> Game.state == 3 && Assets.activeScene == 34);
		int level = hero.pos[0];
		pressUntil(Canvas.KEY_FIRE, () -> Game.state == 23);
		waitFor("the result's rewards lead back to the stage select", () -> Game.state == 23 && Assets.activeScene == 17);
		assertNull(Game.map);
		assertNull(Game.actors[hero.attrs[1]]);
		int role = Assets.selectedRoles[0], earned = Game.gold[role];
		assertTrue("the result pays the role gold", earned > 0);
		press(Canvas.KEY_RIGHT);
		press(Canvas.KEY_FIRE);
		waitFor("stage 2 behind the buff shop", () -> Assets.activeScene == 35);
		assertEquals("the gold earned carries over", earned, Game.gold[role]);
		synchronized (Game.class) {
			assertTrue("the stage counts as cleared", StageData2.usedSlots[0][0]);
			// what a new start reads
			SaveData.saveSlots[0] = null;
			Game.gold = new int[4];
			StageData2.usedSlots[0][0] = false;
			MainMenu.loadFlags();
			SaveData.loadFromStore("RMS_YC_BATTLE", SaveData.defaultSlot);
			assertTrue("the role's save is read back", MainMenu.slotUsed[0]);
			assertEquals(level, SaveData.saveSlots[0].pos[0]);
			assertEquals("and its gold", earned, Game.gold[role]);
			Equipment piece = (Equipment) SaveData.saveSlots[0].equipment.elements().nextElement();
			assertSame("its pieces under their ids, as the bag looks them up", piece, SaveData.saveSlots[0].equipment.get(String.valueOf(piece.getId())));
			assertTrue(StageData2.usedSlots[0][0]);
		}
	}
}
