/*
 * Builds analytics events for the feed (list exposure and stay time, picture viewing, likes,
 * comments, media playback, sharing, follows, mutes and feed requests) from feed entities and list
 * items, and passes each one to EventTracker.track. Numbers are sent as decimal strings, and many
 * methods send a uid of "0" when the message has no user. The methods are independent static calls
 * with one exception: the share methods share the static lastTimestamp. reportTopicShare or
 * reportFeedShareView must run before reportTopicShareSecond or reportShareResult so that every
 * step of one share carries the same value. scheduleNewShow defers reportNewShow through an RxJava
 * delay.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentTemplateEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicShortTopicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.dynamiccomponent.share.ShareChannelNames;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedCommSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedInfoShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedInfoStay;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedMessClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedMuteClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewAutoShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewLikeButton;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewShowStay;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedPic;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedPicSlide;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedRequest;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedVideoPlayDura;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedVoicePlay;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareResult;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackTongchengFeedPortrait;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Stateless helper apart from lastTimestamp; every method is static and builds a new event object
 * per call.
 */
public class DynamicTrackReporter {
    //分享第一步分享与分享第二步分享中的此时戳需要保持一致
    private static String lastTimestamp;

    //新动态页-信息流停留长度
    public static void reportNewShowStay(final String tabKey, final long show_time, final List<ItemData> datas, final int start, int end) {
        // An empty list sends no event.
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        // Negative bounds send nothing. A start greater than the clamped end still sends an event,
        // but with an empty infos list.
        if (start < 0 || end < 0) {
            return;
        }
        // Clamps end to the last valid index. For example, with 5 items and end 9, end becomes 4.
        end = Math.min(end, datas.size() - 1);
        final TrackFeedNewShowStay event = new TrackFeedNewShowStay();
        event.tab_key = tabKey;
        event.stay_duration_ms = String.valueOf(show_time);
        event.infos = new ArrayList<TrackFeedNewShowStay.Info>();

        // The range is inclusive and pos is 1-based, so index 0 is sent as "1". Null items and
        // items whose data is not a DynamicMessageEntity are skipped without shifting the
        // positions of the others.
        for (int i = start; i <= end; i++) {
            ItemData data = datas.get(i);
            if (data == null) {
                continue;
            }
            if (data.getData() instanceof DynamicMessageEntity) {
                DynamicMessageEntity message = (DynamicMessageEntity) data.getData();
                TrackFeedNewShowStay.Info info = new TrackFeedNewShowStay.Info();
                info.feed_id = message.feed_id;
                info.feed_uid = String.valueOf(message.user == null ? 0 : message.user.id);
                info.pos = String.valueOf(i + 1);
                info.token = message.token;
                info.type = String.valueOf(message.type);
                event.infos.add(info);
            }
        }
        EventTracker.track(event);
    }

    //动态图片查看
    public static void reportPicView(final DynamicMessageEntity message, final String enter, final int current, final int total, final int pos) {
        final TrackFeedPic event = new TrackFeedPic();
        event.feed_id = message.feed_id;
        // A message without a user is sent with feed_uid "0". pos is sent exactly as passed, with
        // no +1.
        event.feed_uid = String.valueOf(message.user == null ? 0 : message.user.id);
        event.token = message.token;
        event.type = String.valueOf(message.type);
        event.total = String.valueOf(total);
        event.current = String.valueOf(current);
        event.like_num = String.valueOf(message.like_num);
        event.comment_num = String.valueOf(message.comment_num);
        event.pos = String.valueOf(pos);
        event.enter = enter;
        EventTracker.track(event);
    }

