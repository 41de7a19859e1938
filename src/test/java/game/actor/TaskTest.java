package game.actor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Test
    public void loadTasksReadsPresentConditionsAndLeavesAbsentOnesUnset() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeByte(5);
        out.writeByte(2);
        out.writeUTF("name");
        out.writeUTF("description");
        out.writeUTF("summary");
        out.writeUTF("reward");
        out.writeByte(1);
        out.writeShort(10);
        out.writeByte(3);
        out.writeShort(7);
        out.writeByte(0);
        out.writeByte(1);
        out.writeShort(1);
        out.writeShort(9);
        out.writeByte(0);

        Task.loadTasks(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        Task task = Task.tasks[5];
        assertEquals(2, task.category);
        assertEquals("summary", task.getSummary());
        assertEquals(10, task.cond1Value);
        assertEquals(3, task.cond1Type);
        assertEquals(7, task.cond1Extra);
        assertEquals(-32768, task.cond2Value);
        assertEquals(1, task.cond3Min);
        assertEquals(9, task.cond3Max);
        assertEquals(-32768, task.cond4Min);
    }

    @Test
    public void appResourcesKeepTheIdsTheCodePasses() {
        assertEquals("game.actor.MainMidlet",
                RuntimeEnvironment.getApplication().getString(com.brisato.mrwj.m4399.R$string.g_class_name));
    }
}
