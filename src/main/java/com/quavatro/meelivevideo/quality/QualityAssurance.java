/*
 * Exposes a flat set of static native entry points, grouped by banner comments into submission
 * calls, connection timing marks, a data reset, stream and encoding figures, headset, exposure,
 * custom network values, time figures, adaptation levels and stall marks. No Java logic runs
 * beyond the static initializer, so each call passes its arguments straight to native code.
 * Callers need no instance and use the class only through its static methods. QualityAssurancePoly
 * offers a similar set of methods that are called on instances.
 */
package com.quavatro.meelivevideo.quality;

import com.quavatro.meelivevideo.VideoEngine;

/**
 * Has no fields and no constructor logic, so any state these calls build up can only live on the
 * native side.
 */
public class QualityAssurance {
    static {
        // Runs once, on the first use of the class, so the native libraries are requested before
        // any of the native methods below can be invoked.
        VideoEngine.loadLibraries();
    }

    /************************************************************************************************************
     * 上报
     ***********************************************************************************************************/

    public static native void  submitNormalInfo();

    //上报推流异常信息
    public static native void  submitExceptionInfo();

    //上报播放器打开信息
    public static native void  submitPlayerOpenInfo();

    //切换日志类型
    public static native void  changeLogType(int type);

    //上报网络状况
    public static native  void   submitNetWorkStatus();

    /************************************************************************************************************
     * 连接过程中调用的函数
     ***********************************************************************************************************/
    //记录开始时间
    public static native void setStartTimeNode();
    //记录结束时间
    public static native void setFinishTimeNode(boolean status);
    //连接开始
    public static native void setConnectionStart();
    //连接结束
    public static native void setConnectionFinish();

    /************************************************************************************************************
     * 结构数据设置
     ***********************************************************************************************************/
    //重置数据
    public static native void    resetData();

    /*************************************************************************************************************
     *   流信息
     **************************************************************************************************************/

    //流地址
    public static native void          setStreamURL(boolean isPush, String host, String fullUrl, String uid,boolean enableVoice);
    //视频分辨率
    public static native void          setVideoSize(int width, int height);
    //画质评估
    public static native void          setIQA(int iqa);
    //视频比特率(平均)
    public static native void          setVideoBitrate(int videoBitrate);
    //推流比特率
    public static native void          setStreamBitrate(int length,int bitrate);
    //推流延时
    public static native void          setPushDelayTime(int size);
    //实时网络码率
    public static native void          setNetworkBitrate(int networkBitrate);
    //发送速度
    public static native void          setSendBytesPerSecond(int byteLength);

    /**************************************************************************************************************
     * 耳机信息
     *************************************************************************************************************/
    public static native void           setHeadset(int headset);


    /*************************************************************************************************************
     * 曝光
     ************************************************************************************************************/
    public static native  void     setExposurePoint(String point);
    /**
     * Takes a plain int, while its neighbour setExposurePoint takes a String; neither value is
     * checked or converted in Java before it crosses into native code.
     */
    public static native  void     setExposureValue(int value);


    /*************************************************************************************************************
     * 自定义信息
     ************************************************************************************************************/
    //自定义上报参数
    public static native   void    addCustomNetWorkParam(int value1,int value2,int value3,int value4);
    //清空自定义参数
    public static native   void    cleanCustomNetWorkparam();

    //自定义上报参数设置
    public static native   void    setCustomNetWorkStatus(int bitrate,int diff,long lastConnectionTime,long lastSendTime);


    /*************************************************************************************************************
     * 时间信息
     ************************************************************************************************************/

    public static native  void     setPowerInfoBuffTime(int time);

    /**
     * Like setPowerInfoBuffTime, it accepts any int, including zero or negatives, because the Java
     * side does no range check.
     */
    public static native  void     setPowerInfoDiffTime(int time);

    /*************************************************************************************************************
     *   适配信息
     **************************************************************************************************************/

    //推流档位
    public static native void          setPushResolutionLevel(int level);
    //拉流档位当前
    public static native void          setAdaptString(String adaptString);


    //记录卡顿中断
    public static native  void          setInteruption();

    //重置卡顿信息
    public static native  void          setContinue();


    /**
     * The only method in this class that returns a value; every other method returns void. The int
     * comes straight from native code with no caching in Java, so each call crosses the native
     * boundary again.
     */
    public static native int getCaptureFrameRate();
}
