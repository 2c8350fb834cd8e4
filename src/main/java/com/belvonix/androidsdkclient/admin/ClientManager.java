/*
 * Connects a host app to a companion service package and relays controller, USB and Bluetooth
 * connection state to registered callbacks and a native library. Construction picks the target
 * package and reads manifest metadata (intEnv), registers activity lifecycle callbacks and one
 * broadcast receiver. Broadcasts about USB attach/detach, data-source changes, scans and Bluetooth
 * state lead to doBind, updateControllerType and updateConnectedStatus, and then fan out to the
 * static callback maps. The bound proxy iaidlDemo is static and shared, so every remote call
 * checks it for null, and lifecycle events are reported to it as integer codes. Subclasses supply
 * the abstract dispatch hooks that start, open and stop the server.
 */
package com.belvonix.androidsdkclient.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belvonix.androidsdkclient.c1.Constant;
import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.androidsdkclient.callback.ControllerChangeCallback;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.callback.ServerEnvCheckCallback;
import com.belvonix.androidsdkclient.callback.USBConnectStatusCallback;
import com.belvonix.androidsdkclient.monitor.DefendService;
import com.belvonix.androidsdkclient.monitor.LogCommandBean;
import com.belvonix.androidsdkclient.monitor.TcDeblockObserver;
import com.belvonix.androidsdkclient.monitor.TcNetworkObserver;
import com.belvonix.androidsdkclient.monitor.TcScreenObserver;
import com.belvonix.core.sdk.config.NetConfig;
import com.belvonix.androidsdkclient.net.bean.ResponseBaseReport;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.IAIDLDemo;
import com.belvonix.bean.IExceptionListener;
import com.belvonix.jni.JNIBelvoNix;
import com.belvonix.util.AppUtils;
import com.belvonix.util.FileUtils;
import com.belvonix.core.sdk.log.LogNolo;
import com.belvonix.util.MateDataHelper;
import com.belvonix.util.MyProperUtil;
import com.belvonix.core.sdk.utils.OkHttpUtils;
import com.belvonix.util.SPUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Base class for the client side. It listens for keyguard, network and screen events through the
 * observer interfaces. Concrete subclasses must implement the five abstract dispatch and reset
 * hooks that doBind, the resume handler and the receiver call.
 */
public abstract class ClientManager implements TcDeblockObserver.IKeyguardListener, TcNetworkObserver.INetworkListener, TcScreenObserver.IScreenListener {


    private static final String TAG = "ClientManager";
    public static final boolean debug = false;
    /**
     * Always the application context after construction, so the manager never holds a reference to
     * an Activity.
     */
    public Context mContext;
    /**
     * Static, so one proxy is shared by every ClientManager in the process. It is set in
     * onServiceConnected and set back to null on disconnect or in doUnBind, and each remote call
     * in this class checks it for null first.
     */
    protected static IAIDLDemo iaidlDemo;
    /**
     * Static, so the null check in doRegisterReceiver registers at most one receiver per process,
     * however many managers are built.
     */
    protected static BroadcastReceiver mConnectStatusReceiver;
    /**
     * Set to 1 by the attached-USB broadcast and to 2 by the detached-USB broadcast, and 0 until
     * either arrives.
     */
    public static int statusTest;
    /**
     * Gates the automatic reconnect in onActivityResumed. Nothing in this class sets it to true,
     * so a subclass has to.
     */
    protected boolean auth_cucess = false;
    /**
     * Set to true by intEnv only when the data-source metadata is exactly "dataPush", and never
     * reset to false here.
     */
    protected boolean usePushData = false;

    static {
        // Runs when the class is initialised, so the native library is loaded before any
        // JNIBelvoNix call. If the library is missing, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("BelvoNix");
    }




    /**
     * Optional filter for system USB-attach broadcasts. When it is null or empty, every attached
     * device triggers doBind. Otherwise only a device whose product and vendor IDs both match an
     * entry does.
     */
    protected ArrayList<USBdevice> usBdevices;
    /**
     * Set by intEnv from the distribution metadata. When true, the launch-if-idle step in pullNolo
     * returns at once.
     */
    private boolean toB = false;


    private TcDeblockObserver mKeyguardObserver;
    private TcNetworkObserver mNetworkObserver;
    private TcScreenObserver mScreenObserver;
    /**
     * Activity lifecycle counters. isApplicationVisible compares started with stopped, and
     * isApplicationInForeground compares resumed with paused.
     */
    private int started;
    private int resumed;
    private int stopped;
    private int paused;
    /**
     * Starts as the core package and is overwritten by intEnv before any bind. It is static and
     * names the package used for binding, install checks and activity launches.
     */
    public static String PKG_NAME = "com.belvonix.nolohome.core";
    /**
     * Blocks a second dialog while one is showing. The OK handler clears it before it ends the
     * process.
     */
    private boolean dialogShow = false;
    /**
     * Produces an eight-digit year-month-day string, which reportBaseInfo stores after a
     * successful report.
     */
    protected final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyyMMdd");


    /**
     * Returned by getAppKey and sent with every lifecycle report. It stays empty unless a subclass
     * assigns it.
     */
    protected String appKey = "";
    private String appDataSourceMateData;
    private String appLogMateData;
    /**
     * Read by isStallServer: an empty value or "3D" sends a not-installed runtime message instead
     * of showing a dialog.
     */
    protected String appTypeMateData;

    private String appCloudDataUrl;
    private boolean isRegist = false;
    /**
     * Static; set by intEnv from the external log command file when that file exists and parses.
     */
    protected static boolean openLog = false;

    /**
     * Last valid connected status, 0 or 1, as also pushed to the native layer by
     * updateConnectedStatus.
     */
    protected static int currentConnectStatus = 0;
    /**
     * -1 means no controller. The service connection sets 1 for a 3 DoF report and 2 for a 6 DoF
     * report, and the receiver sets 1 for BLE-only and 2 for USB sources. The BleStateDisConnected
     * branch reads this value.
     */
    protected static int currentControlType = -1;
    /**
     * Callback maps are static and keyed by a caller-chosen string. Hashtable synchronises single
     * calls, and putting an existing key replaces the earlier callback.
     */
    protected static Map<String, USBConnectStatusCallback> usbConnectCallbackMap = new Hashtable<>(); //连接状态回调
    protected static Map<String, ServerEnvCheckCallback> serverEnvCheckCallbackMap = new Hashtable<>();//环境检测回调（未安装，运行中断）  环境异常
    protected static Map<String, ServerBindCallback> serverBindCallbackMap = new Hashtable<>();
    /**
     * Listeners told about each bind and unbind of the remote service. They are filled by
     * addServerListener.
     */
    protected static Map<String, ServerListener> connCallbackMap = new Hashtable<>();
    protected static Map<String, ControllerChangeCallback> deviceStatusCallbackMap = new Hashtable<>(); //手柄设备改变： 比如 1 3dof 设备  2 6dof设备
    protected static Map<String, C1ConnectStatusCallback> c1ConnectCallbackMap = new Hashtable<>();
    protected static Map<String, C1ScanResultCallback> c1ScanResultCallbackMap = new Hashtable<>();

