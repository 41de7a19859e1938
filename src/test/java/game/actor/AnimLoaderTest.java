package game.actor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.brisato.mrwj.m4399.GameActivity;
import com.yc.framework.plugin.midp.MidpDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimLoaderTest {

    @Before
    public void platform() {
        MidpDevice.init(Robolectric.buildActivity(GameActivity.class).get());
    }

    /** one frame: word0 = spawn | duration << 10, word1 = event | hits << 4 | move << 8 */
    private static void frame(DataOutputStream out, int spawn, int duration, int event, int hits, int move, int bodyLeft) throws IOException {
        out.writeShort(spawn | duration << 10);
        out.writeShort(event | hits << 4 | move << 8);
        for (int v : new int[] { 0, 0, 10, 20, bodyLeft, -40, 8, 0, -30, -20, -5, -10 }) {
            out.writeShort(v);
        }
    }

    private static Drawable twoActions() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("missing/sheet");
        out.writeShort(2);
        out.writeByte(1);
        out.writeShort(6);
        out.writeShort(-12);
        frame(out, 3, 4, 7, 2, 5, -9);
        out.writeByte(2);
        out.writeShort(0);
        out.writeShort(0);
        frame(out, 0, 2, 1, 0, 0, -8);
        frame(out, 11, 1, 0, 0, 0, -7);
        return AnimLoader.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void readsActionsFramesWordsAndBoxes() throws IOException {
        Drawable anim = twoActions();
        assertArrayEquals(new byte[] { 1, 2 }, anim.frameCounts);
        assertArrayEquals(new short[] { 0, 2 }, anim.actionOffsets);
        assertEquals(4, anim.getFrameDelay(0, 0));
        assertEquals(7, anim.getFrameEvent(0, 0));
        assertEquals(2, anim.getHitCount(0, 0));
        assertEquals(3, anim.getFrameIndex(0, 0));
        assertEquals(11, anim.getFrameIndex(1, 1));
        assertEquals(6, anim.getWidth(0));
        assertEquals(-12, anim.getHeight(0));
        assertArrayEquals(new short[] { -7, -40, 8, 0 }, anim.getBox((byte) 1, 1, 1));
        assertArrayEquals(new short[] { -30, -20, -5, -10 }, anim.getBox((byte) 2, 1, 1));
    }

    @Test
    public void advanceHoldsEachFrameForItsDurationThenWraps() throws IOException {
        Drawable anim = twoActions();
        short[] phase = new short[2];
        int[][] seen = new int[4][];
        for (int tick = 0; tick < 4; tick++) {
            anim.advance(1, phase);
            seen[tick] = new int[] { phase[0], phase[1] };
        }
        assertArrayEquals(new int[] { 0, 1 }, seen[0]);
        assertArrayEquals(new int[] { 1, 0 }, seen[1]);
        assertArrayEquals(new int[] { 0, 0 }, seen[2]);
        assertArrayEquals(new int[] { 0, 1 }, seen[3]);
    }
}
