package com.belvonix.core.sdk.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * This is a static logging facade that sends each message to both logcat and LogNoloHelper.write
 * when isDebug is true.
 */
public final class LogNolo {

    private static final String TAG = "Nolo_";
    /**
     * USB固件升级
     */
    public static final String TAG_USB_UPDATE = "固件升级";
    /**
     * 端口检测
     */
    public static final String TAG_POR_TCHECK = "端口检测";
    /**
     * udp发现
     */
    public static final String TAG_UDPDIS = "udp发现";
    /**
     * zmq通讯
     */
    public static final String TAG_ZMQ = "zmq通讯";
    /**
     * This is a global switch, and when it is false every method returns before writing anything.
     */
    public static boolean isDebug = true;

    /**
     * the usb_update log switch
     */
    public static boolean usbUpdate = true;
    /**
     * the port_check log switch
     */
    public static boolean portCheck = true;
    /**
     * the udp_discover log switch
     */
    public static boolean udpDiscover = true;
    /**
     * the zmq_communication log switch
     */
    public static boolean zmqCommunication = true;

    private static final String verbosePrefix = "Verbose/";
    private static final String debugPrefix = "Debug/";
    private static final String infoPrefix = "Info/";
    private static final String warnPrefix = "Warn/";
    private static final String errorPrefix = "Error/";

    /**
     * Send a {@link #e(String, String, String)} log message.
     * 打印标记错误日志级别的信息
     *
     * @param classTag name of calling class
     * @param message  the message you would like logged
     */
    public static void e(String classTag, String message, String tag) {
        // Setting isDebug to false also turns off the per-topic switches below.
        if (!isDebug) {
            return;
        }
        // A null or empty message is replaced with "" so the concatenation never produces the text
        // "null".
        if (TextUtils.isEmpty(message))
            message = "";
        // Switching on a String throws NullPointerException when tag is null, and a tag matching
        // none of the four TAG_ constants logs nothing at all.
        switch (tag) {
            case LogNolo.TAG_USB_UPDATE:
                if (usbUpdate) {
                    LogNoloHelper.write(errorPrefix + TAG + classTag + ": " + message);
                    // The logcat tag joins prefix, class and topic, so for example classTag "Usb"
                    // with TAG_ZMQ gives "Nolo_Usb_zmq通讯".
                    Log.e(TAG + classTag + "_" + tag, message);
                }
                break;
            case LogNolo.TAG_POR_TCHECK:
                if (portCheck) {
                    LogNoloHelper.write(errorPrefix + TAG + classTag + ": " + message);
                    Log.e(TAG + classTag + "_" + tag, message);
                }
                break;
            case LogNolo.TAG_UDPDIS:
                if (udpDiscover) {
                    LogNoloHelper.write(errorPrefix + TAG + classTag + ": " + message);
                    Log.e(TAG + classTag + "_" + tag, message);
                }
                break;
            case LogNolo.TAG_ZMQ:
                if (zmqCommunication) {
                    LogNoloHelper.write(errorPrefix + TAG + classTag + ": " + message);
                    Log.e(TAG + classTag + "_" + tag, message);
                }
                break;
        }


    }

    /**
     * Send a {@link #d(String, String, String)} log message.
     * 打印标记调试日志级别的信息
     *
     * @param classTag name of calling class
     * @param message  the message you would like logged
     */
    public static void d(String classTag, String message, String tag) {
        if (!isDebug) {
            return;
        }
        if (TextUtils.isEmpty(message))
            message = "";
        switch (tag) {
            case LogNolo.TAG_USB_UPDATE:
                if (usbUpdate) {
                    LogNoloHelper.write(debugPrefix + TAG + classTag + ": " + message);
                    Log.d(TAG + classTag + "_" + tag, message);
                }
                break;
            case LogNolo.TAG_POR_TCHECK:
                if (portCheck) {
                    LogNoloHelper.write(debugPrefix + TAG + classTag + ": " + message);
                    Log.d(TAG + classTag + "_" + tag, message);
                }
                break;
            case LogNolo.TAG_UDPDIS:
                if (udpDiscover) {
                    LogNoloHelper.write(debugPrefix + TAG + classTag + ": " + message);
                    Log.d(TAG + classTag + "_" + tag, message);
                }
                break;
            case LogNolo.TAG_ZMQ:
                if (zmqCommunication) {
                    LogNoloHelper.write(debugPrefix + TAG + classTag + ": " + message);
                    Log.d(TAG + classTag + "_" + tag, message);
                }
                break;
        }

    }

    /**
     * Send a {@link #v(String, String)} log message.
     * 打印详细日志级别的信息
     *
     * @param classTag name of calling class
     * @param message  the message you would like logged
     */
    public static void v(String classTag, String message) {
        // Unlike the tagged overloads, these methods leave a null message as is, and the file line
        // reads "null".
        if (!isDebug) {
            return;
        }
        LogNoloHelper.write(verbosePrefix + TAG + classTag + ": " + message);
        Log.v(TAG + classTag, message);
    }


    /**
     * Send a {@link #d(String, String)} log message.
     * 打印调试日志级别的信息
     *
     * @param classTag name of calling class
     * @param message  the message you would like logged
     */
    public static void d(String classTag, String message) {
        if (!isDebug) {
            return;
        }
        LogNoloHelper.write(debugPrefix + TAG + classTag + ": " + message);
        Log.d(TAG + classTag, message);
    }

    /**
     * Send a {@link #i(String, String)} log message.
     * 打印info日志级别的信息
     *
     * @param classTag name of calling class
     * @param message  the message you would like logged
     */
    public static void i(String classTag, String message) {
        if (!isDebug) {
            return;
        }
        LogNoloHelper.write(infoPrefix + TAG + classTag + ": " + message);
        Log.i(TAG + classTag, message);
    }

    /**
     * Send a {@link #w(String, String)} log message.
     * 打印警告日志级别的信息
     *
     * @param classTag name of calling class
     * @param message  the message you would like logged
     */
    public static void w(String classTag, String message) {
        if (!isDebug) {
            return;
        }
        LogNoloHelper.write(warnPrefix + TAG + classTag + ": " + message);
        Log.w(TAG + classTag, message);
    }

    /**
     * Send a {@link #e(String, String)} log message.
     * 打印报错日志级别的信息
     *
     * @param classTag name of calling class
     * @param message  the message you would like logged
     */
    public static void e(String classTag, String message) {
        if (!isDebug) {
            return;
        }
        LogNoloHelper.write(errorPrefix + TAG + classTag + ": " + message);
        Log.e(TAG + classTag, message);
    }

}
