/*
 * Bridges the native tracking library and the client apps that talk to this service over Binder.
 * The native side pushes firmware, boot, controller, headset, base-station and full-frame
 * callbacks into the listener objects held here. Each callback either caches the latest values in
 * static fields or passes them on to listeners that clients registered in static maps keyed by
 * package name or app key. Alongside this the class runs a server authentication round trip, whose
 * outcome returns through per-key IAuthentiListener and ICallback entries, and a once-per-day
 * device report. It also answers a JSON exchange query and offers Bluetooth, persisted-position
 * and native pass-through helpers. The constructor must run before registerLRefreshDataListener,
 * because it fills the static thread pools and the UsbCustomTransfer reference that later calls
 * use.
 */
package com.belvonix.core.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.blakequ.bluetooth_manager_lib.util.BluetoothUtils;
import com.google.gson.Gson;
import com.belvonix.androidsdkclient.callback.PoseDataListener;
import com.belvonix.androidsdkclient.net.bean.ResponseBaseReport;
import com.belvonix.bean.IAuthentiListener;
import com.belvonix.bean.ICallback;
import com.belvonix.bean.IExceptionListener;
import com.belvonix.bean.IMenuEventListener;
import com.belvonix.bean.INControllerRefreshData;
import com.belvonix.bean.INDeviceInfoRefreshData;
import com.belvonix.bean.INoloDataListener;
import com.belvonix.bean.INoloFirmWareInfoListener;
import com.belvonix.bean.INoloParsedDataListener;
import com.belvonix.bean.NControllerData;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NDeviceInfoData;
import com.belvonix.bean.NFullData;
import com.belvonix.bean.NQuaternion;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.bean.NVector2;
import com.belvonix.bean.NVector3;
import com.belvonix.core.sdk.bean.ExchangeBean;
import com.belvonix.core.sdk.bean.ResponseAuthenticate;
import com.belvonix.core.sdk.config.Config;
import com.belvonix.core.sdk.config.NetConfig;
import com.belvonix.core.sdk.listener.DispatchListener;
import com.belvonix.core.sdk.log.LogNolo;
import com.belvonix.core.sdk.utils.OkHttpUtils;
import com.belvonix.core.sdk.utils.PersistenceUtils;
import com.belvonix.usbhost.UsbCustomTransfer;
import com.belvonix.util.FileUtils;
import com.belvonix.util.SPUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provide method to transmission data via Aidl,
 * and create thread to take data from usb hardware device
 */
public abstract class Proxy extends BaseImpl {
    private static final String TAG = Proxy.class.getSimpleName();
    /**
     *加载本地库
     */
    static {
        // Runs once, when the class is first initialized; if the native library cannot be found,
        // UnsatisfiedLinkError is thrown and the class fails to load, so every native call through
        // usbCustomTransfer depends on this succeeding.
        System.loadLibrary("BelvoNixCore");//libBelvoNixCore.so
    }
    /**
     * Subclasses supply the startup sequence; Proxy itself only holds the callbacks, the
     * registries and the helpers.
     */
    @Override
    public abstract void init();





    /**
     * Produces an eight-digit day stamp; registerLRefreshDataListener and reportBaseInfo compare
     * and store these stamps so the device report is sent at most once per calendar day per
     * package.
     */
    protected final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyyMMdd");
    public static final String TRACKING_CENTER_JSON = "TrackingCenter.json";
    public static final String ACTIN_VRHOME_AC = "com.belvonix.nolohome.core.vrhome";
    public static final String ACTION_MAIN_AC = "com.belvonix.nolohome.core.main";
    /**
     * Intent action that showWarnDialog starts to show the authentication warning screen.
     */
    public static final String ACTION_WARN_AC = "com.belvonix.nolohome.core.warn";
    public static final String ACTION_ABOUT_AC = "com.belvonix.nolohome.core.about";
    protected boolean usePushData = false;
    /**
     * 是否已经初始化王底层SO
     */
    public static boolean hasInitSo = false;

    /**
     *
     * 存放注册了EventListener的客户端，
     * Key为专注接收的包名 Value为事件回调接口
     */
    public static volatile Map<String, DispatchListener> dispatchCallbackMap = new Hashtable<>();

    /**
     * 接受菜单状态的回调的集合
     */
    public static volatile Map<String, IMenuEventListener> menuDataCallbackMap = new Hashtable<>();

    /**
     * 接收Noto头和手柄解析后状态回调的集合
     */
    public static volatile Map<String, INoloParsedDataListener> parsedDataCallbackMap = new Hashtable<>();

    /**
     * 接收左手手柄数据回调的集合
     */
    public static volatile Map<String, INControllerRefreshData> parsedLHandlerCallbackMap = new Hashtable<>();

    /**
     * 接收右手手柄数据回调的集合
     */
    public static volatile Map<String, INControllerRefreshData> parsedRHandlerCallbackMap = new Hashtable<>();

    /**
     * 接收定位数据回调的集合
     */
    public static volatile Map<String, INControllerRefreshData> parsedBSHandlerCallbackMap = new Hashtable<>();

    /**
     * 接收头显的数据回调的集合
     */
    public static volatile Map<String, INControllerRefreshData> parsedHHandlerCallbackMap = new Hashtable<>();

    /**
     * 接收设备信息数据回调的集合
     */
    public static volatile Map<String, INDeviceInfoRefreshData> parsedDevicesCallbackMap = new Hashtable<>();

    /**
     * 接收异常回调的集合
     */
    public static volatile Map<String, IExceptionListener> exceptionCallbackMap = new Hashtable<>();

    /**
     * 接收头、手柄固件版本回调的集合
     */
    public static volatile Map<String, INoloFirmWareInfoListener> versionListenerMap = new HashMap<>();

    /**
     * 接收头、手柄数据回调的集合
     */
    public static volatile List<INoloDataListener> dataListenerList = new CopyOnWriteArrayList<>();

