/*
 * Holds per-device feature and encoder settings, fetched from a configuration service and read
 * through getters that apply a fixed priority: debug values first, then server values, then
 * built-in defaults. One lazily created instance runs its requests on its own HandlerThread.
 * setContext, initDSPCache or the two-argument initCache must first supply a Context so that
 * answers can be stored in private SharedPreferences. Two request helpers feed two key sets. The
 * DSP helper writes snake_case feature flags. The live helper writes whitelist flags plus an
 * extension string, whose encoder table is parsed into in-memory fields. Getters read those keys
 * or fields, switching to debug fields once getDebugHelper has been called and to the DSP keys
 * after enableDspMode(true).
 */
package com.quavatro.meelivevideo.device_adapt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *      模块名称：AdaptConfigMgr
 *      模块功能：控制端配置管理类
 *      应用包名：com.quavatro.meelivevideo.device_adapt
 *      特殊说明：参数优先级说明 ——>  本地调试参数 > 控制端配置参数 > 组件本地默认配置
 * </pre>
 */

public class AdaptConfigMgr {
    private final String TAG = AdaptConfigMgr.class.getSimpleName();
    /**
     * Static lock guarding creation and teardown of the shared instance; getInstance and
     * destrorySelf both synchronize on it.
     */
    private static final Object mLock = new Object();

    /**
     * The single shared instance; null until the first getInstance call and again after
     * destrorySelf.
     */
    private static AdaptConfigMgr _instance = null;
    /**
     * Base address for the live configuration request. setUrlHost replaces it, and the initCache
     * tasks read it only when they run on the worker thread, not when they are posted.
     */
    private String REQUEST_URL = "https://service.example/api/sdk/info?";

    // 主播端软编辑
    private boolean isStrictSoftCodec = false;
    // 主播端硬编辑
    private boolean isStrictHardCodec = false;

    /**
     * Switch for the debug branch of every getter that checks it. Only the DebugHelper constructor
     * sets it, always to true, and no code here sets it back to false.
     */
    private boolean isDebug = false;

    // ---------------开启特性时，选择开启测试分支------------------------
    private boolean isOpenBeautyForDebug = false;
    private boolean isOpenHW265ForDebug = false;
    private boolean isOpenMagicForDebug = false;
    private boolean isOpenHardcodeForDebug = false;
    private boolean isOpenLinkForDebug = false;

    /**
     * Debug overrides read by DSPAdaptHelper and LiveAdaptHelper in place of the DSP store keys;
     * each starts off.
     */
    private boolean isOpenReverseForDebug = false;
    private boolean isOpenVideoFilterForDebug = false;
    private boolean isOpenLocalUploadForDebug = false;
    private boolean isOpenBeautyFaceForDebug = false;
    private boolean isOpenAREffectForDebug = false;
    private boolean isOpenThinFaceForDebug = false;
    private boolean isOpenRecordSpeedForDebug = false;
    private boolean isOpenCommonEffectForDebug = false;
    private boolean isOpenServerUploadForDebug = false;
    private boolean isOpenRecordHDForDebug = false;
    private boolean isOpenSenseTimeEffectForDebug = false;
    private boolean isOpenLongVideoForDebug = false;
    private boolean isOpenSTBeautyForDebug = false;
    private boolean isOpenMeisheCaptionDebug = false;
    private boolean isOpenMeisheDebug = false;
    private boolean isOpenMeisheSticker = false;

    /**
     * Debug integer levels. resolutionLevelForDebug feeds SupportHDLevel, the others feed the
     * DSPAdaptHelper getters, and all default to 0.
     */
    private int resolutionLevelForDebug = 0;
    private int uploadResolutionForDebug = 0;
    private int recordCodecTypeForDebug = 0;
    private int uploadCodecTypeForDebug = 0;
    private int recordResolutionForDebug = 0;
    private int mtsOffsetOfIos = 0;
    private int mtsOffsetOfAndroid = 0;

    //test code: bitrate control mode.
    private OptIntParam bitrateModeForDebug = null;
    //test code: encode params control.
    private VideoEncParams showParamDebug = null;
    private VideoEncParams screenCapLev1Debug = null;
    private VideoEncParams screenCapLev2Debug = null;
    private VideoEncParams shortVideoParamDebug = null;
    // test code: decode mode
    private OptIntParam decodeModeDebug = null;
    private OptIntParam hevcDecodeModeDebug = null;
    //test code: profile
    private OptIntParam profileModeForDebug = null;

    //////////////////////////////////////////////////////////////////
    private SharedPreferences mCache = null;
    /**
     * In-memory copies of the encoder table from the live extension string, filled only by
     * LiveSdkExtJsonParseTool. They are not persisted, so in a new process they keep these
     * defaults until a live response has been parsed.
     */
    private OptIntParam cacheBitrateMode = null;
    private VideoEncParams cacheShowParam = null;
    private VideoEncParams cacheScreenCapLev1 = null;
    private VideoEncParams cacheScreenCapLev2 = null;
    private VideoEncParams cacheShortVideoParam = null;
    private OptIntParam cachedecodeMode = null;
    private OptIntParam cacheHevcDecodeMode = null;
    private OptIntParam cacheProfileMode = null;
    private int cacheMtsOffsetOfAndroid = 0;
    private int cacheMtsOffsetOfiOS = 0;
    private int cacheMixMtsOffset = 0;
    /**
     * Debug values returned by getMtsOffsetOfAndroid and getMtsOffsetOfiOS while isDebug is true.
     */
    private int mtsOffsetOfAndroidForDebug = 0;
    private int mtsOffsetOfiOSForDebug = 0;
    private int cacheDeviceUseJavaRecord = 0;
    /**
     * Bit mask of allowed preprocessing steps. 15 sets the four lowest bits, so with no server
     * value every flag from 0 to 15 tests as supported.
     */
    private int cachePreprocessMode = 15;
    /**
     * A value of 1 turns on hardware HEVC encoding in SupportHW265Enc; it is set only from the
     * useHW265ENC key.
     */
    private int cacheHwHevcEnc = 0;

