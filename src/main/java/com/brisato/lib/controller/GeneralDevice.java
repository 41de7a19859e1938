package com.brisato.lib.controller;

import android.view.InputDevice;

import com.brisato.lib.BTDevice;
import com.brisato.lib.DeviceEntry;

/** A controller Android reports as an InputDevice; its address is "gen:" + its descriptor. */
public class GeneralDevice extends BTDevice {
    private DeviceEntry deviceInfo;

    public GeneralDevice(InputDevice device, DeviceEntry info) {
        deviceInfo = info;
        if (device != null) {
            setDeviceId(device.getId());
            setDeviceName(device.getName());
            setDeviceAddr("gen:" + device.getDescriptor());
        }
    }

    public DeviceEntry getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceEntry info) {
        deviceInfo = info;
    }
}
