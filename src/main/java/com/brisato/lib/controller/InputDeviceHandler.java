/*
 * Connects Android input devices and their events to the controller service. Devices are tracked
 * by an InputDeviceWatcher on Android version 16 and up, or by a DeviceScanThread that polls
 * scanDevices. scanDevices matches each InputDevice to a DeviceEntry key map through
 * getControllerInfo, then adds or removes GeneralDevice records in the shared DeviceManager and
 * notifies the service. handleExternalInput is the event entry point: it resolves the device's key
 * map and player order, remaps key codes, turns hat-axis motion into D-pad presses and routes the
 * result by the service's controllerMode. exit clears the service, which ends the polling thread.
 */
package com.brisato.lib.controller;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brisato.lib.BTDevice;
import com.brisato.lib.BTUtil;
import com.brisato.lib.DeviceEntry;
import com.brisato.lib.utils.DeviceMapManager;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

final class InputDeviceHandler {
	/**
	 * When true, a BACK key reaching handleExternalInput is also re-sent as key code 109; the
	 * original BACK event is still returned unconsumed.
	 */
	public static boolean brisatoBackKeyEnabled = false;

	/**
	 * Package-visible so DeviceInitTask and DeviceScanThread can test it; set to null by exit, and
	 * the scan thread stops once it sees null.
	 */
	ControllerServiceImpl service;
	private DeviceManager genDeviceManager;
	private DeviceScanThread scanThread;
	/**
	 * Created only on Android version 16 and up; otherwise scanThread does the device tracking
	 * instead.
	 */
	private InputDeviceWatcher deviceMonitor;

	/**
	 * mapping device name to device id
	 */
	private Map deviceIdMap = new Hashtable();

	/**
	 * Maps each device id to the D-pad key code its hat is currently holding down; a missing entry
	 * reads as 0, meaning nothing is held, which lets a centred hat send the matching release.
	 */
	private SparseIntArray hatKeyStates = null;
	/**
	 * Fallback returned by getControllerInfo when noDefault is false and no valid entry exists;
	 * loadKeyMap adds the pairs from controller.xml to it.
	 */
	private DeviceEntry defaultKeyMap = null;

	InputDeviceHandler(ControllerServiceImpl svc) {
		service = svc;
		genDeviceManager = DeviceManager.getInstance();
		hatKeyStates = new SparseIntArray();
		defaultKeyMap = DeviceEntry.createDefault();
		// Version 16 and up rely on the watcher for device changes; older versions start polling
		// at once, and it keeps running until service becomes null.
		if (BTUtil.getAndroidVersion() >= 16) {
			deviceMonitor = new InputDeviceWatcher(svc, this);
		} else {
			scanThread = new DeviceScanThread(this);
			scanThread.start();
		}
	}

