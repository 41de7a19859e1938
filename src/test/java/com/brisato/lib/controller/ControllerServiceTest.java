package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brisato.lib.utils.ControllerCmdService;
import com.brisato.lib.utils.DeviceMapManager;
import com.brisato.server.ValidationServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputManager;

@RunWith(RobolectricTestRunner.class)
public class ControllerServiceTest {

    /** A game activity as YiCaiGameActivity is: the SDK sees each key first. */
    public static class PadActivity extends Activity {
        ControllerService controller;
        final List<KeyEvent> keys = new ArrayList<KeyEvent>();

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (controller != null && controller.handleExternalInput(event)) {
                return true;
            }
            keys.add(event);
            return true;
        }
    }

    private static void addDevice(Context context, int id, int sources) {
        InputDevice device = new InputDevice.Builder().setId(id).setName("Device " + id)
                .setDescriptor("device" + id).setSources(sources).build();
        ShadowInputManager input = Shadow.extract(context.getSystemService(InputManager.class));
        input.addInputDevice(device);
    }

    /** A game activity whose controller sees the gamepad deviceId. */
    private static PadActivity padActivity(int deviceId) {
        PadActivity activity = Robolectric.buildActivity(PadActivity.class).setup().get();
        addDevice(activity, deviceId, InputDevice.SOURCE_GAMEPAD);
        activity.controller = Controller.getControllerService(activity);
        return activity;
    }

    private static KeyEvent key(int action, int code, int deviceId) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, code, 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    /** Waits for InitThread and the key-map loaders, then runs what they posted. */
    private static void awaitInit(ControllerServiceImpl service) throws InterruptedException {
        for (int i = 0; i < 500 && (service.inputHandler == null || service.stateManager.standardKeyMap == null
                || DeviceManager.createDefaultDevice().getDeviceInfo() == null); i++) {
            Thread.sleep(10);
        }
        synchronized (ControllerServiceImpl.initLock) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs what is due once the pad's keys have waited for keys pressed with them (BTInputEventDispatcher). */
    private static void idleKeys() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Writes each key as "down|up player code". */
    private static OnKeyListener keyRecorder(final List<String> events) {
        return new OnKeyListener() {
            @Override
            public void onControllerKeyDown(int player, int keyCode, ControllerKeyEvent event) {
                events.add("down " + player + " " + keyCode);
            }

            @Override
            public void onControllerKeyUp(int player, int keyCode, ControllerKeyEvent event) {
                events.add("up " + player + " " + keyCode);
            }
        };
    }

    private static List<Integer> codes(List<KeyEvent> keys) {
        List<Integer> codes = new ArrayList<Integer>();
        for (KeyEvent key : keys) {
            codes.add(key.getKeyCode());
        }
        return codes;
    }

    @Test
    public void withNoServiceAppRegisterMapsPadKeysPassesKeyboardsAndPauseResumeUnregisterWork() throws Exception {
        PadActivity activity = Robolectric.buildActivity(PadActivity.class).setup().get();
        addDevice(activity, 7, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        addDevice(activity, 8, InputDevice.SOURCE_KEYBOARD);
        ControllerService controller = Controller.getControllerService(activity);
        activity.controller = controller;
        assertSame(controller, Controller.getControllerService(activity));
        controller.register();
        awaitInit((ControllerServiceImpl) controller);
        assertFalse(controller.isServiceEnable());

        // Button A is consumed and comes back as the standard map's DPAD_CENTER, marked as the SDK's.
        assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 7)));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 7));
        idleKeys();
        assertEquals(List.of(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER), codes(activity.keys));
        assertEquals(KeyEvent.ACTION_UP, activity.keys.get(1).getAction());
        assertEquals(BaseEvent.BRISATO_EVENT_META_DATA, activity.keys.get(0).getMetaState());

        // A plain keyboard's letter and arrow, and the pad's B (which the map keeps), pass untouched.
        activity.keys.clear();
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 8));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 8));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 7));
        idleKeys();
        assertEquals(List.of(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BUTTON_B), codes(activity.keys));
        assertEquals(0, activity.keys.get(2).getMetaState());

        // Paused, the SDK lets everything through; resumed, it maps again.
        activity.keys.clear();
        controller.onPause();
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 7));
        controller.onResume();
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 7));
        idleKeys();
        assertEquals(List.of(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_DPAD_CENTER), codes(activity.keys));

        // Unregistered, it consumes nothing and leaves the cache.
        controller.unregister();
        assertFalse(controller.handleExternalInput(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 7)));
        assertNotSame(controller, Controller.getControllerService(activity));
    }

    @Test
    public void inListenerModeKeysAndSticksGoToTheListenersOnly() throws Exception {
        PadActivity activity = Robolectric.buildActivity(PadActivity.class).setup().get();
        addDevice(activity, 9, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        ControllerService controller = Controller.getControllerService(activity);
        activity.controller = controller;
        final List<String> events = new ArrayList<String>();
        controller.setKeyListener(keyRecorder(events));
        controller.setSimpleStickListener(new OnSimpleStickListener() {
            @Override
            public void onLeftStickChanged(int player, float x, float y) {
                events.add("left " + player + " " + x + " " + y);
            }

            @Override
            public void onRightStickChanged(int player, float x, float y) {
            }
        });
        controller.setSDKMode(1);
        controller.register();
        awaitInit((ControllerServiceImpl) controller);

        assertTrue(controller.handleExternalInput(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 9)));
        assertTrue(controller.handleExternalInput(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X, 9)));
        idleKeys();
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        coords.setAxisValue(MotionEvent.AXIS_Y, -1f);
        long now = SystemClock.uptimeMillis();
        assertTrue(controller.handleExternalInput(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {props}, new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f,
                9, 0, InputDevice.SOURCE_JOYSTICK, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("down 1 99", "up 1 99", "left 1 0.5 -1.0"), events);
        assertTrue(activity.keys.isEmpty());
        controller.unregister();
    }

    @Test
    public void l1AndR1PressedTogetherOnOnePadEndTheGameWhileL1AloneIsAKey() throws Exception {
        PadActivity activity = padActivity(15);
        ControllerService controller = activity.controller;
        controller.register();
        awaitInit((ControllerServiceImpl) controller);

        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1, 15));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L1, 15));
        idleKeys();
        assertEquals(List.of(KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_L1), codes(activity.keys));
        assertFalse(activity.isFinishing());

        // Pressed together, they are no keys: they ask the game to close, and it ends as on SELECT twice.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1, 15));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1, 15));
        idleKeys();
        assertTrue(activity.isFinishing());
        assertEquals(2, activity.keys.size());
    }

    @Test
    public void aGamesCombinationReachesItsListenerWhileOtherKeysStayKeys() throws Exception {
        PadActivity activity = padActivity(14);
        ControllerService controller = activity.controller;
        final List<String> events = new ArrayList<String>();
        controller.setKeyListener(keyRecorder(events));
        final CombKeyService.CombKey startA = new CombKeyService.CombKey("token", KeyEvent.KEYCODE_BUTTON_START,
                KeyEvent.KEYCODE_BUTTON_A);
        controller.getCombKeyService().addCombKey(startA);
        controller.getCombKeyService().addCombKeyListener(new CombKeyService.OnCombKeyListener() {
            @Override
            public void onCombKeyEventStart(String token, int player, CombKeyService.CombKey combKey) {
                events.add("start " + token + " " + player + " " + (combKey == startA));
            }

            @Override
            public void onCombKeyEventOver(String token, int player, CombKeyService.CombKey combKey) {
                events.add("over " + token + " " + player + " " + (combKey == startA));
            }
        });
        controller.setSDKMode(1);
        controller.register();
        awaitInit((ControllerServiceImpl) controller);

        // START held, then A: the combination starts (START's own key is dropped); A let go ends it.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START, 14));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 14));
        idleKeys();
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 14));
        idleKeys();
        // B is in no combination: a plain key.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 14));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B, 14));
        idleKeys();
        assertEquals(List.of("start token 1 true", "over token 1 true", "down 1 97", "up 1 97"), events);
        controller.unregister();
    }

    @Test
    public void aPadsStickTiltsTheSimulatedAccelerometerAndDelegateGyroEventsReachTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        addDevice(activity, 10, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        ControllerService controller = Controller.getControllerService(activity);
        final List<float[]> acc = new ArrayList<float[]>();
        final List<String> gyro = new ArrayList<String>();
        controller.setAccListener(new ControllerServiceImpl.OnAccListener() {
            @Override
            public void onControllerAccEvent(int player, AccEvent event) {
                acc.add(new float[] {player, event.x, event.y, event.z});
            }
        });
        controller.setGyroListener(new ControllerServiceImpl.OnGyroListener() {
            @Override
            public void onControllerGyroEvent(int player, GyroEvent event) {
                gyro.add(player + " " + event.x + " " + event.y + " " + event.z);
            }
        });
        controller.setSDKMode(1);  // listener mode
        controller.register();
        awaitInit((ControllerServiceImpl) controller);

        // The left stick at (0.5, -0.5): x and y are the stick times g, z the rest of g.
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        coords.setAxisValue(MotionEvent.AXIS_Y, -0.5f);
        long now = SystemClock.uptimeMillis();
        assertTrue(controller.handleExternalInput(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 10, 0, InputDevice.SOURCE_JOYSTICK, 0)));
        ((ControllerServiceImpl) controller).delegate.onGyroEvent(new GyroEvent[] {new GyroEvent(2, 0.5f, 1f, -2f)});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, acc.size());
        assertEquals(1, acc.get(0)[0], 0);
        assertEquals(4.905, acc.get(0)[1], 0.001);
        assertEquals(-4.905, acc.get(0)[2], 0.001);
        assertEquals(6.937, acc.get(0)[3], 0.001);
        assertEquals(List.of("2 0.5 1.0 -2.0"), gyro);
        controller.unregister();
    }

    @Test
    public void gamepadsNamedByTheKeyMapGetPlayerOrdersAndReachTheStateListener() throws Exception {
        PadActivity activity = Robolectric.buildActivity(PadActivity.class).setup().get();
        StringBuilder xml = new StringBuilder("<controllerkeymap timeStamp=\"1\" version=\"1\">\n"
                + "<keymap keymapid=\"1\"><key controllerkey=\"99\" action=\"2\">96</key></keymap>\n"
                + "<controllermap name=\"Device 11\" source=\"1\" driver=\"0\" type=\"4\" addr=\"\" keymapid=\"1\"/>\n"
                + "<controllermap name=\"Device 12\" source=\"1\" driver=\"0\" type=\"4\" addr=\"\" keymapid=\"1\"/>\n");
        while (xml.length() <= 20000) {
            xml.append("<!-- padding padding padding padding padding -->\n");
        }
        File file = new File(StoragePaths.getKeyMapDir(activity), StoragePaths.keyMapFileName);
        Files.write(file.toPath(), xml.append("</controllerkeymap>\n").toString().getBytes("UTF-8"));
        addDevice(activity, 11, InputDevice.SOURCE_GAMEPAD);
        addDevice(activity, 12, InputDevice.SOURCE_GAMEPAD);
        ControllerServiceImpl controller = (ControllerServiceImpl) Controller.getControllerService(activity);
        activity.controller = controller;
        final List<String> states = new ArrayList<String>();
        controller.setStateListener(new OnStateListener() {
            @Override
            public void onBluetoothStateChanged(int state) {
            }

            @Override
            public void onControllerStateChanged(int player, int state, ControllerDevice device) {
                states.add(device.getDeviceName() + " " + player + " " + state);
            }
        });
        // Android binds the in-app cmd service that answers for the key map.
        ControllerCmdService cmd = Robolectric.buildService(ControllerCmdService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, ControllerCmdService.class), cmd.onBind(new Intent()));
        controller.register();
        awaitInit(controller);
        DeviceMapManager keyMaps = DeviceMapManager.getInstance(activity, null);
        for (int i = 0; i < 500 && (!controller.keyMapService.isServiceEnable()
                || keyMaps.findDeviceByName("Device 12") == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Each pad's first key adds it with its key map (X -> A), deals orders 1 and 2 and tells the listener.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 11));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 12));
        idleKeys();
        assertEquals(List.of("Device 11 1 1", "Device 12 2 1"), states);
        assertTrue(controller.hasDeviceConnected());
        assertEquals(List.of(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER), codes(activity.keys));
        controller.unregister();
    }

    @Test
    public void serviceAppFailingValidationIsNotBoundAndTheStandInRefuses() throws Exception {
        ValidationServer server = new ValidationServer();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            activity.getSharedPreferences("brisato_sdk", Context.MODE_PRIVATE).edit()
                    .putString("validation_url", server.getUrl()).commit();
            // A controller-service app signed with some other key.
            PackageInfo app = new PackageInfo();
            app.packageName = "com.brisato.service";
            app.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
            shadowOf(activity.getPackageManager()).installPackage(app);
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = app.packageName;
            info.serviceInfo.name = "com.brisato.service.BluexService";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.brisato.service"), info);

            ControllerServiceImpl controller = (ControllerServiceImpl) Controller.getControllerService(activity);
            controller.register();
            awaitInit(controller);
            for (int i = 0; i < 500 && server.getRequests() == 0; i++) {
                Thread.sleep(10);
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, server.getRequests());
            assertFalse(controller.isServiceEnable());
            assertFalse(controller.serviceUnitManager.hasUnits());
            assertEquals("", activity.getSharedPreferences("brisato_sdk", Context.MODE_PRIVATE).getString("passlist", ""));
            controller.unregister();
        } finally {
            server.stop();
        }
    }

    @Test
    public void stickSimulationPressesDirectionKeysAndDpadModeMovesTheStick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ControllerServiceImpl service = new ControllerServiceImpl(false, false, activity);  // listener mode
        final List<String> keys = new ArrayList<String>();
        service.setKeyListener(new OnKeyListener() {
            @Override
            public void onControllerKeyDown(int player, int keyCode, ControllerKeyEvent event) {
                keys.add("down " + keyCode);
            }

            @Override
            public void onControllerKeyUp(int player, int keyCode, ControllerKeyEvent event) {
                keys.add("up " + keyCode);
            }
        });
        service.getStickSimService().startStickSim(new StickSimService.StickSimConfig(0, 1));
        stick(service, 1, -0.9f, 0.2f);  // left
        stick(service, 1, -0.9f, 0.3f);  // still left: nothing new
        stick(service, 1, 0.1f, 0.8f);   // down
        stick(service, 2, 0.9f, 0f);     // another player: not simulated
        service.getStickSimService().setKeyNum(8);
        stick(service, 1, 0.7f, -0.7f);  // right and up
        service.getStickSimService().stopStickSim();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("down 21", "up 21", "down 20", "up 20", "down 22", "down 19", "up 22", "up 19"), keys);

        // D-pad mode: player 1's arrows move its left stick instead of being keys.
        keys.clear();
        service.setSimpleStickListener(new OnSimpleStickListener() {
            @Override
            public void onLeftStickChanged(int player, float x, float y) {
                keys.add("left " + x + " " + y);
            }

            @Override
            public void onRightStickChanged(int player, float x, float y) {
            }
        });
        service.getDpadService().startDpadMode(1);
        service.sendKeyEvent(new ControllerKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 1));
        service.sendKeyEvent(new ControllerKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 1));
        service.sendKeyEvent(new ControllerKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("left -1.0 0.0", "left 0.0 0.0", "down 19"), keys);

        // For every player (0), each player's arrows move that player's stick alone.
        keys.clear();
        service.getDpadService().startDpadMode(0);
        service.sendKeyEvent(new ControllerKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 1));
        service.sendKeyEvent(new ControllerKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("left -1.0 0.0", "left 0.0 -1.0"), keys);
    }

    private static void stick(ControllerServiceImpl service, int player, float x, float y) {
        StickEvent event = new StickEvent(StickEvent.getMotionEvent(0, 2, new float[] {x, y, 0, 0}), player, 0);
        service.sendStickEvents(false, new StickEvent[] {event});
    }

    @Test
    public void repeatedKeyIsSentAgainWhileHeld() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ControllerServiceImpl service = new ControllerServiceImpl(false, false, activity);  // listener mode
        final List<Integer> downs = new ArrayList<Integer>();
        service.setKeyListener(new OnKeyListener() {
            @Override
            public void onControllerKeyDown(int player, int keyCode, ControllerKeyEvent event) {
                downs.add(keyCode);
            }

            @Override
            public void onControllerKeyUp(int player, int keyCode, ControllerKeyEvent event) {
            }
        });
        service.continuesKeyManager.registerContinuesKey(KeyEvent.KEYCODE_BUTTON_X);
        service.sendKeyEvent(new ControllerKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 1));
        service.sendKeyEvent(new ControllerKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        service.sendKeyEvent(new ControllerKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X, 1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // X: pressed, then repeated at 100 and 200 ms; B is not registered.
        assertEquals(List.of(99, 97, 99, 99), downs);
    }
}
