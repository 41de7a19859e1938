package game.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** Key codes of the host's Canvas become the per-player bits the game reads through SkillBook. */
public class GameKeysTest {

	@After
	public void clear() {
		Game.state = 0;
		SkillBook.clear();
	}

	@Test
	public void keyCodesMapToTheirBits() {
		assertEquals(1, Game.keyBits(Canvas.KEY_UP));
		assertEquals(2, Game.keyBits(Canvas.KEY_DOWN));
		assertEquals(4, Game.keyBits(Canvas.KEY_LEFT));
		assertEquals(8, Game.keyBits(Canvas.KEY_RIGHT));
		assertEquals(16, Game.keyBits(Canvas.KEY_NUM0));
		assertEquals(512, Game.keyBits(Canvas.KEY_NUM5));
		assertEquals(8192, Game.keyBits(Canvas.KEY_NUM9));
		assertEquals(16384, Game.keyBits(Canvas.KEY_STAR));
		assertEquals(32768, Game.keyBits(Canvas.KEY_POUND));
		assertEquals(65536, Game.keyBits(Canvas.KEY_SOFT_LEFT));
		assertEquals(131072, Game.keyBits(Canvas.KEY_SOFT_RIGHT));
		assertEquals(0, Game.keyBits(99));
	}

	@Test
	public void fireAlsoSelectsOnTheMenusButOnlyFiresInBattle() {
		Game.state = 2;
		assertEquals(262144 | 16384, Game.keyBits(Canvas.KEY_FIRE));
		Game.state = 4;
		assertEquals(262144, Game.keyBits(Canvas.KEY_FIRE));
	}

	@Test
	public void eachPlayerHasItsOwnKeys() {
		Game.keyPressed(1, Canvas.KEY_LEFT);
		assertTrue(SkillBook.forPlayer(1).isPressed(4));
		assertFalse(SkillBook.forPlayer(0).isPressed(4));
		SkillBook.endFrame();
		Game.keyReleased(1, Canvas.KEY_LEFT);
		assertFalse(SkillBook.forPlayer(1).isPressed(4));
	}
}