	/**
	 * Asks the bound remote service (state query 27) for an entry, passing the device's id and
	 * name. Only the first returned bundle is used. A missing binder, a RemoteException, an empty
	 * result or an entry flagged invalid all give null. The online argument is not read.
	 */
	private DeviceEntry findControllerInfo(InputDevice device, boolean online) {
		DeviceEntry info = null;
		if (service != null && service.serviceBinder != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("deviceId", device.getId());
			bundle.putString("deviceName", device.getName());
			Bundle[] result = null;
			try {
				result = service.serviceBinder.getServiceState2(27, bundle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (result != null && result.length > 0) {
				info = new DeviceEntry(result[0]);
				if (!info.isValid) {
					info = null;
				}
			}
		}
		return info;
	}

	/**
	 * Delivers one key locally rather than to the Brisato side. It reports the key to the key
	 * listener, lets special keys and the cursor consume it, and otherwise translates the code
	 * through the state manager's standard map (or mapKeyCode) and injects the result plus any
	 * attached key. Returns true when the key was consumed or a translated key was injected.
	 */
	private boolean handleKeyEvent(int keyCode, int action, int deviceId, int originKey) {
		if (service == null) {
			return false;
		}

		ControllerKeyEvent keyEvent = new ControllerKeyEvent(action, keyCode, 1);
		if (service.keyEventListener != null) {
			service.keyEventListener.onKeyEvent(keyEvent);
		}
		boolean handled = service.handleSpecialKey(keyCode, 1);

		if (handled) {
			return true;
		}

		if (service.cursorEnabled && service.handleCursorKeyEvent(keyEvent)) {
			handled = true;
		} else {
			// ENTER, DPAD_CENTER and BACK fall back to the code the device actually sent, which
			// undoes any remapping by the device key map.
			if (originKey == KeyEvent.KEYCODE_ENTER ||
					originKey == KeyEvent.KEYCODE_DPAD_CENTER ||
					originKey == KeyEvent.KEYCODE_BACK) {
				keyCode = originKey;
			}

			int k = -1;
			int k1 = -1;
			// The code is used as an array index, so out-of-range codes skip both lookups; a
			// standard-map entry of zero or less counts as unmapped.
			if (service.stateManager.standardKeyMap != null &&
					(keyCode >= 0) && (keyCode < service.stateManager.standardKeyMap.length)) {
				k = service.stateManager.standardKeyMap[keyCode];
				if (k <= 0) {
					k = -1;
				}
				if (service.stateManager.attachKeyMap != null) {
					k1 = service.stateManager.attachKeyMap[keyCode];
				}
			}

			// With no standard mapping, use the fixed A/C/X remap; any other code passes through
			// unchanged.
			if (k <= 0) {
				k = mapKeyCode(keyCode);
			}
			// Injects only when the result differs from the original code, or when the original is
			// 0 (hat presses pass 0). Example: an unmapped BUTTON_A becomes BUTTON_Y through
			// mapKeyCode, differs from BUTTON_A, so BUTTON_Y is injected and true returned. An
			// unmapped BUTTON_B stays BUTTON_B, so only the attached key, if any, is injected and
			// false is returned.
			if (originKey != k || originKey == 0) {
				GlobalLog.e("handle key event2: " + keyCode + "->" + k);
				dispatchKeyEvent(action, k, deviceId, 0);
				if (k1 > 0) {
					dispatchKeyEvent(action, k1, deviceId, 0);
				}
				handled = true;
			} else {
				GlobalLog.e("handle key event return false");
				if (k1 > 0) {
					dispatchKeyEvent(action, k1, deviceId, 0);
				}
			}
		}

		return handled;
	}

	/**
	 * Routes one mapped key by controllerMode. Mode 2 sends it to the service as a command, then
	 * delivers it locally through handleKeyEvent and returns that result. Mode 3 does both of
	 * those and then also takes the Brisato path. Any other mode takes only the Brisato path,
	 * which returns false for unsupported codes and otherwise sends a key event for the player and
	 * reports the key to the service.
	 */
	private boolean handleKeyEventWithPlayer(int action, int keyCode, int player, int deviceId, int originKey) {
		boolean handled;
		if (service == null) {
			handled = false;
		} else {//BEGIN CONTROLLER MODE
			boolean toActivity = service.controllerMode == 2;
			boolean toBoth = service.controllerMode == 3;

			if (toActivity) {
				sendKeyToService(action, keyCode, player);
				return handleKeyEvent(keyCode, action, deviceId, originKey);
			}

			if (toBoth) {
				sendKeyToService(action, keyCode, player);
				handleKeyEvent(keyCode, action, deviceId, originKey);
			}

			// From here on 110 is handled as 175, and 175 is only reported to the service, never
			// sent with sendKeyEvent.
			if (keyCode == 110) {
				keyCode = 175;
			}

			boolean support = ControllerKeyEvent.isBrisatoControllerSupportKeyCode(keyCode);
			if (!support) {
				GlobalLog.e("NOT BRISATO SUPPORT KEY CODE: " + keyCode);
				return false;
			}

			if (keyCode != 175) {
				// DPAD_CENTER is replaced by the service's configured centerKeyCode before it is
				// sent.
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					keyCode = service.centerKeyCode;
				}
				sendKeyEvent(action, keyCode, player, 0);
			}
			// Mode 3 already reported the key above, so it is not reported a second time.
			if (!toBoth) {
				sendKeyToService(action, keyCode, player);
			}
			handled = true;
		}//END CONTROLLER MODE
		return handled;
	}

	/**
	 * Offers the motion to the service's cursor as player 1 when the cursor is enabled; returns
	 * true only if the cursor consumed it. Requires a non-null service.
	 */
	private boolean handleStickMotion(MotionEvent event) {
		if (service.cursorEnabled) {
			StickEvent stickEvent = new StickEvent(event, 1, 0);
			if (service.handleCursorStickEvent(stickEvent)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 派发Motion事件
	 *
	 * @param event 原始Motion事件
	 * @param flag  事件来源
	 * @param orger 玩家序列（1｛玩家一｝，2｛玩家二...｝）
	 * @return service为空时返回false
	 */
	private boolean dispatchMotionEvent(MotionEvent event, int flag, int orger) {
		// Returns true even when the cursor consumed the event. Otherwise the event goes to the
		// service's motion output and also, via command 30, to the service.
		boolean handle = true;
		if (service != null) {
			boolean b = handleStickMotion(event);
			if (!b) {
				service.sendMotionEvent(event, 0);
				sendMotionToService(event, flag, orger);
			}
		} else {
			handle = false;
		}
		return handle;
	}

	/**
	 * Sends the key as command 29 with action, keycode and player fields; nothing is sent while
	 * the service is not enabled. Requires a non-null service.
	 */
	private void sendKeyToService(int action, int keyCode, int orger) {
		if (service.isServiceEnable()) {
			ControlCommand command = new ControlCommand(29);
			command.setInt("action", action);
			command.setInt("keycode", keyCode);
			command.setInt("player", orger);
			service.sendCommand(command);
		}
	}

	/**
	 * The service takes events in batches, so the key is wrapped in a one-element array.
	 */
	private void sendKeyEvent(int action, int keyCode, int orger, int flag) {
		ControllerKeyEvent e = new ControllerKeyEvent(action, keyCode, orger);
		GlobalLog.e("PREPARE SEND KEY EVENT: " + e);

		ControllerKeyEvent[] events = new ControllerKeyEvent[1];
		events[0] = e;
		if (service != null) {
			service.sendKeyEvents(true, events, flag);
		}
	}

	/**
	 * Sends command 30 carrying the raw motion event plus its transFlag and player; nothing is
	 * sent while the service is disabled.
	 */
	private void sendMotionToService(MotionEvent motionEvent, int flag, int orger) {
		if (service.isServiceEnable()) {
			ControlCommand command = new ControlCommand(30);
			command.setInputEvent(motionEvent);
			command.setInt("transFlag", flag);
			command.setInt("player", orger);
			service.sendCommand(command);
		}
	}

	/**
	 * Builds an Android key event with getKeyEvent2 and injects it through the service; every call
	 * here passes a device id as the third argument.
	 */
	private void dispatchKeyEvent(int action, int keyCode, int action_id, int flag) {
		if (service != null) {
			service.injectKeyEvent(ControllerKeyEvent.getKeyEvent2(action, keyCode, action_id), flag);
		}
	}

	/**
	 * Registers a device only when getControllerInfo, called with noDefault true, finds a real
	 * entry. The new device is marked connected, stamped with the current time and given state 1.
	 * Devices without an entry give null.
	 */
	private GeneralDevice createGenDevice(int deviceId) {
		GeneralDevice device = null;
		InputDevice service_device = InputDevice.getDevice(deviceId);
		if (service_device != null) {
			DeviceEntry deviceEntry = getControllerInfo(service_device, true);
			if (deviceEntry != null) {
				device = new GeneralDevice(service_device, null);
				device.setDeviceInfo(deviceEntry);
				device.setConnected(true);
				device.setConnectTime(System.currentTimeMillis());
				device.setState(1);
			}
		}
		return device;
	}

	/**
	 * Fixed fallback remap: A becomes Y, C becomes X and X becomes A. Every other code, Y
	 * included, is returned unchanged, so this is not a two-way swap.
	 */
	public static int mapKeyCode(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BUTTON_A:
				keyCode = KeyEvent.KEYCODE_BUTTON_Y;
				break;

			case KeyEvent.KEYCODE_BUTTON_C:
				keyCode = KeyEvent.KEYCODE_BUTTON_X;
				break;

			case KeyEvent.KEYCODE_BUTTON_X:
				keyCode = KeyEvent.KEYCODE_BUTTON_A;
				break;
		}
		return keyCode;
	}

	/**
	 * Only addresses beginning with "gen" are looked up. Returns true once the order is set on a
	 * GeneralDevice; returns false for any other address or device type.
	 */
	public final boolean setDevicePlayerOrder(String address, int orger) {
		boolean result = false;
		if (address == null || !address.startsWith("gen")) {
			return false;
		}
		BTDevice device = genDeviceManager.getDeviceByAddr(address);
		GeneralDevice generalDevice = null;
		if (device instanceof GeneralDevice) {
			generalDevice = (GeneralDevice) device;
		} else {
			GlobalLog.e("why find gen device but get a btdevice");
		}
		if (generalDevice != null) {
			generalDevice.setPlayerOrder(orger);
			result = true;
		}
		return result;
	}

	/**
	 * Adds each positive value read from controller.xml to the default map, keyed by its array
	 * index; for example values[96]=99 adds the pair 96->99. Existing pairs are not cleared first.
	 * The map is then published to DeviceManager.
	 */
	final void loadKeyMap() {
		if (defaultKeyMap == null) {
			defaultKeyMap = DeviceEntry.createDefault();
		}
		// Needs a service with a context; DeviceInitTask checks both before calling.
		int[] values = ControllerXmlConfig.readKeyPairs(service.getContext());
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] > 0) {
					defaultKeyMap.addKeyPair(i, values[i]);
					GlobalLog.v("add default pair from controller.xml : " + i + "->" + values[i]);
				}
			}
		}

