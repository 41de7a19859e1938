package com.brisato.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;

/**
 * The pad level of combination keys: each gamepad's key downs wait combCheckDelay ms in its
 * DeviceKeyState. A lone key (message 2048) goes back to the activity's dispatchKeyEvent as it
 * came, and from there on as before; keys pressed together become one CombKeyEvent (2049) for
 * BTInputHandler.checkCloseIdentify, where L1+R1 asks the app to close.
 */
public class BTInputEventDispatcher {
	/** Short: every key of a pad reaches the game this much later. */
	static int combCheckDelay = 30;

	final SparseArray<DeviceKeyState> deviceStates = new SparseArray<DeviceKeyState>();
	boolean blockSingleKeys = false;
	final EventDispatcher eventDispatcher;
	final Handler handler;
	private final Activity activity;
	private final BTInputHandler inputHandler;
	/** The lone key being handed back to the activity: this stage lets it pass. */
	private KeyEvent passing;

	public BTInputEventDispatcher(Activity activity, BTInputDeviceController controller) {
		this.activity = activity;
		eventDispatcher = new EventDispatcher(activity.getMainLooper());
		handler = eventDispatcher;
		inputHandler = new BTInputHandler(controller);
	}

	/**
	 * True when the event is a gamepad's key that this stage takes; a lone key comes back through
	 * the activity later. The SDK's own events (meta state 32768) pass.
	 */
	public final boolean holdKeyEvent(KeyEvent event) {
		InputDevice device = InputDevice.getDevice(event.getDeviceId());
		if (event == passing || event.getMetaState() == 32768 || device == null
				|| !device.supportsSource(InputDevice.SOURCE_GAMEPAD)) {
			return false;
		}
		DeviceKeyState state;
		synchronized (deviceStates) {
			state = deviceStates.get(event.getDeviceId());
			if (state == null) {
				state = new DeviceKeyState(this, (byte) 0);
				deviceStates.put(event.getDeviceId(), state);
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			state.enqueue(event);
		} else {
			state.handleKeyUp(event);
		}
		return true;
	}

	final class EventDispatcher extends Handler {
		EventDispatcher(Looper looper) {
			super(looper);
		}

		/**
		 * A lone key up goes on combCheckDelay ms after it came, as a down does, so it follows a
		 * down that is still waiting.
		 */
		final void sendKeyEvent(final KeyEvent event) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					sendMessage(obtainMessage(2048, event));
				}
			}, combCheckDelay);
		}

		final void sendCombKeyEvent(CombKeyEvent event) {
			sendMessage(obtainMessage(2049, event));
		}

		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 2048) {
				passing = (KeyEvent) msg.obj;
				activity.dispatchKeyEvent(passing);
				passing = null;
			} else if (msg.what == 2049) {
				inputHandler.checkCloseIdentify(((CombKeyEvent) msg.obj).keyEvents);
			}
		}
	}
}
