/*
 * Wraps a bound service in a companion app: it starts and binds that service, authenticates with
 * an app key, and then forwards tracking, battery, version, haptic and BLE controller calls
 * through the binder iaidlDemo. When usePushData is set, the service pushes full snapshots and
 * per-device updates into static cache fields through five registered listeners, and most getters
 * answer from those caches. Otherwise each getter makes a remote call. While no binder is present,
 * calls return fixed fallbacks such as -1, 0, -201, "unknown", null or a fresh object, and pose
 * and state queries also require auth_cucess. The expected order is getInstance, setAppKey, then
 * openServer; serverListener then registers the listeners and authenticates once the bind
 * completes, and closeServer unregisters everything and drops the singleton. The constructor also
 * loads USB vendor and product ids from an asset XML filter into usBdevices.
 */
package com.belvonix.androidsdkclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.belvonix.androidsdkclient.admin.ClientManager;
import com.belvonix.androidsdkclient.c1.Constant;
import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.androidsdkclient.callback.PoseDataListener;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.callback.ServerEnvCheckCallback;
import com.belvonix.androidsdkclient.callback.USBConnectStatusCallback;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.IAIDLDemo;
import com.belvonix.bean.IAuthentiListener;
import com.belvonix.bean.ICallback;
import com.belvonix.bean.INControllerRefreshData;
import com.belvonix.bean.INoloParsedDataListener;
import com.belvonix.bean.NControllerData;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NFullData;
import com.belvonix.bean.NQuaternion;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.bean.NVector2;
import com.belvonix.bean.NVector3;
import com.belvonix.core.sdk.NDataMngHandler;
import com.belvonix.core.sdk.listener.SwitchListener;
import com.belvonix.jni.JNIBelvoNix;
import com.belvonix.util.AppUtils;
import com.belvonix.core.sdk.log.LogNolo;
import com.belvonix.util.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Singleton that keeps the binder in the static iaidlDemo and the latest pushed device data in
 * static caches, so readers on any thread see whatever the listeners wrote last.
 */
public class BelvoNix extends ClientManager implements NDataMngHandler {
    private static final String TAG = "ClientManager.BelvoNix";
    public static final boolean debug = false;
    /**
     * Created lazily by getInstance and set back to null by closeServer; getInstanceToSo reads it
     * without ever creating one.
     */
    private static BelvoNix instance;

    public static int statusTest = 0;

    long lastTimeMillis;

    /**
     * Returns the existing instance, so the context passed on later calls is ignored until
     * closeServer has cleared instance. The next call then builds a fresh object, which registers
     * serverListener again and re-parses the USB filter.
     */
    public static BelvoNix getInstance(Context context) {
        LogNolo.d(TAG, "getInstance: -------------------------");
        if (instance == null)
            instance = new BelvoNix(context);
        return instance;
    }

    private BelvoNix(Context context) {
        super(context);
        // Registers under the key "BelvoNix", the simple class name, so an instance built after
        // closeServer uses the same key.
        addServerListener(BelvoNix.class.getSimpleName(), serverListener);
        // Filled once per instance; if parsing fails partway, the devices read before the failure
        // are kept.
        usBdevices = parseXmlData();
    }


