package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** The host activities for other games run on the SDK; a native library stand-in replaces the engine's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeLibraryStandIn.class)
public class HostActivitiesTest {
	@Test
	public void hostsStartRegisterAndStop() {
		for (Class<? extends Activity> host : new Class[] { ExUnityGameActivity.class, ExVRUnityGameActivity.class,
				NativeControllerActivity.class, GeneralControllerActivity.class, ControllerActivityInternal.class }) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(host).setup();
			ControllerServiceImpl service = (ControllerServiceImpl) Controller.getControllerService(controller.get());
			assertEquals(host.getSimpleName(), controller.get(), service.mContext);
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void hostsExitOnSelectPressedTwice() {
		for (Class<? extends Activity> host : new Class[] { ExUnityGameActivity.class, NativeControllerActivity.class,
				GeneralControllerActivity.class }) {
			Activity activity = Robolectric.buildActivity(host).setup().get();
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT));
			assertFalse(host.getSimpleName(), activity.isFinishing());
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT));
			assertTrue(host.getSimpleName(), activity.isFinishing());
		}
	}

	@Test
	public void vrHostAsksBeforeExiting() {
		ExVRUnityGameActivity game = Robolectric.buildActivity(ExVRUnityGameActivity.class).setup().get();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT));
		Intent tip = shadowOf(game).getNextStartedActivity();
		assertEquals(VRTipActivity.class.getName(), tip.getComponent().getClassName());

		VRTipActivity timedOut = Robolectric.buildActivity(VRTipActivity.class, tip).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse("the tip stays for the 3 s asked", timedOut.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(timedOut.isFinishing());

		VRTipActivity confirm = Robolectric.buildActivity(VRTipActivity.class, tip).setup().get();
		confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT));
		assertTrue(confirm.isFinishing());
		assertEquals(101, shadowOf(confirm).getResultCode());
		shadowOf(game).receiveResult(tip, 101, null);
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
