package com.brisato.lib.controller;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * The two sticks of one player: axis 0/1 = left x/y, 2/3 = right x/y, each -1..1. Also builds
 * the motion events the SDK sends itself (meta state BRISATO_EVENT_META_DATA).
 */
public class StickEvent extends BaseEvent {
    public MotionEvent sourceEvent;
    private final float[] axes = new float[4];
    private boolean leftStickState, rightStickState;

    public StickEvent() {
    }

    public StickEvent(StickEvent other) {
        super(other.playerOrder);
        eventTime = other.eventTime;
        deviceId = other.deviceId;
        sourceEvent = other.sourceEvent;
        System.arraycopy(other.axes, 0, axes, 0, 4);
        leftStickState = other.leftStickState;
        rightStickState = other.rightStickState;
    }

    /** transFlag 2: the right stick is on AXIS_RX/AXIS_RY; otherwise on AXIS_Z/AXIS_RZ. */
    public StickEvent(MotionEvent event, int playerOrder, int transFlag) {
        super(playerOrder);
        sourceEvent = event;
        deviceId = event.getDeviceId();
        eventTime = event.getEventTime();
        axes[0] = event.getAxisValue(MotionEvent.AXIS_X);
        axes[1] = event.getAxisValue(MotionEvent.AXIS_Y);
        axes[2] = event.getAxisValue(transFlag == 2 ? MotionEvent.AXIS_RX : MotionEvent.AXIS_Z);
        axes[3] = event.getAxisValue(transFlag == 2 ? MotionEvent.AXIS_RY : MotionEvent.AXIS_RZ);
    }

    public float getAxisValue(int index) {
        return index >= 0 && index < 4 ? axes[index] : 0f;
    }

    public float getRawLX() { return axes[0]; }
    public float getRawLY() { return axes[1]; }
    public float getRawRX() { return axes[2]; }
    public float getRawRY() { return axes[3]; }

    public void setLeftStickState(boolean changed) { leftStickState = changed; }
    public void setRightStickState(boolean changed) { rightStickState = changed; }

    public long getTime() {
        return eventTime;
    }

    /** The event with its sticks on the standard axes (X/Y, Z/RZ) and the hat kept. */
    public MotionEvent transMotionEvent(MotionEvent event, int deviceId, int transFlag) {
        StickEvent stick = new StickEvent(event, getPlayerOrder(), transFlag);
        return getMotionEvent(deviceId, event.getAction(), new float[] {stick.axes[0], stick.axes[1],
                stick.axes[2], stick.axes[3], event.getAxisValue(MotionEvent.AXIS_HAT_X),
                event.getAxisValue(MotionEvent.AXIS_HAT_Y)});
    }

    public static boolean isHatMotionEvent(MotionEvent event) {
        return Math.abs(event.getAxisValue(MotionEvent.AXIS_HAT_X)) > 0.01f
                || Math.abs(event.getAxisValue(MotionEvent.AXIS_HAT_Y)) > 0.01f;
    }

    /** A joystick event with values for X, Y, Z, RZ, HAT_X, HAT_Y (as many as given). */
    public static MotionEvent getMotionEvent(int deviceId, int action, float[] values) {
        int[] axisIds = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z,
                MotionEvent.AXIS_RZ, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y};
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; values != null && i < values.length && i < axisIds.length; i++) {
            coords.setAxisValue(axisIds[i], values[i]);
        }
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        props.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] {props},
                new MotionEvent.PointerCoords[] {coords}, BRISATO_EVENT_META_DATA, 0, 1f, 1f,
                deviceId > 0 ? deviceId : BRISATO_EVENT_DEVICE_ID, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    /**
     * A touch event of all the simulated fingers; pointerId is the finger that goes down or up
     * (-1: a MOVE of all of them).
     */
    public static SupportMotionEvent translateTouch(SparseArray<StickPoint> points, int action, int pointerId) {
        int n = points.size();
        if (n == 0) {
            return new SupportMotionEvent(null);
        }
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        int index = 0;
        for (int i = 0; i < n; i++) {
            StickPoint point = points.valueAt(i);
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = points.keyAt(i);
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = point.getX();
            coords[i].y = point.getY();
            coords[i].pressure = 1f;
            coords[i].size = 1f;
            if (points.keyAt(i) == pointerId) {
                index = i;
            }
        }
        int act = MotionEvent.ACTION_MOVE;
        if (pointerId >= 0 && action != MotionEvent.ACTION_MOVE) {
            act = n == 1 ? action : (action == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_POINTER_DOWN
                    : MotionEvent.ACTION_POINTER_UP) | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        }
        long now = SystemClock.uptimeMillis();
        return new SupportMotionEvent(MotionEvent.obtain(now, now, act, n, props, coords,
                BRISATO_EVENT_META_DATA, 0, 1f, 1f, BRISATO_EVENT_DEVICE_ID, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** A one-finger touch event at (x, y). */
    public static MotionEvent translateTouch2(int x, int y, int action, int pointerId) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, BRISATO_EVENT_META_DATA);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return event;
    }
}
