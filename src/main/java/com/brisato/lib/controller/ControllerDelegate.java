package com.brisato.lib.controller;

import android.os.Bundle;
import android.os.RemoteException;

import com.brisato.lib.BTDevice;

/**
 * Receives what the bound controller-service apps report (ListenerForwarder) and the outcome of
 * discovery (ServiceUnitManager), and hands it to the service, posting listener calls.
 */
final class ControllerDelegate {
    final ControllerServiceImpl service;

    ControllerDelegate(ControllerServiceImpl service) {
        this.service = service;
    }

    void onServiceConnectResult(int result) {
        service.refreshing = false;
        if (result != 1) {
            GlobalLog.w("controller service not connected");
            return;
        }
        try {
            service.serviceVersion = service.serviceBinder.getServiceVersion();
        } catch (RemoteException e) {
            GlobalLog.e("service version: " + e);
        }
        service.updateSdkState();
        service.mHandler.post(new ReadyTask(service));
        service.mHandler.post(new RefreshTask(service));
    }

    /** No controller-service app: the SDK handles the InputDevice gamepads itself. */
    void onServiceNotFound() {
        service.refreshing = false;
        GlobalLog.i("no controller service, local input only");
    }

    Bundle[] getBundleData(Bundle data) {
        return null;
    }

    int[] getCurrentCursorState() {
        CursorService cursor = service.cursorService;
        return cursor == null ? null : new int[] {cursor.isCursorShow() ? 1 : 0, cursor.getCurrentX(), cursor.getCurrentY()};
    }

    int getEnterKeyCode() {
        return service.centerKeyCode;
    }

    String getPackageName() {
        return service.mContext == null ? null : service.mContext.getPackageName();
    }

    Bundle getState() {
        return service.cursorInfo.getSendBundle();
    }

    String getToken() {
        return service.cursorInfo.getString("token");
    }

    boolean isCursorReady() {
        return service.cursorService != null && service.cursorService.isCursorResReady();
    }

    boolean isCursorShow() {
        return service.cursorService != null && service.cursorService.isCursorShow();
    }

    int isEnable() {
        return service.enabled && service.active ? 1 : 0;
    }

    boolean isEnableLR2() {
        return service.enableL2R2;
    }

    int isIME() {
        return 0;
    }

    void onAccEvent(AccEvent[] events) {
        for (int i = 0; events != null && i < events.length; i++) {
            service.mHandler.post(new AccEventTask(service, events[i]));
        }
    }

    void onGyroEvent(GyroEvent[] events) {
        for (int i = 0; events != null && i < events.length; i++) {
            service.mHandler.post(new GyroEventTask(service, events[i]));
        }
    }

    void onBluetoothStateChange(int state) {
        service.mHandler.post(new BluetoothStateTask(service, state));
    }

    void onControllerStateChange(int type, int state, BTDevice device) {
        if (device != null) {
            device.setState(state);
            service.notifyDeviceChanged(device);
        }
        service.mHandler.post(new DelegateFullScreenTask(this));
    }

    void onCursorSpeedChanged(int id, int speed) {
        if (service.cursorService != null && speed > 0) {
            service.cursorService.setSensitivity(speed, 20);
        }
    }

    void onError(String message) {
        service.mHandler.post(new ErrorTask(service, message));
    }

    void onErrorReportReady(int type, String report) {
        GlobalLog.i("error report " + type + ": " + report);
    }

    void onExternalDeviceUpdate(BTDevice[] devices) {
        new DelegateRefreshThread(this).start();
    }

    void onInputViewResult(String result, int code) {
    }

    void onKeyEvent(ControllerKeyEvent[] events) {
        service.sendKeyEvents(false, events, 0);
    }

    void onKeyStateUpdate(int order, int[] states) {
    }

    void onMotionSenseDataChanged(Bundle data) {
    }

    void onMouseEvent(Bundle event) {
    }

    void onRevCtrlCmd(Bundle data) {
        service.mHandler.post(new CommandRunnable(service, new ControlCommand(data)));
    }

    void onStickEvent(StickEvent[] events) {
        service.sendStickEvents(false, events);
    }

    void onTouchEvent(Bundle event) {
    }

    void onVirtualServiceState(int state) {
    }

    void setCursorModeForce(boolean isCursorMode) {
        service.cursorMode = isCursorMode;
        service.mHandler.post(isCursorMode ? new DelegateShowTask(this) : new DelegateHideTask(this));
    }
}
