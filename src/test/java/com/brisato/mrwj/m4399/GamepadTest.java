package com.brisato.mrwj.m4399;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.time.Duration;

import com.brisato.lib.controller.DeviceManager;
import com.yc.framework.core.YiCaiGameActivity;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputManager;

/** A gamepad plays the game: its keys go through the controller SDK to the game's Canvas. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GamepadTest {

    private final StringBuilder events = new StringBuilder();

    private final Canvas game = new Canvas() {
        protected void paint(Graphics g) {
        }

        protected void keyPressed(int keyCode) {
            events.append(" pressed " + keyCode);
        }

        protected void keyReleased(int keyCode) {
            events.append(" released " + keyCode);
        }
    };

    private static void run(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    private static KeyEvent key(int action, int code) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, code, 0, 0, 3, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    @Test
    public void gamepadButtonsReachTheGameCanvas() throws Exception {
        YiCaiGameActivity.hostActivity = null;  // a host left by an earlier test in this sandbox
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowInputManager input = Shadow.extract(activity.getSystemService(InputManager.class));
        input.addInputDevice(new InputDevice.Builder().setId(3).setName("Pad").setDescriptor("pad3")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
        run(25);
        for (int i = 0; i < 100 && DeviceManager.createDefaultDevice().getDeviceInfo() == null; i++) {
            run(1);  // the SDK's init threads load the built-in key map
        }
        Display.getDisplay(null).setCurrent(game);
        run(2);

        // A is the fire key (re-sent as DPAD_CENTER); B keeps its code, the game's soft-right key.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        run(1);
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        run(2);
        assertEquals(" pressed -5 released -5 pressed -7", events.toString());
    }
}
