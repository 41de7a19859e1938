package com.brisato.lib.controller;

/** Gyroscope values (x, y, z) of one player's controller. */
public class GyroEvent extends BaseEvent {
    public float x, y, z;

    public GyroEvent(int playerOrder, float x, float y, float z) {
        super(playerOrder);
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
