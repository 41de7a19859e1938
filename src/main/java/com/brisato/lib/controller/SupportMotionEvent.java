package com.brisato.lib.controller;

import android.view.MotionEvent;

/** A touch event the SDK builds from simulated fingers. */
public class SupportMotionEvent {
    private final MotionEvent event;

    public SupportMotionEvent(MotionEvent event) {
        this.event = event;
    }

    public MotionEvent getEvent() {
        return event;
    }
}