    /**
     * 通过注册服务绑定的客户端的包名集合
     */
    public static volatile Set<String> bindClientsList = new HashSet<>();

    /**
     * 鉴权回调集合
     */
    public static volatile Map<String,IAuthentiListener> authentiMap = new HashMap<>();

    /**
     * 状态回调集合
     */
    public static volatile Map<String ,ICallback> callbackMap = new HashMap<>();


    /**
     * Receives the left controller pose from both the left-controller callback and the full-frame
     * callback; while it is null the pose is only cached.
     */
    public PoseDataListener poseDataListener;

    /**
     * Forwards each firmware version report from the native layer to every registered
     * DispatchListener, skipping keys whose entry disappeared between the key-set walk and the
     * get.
     */
    protected UsbCustomTransfer.NoloDeviceVersionMessage firmWareInfoCallback = (noloFirmwareVersion)->{
        for (String key : Proxy.dispatchCallbackMap.keySet()) {
            DispatchListener handlerCallback = Proxy.dispatchCallbackMap.get(key);
            if (handlerCallback != null) {
                handlerCallback.onFirmWareInfo(noloFirmwareVersion);
            }
        }
    };

    /**
     * Relays a controller boot-up or shut-down event, with its side and status values, unchanged
     * to every DispatchListener.
     */
    UsbCustomTransfer.ControllerDeviceStatus controllerDeviceStatus = new UsbCustomTransfer.ControllerDeviceStatus() {
        @Override
        public void bootUpOrDown(int lOrR ,int status) {
            Log.e(TAG, "controllerDeviceStatus收到了底层数据");
            for (String key : Proxy.dispatchCallbackMap.keySet()) {
                DispatchListener handlerCallback = Proxy.dispatchCallbackMap.get(key);
                if (handlerCallback != null) {
                    handlerCallback.onBootUpOrDown(lOrR,status);
                }
            }
        }
    };

    /**
     * 处理数据的线程池
     */
    public static ExecutorService mThreadPool;
    public static ExecutorService mThreadTakeInDatas;
    public static UsbCustomTransfer usbCustomTransfer;//与底层SO交互的类
    /**
     * Each construction assigns fresh pools and the UsbCustomTransfer reference to static fields,
     * so all instances share whatever the last constructor created.
     */
    protected Proxy(Context context) {
        super(context);
        usbCustomTransfer = UsbCustomTransfer.getInstance();
        mThreadPool = Executors.newCachedThreadPool();
        // A fixed pool of five worker threads, separate from the cached pool that the registration
        // code uses for background reporting.
        mThreadTakeInDatas = Executors.newFixedThreadPool(5);

    }


