package com.brisato.lib.controller;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

/** A controller key press or release of one player. */
public class ControllerKeyEvent extends BaseEvent {
    private int action;
    private int keyCode;

    public ControllerKeyEvent(int action, int keyCode, int playerOrder) {
        super(playerOrder);
        this.action = action;
        this.keyCode = keyCode;
        data.putInt("action", action);
        data.putInt("keyCode", keyCode);
        data.putInt("playerOrder", playerOrder);
    }

    public int getAction() {
        return action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public long getTime() {
        return eventTime;
    }

    public boolean isArrow() {
        return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public static KeyEvent getKeyEvent2(int action, int keyCode) {
        return getKeyEvent2(action, keyCode, BRISATO_EVENT_DEVICE_ID);
    }

    /** A key event the SDK sends itself: meta state BRISATO_EVENT_META_DATA marks it. */
    public static KeyEvent getKeyEvent2(int action, int keyCode, int deviceId) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, keyCode, 0, BRISATO_EVENT_META_DATA,
                deviceId > 0 ? deviceId : BRISATO_EVENT_DEVICE_ID, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    /** The keys a controller reports: those of ControllerStateTracker's table. */
    public static boolean isBrisatoControllerSupportKeyCode(int keyCode) {
        return ControllerStateTracker.keyIndexMap.get(keyCode, -1) >= 0;
    }

    /** Gamepad buttons and the D-pad. */
    public static boolean isGoogleControllerSupportKeyCode(int keyCode) {
        return KeyEvent.isGamepadButton(keyCode)
                || (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Override
    public String toString() {
        return "ControllerKeyEvent[action=" + action + ", keyCode=" + keyCode + ", player=" + playerOrder + "]";
    }
}