    //单个动态图片滑动
    public static void reportPicSlide(final DynamicMessageEntity message, final String enter, final int current, final int total, final int pos) {
        // Unlike reportPicView, a null message is ignored. A missing user leaves feed_uid unset
        // instead of "0", and no type field is filled.
        if (message == null) {
            return;
        }
        final TrackFeedPicSlide event = new TrackFeedPicSlide();
        event.feed_id = message.feed_id;
        if (null != message.user) {
            event.feed_uid = String.valueOf(message.user.id);
        }
        event.token = message.token;
        event.total = String.valueOf(total);
        event.current = String.valueOf(current);
        event.like_num = String.valueOf(message.like_num);
        event.comment_num = String.valueOf(message.comment_num);
        event.enter = enter;
        event.pos = String.valueOf(pos);
        EventTracker.track(event);
    }


    /**
     * After delaySeconds, runs reportNewShow on the thread RxJava's delay uses by default (its
     * computation scheduler). The list is read only when the delay ends, so changes made to it in
     * the meantime show up in the report. The reported duration also includes the delay, because
     * reportNewShow measures against the current time. Nothing is returned to cancel the pending
     * report.
     */
    public static void scheduleNewShow(final List<ItemData> datas, final long reported_show_time, final String tabKey, final int firstVisibleItem, int lastVisibleItem, long delaySeconds) {
        Observable.just("").delay(delaySeconds, TimeUnit.SECONDS).doOnNext(s -> {
            DynamicTrackReporter.reportNewShow(datas, reported_show_time, tabKey, firstVisibleItem, lastVisibleItem);
        }).subscribe(new DefaultSubscriber(""));
    }

    //新动态页-信息流冒泡
    public static void reportNewShow(
            final List<ItemData> datas,
            final long reportShowTime,
            final String tabKey,
            final int start,
            int end) {

        // Same guards as reportNewShowStay: an empty list or a negative bound sends nothing.
        if (CollectionUtils.isEmpty(datas)) return;
        if (start < 0 || end < 0) return;

        end = Math.min(end, datas.size() - 1);
        final ArrayList<TrackFeedNewShow.Info> infos = new ArrayList<TrackFeedNewShow.Info>();
        for (int i = start; i <= end; i++) {
            // The message is resolved through DynamicItemConverter, so wrapped item types can also
            // count, not just items whose data is a DynamicMessageEntity.
            DynamicMessageEntity message = DynamicItemConverter.getMessageEntity(datas.get(i));

            // 类型 -1000 / -1001 的条目单独上报自动曝光
            ItemData item = datas.get(i);
            // Items of these two view types go only to reportAutoShow and are never added to
            // infos, even if a message could be resolved from them. They also don't shift the
            // 1-based pos of the other items.
            if (item.getViewType() == -1000
                    || item.getViewType() == -1001) {
                reportAutoShow(item);
                continue;
            }

            if (message == null) {
                continue;
            }
            TrackFeedNewShow.Info info = new TrackFeedNewShow.Info();
            info.feed_id = message.feed_id;
            info.feed_uid = String.valueOf(message.user == null ? 0 : message.user.id);
            info.pos = String.valueOf(i + 1);
            info.token = message.token;
            // is_live is "1" whenever room_id is non-empty and "0" otherwise.
            info.is_live = TextUtils.isEmpty(message.room_id) ? "0" : "1";
            info.type = String.valueOf(message.type);
            infos.add(info);
        }
        // Unlike reportNewShowStay, no event is sent when no item qualified.
        if (CollectionUtils.isEmpty(infos)) {
            return;
        }
        // The duration is measured here rather than passed in. For example, reportShowTime 10000
        // and a current time of 13500 give duration_ms "3500".
        long show_time = System.currentTimeMillis() - reportShowTime;
        TrackFeedNewShow event = new TrackFeedNewShow();
        event.duration_ms = String.valueOf(show_time);
        event.tab_key = tabKey;
        event.infos = infos;
        EventTracker.track(event);
    }


