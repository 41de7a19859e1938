package com.brisato.lib.controller;

import com.brisato.lib.BTDevice;

/** The device type the state listener gets. */
public class ControllerDevice extends BTDevice {
    public ControllerDevice(BTDevice device) {
        super(device == null ? null : device.getBundle());
    }
}
