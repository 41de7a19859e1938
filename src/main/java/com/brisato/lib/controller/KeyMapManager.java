package com.brisato.lib.controller;

import com.brisato.lib.utils.DeviceMapManager;

/** Loads the controller key maps (DeviceMapManager: file, else the key-map server). */
final class KeyMapManager {
    private final ControllerServiceImpl service;

    KeyMapManager(ControllerServiceImpl service) {
        this.service = service;
    }

    void loadKeyMap() {
        load(false);
    }

    /** Checks again (e.g. once a controller service or the command channel is up). */
    void refreshKeyMap() {
        load(true);
    }

    private void load(boolean force) {
        if (service.mContext != null) {
            DeviceMapManager.getInstance(service.mContext, service.mHandler).loadKeyMap(force);
        }
    }
}
