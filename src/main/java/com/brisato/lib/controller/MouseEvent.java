package com.brisato.lib.controller;

import android.view.MotionEvent;

/** A hover (mouse) event of a controller. */
public class MouseEvent extends BaseEvent {
    public MouseEvent(MotionEvent event) {
        setInputEvent(event);
        setDeviceId(event.getDeviceId());
    }
}
