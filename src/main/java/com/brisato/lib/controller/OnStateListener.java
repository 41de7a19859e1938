package com.brisato.lib.controller;

public interface OnStateListener {
    void onBluetoothStateChanged(int state);

    void onControllerStateChanged(int playerOrder, int state, ControllerDevice device);
}
