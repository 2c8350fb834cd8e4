/*
 * Provides a process-wide facade that picks one NDataMngHandler implementation at construction and
 * forwards every public call to it, apart from getPoseByDeviceTypeString, which also turns the
 * returned pose into JSON. The handler is chosen once in init. When the package named by
 * Config.TARGET_PKG is installed it is BelvoNix.getInstance. Otherwise Config.TARGET_CONN decides,
 * with 1 selecting BleImpl. Because the choice happens only in the constructor, callers must
 * obtain the engine through getInstance before any other method, and later changes to installed
 * packages or to Config are not picked up.
 */
package com.belvonix.core.sdk;

import android.content.Context;

import com.belvonix.androidsdkclient.BelvoNix;
import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.androidsdkclient.callback.ControllerChangeCallback;
import com.belvonix.androidsdkclient.callback.PoseDataListener;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.callback.ServerEnvCheckCallback;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NQuaternion;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.bean.NVector3;
import com.belvonix.core.sdk.config.Config;
import com.belvonix.core.sdk.listener.SwitchListener;
import com.belvonix.core.sdk.log.LogNolo;
import com.belvonix.util.AppUtils;

import org.json.JSONObject;

/**
 * 全局的Core Engine
 */
//全局引擎，单例
public class NCoreEngine {

    /**
     * Set once by init and read by every delegating method below; calls go straight through it, so
     * exceptions declared by the handler reach the caller unchanged.
     */
    NDataMngHandler engineHandler;
    Context mContext;
    private final String TAG = NCoreEngine.class.getSimpleName();
    /**
     * Holds the single engine; it is created on the first getInstance call and never cleared in
     * this class.
     */
    private static NCoreEngine mInstance;

    private NCoreEngine(Context context) {
        mContext = context;
        init();
    }