    /**
     * Binder stub handed to the remote service at connect time. Calls from the other process
     * arrive on a binder thread and are passed straight to the subclass hook dispatchonException.
     */
    protected IExceptionListener exceptionListener = new IExceptionListener.Stub() {
        @Override
        public void onException(String message) throws RemoteException {
            Log.d(TAG, "onException: " + message);
            dispatchonException(message);
        }
    };

    /**
     * Receives the asynchronous result of the bindService call made in doBind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "onServiceConnected: ");
            // Wraps the binder first, because the registration and DoF query below use the new
            // proxy.
            iaidlDemo = IAIDLDemo.Stub.asInterface(binder);
            try {
                // Registers under this app's package name, and the disconnect and unbind paths
                // unregister under the same name. If this throws, the DoF query below is skipped,
                // but listeners are still notified.
                iaidlDemo.registerExceptionListener(mContext.getPackageName(), exceptionListener);
                // Assigns currentControlType directly, not through updateControllerType, so
                // ControllerChangeCallbacks are not called here. Any DoF other than 3 or 6 leaves
                // the previous type in place.
                if (iaidlDemo != null && iaidlDemo.getNoloDoF() == 3) {
                    currentControlType = 1;
                } else if (iaidlDemo != null && iaidlDemo.getNoloDoF() == 6) {
                    currentControlType = 2;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (connCallbackMap == null) return;
            // Each listener receives the fresh proxy. Null entries are skipped.
            for (String k : connCallbackMap.keySet()) {
                ServerListener serverListener = connCallbackMap.get(k);
                if (serverListener != null) {
                    serverListener.onServiceConnected(iaidlDemo);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unregisters the exception listener and notifies listeners while the proxy is still
            // set, and only then clears it.
            Log.d(TAG, "onServiceDisconnected: ");
            try {
                if (iaidlDemo != null) {
                    iaidlDemo.unregisterExceptionListener(mContext.getPackageName(), exceptionListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (connCallbackMap == null) return;
            for (String k : connCallbackMap.keySet()) {
                ServerListener serverListener = connCallbackMap.get(k);
                if (serverListener != null) {
                    serverListener.onServiceDisconnected();
                }
            }
            iaidlDemo = null;
        }
    };


    /**
     * Order matters: intEnv must run first so that PKG_NAME and the metadata flags are set before
     * the receiver can trigger a bind. Each construction registers one more lifecycle callbacks
     * object on the Application.
     */
    protected ClientManager(Context context) {
        mContext = context.getApplicationContext();
        Log.d(TAG, "ClientManager: " + mContext.getPackageName());
        intEnv();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks());
        doRegisterReceiver();

    }


    /**
     * Reports each activity lifecycle step to the service as an EnvConfig ACTIVITY_* code along
     * with the app key and process name. It also keeps the counters behind the visibility and
     * foreground checks. While iaidlDemo is null, reports are skipped but counters still move.
     */
    class UnityActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (iaidlDemo == null) return;
            try {
                iaidlDemo.reportGameCondition(EnvConfig.ACTIVITY_CREATED, getAppKey(),AppUtils.getAppProcessName(ClientManager.this.mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counted before the null check, so visibility is tracked even when the service is not
            // bound.
            ++started;
            LogNolo.d(TAG, "onActivityStarted: ");
            if (iaidlDemo == null) return;
            try {
                iaidlDemo.reportGameCondition(EnvConfig.ACTIVITY_STARTED, getAppKey(), AppUtils.getAppProcessName(ClientManager.this.mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "onActivityResumed: iaidlDemo="+iaidlDemo);
            // Counted first, so isApplicationInForeground already sees this resume if the
            // reconnect path calls it.
            ++resumed;
            // Reconnects through the subclass only when the proxy is gone and auth_cucess is true.
            // The report below is skipped whenever iaidlDemo is still null after that call.
            if (iaidlDemo == null && auth_cucess) {
                LogNolo.d(TAG, "onActivityResumed: 断线重连");
                dispatchOpenServer();
            } else {
                LogNolo.d(TAG, "onActivityResumed: 没有鉴权");
            }

            if (iaidlDemo == null) return;
            LogNolo.d(TAG, "onActivityResumed:  exec iaidlDemo="+iaidlDemo);
            try {
                iaidlDemo.reportGameCondition(EnvConfig.ACTIVITY_RESUMED, getAppKey(),  AppUtils.getAppProcessName(ClientManager.this.mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogNolo.d(TAG, "onActivityPaused: ");
            ++paused;
            if (iaidlDemo == null) return;
            try {
                iaidlDemo.reportGameCondition(EnvConfig.ACTIVITY_PAUSED, getAppKey(),  AppUtils.getAppProcessName(ClientManager.this.mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogNolo.d(TAG, "onActivityStopped: ");
            ++stopped;
            if (iaidlDemo == null) return;
            try {
                iaidlDemo.reportGameCondition(EnvConfig.ACTIVITY_STOPPED, getAppKey(),  AppUtils.getAppProcessName(ClientManager.this.mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Saving instance state has no dedicated code, so it is reported as ACTIVITY_OTHER (7).
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogNolo.d(TAG, "onActivitySaveInstanceState: ");
            if (iaidlDemo == null) return;
            try {
                iaidlDemo.reportGameCondition(EnvConfig.ACTIVITY_OTHER, getAppKey(), AppUtils.getAppProcessName(ClientManager.this.mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * No counter changes here, so destroyed activities do not affect visibility or foreground
         * checks.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            LogNolo.d(TAG, "onActivityDestroyed: ");

            if (iaidlDemo == null) return;
            try {
                iaidlDemo.reportGameCondition(EnvConfig.ACTIVITY_DESTROYED, getAppKey(), AppUtils.getAppProcessName(ClientManager.this.mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            LogNolo.d(TAG, "onActivityDestroyed: xxx");
        }
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * 注册
     */
    protected void doRegisterReceiver() {
        Log.d(TAG, "doRegisterReceiver: ");
        // Covers the companion's custom USB actions, the system USB attach/detach actions and the
        // three Bluetooth actions; ConncetStatusReceiver handles each one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EnvConfig.ACTION_NOLO_USB_DEVICE);
        intentFilter.addAction(EnvConfig.ACTION_ATTACHED_USB_BEFORE_CREATE);

        intentFilter.addAction(EnvConfig.ACTION_ATTACHED_USB);
        intentFilter.addAction(EnvConfig.ACTION_DETACHED_USB);


        intentFilter.addAction(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED);

        intentFilter.addAction(BLEConfig.ACTION_BLE_SCAN_RESULT);
        intentFilter.addAction(BLEConfig.ACTION_BLE_CONNECT_CONDITION);
        intentFilter.addAction(BLEConfig.ACTION_DATA_RESOURCE_CONDITION);


        // Registers only when no receiver exists. Since the field is static, a later manager
        // reuses the first registration, whose handler belongs to the first manager instance.
        if (mConnectStatusReceiver == null) {
            mConnectStatusReceiver = new ConncetStatusReceiver();
            mContext.registerReceiver(mConnectStatusReceiver, intentFilter);
        }


    }

    /**
     * 注销
     */
    protected void dounRegisterReceiver() {
        Log.d(TAG, "dounRegisterReceiver: ");
        // Clears the static field after unregistering, so doRegisterReceiver can register again
        // later.
        if (mConnectStatusReceiver != null) {
            mContext.unregisterReceiver(mConnectStatusReceiver);
            mConnectStatusReceiver = null;
        }
    }

    private void bootMonitor() {
        // Starts DefendService with an explicit intent.
        Intent intent = new Intent(mContext, DefendService.class);
        mContext.startService(intent);
    }


    /**
     * The key identifies the caller, and registering again with the same key replaces the earlier
     * callback.
     */
    public void registControllerChangeCallback(String key, ControllerChangeCallback controllerChangeCallback) {
        Log.e("蹦了呢", "1111");
        if (deviceStatusCallbackMap != null) {
            Log.e("蹦了呢", "222");
            deviceStatusCallbackMap.put(key, controllerChangeCallback);
        }else{
            Log.e("蹦了呢", "3333");
        }
    }

    /**
     * Removes by value. Collection.remove drops a single matching entry, so a callback registered
     * under two keys stays registered under one of them.
     */
    public void unregistControllerChangeCallback(ControllerChangeCallback controllerChangeCallback) {
        if (deviceStatusCallbackMap.containsValue(controllerChangeCallback)) {
            deviceStatusCallbackMap.values().remove(controllerChangeCallback);
        }
    }

    /**
     * 注册 nolohome aidl server 断线重连
     *
     * @param serverListener
     */
    protected void addServerListener(String key,ServerListener serverListener) {
        if (connCallbackMap != null) {
            connCallbackMap.put(key,serverListener);
        }
    }

    /**
     * 移除 server 动态监听
     * @param serverListener
     */
    protected void removeServerListener(ServerListener serverListener)
    {
        // Removes one entry holding this listener. Listeners that are not registered are ignored.
        if (connCallbackMap.containsValue(serverListener)) {
            connCallbackMap.values().remove(serverListener);
        }
    }




    /**
     * Calls the subclass start hook before binding, then binds by explicit component and package
     * to the PKG_NAME service with BIND_AUTO_CREATE. The return value only says whether the bind
     * request was accepted. The proxy itself arrives later in onServiceConnected. The receiver may
     * call this repeatedly with the same serviceConnection.
     */
    protected boolean doBind() {
        Log.d(TAG, "doBind: " + "执行 doBind()" + mContext.getPackageName());
        dispatchStartServer(mContext);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(PKG_NAME, EnvConfig.SERVER_NAME);
        intent.setComponent(componentName);
        intent.setPackage(PKG_NAME);
        intent.setAction(EnvConfig.SERVER_NAME);
        boolean bindService = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Initialises the native layer only after the bind request succeeds, so a failed bind
        // leaves it uninitialised.
        if (bindService) {
            JNIBelvoNix.initSo();
            Log.d(TAG, "doBind: JNIBelvoNix.initSo()");
        }
        return bindService;
    }


    protected void doUnBind() {
        try {
            // Unbinding happens only while a proxy exists. The outer catch swallows any exception
            // from unbindService, such as the IllegalArgumentException thrown when the connection
            // is not registered.
            if (iaidlDemo != null) {
                try {
                    if (iaidlDemo != null) {
                        iaidlDemo.unregisterExceptionListener(mContext.getPackageName(), exceptionListener);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mContext.unbindService(serviceConnection);
                Log.d(TAG, "doUnBind: iaidlDemo = null");
                iaidlDemo = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 动态初始化环境变量
     */
    protected void intEnv() {
        // Chooses the target package by priority: the core package if installed, else the second
        // candidate, else the third, and the core package when none is installed. Example: when
        // only the third candidate is installed, PKG_NAME becomes PKG_NAME_POLARTRAQ.
        boolean avilible = AppUtils.isAvilible(mContext, EnvConfig.PKG_NAME_CORE);
        boolean avilible1 = AppUtils.isAvilible(mContext, EnvConfig.PKG_NAME_POLARTRAQ);
        boolean avilible2 = AppUtils.isAvilible(mContext, EnvConfig.PKG_NAME_HUAWEI);

        if (avilible) {
            PKG_NAME = EnvConfig.PKG_NAME_CORE;
        } else if (avilible2) {
            PKG_NAME = EnvConfig.PKG_NAME_HUAWEI;
        } else if (avilible1) {
            PKG_NAME = EnvConfig.PKG_NAME_POLARTRAQ;
        } else {
            PKG_NAME = EnvConfig.PKG_NAME_CORE;
        }



        String disType = MateDataHelper.readDistributeMateData(mContext);
        // The metadata is lowercased before the substring checks. Any matching substring marks the
        // build as toB, which turns off the launch step in pullNolo.
        if (!TextUtils.isEmpty(disType) && disType.toLowerCase().contains("industry") || !TextUtils.isEmpty(disType) && disType.toLowerCase().contains("nibiru") || !TextUtils.isEmpty(disType) && disType.toLowerCase().contains("Haier")) {
            toB = true;
        }

        appDataSourceMateData = MateDataHelper.readAppDataSourceMateData(mContext);
        appLogMateData = MateDataHelper.readAppLogMateData(mContext);
        appTypeMateData = MateDataHelper.readAppTypeMateData(mContext);


        appCloudDataUrl = MateDataHelper.readAppCloudDataMateData(mContext);

        // Sets the shared network base URL straight from metadata, so it is null when that
        // metadata is absent.
        NetConfig.BASE_TARGET_URL = appCloudDataUrl;

        // Debug logging turns on only for the exact lowercase values "on" or "yes". Any other
        // value, including absent metadata, turns it off.
        if (!TextUtils.isEmpty(appLogMateData) && "on".equals(appLogMateData)) {
            LogNolo.isDebug = true;
        } else if (!TextUtils.isEmpty(appLogMateData) && "yes".equals(appLogMateData)) {
            LogNolo.isDebug = true;
        } else {
            LogNolo.isDebug = false;
        }

        if (!TextUtils.isEmpty(appDataSourceMateData) && "dataPush".equals(appDataSourceMateData))
        {
            usePushData = true;
        }

        // Reads an optional JSON command file from the root of external storage. A missing file
        // leaves openLog as it was. Unreadable storage, malformed JSON or a null monitor config
        // all throw inside this try, are printed, and leave openLog unchanged.
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + "logCommandClient";
            File file = new File(path);
            if (file.exists()) {
                String resultConfig = FileUtils.readSDCard(mContext, "logCommandClient");

                if (!TextUtils.isEmpty(resultConfig)) {
                    LogCommandBean logCmdBean = new Gson().fromJson(resultConfig, LogCommandBean.class);
                    if (logCmdBean != null) {
                        openLog = logCmdBean.getMonitorConfig().isOpenLog();
                    }
                }
                Log.d(TAG, "intEnv: resultConfig=" + resultConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subclass hook called at the start of every doBind and on foreground keyguard, screen and
     * network events.
     */
    protected abstract void dispatchStartServer(Context mContext);

    /**
     * Called when a Bluetooth disconnect arrives while the controller type is not 1.
     */
    protected abstract void reset3ofData();


    protected abstract void dispatchonException(String e);

    protected abstract void dispatchStopServer(Context mContext);

    /**
     * Called from onActivityResumed to reconnect after the proxy is lost.
     */
    protected abstract void dispatchOpenServer();


    /**
     * Example: two activities started and one stopped gives 2 > 1, so the app is visible. The
     * counters only grow, so the comparison relies on start and stop events coming in pairs.
     */
    protected boolean isApplicationVisible() {
        return started > stopped;
    }
    /**
     * Used to gate the launch and start-server calls in the keyguard, screen and network
     * callbacks.
     */
    protected boolean isApplicationInForeground() {
        return resumed > paused;
    }


    /**
     * Shows a single blocking message only when mContext is an Activity and no dialog is already
     * up. The builder is created once and reused, and each call sets a new message and button
     * listener on it. Pressing OK can open the configured URL and then ends the whole process.
     */
    protected void showNormalDialog(String msg, boolean isCancelable, boolean gotoWeb) {
        if (mContext instanceof Activity) {
            Log.e(TAG, "showNormalDialog: mContext instanceof  Activity");
        } else {
            Log.e(TAG, "showNormalDialog: mContext 不是  Activity 将返回，请传Activity");
        }
        //防止弹两次提示窗
        if (dialogShow) {
            return;
        }
        //必须是Activity 否则不弹提示窗
        if (!(mContext instanceof Activity)) {
            return;
        }

        if (builder == null) {
            builder = new AlertDialog.Builder((Activity) mContext);
        }


        AlertDialog.Builder text = builder.setMessage(msg);
        text.setPositiveButton("ok", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogShow = false;
                LogNolo.d(TAG, "onClick: 执行gotoNoloWeb()前");
                if (gotoWeb) {
                    gotoNoloWeb();
                }
                dialog.dismiss();
                LogNolo.d(TAG, "onClick: 执行gotoNoloWeb()后");
                // Kills the process after the optional browser launch has been started, so the
                // browser step must come first.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        // isCancelable decides whether back or an outside touch can dismiss it. When it is false,
        // only OK closes it, and OK ends the process.
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(isCancelable);
        alertDialog.show();
        dialogShow = true;
    }


    /**
     * Opens the companion package's warning activity with alertId as an extra, but only when that
     * package is not alive. NEW_TASK is needed because the context may not be an Activity.
     * Failures are printed and ignored.
     */
    protected void showWarnDialog(Context mContext, int alertId) {

        try {
            boolean appAlive = AppUtils.isAppAlive(mContext, PKG_NAME);
            if (!appAlive) {
                Intent intent = new Intent();
                intent.putExtra(EnvConfig.DIALOG_FLAG_KEY, alertId);
                ComponentName componentName = new ComponentName(PKG_NAME, EnvConfig.ACTIVITY_NAME_WARN);
                intent.setComponent(componentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skipped for toB builds. Otherwise the companion's ACTIVITY_NAME is launched only if the
     * package is installed and not already running. If the activity cannot be started, the
     * exception is logged at info level and ignored.
     */
    public void pullNolo(Context context) {
        Log.d(TAG, "pullNolo: toB=" + toB);
        LogNolo.d(TAG, "pullNolo 已安装么？" + PKG_NAME + "|=" + AppUtils.isAvilible(context, PKG_NAME));
        LogNolo.d(TAG, "pullNolo 在运行么？" + EnvConfig.SERVER_NAME + "|=" + AppUtils.isServiceRunning(context, EnvConfig.SERVER_NAME));
        if (toB) {
            return;
        }
        try {
            if (AppUtils.isAvilible(context, PKG_NAME)) {
                boolean appRunning = AppUtils.isAppAlive(context, PKG_NAME);
                if (!appRunning) {
                    Log.d(TAG, "pullNolo:" + PKG_NAME);
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName(PKG_NAME, EnvConfig.ACTIVITY_NAME);
                    intent.setComponent(componentName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(EnvConfig.ACTIVITY_NAME);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogNolo.i(TAG, "pullNolo Activity 未注册: 无需要关注" + e.getMessage());
        }

    }


    /**
     * Implemented by callers of addServerListener. onServiceDisconnected runs before the shared
     * proxy is cleared.
     */
    public interface ServerListener {
        void onServiceConnected(IAIDLDemo iaidlDemo1);

        void onServiceDisconnected();
    }

    /**
     * String actions, package and component names, and integer codes shared by the receiver, the
     * lifecycle reports and the runtime messages.
     */
    public static class EnvConfig {
        public static final String ACTION_NOLO_USB_DEVICE = "com.belvonix.nolohome.core.USB_DEVICE";

        public static final String ACTION_ATTACHED_USB = "com.belvonix.attachedusb";

        public static final String ACTION_DETACHED_USB = "com.belvonix.detachedusb";

        public static final String PKG_NAME_CORE = "com.belvonix.nolohome.core";
        public static final String PKG_NAME_HUAWEI = "com.belvonix.nolohome.huawei";
        public static final String PKG_NAME_POLARTRAQ = "com.belvonix.nolohome.polartraq";


        public static final String ACTION_ATTACHED_USB_BEFORE_CREATE = "com.belvonix.nolohome.core.USB_BEFORE_CREATE";

        public static final String SERVER_NAME = "com.belvonix.nolohome.core.NoloService";

        public static final String ACTIVITY_NAME = "com.belvonix.nolohome.core.funs.ForeverActivity";
        public static final String ACTIVITY_NAME_WARN = "com.belvonix.nolohome.core.WarnActivity";
        /**
         * Lifecycle codes passed to reportGameCondition, 1 through 7 in callback order, with 7
         * used for saving instance state.
         */
        public static final int ACTIVITY_CREATED = 1;
        public static final int ACTIVITY_STARTED = 2;
        public static final int ACTIVITY_RESUMED = 3;
        public static final int ACTIVITY_PAUSED = 4;
        public static final int ACTIVITY_STOPPED = 5;
        public static final int ACTIVITY_DESTROYED = 6;
        public static final int ACTIVITY_OTHER = 7;


        public static final int BLE_DISABLE = -200;
        public static final String DIALOG_FLAG_KEY = "DIALOG_FLAG_KEY";


        /**
         * Intent extra keys read by the USB device branches. A missing extra defaults to -1, and
         * messageUSBDeviceStatus then ignores the broadcast.
         */
        public static final String KEY_USB_DATA_DEVICE_TYPE = "device_type";
        public static final String KEY_USB_DATA_DEVICE_STATUS = "device_status";
        public static final int DIALOG_FLAG_FAIL_AUTH = -800;       //鉴权失败
        public static final int DIALOG_FLAG_FAIL_NOLOHOME_NOT_ALIVE = -700;

        /**
         * Values of the data-source condition extra. Each selects a branch in the
         * ACTION_DATA_RESOURCE_CONDITION handler.
         */
        public static final int CONN_ONLY_USB = 100; //只有USB 连接
        public static final int CONN_ONLY_BLE = 101; //只有BLE 连接
        public static final int CONN_USB_AND_BLE = 102; //同时有USB 和 BLE 连接
        public static final int CONN_NOTHING = 103; //无连接
        public static final String SERVER_URL = "server_url";
        public static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String CONFIG_SDK_VERSION_NAME = "SDK_VERSION_NAME";
        public static final String CONFIG_SDK_VERSION_CODE = "SDK_VERSION_CODE";

        /**
         * Codes accepted by messageRuntimeInfo. Any other code notifies nobody.
         */
        public static final int RUNTIME_MSG_SERVER_NOT_INSTALL = 500;
        public static final int RUNTIME_MSG_SERVER_NOT_ALIVE = 501;
        public static final int RUNTIME_MSG_CLIENTAUTHFAIL = 502;// 鉴权失败
        public static final int RUNTIME_MSG_RUNTIME_EXCEPTION = 503;


    }

    /**
     * Guard run at the start of every received broadcast. When PKG_NAME is not installed, it
     * either shows the blocking dialog or sends code 500 to the env-check callbacks, depending on
     * appTypeMateData, and returns false so the broadcast is dropped.
     */
    public boolean isStallServer() {

        if (mContext instanceof Activity) {
            LogNolo.d(TAG, "isStallServer: mContext instanceof  Activity");
        }
        boolean avilible = AppUtils.isAvilible(mContext, PKG_NAME);
        if (!avilible) {
            // An empty type or exactly "3D" takes the callback path. Any other non-empty type
            // shows the dialog, with the browser step turned on.
            if (!TextUtils.isEmpty(appTypeMateData) && !appTypeMateData.equals("3D")) {
                showNormalDialog("请安装并启动NOLO HOME后再运行游戏。(Please install and run NOLO HOME before start a game.)", false, true);
            } else {
                messageRuntimeInfo(500, -1);
                Log.e(TAG, "isStallServer: 请安装并启动NOLO HOME后再运行游戏。(Please install and run NOLO HOME before start a game.)");
            }
            return false;
        }
        return true;
    }

    private void gotoNoloWeb() {
        // Opens the "server_url" property in a viewer app. A missing property does nothing, and a
        // parse or launch failure is only logged.
        Properties properties = MyProperUtil.getProperties(mContext);
        String server_url = properties.getProperty("server_url");
        if (server_url != null) {
            try {
                Uri uri = Uri.parse(server_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                LogNolo.d(TAG, "gotoNoloWeb: 出异常了");
            }
        }
    }

    private AlertDialog.Builder builder;

    /**
     * A missing property makes parseInt receive null and throw, so both a missing and a
     * non-numeric value return -1.
     */
    public int getSdkCode() {
        try {
            Properties properties = MyProperUtil.getProperties(mContext);
            String sdkCode = properties.getProperty(EnvConfig.CONFIG_SDK_VERSION_CODE);
            return Integer.parseInt(sdkCode);
        } catch (Exception e) {
            Log.e(TAG, "getSdkCode: 读取SDK版本号失败");
            return -1;
        }
    }

    /**
     * A missing property returns null, because getProperty does not throw. The fallback name is
     * used only when reading the properties throws.
     */
    public String getSdkName() {
        try {
            Properties properties = MyProperUtil.getProperties(mContext);
            return properties.getProperty(EnvConfig.CONFIG_SDK_VERSION_NAME);
        } catch (Exception e) {
            Log.e(TAG, "getSdkCode: 读取SDK版本号失败");
            return "1.0.1";
        }
    }

    public int getStatusTest() {
        return statusTest;
    }

    /**
     * Skipped when running inside the core package itself. Otherwise it posts device maker and
     * model, serial, API level and package as JSON. Only a response whose responseCode is exactly
     * "0000" stores today's date under "REPORT_DATE".
     */
    protected void reportBaseInfo() throws Exception {
        if (EnvConfig.PKG_NAME_CORE.equals(mContext.getPackageName()))return;
        String mobileId = Build.MANUFACTURER; //厂商
        String mobileVersion = Build.MODEL; //型号
        String mobileSerial = Build.SERIAL; //系列号
        int sdkVersion = Build.VERSION.SDK_INT; // 安卓版本

        JSONObject json = new JSONObject();
        json.put("mobileId", mobileId + ":" + mobileVersion);
        json.put("mobileSerial", mobileSerial);
        json.put("androidVersion", sdkVersion + "");
        json.put("gamePackage", mContext.getPackageName());
        OkHttpUtils.getInstance().post(json.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogNolo.d(TAG, "onFailure: ----reportBaseInfo-----");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in a local before it is logged and
                // parsed.
                String body = response.body().string();
                LogNolo.d(TAG, "onResponse: --------reportBaseInfo---------" + body);
                if (!TextUtils.isEmpty(body)) {
                    ResponseBaseReport responseBaseReport = new Gson().fromJson(body, ResponseBaseReport.class);
                    String responseCode = responseBaseReport.getResponseCode();
                    if ("0000".equals(responseCode)) {
                        String format = FORMATTER.format(new Date());
                        SPUtils.put(mContext, "REPORT_DATE", format);
                    }
                }
            }
        });
    }

    /**
     * Stops whichever observers exist. Unstarted ones are skipped, and the objects are kept so
     * openObserver can restart them.
     */
    protected void closeObserver() {
        if (mScreenObserver != null) {
            mScreenObserver.stop();
        }
        if (mKeyguardObserver != null) {
            mKeyguardObserver.stop();
        }
        if (mNetworkObserver != null) {
            mNetworkObserver.stop();
        }
    }

    /**
     * Creates each observer lazily, with this manager as its listener, and starts it. Calling it
     * again reuses and restarts the same instances.
     */
    private void openObserver() {
        if (mScreenObserver == null) {
            mScreenObserver = new TcScreenObserver(mContext, this);
        }
        mScreenObserver.start();
        if (mNetworkObserver == null) {
            mNetworkObserver = new TcNetworkObserver(mContext, this);
        }
        mNetworkObserver.start();
        if (mKeyguardObserver == null) {
            mKeyguardObserver = new TcDeblockObserver(mContext, this);
        }
        mKeyguardObserver.start();
    }

    /**
     * Dispatches on the intent action. Every branch runs only after isStallServer confirms
     * PKG_NAME is installed, so nothing is handled while it is absent.
     */
    class ConncetStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: iaidl >"+iaidlDemo);
            String action = intent.getAction();
            Log.d(TAG, ClientManager.this + "|mConnectStatusReceiver: " + action);


            boolean stallServer = isStallServer();
            if (!stallServer) {
                return;
            }
            if (EnvConfig.ACTION_ATTACHED_USB.equals(action)) {//attached usb
                statusTest=1;
                // The status is updated before the bind request, so callbacks and the native layer
                // see "connected" even if the bind fails.
                updateConnectedStatus(1);

                boolean bind = doBind();
                Log.d(TAG, "onReceive: doBind=" + bind);

            } else if (EnvConfig.ACTION_DETACHED_USB.equals(action)) {
                statusTest=2;
                // Marks the controller disconnected without unbinding the service.
                updateConnectedStatus(0);

            } else if (EnvConfig.ACTION_ATTACHED_USB_BEFORE_CREATE.equals(action)) {

                int devicetype = intent.getIntExtra(EnvConfig.KEY_USB_DATA_DEVICE_TYPE, -1);
                int deviceStatus = intent.getIntExtra(EnvConfig.KEY_USB_DATA_DEVICE_STATUS, -1);
                // Both companion USB actions go through the same path. A -1 type or status,
                // including a missing extra, is ignored there.
                messageUSBDeviceStatus(devicetype, deviceStatus);
            } else if (EnvConfig.ACTION_NOLO_USB_DEVICE.equals(action)) {
                int devicetype = intent.getIntExtra(EnvConfig.KEY_USB_DATA_DEVICE_TYPE, -1);
                int deviceStatus = intent.getIntExtra(EnvConfig.KEY_USB_DATA_DEVICE_STATUS, -1);
                messageUSBDeviceStatus(devicetype, deviceStatus);
            } else if (action.equals(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                UsbDevice usbDevice = intent.getParcelableExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE);
                LogNolo.d(TAG, "onReceive: " + usbDevice);
                if (usbDevice == null) return;
                // The controller type becomes 2 and the status becomes 1 for any device that
                // carries the extra, before the filter is checked.
                updateControllerType(2);
                updateConnectedStatus(1);
                if (usBdevices == null||usBdevices.size()==0) {
                    //不过滤
                    doBind();
                    return;
                }

                // Binds once per matching entry, so a filter listing the same product and vendor
                // pair twice calls doBind twice.
                for (USBdevice usBdevice1 : usBdevices) {
                    if (usbDevice.getProductId() == usBdevice1.productId && usbDevice.getVendorId() == usBdevice1.vendorId) {
                        doBind();
                    }
                }

            } else if (action.equals(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                UsbDevice usbDevice = intent.getParcelableExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE);
                if (usbDevice == null) return;
                // The status is reset for any detached device that carries the extra, whatever the
                // filter list contains.
                updateConnectedStatus(0);
                if (usBdevices == null) {
                    return;
                }

                if (usBdevices.size() <= 0) {
                    return;
                }

                for (USBdevice usBdevice : usBdevices) {
                    if (usbDevice.getProductId() == usBdevice.productId) {
                        int vendorId = usbDevice.getVendorId();
                        int vendorId1 = usBdevice.vendorId;
                    }
                }
            } else if (action.equals(BLEConfig.ACTION_DATA_RESOURCE_CONDITION)) {//数据源类型连接状态
                int condition = intent.getIntExtra(BLEConfig.KEY_DATA, -1);
                Log.d(TAG, "onReceive: condition=" + condition);
                // The default -1, like any value outside the four CONN_* codes, matches no case
                // and changes nothing.
                switch (condition) {
                    case EnvConfig.CONN_ONLY_USB:
                        // doBind runs inside the log argument, so removing this log line would
                        // also remove the bind. It runs before the type and status updates.
                        Log.d(TAG, "onReceive: doBind()="+doBind());
                        updateControllerType(2);
                        updateConnectedStatus(1);
                        break;
                    case EnvConfig.CONN_ONLY_BLE:
                        Log.d(TAG, "onReceive: doBind()="+doBind());
                        updateControllerType(1);
                        // BLE-only leaves the connected status at 0. It rises to 1 later when a
                        // BleStateConnected broadcast arrives.
                        updateConnectedStatus(0);
                        break;
                    case EnvConfig.CONN_NOTHING:
                        Log.d(TAG, "onReceive: 没有任何连接");
                        updateControllerType(-1);
                        updateConnectedStatus(0);
                        break;
                    case EnvConfig.CONN_USB_AND_BLE:
                        doBind();
                        updateControllerType(2);
                        updateConnectedStatus(1);
                        break;
                }

            } else if (action.equals(BLEConfig.ACTION_BLE_SCAN_RESULT)) {
                String result = intent.getStringExtra(BLEConfig.KEY_DATA);
                Log.d(TAG, "onReceive: 扫描 result=" + result);
                if (TextUtils.isEmpty(result)) return;
                switch (result) {
                    case "ScanResult"://返回搜索到的数据
                        // Delivers the device list to every scan callback. A callback that throws
                        // stops delivery to the callbacks after it.
                        ArrayList<BleBean> devices = intent.getParcelableArrayListExtra(BLEConfig.KEY_DATA_EXTRA);
                        if (devices != null) {
                            Log.d(TAG, "onReceive: devices size = " + devices.size());
                            if (c1ScanResultCallbackMap == null) return;
                            for (String k :
                                    c1ScanResultCallbackMap.keySet()) {
                                C1ScanResultCallback c1ScanResultCallback = c1ScanResultCallbackMap.get(k);
                                if (c1ScanResultCallback == null) {
                                    continue;
                                }
                                try {
                                    c1ScanResultCallback.onScanResult(devices);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }

                            Log.d(TAG, "onReceive: devices size = " + devices.size() + "  准备连接：isImmediately=" + isImmediately + " 是否是主线程 = " + isMainThread() + " Constant.isImmediately = " + Constant.isImmediately);
                            // Auto-connect: the first device whose name contains either marker,
                            // while Constant.isImmediately is true, clears the flag before the
                            // remote calls. So at most one connect follows each arming of the
                            // flag, and when the proxy is null the flag is still cleared and no
                            // connect is made.
                            for (BleBean bleBean1 : devices) {
                                String bleName = bleBean1.getName();
                                if (TextUtils.isEmpty(bleName)) continue;
                                if ((bleName.contains("NOLO_Controller") || bleName.contains("NOLO_BTC")) && Constant.isImmediately == true) {
                                    Constant.isImmediately = false;
                                    try {
                                        if (iaidlDemo != null) {
                                            // Stops the scan before connecting to the chosen
                                            // address.
                                            iaidlDemo.stopScanC1();
                                            iaidlDemo.connectC1(bleBean1.getAddress());
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    case "ScanOver":
                        if (c1ScanResultCallbackMap == null) return;
                        for (String k :
                                c1ScanResultCallbackMap.keySet()) {
                            C1ScanResultCallback c1ScanResultCallback = c1ScanResultCallbackMap.get(k);
                            if (c1ScanResultCallback == null) {
                                continue;
                            }
                            try {
                                Log.d(TAG, "onReceive: ");
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        break;
                    case "ScanFailed":
                        if (c1ScanResultCallbackMap == null) return;
                        // The scan error code is offset by 4000 and sent as a runtime exception.
                        // For example, error code 2 becomes 4002, and a missing extra (-1) becomes
                        // 3999.
                        int errorCode = intent.getIntExtra(BLEConfig.KEY_DATA_ERROR_EXTRA, -1);
                        messageRuntimeInfo(503, 4000 + errorCode);
                        for (String k :
                                c1ScanResultCallbackMap.keySet()) {
                            C1ScanResultCallback c1ScanResultCallback = c1ScanResultCallbackMap.get(k);
                            if (c1ScanResultCallback == null) {
                                continue;
                            }
                            try {
                                c1ScanResultCallback.onScanFailed();
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        for (String k :
                                c1ScanResultCallbackMap.keySet()) {
                            C1ScanResultCallback c1ScanResultCallback = c1ScanResultCallbackMap.get(k);
                            if (c1ScanResultCallback != null) {
                                try {
                                    c1ScanResultCallback.onScanFailed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                        break;


                }

            } else if (action.equals(BLEConfig.ACTION_BLE_CONNECT_CONDITION)) {
                String result = intent.getStringExtra(BLEConfig.KEY_DATA);
                Log.d(TAG, "onReceive: 扫描 bleStatus=" + result);
                if (TextUtils.isEmpty(result)) return;
                switch (result) {
                    case "BleStateOff":
                        // With the proxy present, a 3 DoF report marks the controller
                        // disconnected. Either way, every connect callback then receives
                        // onBleStateOff.
                        try {
                            if (iaidlDemo != null) {
                                int noloDoF = iaidlDemo.getNoloDoF();
                                //断开连接要刷新 在连接UI 判断状态
                                if (noloDoF == 3) {
                                    Log.d(TAG, "onReceive: 3dof 下断开连接了");
                                    updateConnectedStatus(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (c1ConnectCallbackMap == null) return;
                        for (String k :
                                c1ConnectCallbackMap.keySet()) {
                            C1ConnectStatusCallback c1ScanResultCallback = c1ConnectCallbackMap.get(k);
                            if (c1ScanResultCallback == null) {
                                continue;
                            }
                            try {
                                c1ScanResultCallback.onBleStateOff();
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        break;
                    case "BleStateTurnOn":
                        if (c1ConnectCallbackMap == null) return;
                        for (String k :
                                c1ConnectCallbackMap.keySet()) {
                            C1ConnectStatusCallback c1ConnectStatusCallback = c1ConnectCallbackMap.get(k);
                            if (c1ConnectStatusCallback == null) {
                                continue;
                            }
                            try {
                                c1ConnectStatusCallback.onBleStateTurnOn();
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        break;
                    case "BleStateTurnOff":
                        if (c1ConnectCallbackMap == null) return;
                        for (String k :
                                c1ConnectCallbackMap.keySet()) {
                            C1ConnectStatusCallback c1ConnectStatusCallback = c1ConnectCallbackMap.get(k);
                            if (c1ConnectStatusCallback == null) {
                                continue;
                            }
                            try {
                                c1ConnectStatusCallback.onBleStateTurnOff();
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        break;
                    case "BleStateOn":
                        if (c1ConnectCallbackMap == null) return;
                        for (String k :
                                c1ConnectCallbackMap.keySet()) {
                            C1ConnectStatusCallback c1ConnectStatusCallback = c1ConnectCallbackMap.get(k);
                            if (c1ConnectStatusCallback == null) {
                                continue;
                            }
                            try {
                                c1ConnectStatusCallback.onBleStateOn();
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        break;
                    case "BleStateConnected":
                        // The status is marked connected before the callbacks run, so they observe
                        // status 1.
                        String address = intent.getStringExtra(BLEConfig.KEY_DATA_ADDRESS_EXTRA);
                        updateConnectedStatus(1);
                        //连接之后 如果 搜索也没有停止的话 需要停止搜索
                        try {
                            // Stops any scan still running once a device is connected.
                            if (iaidlDemo != null) {
                                iaidlDemo.stopScanC1();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        if (c1ConnectCallbackMap == null) return;
                        for (String k :
                                c1ConnectCallbackMap.keySet()) {
                            C1ConnectStatusCallback c1ConnectStatusCallback = c1ConnectCallbackMap.get(k);
                            if (c1ConnectStatusCallback == null) {
                                continue;
                            }
                            try {
                                c1ConnectStatusCallback.onBleStateConnected(address);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        break;
                    case "BleStateDisConnected":
                        String disAddress = intent.getStringExtra(BLEConfig.KEY_DATA_ADDRESS_EXTRA);
                        //三自由度下才刷新 连接状态
                        if(currentControlType==1){
                            try {
                                if (iaidlDemo != null) {
                                    int noloDoF = iaidlDemo.getNoloDoF();
                                    //断开连接要刷新 在连接UI 判断状态
                                    if (noloDoF == 3) {
                                        Log.d(TAG, "onReceive: 3dof 下断开连接了");
                                        updateConnectedStatus(0);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            reset3ofData();
                        }

                        if (c1ConnectCallbackMap == null) return;
                        for (String k :
                                c1ConnectCallbackMap.keySet()) {
                            C1ConnectStatusCallback c1ConnectStatusCallback = c1ConnectCallbackMap.get(k);
                            if (c1ConnectStatusCallback == null) {
                                continue;
                            }
                            try {
                                c1ConnectStatusCallback.onBleStateDisConnected(disAddress);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        break;

                }
            }
        }
    }

    /**
     * 更新连接状态
     *
     * @param v 连接状态
     */
    protected void updateConnectedStatus(int v) {
        // Only 0 and 1 reach the native layer and the static field. Any other value is logged and
        // leaves both unchanged, though the final log still prints the current pair.
        if (v == 0 || v == 1) {
            JNIBelvoNix.setConnectedStatus(v);
            currentConnectStatus = v;
        } else {
            Log.e(TAG, "updateConnectedStatus: 非法状态参数");
        }

        Log.d(TAG, "onReceive updateConnectedStatus: 手柄类型|连接状态=" + currentControlType + "|" + currentConnectStatus);
    }

    /**
     * 发送2d, 3d 拔插事件
     *
     * @param type
     * @param usbStatus
     */
    private void messageUSBDeviceStatus(int type, int usbStatus) {

        // Both values must be set. For example, type 1 with status 1 sets the controller type to 2
        // and the status to 1, then passes (1, 1) to every USB callback. A status other than 0 or
        // 1 still reaches the callbacks, but updateConnectedStatus rejects it.
        if (type != -1 && usbStatus != -1) {
            updateControllerType(2);
            updateConnectedStatus(usbStatus);
            for (String k : usbConnectCallbackMap.keySet()) {
                USBConnectStatusCallback usbConnectStatusCallback = usbConnectCallbackMap.get(k);
                if (usbConnectStatusCallback == null) {
                    continue;
                }
                try {
                    // A callback that throws stops delivery to the remaining USB callbacks.
                    usbConnectStatusCallback.onUSBConnectedStatusChange(type, usbStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } else {
            return;
        }
    }

    /**
     * 更新连接类型
     *
     * @param v1 连接类型
     */
    private synchronized void updateControllerType(int v1) {
        Log.d(TAG, "updateControllerType: currentControlType=" + v1);

        currentControlType = v1;

        for (String k : deviceStatusCallbackMap.keySet()) {
            ControllerChangeCallback controllerChangeCallback = deviceStatusCallbackMap.get(k);
            if (controllerChangeCallback == null) continue;
            try {
                controllerChangeCallback.onControllerChange(v1);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * One filter entry for usBdevices. Both IDs must equal the attached device's IDs for a bind.
     * As an inner class, it needs an enclosing manager to be created.
     */
    public class USBdevice {

        public int productId;

        public int vendorId;


    }

    @Override
    public void onKeyguardGone(Context mContext) {
        LogNolo.d(TAG, "onKeyguardGone: ");
        if (isApplicationInForeground()) {
            pullNolo(mContext);
            dispatchStartServer(mContext);
        }
    }

    @Override
    public void onScreenOn(Context mContext) {
        LogNolo.d(TAG, "onScreenOn: ");
        if (isApplicationInForeground()) {
            pullNolo(mContext);
            dispatchStartServer(mContext);
        }

    }

    @Override
    public void onScreenOff(Context context) {
        //nothing do
    }

    @Override
    public void onNetworkConnected(Context mContext) {
        LogNolo.d(TAG, "onNetworkConnected: ");
        if (isApplicationInForeground()) {
            pullNolo(mContext);
            dispatchStartServer(mContext);
        }
    }

    @Override
    public void onNetworkUnConnected(Context mContext) {
        LogNolo.d(TAG, "onNetworkUnConnected: ");
        if (isApplicationInForeground()) {
            pullNolo(mContext);
            dispatchStartServer(mContext);
        }
    }


    /**
     * Only used in the scan-result log line.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Instance flag that only appears in a log. The auto-connect decision reads the static
     * Constant.isImmediately instead.
     */
    public boolean isImmediately = false;


    /**
     * Maps code 500 to onServerNotInstall, 501 to onServerNotAlive, 502 to onClientAuthFail, and
     * 503 to onRuntimeException with type. type is used only for 503. A callback that throws stops
     * the loop for the rest.
     */
    protected void messageRuntimeInfo(int code, int type) {

        Collection<ServerEnvCheckCallback> values = serverEnvCheckCallbackMap.values();
        for (ServerEnvCheckCallback value : values) {
            if (value == null) continue;
            try {
                switch (code) {
                    case EnvConfig.RUNTIME_MSG_SERVER_NOT_INSTALL://没有安装
                        value.onServerNotInstall();
                        break;
                    case EnvConfig.RUNTIME_MSG_SERVER_NOT_ALIVE://运行中断 掉线
                        value.onServerNotAlive();
                        break;
                    case EnvConfig.RUNTIME_MSG_CLIENTAUTHFAIL: //鉴权失败
                        value.onClientAuthFail();
                        break;
                    case EnvConfig.RUNTIME_MSG_RUNTIME_EXCEPTION://运行时 异常信息
                        value.onRuntimeException(type, null);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public int Test() {
        return 6;
    }
}
