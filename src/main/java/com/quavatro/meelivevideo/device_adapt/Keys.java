/*
 * Collects the constants this package shares: three public bitrate-mode ints, the public
 * ENC_PARAM_TYPE_ enum of four encode types, and package-private key strings. The strings fall
 * into cached-response and flag keys, feature switches whose names mirror IDebugHelper's setters,
 * and an SDK parameter set of top-level keys, per-type tables and per-entry fields matching
 * VideoEncParams. Nothing here is computed, so changing a string changes the key that every reader
 * and writer uses.
 */
package com.quavatro.meelivevideo.device_adapt;

public class Keys {
    /**
     * Public, unlike the key strings, so callers outside the package can pass a bitrate mode;
     * values run from 0 to 2.
     */
    public static final int BITRATE_MODE_CQ = 0;
    public static final int BITRATE_MODE_VBR = 1;
    public static final int BITRATE_MODE_CBR = 2;
    /**
     * Key spellings are not uniform (this one has a lowercase k, and later ones drop the shared
     * prefix), so refer to keys only through these constants.
     */
    static final String KEY_ERROR_MSG_STRING = "inkekeyForErrorMsg";
    static final String KEY_JSON_INFO_STRING = "inkeKeyForJson";
    static final String KEY_DSP_JSON_INFO_STRING = "inkeKeyForDSPJson";
    static final String KEY_RESPONSE_STATE = "inkeKeyForResponseState";
    static final String KEY_HARDCODE_INT = "inkeKeyForHardcode";
    static final String KEY_MAGIC_INT = "inkeKeyForMagic";
    static final String KEY_BEAUTY_INT = "inkeKeyForBeauty";
    static final String KEY_ST_EFFECT_INT = "st_effect";
    static final String KEY_REVERSE_INT = "reverse";
    static final String KEY_LINK_INT = "inkeKeyForLink";
    static final String KEY_SERVER_VERSION_String = "inkeKeyForServerVersion";
    static final String KEY_HD_PUSH_INT = "inkeKeyForHDPush";
    static final String KEY_CACHE = "inkeKeyForCache";
    static final String KEY_CACHE_TIMESTAMP = "inkeKeyForCacheTimestamp";
    
    /**
     * Feature switches; the names pair with IDebugHelper setters such as setSupportStBeauty,
     * setRecordCodecTypeForDebug and setBeautyFaceForDebug.
     */
    static final String KEY_ENABLE_ST_BEAUTY = "st_beauty";
    static final String KEY_ENABLE_HD = "video_clarify_policy";
    static final String KEY_ENABLE_MEISHE = "meishe";
    static final String KEY_ENABLE_MEISHE_STICKER = "meishe_sticker";
    static final String KEY_ENABLE_MEISHE_CAPTION = "meishe_caption";
    static final String KEY_ENABLE_LONG_VIDEO = "long_video";
    static final String KEY_RECORD_CODEC_TYPE_INT = "record_codec_type";
    static final String KEY_RECORD_RESOLUTION_INT = "record_resolution";
    static final String KEY_RECORD_SPEED_INT = "record_speed";
    static final String KEY_UPLOAD_CODEC_TYPE_INT = "upload_codec_type";
    static final String KEY_UPLOAD_RESOLUTION_INT = "upload_resolution";
    static final String KEY_LOCAL_UPLOAD_INT = "local_upload";
    static final String KEY_SERVER_UPLOAD = "server_upload";
    static final String KEY_BEAUTY_FACE_INT = "beauty_face";
    static final String KEY_THIN_FACE_INT = "thin_face";
    static final String KEY_VIDEO_FILTER_INT = "video_filter";
    static final String KEY_AR_EFFECT_INT = "ar_effect";
    static final String KEY_COMMON_EFFECT = "common_effect";
    /**
     * Each value names one encoder-parameter set, chosen through ILiveAdaptHelper.getVideoEncParam
     * and IDebugHelper.setOmxEncParamforDebug. The four values pair by name with the show,
     * shortVideo, ScreenCapLev1 and ScreenCapLev2 keys below.
     */
    public enum ENC_PARAM_TYPE_ {
        ENC_PARAM_TYPE_SHOW,
        ENC_PARAM_TYPE_SHORT_VIDEO,
        ENC_PARAM_TYPE_SCREEN_CAP_LEV1,
        ENC_PARAM_TYPE_SCREEN_CAP_LEV2,
    }
    static final String KEY_SDK_EXT_JSON_LEV_1_1_BITRATE_MODE_INT      = "bitrateMode";
    static final String KEY_SDK_EXT_JSON_MTS_OFFSET_IOS                = "mtsOffset_iOS";
    static final String KEY_SDK_EXT_JSON_MTS_OFFSET_ANDROID            = "mtsOffset_Android";
    static final String KEY_SDK_EXT_JSON_MIX_MTS_OFFSET                = "mtsOffset_mix";

