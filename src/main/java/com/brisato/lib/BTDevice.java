package com.brisato.lib;

import android.os.Bundle;

import com.brisato.lib.controller.ControllerBundle;

/** A controller as the SDK and the service know it; state 1 = connected, 3 = gone. */
public class BTDevice extends ControllerBundle {
    public BTDevice() {
    }

    public BTDevice(Bundle data) {
        super(data);
    }

    public Bundle getBundle() {
        return getSendBundle();
    }

    public long getConnectTime() { return getLong("connectTime"); }
    public void setConnectTime(long time) { setLong("connectTime", time); }
    public String getDeviceAddr() { return getString("deviceAddr"); }
    public void setDeviceAddr(String addr) { setString("deviceAddr", addr); }
    public String getDeviceName() { return getString("deviceName"); }
    public void setDeviceName(String name) { setString("deviceName", name); }
    public int getPlayerOrder() { return getInt("playerOrder"); }
    public void setPlayerOrder(int order) { setInt("playerOrder", order); }
    public int getState() { return getInt("state"); }
    public void setState(int state) { setInt("state", state); }
    public int getDeviceId() { return getInt("deviceId"); }
    public void setDeviceId(int id) { setInt("deviceId", id); }
    public boolean isConnected() { return getBoolean("connected"); }
    public void setConnected(boolean connected) { setBoolean("connected", connected); }

    @Override
    public String toString() {
        return "BTDevice[" + getDeviceName() + ", " + getDeviceAddr() + ", id=" + getDeviceId()
                + ", player=" + getPlayerOrder() + ", state=" + getState() + "]";
    }
}