    //新动态页-接口请求
    public static void reportFeedRequest(final String urlKey, final long start, final HttpResponse2<DynamicMessageListEntity> response) {
        final TrackFeedRequest event = new TrackFeedRequest();
        event.url_key = urlKey;
        // The full URL is resolved from urlKey through the ServiceApi registered in
        // ServiceLocator, so the event carries both the key and the URL.
        ServiceApi feedApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        event.url = feedApi.lookup(urlKey);
        event.errcode = String.valueOf(response.getErrorCode());
        event.errmsg = response.getErrorMessage();
        // The elapsed time is measured from the caller's start timestamp up to this moment.
        event.duration_ms = String.valueOf(System.currentTimeMillis() - start);

        // pageNum is the number of entries in the returned data list, not a page index. A response
        // with 20 entries gives 20, and a missing result or empty list gives 0.
        int pageNum = 0;
        //json格式: {"pageNum":9}
        if (response.getResultEntity() != null && !CollectionUtils.isEmpty(response.getResultEntity().data)) {
            pageNum = response.getResultEntity().data.size();
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("pageNum", pageNum);
        event.custom = jo.toString();

        EventTracker.track(event);
    }

    //信息流详情页停留时长
    public static void reportInfoStay(final DynamicMessageEntity message, final long info_stay, final String enter, final int pos) {
        // Events for messages without a user are dropped entirely here, whereas reportLikeButton
        // and reportMessageClick fall back to uid "0".
        if (message == null || message.user == null) {
            return;
        }
        final TrackFeedInfoStay event = new TrackFeedInfoStay();
        event.duration_ms = String.valueOf(info_stay);
        event.feed_id = message.feed_id;
        event.feed_uid = String.valueOf(message.user.id);
        event.token = message.token;
        event.type = String.valueOf(message.type);
        event.enter = enter;
        event.pos = String.valueOf(pos);
        EventTracker.track(event);
    }

    //评论信息页发评
    public static void reportCommentSend(final DynamicMessageEntity message, final String enter, final int pos) {
        // As in reportInfoStay, both the message and its user are required, or nothing is sent.
        if (message == null || message.user == null) {
            return;
        }
        final TrackFeedCommSend event = new TrackFeedCommSend();
        event.feed_id = message.feed_id;
        event.feed_uid = String.valueOf(message.user.id);
        event.type = String.valueOf(message.type);
        event.token = message.token;
        event.enter = enter;
        event.pos = String.valueOf(pos);
        EventTracker.track(event);
    }

    //点赞
    public static void reportLikeButton(final DynamicMessageEntity message, final int action, final String enter, final int pos) {
        if (message == null) {
            return;
        }
        // A missing user becomes uid 0 rather than dropping the event.
        long feed_uid = message.user != null ? message.user.id : 0;

        final TrackFeedNewLikeButton event = new TrackFeedNewLikeButton();
        event.feed_id = message.feed_id;
        event.action = String.valueOf(action);
        event.token = message.token;
        event.feed_uid = String.valueOf(feed_uid);
        event.enter = enter;
        event.pos = String.valueOf(pos);
        EventTracker.track(event);
    }

    //信息流页曝光
    public static void reportInfoShow(final int pos, final String tab_key, final DynamicMessageEntity message) {
        if (message == null || message.user == null) {
            return;
        }
        final TrackFeedInfoShow event = new TrackFeedInfoShow();
        event.feed_id = message.feed_id;
        event.feed_uid = String.valueOf(message.user.id);
        // pos is 0-based on input and sent 1-based, so 0 becomes "1". rec_reason is filled only
        // when the message has tags.
        event.pos = String.valueOf(pos + 1);
        event.tab_key = tab_key;
        event.token = message.token;
        event.type = String.valueOf(message.type);
        if (message.tags != null)
            event.rec_reason = message.tags.text;
        EventTracker.track(event);
    }

    public static void reportTopicClick(DynamicUserTopicListEntity.TopicInfo topicInfo) {
        if (topicInfo == null) {
            return;
        }
        // Reuses the share-click event with live_type "feed_topic". obj_uid is the logged-in user
        // from LoginService, not the topic's owner.
        TrackShareClick track = new TrackShareClick();
        track.live_type = "feed_topic";
        track.obj_id = String.valueOf(topicInfo.topic_id);
        track.obj_uid = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        EventTracker.track(track);
    }

    public static void reportTopicShare(DynamicUserTopicListEntity.TopicInfo topicInfo, String platform) {
        if (topicInfo == null) {
            return;
        }
        // Starts a topic share: a fresh timestamp is stored so that reportTopicShareSecond and
        // reportShareResult can send the same value.
        lastTimestamp = String.valueOf(System.currentTimeMillis());
        TrackShareAction trackShareAction = new TrackShareAction();
        trackShareAction.type = "feed_topic";
        trackShareAction.platform = platform;
        trackShareAction.method = "0";
        trackShareAction.obj_id = String.valueOf(topicInfo.topic_id);
        trackShareAction.timestamp = lastTimestamp;
        EventTracker.track(trackShareAction);
    }

    public static void reportTopicShareSecond(DynamicUserTopicListEntity.TopicInfo topicInfo) {
        if (topicInfo == null) {
            return;
        }
        // The second step reuses the timestamp from the first step, so both steps and the later
        // share result carry the same value.
        if (lastTimestamp == null) lastTimestamp = String.valueOf(System.currentTimeMillis());
        // The second step carries method "2" and no platform. Only the topic id and the shared
        // timestamp link it to the first step.
        TrackShareAction trackShareAction = new TrackShareAction();
        trackShareAction.type = "feed_topic";
        trackShareAction.method = "2";
        trackShareAction.obj_id = String.valueOf(topicInfo.topic_id);
        trackShareAction.timestamp = lastTimestamp;
        EventTracker.track(trackShareAction);
    }

    public static void reportFeedShareView(final DynamicMessageEntity message, boolean byApp, int mChannel) {
        if (message == null || message.user == null) {
            return;
        }
        // Starts a feed share and stores a new timestamp, like reportTopicShare. When byApp is
        // true, method is "2" and no platform is set. Otherwise method is "0" and the platform
        // name comes from ShareChannelNames for mChannel.
        lastTimestamp = String.valueOf(System.currentTimeMillis());
        TrackShareAction trackShareAction = new TrackShareAction();
        trackShareAction.type = "feed_new";
        trackShareAction.stage = "view";
        trackShareAction.obj_id = String.valueOf(message.feed_id);
        trackShareAction.obj_uid = String.valueOf(message.user.id);
        if (byApp) {
            trackShareAction.method = "2";
        } else {
            trackShareAction.method = "0";
            trackShareAction.platform = ShareChannelNames.getChannelName(mChannel);
        }
        trackShareAction.timestamp = lastTimestamp;
        EventTracker.track(trackShareAction);
    }

    public static void reportShareResult(String status, String errmsg, String platform) {
        TrackShareResult trackShareResult = new TrackShareResult();
        trackShareResult.status = status;
        trackShareResult.errmsg = errmsg;
        // obj_uid is the current logged-in user, not the shared content's owner.
        trackShareResult.obj_uid = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        trackShareResult.platform = platform;
        // Reads the timestamp left by the last share start. If no start has run in this process,
        // the field is null.
        trackShareResult.timestamp = lastTimestamp;
        EventTracker.track(trackShareResult);
    }

    //动态分享点击
    public static void shareFeed(final DynamicMessageEntity otherUserentity) {
        if (otherUserentity == null) {
            return;
        }
        final String obj_id = otherUserentity.feed_id;
        // A missing user becomes obj_uid 0 both in the event and in the network call below.
        final int obj_uid = otherUserentity.user == null ? 0 : otherUserentity.user.id;

        final TrackShareClick event = new TrackShareClick();
        event.obj_id = obj_id;
        event.live_type = "feed";
        event.obj_uid = String.valueOf(obj_uid);
        event.token = otherUserentity.token;
        EventTracker.track(event);
        // After tracking the click, the share is also reported to the server through
        // DynamicNetManager. The subscription uses a DefaultSubscriber with a fixed tag, and
        // nothing here reads its result.
        DynamicNetManager.clickFeedShare(obj_id, obj_uid).subscribe(new DefaultSubscriber("DynamicPlayManager-->shareDynamic"));
    }

    //信息流消息按钮点击
    public static void reportMessageClick(final DynamicMessageEntity message, final String tab_key, final String action) {
        if (message == null) {
            return;
        }
        final TrackFeedMessClick event = new TrackFeedMessClick();
        event.feed_id = message.feed_id;
        event.feed_uid = String.valueOf(message.user == null ? 0 : message.user.id);
        event.tab_key = tab_key;
        event.type = String.valueOf(message.type);
        event.aciton = action;
        EventTracker.track(event);
    }

    //视频播放时长
    public static void reportVideoPlayDuration(final DynamicMessageEntity message, final long playDuration) {
        if (message == null) {
            return;
        }
        final TrackFeedVideoPlayDura event = new TrackFeedVideoPlayDura();
        event.feed_id = message.feed_id;
        event.token = message.token;
        event.type = String.valueOf(message.type);
        // Position and entry come from trackPosition and trackEnter on the message itself, not
        // from parameters, so they must be set on the entity before the call.
        event.pos = String.valueOf(message.trackPosition);
        event.enter = message.trackEnter;
        // A missing user is sent as uid "0".
        event.feed_uid = String.valueOf(message.user == null ? 0 : message.user.id);
        event.play_duration_ms = String.valueOf(playDuration);
        // duration_ms is the full length taken from the first attachment's data, while
        // play_duration_ms is how long was actually played. If content, the attachment list, its
        // first entry or that entry's data is missing, duration_ms stays unset and the event is
        // still sent.
        DynamicContentEntity dynamicContentEntity = message.content;
        if (dynamicContentEntity != null) {
            ArrayList<DynamicAttachmentEntity> attachmentsList = dynamicContentEntity.attachments;
            if (!CollectionUtils.isEmpty(attachmentsList)) {
                DynamicAttachmentEntity attachmentEntity = attachmentsList.get(0);
                if (attachmentEntity != null) {
                    DynamicAttachmentDataEntity dataEntity = attachmentEntity.data;
                    if (dataEntity != null) {
                        event.duration_ms = String.valueOf(dataEntity.duration);
                    }
                }
            }
        }
        EventTracker.track(event);
    }

    //音频播放时长
    public static void reportVoicePlay(final DynamicMessageEntity message, final long playDuration) {
        if (message == null) {
            return;
        }
        // Sends fewer fields than reportVideoPlayDuration (no token, type or pos), but reads
        // duration_ms from the first attachment the same way.
        final TrackFeedVoicePlay event = new TrackFeedVoicePlay();
        event.feed_id = message.feed_id;
        event.enter = message.trackEnter;
        // As in reportVideoPlayDuration, a missing user is sent as uid "0".
        event.feed_uid = String.valueOf(message.user == null ? 0 : message.user.id);
        event.play_duration_ms = String.valueOf(playDuration);
        DynamicContentEntity dynamicContentEntity = message.content;
        if (dynamicContentEntity != null) {
            ArrayList<DynamicAttachmentEntity> attachmentsList = dynamicContentEntity.attachments;
            if (!CollectionUtils.isEmpty(attachmentsList)) {
                DynamicAttachmentEntity attachmentEntity = attachmentsList.get(0);
                if (attachmentEntity != null) {
                    DynamicAttachmentDataEntity dataEntity = attachmentEntity.data;
                    if (dataEntity != null) {
                        event.duration_ms = String.valueOf(dataEntity.duration);
                    }
                }
            }
        }
        EventTracker.track(event);
    }

    private static void reportAutoShow(ItemData item) {
        // Only items whose data is a DynamicContentTemplateEntity produce an event. Any other item
        // of the auto-show view types sends nothing.
        Optional.of(item)
                .filter(DynamicTrackReporter::isTemplateItem)
                .map(DynamicTrackReporter::toTemplateEntity)
                .ifPresent(DynamicTrackReporter::reportTemplateAutoShow);
    }

    private static Boolean isTemplateItem(ItemData item) {
        // Null data fails the instanceof test, so toTemplateEntity never returns null to
        // reportTemplateAutoShow.
        return item.getData() instanceof DynamicContentTemplateEntity;
    }

    private static DynamicContentTemplateEntity toTemplateEntity(ItemData item) {
        return (DynamicContentTemplateEntity) item.getData();
    }

    private static void reportTemplateAutoShow(DynamicContentTemplateEntity entity) {
        TrackFeedNewAutoShow autoShow = new TrackFeedNewAutoShow();
        // topic_id is the first topic's id as a string. It falls back to "" when the chain
        // produces no value, for example when the template's topic list is empty.
        autoShow.topic_id = Optional.ofNullable(entity)
                .map(DynamicTrackReporter::getTemplateContent)
                .filter(DynamicTrackReporter::hasTopics)
                .map(DynamicTrackReporter::firstTopic)
                .map(DynamicTrackReporter::topicId)
                .map(Object::toString)
                .orElse("");
        // entity is non-null here because its only caller passes a value cast after the instanceof
        // check. template_type is turned into a string by concatenation.
        autoShow.type = "" + entity.template_type;
        EventTracker.track(autoShow);
    }

    private static DynamicContentEntity getTemplateContent(DynamicContentTemplateEntity entity) {
        // Returns the template's content for the topic_id chain in reportTemplateAutoShow.
        return entity.content;
    }

    private static Boolean hasTopics(DynamicContentEntity entity) {
        // Guards firstTopic: only content with at least one topic passes.
        return !CollectionUtils.isEmpty(entity.topic);
    }

    private static DynamicShortTopicEntity firstTopic(DynamicContentEntity entity) {
        // Reached only after hasTopics, so index 0 always exists.
        return entity.topic.get(0);
    }

    private static Integer topicId(DynamicShortTopicEntity entity) {
        // The id is mapped to a string in reportTemplateAutoShow before the "" fallback.
        return entity.topic_id;
    }

    public static void reportFollowAction(int uid, String action, String obj_id, String obj_type, String role, String pos, String token) {
        TrackFollowUserAction trackFollowUserAction = new TrackFollowUserAction();
        trackFollowUserAction.action = action;
        // The uid parameter is sent as follow_uid. All other fields are passed through as strings
        // unchanged.
        trackFollowUserAction.follow_uid = String.valueOf(uid);
        trackFollowUserAction.obj_type = obj_type;
        trackFollowUserAction.obj_id = obj_id;
        trackFollowUserAction.role = role;
        trackFollowUserAction.pos = pos;
        // A null token leaves the event's token field at whatever default the event class gives
        // it.
        if (token != null) {
            trackFollowUserAction.token = token;
        }
        // The JSON dump is built only in debug mode, so release builds skip the serialization.
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("sendFollowActionNew() trackFollowUserAction=%s", JsonUtils.toJson(trackFollowUserAction));
        }
        EventTracker.track(trackFollowUserAction);
    }

    public static void reportMuteClick(String action, String feedId) {
        // Copies the action and feed id as given; there are no null checks.
        TrackFeedMuteClick trackFeedMuteClick = new TrackFeedMuteClick();
        trackFeedMuteClick.action = action;
        trackFeedMuteClick.feed_id = feedId;
        EventTracker.track(trackFeedMuteClick);
    }

    public static void reportPortraitClick(String target, String feed_id, String feed_uid, String tab_key) {
        // Copies the four strings as given, with no validation or defaults.
        TrackTongchengFeedPortrait event = new TrackTongchengFeedPortrait();
        event.target = target;
        event.feed_id = feed_id;
        event.feed_uid = feed_uid;
        event.tab_key = tab_key;
        EventTracker.track(event);
    }
}
