/*
 * Wraps native quality reporting behind Java instances: each constructor call hands native code a
 * weak reference to the new object, and the instance methods then forward report data and submit
 * requests to the native side. Unlike QualityAssurance, every call goes through an instance, so
 * each call is tied to a particular object.
 */
package com.quavatro.meelivevideo.quality;

import com.quavatro.meelivevideo.VideoEngine;

import java.lang.ref.WeakReference;

public class QualityAssurancePoly {
    static {
        VideoEngine.loadLibraries();
        // Runs after loadLibraries so the library is requested before the first native call;
        // native_init runs once per class load, before any instance is constructed.
        native_init();
    }

    /**
     * No Java code reads or writes this field; only the native methods can reach it, since JNI can
     * access private fields.
     */
    private long mNativeContext;

    public QualityAssurancePoly() {
        // The weak reference lets native code refer back to this object without, by itself,
        // keeping the object from being collected.
        native_setup(new WeakReference<QualityAssurancePoly>(this));
    }

    private static native void native_init();

    private native void native_setup(Object camera_this);

    public native void submitNormalInfo();

    public native void submitExceptionInfo();

    public native void submitPlayerOpenInfo();

    public native void changeLogType(int type);

    public native void setStartTimeNode();

    public native void setFinishTimeNode(boolean status);

    public native void setConnectionStart();

    public native void setConnectionFinish();

    public native void resetData();

    public native void setStreamURL(boolean isPush, String host, String fullUrl, String uid, boolean enableVoice);

    public native void setVideoSize(int width, int height);

    public native void setVideoBitrate(int videoBitrate);

    public native void setVideoFrameRate(int frameRate);

    public native void setCaptureFrameRate(int frameRate);

    public native void setStreamBitrate(int length, int bitrate);

    public native void setPushDelayTime(int size);

    public native void setNetworkBitrate(int networkBitrate);

    public native void setSendBytesPerSecond(int byteLength);

    public native void setPushResolutionLevel(int level);

    public native void setPowerInfoBuffTime(int time);

    public native void setPowerInfoDiffTime(int time);

    public native void setInteruption();

    public native void setContinue();

    public native void submitInitStreamLog();

    /**
     * The only method here that returns a String; SDKToolkit.setMediaSdkPushResultListener calls
     * it on a freshly created instance.
     */
    public native String getMediaSdkPushInfo();

    public native void setKronosPlayInfo(String kronosPlayInfo);

    public native void setPlayerOpenDetailTimeInfo(String detailTimeInfo);

    public native void setShortVideoPlayInfo(String path, String error);

    public native void setCdnCacheInfo(long firstRenderTime, long locationRetryCount, long totalOptimize, long totalTcpProtocolTime,
                                       long totalKcpProtocolTime, long cachePlayCount);

    public native void setShortVideoDownloadInfo(String cdnUrl, String path, String downloadTime,String duration,String downloadUid);

    public native void setShortVideoPlayCacheDuration(String cacheDuration);

    public native void _release();

    public native void setServerIP(String serverIP);

    public native void setCustomJsonString(String jsonString);

    public native void setCustomStreamId(String streamId, String extraInfo);

    public native void submitShortVideoInfo();
}