    /**
     * Each helper is created by its getter on first use and then reused. They are inner classes,
     * so they read and write this instance's fields directly.
     */
    private DebugHelper mDebugHelper = null;
    private DSPAdaptHelper mDSPHelper = null;
    private LiveAdaptHelper mLiveHelper = null;

    // 异步请求
    private HandlerThread mWorkerThread = null;
    /**
     * Bound to mWorkerThread's looper; every request task is posted here, so tasks run one at a
     * time in post order.
     */
    private Handler mHandler = null;

    /**
     * Request helper built by the most recent task; each task replaces it before calling
     * request().
     */
    private IHttpHelper mHttpHelper = null;
    /**
     * Receives the live request outcome; set by initCache and cleared by destrorySelf.
     */
    private AdaptReqCallback callback = null;
    // dsp模式的标志位,默认非dsp模式
    private boolean isDspMode = false;

    /**
     * GPU architecture string captured along with the first Context and embedded in both request
     * addresses.
     */
    private String mGPUArch = null;

    /**
     * Returns the shared instance, creating it under mLock on first use so concurrent callers get
     * the same object.
     */
    public static AdaptConfigMgr getInstance() {
        synchronized (mLock) {
            if (_instance == null) {
                _instance = new AdaptConfigMgr();
            }

            return _instance;
        }
    }

    /**
     * Starts the worker thread before creating the Handler, because getLooper returns a looper
     * only for a thread that has been started.
     */
    private AdaptConfigMgr() {
        super();

        mWorkerThread = new HandlerThread(this.getClass().getSimpleName());
        mWorkerThread.start();

        mHandler = new Handler(mWorkerThread.getLooper());
    }

    /**
     * Opens the preference store and records the GPU architecture only for a non-null Context
     * while no store is open, so later calls keep the first store. Returns the shared instance for
     * chaining.
     */
    public AdaptConfigMgr setContext(Context ctx) {
        if (ctx != null && mCache == null) {
            mGPUArch = DeviceInfo.getGPUArch();
            mCache = ctx.getSharedPreferences("inkeKeyForCache", Context.MODE_PRIVATE);
        }

        return _instance;
    }

    /**
     * 设置当前版本为dsp模式
     */
    public void enableDspMode(boolean isDspMode) {
        // Selects which key set SupportBeauty, SupportHardcode, SupportMagic and SupportHDLevel
        // read; the debug branch still takes precedence.
        Log.e("AdaptCfg", "is dsp mode:" + isDspMode);
        this.isDspMode = isDspMode;
    }


