package game.actor;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped data files load through the game's own readers, from the packaged assets. */
@RunWith(RobolectricTestRunner.class)
public class AssetDataTest {

    private static DataInputStream asset(String path) throws IOException {
        return new DataInputStream(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    @Test
    public void taskTableLoadsToItsLastByte() throws IOException {
        DataInputStream in = asset("bin/task");
        Task.loadTasks(in);
        assertEquals("Defeat the enemies", Task.tasks[0].getSummary());
        assertEquals(-1, in.read());
    }
}
