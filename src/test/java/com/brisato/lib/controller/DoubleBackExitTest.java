package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.brisato.lib.utils.SdkSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** SELECT twice within 2 s finishes the game and ends its process 300 ms later. */
@RunWith(RobolectricTestRunner.class)
public class DoubleBackExitTest {
	@Test
	public void secondSelectWithinTwoSecondsExits() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ControllerServiceImpl service = (ControllerServiceImpl) Controller.getControllerService(activity);
		TouchGameTest.idleUntil(() -> service.getExitManager() != null && !service.initializing);
		ActivityKeyHandler exit = service.getExitManager();
		int select = KeyEvent.KEYCODE_BUTTON_SELECT;

		assertFalse(exit.handleBackKey(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN));
		assertTrue(exit.handleBackKey(select, KeyEvent.ACTION_DOWN));
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(exit.handleBackKey(select, KeyEvent.ACTION_UP));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		assertTrue(exit.handleBackKey(select, KeyEvent.ACTION_DOWN));
		assertFalse("a press after 2 s starts over", activity.isFinishing());

		SdkSettings.getInstance().backExitEnabled = false;
		assertFalse(exit.handleBackKey(select, KeyEvent.ACTION_DOWN));
		SdkSettings.getInstance().backExitEnabled = true;

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(exit.handleBackKey(select, KeyEvent.ACTION_DOWN));
		assertTrue(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
