package game.actor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkillBookTest {

    @Before
    public void clearKeys() {
        SkillBook.clear();
    }

    @Test
    public void aKeyCountsWhileDownForAnyMaskWithItsBitButIsNewOnlyOnItsFirstFrame() {
        SkillBook.forPlayer(0).press(4);
        assertTrue(SkillBook.forPlayer(0).isPressed(260));
        assertTrue(SkillBook.forPlayer(0).anyPressed());
        assertFalse(SkillBook.forPlayer(0).isPressed(8));
        assertFalse(SkillBook.forPlayer(1).anyPressed());
        SkillBook.endFrame();
        assertTrue(SkillBook.forPlayer(0).isPressed(4));
        assertFalse(SkillBook.forPlayer(0).anyPressed());
        SkillBook.forPlayer(0).release(4);
        assertFalse(SkillBook.forPlayer(0).isPressed(4));
    }

    @Test
    public void aTapWithinOneFrameCountsUntilTheFrameEndsAndClearDropsHeldKeys() {
        SkillBook.forPlayer(1).press(262144);
        SkillBook.forPlayer(1).release(262144);
        assertTrue(SkillBook.forPlayer(1).isPressed(327680));
        SkillBook.endFrame();
        assertFalse(SkillBook.forPlayer(1).isPressed(327680));
        SkillBook.forPlayer(1).press(131072);
        SkillBook.clear();
        assertFalse(SkillBook.forPlayer(1).isPressed(131072));
    }
}
