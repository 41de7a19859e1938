/*
 * Runs the validator's server check for a unit that failed the local and pass-list checks in
 * discoverUnits, on a separate thread so discovery does not wait.
 */
package com.brisato.lib.controller;

final class ValidationThread extends Thread {
    private ServiceUnitManager owner;
    private final ServiceUnit unit;

    ValidationThread(ServiceUnitManager serviceManager, ServiceUnit unit) {
        this.owner = serviceManager;
        this.unit = unit;
    }

    @Override
    public final void run() {
        if (this.owner.validator != null && this.unit != null && this.owner.validator.validateOnServer(this.unit) == 0) {
            ServiceUnitManager owner = this.owner;
        }
    }
}
