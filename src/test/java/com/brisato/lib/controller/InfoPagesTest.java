package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputManager;

/** Device manager and info pages: with no device-manager app the SDK opens InfoActivity; "view" picks the page. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
	private static String pageText(InfoActivity activity) {
		ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		View text = page.getChildAt(1);
		return ((TextView) text).getText().toString();
	}

	private static KeyEvent key(int action, int code) {
		return new KeyEvent(0, 0, action, code, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD);
	}

	@Test
	public void withoutADeviceManagerAppTheGamepadPageOpens() throws Exception {
		ShadowInputManager input = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(InputManager.class));
		input.addInputDevice(new InputDevice.Builder().setId(6).setName("Blue Pad").setDescriptor("pad6")
				.setSources(InputDevice.SOURCE_GAMEPAD).build());
		android.app.Activity game = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		assertFalse(Controller.getControllerService(game).checkBrisatoInstall(game, true));

		Intent page = org.robolectric.Shadows.shadowOf(game).getNextStartedActivity();
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, page).setup().get();
		assertTrue(pageText(activity).contains("Blue Pad"));
	}

	@Test
	public void keyTestPageNamesTheGamepadKeyAndBLeaves() throws Exception {
		ShadowInputManager input = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(InputManager.class));
		input.addInputDevice(new InputDevice.Builder().setId(5).setName("Pad").setDescriptor("pad5")
				.setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("view", 1);
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertEquals("Press a key on the gamepad (B leaves).", pageText(activity));

		activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
		TouchGameTest.idleUntil(() -> pageText(activity).equals(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_BUTTON_L1)));
		activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
		TouchGameTest.idleUntil(activity::isFinishing);

		InfoActivity none = Robolectric.buildActivity(InfoActivity.class, new Intent().putExtra("view", 7)).setup().get();
		assertTrue(none.isFinishing());
	}
}
