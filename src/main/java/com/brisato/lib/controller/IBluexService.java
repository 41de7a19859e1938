package com.brisato.lib.controller;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.brisato.lib.BTDevice;

/**
 * The binder interface of a controller-service app. Its Stub serves callers in the same process
 * (queryLocalInterface); it has no cross-process proxy.
 */
public interface IBluexService extends IInterface {
    void configure(int flag) throws RemoteException;

    boolean connectController(BTDevice device) throws RemoteException;

    void connectVirutalService(String cmd, int mode) throws RemoteException;

    void controllMotor(int order, int type, int millisecond) throws RemoteException;

    boolean controllMotor2(int order, int type, int millisecond, long duration) throws RemoteException;

    void deleteDevice(String deviceAddress) throws RemoteException;

    boolean disconnectController(BTDevice device) throws RemoteException;

    void disconnectVirtualService(int mode) throws RemoteException;

    boolean enableGlobalControll(boolean enable, String packageName) throws RemoteException;

    AccEvent getAccEvent(int gamePadId) throws RemoteException;

    int getClassVersion() throws RemoteException;

    BTDevice getDeviceByPlayerOrder(int playerOrder) throws RemoteException;

    byte[] getDeviceDescriptor(int deviceId) throws RemoteException;

    int[] getDeviceKeyMap(int type) throws RemoteException;

    BTDevice[] getDeviceList() throws RemoteException;

    GyroEvent getGyroEvent(int gamePadId) throws RemoteException;

    int getKeyState(int keyCode, int gamePadId) throws RemoteException;

    int getKeyState2(int keyCode) throws RemoteException;

    int[] getKeyStateMap(int gamePadId) throws RemoteException;

    int getMouseSpeed() throws RemoteException;

    ControllerServiceState getServiceState() throws RemoteException;

    Bundle[] getServiceState2(int type, Bundle request) throws RemoteException;

    String getServiceToken() throws RemoteException;

    int getServiceVersion() throws RemoteException;

    float getStickState(int positionType, int gamePadId) throws RemoteException;

    StickEvent getStickState2(int gamePadId) throws RemoteException;

    boolean handleExternalInput(BrisatoInputEvent event, String param1, int param2, int param3) throws RemoteException;

    boolean handleExternalInput2(Bundle input, Bundle previousInput) throws RemoteException;

    int hasDeviceConnected() throws RemoteException;

    void hideInputView() throws RemoteException;

    boolean isInputViewShow() throws RemoteException;

    boolean isSDKClient(String packageName) throws RemoteException;

    int isSupportExternalEvent() throws RemoteException;

    boolean isSupportInput() throws RemoteException;

    int isSupportSdk(int sdkCode) throws RemoteException;

    void notifyBrisatoInput(String token, int type) throws RemoteException;

    int openDeviceManagerUI(Bundle data) throws RemoteException;

    void registerListener(IBluexListener listener) throws RemoteException;

    void requestErrorReport(int type) throws RemoteException;

    void resetCurrentApp() throws RemoteException;

    void sendCtrlCmd(Bundle cmd) throws RemoteException;

    boolean sendInputEvent(BrisatoInputEvent event) throws RemoteException;

    boolean sendVirtualData(byte[] data) throws RemoteException;

    void setCursorState(String packageName, boolean visible, int type) throws RemoteException;

    void setMouseSpeed(int type) throws RemoteException;

    void setBrisatoIMEShow(boolean show) throws RemoteException;

    void setBrisatoPlayer(boolean isBrisatoPlayer) throws RemoteException;

    void setPlayerOrder(int order, int deviceId) throws RemoteException;

    void setSystemCursorMode(boolean mode) throws RemoteException;

    boolean startInputView(String hint, String packageName, int inputType, int maxLen) throws RemoteException;

    void startVirtualService(int flag) throws RemoteException;

    void stopVietualService(int mode) throws RemoteException;

    void switchMod(int mode, int param) throws RemoteException;

    void unregisterListener(IBluexListener listener) throws RemoteException;

    void updateDeviceInfo(BTDevice device) throws RemoteException;

    void updateSdkState(Bundle state) throws RemoteException;

    abstract class Stub extends Binder implements IBluexService {
        static final String DESCRIPTOR = "com.brisato.lib.controller.IBluexService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBluexService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBluexService ? (IBluexService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