    static int cacheNoloSoVersion;
    /**
     * Applies the tracking centre in the native layer first, then persists it, so a JSON failure
     * leaves the native value set but the file not updated.
     */
    public void setHmdTrackingCenterWrap(float x, float y, float z) {
        usbCustomTransfer.setHmdTrackingCenter( x,  y,  z);
        JSONObject json = new JSONObject();
        try {
            json.put("centerx", x + "");
            json.put("centery", y + "");
            json.put("centerz", z + "");
            // Coordinates are stored as strings under centerx, centery and centerz, for example x
            // = 1.5 is written as "1.5", in the file named by TRACKING_CENTER_JSON.
            FileUtils.save(mContext, json.toString(), TRACKING_CENTER_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Releases the native USB resources only while hasInitSo is set, and clears it afterwards, so
     * a second call does nothing until the flag is set again.
     */
    public void release() {
        if (hasInitSo) {
            usbCustomTransfer.deinitSO();//释放所有的USB资源
            hasInitSo = false;
        }
    }

    /**
     * 杀死客户端
     */
    private void killClient(String pkgName) {
        // Looks up the ICallback registered under the given key and sends it an NVector2 whose x
        // is 3; when no callback is registered, nothing is sent.
        ICallback callback = callbackMap.get(pkgName);
        if (callback != null) {
            try {
                NVector2 nstatus = new NVector2();
                nstatus.setX(3);
                callback.onResult(nstatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行鉴权逻辑
     *
     * @param pkgName
     */
    public void authLogic(final String appKey, final String pkgName) {
        Log.d(TAG, "authenticate: 执行鉴权======");
         // The set ignores duplicates; exchange later lists these entries as the bound games.
         bindClientsList.add(pkgName);//添加到set集合中，方便下一步查询
        // The server request always carries the same fixed user id, whatever the caller supplied.
        doAuthenticate(appKey, pkgName, "nolo-sdk");
    }

    //向服务器发起鉴权请求
    private void doAuthenticate(final String appKey, String pkgName, String userId) {
        /**
         * 向服务器发送请求
         * 封装成json，并且发送给服务器验证
         */

        JSONObject jobj = new JSONObject();
        // The request body holds the user id and the app key, the latter under the field name
        // pkgName.
        try {
            jobj.put("userId", userId);
            jobj.put("pkgName", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON build failure reports -400 to the client and opens the warning screen, but
            // execution still falls through to the post below.
            callBackClient(appKey, -400);
            showWarnDialog(-400);
        }
        try {

            // The request is asynchronous; every outcome reaches the client only through
            // callBackClient or killClient on an OkHttp thread.
            OkHttpUtils.getInstance().post(jobj.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogNolo.e(TAG, "onFailure: ");
                    e.printStackTrace();
                    callBackClient(appKey, 200);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    /**
                     * 需要解析回来的是否能使用的标识
                     */
                    String result = response.body().string();
                    try {
                        Log.d(TAG, "onResponse: =" + result);
                        // Outcome rules: response code "0000" with ispower "1" reports 200; "0000"
                        // with any other ispower calls killClient only; any other code reports
                        // -200, then calls killClient.
                        ResponseAuthenticate res = new Gson().fromJson(result, ResponseAuthenticate.class);
                        if (res.getResponsecode().equals("0000")) {
                            if (res.getIspower().equals("1")) {//有权限,获取授权认证
                                callBackClient(appKey, 200);
                            } else {//杀死客户端进程，无权使用
                                // With an accepted code but no permission, the client gets the
                                // ICallback signal and no IAuthentiListener result.
                                killClient(appKey);
                            }
                        } else {
                            callBackClient(appKey, -200);
                            killClient(appKey);
                        }
                    } catch (Exception e) {
                        //显示鉴权失败的弹窗
                        LogNolo.e(TAG, "onResponse: 出错了！！" + e.getMessage());
                        // Reached when the body is not valid JSON or a compared field is null
                        // (equals on null throws); the client gets the warning screen, the kill
                        // signal and then -300.
                        showWarnDialog(-200);
                        try {
                            killClient(appKey);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        callBackClient(appKey, -300);
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while the request is being queued, which are separate from
            // network failures delivered to onFailure.
            e.printStackTrace();
            callBackClient(appKey, -400);
            killClient(appKey);

        }


    }

    /**
     * Delivers an authentication status code to the IAuthentiListener registered under appKey;
     * with no listener the result is silently dropped, and a dead Binder only logs its
     * RemoteException.
     */
    protected void callBackClient(String appKey, int i) {
        IAuthentiListener authentiListener = authentiMap.get(appKey);
        if (authentiListener == null) return;
        try {
            authentiListener.onResult(i);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示警告弹窗
     *
     * @param _do -200为鉴权失败，-400为请求数据封装失败
     */
    private void showWarnDialog(int _do) {
        // The dialog code travels in the DIALOG_FLAG_KEY extra; if no activity handles the action,
        // the exception is caught and nothing is shown.
        try {
            Intent intent = new Intent(ACTION_WARN_AC);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("DIALOG_FLAG_KEY", _do);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 服务器允许客户端连接
     *
     * @param pkgName 包名
     * @param userId  用户ID
     */
    private void doAuthSucess(String pkgName, String userId) {
        // Reports 200, the success code that doAuthenticate also uses, to the listener registered
        // under pkgName.
        callBackClient(pkgName, 200);
    }


    /**
     * 通知底层SO，更新连接状态位
     *
     * @param impl
     * @param i
     */
    public void updateDevicesConectedStatus(BaseImpl impl, int i) {
        Log.d(TAG, "updateDevicesConectedStatus: ==>+" + i + "---" + impl);
        // Only the integer reaches the native layer; impl appears in the log line alone.
        usbCustomTransfer.setSoConectedStatus(i);
    }

    /**
     * 注册数据监听器
     *
     * @param dataListener 数据监听器
     */
    public void registerNoloDataListener(INoloDataListener dataListener) {
        if (dataListener != null) {
            // The copy-on-write list accepts duplicates, so registering the same listener twice
            // stores it twice.
            dataListenerList.add(dataListener);
        }
    }

    /**
     * 取消注册数据监听器
     *
     * @param dataListener 数据监听器
     */
    public void unregisterNoloDataListener(INoloDataListener dataListener) {
        if (dataListener != null) {
            // remove drops only the first matching occurrence, so a listener added twice needs two
            // unregister calls.
            if (dataListenerList.contains(dataListener)) {
                dataListenerList.remove(dataListener);
            }
        }
    }

    public void registerNoloFirmWareInfoListener(String appKey, INoloFirmWareInfoListener firmWareDataListener) {
        if (firmWareDataListener != null) {
            // A plain HashMap, so a null appKey is accepted, and a second registration under the
            // same key replaces the first.
            versionListenerMap.put(appKey,firmWareDataListener);
        }
    }


    public void unregisterNoloFirmWareInfoListener(String appKey,INoloFirmWareInfoListener firmWareDataListener) {
        if (firmWareDataListener != null) {
            // Removal is by key only; the listener argument must be non-null, but it is never
            // compared with the stored one.
            if (!versionListenerMap.containsKey(appKey)) return;
            versionListenerMap.remove(appKey);
        }
    }



    /**
     * 注册手柄、头显解析后数据的回调接口
     *
     * @param parsedDataListener
     */
    public void registerNoloParsedDataListener(String appKey,INoloParsedDataListener parsedDataListener) {
        Log.d(TAG, "registerNoloParsedDataListener");
        // Guards the Hashtable below, which throws NullPointerException on a null key; an empty
        // key is rejected here as well.
        if (TextUtils.isEmpty(appKey)) return;
        if (parsedDataListener != null) {
            parsedDataCallbackMap.put(appKey, parsedDataListener);
        }
        Log.d(TAG, "registerNoloParsedDataListener: size=" + parsedDataCallbackMap.size());
    }

    public void unregisterNoloParsedDataListener(String appKey,INoloParsedDataListener parsedDataListener) {
        Log.d(TAG, "unregisterNoloParsedDataListener");
        if (TextUtils.isEmpty(appKey)) return;
        if (parsedDataListener != null) {
            // As with the other unregister methods, whatever is stored under appKey is removed,
            // even if it is a different listener object.
            if (!parsedDataCallbackMap.containsKey(appKey)) return;
            parsedDataCallbackMap.remove(appKey);
        }
        Log.d(TAG, "registerNoloParsedDataListener: size=" + parsedDataCallbackMap.size());
    }


    /**
     * 注册菜单状态的回调接口
     *
     * @param menuEventListener
     */
    public void registerNoloMenuEventListener(String appKey,IMenuEventListener menuEventListener) {
        Log.d(TAG, "registerNoloMenuEventListener: ");
        if (menuEventListener != null) {
            // The Hashtable rejects a null appKey with NullPointerException; the other
            // Hashtable-backed registrations below behave the same way.
            menuDataCallbackMap.put(appKey, menuEventListener);
        }
    }

    public void unregisterNoloMenuEventListener(String appKey,IMenuEventListener menuEventListener) {
        Log.d(TAG, "unregisterMenuEventListener: ");
        if (menuEventListener != null) {
            // Removal is keyed by appKey; the listener only has to be non-null.
            if (!menuDataCallbackMap.containsKey(appKey)) return;
            menuDataCallbackMap.remove(appKey);
        }
    }




    /**
     * 注册状态回调
     * @param appKey
     * @param callback
     */
    public void registerCallback(String appKey,ICallback callback) {
        if (callback != null) {
            // A plain HashMap; killClient reads this map to signal the client under the same key.
            callbackMap.put(appKey,callback);
        }
    }


    public void unregisterCallback(String appKey,ICallback callback) {
        if (callback != null) {
            // Removes the entry for appKey whatever callback object was stored there.
            if(!callbackMap.containsKey(appKey))return;
            callbackMap.remove(appKey);
        }
    }

    /**
     * 绑定回调
     * @param appKey
     * @param authentiListener
     */
    public void registerAuthentiListener(String appKey, IAuthentiListener authentiListener) {
        if (authentiListener != null) {

            // callBackClient looks up this entry to deliver the authentication result, so it must
            // be registered before authenticate is called.
            authentiMap.put(appKey,authentiListener);
        }
    }

    /**
     * 取消绑定
     * @param appKey
     * @param authentiListener
     */
    public void unregisterAuthentiListener(String appKey, IAuthentiListener authentiListener) {
        if (authentiListener != null) {
            // Once removed, later authentication results for appKey are silently dropped.
            if(!authentiMap.containsKey(appKey))return;
            authentiMap.remove(appKey);
        }
    }






    /**
     * 注册异常回调
     *
     * @param exceptionListener
     */
    public void registerExceptionListener(String appKey, IExceptionListener exceptionListener) {
        Log.d(TAG, "registerExceptionListener: ");
        if (exceptionListener != null) {
            // The base-station callback uses this entry, under the same key, to tell the client
            // why its data listener was dropped.
            exceptionCallbackMap.put(appKey, exceptionListener);
        }
    }

    public void unregisterExceptionListener(String appKey, IExceptionListener exceptionListener) {
        Log.d(TAG, "unregisterExceptionListener: ");
        if (exceptionListener != null) {
            // Keyed removal; the listener argument is not compared.
            if (!exceptionCallbackMap.containsKey(appKey)) return;
            exceptionCallbackMap.remove(appKey);
        }
    }


    /**
     * 注册、取消左手手柄数据回调接口
     *
     * @param refreshDataListener
     */
    public void registerLRefreshDataListener(final String pkgName,INControllerRefreshData refreshDataListener) {
        Log.d(TAG, "registerLRefreshDataListener: ");
        if (refreshDataListener != null) {
            // Registration happens first; the report below runs on the shared cached pool, so
            // mThreadPool must already exist.
            parsedLHandlerCallbackMap.put(pkgName, refreshDataListener);
            //开启一个子线程提交设备信息
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    //判断是否当天有上报过数据
                    //当前的时间
                    String dateNow = FORMATTER.format(new Date());
                    // Holds the day stamp that reportBaseInfo stored after the last accepted
                    // report for this package, or the default when none was stored.
                    String reportDate = (String) SPUtils.get(mContext, "REPORT_DATE_" + pkgName, "");
                    LogNolo.d(TAG, "onResult: dateNow=" + dateNow);
                    LogNolo.d(TAG, "onResult: reportDate=" + reportDate);
                    // Example: a stored stamp equal to today's stamp skips the report; a stamp
                    // from an earlier day, or no stamp at all, triggers it.
                    if (!dateNow.equals(reportDate)) {
                        try {
                            // Failures are only logged; because the stamp is written only after a
                            // "0000" reply, a failed report is tried again on the next
                            // registration.
                            reportBaseInfo(pkgName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "run: reportBaseInfo Exception" + e.getMessage());
                        }
                    } else {
                        Log.d(TAG, "reportBaseInfo run: today has report");
                    }

                }
            });
        }
    }

    public void unregisterLRefreshDataListener(String pkgName,INControllerRefreshData refreshDataListener) {
        Log.d(TAG, "unregisterLRefreshDataListener: ");
        if (refreshDataListener != null) {
            // Keyed removal under pkgName; the listener argument only has to be non-null.
            if (!parsedLHandlerCallbackMap.containsKey(pkgName)) return;
            parsedLHandlerCallbackMap.remove(pkgName);
        }
    }

    /**
     * dataCallback
     */
    static NTrackedDevicePose cacheLeftControllerPose = new NTrackedDevicePose();
    /**
     * Left-controller caches are static and shared by every instance; both this callback and
     * refreshFullData overwrite them.
     */
    static int cacheLeftControllerElectricity;
    static float cacheLeftControllerNoloSoftwareVersion;
    static int cacheLeftControllerElectricityNumber;

    static int cacheLeftControllerNoloHardwareVersion;
    static NControllerState cacheLeftControllerStatus = new NControllerState();
    /**
     * Stores the left controller's battery level and value, pose and button state from each native
     * frame, then hands the pose to poseDataListener.
     */
    public UsbCustomTransfer.NControllerRefreshData mLeftHandleDataCallBack = new UsbCustomTransfer.NControllerRefreshData() {
        @Override
        public void refreshNControllerData(NControllerData nControllerData) {
            // Null frames are ignored, so the caches keep the previous frame's values.
            if(nControllerData==null)
                return;

            cacheLeftControllerElectricity = nControllerData.getnElectricityLevel();
            cacheLeftControllerElectricityNumber = nControllerData.getnElectricityValue();

            // The pose object is stored by reference, not copied, before it is forwarded.
            cacheLeftControllerPose = nControllerData.getnTrackedPose();
            if (poseDataListener != null) {
                poseDataListener.pose(cacheLeftControllerPose);
            }
            cacheLeftControllerStatus = nControllerData.getnControllerState();

        }

        @Override
        public void onCallback(int i) {

        }
    };


    /**
     * Right-controller caches, written by mRightHandleDataCallBack and by refreshFullData.
     */
    static NTrackedDevicePose cacheRightControllerPose = new NTrackedDevicePose();
    static int cacheRightControllerElectricity;
    static float cacheRightControllerNoloSoftwareVersion;
    static int cacheRightControllerElectricityNumber;

    static int cacheRightControllerNoloHardwareVersion;
    static NControllerState cacheRightControllerStatus = new NControllerState();

    /**
     * Stores the right controller's battery, pose and button state; it does not forward the pose
     * to poseDataListener.
     */
    public UsbCustomTransfer.NControllerRefreshData mRightHandleDataCallBack = new UsbCustomTransfer.NControllerRefreshData() {
        @Override
        public void refreshNControllerData(NControllerData nControllerData) {
            Log.e(TAG, "mRightHandleDataCallBack收到了底层数据");
            if(Config.openLog){
                Log.d(TAG, "refreshNControllerData: mRightHandleDataCallBack|"
                        + Thread.currentThread().getName()
                        + "\r\nright:" + nControllerData.getnTrackedPose().isbDeviceIsConnected()
                + "getButtons="+nControllerData.getnControllerState().getButtons()
                );

                //第6位判断
                int integer = nControllerData.getnControllerState().getButtons();
                // Tests bit 6 of the button mask; for example buttons = 64 gives (64>>6)&1 = 1 and
                // logs, while buttons = 63 gives 0.
                if(((integer>>6)&1) == 1) {
                    Log.d(TAG, "refreshNControllerData: ====getButtons=======");
                }

            }
            if(nControllerData==null)
                return;


            String data = nControllerData.getnTrackedPose().isbDeviceIsConnected() + "  x|y|z=>" + nControllerData.getnTrackedPose().getPos().getX() + "|"
                    + nControllerData.getnTrackedPose().getPos().getY() + "|"
                    + nControllerData.getnTrackedPose().getPos().getZ();
            Log.d(TAG, "refreshNControllerData: aRight " + data);
            // Level and value come from separate getters, and refreshFullData fills the same pair
            // of caches from the full frame.
            cacheRightControllerElectricity = nControllerData.getnElectricityLevel();
            cacheRightControllerElectricityNumber = nControllerData.getnElectricityValue();
            cacheRightControllerPose = nControllerData.getnTrackedPose();

            cacheRightControllerStatus = nControllerData.getnControllerState();

        }

        @Override
        public void onCallback(int i) {

        }
    };

    /**
     * Base-station caches; in the shown code only refreshFullData writes them.
     */
    static NTrackedDevicePose cacheBaseStationPose = new NTrackedDevicePose();
    static int cacheBaseStationElectricity;
    static float cacheBaseStationNoloSoftwareVersion;
    static int cacheBaseStationControllerElectricityNumber;
    static int cacheBaseStationNoloHardwareVersion;
    static NControllerState cacheBaseStationStatus = new NControllerState();
    /**
     * Passes each base-station frame to every client listener instead of caching it.
     */
    public UsbCustomTransfer.NControllerRefreshData mBaseHandleDataCallBack = new UsbCustomTransfer.NControllerRefreshData() {
        @Override
        public void refreshNControllerData(NControllerData nControllerData) {
            Log.e(TAG, "refreshNControllerData收到了底层数据");

            if (parsedBSHandlerCallbackMap == null) {
                return;
            }
            try {
                /**
                 * 遍历所有的Key->Listener
                 */
                for (String key : parsedBSHandlerCallbackMap.keySet()) {
                    /** 通过Key获取对应的回调Listener */
                    INControllerRefreshData handlerCallback = parsedBSHandlerCallbackMap.get(key);//获取回调接口

                    // A listener that throws is removed, its client's IExceptionListener under the
                    // same key gets the message, and dispatch stops for this frame.
                    if (handlerCallback != null) {
                        try {
                            /** 执行对应的回调数据 */
                            handlerCallback.refreshNControllerData(nControllerData);
                        } catch (Exception e) {//捕获不确定因素，移除对应的回调Listener
                            // Any exception counts, including a RemoteException when the client's
                            // process has died.
                            e.printStackTrace();
                            /**
                             * 移除对应Key的回调Listener
                             */
                            parsedBSHandlerCallbackMap.remove(key);
                            //获取对应的异常回调接口
                            IExceptionListener exceptionCallback = exceptionCallbackMap.get(key);
                            if (exceptionCallback != null) {//捕获异常，发送异常回调给客户端
                                try {
                                    exceptionCallback.onException(e.getMessage());
                                } catch (RemoteException e1) {

                                }
                            }
                            Log.e(TAG, "refreshFullData: exit-----------------");
                            // Returning right after the removal means the key set just changed is
                            // not iterated further; the remaining listeners miss only this frame.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure during the walk is logged so the native callback thread never
                // sees an exception.
                Log.e(TAG, "refreshNControllerData: mBaseHandleDataCallBack error");
            }


        }

        @Override
        public void onCallback(int i) {

        }
    };

    /**
     * Headset caches, written by mHmdHandleDataCallBack and by refreshFullData.
     */
    static NTrackedDevicePose cacheHmdPose = new NTrackedDevicePose();
    static int cacheHmdElectricity;
    static float cacheHmdNoloSoftwareVersion;
    static int cacheHmdElectricityNumber;
    static int cacheHmdNoloHardwareVersion;
    static NControllerState cacheHmdStatus = new NControllerState();
    /**
     * Stores the headset's battery, pose and state from each frame; the registered headset
     * listeners are only counted in the log.
     */
    public UsbCustomTransfer.NControllerRefreshData mHmdHandleDataCallBack = new UsbCustomTransfer.NControllerRefreshData() {
        @Override
        public void refreshNControllerData(NControllerData nControllerData) {
            Log.e(TAG, "mHmdHandleDataCallBack收到了底层数据");
            if(Config.openLog){
                Log.d(TAG, "refreshNControllerData: hmd parsedHHandlerCallbackMap.size()="+parsedHHandlerCallbackMap.size() + "|"
                        + Thread.currentThread().getName()
                );
            }
            if(parsedHHandlerCallbackMap==null)
                return;

            String data = nControllerData.getnTrackedPose().isbDeviceIsConnected() + "  x|y|z=>" + nControllerData.getnTrackedPose().getPos().getX() + "|"
                    + nControllerData.getnTrackedPose().getPos().getY() + "|"
                    + nControllerData.getnTrackedPose().getPos().getZ();
            Log.d(TAG, "refreshNControllerData: hmd "+data);
            cacheHmdElectricity = nControllerData.getnElectricityLevel();
            cacheHmdElectricityNumber = nControllerData.getnElectricityValue();
            cacheHmdPose = nControllerData.getnTrackedPose();
            cacheHmdStatus = nControllerData.getnControllerState();

        }

        @Override
        public void onCallback(int i) {

        }
    };


    /**
     * 注册、取消右手手柄数据回调接口
     *
     * @param refreshDataListener
     */
    public void registerRRefreshDataListener(String key,INControllerRefreshData refreshDataListener) {
        if (refreshDataListener != null) {
            // Hashtable-backed, so a null key throws NullPointerException, and a repeated key
            // replaces the earlier listener.
            parsedRHandlerCallbackMap.put(key, refreshDataListener);
        }
    }

    public void unregisterRRefreshDataListener(String key,INControllerRefreshData refreshDataListener) {
        if (refreshDataListener != null) {
            if (!parsedRHandlerCallbackMap.containsKey(key)) return;
            parsedRHandlerCallbackMap.remove(key);
        }
    }


    /**
     * 注册、取消定位数据回调接口
     *
     * @param refreshDataListener
     */
    public void registerBSRefreshDataListener(String key,INControllerRefreshData refreshDataListener) {
        if (refreshDataListener != null) {
            // mBaseHandleDataCallBack reads this map and drops entries whose listener throws.
            parsedBSHandlerCallbackMap.put(key, refreshDataListener);
        }
    }

    public void unregisterBSRefreshDataListener(String key,INControllerRefreshData refreshDataListener) {
        if (refreshDataListener != null) {
            if (!parsedBSHandlerCallbackMap.containsKey(key)) return;
            parsedBSHandlerCallbackMap.remove(key);
        }
    }

    /**
     * 注册、取消头显数据回调接口
     *
     * @param refreshDataListener
     */
    public void registerHMDRefreshDataListener(String key,INControllerRefreshData refreshDataListener) {
        if (refreshDataListener != null) {
            // Same keying rules as the other Hashtable-backed registrations.
            parsedHHandlerCallbackMap.put(key, refreshDataListener);
        }
    }

    public void unregisterHMDRefreshDataListener(String key,INControllerRefreshData refreshDataListener) {
        if (refreshDataListener != null) {
            if (!parsedHHandlerCallbackMap.containsKey(key)) return;
            parsedHHandlerCallbackMap.remove(key);
        }
    }



    /**
     * 注册、取消设备信息回调接口
     *
     * @param refreshDataListener
     */
    public void registerNDeviceInfoRefreshListener(String key,INDeviceInfoRefreshData refreshDataListener) {
        if (refreshDataListener != null) {
            // mDeviceInfoDataCallBack passes every device-info frame to this listener until it is
            // unregistered or throws RemoteException.
            parsedDevicesCallbackMap.put(key, refreshDataListener);
        }
    }

    /**
     * 设备版本信息回调，分发给注册的客户端
     */
    public UsbCustomTransfer.NDeviceInfoRefreshData mDeviceInfoDataCallBack = new UsbCustomTransfer.NDeviceInfoRefreshData() {
        @Override
        public void refreshNDeviceInfoData(NDeviceInfoData nDeviceInfoData) {
            // Walks a snapshot of the keys so a failing listener can be removed during the loop
            // without disturbing iteration, and every other listener still receives the frame.
            for (String key : new HashSet<>(parsedDevicesCallbackMap.keySet())) {
                INDeviceInfoRefreshData listener = parsedDevicesCallbackMap.get(key);
                if (listener != null) {
                    try {
                        // Only RemoteException removes the listener; a runtime exception thrown
                        // here propagates to the native caller.
                        listener.refreshNDeviceInfoData(nDeviceInfoData);
                    } catch (RemoteException e) {
                        parsedDevicesCallbackMap.remove(key);
                    }
                }
            }
        }

        @Override
        public void onCallback(int i) {

        }
    };

    public void unregisterNDeviceInfoRefreshListener(String key,INDeviceInfoRefreshData refreshDataListener) {
        if (refreshDataListener != null) {
            if (!parsedDevicesCallbackMap.containsKey(key)) return;
            // Keyed removal under key, as in the other unregister methods.
            parsedDevicesCallbackMap.remove(key);
        }
    }



    /**
     * 完整数据回调，缓存各设备的电量、位姿、状态和版本
     */
    protected UsbCustomTransfer.NoloRefreshData noloDataListener = new UsbCustomTransfer.NoloRefreshData() {
        // Overwrites every device cache from one native frame at once: battery level, pose, state,
        // battery value, hardware version and software version for the headset, both controllers
        // and the base station.
        @Override
        public void refreshFullData(NFullData nFullData) {
            Log.e(TAG, "refreshFullData收到了底层数据");

            // A null frame leaves all caches and the pose listener untouched.
            if (nFullData != null) {
                //获取电量级
                cacheHmdElectricity = nFullData.getHmdElectricity();
                cacheLeftControllerElectricity = nFullData.getLeftControllerElectricity();
                cacheRightControllerElectricity = nFullData.getRightControllerElectricity();
                cacheBaseStationElectricity = nFullData.getBaseStationElectricity();

                //获取6自由度信息
                cacheHmdPose = nFullData.getHmdPose();
                cacheLeftControllerPose = nFullData.getLeftControllerPose();
                // Forwards the left pose exactly as the left-controller callback does, so
                // poseDataListener can receive a pose from either path.
                if (poseDataListener != null) {
                    poseDataListener.pose(cacheLeftControllerPose);
                }
                cacheRightControllerPose = nFullData.getRightControllerPose();
                cacheBaseStationPose = nFullData.getBaseStationPose();

                //获取设备连接状态
                cacheHmdStatus = nFullData.getHmdState();
                cacheLeftControllerStatus = nFullData.getLeftControllerState();
                cacheRightControllerStatus = nFullData.getRightControllerState();
                cacheBaseStationStatus = nFullData.getBaseStationState();

                //手柄的电量
                cacheHmdElectricityNumber = nFullData.getHmdElectricityValue();
                cacheLeftControllerElectricityNumber = nFullData.getLeftControllerElectricityValue();
                cacheRightControllerElectricityNumber = nFullData.getRightControllerElectricityValue();
                cacheBaseStationControllerElectricityNumber = nFullData.getBaseStationElectricityValue();


                //获取noloHardware设备硬件版本
                cacheHmdNoloHardwareVersion = nFullData.getHmdNoloHardwareVersion();
                cacheLeftControllerNoloHardwareVersion = nFullData.getLeftControllerNoloHardwareVersion();
                cacheRightControllerNoloHardwareVersion = nFullData.getRightControllerNoloHardwareVersion();
                cacheBaseStationNoloHardwareVersion = nFullData.getBaseStationNoloHardwareVersion();

                //NoloSoftwareVersion设备软件版本
                cacheHmdNoloSoftwareVersion = nFullData.getHmdNoloSoftwareVersion();
                cacheLeftControllerNoloSoftwareVersion = nFullData.getLeftControllerNoloSoftwareVersion();
                cacheRightControllerNoloSoftwareVersion = nFullData.getRightControllerNoloSoftwareVersion();
                cacheBaseStationNoloSoftwareVersion = nFullData.getBaseStationNoloSoftwareVersion();

            }
        }

        @Override
        public void onCallback(int i) {

        }
    };


    /**
     * 字节数据回调
     */
    protected UsbCustomTransfer.NoloBytesDataCallback airDataListener = new UsbCustomTransfer.NoloBytesDataCallback() {
        @Override
        public void noloBytesData(byte[] bytes) {
            // Receives raw byte frames from the native layer; the body only logs their arrival.
            Log.e(TAG, "airDataListener收到了底层数据");
            Log.d(TAG, "noloBytesData: ");

        }
    };


    /**
     * 交换入口
     *
     * @param exchaneParams 交换参数
     * @return result 交换结果
     */
    public String exchange(String exchaneParams) {
        /**
         * 使用JSONObject包装
         */
        JSONObject result = new JSONObject();
        // Stays "EXCEPTION" when parsing fails before a type is read, so the error reply still
        // carries a msgtype.
        String msgType = "EXCEPTION";
        try {
            Gson gson = new Gson();
            /**
             * 解析
             */
            ExchangeBean exchangeBean = gson.fromJson(exchaneParams, ExchangeBean.class);
            // Gson returns null for null or empty input, so the getter throws here and the outer
            // catch produces the error reply.
            msgType = exchangeBean.getMsgtype();
            // Only this message type is answered with data; every other type gets a fixed
            // exception text.
            if ("SDK_QUERY_BIND_GAMES".equals(msgType)) {
                /**
                 * 绑定游戏列表
                 */
                exchangeBean.getContent();
                // The service's own package is always included in the reply's list.
                if (!bindClientsList.contains(mContext.getPackageName())) {
                    bindClientsList.add(mContext.getPackageName());
                }
                // The order of the games array follows HashSet iteration, which is not guaranteed.
                JSONArray jsonArray = new JSONArray(bindClientsList);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Here content is a nested JSON object, while both error branches store
                    // content as a JSON-encoded string, so readers must handle both forms.
                    jsonObject.put("games", jsonArray);
                    result.put("msgtype", msgType);
                    result.put("content", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("exception", "暂时未实现该方案！");
                    result.put("msgtype", msgType);
                    result.put("content", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure ends here with a fixed message, keeping the return value
            // valid JSON.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("exception", "出现异常");
                result.put("msgtype", msgType);
                result.put("content", jsonObject.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Returns a JSON string holding msgtype and content.
        return result.toString();
    }

    /**
     * 查看蓝牙是否已经开启
     *
     * @return true 代表蓝牙已经开启
     */
    public boolean isBluethoothEnable_() {
        // Returns the adapter's current enabled state.
        boolean isBleEnable = BluetoothUtils.getInstance(mContext).isBluetoothIsEnable();
        if (isBleEnable) {//如果蓝牙已经开启
            return true;
        }
        return false;
    }

    /**
     * 开启蓝牙
     */
    public int enableBle_() {
        boolean isBleEnable = BluetoothUtils.getInstance(mContext).isBluetoothIsEnable();
        if (!isBleEnable) {//如果蓝牙没有开启
            // The adapter call only requests enabling and its boolean result is ignored, so 0 is
            // returned even if the radio never turns on.
            BluetoothUtils.getInstance(mContext).getBluetoothAdapter().enable();
        }
        return 0;
    }

    /**
     * 关闭蓝牙
     *
     * @return
     */
    public int disableBle_() {
        boolean isBleEnable = BluetoothUtils.getInstance(mContext).isBluetoothIsEnable();
        if (!isBleEnable) {//如果蓝牙没有开启
            // When the adapter is already off, -200 is returned and nothing changes; otherwise
            // disable is requested and 0 is returned.
            return -200;//代表蓝牙模块没有开启
        } else {
            BluetoothUtils.getInstance(mContext).getBluetoothAdapter().disable();
        }
        return 0;
    }

    /**
     * Remote invocation, method call
     *
     * @param position
     */
    public void setInitializedPosition_(NVector3 position) {
        // Persisted through PersistenceUtils so getInitializedPosition_ can load the same vector
        // later, including after a restart if that storage survives one.
        PersistenceUtils.saveParce(mContext, position);
        Log.d(TAG, "setInitializedPosition:=> " + position.getY());
    }

    /**
     * Remote invocation, method call
     */
    public NVector3 getInitializedPosition_() {
        // Returns whatever PersistenceUtils loads; the log line reads its y, so the loaded vector
        // must be non-null.
        NVector3 position = PersistenceUtils.loadParce(mContext);
        Log.d(TAG, "getInitializedPosition: =>" + position.getY());
        return position;
    }

    /**
     * Remote invocation, method call
     */
    public int getIsTurnAround_() {
        // Direct pass-through to the native layer's turn-around value.
        return usbCustomTransfer.getIsTurnAround();
    }

    /**
     * Remote invocation, method call
     */
    public float getRealHeadYaw_() {
        // Direct pass-through to the native layer's current head yaw.
        return usbCustomTransfer.getRealHeadYaw();
    }

    /**
     * Remote invocation, method call
     * 认证
     * @param appKey 用于绑定
     * @param userId 客户端标识
     */
    public void authenticate(String appKey, String userId) {
        // Refreshes the connection state, then authenticates; userId lands in authLogic's pkgName
        // slot, so the user id is what joins bindClientsList.
        Log.d(TAG, "authenticate: " + appKey + "----------" + userId);
        /**
         * 手动更新连接状态
         */
        NDataController.getInstance(mContext).updateConnState();
        /**
         * 开始鉴权
         */
        authLogic(appKey, userId);
    }

    /**
     * 返回用户ID
     *
     * @return
     */
    private String getUserId() {
        return "nolo";
    }

    /**
     * 提交错误报告
     *
     * @param error 错误报告
     */
    public void reportError(String error) {
        // The error text is only written to the log; nothing is sent anywhere.
        LogNolo.d(TAG, "reportError: " + error);
        try {
            LogNolo.d(TAG, "reportError: " + error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该接口用于对外提供服务端的分发事件监听器
     * 一旦设置，服务端分发的事件都会通过接口告诉应用层。
     *
     * @param packageName PackageName of the client application
     * @param listener    listener
     */
    protected void addDispatchListener(String packageName, DispatchListener listener) {
        // Keyed by package name, so a second listener from the same package replaces the first.
        if (listener != null) {
            /**
             * 添加分发监听器
             */
            dispatchCallbackMap.put(packageName, listener);
        }
    }

    /**
     * 移除分发监听器
     *
     * @param listener listener
     *
     */
    protected void removeDispatchListener(DispatchListener listener) {
        // values().remove drops one matching entry per call, so a listener stored under two
        // package names needs two calls.
        if (listener != null) {
            /**
             * 移除分发监听器
             */
            if (dispatchCallbackMap.containsValue(listener)) {
                // 按值移除，Map的键是包名
                dispatchCallbackMap.values().remove(listener);
            }
        }
    }


    /**
     * 该接口用于对外提供各个上层客户端的基本信息
     *
     * @param pkgName
     */
    protected void reportBaseInfo(String pkgName) throws Exception {
        Log.d(TAG, "reportBaseInfo: pkgName=" + pkgName);
        // Reports for this one package name are skipped, and no date stamp is stored for it.
        if ("com.belvonix.nolohome.core".equals(pkgName)) {
            return;
        }
        // Manufacturer and model are joined with a colon into mobileId; the serial and SDK level
        // are sent as separate fields.
        String mobileId = Build.MANUFACTURER;
        String mobileSex = Build.MODEL;
        String mobileSerial = Build.SERIAL;
        int androidVersion = Build.VERSION.SDK_INT;
        // Unlike the authentication request, this post names its target URL explicitly.
        String reportUrl = NetConfig.BASE_TARGET_URL + NetConfig.AUTHENT_PATH;
        JSONObject base = new JSONObject();
        base.put("mobileId", (mobileId + ":" + mobileSex));//手机型号
        base.put("mobileSerial", mobileSerial);//手机序列号
        base.put("androidVersion", androidVersion + "");//安卓版本号
        base.put("gamePackage", pkgName);//应用包名
        Log.d(TAG, "reportBaseInfo: reportUrl=" + reportUrl);
        Log.d(TAG, "reportBaseInfo: data=" + base.toString());
        // The call is asynchronous; a network failure is only logged, so the next registration
        // tries again.
        OkHttpUtils.getInstance().post(reportUrl, base.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "reportBaseInfo onFailure: ----reportBaseInfo-----");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d(TAG, "reportBaseInfo onResponse: --------reportBaseInfo---------" + string);
                // An empty body, like a code other than "0000", leaves the stored day stamp
                // unchanged.
                if (!TextUtils.isEmpty(string)) {
                    ResponseBaseReport responseBaseReport = new Gson().fromJson(string, ResponseBaseReport.class);
                    String responseCode = responseBaseReport.getResponseCode();
                    // Only an accepted reply writes today's stamp, which
                    // registerLRefreshDataListener compares against to skip repeat reports that
                    // day.
                    if ("0000".equals(responseCode)) {
                        //当前的时间
                        String dateNow = FORMATTER.format(new Date());
                        //上报数据后，写入SP，以后判断今天是否上报数据
                        SPUtils.put(mContext, "REPORT_DATE_" + pkgName, dateNow);
                    }
                }

            }
        });

    }

    /**
     * 快速计算返回
     * @param a
     * @param b
     * @return
     */
    public int add(int a,int b){
        // Plain int addition that wraps on overflow; for example Integer.MAX_VALUE + 1 returns
        // Integer.MIN_VALUE.
        return a+b;
    }


    public NQuaternion getPredictedHeadPose_(float predictedTimeMs){
        return null;
    }

}
