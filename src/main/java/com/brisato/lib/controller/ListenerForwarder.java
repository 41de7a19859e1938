/*
 * Receives callbacks from one bound controller service over its listener binder and passes them on
 * to the app's ControllerDelegate, which ServiceUnitManager holds. UnitConnection creates one
 * forwarder per unit and registers it with that unit's service, so several forwarders can be live
 * at once. Each call reads the manager's delegate and unit roles when it runs, so role changes
 * made by UnitConnection or selectUnit apply from the next callback. Input events and most queries
 * pass through from any unit, state and control callbacks only from the active unit, and error
 * reports only from the local unit; with no delegate, queries return a fixed default.
 */
package com.brisato.lib.controller;

import android.os.Bundle;

import com.brisato.lib.BTDevice;

final class ListenerForwarder extends IBluexListener.Stub {
    /**
     * Manager whose controllerCallback, activeUnit and localUnit are read again on every call;
     * none of them is cached here.
     */
    private ServiceUnitManager owner;
    /**
     * Unit this forwarder was registered with, compared by reference against the manager's
     * activeUnit or localUnit to decide whether a callback may reach the delegate.
     */
    private ServiceUnit unit;

    public ListenerForwarder(ServiceUnitManager serviceManager, ServiceUnit unit) {
        this.owner = serviceManager;
        this.unit = unit;
    }

    @Override
    public final Bundle[] getBundleData(Bundle data) {
        // Answered for any unit, not only the active one; null when the app supplied no delegate.
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.getBundleData(data) : null;
    }

    @Override
    public final int[] getCurrentCursorState() {
        // Only the active unit is given the cursor state; any other unit gets null, the same as
        // when no delegate is set.
        return this.owner.controllerCallback != null && this.unit == this.owner.activeUnit ? this.owner.controllerCallback.getCurrentCursorState() : null;
    }

    @Override
    public final int getEnterKeyCode() {
        // Without a delegate the service is told 99 as the enter key code.
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.getEnterKeyCode() : 99;
    }

    @Override
    public final String getPackageName() {
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.getPackageName() : null;
    }

    @Override
    public final Bundle getState() {
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.getState() : null;
    }

    @Override
    public final String getToken() {
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.getToken() : null;
    }

    @Override
    public final boolean isCursorReady() {
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.isCursorReady() : false;
    }

    @Override
    public final boolean isCursorShow() {
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.isCursorShow() : false;
    }

    @Override
    public final int isEnable() {
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.isEnable() : 0;
    }

    @Override
    public final boolean isEnableLR2() {
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.isEnableLR2() : false;
    }

    @Override
    public final int isIME() {
        return this.owner.controllerCallback != null ? this.owner.controllerCallback.isIME() : 0;
    }

    @Override
    public final void onAccEvent(AccEvent[] events) {
        // Sensor, key, stick, touch and mouse events are passed on from every unit, so with
        // several units bound the delegate can receive events from each of them.
        if (this.owner.controllerCallback != null) {
            this.owner.controllerCallback.onAccEvent(events);
        }
    }

    @Override
    public final void onBluetoothStateChange(int state) {
        // A callback from a unit that is not active is dropped, so the app only sees the state of
        // the unit that ServiceProxy sends most calls to.
        if (this.owner.controllerCallback != null && this.unit == this.owner.activeUnit) {
            this.owner.controllerCallback.onBluetoothStateChange(state);
        }
    }

    @Override
    public final void onControllerStateChange(int type, int state, BTDevice device) {
        if (this.owner.controllerCallback != null && this.unit == this.owner.activeUnit) {
            this.owner.controllerCallback.onControllerStateChange(type, state, device);
        }
    }

    @Override
    public final void onCursorSpeedChanged(int id, int speed) {
        if (this.owner.controllerCallback != null && this.unit == this.owner.activeUnit) {
            this.owner.controllerCallback.onCursorSpeedChanged(id, speed);
        }
    }

    @Override
    public final void onError(String message) {
        // Errors pass only from the local unit, which bindUnit sets when the service lives in the
        // app's own package and UnitConnection otherwise sets to the active unit.
        if (this.owner.controllerCallback != null && this.unit == this.owner.localUnit) {
            this.owner.controllerCallback.onError(message);
        }
    }

    @Override
    public final void onErrorReportReady(int type, String report) {
        if (this.owner.controllerCallback != null && this.unit == this.owner.localUnit) {
            this.owner.controllerCallback.onErrorReportReady(type, report);
        }
    }

    @Override
    public final void onExternalDeviceUpdate(BTDevice[] devices) {
        if (this.owner.controllerCallback != null && this.unit == this.owner.activeUnit) {
            this.owner.controllerCallback.onExternalDeviceUpdate(devices);
        }
    }

    @Override
    public final void onGyroEvent(GyroEvent[] events) {
        if (this.owner.controllerCallback != null) {
            this.owner.controllerCallback.onGyroEvent(events);
        }
    }

    @Override
    public final void onInputViewResult(String result, int code) {
        if (this.owner.controllerCallback != null && this.unit == this.owner.activeUnit) {
            this.owner.controllerCallback.onInputViewResult(result, code);
        }
    }

    @Override
    public final void onKeyEvent(ControllerKeyEvent[] events) {
        if (this.owner.controllerCallback != null) {
            this.owner.controllerCallback.onKeyEvent(events);
        }
    }

    @Override
    public final void onKeyStateUpdate(int order, int[] states) {
        if (this.owner.controllerCallback != null && this.unit == this.owner.activeUnit) {
            this.owner.controllerCallback.onKeyStateUpdate(order, states);
        }
    }

    @Override
    public final void onMotionSenseDataChanged(Bundle data) {
        if (this.owner.controllerCallback != null) {
            this.owner.controllerCallback.onMotionSenseDataChanged(data);
        }
    }

    @Override
    public final void onMouseEvent(Bundle event) {
        if (this.owner.controllerCallback != null) {
            this.owner.controllerCallback.onMouseEvent(event);
        }
    }

    @Override
    public final void onRevCtrlCmd(Bundle data) {
        if (this.owner.controllerCallback != null && this.unit == this.owner.activeUnit) {
            this.owner.controllerCallback.onRevCtrlCmd(data);
        }
    }

    @Override
    public final void onStickEvent(StickEvent[] events) {
        if (this.owner.controllerCallback != null) {
            this.owner.controllerCallback.onStickEvent(events);
        }
    }

    @Override
    public final void onTouchEvent(Bundle event) {
        if (this.owner.controllerCallback != null) {
            this.owner.controllerCallback.onTouchEvent(event);
        }
    }

    @Override
    public final void onVirtualServiceState(int state) {
        // Unlike the other state callbacks, virtual service state is forwarded from any unit.
        if (this.owner.controllerCallback != null) {
            this.owner.controllerCallback.onVirtualServiceState(state);
        }
    }

    @Override
    public final void setCursorModeForce(boolean isCursorMode) {
        // Forced cursor mode is applied only when the active unit asks for it.
        if (this.owner.controllerCallback != null && this.unit == this.owner.activeUnit) {
            this.owner.controllerCallback.setCursorModeForce(isCursorMode);
        }
    }
}
