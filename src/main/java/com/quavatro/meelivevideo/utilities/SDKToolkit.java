/*
 * Acts as a static facade over the native SDK: the static initializer loads the libraries and runs
 * native_init, and most methods after that are thin native getters for configuration values or URL
 * parsing. On the Java side it keeps process-wide settings (environment, uid, an audio flag, the
 * application context) and manages log files on disk. It also relays log lines: logCallback posts
 * each line to a background HandlerThread, whose handler passes it to a weakly held LogListener.
 * Hardware details are computed once and cached in SharedPreferences. FastServerSelector and
 * PingLite report back through updateAddress and completePing.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.serenegiant.glutils.EGLBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SDKToolkit {
    private static native void native_init();

    private static boolean isForceZegoAudio = false;

    // krns env define
    public static final int KRNS_ENV_PUBLIC = 0;
    public static final int KRNS_ENV_TEST = 1;
    public static final int KRNS_ENV_QA = 2;
    /**
     * Defaults to the public environment (0); setKrnsEnv stores any int without checking it
     * against the three constants.
     */
    private static int mKrnsEnv = KRNS_ENV_PUBLIC;// 公网

    /**
     * Created lazily by setLogListener and torn down by releaseHandle; while handler is null,
     * logCallback drops every line.
     */
    private static HandlerThread myHandlerThread = null;
    static Handler handler = null;
    public static final int SDK_GET_INT_IS_FM = 1000;

    public static void setKrnsEnv(int env) {
        mKrnsEnv = env;
    }

    public static int getKrnsEnv() {
        return mKrnsEnv;
    }

    private static String mCurUid = null;

    public static void setUID(String strUid) {
        mCurUid = strUid;
    }

    public static String getUID() {
        return mCurUid;
    }

    public static void setForceZegoAudio(boolean shouldForceZegoAudio) {
        isForceZegoAudio = shouldForceZegoAudio;
    }

    public static boolean getForceZegoAudio() {
        return isForceZegoAudio;
    }

    public interface LogListener {
        void onSDKLog(String strLog);
    }

    /**
     * Held weakly, so a listener the app keeps no other reference to may be collected, after which
     * log lines are silently skipped.
     */
    private static WeakReference<LogListener> mLogListener = null;

    /**
     * Set by initSDKLog, or filled with the default directory by packetCurrentSdkLog when it is
     * still empty and no zip path is given.
     */
    private static String sdkLogPath;

    static {
        VideoEngine.loadLibraries();
        native_init();
    }

    public static native int getProfile();

    public static native int getPullHevc();

    public static native int getBitrate();

    public static native String getPushHost();

    public static native String getDoMain();

    /**
     * Returns a fixed string constant built into this class; the native overload below takes a
     * type selector instead.
     */
    public static String Version() {
        return "202010221935";
    }

    public static native String Version(int type);

    public static native int getIntValue(int type);

    public static native boolean getEnableSpeechEngine();

    public static native boolean getEnableDRC();

    public static native void audioGainControl(ByteBuffer pcm);

    public static native int getAACType();

    public static native float getAlScale();

    public static native boolean getFourVideo();

    public static void SDKLogString(int nLogLeve, String strLog) {
        // E.g. "start" is logged as "[ANDROID_APP]start".
        strLog = "[ANDROID_APP]" + strLog;
        sdkLogString(nLogLeve, strLog);
    }

    public static String packetCurrentSdkLog(String zipPath) {
        // A null path, or one of length 0 or 1, falls back to dist.zip inside the log directory,
        // which is first set to the default directory if it is unset.
        if (zipPath == null || zipPath.length() <= 1) {
            if (null == sdkLogPath || sdkLogPath.length() < 1) {
                sdkLogPath = "/sdcard/InkeSdkLog";
            }
            zipPath = sdkLogPath + "/dist.zip";
        }

        File f = new File(sdkLogPath);
        // Returns null when the log directory is missing or is not a directory, before any zip
        // file is touched.
        if (!f.exists() || !f.isDirectory()) {
            return null;
        }
        File tmpZip = new File(zipPath);
        if (tmpZip.exists() && tmpZip.isFile()) {
            tmpZip.delete();
        }

        File zipFile = new File(zipPath);
        FileInputStream fis = null;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        File[] files = f.listFiles();
        try {
            for (int i = 0; i < files.length; i++) {
                // Only files whose names contain the log prefix are zipped, so the default
                // dist.zip is never packed into itself.
                if (files[i].isFile() && files[i].getName().contains("InkeSDKLog-Android")) {
                    fis = new FileInputStream(files[i]);
                    zos.putNextEntry(new ZipEntry(files[i].getName()));
                    // Copies one byte at a time into the current entry. An IOException stops the
                    // loop and leaves later files unzipped, but the archive is still closed and
                    // its path returned.
                    int c = 0;
                    while ((c = fis.read()) != -1) {
                        zos.write(c);
                    }
                    fis.close();
                    // Files named with the prefix plus a dash are deleted once zipped, while the
                    // plain-prefix file stays: with a base name P, "P.log" is kept and "P-1.log"
                    // is removed.
                    if (files[i].getName().contains("InkeSDKLog-Android-")) {
                        files[i].delete();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            zos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return zipPath;
    }

    public static void initSDKLog(String logPath, int logLevel, int callbackMode) {
        // A null path, or one of length 0 or 1, selects the default directory, which is created
        // here with mkdir; a caller-given path is used as is and is not created.
        if (null == logPath || logPath.length() <= 1) {
            logPath = "/sdcard/InkeSdkLog";
            sdkLogPath = logPath;
            File f = new File(sdkLogPath);
            if (!f.exists() && !f.isDirectory()) {
                f.mkdir();
            }
        } else {
            sdkLogPath = logPath;
        }

        // Any level above LOG_LEVEL_NOLOG enables file logging, with the prefix appended to the
        // directory as the base file path; level 0 or below passes a null path to native init.
        if (logLevel > LOG_LEVEL_NOLOG) {
            logPath = logPath + "/InkeSDKLog-Android";
            File dirl = new File(sdkLogPath);
            File[] files = dirl.listFiles();
            int i = 0;
            int nLogCount = 0;
            for (i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile() && files[i].getName().contains("InkeSDKLog-Android")) {
                    nLogCount++;
                }
            }

            // With more than 40 matching files, e.g. 41, every dash-suffixed log is deleted before
            // native logging starts, leaving only the plain-prefix file.
            if (nLogCount > 40) {
                for (i = 0; i < files.length; i++) {
                    if (files[i].isFile() && files[i].getName().contains("InkeSDKLog-Android-")) {
                        files[i].delete();
                    }
                }
            }
            initSdkLog(logPath, logLevel, 0);
        } else {
            initSdkLog(null, logLevel, 0);
        }
    }

    private static native boolean initSdkLog(String paramString, int logLevel, int callbackMode);

    /**
     * Ordered by rising severity from 0 to 7; initSDKLog treats anything above LOG_LEVEL_NOLOG as
     * enabling file logging.
     */
    public static final int LOG_LEVEL_NOLOG = 0;
    public static final int LOG_LEVEL_VERBOSE = 1;
    public static final int LOG_LEVEL_DETAIL = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARNING = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    public static final int LOG_LEVEL_CRITICAL = 6;
    public static final int LOG_LEVEL_FATAL = 7;

    /**
     * Deletes children before the entry itself, because a non-empty directory cannot be removed.
     * Returns false for a missing file, and only the top-level delete decides the result.
     */
    static boolean delFile(File f) {
        if (!f.exists()) {
            return false;
        }

        if (f.isDirectory()) {
            for (File c : f.listFiles())
                delFile(c);
        }
        return f.delete();
    }

    /**
     * Reassigned between two preference files: setApplicationContext points it at the SDK info
     * file, and getHardwareString points it at the GPU info file.
     */
    private static SharedPreferences mCache;
    private static String mHardwareString = null;
    private static Context globalAplicationContext;

    public static void setApplicationContext(Context context) {
        globalAplicationContext = context.getApplicationContext();
        Log.e("ljc", "setApplicationContext globalAplicationContext:" + globalAplicationContext);

        // With no application context nothing below runs, so the preference check waits for a
        // later call.
        if (null == globalAplicationContext) {
            return;
        }

        mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
        int vi = mCache.getInt("InkeSdkBeautyVserion", -1);

        // getExternalFilesDir can return null when external storage is unavailable; the resulting
        // exception, like any other here, is caught below and only logged.
        try {
            String beautyDir = globalAplicationContext.getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "neptune";
            File beautyFile = new File(beautyDir);
            Log.e("ljc", "InkeSdkBeautyVserion vi:" + vi);

            // A stored value of 3 marks the cleanup as done. Any other value, including the
            // default -1 when the key is absent, is rewritten to 3 and then the beauty directory
            // is deleted. Because the write comes before the deletion, a failed deletion is not
            // retried.
            if (vi != 3) {
                mCache.edit().putInt("InkeSdkBeautyVserion", 3).apply();

                if (beautyFile.exists()) {
                    Log.e("ljc", "InkeSdkBeautyVserion delete beauty files:" + beautyDir);
                    delFile(beautyFile);
                }
            }
        } catch (Exception e) {
            Log.e("ljc", "InkeSdkBeautyVserion Exception");
        }
    }

    public static Context getApplicationContext() {
        return globalAplicationContext == null ? null : globalAplicationContext;
    }

    public static void setContext(Context context) {
        globalAplicationContext = context.getApplicationContext();
        Log.e("ljc", "setContext globalAplicationContext:" + globalAplicationContext);
    }

    /**
     * The thread is quit first, and then all pending log messages are removed. A later
     * setLogListener rebuilds both, while the weak listener reference is left in place.
     */
    public static void releaseHandle() {
        if (myHandlerThread != null) {
            myHandlerThread.quit();
            myHandlerThread = null;
        }

        if (null != handler) {
            if (handler.hasMessages(LOG_SDK_MESSAGE)) {
                handler.removeMessages(LOG_SDK_MESSAGE);
            }

            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The listener is called at once, on the calling thread, with push info from a freshly created
     * QualityAssurancePoly; it is not stored for later results.
     */
    public static void setMediaSdkPushResultListener(mediaSdkPushResultListener listener) {
        QualityAssurancePoly qualityAssurancePoly = new QualityAssurancePoly();
        String pushInfo = qualityAssurancePoly.getMediaSdkPushInfo();
        listener.onMediaSdkPushResult(pushInfo);
    }

    public interface mediaSdkPushResultListener{
        void onMediaSdkPushResult(String info);
    }


    /**
     * 给app提供设置日志回调的API
     */

    public static void setLogListener(LogListener listener) {
        // Each call replaces the listener, but the thread and handler are created only once and
        // reused until releaseHandle.
        mLogListener = new WeakReference<SDKToolkit.LogListener>(listener);
        final int SDK_MESSAGE = LOG_SDK_MESSAGE;
        if (null == myHandlerThread) {
            myHandlerThread = new HandlerThread("sdklog-handler-thread");
            myHandlerThread.start();
        }
        if (handler == null) {
            // Bound to the background looper, so onSDKLog runs on sdklog-handler-thread, not on
            // the thread that called logCallback.
            handler = new Handler(myHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == SDK_MESSAGE) {
                        if (mLogListener != null) {
                            LogListener listener = mLogListener.get();
                            if (null != listener) {
                                listener.onSDKLog((String) msg.obj);
                            }
                        }
                    }
                }
            };
        }
    }

    private static final int LOG_SDK_MESSAGE = 0x1;

    /**
     * jni回调
     */
    public static void logCallback(String log) {
        // Lines that arrive before setLogListener or after releaseHandle are discarded, because
        // handler is null then.
        Message msg;
        if (handler != null) {
            msg = handler.obtainMessage();
            if (msg == null) {
                msg = new Message();
            }
            msg.what = LOG_SDK_MESSAGE;
            msg.obj = log;
            handler.sendMessage(msg);
        }
    }

    public static native void sdkLogString(int logLeve, String logStr);

    /**
     * True only when a context is set and the active network is both available and connected; no
     * context, no active network or any exception yields false.
     */
    public static boolean netWorkState() {
        boolean state = false;
        try {
            if (globalAplicationContext != null && globalAplicationContext != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) globalAplicationContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo != null) {
                    state = networkInfo.isAvailable() && networkInfo.isConnected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return state;
    }


    public static void networkChanged() {
        // Passes the current connectivity state to native code; FastServerSelector.networkChanged
        // calls this before it preloads the last stream URL again.
        networkChangedByFlag(netWorkState());
    }

    public static synchronized String getHardwareString() {
        // Computed at most once per process: a non-empty cached value is reused; otherwise the GPU
        // renderer is read and the result saved for later launches. Without a context it returns
        // null.
        if (mHardwareString == null && globalAplicationContext != null) {
            mCache = globalAplicationContext.getSharedPreferences("InkeSdkGPUInfo", Context.MODE_PRIVATE);
            String cachedString = mCache.getString("InkeSdkGPUString", null);
            if (!TextUtils.isEmpty(cachedString)) {
                mHardwareString = cachedString;
                Log.e("ljc", "get gpu from cache:" + mHardwareString);
            } else {
                String renderer;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 创建1x1离屏GL环境以读取GPU渲染器名称
                    EGLBase eglBase = EGLBase.createFrom(2, null, false, 0, false);
                    // makeCurrent binds the offscreen context to the calling thread so glGetString
                    // has a current context, and release follows right after the read.
                    eglBase.createOffscreen(1, 1).makeCurrent();
                    renderer = GLES20.glGetString(GLES20.GL_RENDERER);
                    eglBase.release();
                } else {
                    renderer = "API Level is lower than 21";
                }
                // E.g. a renderer "R" and CPU info "C" give "[R][C]".
                mHardwareString = "[" + renderer + "][" + CpuInfo.getInstance().getInfomation() + "]";
                mCache.edit().putString("InkeSdkGPUString", mHardwareString).apply();
                Log.e("ljc", "get gpu from GPU:" + mHardwareString);
            }
        }
        Log.e("ljc", "HWS:" + mHardwareString);
        return mHardwareString;
    }

    public static String getKrnsRoomID(String url) {
        if (url.length() < 1) {
            return "";
        }
        int queryIndex = url.indexOf("?");
        int end = queryIndex < 0 ? url.length() : queryIndex;
        return url.substring(url.lastIndexOf("/") + 1, end);
    }

    // 取参数值的第一位数字
    public static int getKrnsSlot(String url) {
        if (url.length() < 1) {
            return 0;
        }
        int index = url.indexOf("ikKnSlot=");
        if (index < 0) {
            return 0;
        }
        // 9 is the length of "ikKnSlot=", so this reads the single character after it:
        // "ikKnSlot=27" gives 2. A non-digit throws NumberFormatException, and a key at the very
        // end throws StringIndexOutOfBoundsException.
        return Integer.valueOf(url.substring(index + 9, index + 10));
    }

    // 取参数值的第一位数字
    public static int getKrnsPos(String url) {
        if (url.length() < 1) {
            return 0;
        }
        int index = url.indexOf("ikKrnsPos=");
        if (index < 0) {
            return 0;
        }
        // Same scheme with 10, the length of "ikKrnsPos=": "ikKrnsPos=5" gives 5.
        return Integer.valueOf(url.substring(index + 10, index + 11));
    }

    /**
     * Every declaration from here on is native with no Java body; the static initializer has
     * already run native_init before any of them can be reached.
     */
    public static native void networkChangedByFlag(boolean flag);

    public static native int getMinDelayForChase();

    public static native int getMaxDelayForChase();

    public static native float getSlowChaseRate();

    public static native float getFastChaseRate();

    public static native int getDisableFaceSei();

    public static native int getOpus();

    public static native int getPlayerAOut();

    public static native String getForwardUrl();

    public static native String getBackUrl();

    public static native int getAACBitrate();

    public static native String getRoomId(String url);

    public static native String getUrlHost(String url);

    public static native String getStreamId(String url);

    public static native String checkCacheURL(String streamUrl, boolean isPull);

    public static native boolean getNeedOptimize();

    public static native boolean getNeedFastPull();

    public static native String[] getOptAddress(String url);

    /**
     * FastServerSelector.onSuccess calls this with the host it was given and the first fast
     * address in the result.
     */
    public static native void updateAddress(String vid, String address);

    /**
     * PingLite passes the integer part of the average round-trip time here, as a string such as
     * "25".
     */
    public static native void completePing(String ip, String delay);

    public static native int getFEC();

    public static native int getDecoderMode();

    public static native int getSdkDebugFlag();

    public static native int getLinkPath();

    public static native boolean getHevcEnable();

    public static native int getVAD();

    public static native String getKronosRoomID();

    public static native int getKronosSlot();

    public static native int getKronosPos();

    public static native boolean getIqaEnable();

    public static native boolean getClsSecondOpenEnable();

    public static native int getTargetWidth();

    public static native int getTargetHeight();

    public static native int getFps();

    public static native int getChorus();

    public static native boolean setParseUrl(String url);


    public static native int getKrnsDebug();

    public static native String getFastServerInfo(String requestUrl);

    public static native String getMixBGImg();
}