    /**
     * Scans only the assets folder "xml" for a file named exactly device_filter.xml and hands it
     * to doXmlParse. An empty folder gives an empty list. XmlPullParserException and IOException
     * are logged and swallowed, and because doXmlParse adds to the same list as it goes, devices
     * read before the error are still returned.
     */
    private ArrayList<USBdevice> parseXmlData() {
        ArrayList<USBdevice> devices = new ArrayList<>();
        try {
            String[] files = mContext.getAssets().list("xml");
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].equals("device_filter.xml")) {
                        new File(files[i]);
                        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
                        parser.setInput(mContext.getAssets().open("xml/" + files[i]), "utf-8");//设置输入流 并指明编码方式
                        doXmlParse(devices,parser);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.e(TAG, "parseXmlData: XmlPullParserException 异常！！");
        } catch (IOException e) {
            Log.e(TAG, "parseXmlData: IOException 异常！！");
            e.printStackTrace();
        }
        return devices;
    }

    //开始进行解析
    private void doXmlParse(ArrayList<USBdevice> list,XmlPullParser parser) throws XmlPullParserException, IOException {
        // Walks the pull-parser events until END_DOCUMENT. Only START_TAG events named usb-device
        // produce output; the other event types are just logged or ignored. Each usb-device tag
        // adds one USBdevice in document order, so duplicate tags give duplicate entries.
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    LogNolo.i(TAG, "xml解析开始");
                    break;
                case XmlPullParser.START_TAG:
                    LogNolo.d(TAG, "当前标签是：" + parser.getName());
                    // Tag names are compared case-sensitively, so a tag spelled "USB-device" is
                    // skipped.
                    if (parser.getName().equals("usb-device")) {
                        USBdevice device = new USBdevice();
                        String productId = parser.getAttributeValue(null, "product-id");
                        // Only a lowercase "0x" prefix selects base 16: "0x1A2B" is cut to "1A2B"
                        // and parsed as 6699, while "6699" with no prefix is parsed as decimal and
                        // gives the same value.
                        if (productId.startsWith("0x")) {
                            device.productId = Integer.parseInt(productId.substring(2, productId.length()), 16);
                        } else {
                            device.productId = Integer.parseInt(productId);
                        }
                        // vendor-id follows the same hex-or-decimal rule as product-id above.
                        String vendorId = parser.getAttributeValue(null, "vendor-id");
                        if (vendorId.startsWith("0x")) {
                            device.vendorId = Integer.parseInt(vendorId.substring(2, vendorId.length()), 16);
                        } else {
                            device.vendorId = Integer.parseInt(vendorId);
                        }
                        list.add(device);
                        // These log lines read attribute names by position 0 and 1, so they show
                        // the first two attributes in document order, whichever names those
                        // attributes have.
                        LogNolo.d(TAG, "第一个属性：" + parser.getAttributeName(0) + ": " + parser.getAttributeValue(null, "product-id"));
                        LogNolo.d(TAG, "第二个属性：" + parser.getAttributeName(1) + ": " + parser.getAttributeValue(null, "vendor-id"));
                    }
                    break;
                case XmlPullParser.TEXT:
                    LogNolo.d(TAG, "Text:" + parser.getText());
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            // next() runs for every event, including the ignored ones, which is what lets the loop
            // reach END_DOCUMENT.
            type = parser.next();
        }
    }

    /**
     * Returns the current singleton or null; unlike getInstance it never constructs one.
     */
    private static BelvoNix getInstanceToSo() {
        if (instance == null) return null;
        else return instance;
    }

    /**
     * Only checks that the companion package PKG_NAME is installed, not whether its service runs
     * or is bound.
     */
    public boolean isInstallNoloHome() {
        return AppUtils.isAvilible(mContext, PKG_NAME);
    }

    public boolean isStartUpNoloHome() {
        LogNolo.d(TAG, "isStartUpNoloHome: ----------------------------------------");
        // True only while the package is installed and serverListener holds a binder, that is
        // after a successful bind and before a disconnect, a failed connect or closeServer.
        return AppUtils.isAvilible(mContext, PKG_NAME) && iaidlDemo != null;
    }

    /**
     * Tries to start the companion service and bind to it. JNIBelvoNix.initSo runs only when
     * doBind reports success; the binder itself arrives later through serverListener. If the bind
     * fails, pullNolo runs again and the user is told to start the companion app first. This is
     * shown as a dialog, unless appTypeMateData is empty or equals "3D"; in that case the message
     * is only logged and messageRuntimeInfo(501, -1) is sent.
     */
    public void openServer() {
        Log.d(TAG, "openServer: ----------------------------------------");
        pullNolo(mContext);
        // startServer skips the start when the package is missing or its service is already
        // running, so only the bind step decides which branch follows.
        startServer(mContext);
        if (doBind()) JNIBelvoNix.initSo();
        else {
            pullNolo(mContext);
            if (!TextUtils.isEmpty(appTypeMateData) && !appTypeMateData.equals("3D")) {
                String msg = "请先启动NOLO HOME后再运行游戏。(Please run NOLO HOME before start a game.)";
                showNormalDialog(msg, false, false);
            } else {
                Log.e(TAG, "openServer: 请先启动NOLO HOME后再运行游戏。(Please run NOLO HOME before start a game.)");
                messageRuntimeInfo(501, -1);
            }
        }
    }

    /**
     * Order matters here. auth_cucess is cleared first, so the pose and state getters fall back to
     * empty objects at once. release then unregisters listeners while the binder is still usable,
     * and only then is instance dropped. The static caches keep their last values, so a new
     * instance in push mode can return them until fresh pushes arrive.
     */
    public void closeServer() {
        Log.d(TAG, "closeServer: ");
        auth_cucess = false;
        closeObserver();
        release();
        instance = null;
    }

    /**
     * Stores the key and tries to authenticate at once. If no binder is connected yet,
     * authenticate returns early, and onServiceConnected authenticates later with this key. Any
     * exception is logged and dropped, so the caller is not told that an attempt failed.
     */
    public void setAppKey(String key) {
        LogNolo.d(TAG, key);
        appKey = key;
        try {
            authenticate();
        } catch (Exception e) {
            Log.e(TAG, "setAppKey: 挂了");
        }
    }

    /**
     * 获取控制器或者头显的电量等级
     *
     * @param deviceType 0-hmd, 1-left controller, 2-right controller, 3-base station
     */
    public int getElectricityByDeviceType(int deviceType) throws RemoteException {
        // Returns -1 without a binder, even in push mode. In push mode, types 0 to 3 come from the
        // cached levels, which stay 0 until a push arrives. Any other type, for example 7, leaves
        // the switch and is asked of the service.
        if (iaidlDemo == null)
            return -1;
        if (usePushData) {
            switch (deviceType) {
                case 0:
                    return cacheHmdElectricity;
                case 1:
                    return cacheLeftControllerElectricity;
                case 2:
                    return cacheRightControllerElectricity;
                case 3:
                    return cacheBaseStationElectricity;
                default:
                    break;
            }
        }
        return iaidlDemo.getElectricityByDeviceType(deviceType);
    }

    /**
     * 设置头显类型
     */
    public void setHmdType(int type) throws RemoteException {
        // The call is dropped, not queued, while no binder is connected.
        if (iaidlDemo == null)
            return;
        iaidlDemo.setHmdType(type);
    }

    /**
     * Static caches filled by the push listeners. They start as empty objects, so the getters have
     * something to return before the first push, and each push replaces the reference rather than
     * copying into the existing object.
     */
    static NTrackedDevicePose cacheHmdPose = new NTrackedDevicePose();
    static NTrackedDevicePose cacheLeftControllerPose = new NTrackedDevicePose();
    static NTrackedDevicePose cacheRightControllerPose = new NTrackedDevicePose();
    static NTrackedDevicePose cacheBaseStationPose = new NTrackedDevicePose();
    static NControllerState cacheHmdStatus = new NControllerState();
    static NControllerState cacheLeftControllerStatus = new NControllerState();
    static NControllerState cacheRightControllerStatus = new NControllerState();
    static NControllerState cacheBaseStationStatus = new NControllerState();

    /**
     * Battery values from the *ElectricityValue getters, returned by
     * getElectricityValueByDeviceType in push mode; these are separate from the level caches read
     * by getElectricityByDeviceType.
     */
    static int cacheHmdElectricityNumber;
    static int cacheLeftControllerElectricityNumber;
    static int cacheRightControllerElectricityNumber;
    static int cacheBaseStationControllerElectricityNumber;

    /**
     * Passes the three direction values to the service unchanged and does nothing without a
     * binder.
     */
    public void setHmdTrackingCenter(float newRightDirHmd, float newAheadDirHmd, float newUpDirHmd) throws RemoteException {
        if (iaidlDemo == null)
            return;
        iaidlDemo.SetHmdTrackingCenter(newRightDirHmd, newAheadDirHmd, newUpDirHmd);
    }

    /**
     * Only one pose listener is kept, and registering replaces the previous one. The left
     * controller listener and the full-data listener call it with the left controller pose on the
     * thread that delivered the push.
     */
    public void registerPoseDataListener(PoseDataListener l) {
        mPoseDataListener = l;
    }

    public void unRegisterPoseDataListener() {
        this.mPoseDataListener = null;
    }

    /*
     * NDataMngHandler: the C1 calls go to the companion app's service; scan and connect results
     * come back through its broadcasts to the callbacks registered here.
     */
    public void SetHmdTrackingCenter(float x, float y, float z) throws RemoteException {
        // Same as setHmdTrackingCenter, including the silent return when no binder is connected.
        setHmdTrackingCenter(x, y, z);
    }

    public void setConnectImmediately(boolean connectImmediately) {
        // Writes a static flag in Constant, so it affects every user of that class in the process,
        // not just this instance.
        Constant.isImmediately = connectImmediately;
    }

    public int startScanC1() throws RemoteException {
        // -201 is the local code for a missing binder; otherwise the service's result is returned
        // as it is.
        return iaidlDemo == null ? -201 : iaidlDemo.startScanC1();
    }

    public int stopScanC1() throws RemoteException {
        return iaidlDemo == null ? -201 : iaidlDemo.stopScanC1();
    }

    public void connectC1(String bleDeviceAddress) throws RemoteException {
        // Dropped without any error when no binder is connected.
        if (iaidlDemo != null)
            iaidlDemo.connectC1(bleDeviceAddress);
    }

    public void disconectC1(String bleDeviceAddress) throws RemoteException {
        if (iaidlDemo != null)
            iaidlDemo.disconectC1(bleDeviceAddress);
    }

    public BleBean getC1ConnectedDevice() throws RemoteException {
        // null means either that there is no binder or that the service reported no connected
        // device.
        return iaidlDemo == null ? null : iaidlDemo.getC1ConnectedDevice();
    }

    public void registC1ScanResultCallBack(String token, C1ScanResultCallback scan) {
        // Keyed by token, so registering again with the same token replaces the earlier callback.
        // Unlike the server callbacks, token and callback are not checked for empty or null here.
        c1ScanResultCallbackMap.put(token, scan);
    }

    public void unregistC1ScanResultCallBack(String token) {
        c1ScanResultCallbackMap.remove(token);
    }

    public void registC1ConnectStatusCallBack(String token, C1ConnectStatusCallback connect) {
        // Same token rule as the scan callbacks: a repeated token replaces the earlier connect
        // status callback.
        c1ConnectCallbackMap.put(token, connect);
    }

    public void unregistC1ConnectStatusCallBack(String token) {
        c1ConnectCallbackMap.remove(token);
    }

    public void switchProveteProtocol(String mac, SwitchListener switchListener) {
        try {
            // A missing binder and a RemoteException are both reported as onFail(-5, null). Any
            // non-zero service code is passed on to onFail, and only 0 counts as success, which
            // hands the same mac back to onSuccess.
            int code = iaidlDemo == null ? -5 : iaidlDemo.switchProveteProtocol(mac);
            if (code == 0) {
                switchListener.onSuccess(mac);
            } else {
                switchListener.onFail(code, null);
            }
        } catch (RemoteException e) {
            switchListener.onFail(-5, null);
        }
    }

    public boolean switchHidProtocol() {
        try {
            // false covers a missing binder, a RemoteException and a refusal by the service alike.
            return iaidlDemo != null && iaidlDemo.switchHidProtocol();
        } catch (RemoteException e) {
            return false;
        }
    }

    public void releaseSDK() {
        // Runs the same teardown as closeServer.
        closeServer();
    }

    /**
     * Battery levels read by getElectricityByDeviceType in push mode. They are written by both the
     * full-data listener and the per-device listeners, so they hold whichever push came last.
     */
    static int cacheHmdElectricity;
    static int cacheLeftControllerElectricity;
    static int cacheRightControllerElectricity;
    static int cacheBaseStationElectricity;

    /**
     * Filled from each full-data snapshot in refreshFullData.
     */
    static int cacheHmdNoloHardwareVersion;
    static int cacheLeftControllerNoloHardwareVersion;
    static int cacheRightControllerNoloHardwareVersion;
    static int cacheBaseStationNoloHardwareVersion;

    static float cacheHmdNoloSoftwareVersion;
    static float cacheLeftControllerNoloSoftwareVersion;
    static float cacheRightControllerNoloSoftwareVersion;
    static float cacheBaseStationNoloSoftwareVersion;

    static int cacheNoloSoVersion;

    /**
     * 获取控制器、头显或基站的空间位置数据
     *
     * @param deviceType 0-hmd, 1-left controller, 2-right controller, 3-base station
     * @return NTrackedDevicePose class shows the position  and rotation information about the device
     */
    public NTrackedDevicePose getPoseByDeviceType(int deviceType) throws RemoteException {
        // While no binder is connected, or before authentication succeeds, an empty pose comes
        // back rather than null, so callers cannot use null to detect either case.
        if (iaidlDemo == null) {
            Log.d(TAG, "getPoseByDeviceType: iaidlDemo == null");
            return new NTrackedDevicePose();
        } else if (!auth_cucess) {
            Log.d(TAG, "getPoseByDeviceType: auth_cucess=" + auth_cucess);
            return new NTrackedDevicePose();
        } else {
            // Push mode answers types 0 to 3 from the caches and returns before the
            // updateConnectedStatus call below. For those types, only the left, HMD or base
            // station listener moves currentConnectStatus off 0.
            if (usePushData) {
                // no push data received yet: report every cached device as disconnected
                if (currentConnectStatus == 0) {
                    if (openLog) Log.d(TAG, "getPoseByDeviceType: currentConnectStatus modify ......");
                    // These setters change the cached objects in place. They may be the same
                    // objects handed to callers earlier, and those callers then see the change
                    // too.
                    cacheHmdPose.setStatus(0);
                    cacheHmdPose.setbDeviceIsConnected(false);
                    cacheLeftControllerPose.setStatus(0);
                    cacheLeftControllerPose.setbDeviceIsConnected(false);
                    cacheRightControllerPose.setStatus(0);
                    cacheRightControllerPose.setbDeviceIsConnected(false);
                    cacheBaseStationPose.setStatus(0);
                    cacheBaseStationPose.setbDeviceIsConnected(false);
                }
                switch (deviceType) {
                    case 0:
                        if (openLog)
                            Log.d(TAG, deviceType + " |getPoseByDeviceType: " + cacheHmdPose.isbDeviceIsConnected() + "|" + cacheHmdPose.getPos().getX() + "-" + cacheHmdPose.getPos().getY() + "-" + cacheHmdPose.getPos().getZ());
                        return cacheHmdPose;
                    case 1:
                        if (openLog)
                            Log.d(TAG, deviceType + " |getPoseByDeviceType: " + cacheLeftControllerPose.isbDeviceIsConnected() + "|" + cacheLeftControllerPose.getPos().getX() + "-" + cacheLeftControllerPose.getPos().getY() + "-" + cacheLeftControllerPose.getPos().getZ());
                        return cacheLeftControllerPose;
                    case 2:
                        if (openLog)
                            Log.d(TAG, deviceType + " |getPoseByDeviceType: " + cacheRightControllerPose.isbDeviceIsConnected() + "|" + cacheRightControllerPose.getPos().getX() + "-" + cacheRightControllerPose.getPos().getY() + "-" + cacheRightControllerPose.getPos().getZ());
                        return cacheRightControllerPose;
                    case 3:
                        // Unlike the other three cases, this branch logs even when openLog is off.
                        Log.d(TAG, deviceType + " |getPoseByDeviceType: " + cacheBaseStationPose.isbDeviceIsConnected());
                        return cacheBaseStationPose;
                    // A type outside 0 to 3 leaves the switch and goes to the remote query below,
                    // even in push mode.
                    default:
                }
            }
            // The status is set to 1 before the remote call, so it stays 1 even if that call
            // throws, and later push-mode calls stop marking the cached poses disconnected.
            if (currentConnectStatus == 0) {
                updateConnectedStatus(1);
            }
            return iaidlDemo.getPoseByDeviceType(deviceType);
        }
    }

    /**
     * 获取控制器、头显和基站当前状态
     *
     * @param deviceType 0-hmd, 1-left controller, 2-right controller, 3-base station
     * @return HMD: hmdState; Controller: controllerState
     */
    public NControllerState getControllerStatesByDeviceType(int deviceType) throws RemoteException {
        // Uses the same gates as getPoseByDeviceType, but it never touches currentConnectStatus or
        // resets cached state. In push mode it returns whatever the last push left, or the initial
        // empty objects.
        if (iaidlDemo == null) {
            return new NControllerState();
        } else if (!auth_cucess) {
            return new NControllerState();
        } else {
            if (usePushData) {
                switch (deviceType) {
                    case 0:
                        return cacheHmdStatus;
                    case 1:
                        if (openLog)
                            Log.d(TAG, "getControllerStatesByDeviceType: =L=>" + cacheLeftControllerStatus.getTouchpadAxis().getX() + "----" + cacheLeftControllerStatus.getTouchpadAxis().getY());
                        return cacheLeftControllerStatus;
                    case 2:
                        if (openLog)
                            Log.d(TAG, "getControllerStatesByDeviceType: =R=>" + cacheRightControllerStatus.getTouchpadAxis().getX() + "----" + cacheRightControllerStatus.getTouchpadAxis().getY());
                        return cacheRightControllerStatus;
                    case 3:
                        return cacheBaseStationStatus;
                    default:
                }
            }
            return iaidlDemo.getControllerStatesByDeviceType(deviceType);
        }
    }

    /**
     * 控制器震动接口
     *
     * @param deviceType 0-hmd, 1-left controller, 2-right controller, 3-base station
     * @param durationMs 指定手柄振动时间
     */
    public void triggerHapticPulse(int deviceType, int durationMs) throws RemoteException {
        // Dropped silently without a binder; durationMs is passed on without any range check.
        if (iaidlDemo == null)
            return;
        iaidlDemo.triggerHapticPulse(deviceType, durationMs);
    }

    /**
     * 设置位姿计算的预测时间，来减少人运动延迟带来的影响
     */
    public int setPredictionTime(int predictionTime) throws RemoteException {
        // -1 signals a missing binder; otherwise the service's own return value comes back.
        if (iaidlDemo == null)
            return -1;
        return iaidlDemo.setPredictionTime(predictionTime);
    }

    /**
     * 获取电量百分比
     *
     * @param deviceType 0-hmd, 1-left controller, 2-right controller, 3-base station
     */
    public int getElectricityValueByDeviceType(int deviceType) throws RemoteException {
        // Follows the same -1 and push-mode rules as getElectricityByDeviceType, but reads the
        // *ElectricityNumber caches, for example cacheLeftControllerElectricityNumber for type 1.
        if (iaidlDemo == null)
            return -1;
        if (usePushData) {
            switch (deviceType) {
                case 0:
                    return cacheHmdElectricityNumber;
                case 1:
                    return cacheLeftControllerElectricityNumber;
                case 2:
                    return cacheRightControllerElectricityNumber;
                case 3:
                    return cacheBaseStationControllerElectricityNumber;
                default:
                    break;
            }
        }
        return iaidlDemo.getElectricityValueByDeviceType(deviceType);
    }

    /**
     * 获取设备的硬件版本号
     *
     * @param deviceType 0-hmd, 1-left controller, 2-right controller, 3-base station
     */
    public int getNoloHardwareVersionByDeviceType(int deviceType) throws RemoteException {
        // Always asks the service, even in push mode, and returns -1 without a binder.
        if (iaidlDemo == null)
            return -1;
        return iaidlDemo.getNoloHardwareVersionByDeviceType(deviceType);
    }

    /**
     * 获取设备的固件版本号
     *
     * @param deviceType 0-hmd, 1-left controller, 2-right controller, 3-base station
     */
    public float getNoloSoftwareVersionByDeviceType(int deviceType) throws RemoteException {
        // Returns -1 without a binder, widened to the float -1.0; otherwise it always asks the
        // service.
        if (iaidlDemo == null)
            return -1;
        return iaidlDemo.getNoloSoftwareVersionByDeviceType(deviceType);
    }

    /**
     * 获取设备的硬件版本号信息
     * @param deviceType 0-hmd, 1-left controller, 2-right controller, 3-base station
     * @return 版本号信息，String类型。
     */
    public String getNoloHardwareVersionInfoByDeviceType(int deviceType) throws RemoteException {
        // "unknown" stands in for the result while no binder is connected.
        if (iaidlDemo == null)
            return "unknown";
        return iaidlDemo.getNoloHardwareVersionInfoByDeviceType(deviceType);
    }

    /**
     * 获取设备的固件版本号信息
     *
     * @param deviceType 0-hmd, 1-left controller, 2-right controller, 3-base station
     * @return version信息，String类型。
     */
    public String getNoloSoftwareVersionInfoByDeviceType(int deviceType) throws RemoteException {
        // Same fallback as the hardware info call: "unknown" without a binder, otherwise the
        // service's string.
        if (iaidlDemo == null)
            return "unknown";
        return iaidlDemo.getNoloSoftwareVersionInfoByDeviceType(deviceType);
    }

    /**
     * 获取so库的版本号
     *
     */
    public int getNoloSoVersion() throws RemoteException {
        if (iaidlDemo == null)
            return -1;
        // Push mode returns cacheNoloSoVersion once it is non-zero. No listener shown here ever
        // assigns it, so until then the remote service is queried.
        if (usePushData && cacheNoloSoVersion != 0)
            return cacheNoloSoVersion;
        return iaidlDemo.getNoloSoVersion();
    }

    /**
     * Get the degrees of freedom of the VR device
     */
    public int getNoloDoF() throws RemoteException {
        // Returns -1 without a binder; otherwise it always asks the service.
        if (iaidlDemo == null)
            return -1;
        return iaidlDemo.getNoloDoF();
    }

    /**
     * 设置初始化位置
     */
    public void setInsetInitializedPositionitializedPosition(NVector3 position) throws RemoteException {
        // A null position is ignored, and so is the whole call when no binder is connected.
        if (iaidlDemo == null || position == null)
            return;
        iaidlDemo.setInitializedPosition(position);
    }

    /**
     * 获取初始化位置
     *
     * @return NVector3
     */
    public NVector3 getInitializedPosition() throws RemoteException {
        // Returns a fresh vector rather than null when no binder is connected.
        if (iaidlDemo == null)
            return new NVector3();
        return iaidlDemo.getInitializedPosition();
    }

    /**
     * 获取用户头显是否转向
     * is or not turn around
     */
    public int getIsTurnAround() throws RemoteException {
        // Returns 0 without a binder, which cannot be told apart from a 0 returned by the service.
        if (iaidlDemo == null)
            return 0;
        return iaidlDemo.getIsTurnAround();
    }

    /**
     * 根据时间返回预测之后的头显四元数
     *
     * @param predictTimeS 预测时间(s)
     * @return NQuaternion 四元数
     */
    public NQuaternion getPredictedHeadPose(float predictTimeS) throws RemoteException {
        if (iaidlDemo == null) {
            Log.d(TAG, "getPredictedHeadPose: iaidlDemo == null");
            return new NQuaternion();
        } else {
            return iaidlDemo.getPredictedHeadPose(predictTimeS);
        }
    }

    /**
     * 用户头显朝向y轴偏角
     *
     * @return float deflection angle
     */
    public float getRealHeadYaw() throws RemoteException {
        // The 0 fallback without a binder looks the same as a real yaw of 0.
        if (iaidlDemo == null)
            return 0;
        return iaidlDemo.getRealHeadYaw();
    }

    /**
     * 获取手的优先级
     */
    public int getPrimaryhand(int deviceType) throws RemoteException {
        // Returns 0 without a binder, the same value the service itself may return.
        if (iaidlDemo == null)
            return 0;
        return iaidlDemo.getPrimaryhand(deviceType);
    }

    /**
     * 设置手的优先级
     */
    public void setPrimaryhand(int hand) throws Exception {
        // Declared to throw Exception rather than RemoteException, so callers must catch the wider
        // type.
        if (iaidlDemo == null)
            return;
        iaidlDemo.setPrimaryhand(hand);
    }


    public int add(int a, int b) throws RemoteException {
        if (iaidlDemo == null)
            return -1;
        // Passes the call through, with -1 when no binder is connected.
        return iaidlDemo.add(a, b);
    }

    public String exchange(String msg) throws RemoteException {
        if (iaidlDemo == null)
            return null;
        // Passes the call through, with null when no binder is connected.
        return iaidlDemo.exchange(msg);
    }

    public void registServerEnvCheckCallback(String key, ServerEnvCheckCallback callback) {
        // Empty keys and null callbacks are ignored, and a repeated key replaces the earlier
        // callback.
        if (!TextUtils.isEmpty(key) && callback != null)
            serverEnvCheckCallbackMap.put(key, callback);
    }

    public void unregistServerEnvCheckCallback(String key) {
        // Empty or unknown keys are ignored.
        if (!TextUtils.isEmpty(key) && serverEnvCheckCallbackMap.containsKey(key))
            serverEnvCheckCallbackMap.remove(key);
    }

    public void registServerBindCallback(String key, ServerBindCallback callback) {
        // Empty keys and null callbacks are ignored. messageCallback notifies these callbacks each
        // time the binder connects or disconnects.
        if (!TextUtils.isEmpty(key) && callback != null)
            serverBindCallbackMap.put(key, callback);
    }

    public void unregistServerBindCallback(String key) {
        if (!TextUtils.isEmpty(key) && serverBindCallbackMap.containsKey(key))
            serverBindCallbackMap.remove(key);
    }

    public void registUSBConnectStatusCallback(String key, USBConnectStatusCallback callback) {
        // Empty keys and null callbacks are ignored, and a repeated key replaces the earlier
        // callback.
        if (!TextUtils.isEmpty(key) && callback != null)
            usbConnectCallbackMap.put(key, callback);
    }

    public void unregistUSBConnectStatusCallback(String key) {
        if (!TextUtils.isEmpty(key) && usbConnectCallbackMap.containsKey(key))
            usbConnectCallbackMap.remove(key);
    }

    //dispatch methods


    @Override
    protected void dispatchStartServer(Context context) {
        // Hook from ClientManager that starts the companion service without binding.
        startServer(context);
    }

    @Override
    protected void dispatchStopServer(Context context) {

    }

    @Override
    protected void dispatchOpenServer() {
        // Hook from ClientManager that runs the full openServer sequence, including the dialog
        // when the bind fails.
        openServer();
    }

    @Override
    protected void dispatchonException(String error) {
        // With a binder and push mode on, the five push listeners are registered again with the
        // current binder; authentication is not repeated. A registration failure is only printed.
        if (iaidlDemo != null) {
            try {
                if (usePushData) {
                    iaidlDemo.registerNoloParsedDataListener(mContext.getPackageName(), noloParsedDataListener);
                    iaidlDemo.registerLRefreshDataListener(mContext.getPackageName(), aLeftHandleListener);
                    iaidlDemo.registerRRefreshDataListener(mContext.getPackageName(), aRightHandleListener);
                    iaidlDemo.registerBSRefreshDataListener(mContext.getPackageName(), aBaseStationHandleListener);
                    iaidlDemo.registerHMDRefreshDataListener(mContext.getPackageName(), aHMDHandleListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void reportError(String errorMsg) throws RemoteException {

    }

    @Override
    protected void reset3ofData() {
        // Marks only the left controller's cached pose as disconnected; the HMD, right controller
        // and base station caches keep their last values.
        if (cacheLeftControllerPose != null) {
            cacheLeftControllerPose.setStatus(0);
            cacheLeftControllerPose.setbDeviceIsConnected(false);
        }
    }

    /**
     * Start service
     */
    private void startServer(Context context) {
        try {
            // Starts the service only when the package is installed and the service is not already
            // running; otherwise it just logs both checks. The intent names the component
            // explicitly and also sets package and action.
            if (!AppUtils.isAvilible(context, PKG_NAME) ||
                    AppUtils.isServiceRunning(context, "com.belvonix.nolohome.core.NoloService")) {
                LogNolo.d(TAG, "startServer 已安装么？" + PKG_NAME + "|=" + AppUtils.isAvilible(context, PKG_NAME));
                LogNolo.d(TAG, "startServer 在运行么？com.belvonix.nolohome.core.NoloService|=" + AppUtils.isServiceRunning(context, "com.belvonix.nolohome.core.NoloService"));
                LogNolo.d(TAG, "startServer: " + "正在运行 或者 没有安装" + PKG_NAME);
            } else {
                LogNolo.d(TAG, "startServer: pull" + PKG_NAME);
                Intent intent = new Intent();
                // 跳转到相应的ComponentName
                intent.setComponent(new ComponentName(
                        PKG_NAME, "com.belvonix.nolohome.core.NoloService"));
                intent.setPackage(PKG_NAME);
                intent.setAction("com.belvonix.nolohome.core.NoloService");
                // Android 8.0 (API 26, O) and later restrict background service starts, so
                // startForegroundService is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }

        } catch (Exception e) {
            // Any exception from the checks or the start call is logged and swallowed, so
            // openServer carries on to doBind.
            e.printStackTrace();
            Log.e(TAG, "startServer: Exception==>" + e.getMessage());
        }
    }

    /**
     * Stop service
     */
    private void stopServer(Context context) {
        //判断该服务是否在运行
        boolean isRunSer = AppUtils.isServiceRunning(context, "com.belvonix.nolohome.core.NoloService");
        if (!isRunSer) {
            Intent intent = new Intent();

            //跳转到相应的ComponentName
            intent.setComponent(new ComponentName(
                    PKG_NAME, "com.belvonix.nolohome.core.NoloService"));
            intent.setPackage(PKG_NAME);
            intent.setAction("com.belvonix.nolohome.core.NoloService");
            context.stopService(intent);
        }
    }

    private void authenticate() throws RemoteException {
        // Needs a binder and returns quietly without one. It also returns once auth_cucess is set,
        // so a later setAppKey with a different key after success does not authenticate again.
        if (iaidlDemo == null) {
            LogNolo.d(TAG, "authenticate: ==》iaidlDemo == null");
            return;
        }
        if (auth_cucess) {
            return;
        }
        String packageName = mContext.getPackageName();
        // Both listeners are registered under appKey before the request is sent, so the service
        // already holds the place to deliver the result; release later unregisters them with
        // getAppKey().
        iaidlDemo.registerAuthentiListener(appKey, authentiListener);
        iaidlDemo.registerCallback(appKey, callback);
        iaidlDemo.authenticate(appKey, packageName);
    }

    private boolean isRegist = false;
    private PoseDataListener mPoseDataListener;

    /**
     * Receives the binder when the bind completes and drops it on disconnect. Each remote call in
     * this class depends on what this listener stores in iaidlDemo.
     */
    BelvoNix.ServerListener serverListener = new BelvoNix.ServerListener() {
        @Override
        public void onServiceConnected(IAIDLDemo IAIDLDemo) {
            // A null binder is ignored, which leaves any earlier binder in place.
            if (IAIDLDemo == null) {
                return;
            }
            try {
                // Bind callbacks are notified after iaidlDemo is assigned, so a callback that
                // queries this class sees the new binder.
                BelvoNix.iaidlDemo = IAIDLDemo;
                messageCallback(true);
                // The five push listeners are registered under the app's package name on every
                // connect, before authentication is attempted.
                iaidlDemo.registerNoloParsedDataListener(mContext.getPackageName(), noloParsedDataListener);

                iaidlDemo.registerLRefreshDataListener(mContext.getPackageName(), aLeftHandleListener);
                iaidlDemo.registerRRefreshDataListener(mContext.getPackageName(), aRightHandleListener);
                iaidlDemo.registerBSRefreshDataListener(mContext.getPackageName(), aBaseStationHandleListener);
                iaidlDemo.registerHMDRefreshDataListener(mContext.getPackageName(), aHMDHandleListener);
                // Authentication runs here only if setAppKey has already supplied a key; otherwise
                // it waits for setAppKey.
                if (!auth_cucess) {
                    if (!TextUtils.isEmpty(getAppKey())) authenticate();
                    else Log.e(TAG, "onServiceConnected: appKey==null");
                }
            } catch (Exception e) {
                // Any failure, such as a RemoteException from registration or authenticate, clears
                // the binder and shows warning -800. Later calls then take their no-binder
                // fallbacks.
                BelvoNix.iaidlDemo = null;
                showWarnDialog(mContext, -800);
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected() {
            Log.d(TAG, "onServiceDisconnected: ");
            try {
                // Bind callbacks hear about the disconnect before unregistration. The unregister
                // calls can fail on a dead binder, which is caught, and the binder is cleared in
                // every case.
                messageCallback(false);
                if (iaidlDemo != null) {
                    iaidlDemo.unregisterNoloParsedDataListener(mContext.getPackageName(), noloParsedDataListener);
                    iaidlDemo.unregisterLRefreshDataListener(mContext.getPackageName(), aLeftHandleListener);
                    iaidlDemo.unregisterRRefreshDataListener(mContext.getPackageName(), aRightHandleListener);
                    iaidlDemo.unregisterBSRefreshDataListener(mContext.getPackageName(), aBaseStationHandleListener);
                    iaidlDemo.unregisterHMDRefreshDataListener(mContext.getPackageName(), aHMDHandleListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            BelvoNix.iaidlDemo = null;
        }
    };


    protected ICallback callback = new ICallback.Stub() {
        @Override
        public void onResult(NVector2 vector) {
            LogNolo.d(TAG, "onResult: 开始");
            // An x value of exactly 3 ends this app's own process at once, first with killProcess
            // and then System.exit; any other value is only logged.
            if (vector.getX() == 3) {
                LogNolo.d(TAG, "onResult: bug前");
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    };


    protected IAuthentiListener authentiListener = new IAuthentiListener.Stub() {
        @Override
        public void onResult(int result) {
            LogNolo.d(TAG, "onResult: 开始" + "=============================" + result);
            // 200 is the only success code. Any other result clears auth_cucess, which makes the
            // pose and state getters return empty objects again.
            if (result == 200) {
                auth_cucess = true;
                // The base-info report runs on its own thread, so this binder callback returns
                // without waiting on SharedPreferences or the report. It runs only when today's
                // date formatted by FORMATTER differs from the stored REPORT_DATE.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String dateNow = FORMATTER.format(new Date());
                            String reportDate = (String) SPUtils.get(mContext, "REPORT_DATE", "");
                            LogNolo.d(TAG, "onResult: dateNow=" + dateNow);
                            LogNolo.d(TAG, "onResult: reportDate=" + reportDate);
                            if (!dateNow.equals(reportDate)) {
                                reportBaseInfo();
                            }
                        } catch (Exception e) {
                            // A failure is printed, and the report is not attempted again until
                            // the next successful authentication.
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else auth_cucess = false;
        }
    };

    private void release() {
        // Unregistration comes before unbinding because it needs a live binder. All the calls
        // share one try, so a RemoteException skips the remaining unregistrations, but
        // dounRegisterReceiver and doUnBind still run. The callback is unregistered only when an
        // app key is set.
        try {
            if (iaidlDemo != null) {
                iaidlDemo.unregisterNoloParsedDataListener(mContext.getPackageName(), noloParsedDataListener);
                iaidlDemo.unregisterLRefreshDataListener(mContext.getPackageName(), aLeftHandleListener);
                iaidlDemo.unregisterRRefreshDataListener(mContext.getPackageName(), aRightHandleListener);
                iaidlDemo.unregisterBSRefreshDataListener(mContext.getPackageName(), aBaseStationHandleListener);
                iaidlDemo.unregisterHMDRefreshDataListener(mContext.getPackageName(), aHMDHandleListener);
            }
            if (iaidlDemo != null && callback != null && !TextUtils.isEmpty(getAppKey()))
                iaidlDemo.unregisterCallback(getAppKey(), callback);
            if (iaidlDemo != null && authentiListener != null)
                iaidlDemo.unregisterAuthentiListener(getAppKey(), authentiListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dounRegisterReceiver();
        doUnBind();
    }

    private void messageCallback(boolean connected) {
        // Notifies each registered bind callback in the map's iteration order and skips null
        // entries.
        for (String key : serverBindCallbackMap.keySet()) {
            ServerBindCallback bindCallback = serverBindCallbackMap.get(key);
            if (bindCallback == null) continue;
            try {
                if (connected) bindCallback.onServiceConnected();
                else bindCallback.onServiceDisconnected();
            } catch (Exception e) {
                e.printStackTrace();
                // stop notifying the remaining callbacks after the first failure
                break;
            }
        }
    }

    protected INoloParsedDataListener noloParsedDataListener = new INoloParsedDataListener.Stub() {
        @Override
        public void refreshFullData(NFullData nFullData) throws RemoteException {
            // A null snapshot is ignored. Otherwise every cache is overwritten from this one
            // snapshot by replacing references, so data from the per-device listeners is
            // overwritten too. Only the left controller pose goes to mPoseDataListener, and
            // currentConnectStatus is not changed here.
            if (nFullData != null) {
                cacheHmdElectricity = nFullData.getHmdElectricity();
                cacheLeftControllerElectricity = nFullData.getLeftControllerElectricity();
                cacheRightControllerElectricity = nFullData.getRightControllerElectricity();
                cacheBaseStationElectricity = nFullData.getBaseStationElectricity();

                cacheHmdPose = nFullData.getHmdPose();
                cacheLeftControllerPose = nFullData.getLeftControllerPose();
                // The listener is called partway through the update, so it sees the new left pose
                // while the right controller, base station, state and battery caches still hold
                // older values.
                if (mPoseDataListener != null) mPoseDataListener.pose(cacheLeftControllerPose);
                cacheRightControllerPose = nFullData.getRightControllerPose();
                cacheBaseStationPose = nFullData.getBaseStationPose();

                cacheHmdStatus = nFullData.getHmdState();
                cacheLeftControllerStatus = nFullData.getLeftControllerState();
                cacheRightControllerStatus = nFullData.getRightControllerState();
                cacheBaseStationStatus = nFullData.getBaseStationState();

                cacheHmdElectricityNumber = nFullData.getHmdElectricityValue();
                cacheLeftControllerElectricityNumber = nFullData.getLeftControllerElectricityValue();
                cacheRightControllerElectricityNumber = nFullData.getRightControllerElectricityValue();
                cacheBaseStationControllerElectricityNumber = nFullData.getBaseStationElectricityValue();

                cacheHmdNoloHardwareVersion = nFullData.getHmdNoloHardwareVersion();
                cacheLeftControllerNoloHardwareVersion = nFullData.getLeftControllerNoloHardwareVersion();
                cacheRightControllerNoloHardwareVersion = nFullData.getRightControllerNoloHardwareVersion();
                cacheBaseStationNoloHardwareVersion = nFullData.getBaseStationNoloHardwareVersion();

                cacheHmdNoloSoftwareVersion = nFullData.getHmdNoloSoftwareVersion();
                cacheLeftControllerNoloSoftwareVersion = nFullData.getLeftControllerNoloSoftwareVersion();
                cacheRightControllerNoloSoftwareVersion = nFullData.getRightControllerNoloSoftwareVersion();
                cacheBaseStationNoloSoftwareVersion = nFullData.getBaseStationNoloSoftwareVersion();
            }
        }

        @Override
        public void onCallback(int code) throws RemoteException {
            // Only logs the code.
            Log.d(TAG, "onCallback: " + code);
        }

    };


    protected INControllerRefreshData aLeftHandleListener = new INControllerRefreshData.Stub() {
        @Override
        public void refreshNControllerData(NControllerData stateData) throws RemoteException {
            // Ignores null data. Otherwise it copies battery level, value, pose and state into the
            // left caches, passes the pose to mPoseDataListener, and moves currentConnectStatus
            // from 0 to 1. After that, getPoseByDeviceType stops marking the cached poses
            // disconnected.
            if (stateData == null) return;
            if (openLog && stateData != null) {
                String msg = stateData.getnTrackedPose().isbDeviceIsConnected() + "  x|y|z=>" + stateData.getnTrackedPose().getPos().getX() + "|" + stateData.getnTrackedPose().getPos().getY() + "|" + stateData.getnTrackedPose().getPos().getZ();
                Log.d(TAG, "refreshNControllerData: aLeft " + msg);
            }
            cacheLeftControllerElectricity = stateData.getnElectricityLevel();
            cacheLeftControllerElectricityNumber = stateData.getnElectricityValue();
            cacheLeftControllerPose = stateData.getnTrackedPose();
            if (mPoseDataListener != null) mPoseDataListener.pose(cacheLeftControllerPose);
            cacheLeftControllerStatus = stateData.getnControllerState();
            if (currentConnectStatus == 0) {
                updateConnectedStatus(1);
            }

        }

        @Override
        public void onCallback(int code) throws RemoteException {
        }
    };

    protected INControllerRefreshData aRightHandleListener = new INControllerRefreshData.Stub() {
        @Override
        public void refreshNControllerData(NControllerData stateData) throws RemoteException {
            // Unlike the left, HMD and base station listeners, this one neither calls
            // mPoseDataListener nor moves currentConnectStatus off 0.
            if (stateData == null) return;
            if (openLog && stateData != null) {
                String msg = stateData.getnTrackedPose().isbDeviceIsConnected() + "  x|y|z=>" + stateData.getnTrackedPose().getPos().getX() + "|" + stateData.getnTrackedPose().getPos().getY() + "|" + stateData.getnTrackedPose().getPos().getZ();
                Log.d(TAG, "refreshNControllerData: aRight " + msg);
            }
            cacheRightControllerElectricity = stateData.getnElectricityLevel();
            cacheRightControllerElectricityNumber = stateData.getnElectricityValue();
            cacheRightControllerPose = stateData.getnTrackedPose();
            cacheRightControllerStatus = stateData.getnControllerState();
        }

        @Override
        public void onCallback(int code) throws RemoteException {
        }
    };

    protected INControllerRefreshData aBaseStationHandleListener = new INControllerRefreshData.Stub() {
        @Override
        public void refreshNControllerData(NControllerData stateData) throws RemoteException {
            // Does no logging; otherwise it does the same cache update and status step as the HMD
            // listener.
            if (stateData == null) return;
            cacheBaseStationElectricity = stateData.getnElectricityLevel();
            cacheBaseStationControllerElectricityNumber = stateData.getnElectricityValue();
            cacheBaseStationPose = stateData.getnTrackedPose();
            cacheBaseStationStatus = stateData.getnControllerState();
            if (currentConnectStatus == 0) {
                updateConnectedStatus(1);
            }
        }

        @Override
        public void onCallback(int code) throws RemoteException {
        }
    };

    protected INControllerRefreshData aHMDHandleListener = new INControllerRefreshData.Stub() {
        @Override
        public void refreshNControllerData(NControllerData stateData) throws RemoteException {
            // Updates the four HMD caches and, like the left and base station listeners, sets
            // currentConnectStatus to 1 while it is still 0.
            if (stateData == null) return;
            if (openLog && stateData != null) {
                String msg = stateData.getnTrackedPose().isbDeviceIsConnected() + "  x|y|z=>" + stateData.getnTrackedPose().getPos().getX() + "|" + stateData.getnTrackedPose().getPos().getY() + "|" + stateData.getnTrackedPose().getPos().getZ();
                Log.d(TAG, "refreshNControllerData: hmd " + msg);

            }
            cacheHmdElectricity = stateData.getnElectricityLevel();
            cacheHmdElectricityNumber = stateData.getnElectricityValue();
            cacheHmdPose = stateData.getnTrackedPose();
            cacheHmdStatus = stateData.getnControllerState();
            if (currentConnectStatus == 0) {
                updateConnectedStatus(1);
            }
        }

        @Override
        public void onCallback(int code) throws RemoteException {
        }
    };

}