    /**
     * Prepares the store from the Context as setContext does, then posts a DSP configuration
     * request to the worker thread. An empty host keeps the helper's own default address.
     */
    public void initDSPCache(final String hostUrl, Context context) {
        if (context != null && mCache == null) {
            mGPUArch = DeviceInfo.getGPUArch();
            mCache = context.getSharedPreferences("inkeKeyForCache", Context.MODE_PRIVATE);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(hostUrl)) {
                    // The default constructor sends req_sdk_ver=1, while the address-taking
                    // constructor sends req_sdk_ver=4.
                    mHttpHelper = new DSPHttpHelper();
                } else {
                    String url = hostUrl;
                    // Ensures the base ends in a query separator so the helper can append
                    // parameters directly; for example, " host/dspinfo " becomes "host/dspinfo?".
                    if (!(url.trim().endsWith("?"))) {
                        url = url.trim() + "?";
                    }

                    mHttpHelper = new DSPHttpHelper(url);
                }

                // Runs on the worker thread. DSPHttpHelper registered itself as its own event
                // callback in its constructor, so the outcome comes back to its overrides.
                mHttpHelper.request();
            }
        });
    }

    /**
     * Stores the callback, then posts a live configuration request. Unlike the two-argument form,
     * it does not open the store itself.
     */
    public void initCache(AdaptReqCallback callback) {
        this.callback = callback;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Built before the store check, so the helper is replaced even when the task then
                // returns without sending a request.
                mHttpHelper = new LiveHttpHelper(REQUEST_URL);

                // setContext or initDSPCache must have supplied a Context first, or no request
                // is made.
                final SharedPreferences cache = mCache;
                if (cache == null) {
                    return;
                }
                boolean responseState = cache.getBoolean("inkeKeyForResponseState", false);
                long cacheTime = cache.getLong("inkeKeyForCacheTimestamp", 0L);
                final int NowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                Calendar cacheTimeInstance = Calendar.getInstance();
                cacheTimeInstance.setTimeInMillis(cacheTime);
                final int cacheTimeDay = cacheTimeInstance.get(Calendar.DAY_OF_YEAR);

                // After request() returns, the timestamp is overwritten each time, whatever
                // response state was recorded.
                mHttpHelper.request();
                cache.edit().putLong("inkeKeyForCacheTimestamp", Calendar.getInstance().getTimeInMillis()).apply();
            }
        });
    }

    /**
     * Same as initCache(callback), but first opens the store when the Context is non-null and no
     * store is open yet, so the posted task finds a store.
     */
    public void initCache(AdaptReqCallback callback, Context context) {
        if (context != null && mCache == null) {
            mGPUArch = DeviceInfo.getGPUArch();
            mCache = context.getSharedPreferences("inkeKeyForCache", Context.MODE_PRIVATE);
        }

        this.callback = callback;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHttpHelper = new LiveHttpHelper(REQUEST_URL);

                // Copied to a local so the task keeps one store reference for the whole run even
                // if destrorySelf clears the field meanwhile.
                final SharedPreferences cache = mCache;
                if (cache == null) {
                    return;
                }
                boolean responseState = cache.getBoolean("inkeKeyForResponseState", false);
                long cacheTime = cache.getLong("inkeKeyForCacheTimestamp", 0L);
                final int NowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                Calendar cacheTimeInstance = Calendar.getInstance();
                cacheTimeInstance.setTimeInMillis(cacheTime);
                final int cacheTimeDay = cacheTimeInstance.get(Calendar.DAY_OF_YEAR);

                mHttpHelper.request();
                cache.edit().putLong("inkeKeyForCacheTimestamp", Calendar.getInstance().getTimeInMillis()).apply();
            }
        });
    }

    /**
     * Throws on null or empty input. Otherwise it trims the host and appends "?" when missing: "
     * api/info " becomes "api/info?", while "api/info?" is only trimmed.
     */
    public void setUrlHost(String host) {
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host must be nonull!");
        }

        REQUEST_URL = null;

        if (!(host.trim().endsWith("?"))) {
            REQUEST_URL = host.trim() + "?";
        } else {
            REQUEST_URL = host.trim();
        }
    }

    public void destrorySelf() {
        // Clears the singleton and the store, stops the worker thread, and drops the handler and
        // callback under mLock, so the next getInstance builds a fresh instance with a new thread.
        // This instance's handler is then null, so its request methods must not be called again.
        synchronized (mLock) {
            _instance = null;
            mCache = null;

            if (mWorkerThread != null) {
                // quitSafely, available from API 18, lets messages that are already due run before
                // the looper stops; older releases fall back to quit, which drops pending
                // messages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWorkerThread.quitSafely();
                } else {
                    mWorkerThread.quit();
                }
                mWorkerThread = null;
            }

            callback = null;
            mHandler = null;
        }
    }

    public void setStrictSoftCodec(boolean isStrictSoftCodec) {
        // The strict codec flags affect SupportHardcode only outside debug and DSP mode. The hard
        // flag is checked first, so it wins when both are set.
        this.isStrictSoftCodec = isStrictSoftCodec;
    }

    public void setStrictHardCodec(boolean isStrictHardCodec) {
        this.isStrictHardCodec = isStrictHardCodec;
    }

    /**
     * true 使用美颜
     * else 非美颜
     */
    public boolean SupportBeauty() {
        // Priority is the debug value, then the DSP beauty_face key in DSP mode, else the live
        // beauty key. A missing store or key reads as false.
        if (isDebug) {
            return isOpenBeautyForDebug;
        }

        if (isDspMode) {
            return mCache != null && mCache.getInt("beauty_face", 0) == 1;
        }

        return mCache != null && mCache.getInt("inkeKeyForBeauty", 0) == 1;
    }

    // 对外接口
    public boolean SupportHW265Enc() {
        // Reads cacheHwHevcEnc in both modes. It stays 0, and so gives false, until a live
        // extension table containing useHW265ENC has been parsed in this process.
        if (isDebug) {
            return isOpenHW265ForDebug;
        }
        if (isDspMode) {
            return cacheHwHevcEnc == 1;
        }
        return cacheHwHevcEnc == 1;
    }

    /**
     * true为硬编码
     * else为软编码
     */
    public boolean SupportHardcode() {
        // Order matters: debug, then the DSP record_codec_type key, then the strict flags, then
        // the live hardcode key. In DSP mode the strict flags are never consulted, so
        // isStrictHardCodec true with record_codec_type 0 gives false.
        if (isDebug) {
            return isOpenHardcodeForDebug;
        }

        if (isDspMode) {
            return mCache != null && mCache.getInt("record_codec_type", 0) == 1;
        }

        if (isStrictHardCodec) {
            return true;
        }

        if (isStrictSoftCodec) {
            return false;
        }

        return mCache != null && mCache.getInt("inkeKeyForHardcode", 0) == 1;
    }

    /**
     * true使用魔法相机
     * else无魔法相机
     */
    public boolean SupportMagic() {
        // In DSP mode the magic camera flag comes from the common_effect key, the same key
        // isSupportCommonEffect reads.
        if (isDebug) {
            return isOpenMagicForDebug;
        }

        if (isDspMode) {
            return mCache != null && mCache.getInt("common_effect", 0) == 1;
        }

        return mCache != null && mCache.getInt("inkeKeyForMagic", 0) == 1;
    }

    /**
     * 获取硬编码所支持的最高级别质量
     * 0 仅支持 540p
     * 1 仅支持 720p
     * 2 仅支持 1080p
     */
    public int SupportHDLevel() {
        // Returns the stored level unchanged, so values above 2 pass through; with no store the
        // result is 0, the lowest level.
        if (isDebug) {
            return resolutionLevelForDebug;
        }

        if (isDspMode) {
            return mCache != null ? mCache.getInt("record_resolution", 0) : 0;
        }

        return mCache != null ? mCache.getInt("inkeKeyForHDPush", 0) : 0;
    }

    /**
     * 是否支持连线
     * true 支持
     * else 不支持
     */
    public boolean SupportLink() {
        // Has no DSP branch; the live link key is read in both modes.
        if (isDebug) {
            return isOpenLinkForDebug;
        }

        return mCache != null && mCache.getInt("inkeKeyForLink", 0) == 1;
    }

    /**
     * 是否支持预处理开关
     *
     * @param flag 预处理操作flag
     */
    public boolean isSupportPreprocess(int flag) {
        // True when every bit of flag is set in the mask. With the default 15, flag 4 gives 15 & 4
        // = 4, so true. With a server mask of 5, flag 6 gives 5 & 6 = 4, which is not 6, so false.
        // A flag of 0 always passes.
        return (cachePreprocessMode & flag) == flag;
    }

    /**
     * Joins the four live whitelist values with bars; beauty 1, hardcode 0, magic 1 and HD level 2
     * give "|1|0|1|2|". Returns an empty string when no store is open, and ignores debug and DSP
     * state.
     */
    public String getWhiteListString() {
        if (mCache != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("|").append(mCache.getInt("inkeKeyForBeauty", 0)).append("|")
                    .append(mCache.getInt("inkeKeyForHardcode", 0)).append("|")
                    .append(mCache.getInt("inkeKeyForMagic", 0)).append("|")
                    .append(mCache.getInt("inkeKeyForHDPush", 0)).append("|");

            return builder.toString();
        }

        return "";
    }

    /**
     * Reports whether a bitrate mode was supplied, by the debug helper or by the encParamTab. In
     * debug mode the server value is ignored even when no debug value is set.
     */
    public boolean isOmxBitrateModeEnable() {
        OptIntParam param;
        if (isDebug) {
            param = bitrateModeForDebug;
        } else {
            param = cacheBitrateMode;
        }

        return param != null ? param.getEnableStatus() : false;
    }

    /**
     * 获取编码码率控制模式.
     */
    public int getOmxBitrateMode() {
        OptIntParam param;
        if (isDebug) {
            param = bitrateModeForDebug;
        } else {
            param = cacheBitrateMode;
        }

        // Falls back to mode 1 only when no parameter object exists. An object created before a
        // failed parse returns its unset value 0.
        return param != null ? param.getIntParam() : 1;
    }

    /**
     * 获取视频解码方式.
     *
     * @return 0: HW;
     *            1: SW.
     */
    public int getDecodeMode() {
        // Selection mirrors getOmxBitrateMode: debug object while debugging, otherwise the object
        // parsed from decodeMode.
        OptIntParam param;
        if (isDebug) {
            param = decodeModeDebug;
        } else {
            param = cachedecodeMode;
        }

        // NOTICE:default using hw decode mode.
        return param != null ? param.getIntParam() : 0;
    }

    /**
     * HEVC decoding is configured separately from getDecodeMode, through hevcDecodeMode or its own
     * debug setter, with the same fallback.
     */
    public int getHevcDecodeMode() {
        OptIntParam param;
        if (isDebug) {
            param = hevcDecodeModeDebug;
        } else {
            param = cacheHevcDecodeMode;
        }

        // NOTICE:default using hw decode mode.
        return param != null ? param.getIntParam() : 0;
    }

    /**
     * Picks the debug and cached sets for the type first, then returns one of them according to
     * isDebug. There is no fallback between them, so in debug mode an unset type yields null even
     * when the server sent one. Unknown types yield null.
     */
    public VideoEncParams getVideoEncParam(Keys.ENC_PARAM_TYPE_ type) {
        VideoEncParams param = null;
        VideoEncParams cacheParam = null;
        switch (type) {
            case ENC_PARAM_TYPE_SHOW:
                param = showParamDebug;
                cacheParam = cacheShowParam;
                break;
            case ENC_PARAM_TYPE_SHORT_VIDEO:
                param = shortVideoParamDebug;
                cacheParam = cacheShortVideoParam;
                break;
            case ENC_PARAM_TYPE_SCREEN_CAP_LEV1:
                param = screenCapLev1Debug;
                cacheParam = cacheScreenCapLev1;
                break;
            case ENC_PARAM_TYPE_SCREEN_CAP_LEV2:
                param = screenCapLev2Debug;
                cacheParam = cacheScreenCapLev2;
                break;
            default:
                break;
        }

        if (isDebug) {
            return param;
        } else {
            return cacheParam;
        }
    }

    // 0: baseline; 1: main; 2: high.
    public int getProfileMode() {
        // Only the int is used here; the enable status of the parameter object is not checked.
        OptIntParam param;
        if (isDebug) {
            param = profileModeForDebug;
        } else {
            param = cacheProfileMode;
        }

        // NOTICE:default using baseline profile.
        return param != null ? param.getIntParam() : 0;
    }

    /**
     * Raw integer from useJavaRecord, 0 until parsed; there is no debug override.
     */
    public int getDeviceUseJavaRecord() {
        return cacheDeviceUseJavaRecord;
    }

    public int getHwHevcEnc() {
        return cacheHwHevcEnc;
    }

    /**
     * The mixed offset has no debug override, unlike the Android and iOS offsets below.
     */
    public int getMixMtsOffset() {
        return cacheMixMtsOffset;
    }

    public int getMtsOffsetOfiOS() {
        return isDebug ? mtsOffsetOfiOSForDebug : cacheMtsOffsetOfiOS;
    }

    public int getMtsOffsetOfAndroid() {
        return isDebug ? mtsOffsetOfAndroidForDebug : cacheMtsOffsetOfAndroid;
    }

    public boolean getSupportCameraEffect() {
        // Returns true whatever the store, debug and DSP state.
        return true;
    }
    ////////////////////////////////////////////////////////

    public IDebugHelper getDebugHelper() {
        // Creating the debug helper switches the whole instance into debug mode through its
        // constructor, so the first call alone moves every isDebug-aware getter to debug values.
        if (mDebugHelper == null) {
            mDebugHelper = new DebugHelper();
        }

        return mDebugHelper;
    }

    public IAdaptHelper getAdaptHelper() {
        // Created on first use and reused; the returned Stub reads the DSP keys from the shared
        // store.
        if (mDSPHelper == null) {
            mDSPHelper = new DSPAdaptHelper();
        }

        return mDSPHelper;
    }

    public ILiveAdaptHelper getLiveAdaptHelper() {
        if (mLiveHelper == null) {
            mLiveHelper = new LiveAdaptHelper();
        }

        return mLiveHelper;
    }

    /**
     * Writes the debug fields of the enclosing instance. Its values reach the getters because its
     * own constructor sets isDebug.
     */
    private class DebugHelper implements IDebugHelper {
        // 仅供测试使用
        @Override
        public void setBeautyForDebug(boolean ok) {
            isOpenBeautyForDebug = ok;
        }

        @Override
        public void setHW265ForDebug(boolean ok) {
            isOpenHW265ForDebug = ok;
        }

        /**
         * 设置硬编码调试参数
         * ok true 硬编码
         * else 软编码
         */

        @Override
        public void setHardcodeForDebug(boolean ok) {
            isOpenHardcodeForDebug = ok;
        }

        /**
         * 设置魔法相机调试参数
         * ok true 魔法相机
         * false 无魔法相机
         */
        @Override
        public void setMagicForDebug(boolean ok) {
            isOpenMagicForDebug = ok;
        }

        /**
         * 设置分辨率级别调试参数
         * 0 低质量
         * 1 中质量
         * 2 高质量
         */
        @Override
        public void setResolutionLevelForDebug(int value) {
            // Stored as given, with no range check; SupportHDLevel returns it directly.
            resolutionLevelForDebug = value;
        }

        @Override
        public void setReversePlayForDebug(boolean enable) {
            isOpenReverseForDebug = enable;
        }

        @Override
        public void setVideoFilterForDebug(boolean enable) {
            isOpenVideoFilterForDebug = enable;
        }

        @Override
        public void setRecordResolutionForDebug(int resolution) {
            recordResolutionForDebug = resolution;
        }

        @Override
        public void setLocalUploadForDebug(boolean enable) {
            isOpenLocalUploadForDebug = enable;
        }

        @Override
        public void setLocalUploadResolutionForDebug(int resolutionLevel) {
            uploadResolutionForDebug = resolutionLevel;
        }

        @Override
        public void setRecordCodecTypeForDebug(int codecType) {
            recordCodecTypeForDebug = codecType;
        }

        @Override
        public void setLocalUploadCodecTypeForDebug(int codecType) {
            uploadCodecTypeForDebug = codecType;
        }

        @Override
        public void setBeautyFaceForDebug(boolean ok) {
            isOpenBeautyFaceForDebug = ok;
        }

        @Override
        public void setAREffectForDebug(boolean ok) {
            isOpenAREffectForDebug = ok;
        }

        @Override
        public void setThinFaceForDebug(boolean ok) {
            isOpenThinFaceForDebug = ok;
        }

        @Override
        public void setRecordSpeedForDebug(boolean ok) {
            isOpenRecordSpeedForDebug = ok;
        }

        @Override
        public void setCommonEffectForDebug(boolean ok) {
            isOpenCommonEffectForDebug = ok;
        }

        @Override
        public void setServerUploadForDebug(boolean ok) {
            isOpenServerUploadForDebug = ok;
        }

        @Override
        public void setRecordHd(boolean ok) {
            isOpenRecordHDForDebug = ok;
        }

        @Override
        public void setSupportMeisheCaption(boolean ok) {
            isOpenMeisheCaptionDebug = ok;
        }

        @Override
        public void setSupportMeisheSticker(boolean ok) {
            isOpenMeisheSticker = ok;
        }

        @Override
        public void setSupportMeishe(boolean ok) {
            isOpenMeisheDebug = ok;
        }

        @Override
        public void setSupportLongVideo(boolean ok) {
            isOpenLongVideoForDebug = ok;
        }

        @Override
        public void setSupportStBeauty(boolean ok) {
            isOpenSTBeautyForDebug = ok;
        }

        ////////////////////////////////////////////////////////////

        @Override
        public void setOmxBitrateModeForDebug(int mode) {
            // Each call replaces the parameter with a fresh enabled object, so
            // isOmxBitrateModeEnable turns true as soon as any mode is set.
            bitrateModeForDebug = new OptIntParam();
            bitrateModeForDebug.setIntParam(mode);
            bitrateModeForDebug.setEnableStatus(true);
        }

        @Override
        public void setDecodeModeForDebug(int mode) {
            // A fresh enabled object on each call, read by getDecodeMode while isDebug is true.
            decodeModeDebug = new OptIntParam();
            decodeModeDebug.setIntParam(mode);
            decodeModeDebug.setEnableStatus(true);
        }

        @Override
        public void setHevcDecodeModeForDebug(int mode) {
            hevcDecodeModeDebug = new OptIntParam();
            hevcDecodeModeDebug.setIntParam(mode);
            hevcDecodeModeDebug.setEnableStatus(true);
        }

        @Override
        public void setProfileModeForDebug(int mode) {
            profileModeForDebug = new OptIntParam();
            profileModeForDebug.setIntParam(mode);
            profileModeForDebug.setEnableStatus(true);
        }

        @Override
        public void setMtsOffsetOfAndroid(int value) {
            // Read by getMtsOffsetOfAndroid only while isDebug is true.
            mtsOffsetOfAndroidForDebug = value;
        }

        @Override
        public void setMtsOffsetOfiOS(int value) {
            mtsOffsetOfiOSForDebug = value;
        }

        @Override
        public void setOmxEncParamforDebug(Keys.ENC_PARAM_TYPE_ type, int width, int height, int fps, int bitrate_kbps,
                int iIntervalSec, int bweInitBitRate, int bweMinBitRate, int bweMaxBitRate) {
            // The set is built before the switch, so a type that is not listed builds one and
            // stores nothing.
            VideoEncParams param = new VideoEncParams();
            param.setParam(width, height, fps, bitrate_kbps, iIntervalSec, bweInitBitRate, bweMinBitRate,
                    bweMaxBitRate);

            switch (type) {
                case ENC_PARAM_TYPE_SHOW:
                    showParamDebug = param;
                    break;
                case ENC_PARAM_TYPE_SHORT_VIDEO:
                    shortVideoParamDebug = param;
                    break;
                case ENC_PARAM_TYPE_SCREEN_CAP_LEV1:
                    screenCapLev1Debug = param;
                    break;
                case ENC_PARAM_TYPE_SCREEN_CAP_LEV2:
                    screenCapLev2Debug = param;
                    break;
                default:
                    break;
            }
        }

        /////////////////////////////////////////////////////////////

        public DebugHelper() {
            // Constructing this helper is what activates the debug branch of every getter that
            // checks isDebug.
            isDebug = true;
        }
    }

    /**
     * Reads the DSP key set stored by DSPHttpHelper.parseResult. Each method returns its debug
     * field while isDebug is true, and otherwise 0 or false when no store is open or the key is
     * missing.
     */
    private class DSPAdaptHelper extends IAdaptHelper.Stub {
        @Override
        public boolean isSupportVideoFilter() {
            if (isDebug) {
                return isOpenVideoFilterForDebug;
            }

            return (mCache != null && mCache.getInt("video_filter", 0) == 1);
        }

        @Override
        public int getRecordResolution() {
            if (isDebug) {
                return recordResolutionForDebug;
            }

            // Same record_resolution key that SupportHDLevel reads in DSP mode, but with its own
            // debug field.
            return (mCache != null ? mCache.getInt("record_resolution", 0) : 0);
        }

        @Override
        public boolean isSupportLocalUpload() {
            if (isDebug) {
                return isOpenLocalUploadForDebug;
            }

            return (mCache != null && mCache.getInt("local_upload", 0) == 1);
        }

        @Override
        public int getLocalUploadResolution() {
            if (isDebug) {
                return uploadResolutionForDebug;
            }

            return (mCache != null ? mCache.getInt("upload_resolution", 0) : 0);
        }

        @Override
        public int getRecordCodecType() {
            if (isDebug) {
                return recordCodecTypeForDebug;
            }

            // Same key as the DSP branch of SupportHardcode; here the raw type is returned instead
            // of a comparison with 1.
            return (mCache != null ? mCache.getInt("record_codec_type", 0) : 0);
        }

        @Override
        public int getUploadCodecType() {
            if (isDebug) {
                return uploadCodecTypeForDebug;
            }

            return (mCache != null ? mCache.getInt("upload_codec_type", 0) : 0);
        }

        @Override
        public boolean isSupportBeautyFace() {
            if (isDebug) {
                return isOpenBeautyFaceForDebug;
            }

            return (mCache != null && mCache.getInt("beauty_face", 0) == 1);
        }

        @Override
        public boolean isSupportAREffect() {
            if (isDebug) {
                return isOpenAREffectForDebug;
            }

            return (mCache != null && mCache.getInt("ar_effect", 0) == 1);
        }

        @Override
        public boolean isSupportThinFace() {
            if (isDebug) {
                return isOpenThinFaceForDebug;
            }

            return (mCache != null && mCache.getInt("thin_face", 0) == 1);
        }

        @Override
        public boolean isSupportRecordSpeed() {
            if (isDebug) {
                return isOpenRecordSpeedForDebug;
            }

            return (mCache != null && mCache.getInt("record_speed", 0) == 1);
        }

        @Override
        public boolean isSupportReverse() {
            if (isDebug) {
                return isOpenReverseForDebug;
            }

            return (mCache != null && mCache.getInt("reverse", 0) == 1);
        }

        @Override
        public boolean isSupportCommonEffect() {
            if (isDebug) {
                return isOpenCommonEffectForDebug;
            }

            return (mCache != null && mCache.getInt("common_effect", 0) == 1);
        }

        @Override
        public boolean isSupportServerUpload() {
            if (isDebug) {
                return isOpenServerUploadForDebug;
            }

            return (mCache != null && mCache.getInt("server_upload", 0) == 1);
        }

        @Override
        public boolean isSupportMeishe() {
            if (isDebug) {
                return isOpenMeisheDebug;
            }

            return (mCache != null && mCache.getInt("meishe", 0) == 1);
        }

        @Override
        public boolean isSupportMeisheCaption() {
            if (isDebug) {
                return isOpenMeisheCaptionDebug;
            }

            return (mCache != null && mCache.getInt("meishe_caption", 0) == 1);
        }

        @Override
        public boolean isSupportMeisheSticker() {
            if (isDebug) {
                return isOpenMeisheSticker;
            }

            return (mCache != null && mCache.getInt("meishe_sticker", 0) == 1);
        }

        @Override
        public boolean isSupportRecordHd() {
            if (isDebug) {
                return isOpenRecordHDForDebug;
            }

            // Record HD support is stored under the video_clarify_policy key.
            return (mCache != null && mCache.getInt("video_clarify_policy", 0) == 1);
        }

        @Override
        public boolean isSupportLongVideo() {
            if (isDebug) {
                return isOpenLongVideoForDebug;
            }

            return (mCache != null && mCache.getInt("long_video", 0) == 1);
        }

        @Override
        public boolean isSupportSTBeauty() {
            if (isDebug) {
                return isOpenSTBeautyForDebug;
            }

            // Both request helpers write the st_beauty key, so the last response parsed decides
            // this value.
            return (mCache != null && mCache.getInt("st_beauty", 0) == 1);
        }
    }

    /**
     * Single flag read from st_effect, which only the live request stores.
     */
    private class LiveAdaptHelper extends ILiveAdaptHelper.Stub {
        @Override
        public boolean isSupportSenseTimeEffect() {
            if (isDebug) {
                return isOpenSenseTimeEffectForDebug;
            }

            return (mCache != null && mCache.getInt("st_effect", 0) == 1);
        }
    }

    /**
     * Builds the DSP request address and handles its result. It is its own event callback, so the
     * outcome and the parsing both land in this class.
     */
    private class DSPHttpHelper extends IHttpHelper.Stub implements IHttpEventCallback {
        private String TEST_URL = "https://service.example/api/sdk/dspinfo?";

        DSPHttpHelper() {
            // Query layout: base, user agent, GPU architecture, req_sdk_ver=1, device model and
            // API level. If no Context was supplied before, mGPUArch is null and %s writes the
            // text null.
            requestUrl = String.format("%s%s&%s&req_sdk_ver=1&%s&api=%d", TEST_URL, DeviceInfo.getUA(), mGPUArch,
                    DeviceInfo.getReqDevModel(), Build.VERSION.SDK_INT);
            setEventCallback(this);
        }

        public DSPHttpHelper(String url) {
            // Same layout as the default constructor, with req_sdk_ver=4 and the caller's base,
            // which initDSPCache has already ended with "?".
            requestUrl = String.format("%s%s&%s&req_sdk_ver=4&%s&api=%d", url, DeviceInfo.getUA(), mGPUArch, DeviceInfo.getReqDevModel(), Build.VERSION.SDK_INT);
            setEventCallback(this);
        }

        @Override
        public void onSuccess(String response) {
            // The DSP path records only the response state flag; no callback is notified.
            if (mCache != null) {
                mCache.edit().putBoolean("inkeKeyForResponseState", true).apply();
            }
        }

        @Override
        public void onFailed(int code, String response) {
            if (mCache != null) {
                mCache.edit().putBoolean("inkeKeyForResponseState", false).apply();
            }
        }

        @Override
        public void parseResult(String resault) {
            // Nothing is stored for an empty body or when no store is open.
            if (mCache == null || TextUtils.isEmpty(resault)) {
                return;
            }

            Log.e("AdaptCfg", "dsp wl resault:" + resault);

            SharedPreferences.Editor editor = mCache.edit();
            // The raw body is queued in the same editor as the flags, so it is saved only when the
            // final apply runs; an error code or a parse failure discards it too.
            editor.putString("inkeKeyForDSPJson", resault);


            try {
                JSONObject jsonObject1 = new JSONObject(resault);
                int errorCode = jsonObject1.getInt("dm_error");
                // A nonzero dm_error logs error_msg and keeps the previously stored values.
                if (errorCode != 0) {
                    com.quavatro.meelivevideo.Log.e("tricker", jsonObject1.getString("error_msg"));
                    return;
                }

                jsonObject1 = jsonObject1.getJSONObject("data");

                if (jsonObject1 == null) {
                    return;
                }

                // getInt throws on any missing or non-numeric field, and the catch then skips
                // apply, so the nineteen flags are stored all together or not at all.
                editor.putInt("ar_effect", jsonObject1.getInt("ar_effect"))
                        .putInt("beauty_face", jsonObject1.getInt("beauty_face"))
                        .putInt("common_effect", jsonObject1.getInt("common_effect"))
                        .putInt("local_upload", jsonObject1.getInt("local_upload"))
                        .putInt("record_codec_type", jsonObject1.getInt("record_codec_type"))
                        .putInt("record_resolution", jsonObject1.getInt("record_resolution"))
                        .putInt("record_speed", jsonObject1.getInt("record_speed"))
                        .putInt("reverse", jsonObject1.getInt("reverse"))
                        .putInt("server_upload", jsonObject1.getInt("server_upload"))
                        .putInt("video_clarify_policy", jsonObject1.getInt("video_clarify_policy"))
                        .putInt("meishe", jsonObject1.getInt("meishe"))
                        .putInt("meishe_caption", jsonObject1.getInt("meishe_caption"))
                        .putInt("meishe_sticker", jsonObject1.getInt("meishe_sticker"))
                        .putInt("thin_face", jsonObject1.getInt("thin_face"))
                        .putInt("upload_codec_type", jsonObject1.getInt("upload_codec_type"))
                        .putInt("upload_resolution", jsonObject1.getInt("upload_resolution"))
                        .putInt("video_filter", jsonObject1.getInt("video_filter"))
                        .putInt("st_beauty", jsonObject1.getInt("st_beauty"))
                        .putInt("long_video", jsonObject1.getInt("long_video"))
                        .apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the live request address, forwards the outcome to the stored callback, and parses the
     * whitelist and extension string.
     */
    private class LiveHttpHelper extends IHttpHelper.Stub implements IHttpEventCallback {
        private String TEST_URL = "https://service.example/api/sdk/info?";

        public LiveHttpHelper() {
            requestUrl = String.format("%s%s&%s&min_sdk_ver=4&%s&%s&api=%d", TEST_URL, DeviceInfo.getDevModel(),
                    DeviceInfo.getCpuInfo(), DeviceInfo.getUA(), mGPUArch, Build.VERSION.SDK_INT);
            setEventCallback(this);
            Log.e("AdaptCfg", "requestUrl 1:" + requestUrl);
        }

        LiveHttpHelper(String base) {
            // Query layout: base, device model, CPU info, min_sdk_ver=4, user agent, GPU
            // architecture and API level; initCache passes REQUEST_URL as the base.
            requestUrl = String.format("%s%s&%s&min_sdk_ver=4&%s&%s&api=%d", base, DeviceInfo.getDevModel(),
                    DeviceInfo.getCpuInfo(), DeviceInfo.getUA(), mGPUArch, Build.VERSION.SDK_INT);
            setEventCallback(this);
            Log.e("AdaptCfg", "requestUrl 2:" + requestUrl);
        }

        /**
         * Returns the extension string when present, or null when the field is missing or
         * unreadable. Passing null to putString removes the stored key, so a later read gets null.
         */
        private String tryGetSdkExtStr(JSONObject curJSON) {
            if (curJSON != null && curJSON.has("sdk_ext_param_str")) {
                try {
                    return curJSON.getString("sdk_ext_param_str");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onSuccess(String response) {
            // Records success and hands the body to the callback with code 200.
            Log.e("AdaptCfg", "onSuccess LiveHttpHelper:" + response);
            if (mCache != null) {
                mCache.edit().putBoolean("inkeKeyForResponseState", true).apply();
            }

            if (callback != null) {
                callback.onAdaptReqSuccess(200, response);
            }
        }

        @Override
        public void onFailed(int code, String response) {
            // The real status code reaches only the log; the callback gets 200 and the error body.
            Log.e("AdaptCfg", "onFailed LiveHttpHelper:" + response + " respCode:" + code);
            if (mCache != null) {
                mCache.edit().putBoolean("inkeKeyForResponseState", false).apply();
            }

            if (callback != null) {
                // 请求失败也按成功回调
                callback.onAdaptReqSuccess(200, response);
            }
        }

        @Override
        public void parseResult(String resault) {
            if (mCache == null || TextUtils.isEmpty(resault)) {
                return;
            }

            Log.e("AdaptCfg", "wl resault:" + resault);

            SharedPreferences.Editor editor = mCache.edit();
            // As in the DSP parser, the raw body is saved only if the final apply runs.
            editor.putString("inkeKeyForJson", resault);

            try {
                JSONObject jsonObject1 = new JSONObject(resault);
                int errorCode = jsonObject1.getInt("dm_error");
                // On an error code the method returns before the extension parse, so the cached
                // encoder fields keep their current values.
                if (errorCode != 0) {
                    return;
                }
                JSONObject infoObject = jsonObject1.getJSONObject("info");

                if (infoObject == null) {
                    return;
                }

                // server_api_ver and error_msg use getString, so their absence also aborts the
                // whole batch; only the extension string is optional.
                editor.putInt("inkeKeyForHDPush", infoObject.getInt("hd_push"))
                        .putInt("inkeKeyForHardcode", infoObject.getInt("hardcode"))
                        .putInt("inkeKeyForMagic", infoObject.getInt("magic"))
                        .putInt("inkeKeyForBeauty", infoObject.getInt("beauty"))
                        .putInt("inkeKeyForLink", infoObject.getInt("link"))
                        .putInt("st_effect", infoObject.getInt("st_effect"))
                        .putInt("st_beauty", infoObject.getInt("st_beauty"))
                        .putString("inkeKeyForServerVersion", infoObject.getString("server_api_ver"))
                        .putString("sdk_ext_param_str", tryGetSdkExtStr(infoObject))
                        .putString("inkekeyForErrorMsg", jsonObject1.getString("error_msg"))
                        .apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even after a parse failure in the try. apply updates the in-memory store at
            // once, so a fresh extension string is read here; after a failure, the one stored by
            // an earlier response is parsed again.
            LiveSdkExtJsonParseTool parseTool = new LiveSdkExtJsonParseTool();
            parseTool.parseSdkExtStr(mCache.getString("sdk_ext_param_str", null));
        }
    }

    /**
     * 直播extjsonstr的解析
     */
    private class LiveSdkExtJsonParseTool {
        /**
         * Parses the stored extension string into the encoder fields. Null input, invalid JSON or
         * a missing encParamTab leaves those fields as they are.
         */
        public void parseSdkExtStr(String origStr) {
            Log.e("AdaptCfg", "live adapter parseSdkExtStr : " + origStr);

            if (origStr == null) {
                return;
            }

            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject(origStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObj == null) {
                return;
            }

            // parse encparam.
            JSONObject encParamJsTab = getSubJsonObject(jsonObj, "encParamTab");
            parseEncParamTab(encParamJsTab);
        }

        /**
         * Each key is handled on its own, so one bad value does not stop the rest, and absent
         * scalar keys keep their earlier values.
         */
        private void parseEncParamTab(JSONObject jsonObj) {
            if (jsonObj == null) {
                return;
            }

            // bitrate mode.
            if (jsonObj.has("bitrateMode")) {
                try {
                    // The field is replaced before getInt runs, so a non-numeric value leaves a
                    // fresh object holding 0 whose enable status was not set here; the same holds
                    // for the three modes below.
                    cacheBitrateMode = new OptIntParam();
                    cacheBitrateMode.setIntParam(jsonObj.getInt("bitrateMode"));
                    cacheBitrateMode.setEnableStatus(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // profile mode.
            if (jsonObj.has("profileMode")) {
                try {
                    cacheProfileMode = new OptIntParam();
                    cacheProfileMode.setIntParam(jsonObj.getInt("profileMode"));
                    cacheProfileMode.setEnableStatus(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // decode mode.
            if (jsonObj.has("decodeMode")) {
                try {
                    cachedecodeMode = new OptIntParam();
                    cachedecodeMode.setIntParam(jsonObj.getInt("decodeMode"));
                    cachedecodeMode.setEnableStatus(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObj.has("hevcDecodeMode")) {
                try {
                    cacheHevcDecodeMode = new OptIntParam();
                    cacheHevcDecodeMode.setIntParam(jsonObj.getInt("hevcDecodeMode"));
                    cacheHevcDecodeMode.setEnableStatus(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObj.has("mtsOffset_Android")) {
                try {
                    cacheMtsOffsetOfAndroid = jsonObj.getInt("mtsOffset_Android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObj.has("mtsOffset_iOS")) {
                try {
                    cacheMtsOffsetOfiOS = jsonObj.getInt("mtsOffset_iOS");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObj.has("mtsOffset_mix")) {
                try {
                    cacheMixMtsOffset = jsonObj.getInt("mtsOffset_mix");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObj.has("useJavaRecord")) {
                try {
                    cacheDeviceUseJavaRecord = jsonObj.getInt("useJavaRecord");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Replaces the default mask of 15 used by isSupportPreprocess.
            if (jsonObj.has("PreprocessMode")) {
                try {
                    cachePreprocessMode = jsonObj.getInt("PreprocessMode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObj.has("useHW265ENC")) {
                try {
                    cacheHwHevcEnc = jsonObj.getInt("useHW265ENC");
                    Log.e("HevcEncLog", "cacheHwHevcEnc:" + cacheHwHevcEnc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // resolution control.
            cacheShowParam = parseEncParam(getSubJsonObject(jsonObj, "show"));
            // As with the show set above, each parameter set is reassigned on every parse, so a
            // table lacking shortVideo sets its field to null.
            cacheShortVideoParam = parseEncParam(getSubJsonObject(jsonObj, "shortVideo"));
            cacheScreenCapLev1 = parseEncParam(getSubJsonObject(jsonObj, "ScreenCapLev1"));
            cacheScreenCapLev2 = parseEncParam(getSubJsonObject(jsonObj, "ScreenCapLev2"));
        }

        /**
         * Returns null for a missing object. The eight fields are read in order and the set is
         * enabled only after all succeed, so a missing field yields a partly filled object that
         * was not enabled here.
         */
        private VideoEncParams parseEncParam(JSONObject jsonObj) {
            VideoEncParams param = null;
            if (jsonObj != null) {
                param = new VideoEncParams();
                try {
                    param.mWidth = jsonObj.getInt("width");
                    param.mHeight = jsonObj.getInt("height");
                    param.mFps = jsonObj.getInt("fps");
                    param.mBitrate_kbps = jsonObj.getInt("bitrate_kbps");
                    param.mIIntervalSec = jsonObj.getInt("iIntervalSec");
                    param.mBweInitBitRate = jsonObj.getInt("bweInitBitRate");
                    param.mBweMinBitRate = jsonObj.getInt("bweMinBitRate");
                    param.mBweMaxBitRate = jsonObj.getInt("bweMaxBitRate");
                    param.setEnableStatus(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return param;
        }

        /**
         * Returns null for null arguments, a missing field, or a field that is not a JSON object,
         * so callers can chain lookups without checks.
         */
        public JSONObject getSubJsonObject(JSONObject jsonObj, String field) {
            if (jsonObj == null || field == null) {
                return null;
            }

            if (jsonObj.has(field)) {
                try {
                    return jsonObj.getJSONObject(field);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Optional integer setting: the value plus the enable status inherited from OptParamBase;
     * isOmxBitrateModeEnable reads that status to tell a supplied mode from none.
     */
    private class OptIntParam extends OptParamBase {
        private int mIntParam = 0;

        public int getIntParam() {
            return mIntParam;
        }

        public void setIntParam(int value) {
            this.mIntParam = value;
        }
    }

    /**
     * Boolean counterpart of OptIntParam, defaulting to false.
     */
    private class OptBoolParam extends OptParamBase {
        private boolean mBoolParam = false;

        public boolean getBoolParam() {
            return mBoolParam;
        }

        public void setBoolParam(boolean status) {
            this.mBoolParam = status;
        }
    }
}
