package cn.evledex.mt;

import android.app.Application;
import android.content.Intent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.evledex.mt.service.MTService;

/**
 * 终端统计 SDK 入口：init 保存应用信息并拉起 MTService，由它注册终端、定时上报心跳并采集应用使用情况。
 * 上报地址取系统属性 mt.server，未设置时指向本机（loopback）上的替身服务。
 */
public class MTSdk {
    private static Application application;
    private static String appId;
    private static String channel;
    private static String mtAppId;
    private static boolean debugMode;
    private static boolean isHwVersion;
    private static boolean serviceKeepalive;
    private static boolean reportAppInfo = true;
    private static String serverUrl = System.getProperty("mt.server", "http://127.0.0.1:18091");
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * @param app     宿主应用
     * @param appId   终端归属的应用标识（nid）
     * @param channel 渠道，可为 null
     * @param extra   保留参数，可为 null
     * @param mtAppId 统计平台分配的应用号
     */
    public static void init(Application app, String appId, String channel, String extra, String mtAppId) {
        application = app;
        MTSdk.appId = appId;
        MTSdk.channel = channel;
        MTSdk.mtAppId = mtAppId;
        app.startService(new Intent(app, MTService.class));
    }

    public static Application getApplication() {
        return application;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getMtAppId() {
        return mtAppId;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isIsHwVersion() {
        return isHwVersion;
    }

    public static boolean isServiceKeepalive() {
        return serviceKeepalive;
    }

    public static boolean isReportAppInfo() {
        return reportAppInfo;
    }

    public static Executor getExecutor() {
        return executor;
    }
}
