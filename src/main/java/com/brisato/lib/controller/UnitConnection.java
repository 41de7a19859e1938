/*
 * Handles the bind result for one ServiceUnit, registers a ListenerForwarder with its service and,
 * once every unit in the manager has connected, chooses the active, local, support and
 * external-input units. Units are sorted by UnitPriorityComparator and the first becomes active;
 * support and external input start on the active unit and move to the first unit that offers what
 * the active one lacks. A lost unit is removed and the same election is run again with a null
 * binder.
 */
package com.brisato.lib.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Collections;
import java.util.List;

final class UnitConnection implements ServiceConnection {
    private ServiceUnitManager owner;
    private ServiceUnit unit;

    public UnitConnection(ServiceUnitManager serviceUnitManager, ServiceUnit unit) {
        this.owner = serviceUnitManager;
        this.unit = unit;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        GlobalLog.e("ServiceConntection name: " + name.getPackageName());
        // A null binder, as passed from onServiceDisconnected, gives a null service and marks the
        // unit failed.
        this.unit.service = IBluexService.Stub.asInterface(binder);
        if (this.unit.service != null) {
            this.unit.connState = 1;
            this.unit.listener = new ListenerForwarder(this.owner, this.unit);
            try {
                this.unit.service.registerListener(this.unit.listener);
                // connecting records whether isSupportSdk(250) returns 100; it decides which unit
                // may become the external-input unit below.
                this.unit.connecting = this.unit.service.isSupportSdk(250) == 100;
                this.unit.service.getServiceToken();
                this.unit.state = this.unit.service.getServiceState();
            } catch (RemoteException e) {
                e.printStackTrace();
                this.unit.connState = 0;
            }
        } else {
            this.unit.connState = 0;
        }
        // Roles are chosen only when checkConnectionState reports every remaining unit connected,
        // so the last unit to connect triggers the election.
        if (this.owner.checkConnectionState() == 1) {
            ServiceUnit targetUnit = null;
            if (!(this.owner.units == null || this.owner.units.size() == 0)) {
                Collections.sort(this.owner.units, new UnitPriorityComparator());
                targetUnit = (ServiceUnit) this.owner.units.get(0);
            }
            this.owner.activeUnit = targetUnit;
            if (this.owner.activeUnit == null) {
                this.owner.notifyConnectionResult(false);
                return;
            }
            this.owner.activeUnit.role = 1;
            ServiceUnit unit = this.owner.activeUnit;
            if (this.owner.localUnit == null) {
                this.owner.localUnit = unit;
            }
            this.owner.supportUnit = unit;
            this.owner.exInputUnit = unit;
            GlobalLog.d("============ UNIT SORT RESULT ============= ");
            for (ServiceUnit u : (List<ServiceUnit>) this.owner.units) {
                GlobalLog.d("UNIT SORT ORDER: " + u);
                // exInputUnit moves to the first unit in sorted order with connecting set, only
                // while the current one lacks it; a unit holding role 1 keeps that role.
                if (!(this.owner.exInputUnit.connecting || !u.connecting)) {
                    GlobalLog.d("SET EXINPUT UNIT: " + u);
                    this.owner.exInputUnit = u;
                    if (this.owner.exInputUnit.role != 1) {
                        this.owner.exInputUnit.role = 3;
                    }
                }
                // supportUnit moves only when its own state is non-null and reports no support; a
                // null state keeps the active unit as support.
                if (!(this.owner.supportUnit.state == null || this.owner.supportUnit.state.isBrisatoSupport() || u.state == null || !u.state.isBrisatoSupport())) {
                    GlobalLog.d("SET SUPPORT UNIT: " + u);
                    this.owner.supportUnit = u;
                    if (this.owner.supportUnit.role != 1) {
                        this.owner.supportUnit.role = 2;
                    }
                }
            }
            GlobalLog.d("============ UNIT SORT RESULT ============= ");
            this.owner.notifyConnectionResult(true);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Losing a unit reports failure only when no units are left. Roles the lost unit held go
        // to the remaining units, as when a unit fails to connect.
        this.unit.connState = 0;
        if (this.owner.units != null) {
            this.owner.units.remove(this.unit);
        }
        if (this.owner.checkConnectionState() == -1) {
            this.owner.notifyConnectionResult(false);
        } else if (this.unit == this.owner.activeUnit || this.unit == this.owner.supportUnit || this.unit == this.owner.exInputUnit) {
            onServiceConnected(name, null);
        }
    }
}