    /**
     * Builds the engine only while mInstance is null, so the Context passed on later calls is
     * ignored and the first caller's Context is the one the engine keeps.
     */
    public static NCoreEngine getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NCoreEngine.class) {
                mInstance = new NCoreEngine(context);
            }
        }
        return mInstance;
    }

    private void init() {
        // The installed-package check takes priority over Config.TARGET_CONN; when it succeeds the
        // connection mode is not consulted at all.
        if (AppUtils.isAvilible(mContext, Config.TARGET_PKG)) {
            LogNolo.e(TAG, "安装了NOLO HOME");
            //1.安装了NOLOHOME ；2.未安装NOLOHOME,且连接模式为usb；3.未安装NOLOHOME,且连接模式为ble。
            engineHandler = BelvoNix.getInstance(mContext);
        } else {
            // Without that package, the connection mode in Config.TARGET_CONN selects the handler,
            // and only the value 1 assigns BleImpl's instance here.
            if (Config.TARGET_CONN == 2) {
                LogNolo.e(TAG, "未安装NOLO HOME，连接模式为usb");


            } else if (Config.TARGET_CONN == 1) {
                LogNolo.e(TAG, "未安装NOLO HOME，连接模式为ble");
                engineHandler = BleImpl.getInstance(mContext);
            }
        }
    }

    public boolean switchHidProtocol() {
        return engineHandler.switchHidProtocol();
    }
    public void releaseSDK() {
        engineHandler.releaseSDK();
    }
    public void switchProveteProtocol(String appKey, SwitchListener listener) {
        engineHandler.switchProveteProtocol(appKey, listener);
    }

    public void setAppKey(String appKey) throws Exception {
        engineHandler.setAppKey(appKey);
    }

    public void setConnectImmediately(boolean connectImmediately) {
        engineHandler.setConnectImmediately(connectImmediately);
    }

    public NTrackedDevicePose getPoseByDeviceType(int deviceType) throws Exception {
        return engineHandler.getPoseByDeviceType(deviceType);
    }


    public void registerPoseDataListener(PoseDataListener poseDataListener) throws Exception{
        engineHandler.registerPoseDataListener(poseDataListener);
    }

    public void unRegisterPoseDataListener() throws Exception{
        engineHandler.unRegisterPoseDataListener();
    }

    /**
     * Reads the pose once and copies its position (x, y, z) and rotation quaternion (x, y, z, w)
     * into a flat JSON object. For example, a pose at (0.5, 1.5, -0.25) with identity rotation
     * gives posX 0.5, posY 1.5, posZ -0.25, rotX 0, rotY 0, rotZ 0, rotW 1. JSONObject.put throws
     * JSONException for NaN or infinite values, which leaves this method through its throws
     * clause.
     */
    public String getPoseByDeviceTypeString(int deviceType) throws Exception {
        NTrackedDevicePose poseData = engineHandler.getPoseByDeviceType(deviceType);
        NVector3 pos = poseData.getPos();
        NQuaternion rot = poseData.getRot();
        JSONObject data = new JSONObject();
        data.put("posX", pos.getX());
        data.put("posY", pos.getY());
        data.put("posZ", pos.getZ());

        data.put("rotX", rot.getX());
        data.put("rotY", rot.getY());
        data.put("rotZ", rot.getZ());
        data.put("rotW", rot.getW());
        return data.toString();
    }

    public int getElectricityByDeviceType(int deviceType) throws Exception {
        return engineHandler.getElectricityByDeviceType(deviceType);
    }

    public int getElectricityValueByDeviceType(int deviceType) throws Exception {
        return engineHandler.getElectricityValueByDeviceType(deviceType);
    }

    public NControllerState getControllerStatesByDeviceType(int deviceType) throws Exception {
        return engineHandler.getControllerStatesByDeviceType(deviceType);
    }

    public void triggerHapticPulse(int deviceType, int pulsenum) throws Exception {
        engineHandler.triggerHapticPulse(deviceType, pulsenum);
    }

    public void registServerBindCallback(String token, ServerBindCallback listener) throws Exception {
        engineHandler.registServerBindCallback(token, listener);
    }

    public void unregistServerBindCallback(String token) throws Exception {
        engineHandler.unregistServerBindCallback(token);
    }

    public void registServerEnvCheckCallback(String token, ServerEnvCheckCallback listener) throws Exception {
        engineHandler.registServerEnvCheckCallback(token, listener);
    }

    public void unregistServerEnvCheckCallback(String token) throws Exception {
        engineHandler.unregistServerEnvCheckCallback(token);
    }

    public void registControllerChangeCallback(String token, ControllerChangeCallback listener) throws Exception {
        engineHandler.registControllerChangeCallback(token, listener);
    }

    /**
     * Unlike the other unregister methods, this one identifies the callback by the listener object
     * rather than by token.
     */
    public void unregistControllerChangeCallback(ControllerChangeCallback listener) throws Exception {
        engineHandler.unregistControllerChangeCallback(listener);
    }

    public void SetHmdTrackingCenter(float x, float y, float z) throws Exception {
        engineHandler.SetHmdTrackingCenter(x, y, z);
    }

    public String getNoloSoftwareVersionInfoByDeviceType(int deviceType) throws Exception {
        return engineHandler.getNoloSoftwareVersionInfoByDeviceType(deviceType);
    }

    public String getNoloHardwareVersionInfoByDeviceType(int deviceType) throws Exception {
        return engineHandler.getNoloHardwareVersionInfoByDeviceType(deviceType);
    }

    /**
     * Both scan methods return the handler's int result unchanged; its values are defined by the
     * chosen implementation.
     */
    public int startScanC1() throws Exception {
        return engineHandler.startScanC1();

    }

    public int stopScanC1() throws Exception {
        return engineHandler.stopScanC1();
    }

    public void connectC1(String bleDeviceAddress) throws Exception {
        engineHandler.connectC1(bleDeviceAddress);
    }

    public void disconectC1(String bleDeviceAddress) throws Exception {
        engineHandler.disconectC1(bleDeviceAddress);
    }

    public com.belvonix.bean.BleBean getC1ConnectedDevice() throws Exception {
        return engineHandler.getC1ConnectedDevice();
    }

    public void registC1ScanResultCallBack(String token, C1ScanResultCallback scan) throws Exception{
        engineHandler.registC1ScanResultCallBack(token,scan);
    }

    public void unregistC1ScanResultCallBack(String token) throws Exception {
        engineHandler.unregistC1ScanResultCallBack(token);
    }

    public void registC1ConnectStatusCallBack(String token, C1ConnectStatusCallback connect) throws Exception {

        engineHandler.registC1ConnectStatusCallBack(token,connect);
    }

    public void unregistC1ConnectStatusCallBack(String token) throws Exception{

        engineHandler.unregistC1ConnectStatusCallBack(token);
    }
}