    static final String KEY_SDK_EXT_JSON_LEV_1_2_SHOW_JSON                      = "show";
    static final String KEY_SDK_EXT_JSON_LEV_1_3_SHORT_VIDEO_JSON               = "shortVideo";
    static final String KEY_SDK_EXT_JSON_LEV_1_4_SCREEN_CAP_LEV1_TABLE_JSON     = "ScreenCapLev1";
    static final String KEY_SDK_EXT_JSON_LEV_1_5_SCREEN_CAP_LEV2_TABLE_JSON     = "ScreenCapLev2";
    /**
     * decodeMode and hevcDecodeMode sit beside IDebugHelper's setDecodeModeForDebug and
     * setHevcDecodeModeForDebug setters of matching names.
     */
    static final String KEY_SDK_EXT_JSON_LEV_1_6_VIDEO_DECODE_PARAM_TABLE_JSON  = "decodeMode";
    static final String KEY_SDK_EXT_JSON_LEV_1_7_PROFILE_MODE_INT               = "profileMode";
    static final String KEY_SDK_EXT_JSON_LEV_1_8_VIDEO_DECODE_PARAM_TABLE_JSON  = "hevcDecodeMode";
    static final String KEY_SDK_EXT_JSON_LEV_1_VIDEO_ENC_PARAM_TABLE_JSON       = "encParamTab";
    static final String KEY_SDK_EXT_JSON_HW_HEVC_ENC                            = "useHW265ENC";
    static final String KEY_SDK_EXT_JSON_PREPROCESS_MOD_INT                     = "PreprocessMode";
    static final String KEY_SDK_EXT_JSON_DEVICE_USE_JAVA_REC                    = "useJavaRecord";
    static final String KEY_SDK_JSON_PARAM_STRING = "sdk_ext_param_str";
    /**
     * The LEV_1_x keys are numbered 1 to 8 in the same order as VideoEncParams.setParam's
     * arguments and fields, width first and bweMaxBitRate last.
     */
    static final String KEY_SDK_EXT_JSON_LEV_1_x_1_WIDTH_INT                        = "width";
    static final String KEY_SDK_EXT_JSON_LEV_1_x_2_HEIGHT_INT                       = "height";
    static final String KEY_SDK_EXT_JSON_LEV_1_x_3_FPS_INT                          = "fps";
    static final String KEY_SDK_EXT_JSON_LEV_1_x_4_BITRATE_INT                      = "bitrate_kbps";
    static final String KEY_SDK_EXT_JSON_LEV_1_x_5_I_INTERVAL_SEC_INT               = "iIntervalSec";
    static final String KEY_SDK_EXT_JSON_LEV_1_x_6_I_BWE_INIT_INT                   = "bweInitBitRate";
    static final String KEY_SDK_EXT_JSON_LEV_1_x_7_I_BWE_MIN_INT                     = "bweMinBitRate";
    static final String KEY_SDK_EXT_JSON_LEV_1_x_8_I_BWE_MAX_INT                     = "bweMaxBitRate";
}
