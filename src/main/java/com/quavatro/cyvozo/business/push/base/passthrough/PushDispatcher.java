/*
 * Takes raw push JSON from any channel and drives it through parsing, arrival reporting and
 * de-duplicated display. dispatchPushWithMsgId wraps the text in a Single, which parses it into a
 * PushModel tagged with its channel and message id. The Single then runs recordAndReport and hands
 * the model to scheduleDisplay. Display moves to the io scheduler, where PushTaskIdStore drops
 * task ids already seen, and ends on the main thread with a PushBroadcaster broadcast. Channels
 * "3" and "4" are the long connection; pushes from the others are answered back over it.
 */
package com.quavatro.cyvozo.business.push.base.passthrough;

import android.text.TextUtils;

import com.wellara.conn.session.BaseConnection;
import com.wellara.conn.session.ConnectionHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.guava.GuavaHelper;
import com.quavatro.cyvozo.base.utils.ObjectUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.push.PushTrackReporter;
import com.quavatro.cyvozo.business.push.business.PushBroadcaster;
import com.quavatro.cyvozo.business.push.platform.PushPlatformConfig;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import rx.Observable;
import rx.Single;

public class PushDispatcher {
    public static void dispatchPush(String json, String channel) {
        dispatchPushWithMsgId(json, channel, "");
    }

    /**
     * 分发推送消息，msgId 为推送通道的消息id
     */
    public static void dispatchPushWithMsgId(String json, String channel, String msgId) {

        if (PushPlatformConfig.debugMode) {
            String channelName = CollectionUtils.mapOf(CollectionUtils.entry("2", "极光"),
                    CollectionUtils.entry("3", "长链接"),
                    CollectionUtils.entry("4", "长链接sync"),
                    CollectionUtils.entry("6", "极光"),
                    CollectionUtils.entry("8", "华为"),
                    CollectionUtils.entry("5", "小米"))
                    .get(channel);
            IKLog.verbose("接收到推送，json: %s, from: %s", json, channelName);
        }

        if (PushPlatformConfig.debugMode) {
            // These argument checks run only in debug mode.
            GuavaHelper.checkArgument(Arrays.asList("2", "3", "4", "5", "6").contains(channel));
            GuavaHelper.checkNotNull(json);
        }

        // Empty json returns before any parsing, reporting or display.
        if (StringUtils.isEmpty(json)) {
            if (PushPlatformConfig.debugMode) {
                IKLog.warn("推送内容为空 json:%s, from: %s", json, channel);
            }
            return;
        }

        // Parsing and reporting run on the caller's thread, because no scheduler is set until
        // displayAsync.
        Single.just(json)
                .map(pushJson -> parsePushModel(channel, msgId, pushJson))
                .doOnSuccess(model -> {
                    recordAndReport(channel, model);
                }).subscribe(PushDispatcher::scheduleDisplay);
    }

    private static PushModel parsePushModel(String push_channel, String push_channel_msg_id, String json) {
        PushModel pushModel = JsonUtils.fromJson(json, PushModel.class);
        if (pushModel != null) {
            pushModel.push_channel = push_channel;
            // The channel and message id are stored on the parsed model so later tracking and
            // click handling can read them.
            pushModel.push_channel_msg_id = push_channel_msg_id;
        }
        return pushModel;
    }

    private static void recordAndReport(String push_channel, PushModel model) {
        // Pushes from channels other than "3" and "4" send their task id back through the current
        // long connection, if one exists.
        if (model != null && isDeduplicatedChannel(push_channel)) {
            reportToLongConnection(push_channel, model);
        }

        // Arrival is tracked with action "1" only when the model carries a task id.
        if (model != null && !TextUtils.isEmpty(model.taskid)) {
            PushTrackReporter.trackPushArrive(model, push_channel, "1");
        }

        if (PushPlatformConfig.debugMode) {
            Map<String, String> map = CollectionUtils.mapOf(CollectionUtils.entry("2", "GT-"),
                    CollectionUtils.entry("3", "longlink-"),
                    CollectionUtils.entry("4", "longlink-"),
                    CollectionUtils.entry("6", "jiguang-"),
                    CollectionUtils.entry("5", "xiaomi-"));
            if (model != null) {
                // Debug builds prefix the abstract with a channel tag, e.g. channel "5" turns abs
                // "Hi" into "xiaomi-Hi".
                model.abs = map.get(push_channel) + model.abs;
            }
        }
    }

    private static void scheduleDisplay(PushModel model) {
        if (model != null) {
            displayAsync(model);
        }
    }

    /**
     * 通过长链接回传第三方推送消息
     */
    private static void reportToLongConnection(String push_channel, PushModel pushModel) {
        try {
            if (PushPlatformConfig.debugMode) {
                IKLog.verbose("通过长链接，将第三方推送消息回包");
            }
            BaseConnection connection = ConnectionHolder.getConnection();
            if (connection != null) {
                connection.subscribe(push_channel, new ArrayList<>(Collections.singletonList(pushModel.taskid)));
            }
        } catch (Exception e) {
            if (PushPlatformConfig.debugMode) {
                throw new RuntimeException("impossible", e);
            }
        }
    }

    /**
     * 判断是由第三方提供的推送（非长链接通道 3、4）
     */
    private static boolean isDeduplicatedChannel(String push_channel) {
        return !ObjectUtils.equal(push_channel, "3")
                && !ObjectUtils.equal(push_channel, "4");
    }

    private static void displayAsync(final PushModel pushModel) {
        Observable.just(pushModel)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .filter((model) -> isNewPush(model))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((msg) -> showPush(msg), new CrashReportAction1("推送消息处理器 PushInfoManager"));
    }

    private static Boolean isNewPush(PushModel model) {
        // checkAndStoreTaskId writes a record for an unseen id, so the first arrival of a task id
        // passes and any later copy, such as the same push over a second channel, is filtered out;
        // an empty task id is never stored and always passes.
        return (model != null && !PushTaskIdStore.checkAndStoreTaskId(model.taskid));
    }

    /**
     * 展示推送消息
     *
     * @param msg 消息
     */
    private static void showPush(PushModel msg) {

        if (PushPlatformConfig.debugMode) {
            IKLog.verbose("展示推送消息 msg: %s", msg);
        }
        PushBroadcaster.getInstance().broadcast(msg);
    }
}
