package game.actor;

import static game.actor.GameTestKit.launch;
import static game.actor.GameTestKit.press;
import static game.actor.GameTestKit.pressUntil;
import static game.actor.GameTestKit.startStage;
import static game.actor.GameTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sound.SoundManager;

/**
 * The menus as the player runs them by keys: the title's exit prompt and about box, the story
 * page, the pause menu (shard draw, shop, bag, paid packs, help, sound, exit), the stage result with its rewards
 * and save, and deleting that save in the role select.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MenusTest {

	@Before
	@After
	public void forgetTheLaunch() throws Exception {
		GameTestKit.forgetTheLaunch();
	}

	/** From the paused battle: the cursor to entry n (rows of 4), then fire. */
	private static void pick(int entry) throws InterruptedException {
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back pauses the battle", () -> Assets.activeScene == 29);
		while (Assets.menuCursor > 0) {
			press(Canvas.KEY_LEFT);
		}
		for (int i = 0; i < entry; i++) {
			press(Canvas.KEY_RIGHT);
		}
		assertEquals(entry, Assets.menuCursor);
		press(Canvas.KEY_FIRE);
	}

	@Test
	public void titlePauseMenuStageResultAndDeleteSave() throws InterruptedException {
		launch();
		press(Canvas.KEY_NUM0);
		waitFor("the title", () -> Game.state == 2);

		// job 2: back on the title asks before leaving; back again keeps the title
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("the exit prompt", () -> MainMenu.helpShown);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back closes it", () -> !MainMenu.helpShown);
		assertEquals(2, Game.state);
		// and the menu key shows the about box
		press(Canvas.KEY_SOFT_LEFT);
		waitFor("the about box", () -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals("\u5173\u4e8e", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Game \u7248\u672c 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestDialog().dismiss();

		// job 6: the stage's story page shows over the battle, and a tap on its skip label ends it
		startStage(0);
		waitFor("the story page", () -> IntroScroll.running);
		Game.instance.pointerPressed(750, 450);
		waitFor("skip ends it", () -> !IntroScroll.running);

		// job 10: the pause menu
		Hero hero = Game.heroes[0];
		synchronized (Game.class) {
			hero.addGold(100000);
			// the stage's enemies come over and hit the hero between the menus
			hero.pos[2] = hero.pos[3] = 30000;
			hero.addItems(Equipment.createOfKind((short) 0, 4), 100);
			hero.addItems(Equipment.createOfKind((short) 0, 3), 10000);
		}
		// a drawn piece is a new Equipment; one of a row the hero owns takes its key, so count none
		List<Object> pieces = List.copyOf(hero.equipment.values());
		pick(1);
		waitFor("the shard draw", () -> Assets.activeScene == 31);
		press(Canvas.KEY_FIRE);
		waitFor("100 shards draw a piece", () -> !pieces.containsAll(List.copyOf(hero.equipment.values())));
		assertEquals("and are spent", 0, Assets.playerItems[0][1]);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back returns to the pause menu", () -> Assets.activeScene == 29);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back resumes", () -> Game.state == 4);

		pick(2);
		waitFor("the shop", () -> Assets.activeScene == 32);
		int before = Game.gold[Assets.selectedRoles[0]];
		press(Canvas.KEY_FIRE);
		waitFor("buying takes gold", () -> Game.gold[Assets.selectedRoles[0]] < before);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back returns to the pause menu", () -> Assets.activeScene == 29);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back resumes", () -> Game.state == 4);

		// the bag: NUM7 wears a piece, fire sells one it doesn't, NUM3 and fire upgrade the worn one
		pick(0);
		waitFor("the bag", () -> Assets.activeScene == 27);
		pressUntil(Canvas.KEY_RIGHT, () -> Assets.selectedItem != null && hero.canEquip(Assets.selectedItem) == 0);
		Equipment piece = Assets.selectedItem;
		press(Canvas.KEY_NUM7);
		waitFor("NUM7 wears the piece", () -> piece.fields[6] == 1 && Assets.selectedItem != null);
		pressUntil(Canvas.KEY_RIGHT, () -> Assets.selectedItem != null && Assets.selectedItem.fields[6] == 0);
		Equipment sold = Assets.selectedItem;
		int purse = Game.gold[Assets.selectedRoles[0]];
		press(Canvas.KEY_FIRE);
		waitFor("fire sells a piece", () -> Game.gold[Assets.selectedRoles[0]] > purse);
		assertFalse("and it is gone", hero.equipment.containsValue(sold));
		pressUntil(Canvas.KEY_LEFT, () -> Assets.selectedItem == piece);
		press(Canvas.KEY_NUM3);
		press(Canvas.KEY_FIRE);
		waitFor("NUM3, fire upgrades it", () -> piece.getEnhanceLevel() == 1);
		press(Canvas.KEY_SOFT_RIGHT);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back returns to the pause menu", () -> Assets.activeScene == 29);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back resumes", () -> Game.state == 4);

		pick(3);
		waitFor("the paid packs", () -> Assets.activeScene == 33);
		int gems = Game.gems;
		int gold = Game.gold[Assets.selectedRoles[0]];
		press(Canvas.KEY_FIRE);
		waitFor("a pack asks first", () -> Assets.dialogShowing);
		press(Canvas.KEY_FIRE);
		waitFor("confirm answers it", () -> !Assets.dialogShowing);
		Thread.sleep(500);
		assertEquals("an unpaid pack gives no gems", gems, Game.gems);
		assertEquals("nor gold", gold, Game.gold[Assets.selectedRoles[0]]);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back returns to the pause menu", () -> Assets.activeScene == 29);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back resumes", () -> Game.state == 4);

		boolean sound = SoundManager.enabled;
		pick(6);
		waitFor("sound switches", () -> SoundManager.enabled != sound);
		press(Canvas.KEY_FIRE);
		waitFor("and back", () -> SoundManager.enabled == sound);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back resumes", () -> Game.state == 4);

		pick(4);
		waitFor("help shows", () -> Assets.showHelp);
		press(Canvas.KEY_FIRE);
		waitFor("a key closes it", () -> !Assets.showHelp);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("back resumes", () -> Game.state == 4);

		pick(5);
		waitFor("exit asks", () -> Assets.showExitConfirm);
		press(Canvas.KEY_FIRE);
		waitFor("exit leaves to the stage select", () -> Game.state == 23);


		// job 9: the stage result pays its rewards, saves and returns to the stage select
		startStage(0);
		gold = Game.gold[Assets.selectedRoles[0]];
		synchronized (Game.class) {
			Game.pauseWith(34);
		}
		waitFor("the result's bar fills", () -> Assets.barDone);
		press(Canvas.KEY_FIRE);
		waitFor("the result leads back to the stage select", () -> Game.state == 23);
		assertTrue("the reward's gold", Game.gold[Assets.selectedRoles[0]] > gold);
		assertEquals("the stars", Assets.rewardTier, StageData2.stageStars[0][0]);

		// job 2: the role select deletes the role's save after asking
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("the map select", () -> Game.state == 22);
		press(Canvas.KEY_SOFT_RIGHT);
		waitFor("the role select", () -> Game.state == 21);
		assertTrue("the result saved the role", MainMenu.slotUsed[0]);
		short[] delete = MapData.getTileRectOffset(11, 9);
		Game.instance.pointerPressed(delete[0] + delete[2] / 2, delete[1] + delete[3] / 2);
		waitFor("it asks", () -> Assets.dialogShowing);
		press(Canvas.KEY_FIRE);
		waitFor("the save is gone", () -> !MainMenu.slotUsed[0]);
	}
}
