/*
 * Gives the app a single IBluexService that forwards each call, inside the app's process, to one
 * of the units ServiceUnitManager has bound. Device management (configure, connect, disconnect,
 * delete, error reports, device info) goes to localUnit, handleExternalInput2 goes to exInputUnit,
 * sendInputEvent goes to supportUnit, getDeviceList and resetCurrentApp go to every unit, and the
 * remaining forwarding calls go to activeUnit. Each call reads the manager's unit fields when it
 * runs, so it follows role changes made by UnitConnection or selectUnit. When the chosen unit or
 * its service is missing, a call does nothing or returns a default such as false, null, 0 or -1; a
 * RemoteException from a service reaches the caller.
 */
package com.brisato.lib.controller;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.brisato.lib.BTDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Created once in the ServiceUnitManager constructor and handed out by getServiceBinder; it keeps
 * no state of its own beyond the manager reference.
 */
final class ServiceProxy implements IBluexService {
    private ServiceUnitManager owner;

    ServiceProxy(ServiceUnitManager serviceUnitManager) {
        this.owner = serviceUnitManager;
    }

    @Override
    public final IBinder asBinder() {
        // Null because this object only routes calls inside the app's process and has no binder of
        // its own to pass to another process.
        return null;
    }

    @Override
    public final void configure(int flag) throws RemoteException {
        // The unit and its service are checked separately because bindUnit adds a unit before
        // UnitConnection sets its service, and a unit whose connection is lost or failed keeps a
        // null service.
        if (this.owner.localUnit != null && this.owner.localUnit.service != null) {
            this.owner.localUnit.service.configure(flag);
        }
    }

    @Override
    public final boolean connectController(BTDevice device) throws RemoteException {
        // Connecting a controller is left to the local unit; false when there is none, which a
        // caller cannot tell apart from a refusal by the service.
        return this.owner.localUnit != null && this.owner.localUnit.service != null ? this.owner.localUnit.service.connectController(device) : false;
    }

    @Override
    public final void connectVirutalService(String cmd, int mode) {
    }

    @Override
    public final void controllMotor(int order, int type, int millisecond) {
    }

