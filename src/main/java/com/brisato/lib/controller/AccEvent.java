package com.brisato.lib.controller;

/** Accelerometer values (x, y, z) of one player's controller. */
public class AccEvent extends BaseEvent {
    public float x, y, z;

    public AccEvent(int playerOrder, float x, float y, float z) {
        super(playerOrder);
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
