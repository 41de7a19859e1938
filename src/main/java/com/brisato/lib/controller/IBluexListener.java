package com.brisato.lib.controller;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.brisato.lib.BTDevice;

/** The callbacks a controller-service app calls on the SDK (same process, as IBluexService). */
public interface IBluexListener extends IInterface {
    Bundle[] getBundleData(Bundle data) throws RemoteException;

    int[] getCurrentCursorState() throws RemoteException;

    int getEnterKeyCode() throws RemoteException;

    String getPackageName() throws RemoteException;

    Bundle getState() throws RemoteException;

    String getToken() throws RemoteException;

    boolean isCursorReady() throws RemoteException;

    boolean isCursorShow() throws RemoteException;

    int isEnable() throws RemoteException;

    boolean isEnableLR2() throws RemoteException;

    int isIME() throws RemoteException;

    void onAccEvent(AccEvent[] events) throws RemoteException;

    void onBluetoothStateChange(int state) throws RemoteException;

    void onControllerStateChange(int type, int state, BTDevice device) throws RemoteException;

    void onCursorSpeedChanged(int id, int speed) throws RemoteException;

    void onError(String message) throws RemoteException;

    void onErrorReportReady(int type, String report) throws RemoteException;

    void onExternalDeviceUpdate(BTDevice[] devices) throws RemoteException;

    void onGyroEvent(GyroEvent[] events) throws RemoteException;

    void onInputViewResult(String result, int code) throws RemoteException;

    void onKeyEvent(ControllerKeyEvent[] events) throws RemoteException;

    void onKeyStateUpdate(int order, int[] states) throws RemoteException;

    void onMotionSenseDataChanged(Bundle data) throws RemoteException;

    void onMouseEvent(Bundle event) throws RemoteException;

    void onRevCtrlCmd(Bundle data) throws RemoteException;

    void onStickEvent(StickEvent[] events) throws RemoteException;

    void onTouchEvent(Bundle event) throws RemoteException;

    void onVirtualServiceState(int state) throws RemoteException;

    void setCursorModeForce(boolean isCursorMode) throws RemoteException;

    abstract class Stub extends Binder implements IBluexListener {
        static final String DESCRIPTOR = "com.brisato.lib.controller.IBluexListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
