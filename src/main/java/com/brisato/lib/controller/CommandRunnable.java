/*
 * Runs one command from the controller service, picking the action by the command's integer code
 * in a switch; a null or invalid command is dropped before the switch. Most cases read named
 * values from the command, then call the service or one of its manager fields (cursorService,
 * dpadManager, continuesKeyManager, stickSimManager, touchSimManager, serviceUnitManager,
 * keyMapManager), usually skipping the call when that field is null. Input events are only
 * dispatched when the service's context is an Activity. Codes not listed reach default and do
 * nothing.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brisato.lib.BTUtil;

/**
 * Executes a single command received from the controller service.
 */
final class CommandRunnable implements Runnable{
	/**
	 * Package-visible so that HideCursorTask can reach the service through this runnable.
	 */
	final ControllerServiceImpl service;
	private ControlCommand command;

	public CommandRunnable(ControllerServiceImpl service, ControlCommand command) {
		this.service = service;
		this.command = command;
	}

	@Override
	public final void run() {
		if(command == null || !command.isValid) return;

		switch (command.getCommand()) {
		case 0: {
			// input event forwarded by the service
			InputEvent ev = command.getInputEvent();
			// Input from this case is dropped entirely unless the service's context is an
			// Activity.
			if(service.mContext instanceof Activity) {
				GlobalLog.e("SEND GTD INPUT EVENT: " + ev);
				// Pre-processing (cursor, back key, mapping) runs only when sdkHandleGoogle is off
				// or sdkVersion is 231 or lower; otherwise control goes straight to the unchanged
				// dispatch below.
				if(!service.sdkHandleGoogle || service.sdkVersion <= 231) {
					if(ev instanceof KeyEvent) {
						// In cursor mode the key is first offered to the cursor as a
						// ControllerKeyEvent; if handleCursorKeyEvent returns true the key is
						// consumed and nothing is dispatched.
						if(service.cursorMode) {
							ControllerKeyEvent mEvent = new ControllerKeyEvent(((KeyEvent) ev).getAction(), 
									((KeyEvent) ev).getKeyCode(), 1);
							if(service.handleCursorKeyEvent(mEvent)) {
								break;
							}
						}
						
						// Only on key-down in a NativeActivity is the activity key handler asked
						// via handleBackKey; returning true consumes the key.
						if(((KeyEvent) ev).getAction() == KeyEvent.ACTION_DOWN) {
							if(service.mContext instanceof NativeActivity) {
								if(service.activityKeyHandler != null && service.activityKeyHandler.handleBackKey(((KeyEvent) ev).getKeyCode(), ((KeyEvent) ev).getAction())) {
									break;
								}	
							}
						}
						
						// The mapped event is dispatched, then any extra key event the service
						// derives from the original; the break after this skips the unchanged
						// dispatch, so a key is never sent twice.
						InputEvent gev = service.mapInputEvent(ev);
						service.dispatchInputEvent(gev, 0);
						KeyEvent kev = service.getExtraKeyEvent(ev);
						if(kev != null) {
							service.dispatchInputEvent(kev, 0);
						}
						break;
					} else if(ev instanceof MotionEvent){ 		
						// Motion events in cursor mode go to the cursor as a StickEvent; if not
						// consumed they fall through and are dispatched unchanged, without
						// mapping.
						if(service.cursorMode) {
							StickEvent mEvent = new StickEvent((MotionEvent) ev, 1, 0);
							if(service.handleCursorStickEvent(mEvent)) {
								break;
							}
						}
					}
				}
				
				// Reached for unconsumed motion events, other event types, or when pre-processing
				// is off; the event is sent exactly as received.
				service.dispatchInputEvent(ev, 0);
				
			}
			
			break;
		}
		case 1: {
			// create cursor
			CursorService service = this.service.cursorService;
			// The local 'service' shadows the field and holds the cursor service; when it is null
			// only an error is logged.
			if(service != null) {
				int x = command.getInt("initX");
				int y = command.getInt("initY");
				// A negative initX or initY keeps the current origin; the cursor is still created.
				if(x >= 0 && y >= 0) {
					service.setOriginPosition(x, y);
				}
				if(service != null) {
					service.createCursor();
				}
			} else {
				Log.e("ControllerService", "CURSOR MODE ERROR");
			}
			break;
		}
		case 3: {
			// update cursor location
			CursorService service = this.service.cursorService;
			// x, y and isRelative are passed unchanged to updateLocation; without a cursor service
			// only an error is logged.
			if(service != null) {
				int x = command.getInt("x");
				int y = command.getInt("y");
				boolean relative = command.getBoolean("isRelative");
				if(service != null) {
					service.updateLocation(x, y, relative);
				}
			} else {
				Log.e("ControllerService", "CURSOR MODE ERROR");
			}
			break;
		}
		case 2: {
			// hide cursor
			CursorService service = this.service.cursorService;
			if(service != null) {
				service.hideCursor();
			} else {
				Log.e("ControllerService", "CURSOR MODE ERROR");
			}
			break;
		}
		case 8: {
			int base = command.getInt("flag");
			// A negative flag is clamped to 0 before starting dpad mode, e.g. -1 becomes 0 while 3
			// stays 3.
			if(base < 0) {
				base = 0;
			}
			
			if(service.dpadManager != null) {
				service.dpadManager.startDpadMode(base);
			}
			
			break;
		}
		case 9: {
			if(service.dpadManager != null) {
				service.dpadManager.stopDpadMode();
			}
			
			break;
		}
		case 10: {
			Bundle b = command.getBundleData();
			int[] keys = b.getIntArray("con_keys");
			
			// A missing or empty con_keys array registers nothing; otherwise each key is
			// registered one by one, duplicates included.
			if(keys != null && keys.length !=0 && service.continuesKeyManager != null) {
				for(int key : keys) {
					service.continuesKeyManager.registerContinuesKey(key);
				}
			}
			
			break;
		}
		case 11: {

			if(service.continuesKeyManager != null) {
				service.continuesKeyManager.unregisterContinuesKeyAll();
			}
			
			break;
		}
		case 12: {
			int keynum = command.getInt("keynum");
			if(service.stickSimManager != null) {
				// A negative keynum keeps the manager's current setting; stick simulation is
				// started either way.
				if(keynum >= 0) {
					service.stickSimManager.setKeyNum(keynum);
				}
				service.stickSimManager.startStickSim();
			}
			
			break;
		}
		case 13: 
			if(service.stickSimManager != null) {
				service.stickSimManager.stopStickSim();
			}
			break;
		case 15: {
			boolean flag = command.getBoolean("debug");
			// The static debug flag and the service's debugEnabled are set together so both report
			// the same value.
			GlobalLog.DEBUG = flag;
			service.debugEnabled = GlobalLog.DEBUG;
			Log.v("ControllerService", "BRISATO SDK DEBUG: " + service.debugEnabled);
			break;
		}
		case 17: {
			int mode = command.getInt("mode");
			service.setSDKMode(mode);
			break;
		}
		case 18: {
			boolean flag = command.getBoolean("show_game_guide");
			service.showGameGuide(flag, false);
			break;
		}
		case 20: {
			// Key events are mapped and may be followed by an extra key event; motion events are
			// sent unmapped with true as the second argument.
			InputEvent ev = command.getInputEvent();
			if(service.mContext instanceof Activity) {
				if(ev != null) {
					if(ev instanceof KeyEvent) {
						InputEvent gev = service.mapInputEvent(ev);
						service.sendGoogleEvent(gev, false);
						KeyEvent kev = service.getExtraKeyEvent(ev);
						if(kev != null) {
							service.sendGoogleEvent(kev, false);
						}
					} else if(ev instanceof MotionEvent) {
						GlobalLog.e("T: " + (MotionEvent) ev);
						service.sendGoogleEvent(ev, true);
					}
				} else {
					// With no input event only type 100 is handled: its motion event is sent when
					// BTUtil reports an Android version above 12 and the event is not null.
					int type = command.getInt("type");
					if(type == 100) {
						MotionEvent mev = command.getMotionEvent();
						if(BTUtil.getAndroidVersion() > 12 && mev != null) {
							GlobalLog.e("G: " + (MotionEvent) mev);
							service.sendGoogleEvent(mev, false);
						}
					}
				}
				
			}
			
			break;
		}
		case 21: {
			boolean enable = command.getBoolean("enable");
			service.setEnableFullScreenMode(enable);
			break;
		}
		case 22: {
			String str = command.getString("package");
			if(service.mHandler != null) {
				// The package launch is posted to the handler rather than run inline; with no
				// handler it is skipped.
				service.mHandler.post(new PackageLaunchTask(service, str));
			}
			break;
		}
		case 24: {
			boolean enable = command.getBoolean("enable");
			service.setVRMode(enable);
			break;
		}
		case 26: {
			if(service.serviceUnitManager != null) {
				String pkg = command.getString("package");
				String clazz = command.getString("service");
				int role = command.getInt("role");
				service.serviceUnitManager.selectUnit(pkg, clazz, role);
			}
			break;
		}
		case 32: {
			// The flag changes which branch case 0 takes; it is copied to cursorInfo before
			// updateEventHandling(false) applies the new setting.
			service.sdkHandleGoogle = command.getBoolean("is_sdk_handle_google");
			if(service.cursorInfo != null) {
				service.cursorInfo.setSdkHandleGoogle(service.sdkHandleGoogle);
			}
			service.updateEventHandling(false);
			break;
		}
		case 33: {
			InputEvent ev = command.getInputEvent();
			if(service.mContext instanceof Activity) {
				// Dispatches the event unchanged, bypassing the cursor, back-key and mapping steps
				// of case 0.
				service.dispatchInputEvent(ev, 0);
			}
			break;
		}
		case 54: {
			if(service.cursorService != null) {
				int mode = command.getInt("mode");
				service.cursorService.setEventMode(mode);
			}
			break;
		}
		// Accepted but deliberately does nothing.
		case 43:
			break;
		case 53: {
			boolean flag = command.getBoolean("enable");
			// driverFirst is static, so the setting is shared by every service instance; devices
			// are refreshed right after it changes.
			ControllerServiceImpl.driverFirst = flag;
			Log.v("ControllerService", "SET DRIVER FIRST: " + ControllerServiceImpl.driverFirst);
			service.stateManager.refreshDevices(false, null);
			break;
		}
				
		case 35: {
			if(service.keyMapManager != null) {
				GlobalLog.e("START LOAD CONTROLLER KEY MAP");
				service.keyMapManager.loadKeyMap();
			}
			
			break;
		}
		case 51: {
			boolean isTouch = command.getBoolean("is_enable_touch");
			String pkg = command.getString("pkg");
			// Applies only when the command names this app's package. Enabling creates the
			// TouchGameManager on first use or re-enables the existing one; disabling never
			// creates one.
			if(TextUtils.equals(pkg, service.mContext.getPackageName())) {
				if(isTouch) {
					if(service.touchSimManager == null) {
						service.touchSimManager = new TouchGameManager(service);
					} else {
						service.touchSimManager.setEnableTouchGame(isTouch);
						
					}
				} else {
					if(service.touchSimManager != null) {
						service.touchSimManager.setEnableTouchGame(isTouch);
					}
				}
				
			}
			
			break;
		}
		case 52: {
			// While the service is not active this command returns without any further work.
			if(!service.active) {
				return;
			}
			boolean isEnable = command.getBoolean("is_enable_touch");
			String pkg = command.getString("pkg");
			if(TextUtils.equals(pkg, service.mContext.getPackageName())) {
				if(service.touchSimManager != null) {
					if(isEnable) {
						if(service.touchSimManager != null) {
							service.touchSimManager.setService(service, true);
						}
					}
					service.touchSimManager.setEnable(isEnable);
					
					// When touch is disabled the cursor is hidden now and again 500 ms later
					// through HideCursorTask.
					if(!isEnable) {
						service.getCursorService().hideCursor();
						if(service.mHandler != null) {
							service.mHandler.postDelayed(new HideCursorTask(this), 500);
						}
					}
				}
				
			}

			break;
		}
		case 49: {
			String pkg = command.getString("pkg");
			if(TextUtils.equals(pkg, service.mContext.getPackageName())) {
				// Creates the touch manager on first use for this package; otherwise re-attaches
				// the service to the existing one.
				if(service.touchSimManager == null) {
					service.touchSimManager = new TouchGameManager(service);
				} else {
					service.touchSimManager.setService(service, true);
				}
				
			}
			

			break;
		}

		// Unknown command codes are ignored.
		default:
			break;
		}
		
	}

}
