package com.brisato.lib.controller;

/**
 * Per-stick state. pointerId, lastX and lastY use -1 for no finger down and no move sent yet.
 */
final class StickSlot{
    /**
     * this slot active
     */
    boolean active = false;
    /**
     * stick info
     */
    TouchData stickInfo = null;
    /**
     * current point id
     */
    int pointerId = -1;
    /**
     * has fixed center true false else
     */
    boolean fixedCenter = false;
    /**
     * last point
     */
    StickPoint lastPoint = null;
    /**
     * current is held
     */
    boolean leftHeld = false;
    /**
     * last input x
     */
    int lastX = -1;
    /**
     * last input y
     */
    int lastY = -1;

}
