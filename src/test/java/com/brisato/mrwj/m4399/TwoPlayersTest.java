package com.brisato.mrwj.m4399;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;

import com.brisato.lib.controller.StoragePaths;
import com.brisato.lib.utils.ControllerCmdService;
import com.brisato.lib.utils.DeviceMapManager;
import com.yc.framework.core.YiCaiGameActivity;

import game.actor.Game;
import game.actor.GameTestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputManager;

/** The pad the controller SDK numbers player 2 walks the second hero; the first hero stays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TwoPlayersTest {

    @Before
    @After
    public void forgetTheLaunch() throws Exception {
        GameTestKit.forgetTheLaunch();
    }

    private static void pad(int action, int code, int deviceId) {
        long now = SystemClock.uptimeMillis();
        YiCaiGameActivity.hostActivity.dispatchKeyEvent(
                new KeyEvent(now, now, action, code, 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD));
    }

    @Test
    public void theSecondPadsDpadWalksTheSecondHero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The key map (from the in-app cmd service) names both pads, so the SDK numbers them.
        StringBuilder xml = new StringBuilder("<controllerkeymap timeStamp=\"1\" version=\"1\">\n<keymap keymapid=\"1\"/>\n"
                + "<controllermap name=\"Pad 21\" source=\"1\" driver=\"0\" type=\"4\" addr=\"\" keymapid=\"1\"/>\n"
                + "<controllermap name=\"Pad 22\" source=\"1\" driver=\"0\" type=\"4\" addr=\"\" keymapid=\"1\"/>\n");
        while (xml.length() <= 20000) {
            xml.append("<!-- padding padding padding padding padding -->\n");
        }
        File file = new File(StoragePaths.getKeyMapDir(app), StoragePaths.keyMapFileName);
        Files.write(file.toPath(), xml.append("</controllerkeymap>\n").toString().getBytes("UTF-8"));
        ControllerCmdService cmd = Robolectric.buildService(ControllerCmdService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ControllerCmdService.class), cmd.onBind(new Intent()));
        ShadowInputManager input = Shadow.extract(app.getSystemService(InputManager.class));
        for (int id = 21; id <= 22; id++) {
            input.addInputDevice(new InputDevice.Builder().setId(id).setName("Pad " + id)
                    .setDescriptor("pad" + id).setSources(InputDevice.SOURCE_GAMEPAD).build());
        }
        GameTestKit.launch();
        GameTestKit.waitFor("the key map names the pads",
                () -> DeviceMapManager.getInstance(app, null).findDeviceByName("Pad 22") != null);
        GameTestKit.startStage(1);
        int x0 = Game.heroes[0].attrs[8], x1 = Game.heroes[1].attrs[8];

        // each pad's first key adds it: players 1 and 2
        pad(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_THUMBL, 21);
        pad(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 22);
        GameTestKit.waitFor("pad 2's D-pad walks the second hero", () -> Game.heroes[1].attrs[8] > x1 + 40);
        pad(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 22);
        assertEquals(x0, Game.heroes[0].attrs[8]);
    }
}
