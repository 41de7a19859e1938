package com.brisato.lib;

import android.os.Bundle;

import com.brisato.lib.controller.ControllerBundle;

/**
 * A controller model: its name and the key map that turns its key codes into the SDK's (a
 * value > 0 replaces the code, 0 keeps it).
 */
public class DeviceEntry extends ControllerBundle {
    public static final int KEY_MAP_SIZE = 512;

    public DeviceEntry() {
    }

    public DeviceEntry(Bundle data) {
        super(data);
        if (isValid && getDeviceName() == null) {
            isValid = false;
        }
    }

    /** The built-in entry for devices no key map names: every key keeps its code. */
    public static DeviceEntry createDefault() {
        DeviceEntry entry = new DeviceEntry();
        entry.setDeviceName("default");
        entry.setKeyMap(new int[KEY_MAP_SIZE]);
        return entry;
    }

    public String getDeviceName() { return getString("deviceName"); }
    public void setDeviceName(String name) { setString("deviceName", name); }
    public int getType() { return getInt("type"); }
    public void setType(int type) { setInt("type", type); }
    public int getKeyMapId() { return getInt("keyMapId"); }
    public void setKeyMapId(int id) { setInt("keyMapId", id); }
    public int[] getKeyMap() { return data.getIntArray("keyMap"); }
    public synchronized void setKeyMap(int[] keyMap) { data.putIntArray("keyMap", keyMap); }
    public void setSource(int source) { setInt("source", source); }
    public void setDriver(int driver) { setInt("driver", driver); }
    public void setDeviceAddr(String addr) { setString("deviceAddr", addr); }

    public synchronized void addKeyPair(int from, int to) {
        int[] keyMap = getKeyMap();
        if (keyMap != null && from >= 0 && from < keyMap.length) {
            keyMap[from] = to;
        }
    }
}