		DeviceManager.setDeviceInfo(defaultKeyMap);
	}

	/**
	 * Runs in two passes. First, each current InputDevice is cached by name, and then either
	 * refreshed (already known and not a Brisato device) or registered as a new GeneralDevice if
	 * it has a real key map. Second, each non-Brisato general device whose id no longer resolves
	 * to an InputDevice is removed, marked disconnected with state 3 and reported.
	 */
	final void scanDevices() {
		// Returns early only for a non-null service that is not ready or has scanning suspended.
		if (service != null && (!service.deviceReady || service.isDeviceScanSuspended())) {
			return;
		}

		int[] deviceIds = InputDevice.getDeviceIds();
		if (deviceIds == null) {
			return;
		}

		for (int deviceId : deviceIds) {
			InputDevice device = InputDevice.getDevice(deviceId);
			if (device != null) {
				deviceIdMap.put(device.getName(), device.getId());
			}

			boolean handled = false;
			InputDevice inputDevice = InputDevice.getDevice(deviceId);
			if (inputDevice != null) {
				GeneralDevice generalDevice = genDeviceManager.getGeneralOrDefault(deviceId);
				// A known non-Brisato device counts as handled even when no fresh entry is found,
				// so it is never recreated; Brisato devices and unknown ids go on to creation.
				if (generalDevice != null && !DeviceManager.isBrisatoDevice(generalDevice)) {
					handled = true;
					GlobalLog.w("EXIST DEVICE: " + deviceId);
					DeviceEntry deviceEntry = getControllerInfo(inputDevice, true);
					if (deviceEntry != null) {
						generalDevice.setDeviceInfo(deviceEntry);
						genDeviceManager.addGeneralDevice(generalDevice);
					}
				}
			}

			if (!handled) {
				GeneralDevice generalDeviceI = createGenDevice(deviceId);
				GlobalLog.v("CHECK DEVICE: " + (device != null ? device.getName() : String.valueOf(deviceId)) + " res: " + generalDeviceI);
				if (generalDeviceI != null) {
					GlobalLog.e("ADD GEN DEVICE: " + generalDeviceI);
					// Clears the default device before adding the newly found real one.
					DeviceManager.clearDefaultDevice();
					genDeviceManager.addGeneralDevice(generalDeviceI);
					service.notifyDeviceChanged(generalDeviceI);
				}
			}
		}

		List<GeneralDevice> devices = genDeviceManager.getGeneralDevices();
		for (GeneralDevice genDevice : devices) {
			InputDevice device = InputDevice.getDevice(genDevice.getDeviceId());
			// Brisato devices are kept here even after their InputDevice is gone.
			if (device == null && !DeviceManager.isBrisatoDevice(genDevice)) {
				genDeviceManager.removeGeneralDevice(genDevice.getDeviceId());
				genDevice.setConnected(false);
				genDevice.setState(3);
				service.notifyDeviceChanged(genDevice);
			}
		}
	}

	/**
	 * Each call loads the key map and runs a scan on a new thread.
	 */
	public final void startInitThread() {
		new Thread(new DeviceInitTask(this)).start();
	}

	public final void printGenDevices() {
		List<GeneralDevice> generalDevices = genDeviceManager.getGeneralDevices();
		if (generalDevices != null) {
			for (GeneralDevice gen : generalDevices) {
				GlobalLog.v("TEST PRINT EX GEN DEVICE: " + gen);
			}
		}
	}

	/**
	 * Builds the name-to-id map in a temporary map, then replaces the contents while holding the
	 * Hashtable's own monitor, so other Hashtable calls cannot see it between clear and putAll.
	 * When two devices share a name, the last id seen wins.
	 */
	public final void refreshDeviceIds() {
		Map tmpMap = new Hashtable();
		synchronized (deviceIdMap) {
			int[] ids = InputDevice.getDeviceIds();
			for (int id : ids) {
				InputDevice dev = InputDevice.getDevice(id);
				if (dev != null) {
					tmpMap.put(dev.getName(), id);
				}
			}
			deviceIdMap.clear();
			deviceIdMap.putAll(tmpMap);
		}
	}

	/**
	 * Lookup order: when no key map file exists, the remote service is asked first. If that gave
	 * nothing and the key-map service is enabled, the key-map service is asked by device name.
	 * When a file exists but the key-map service is unusable, the remote service is asked. A
	 * missing or invalid result gives null if noDefault is true, otherwise defaultKeyMap.
	 */
	public final DeviceEntry getControllerInfo(InputDevice device, boolean noDefault) {
		DeviceEntry deviceEntry;
		if (service != null) {
			DeviceEntry deviceEntryI = null;
			boolean flag = false;
			if (service != null && !DeviceMapManager.keyMapFileExists(service.getContext())) {
				deviceEntryI = findControllerInfo(device, true);
				flag = true;
			}

			if (deviceEntryI == null && service.keyMapService != null &&
					service.keyMapService.isServiceEnable()) {
				deviceEntryI = service.keyMapService.getControllerInfo(device.getName());
			} else if (!flag) {
				deviceEntryI = findControllerInfo(device, true);
			}

			if (deviceEntryI == null || !deviceEntryI.isValid) {
				GlobalLog.v("GET KEYMAP: " + device.getName() + " info: " + deviceEntryI);
				if (!noDefault) {
					deviceEntry = defaultKeyMap;
				} else {
					deviceEntry = null;
				}
			} else {
				deviceEntry = deviceEntryI;
			}
		} else if (noDefault) {
			deviceEntry = null;
		} else {
			deviceEntry = defaultKeyMap;
		}
		return deviceEntry;
	}

	/**
	 * Stops the watcher and drops the service; the polling thread ends on its next pass.
	 */
	public final void exit() {
		if (deviceMonitor != null) {
			deviceMonitor.exit();
			deviceMonitor = null;
		}
		service = null;
	}

	/**
	 * Checks the cache first, then falls back to BaseEvent.getDeviceId. Only positive fallback
	 * results are cached, so a non-positive result is returned but looked up again on the next
	 * call.
	 */
	public final int getDeviceId(String deviceName) {
		int res = -1;
		Integer integer = (Integer) (deviceIdMap.get(deviceName));
		if (integer == null) {
			res = BaseEvent.getDeviceId(deviceName);
			if (res > 0) {
				deviceIdMap.put(deviceName, res);
			}
		} else {
			res = integer.intValue();
		}
		return res;
	}

	/**
	 * Returns true when the event is consumed here, false to let Android deliver it. Steps in
	 * order: pass through Brisato-marked events, handle BACK specially, resolve the key map and
	 * player, normalise the player, force mode 1 while the guide runs, then handle keys or motion.
	 */
	public final boolean handleExternalInput(InputEvent event) {
		boolean handled = false;

		GlobalLog.e("GET EXTERNAL INPUT: " + event);
		int metaState = 0;
		if (event instanceof KeyEvent) {
			metaState = ((KeyEvent) event).getMetaState();
		} else if (event instanceof MotionEvent) {
			metaState = ((MotionEvent) event).getMetaState();
		}
		// Events whose meta state is exactly 32768 are logged as Brisato events and passed through
		// without any handling.
		if (metaState == 32768) {
			GlobalLog.e("EVENT IS BRISATO EVENT");
			return false;
		}

		// BACK is never consumed. When enabled, it is also mirrored as key 109 with flag 150:
		// injected locally in mode 2, sent for player 1 otherwise.
		if ((event instanceof KeyEvent) && ((KeyEvent) event).getKeyCode() == KeyEvent.KEYCODE_BACK) {
			GlobalLog.e("NOT HANDLE BACK EVENT");
			if (brisatoBackKeyEnabled) {
				if (service.controllerMode == 2) {
					dispatchKeyEvent(((KeyEvent) event).getAction(),
							109, event.getDeviceId(), 150);
				} else {
					sendKeyEvent(((KeyEvent) event).getAction(),
							109, 1, 150);
				}
			}
			return false;
		}

		DeviceEntry info = null;
		int orger = 1;
		GeneralDevice device = genDeviceManager.getGeneralOrDefault(event.getDeviceId());
		if (device != null) {
			info = device.getDeviceInfo();
			orger = device.getPlayerOrder();
		}
		// With no entry, only ids from 1 to 65534 on HONEYCOMB_MR1 or later are examined. Gamepad,
		// joystick or keyboard sources get their own GeneralDevice if a real key map exists, and
		// otherwise the shared default device. Any other source leaves info null, so the event is
		// passed through below.
		if (info == null) {
			if (event.getDeviceId() > 0 && event.getDeviceId() < 65535
					&& BTUtil.getAndroidVersion() >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				InputDevice device_ = InputDevice.getDevice(event.getDeviceId());
				if (device_ == null) {
					GlobalLog.e("CANNOT FIND THE INPUT DEVICE");
					return false;
				} else {
					GlobalLog.w("UNKNOWN DEVICE INPUT: " + device_.getName());
					int source = device_.getSources();
					boolean isGamepad = (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
					boolean isJoystick = (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
					boolean isKeyboard = (source & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD;
					if (isGamepad || isJoystick || isKeyboard) {
						GeneralDevice genDevice = createGenDevice(device_.getId());
						if (service == null || genDevice == null) {
							if (service != null && genDevice == null) {
								// For a device without its own key map, keys outside the
								// standard-controller set are passed through before any default
								// device is created.
								if ((event instanceof KeyEvent) && !ControllerKeyEvent.isGoogleControllerSupportKeyCode(((KeyEvent) event).getKeyCode())) {
									return false;
								}
								if (!genDeviceManager.hasDefaultDevice()) {
									BTDevice defDevice = genDeviceManager.acquireDefaultDevice(device_.getId());
									service.notifyDeviceChanged(defDevice);
								}
								info = genDeviceManager.getDefaultDevice().getDeviceInfo();
								GlobalLog.w("ADD DEFAULT GEN DEVICE: " + device_.getName());
							}
						} else {
							genDeviceManager.addGeneralDevice(genDevice);
							info = genDevice.getDeviceInfo();
							service.notifyDeviceChanged(genDevice);
							GlobalLog.w("ADD GEN DEVICE0: " + device_.getName());
						}
					}
				}
			} else {
				GlobalLog.e("DEVICE ID IS INVALID OR BRISATO EVENT");
				return false;
			}
			// Devices resolved this way always act as player 1.
			orger = 1;
		}

		// When the service is disabled and non-service input is off, all input maps to player 1.
		if (!service.isServiceEnable() && !service.nonServiceInput) {
			orger = 1;
		}
		if (orger <= 0) {
			orger = 1;
		}
		// While the guide task runs, the mode is forced to 1; nothing here restores it afterwards.
		if (service != null && service.controllerMode != 1
				&& service.guideTask != null
				&& service.guideTask.isRunning()) {
			service.controllerMode = 1;
		}

		if (event instanceof KeyEvent) {
			if (info != null) {
				KeyEvent keyEvent = (KeyEvent) event;
				if (keyEvent != null) {
					int keyCode = keyEvent.getKeyCode();
					int action = keyEvent.getAction();
					if (orger <= 0) {
						orger = 1;
					}

					// Key code 255 is consumed without any further handling.
					if (keyCode == 255) {
						return true;
					}

					int kc = -1;
					int[] keyMaps = info.getKeyMap();
					// The device key map is indexed by raw key code: a code past its end returns
					// false, and a zero entry keeps the code. Example: keyMaps[96]=99 sends 99
					// onward, with 96 kept as originKey for handleKeyEvent's comparison.
					if (keyMaps == null || keyCode >= keyMaps.length) {
						GlobalLog.e("Controller Key Map is NULL or beyond the length");
						return false;
					}
					if (keyMaps[keyCode] > 0) {
						kc = keyMaps[keyCode];
					} else {
						kc = keyCode;
					}
					GlobalLog.e("handle key event1: " + keyCode + "->" + kc);
					return handleKeyEventWithPlayer(action, kc, orger, keyEvent.getDeviceId(), keyCode);
				}
			}
			handled = false;
		} else if (event instanceof MotionEvent) {
			MotionEvent motionEvent = (MotionEvent) event;
			if (info == null || motionEvent == null || service == null || hatKeyStates == null) {
				return false;
			}
			// With the service disabled in mode 2, motion goes only to the cursor.
			if (!service.isServiceEnable() && service.controllerMode == 2) {
				GlobalLog.e("NO HANDLE MOTION EVENT DUO TO GOOGLE MODE AND NO SERVICE");
				return handleStickMotion(motionEvent);
			}

			int action = motionEvent.getAction();
			int deviceId = motionEvent.getDeviceId();
			// Key held by this device's hat from earlier events, or 0 if none.
			int hatKey = hatKeyStates.get(motionEvent.getDeviceId());
			int transFlag = -1;
			switch (action) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					// The entry's type becomes transFlag. In mode 2, type 0 or hat motion goes
					// only to the cursor; any other type is translated by StickEvent and
					// dispatched locally.
					transFlag = info.getType();
					if (service.controllerMode == 2) {
						if (transFlag == 0 || StickEvent.isHatMotionEvent(motionEvent)) {
							return handleStickMotion(motionEvent);
						}
						MotionEvent e = new StickEvent().transMotionEvent(motionEvent, motionEvent.getDeviceId(), transFlag);
						return dispatchMotionEvent(e, transFlag, orger);
					}

					StickEvent stickEvent = new StickEvent(motionEvent, orger, transFlag);
					// Both hat axes within 0.01 of zero means the hat is centred: any held key is
					// released and forgotten.
					if (!(Math.abs(motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X)) > 0.01) &&
							!(Math.abs(motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y)) > 0.01)) {
						if (hatKey > 0) {
							handleKeyEventWithPlayer(KeyEvent.ACTION_UP, hatKey, orger, deviceId, 0);
							hatKeyStates.delete(deviceId);
						}
					} else {
						int keyCode = -1;
						//check HAT KEY MOTION EVENT
						GlobalLog.e(("HAT RETURN FALSE"));
						float x = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
						float y = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
						// X is tested before Y, so a diagonal counts only as left or right; for
						// example x=-1, y=1 gives DPAD_LEFT.
						if (x < 0) {
							keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
						} else if (x > 0) {
							keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
						} else if (y < 0) {
							keyCode = KeyEvent.KEYCODE_DPAD_UP;
						} else if (y > 0) {
							keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
						}

						// The D-pad code goes through the device key map like a button press; a
						// code beyond the map cancels the press.
						if (keyCode > 0 && info != null) {
							int[] keyMaps = info.getKeyMap();
							if (keyMaps == null || keyCode >= keyMaps.length) {
								GlobalLog.e("Controller Key Map is NULL or beyond the length");
								keyCode = -1;
							} else {
								if (keyMaps[keyCode] > 0) {
									keyCode = keyMaps[keyCode];
								}
							}
						}
						if (keyCode > 0) {
							GlobalLog.e("HAT KEY: " + keyCode);
							// Switching directly to another direction releases the old key before
							// pressing the new one. Holding the same direction sends another DOWN
							// on each event.
							if (keyCode != hatKey && hatKey > 0) {
								handleKeyEventWithPlayer(KeyEvent.ACTION_UP, hatKey, orger, deviceId, 0);
							}
							handleKeyEventWithPlayer(KeyEvent.ACTION_DOWN, keyCode, orger, deviceId, 0);
							hatKeyStates.put(deviceId, keyCode);
						}
					}

					// Outside mode 2, every down, move, up or cancel motion is also sent as a
					// stick event for the player, and as command 30 while the service is enabled.
					if (service != null) {
						StickEvent[] events = new StickEvent[1];
						events[0] = stickEvent;
						service.sendStickEvents(true, events);
						sendMotionToService(stickEvent.sourceEvent, transFlag, stickEvent.getPlayerOrder());
					}

					// Mode 3 also delivers the motion locally; for type 0 the cursor's result is
					// returned, otherwise true is returned.
					if (service.controllerMode == 3) {
						if (transFlag == 0) {
							return handleStickMotion(motionEvent);
						}
						MotionEvent e = new StickEvent().transMotionEvent(motionEvent, motionEvent.getDeviceId(), transFlag);
						dispatchMotionEvent(e, transFlag, orger);
					}
					return true;
				case MotionEvent.ACTION_HOVER_MOVE:
				case MotionEvent.ACTION_HOVER_ENTER:
				case MotionEvent.ACTION_HOVER_EXIT:
					// In mode 2 hover events go only to the cursor; otherwise they are sent as a
					// mouse event for the player and consumed.
					if (service.controllerMode == 2) {
						return handleStickMotion(motionEvent);
					}
					MouseEvent mouseEvent = new MouseEvent(motionEvent);
					mouseEvent.setPlayerOrder(orger);
					if (service != null) {
						service.sendMouseEvent(mouseEvent);
					}
					return true;
			}
			// Any other motion action is left unhandled.
			handled = false;
		} else {
			handled = false;
		}

		return handled;
	}
}
