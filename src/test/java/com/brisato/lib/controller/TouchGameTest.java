package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brisato.lib.utils.DownloadInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowToast;

/** Touch simulation: the service's command 51 starts it with the default touch map (assets/touchinput.xml). */
@RunWith(RobolectricTestRunner.class)
public class TouchGameTest {
	/** A game's activity: input goes to the SDK first, as the game's own activity does it. */
	public static class TouchActivity extends Activity {
		final List<MotionEvent> touches = new ArrayList<>();

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			return Controller.getControllerService(this).handleExternalInput(event) || super.dispatchKeyEvent(event);
		}

		@Override
		public boolean dispatchGenericMotionEvent(MotionEvent event) {
			return Controller.getControllerService(this).handleExternalInput(event) || super.dispatchGenericMotionEvent(event);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			touches.add(MotionEvent.obtain(ev));
			return true;
		}
	}

	/** Lets the clock run too: a gamepad's key waits a moment for keys pressed with it (BTInputEventDispatcher). */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private TouchActivity activity;

	/** A gamepad's stick (device 5) moved to x on the given axis. */
	static MotionEvent stick(int axis, float x) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(axis, x);
		long now = android.os.SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1, 5, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}

	private ControllerServiceImpl startTouchGame() throws InterruptedException {
		activity = Robolectric.buildActivity(TouchActivity.class).setup().get();
		ShadowInputManager input = Shadow.extract(activity.getSystemService(InputManager.class));
		input.addInputDevice(new InputDevice.Builder().setId(5).setName("Pad").setDescriptor("pad5")
				.setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
		ControllerServiceImpl service = (ControllerServiceImpl) Controller.getControllerService(activity);
		idleUntil(() -> !service.initializing && ScreenInfo.screenWidth > 0);
		Bundle command = new Bundle();
		command.putInt("cmd", 51);
		command.putString("pkg", activity.getPackageName());
		command.putBoolean("is_enable_touch", true);
		service.delegate.onRevCtrlCmd(command);
		idleUntil(() -> service.touchSimManager != null && service.touchSimManager.isRunning() && service.sdkMode == 1);
		return service;
	}

	private MotionEvent lastTouch() {
		return activity.touches.get(activity.touches.size() - 1);
	}

	@Test
	public void gamepadKeyBecomesATouchAtTheMappedPoint() throws Exception {
		startTouchGame();
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD));
		idleUntil(() -> !activity.touches.isEmpty());
		assertEquals(MotionEvent.ACTION_DOWN, lastTouch().getActionMasked());
		assertEquals(0.88f * ScreenInfo.screenWidth, lastTouch().getX(), 1);
		assertEquals(0.80f * ScreenInfo.screenHeight, lastTouch().getY(), 1);

		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD));
		idleUntil(() -> lastTouch().getActionMasked() == MotionEvent.ACTION_UP);
	}

	@Test
	public void selectHeldWhileAnotherKeyIsPressedAsksToExitOnceAndTheKeyStillTouches() throws Exception {
		startTouchGame();
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD));
		idleUntil(() -> ShadowToast.shownToastCount() == 1);
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD));
		idleUntil(() -> !activity.touches.isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aTouchMapDownloadEndingAfterExitIsLeftAlone() throws Exception {
		TouchGameManager manager = startTouchGame().touchSimManager;
		manager.exit();
		manager.onDownloadStatus(7, 103, new DownloadInfo(7, 103, null, new File(activity.getFilesDir(), "map.xml")));
	}

	@Test
	public void leftStickDragsAFingerWithinTheStickCircle() throws Exception {
		startTouchGame();
		float centerX = 0.15f * ScreenInfo.screenWidth, radius = 0.08f * ScreenInfo.screenWidth;
		activity.dispatchGenericMotionEvent(stick(MotionEvent.AXIS_X, 1));
		idleUntil(() -> !activity.touches.isEmpty() && lastTouch().getX() >= centerX + radius - 1);
		assertEquals(MotionEvent.ACTION_DOWN, activity.touches.get(0).getActionMasked());
		assertEquals(centerX, activity.touches.get(0).getX(), 1);
		assertEquals(0.75f * ScreenInfo.screenHeight, activity.touches.get(0).getY(), 1);
		assertEquals(MotionEvent.ACTION_MOVE, lastTouch().getActionMasked());
		assertEquals("held at the circle's edge", centerX + radius, lastTouch().getX(), 1);

		activity.dispatchGenericMotionEvent(stick(MotionEvent.AXIS_X, 0));
		idleUntil(() -> lastTouch().getActionMasked() == MotionEvent.ACTION_UP);
	}
}
