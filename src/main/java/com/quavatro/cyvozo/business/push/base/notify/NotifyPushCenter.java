/*
 * Handles a click on a system notification: onNotifyPush parses the JSON payload into a
 * NotifyPushModel and passes it to handleNotifyPush, which records the click and then opens the
 * link. An http or https link opens the web view route through ServiceLocator, and any other
 * non-empty link is fired as a browsable VIEW intent. An empty link only records the click.
 */
package com.quavatro.cyvozo.business.push.base.notify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.push.PushTrackReporter;
import com.quavatro.cyvozo.business.push.platform.PushPlatformConfig;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * 处理通知类的推送
 * 主要是点击通知后的业务逻辑
 */

public class NotifyPushCenter {

    public static void onNotifyPush(Context context, String pushMsg, NotifyPushChannel channel) {

        if (PushPlatformConfig.debugMode) {
            Log.d("NotifyPushCenter", "onNotifyPush() called with: context = [" + context + "], pushMsg = [" + pushMsg + "], channel = [" + channel + "]");
        }

        IKLog.info("<NotifyPushCenter> 接收到通知消息: %s, from: %s", pushMsg, channel);

        // An empty payload stops before parsing and before any click is tracked.
        if (TextUtils.isEmpty(pushMsg)) {
            return;
        }

        NotifyPushModel pushModel = JsonUtils.fromJson(pushMsg, NotifyPushModel.class);
        if (PushPlatformConfig.debugMode) {
            android.util.Log.d("NotifyPushCenter", "onNotifyPush: pushModel = " + pushMsg);
        }
        // JSON that fails to parse gives null and is dropped, also without tracking.
        if (pushModel == null) {
            return;
        }
        handleNotifyPush(context, pushModel, channel);
    }

    public static void handleNotifyPush(Context context, NotifyPushModel pushModel, NotifyPushChannel channel) {
        if (PushPlatformConfig.debugMode) {
            Log.d("NotifyPushCenter", "onNotifyPush() called with: context = [" + context + "], model = [" + pushModel + "], channel = [" + channel + "]");
        }
        // The click is tracked before the link is checked, so it is counted even when nothing is
        // opened.
        PushTrackReporter.trackNotifyPushClick(pushModel, channel);
        if (isHttpUrl(pushModel.link)) {
            //如果链接是网页地址，打开web_view_activity
            ServiceLocator.getInstance().buildRoute(context, "web_view_activity").withParam("WebKitParam", new WebKitParam(pushModel.link)).navigate();
        } else if (!TextUtils.isEmpty(pushModel.link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(appendRandom(pushModel.link)));
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在链接后追加一个随机数参数
     */
    private static String appendRandom(String url) {
        return url + "&random=" + Math.random();
    }

    private static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("https://") || url.startsWith("http://"));
    }


    /**
     * 推送通道
     */
    public enum NotifyPushChannel {

        /**
         * Each channel carries the integer sent as notify_channel in click tracking.
         */
        ViVo(5),
        OPush(4),
        JPush(3),
        HwPush(2),
        MiPush(1);

        /**
         * 数据打点统计的时候会用到枚举值对应的整数
         */
        public final int trackCode;

        NotifyPushChannel(int trackCode) {
            this.trackCode = trackCode;
        }
    }

}
