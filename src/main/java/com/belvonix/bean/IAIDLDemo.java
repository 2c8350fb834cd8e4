package com.belvonix.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 伴侣应用 NoloService 的远程接口
 * AIDL 接口；Stub 在本进程内由 asInterface 取回本地实现。
 */
public interface IAIDLDemo extends IInterface {
    void authenticate(String appKey, String pkgName) throws RemoteException;

    void registerAuthentiListener(String appKey, IAuthentiListener listener) throws RemoteException;

    void unregisterAuthentiListener(String appKey, IAuthentiListener listener) throws RemoteException;

    void registerCallback(String appKey, ICallback callback) throws RemoteException;

    void unregisterCallback(String appKey, ICallback callback) throws RemoteException;

    void registerExceptionListener(String key, IExceptionListener listener) throws RemoteException;

    void unregisterExceptionListener(String key, IExceptionListener listener) throws RemoteException;

    void registerNoloParsedDataListener(String key, INoloParsedDataListener listener) throws RemoteException;

    void unregisterNoloParsedDataListener(String key, INoloParsedDataListener listener) throws RemoteException;

    void registerLRefreshDataListener(String key, INControllerRefreshData listener) throws RemoteException;

    void unregisterLRefreshDataListener(String key, INControllerRefreshData listener) throws RemoteException;

    void registerRRefreshDataListener(String key, INControllerRefreshData listener) throws RemoteException;

    void unregisterRRefreshDataListener(String key, INControllerRefreshData listener) throws RemoteException;

    void registerBSRefreshDataListener(String key, INControllerRefreshData listener) throws RemoteException;

    void unregisterBSRefreshDataListener(String key, INControllerRefreshData listener) throws RemoteException;

    void registerHMDRefreshDataListener(String key, INControllerRefreshData listener) throws RemoteException;

    void unregisterHMDRefreshDataListener(String key, INControllerRefreshData listener) throws RemoteException;

    void reportGameCondition(int condition, String appKey, String processName) throws RemoteException;

    NTrackedDevicePose getPoseByDeviceType(int deviceType) throws RemoteException;

    NControllerState getControllerStatesByDeviceType(int deviceType) throws RemoteException;

    int getElectricityByDeviceType(int deviceType) throws RemoteException;

    int getElectricityValueByDeviceType(int deviceType) throws RemoteException;

    int getNoloHardwareVersionByDeviceType(int deviceType) throws RemoteException;

    float getNoloSoftwareVersionByDeviceType(int deviceType) throws RemoteException;

    String getNoloHardwareVersionInfoByDeviceType(int deviceType) throws RemoteException;

    String getNoloSoftwareVersionInfoByDeviceType(int deviceType) throws RemoteException;

    int getNoloSoVersion() throws RemoteException;

    int getNoloDoF() throws RemoteException;

    void triggerHapticPulse(int deviceType, int durationMs) throws RemoteException;

    int setPredictionTime(int predictionTime) throws RemoteException;

    void setHmdType(int type) throws RemoteException;

    void SetHmdTrackingCenter(float x, float y, float z) throws RemoteException;

    void setInitializedPosition(NVector3 position) throws RemoteException;

    NVector3 getInitializedPosition() throws RemoteException;

    int getIsTurnAround() throws RemoteException;

    float getRealHeadYaw() throws RemoteException;

    NQuaternion getPredictedHeadPose(float predictTimeS) throws RemoteException;

    int getPrimaryhand(int deviceType) throws RemoteException;

    void setPrimaryhand(int hand) throws RemoteException;

    int add(int a, int b) throws RemoteException;

    String exchange(String msg) throws RemoteException;

    int startScanC1() throws RemoteException;

    int stopScanC1() throws RemoteException;

    void disconectC1(String address) throws RemoteException;

    BleBean getC1ConnectedDevice() throws RemoteException;

    /**
     * Returns 0 on success, else the SwitchListener failure code.
     */
    int switchProveteProtocol(String mac) throws RemoteException;

    boolean switchHidProtocol() throws RemoteException;

    void connectC1(String address) throws RemoteException;

    abstract class Stub extends Binder implements IAIDLDemo {
        private static final String DESCRIPTOR = "com.belvonix.bean.IAIDLDemo";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIDLDemo asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAIDLDemo ? (IAIDLDemo) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
