package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputManager;

/** Cursor mode: the game creates the cursor, the right stick moves it inside the screen, L1 taps, START hides. */
@RunWith(RobolectricTestRunner.class)
public class CursorTest {
	private TouchGameTest.TouchActivity activity;

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private void key(int action, int code) {
		activity.dispatchKeyEvent(new KeyEvent(0, 0, action, code, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD));
	}

	private ControllerServiceImpl start() throws InterruptedException {
		activity = Robolectric.buildActivity(TouchGameTest.TouchActivity.class).setup().get();
		ShadowInputManager input = Shadow.extract(activity.getSystemService(InputManager.class));
		input.addInputDevice(new InputDevice.Builder().setId(5).setName("Pad").setDescriptor("pad5")
				.setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
		ControllerServiceImpl service = (ControllerServiceImpl) Controller.getControllerService(activity);
		waitFor(() -> !service.initializing);
		return service;
	}

	private CursorServiceImpl showCursor(ControllerServiceImpl service) throws InterruptedException {
		CursorServiceImpl cursor = (CursorServiceImpl) service.getCursorService();
		cursor.createCursor(activity.getResources().getIdentifier("arrow", "drawable", activity.getPackageName()));
		waitFor(() -> cursor.isCursorShow() && cursor.getCurrentX() >= 0 && service.cursorEnabled);
		return cursor;
	}

	@Test
	public void stickMovesTheCursorWithinTheScreenAndL1Taps() throws Exception {
		ControllerServiceImpl service = start();
		CursorServiceImpl cursor = showCursor(service);
		assertEquals(cursor.screenWidth / 2, cursor.getCurrentX());

		int right = cursor.screenWidth + (int) (15 * cursor.density);
		activity.dispatchGenericMotionEvent(TouchGameTest.stick(MotionEvent.AXIS_Z, 1));
		waitFor(() -> cursor.getWindowX() == right);
		assertEquals("the touch point stays on the screen", cursor.screenWidth - 3, cursor.getCurrentX());
		activity.dispatchGenericMotionEvent(TouchGameTest.stick(MotionEvent.AXIS_Z, -1));
		waitFor(() -> cursor.getCurrentX() == 0);
		activity.dispatchGenericMotionEvent(TouchGameTest.stick(MotionEvent.AXIS_Z, 0));

		activity.touches.clear();
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1);
		waitFor(() -> !activity.touches.isEmpty());
		assertEquals(MotionEvent.ACTION_DOWN, activity.touches.get(0).getActionMasked());
		assertEquals(0, activity.touches.get(0).getX(), 0.5);
		assertEquals(cursor.getCurrentY(), activity.touches.get(0).getY(), 0.5);

		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START);
		waitFor(() -> !cursor.isCursorShow());
		assertFalse(cursor.isCursorShow());
	}

	@Test
	public void resetOriginPositionFromTheMainThreadPutsTheCursorBackInTheCentre() throws Exception {
		ControllerServiceImpl service = start();
		CursorServiceImpl cursor = showCursor(service);
		activity.dispatchGenericMotionEvent(TouchGameTest.stick(MotionEvent.AXIS_Z, -1));
		waitFor(() -> cursor.getWindowX() == 0);
		activity.dispatchGenericMotionEvent(TouchGameTest.stick(MotionEvent.AXIS_Z, 0));

		cursor.resetOriginPosition();
		waitFor(() -> cursor.getWindowX() == cursor.screenWidth / 2);
		assertEquals(cursor.screenHeight / 2, cursor.getWindowY());
	}

	@Test
	public void vrCursorIsMirroredOnTheRightHalf() throws Exception {
		ControllerServiceImpl service = start();
		android.os.Bundle vr = new android.os.Bundle();
		vr.putInt("cmd", 24);
		vr.putBoolean("enable", true);
		service.delegate.onRevCtrlCmd(vr);
		shadowOf(Looper.getMainLooper()).idle();
		CursorController cursor = (CursorController) showCursor(service);
		assertEquals("each cursor sits in its half", cursor.screenWidth, activity.getResources().getDisplayMetrics().widthPixels / 2);

		activity.dispatchGenericMotionEvent(TouchGameTest.stick(MotionEvent.AXIS_Z, 1));
		int right = cursor.screenWidth + (int) (15 * cursor.density);
		waitFor(() -> cursor.getWindowX() == right);
		assertEquals(right + (int) (cursor.screenWidth * (1 + 4 * cursor.cursorScale)), cursor.mirrorParams.x);
		assertEquals(cursor.layoutParams.y, cursor.mirrorParams.y);
		activity.dispatchGenericMotionEvent(TouchGameTest.stick(MotionEvent.AXIS_Z, 0));

		WindowManager.LayoutParams left = new WindowManager.LayoutParams(), mirror = new WindowManager.LayoutParams();
		CursorController.positionCursor(cursor.screenWidth, cursor.screenHeight, 0, left, cursor.cursorScale);
		CursorController.positionCursor(cursor.screenWidth, cursor.screenHeight, 1, mirror, cursor.cursorScale);
		cursor.resetOriginPosition();
		waitFor(() -> ((WindowManager.LayoutParams) cursor.mirrorView.getLayoutParams()).x == mirror.x);
		assertEquals(mirror.y, ((WindowManager.LayoutParams) cursor.mirrorView.getLayoutParams()).y);
		assertEquals(left.x, ((WindowManager.LayoutParams) cursor.cursorView.getLayoutParams()).x);
		assertEquals(left.y, ((WindowManager.LayoutParams) cursor.cursorView.getLayoutParams()).y);
	}
}
