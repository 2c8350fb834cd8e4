/*
 * Declares the operations NCoreEngine forwards to: pose, battery, button and haptic queries,
 * token-keyed callback registration, the C1 scan and connect cycle, and SDK release. NCoreEngine
 * holds one implementation, chosen when it is constructed.
 */
package com.belvonix.core.sdk;

import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.androidsdkclient.callback.ControllerChangeCallback;
import com.belvonix.androidsdkclient.callback.PoseDataListener;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.callback.ServerEnvCheckCallback;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.core.sdk.listener.SwitchListener;

/**
 * 数据管理 处理接口
 */
public interface NDataMngHandler {

    /**
     * 切换设备的数据协议
     */
    void switchProveteProtocol(String appKey, SwitchListener switchListener);

    /**
     * 设置appkey
     */
    void setAppKey(String AppKey) throws Exception;

    /**
     * 设置是否SDK启动后立即连接手柄
     */
    void setConnectImmediately(boolean connectImmediately);

    /**
     * 获取手柄数据
     */
    NTrackedDevicePose getPoseByDeviceType(int deviceType) throws Exception;

    /**
     * 手柄数据监听
     */
    void registerPoseDataListener(PoseDataListener poseDataListener) throws Exception;

    /**
     * 取消手柄数据监听
     */
    void unRegisterPoseDataListener() throws Exception;

    /**
     * 获取手柄电量
     */
    int getElectricityByDeviceType(int deviceType) throws Exception;

    /**
     * 获取手柄电池值
     */
    int getElectricityValueByDeviceType(int deviceType) throws Exception;

    /**
     * 获取手柄按键情况
     */
    NControllerState getControllerStatesByDeviceType(int deviceType) throws Exception;

    /**
     * 触发手柄震动
     */
    void triggerHapticPulse(int deviceType, int pulsenum) throws Exception;

    /**
     * 监听 服务器环境 与 手柄 配对
     */
    void registServerBindCallback(String token, ServerBindCallback callback) throws Exception;

    /**
     * 取消 监听 服务器环境 与 手柄 配对
     */
    void unregistServerBindCallback(String token) throws Exception;

    /**
     * 服务器环境 是否正常 回调
     */
    void registServerEnvCheckCallback(String token, ServerEnvCheckCallback env) throws Exception;

    /**
     * 取消监听 服务器环境 是否正常 回调
     */
    void unregistServerEnvCheckCallback(String token) throws Exception;

    /**
     * 监听 手柄变化时回调
     */
    void registControllerChangeCallback(String token, ControllerChangeCallback controllerChange) throws Exception;

    /**
     * 取消监听 手柄变化时回调
     */
    void unregistControllerChangeCallback(ControllerChangeCallback controllerChange) throws Exception;


    /**
     * 设置头显追踪中心
     */
    void SetHmdTrackingCenter(float x, float y, float z) throws Exception;

    /**
     * 获取手柄软件版本信息
     */
    String getNoloSoftwareVersionInfoByDeviceType(int deviceType) throws Exception;

    /**
     * 获取手柄硬件版本信息
     */
    String getNoloHardwareVersionInfoByDeviceType(int deviceType) throws Exception;

    /**
     * 启动ble扫描
     */
    int startScanC1() throws Exception;

    /**
     * Ends the scan begun by startScanC1; like it, it returns an int whose values are set by the
     * implementation.
     */
    int stopScanC1() throws Exception;

    /**
     * Takes the device address as a string; disconectC1 takes the same form for the device to
     * drop.
     */
    void connectC1(String bleDeviceAddress) throws Exception;

    void disconectC1(String bleDeviceAddress) throws Exception;

    BleBean getC1ConnectedDevice() throws Exception;

    /**
     * Scan-result and connect-status callbacks are keyed by token, and their unregister methods
     * take only the token, matching the server callbacks above.
     */
    void registC1ScanResultCallBack(String token, C1ScanResultCallback scan) throws Exception;

    void unregistC1ScanResultCallBack(String token) throws Exception;

    void registC1ConnectStatusCallBack(String token, C1ConnectStatusCallback connect) throws Exception;

    void unregistC1ConnectStatusCallBack(String token) throws Exception;

    /**
     * Declared without throws, unlike most methods here, so implementations must handle their own
     * checked failures instead of passing them to NCoreEngine.
     */
    void releaseSDK();

    /**
     * Also declared without throws; NCoreEngine.switchHidProtocol returns this boolean to its
     * caller unchanged.
     */
    boolean switchHidProtocol();

}