    @Override
    public final boolean controllMotor2(int order, int type, int millisecond, long duration) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.controllMotor2(order, type, millisecond, duration) : false;
    }

    @Override
    public final void deleteDevice(String deviceAddress) throws RemoteException {
        if (this.owner.localUnit != null && this.owner.localUnit.service != null) {
            this.owner.localUnit.service.deleteDevice(deviceAddress);
        }
    }

    @Override
    public final boolean disconnectController(BTDevice device) throws RemoteException {
        return this.owner.localUnit != null && this.owner.localUnit.service != null ? this.owner.localUnit.service.disconnectController(device) : false;
    }

    @Override
    public final void disconnectVirtualService(int mode) {
    }

    @Override
    public final boolean enableGlobalControll(boolean enable, String packageName) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.enableGlobalControll(enable, packageName) : false;
    }

    @Override
    public final AccEvent getAccEvent(int gamePadId) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getAccEvent(gamePadId) : null;
    }

    @Override
    public final int getClassVersion() throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getClassVersion() : 0;
    }

    @Override
    public final BTDevice getDeviceByPlayerOrder(int playerOrder) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getDeviceByPlayerOrder(playerOrder) : null;
    }

    @Override
    public final byte[] getDeviceDescriptor(int deviceId) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getDeviceDescriptor(deviceId) : null;
    }

    @Override
    public final int[] getDeviceKeyMap(int type) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getDeviceKeyMap(type) : null;
    }

    @Override
    public final BTDevice[] getDeviceList() throws RemoteException {
        // Collects devices from every bound unit, not only the active one, in the order of the
        // manager's unit list, which UnitConnection sorts by priority once all units connect.
        // Duplicate devices reported by two units are both kept.
        List<BTDevice> devices = new ArrayList();
        List<ServiceUnit> units = new ArrayList();
        // Iterates a copy so that units removed from the manager's list during the loop, by
        // checkConnectionState or a disconnect, do not disturb iteration.
        units.addAll(this.owner.units);
        for (ServiceUnit unit : units) {
            if (unit != null && unit.service != null) {
                // A RemoteException from any unit ends the call here and discards the devices
                // already gathered.
                BTDevice[] list = unit.service.getDeviceList();
                if (list != null && list.length > 0) {
                    for (BTDevice device : list) {
                        devices.add(device);
                    }
                }
            }
        }
        // Returns an empty array, not null, when no unit is bound or no unit reports devices.
        return (BTDevice[]) devices.toArray(new BTDevice[devices.size()]);
    }

    @Override
    public final GyroEvent getGyroEvent(int gamePadId) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getGyroEvent(gamePadId) : null;
    }

    @Override
    public final int getKeyState(int keyCode, int gamePadId) throws RemoteException {
        // -1 with no active unit, while getKeyState2 returns 0 in the same case.
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getKeyState(keyCode, gamePadId) : -1;
    }

    @Override
    public final int getKeyState2(int keyCode) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getKeyState2(keyCode) : 0;
    }

    @Override
    public final int[] getKeyStateMap(int gamePadId) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getKeyStateMap(gamePadId) : null;
    }

    @Override
    public final int getMouseSpeed() throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getMouseSpeed() : 0;
    }

    @Override
    public final ControllerServiceState getServiceState() throws RemoteException {
        // Null with no active unit, so callers must check before reading the state.
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getServiceState() : null;
    }

    @Override
    public final Bundle[] getServiceState2(int type, Bundle request) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getServiceState2(type, request) : null;
    }

    @Override
    public final String getServiceToken() {
        // Returns null whichever units are bound; no service is asked for a token here.
        return null;
    }

    @Override
    public final int getServiceVersion() throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getServiceVersion() : 0;
    }

    @Override
    public final float getStickState(int positionType, int gamePadId) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getStickState(positionType, gamePadId) : 0.0f;
    }

    @Override
    public final StickEvent getStickState2(int gamePadId) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.getStickState2(gamePadId) : null;
    }

    @Override
    public final boolean handleExternalInput(BrisatoInputEvent event, String param1, int param2, int param3) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.handleExternalInput(event, param1, param2, param3) : false;
    }

    @Override
    public final boolean handleExternalInput2(Bundle input, Bundle previousInput) throws RemoteException {
        // Unlike handleExternalInput above, this goes to exInputUnit, which UnitConnection moves
        // to a unit whose isSupportSdk check passed when the active unit's did not.
        return this.owner.exInputUnit != null && this.owner.exInputUnit.service != null ? this.owner.exInputUnit.service.handleExternalInput2(input, previousInput) : false;
    }

    @Override
    public final int hasDeviceConnected() throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.hasDeviceConnected() : 0;
    }

    @Override
    public final void hideInputView() throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.hideInputView();
        }
    }

    @Override
    public final boolean isInputViewShow() throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.isInputViewShow() : false;
    }

    @Override
    public final boolean isSDKClient(String packageName) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.isSDKClient(packageName) : false;
    }

    @Override
    public final int isSupportExternalEvent() throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.isSupportExternalEvent() : 0;
    }

    @Override
    public final boolean isSupportInput() throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.isSupportInput() : false;
    }

    @Override
    public final int isSupportSdk(int sdkCode) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.isSupportSdk(sdkCode) : 0;
    }

    @Override
    public final void notifyBrisatoInput(String token, int type) throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.notifyBrisatoInput(token, type);
        }
    }

    @Override
    public final int openDeviceManagerUI(Bundle data) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.openDeviceManagerUI(data) : 0;
    }

    @Override
    public final void registerListener(IBluexListener listener) {
    }

    @Override
    public final void requestErrorReport(int type) throws RemoteException {
        // Goes to the local unit, matching ListenerForwarder, which only passes onErrorReportReady
        // from the local unit back to the app.
        if (this.owner.localUnit != null && this.owner.localUnit.service != null) {
            this.owner.localUnit.service.requestErrorReport(type);
        }
    }

    @Override
    public final void resetCurrentApp() throws RemoteException {
        // Every bound unit is reset, iterating a copy of the list; a RemoteException from one unit
        // stops the loop, so later units are not reset.
        List<ServiceUnit> units = new ArrayList();
        units.addAll(this.owner.units);
        for (ServiceUnit unit : units) {
            if (unit != null && unit.service != null) {
                unit.service.resetCurrentApp();
            }
        }
    }

    @Override
    public final synchronized void sendCtrlCmd(Bundle cmd) throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.sendCtrlCmd(cmd);
        }
    }

    @Override
    public final boolean sendInputEvent(BrisatoInputEvent event) throws RemoteException {
        // Goes to the support unit, which UnitConnection moves to a unit whose service state
        // reports Brisato support where one exists.
        return this.owner.supportUnit != null && this.owner.supportUnit.service != null ? this.owner.supportUnit.service.sendInputEvent(event) : false;
    }

    @Override
    public final boolean sendVirtualData(byte[] data) {
        // Always false; no unit receives virtual data.
        return false;
    }

    @Override
    public final void setCursorState(String packageName, boolean visible, int type) throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.setCursorState(packageName, visible, type);
        }
    }

    @Override
    public final void setMouseSpeed(int type) throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.setMouseSpeed(type);
        }
    }

    @Override
    public final void setBrisatoIMEShow(boolean show) throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.setBrisatoIMEShow(show);
        }
    }

    @Override
    public final void setBrisatoPlayer(boolean isBrisatoPlayer) throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.setBrisatoPlayer(isBrisatoPlayer);
        }
    }

    @Override
    public final void setPlayerOrder(int order, int deviceId) throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.setPlayerOrder(order, deviceId);
        }
    }

    @Override
    public final void setSystemCursorMode(boolean mode) throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.setSystemCursorMode(mode);
        }
    }

    @Override
    public final boolean startInputView(String hint, String packageName, int inputType, int maxLen) throws RemoteException {
        return this.owner.activeUnit != null && this.owner.activeUnit.service != null ? this.owner.activeUnit.service.startInputView(hint, packageName, inputType, maxLen) : false;
    }

    @Override
    public final void startVirtualService(int flag) {
    }

    @Override
    public final void stopVietualService(int mode) {
    }

    @Override
    public final void switchMod(int mode, int param) {
    }

    @Override
    public final void unregisterListener(IBluexListener listener) {
    }

    @Override
    public final void updateDeviceInfo(BTDevice device) throws RemoteException {
        // Device info updates go only to the local unit, like the other device management calls.
        if (this.owner.localUnit != null && this.owner.localUnit.service != null) {
            this.owner.localUnit.service.updateDeviceInfo(device);
        }
    }

    @Override
    public final synchronized void updateSdkState(Bundle state) throws RemoteException {
        if (this.owner.activeUnit != null && this.owner.activeUnit.service != null) {
            this.owner.activeUnit.service.updateSdkState(state);
        }
    }
}
