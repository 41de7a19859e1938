/*
 * Carries whether a device list merge found a change.
 */
package com.brisato.lib.controller;

final class RefreshResult {
    public boolean changed = false;

    RefreshResult(DeviceStateManager stateManager) {
    }
}
