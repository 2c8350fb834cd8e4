/*
 * Turns live-room events into generated Track* records and hands them to RoomTracker.track. Most
 * public methods copy their arguments into one record and convert numbers to strings.
 * reportJsonEvent instead parses a JSON payload and dispatches on its lowercased keyname: it
 * builds a push-status record, one player-log record per entry, or a network record, or it stores
 * player-open info and posts it on EventBus. reportLiveView stores its timestamp in SessionHolder,
 * and reportViewQuit later reads it, so a quit record carries the timestamp of the most recent
 * view record. Room context such as the room name, creator and connection address is read from
 * shared singletons at the moment of reporting.
 */
package com.quavatro.cyvozo.mechanism.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.session.ConnectionHolder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.ILiveFilter;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomStateHolder;
import com.quavatro.cyvozo.business.room.roompk.util.PKStreamTracker;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.common.plugin.model.Gender;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.log.LivePublishStatusModel;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.IpAddressManager;
import com.quavatro.cyvozo.mechanism.log.model.PlayerLogModel;
import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;
import com.quavatro.cyvozo.mechanism.log.player.PlayerOpenInfoHolder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkCjrSpeed;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveAActivityClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveAActivityShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveCpCountdown;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveEnd;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStart;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamBuff;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamNetwork;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamPlayerlog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamPush;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTopCountdown;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveUserCard;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveViewQuit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPkStreamOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecordStreamOpen;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static reporting methods; each call builds a fresh record object, so no state is kept
 * between calls apart from what SessionHolder and the other singletons hold.
 */
public class LiveTrackLogger {

    /**
     * The private constructor prevents instances; callers use the static methods directly.
     */
    private LiveTrackLogger() {
    }

    public static void reportLiveStart(String live_id, String enter, int title, int is_loc, int is_share, int is_secret, int close, String live_type) {
        // Delegates with a null url, so start records from this overload carry no url.
        reportLiveStart(live_id, enter, title, is_loc, is_share, is_secret, close, live_type, null);
    }

    /**
     * The int flags are sent as their decimal strings: is_loc 1 becomes "1" and close 0 becomes
     * "0".
     */
    public static void reportLiveStart(String live_id, String enter, int title, int is_loc, int is_share, int is_secret, int close, String live_type, String url) {
        TrackLiveStart trackLiveStart = new TrackLiveStart();
        trackLiveStart.live_id = live_id;
        trackLiveStart.enter = enter;
        trackLiveStart.title = String.valueOf(title);
        trackLiveStart.is_loc = String.valueOf(is_loc);
        trackLiveStart.is_share = String.valueOf(is_share);
        trackLiveStart.is_secret = String.valueOf(is_secret);
        trackLiveStart.close = String.valueOf(close);
        trackLiveStart.live_type = live_type;
        trackLiveStart.url = url;
        RoomTracker.track(trackLiveStart);
    }

    public static void reportLiveEnd(String live_id, long duration_s, int peak) {
        TrackLiveEnd trackLiveEnd = new TrackLiveEnd();
        trackLiveEnd.live_id = live_id;
        trackLiveEnd.duration_s = String.valueOf(duration_s);
        trackLiveEnd.peak = String.valueOf(peak);
        RoomTracker.track(trackLiveEnd);
    }

    public static void reportStreamOpen(int status, String live_id, long duration_ms, String domain, String server, String enter, String live_type, String detail_time, long click_to_start_duration_ms) {
        // Fills open_type with "2"; callers that need another open type must use the overload that
        // takes it explicitly.
        reportStreamOpen(status, live_id, duration_ms, domain, server, enter, live_type, detail_time, "2", click_to_start_duration_ms);
    }

    /**
     * Durations are sent as strings of the raw long. For example, duration_ms 850 and
     * click_to_start_duration_ms 1200 become "850" and "1200", with no unit conversion.
     */
    public static void reportStreamOpen(int status, String live_id, long duration_ms, String domain, String server, String enter, String live_type, String detail_time, String open_type, long click_to_start_duration_ms) {
        TrackLiveStreamOpen trackLiveStreamOpen = new TrackLiveStreamOpen();
        trackLiveStreamOpen.domain = domain;
        trackLiveStreamOpen.live_id = live_id;
        trackLiveStreamOpen.status = String.valueOf(status);
        trackLiveStreamOpen.duration_ms = String.valueOf(duration_ms);
        trackLiveStreamOpen.live_type = live_type;
        trackLiveStreamOpen.enter = enter;
        trackLiveStreamOpen.server = server;
        trackLiveStreamOpen.detail_time = detail_time;
        trackLiveStreamOpen.open_type = open_type;
        trackLiveStreamOpen.click_to_start_duration_ms = String.valueOf(click_to_start_duration_ms);
        RoomTracker.track(trackLiveStreamOpen);
    }

    /**
     * server_ip is taken as given; reportWithResolvedIp is the path that fills it from a DNS
     * lookup of the domain.
     */
    public static void reportRecordStreamOpen(String live_id, int duration_ms, int status, String domain, String server_ip, String type) {
        TrackRecordStreamOpen trackRecordStreamOpen = new TrackRecordStreamOpen();
        trackRecordStreamOpen.domain = domain;
        trackRecordStreamOpen.duration_ms = String.valueOf(duration_ms);
        trackRecordStreamOpen.live_id = live_id;
        trackRecordStreamOpen.server_ip = server_ip;
        trackRecordStreamOpen.status = String.valueOf(status);
        trackRecordStreamOpen.type = type;
        RoomTracker.track(trackRecordStreamOpen);
    }

    public static void reportJsonEvent(String value, String enter, String action) {
        JsonParser parser = new JsonParser();
        // Gson's parse throws on malformed text, and getAsJsonObject throws if the root is not an
        // object, so value must be a JSON object string.
        JsonElement rootElement = parser.parse(value);
        JsonObject root = rootElement.getAsJsonObject();
        if (root == null) {
            return;
        }
        if (!root.has("keyname")) {
            return;
        }

        String keyName = root.get("keyname").getAsString();
        if (TextUtils.isEmpty(keyName)) {
            return;
        }

        // Lowercasing with Locale.ROOT makes the key match case-insensitively and independently of
        // the device language. For example, "PlayerLog" and "PLAYERLOG" both match "playerlog".
        keyName = keyName.toLowerCase(Locale.ROOT);
        Gson gson = new Gson();

        // 多媒体码率
        if ("multimediasendbitrate".equals(keyName) && root.has("value")) {
            // The "value" field is itself a JSON string, so it is parsed a second time before
            // being mapped onto LivePublishStatusModel.
            String baseValue = root.get("value").getAsString();
            if (!TextUtils.isEmpty(baseValue)) {
                JsonElement element = parser.parse(baseValue);
                JsonObject object = element.getAsJsonObject();
                LivePublishStatusModel publishstatus = gson.fromJson(object, LivePublishStatusModel.class);
                reportPublishStatus(publishstatus);
            }
        } else if ("playerlog".equals(keyName)) {
            //拉流日志上报
            if (!root.has("PlayerLog")) {
                return;
            }

            JsonElement logs = root.get("PlayerLog");
            // The PlayerLog field must be a JSON array; getAsJsonArray throws if it is an object
            // or a primitive.
            JsonArray jsonArray = logs.getAsJsonArray();
            if (jsonArray == null || jsonArray.size() < 1) {
                return;
            }

            Gson gsons = new Gson();
            // Gson maps each array element to a PlayerLogModel through the TypeToken. An array of
            // three entries yields three models and, in reportPlayerLogs, up to three records.
            final ArrayList playerLogs = gsons.fromJson(jsonArray, new TypeToken<ArrayList<PlayerLogModel>>() {
            }.getType());
            reportPlayerLogs(playerLogs, enter, action);

        } else if ("playeropeninfo".equals(keyName)) {
            // The whole root object, not a nested field, is mapped onto PlayerOpenInfoModel. The
            // same instance is stored in the holder and posted, so subscribers and later holder
            // readers see one object.
            PlayerOpenInfoModel info = gson.fromJson(root, PlayerOpenInfoModel.class);
            PlayerOpenInfoHolder.getInstance().setPlayerOpenInfo(info);
            de.greenrobot.event.EventBus.getDefault().post(info);
        } else if ("live_stream_network".equals(keyName)) {
            TrackLiveStreamNetwork sendLiveNetworkTrack = new TrackLiveStreamNetwork();
            try {
                // This branch re-reads the original string with org.json. optString yields an
                // empty string for any absent key, so missing fields are sent as "".
                JSONObject jsonObject = new JSONObject(value);
                sendLiveNetworkTrack.stream_status = jsonObject.optString("stream_status");
                sendLiveNetworkTrack.sync_report = jsonObject.optString("sync_report");
                sendLiveNetworkTrack.start_time = jsonObject.optString("start_time");
                sendLiveNetworkTrack.end_time = jsonObject.optString("end_time");
                sendLiveNetworkTrack.custom_network = jsonObject.optString("custom_network");
            } catch (JSONException e) {
                // On a parse failure the record is still tracked below, with whatever fields were
                // set before the exception plus the user id.
                e.printStackTrace();
            }
            // The user id comes from the login service at report time, so a record can carry the
            // id of whoever is signed in when the event arrives.
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            sendLiveNetworkTrack.user_id = String.valueOf(uid);
            RoomTracker.track(sendLiveNetworkTrack);
        }
    }

    private static void reportPublishStatus(LivePublishStatusModel publishstatus) {
        TrackLiveStreamPush log = new TrackLiveStreamPush();
        // The stream id and the numeric fields are converted with String.valueOf, while the
        // string-typed getters are copied unchanged.
        log.live_id = String.valueOf(publishstatus.getStreamid());
        // The timestamp is the local time of reporting, not a time carried in the payload.
        log.timestamp = String.valueOf(System.currentTimeMillis());
        log.bitrate = String.valueOf(publishstatus.getBitrate());
        log.encoder = String.valueOf(publishstatus.getEncoder());
        log.connect = String.valueOf(publishstatus.getConnect());
        log.stream_type = publishstatus.getStream_type();
        log.server_ip = publishstatus.getServer_ip();
        log.domain = publishstatus.getDomain();
        log.resolution = publishstatus.getResolution();
        log.fps = publishstatus.getFps();
        log.delaytime = publishstatus.getDelaytime();
        log.capturefps = publishstatus.getCapturefps();
        log.expos_value = String.valueOf(publishstatus.getExposure_value());
        log.expos_point = publishstatus.getExposure_point();
        log.custom = publishstatus.getCustom();
        // The record is flagged "1" while PKStreamTracker reports an active session, otherwise
        // "0".
        log.pk_fighting = PKStreamTracker.getInstance().isActive() ? "1" : "0";
        RoomTracker.track(log);
    }

    private static void reportPlayerLogs(ArrayList<PlayerLogModel> playerLogs, String enter, String action) {
        // An empty or null list produces no records.
        if (playerLogs == null || playerLogs.size() < 1) {
            return;
        }

        // The client IP is read once and shared by every record in the batch.
        String player_ip = IpAddressManager.getInstance().getIp();
        for (int i = 0; i < playerLogs.size(); i++) {
            PlayerLogModel model = playerLogs.get(i);
            // Null elements, for example from a JSON null inside the array, are skipped rather
            // than tracked.
            if (model == null) {
                continue;
            }
            TrackLiveStreamPlayerlog log = new TrackLiveStreamPlayerlog();
            // live_uid is set only when RoomManager currently has a creator; otherwise the field
            // is left at its default.
            if (RoomManager.ins().creator != null) {
                log.live_uid = String.valueOf(RoomManager.ins().creator.id);
            }

            log.live_id = model.getId();
            // Player-log records are always labelled live type "0", whatever room type the entry
            // came from.
            log.live_type = "0";
            log.bitrate = String.valueOf(model.getBitrate());
            log.buf_d = String.valueOf(model.getBuf_d());
            log.buf_t = String.valueOf(model.getBuf_t());
            log.connect = String.valueOf(model.getConn());
            log.domain = String.valueOf(model.getDomain());
            log.height = String.valueOf(model.getHeight());
            log.width = String.valueOf(model.getWidth());
            log.cip = player_ip;
            // The optimize flag is sent as "true" or "false".
            log.optimize = String.valueOf(model.isOptimize());
            log.server = model.getServer();
            log.start_time = String.valueOf(model.getStart());
            log.end_time = String.valueOf(model.getFinish());
            log.status = String.valueOf(model.getStatus());
            log.pz_buff = String.valueOf(model.getPz_buff());
            log.pz_diff = String.valueOf(model.getPz_diff());
            log.stream_type = model.getStream_type();
            log.enter = enter;
            log.action = action;
            log.player_buff = String.valueOf(model.getPlayer_buff());
            log.custom = model.getCustom();
            RoomTracker.track(log);
        }
    }

    /**
     * 退出直播间 上报埋点.
     *
     * @param live_id    直播间ID
     * @param live_uid   直播间用户ID
     * @param duration_s 在直播间的停留时间(秒)
     * @param token      退出时直播间位置token
     * @param pos        未使用
     */
    public static void reportViewQuit(String live_id, int live_uid, long duration_s, String pos, String token) {
        // Unlike the view record, the quit record has no live_type, pos or filter.
        TrackLiveViewQuit trackLiveViewQuit = new TrackLiveViewQuit();
        trackLiveViewQuit.live_id = live_id;
        trackLiveViewQuit.live_uid = String.valueOf(live_uid);
        trackLiveViewQuit.duration_s = String.valueOf(duration_s);
        trackLiveViewQuit.token = token;
        // Reuses the session value that reportLiveView stored, which pairs this quit with the last
        // view. If no view was reported first, the field holds whatever SessionHolder returns by
        // default.
        trackLiveViewQuit.timestamp = SessionHolder.getInstance().getCurrentValue();
        // card_token is set only when a room name is present, so an empty name leaves the field
        // unset rather than sending "".
        if (!TextUtils.isEmpty(RoomStateHolder.getInstance().roomName)){
            trackLiveViewQuit.card_token = RoomStateHolder.getInstance().roomName;
        }
        RoomTracker.track(trackLiveViewQuit);
    }

    public static void reportWithResolvedIp(final String liveId, final int durationMs, final int status, final String domain, final String type) {
        // The DNS lookup blocks, and Android forbids network access on the main thread, so the
        // work runs on the IO executor and the record is sent from that thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String serverIp = "";
                try {
                    // Any lookup failure, including an unknown host, is swallowed; serverIp then
                    // stays "" and the record is still sent.
                    serverIp = InetAddress.getByName(domain).getHostAddress();
                } catch (Exception e) {

                }
                reportRecordStreamOpen(liveId, durationMs, status, domain, serverIp, type);
            }
        };
        RxExecutors.Io.execute(runnable);
    }

    public static ConnAddress currentConnInfo() {
        // Takes the dispatcher address of the held connection. When there is no connection, it
        // falls back to a ConnAddress with an empty host and port 0.
        return Optional.ofNullable(ConnectionHolder.getConnection()).map(InkeConnection::getDispatcher).orElse(new ConnAddress("", 0));
    }

    public static void reportLinkSpeed(String live_id, int live_uid, long start_time, long end_time) {
        String ip = "";
        String port = "";
        // With the fallback address, the record carries host "" and port "0". A live dispatcher on
        // port 443 would give port "443".
        ConnAddress connAddress = currentConnInfo();
        if (connAddress != null) {
            ip = connAddress.host;
            port = String.valueOf(connAddress.port);
        }

        TrackLinkCjrSpeed trackLinkspeed = new TrackLinkCjrSpeed();
        trackLinkspeed.end_time = String.valueOf(end_time);
        trackLinkspeed.live_id = live_id;
        trackLinkspeed.live_uid = String.valueOf(live_uid);
        trackLinkspeed.port = port;
        trackLinkspeed.server_ip = ip;
        trackLinkspeed.start_time = String.valueOf(start_time);
        // The type is fixed at "ua" for every link-speed record.
        trackLinkspeed.type = "ua";
        RoomTracker.track(trackLinkspeed);
    }

    public static void noOp(String unused) {
        // noop
    }

    public static void reportLiveView(String live_id, int live_uid, String enter, String pos, int online_users, String extra, String live_type, String action, String token, String extra_token) {
        // Fills turn_pos and pre_pos with empty strings and rec_text with "0".
        reportLiveView(live_id, live_uid, enter, pos, online_users, extra, live_type, action, token, extra_token, "", "", "0");
    }

    /**
     * 上报用户进直播间.
     *
     * @param live_id   直播id
     * @param live_uid  主播id
     * @param enter     入口
     * @param pos       第一次进入时直播间位置
     * @param live_type livetpye
     * @param action    操作类型
     * @param token     token
     * @param extra     距离
     */
    public static void reportLiveView(String live_id, int live_uid, String enter, String pos, int online_users, String extra, String live_type, String action,
            String token, String extra_token, String turn_pos, String pre_pos, String rec_text) {
        //liveType= public//普通直播，game-游戏直播，friendlive-交友直播,audiolive-语音电台, residentlive-常驻，audiopal-驭盟
        String liveType;
        // live_type must be non-null, because a switch on a null String throws
        // NullPointerException. Known names are mapped; for example "public" becomes "plive",
        // "audiopal" becomes "audiolive#audiopal", and any unlisted value such as "xyz" becomes
        // "normal".
        switch (live_type) {
            case "public":
                liveType = "plive";
                break;
            case "game":
                liveType = "game";
                break;
            case "friendlive":
                liveType = "friendlive";
                break;
            case "audiolive":
                liveType = "audiolive";
                break;
            case "residentlive":
                liveType = "residentlive";
                break;
            case "audiopal":
                liveType = "audiolive#audiopal";
                break;
            default:
                liveType = "normal";
                break;
        }
        TrackLiveView trackLiveView = new TrackLiveView();
        // The filter string depends on the entry point. An empty or null enter gives "". The
        // listed codes give "0_0", the nearby entries give JSON built from saved filter settings,
        // the next group of codes gives "", and anything else falls back to "0_0".
        if (!TextUtils.isEmpty(enter)){
            // The first code is matched case-sensitively and the second case-insensitively.
            if (enter.equals("REMENABC") || "1C2076736E3D02B6".equalsIgnoreCase(enter)) {
                trackLiveView.fliter = "0_0";
            } else if (enter.equals("FUJINABCD")) {
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // Preference keys are scoped per user. For uid 1234 the rookie key is
                // "ILiveFilter_filterNewUser_uid:1234". A missing rookie entry counts as false,
                // and a missing gender entry is read as the tag "null".
                boolean isRookie = PreferenceStore.of(String.format(Locale.US, "%s_filterNewUser_uid:%d", ILiveFilter.class.getSimpleName(), uid), false).get();
                ILiveFilter.GENDER gender = ILiveFilter.GENDER.getDenderWithTag(PreferenceStore.of(String.format(Locale.US, "%s_filterGender_uid:%d",
                        ILiveFilter.class.getSimpleName(), uid), "null").get());
                JsonObject filter = new JsonObject();
                filter.addProperty("gender", gender.code());
                filter.addProperty("rookie", isRookie ? 1 : 0);
                // This produces a JSON object such as {"gender":<code>,"rookie":1}. The gender
                // code comes from the stored tag.
                trackLiveView.fliter = filter.toString();
            } else if (enter.equals("FUJINABCD_game")) {
                // The saved nearby gender selection defaults to 3 when unset, and it is converted
                // by Gender.getInterestParam before being written under "sex".
                int userSex = PreferenceManager.getInstance().getInt("select_nearby_gener", 3);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("sex", Gender.getInterestParam(userSex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If put fails, the empty object "{}" is sent as the filter.
                trackLiveView.fliter = jsonObject.toString();
            } else if (enter.equals("0042019073107732") || enter.equals("0042019082767VGE")
                    || enter.equals("radio_topic_detail") || enter.equals("FM")) {
                trackLiveView.fliter = "";
            } else {
                // This builds the same "0_0" string as the first branch.
                trackLiveView.fliter = new StringBuilder().append(0).append("_").append("0").toString();
            }
        }else{
            trackLiveView.fliter = "";
        }
        // A new session value is taken from the current millis and stored before sending, so a
        // later reportViewQuit reuses this exact timestamp.
        String sessionValue = String.valueOf(System.currentTimeMillis());
        SessionHolder.getInstance().setCurrentValue(sessionValue);
        trackLiveView.live_id = live_id;
        trackLiveView.live_uid = String.valueOf(live_uid);
        trackLiveView.enter = enter;
        trackLiveView.pos = pos;
        trackLiveView.live_type = String.valueOf(liveType);
        trackLiveView.timestamp = sessionValue;
        trackLiveView.action = action;
        trackLiveView.token = token;
        // String.valueOf turns a null extra into the text "null" rather than leaving the field
        // empty.
        trackLiveView.distance = String.valueOf(extra);
        trackLiveView.pre_pos = pre_pos;
        trackLiveView.turn_pos = turn_pos;
        trackLiveView.rec_text = rec_text;
        trackLiveView.online_users = String.valueOf(online_users);
        // Same rule as in the quit record: card_token is set only for a non-empty room name.
        if (!TextUtils.isEmpty(RoomStateHolder.getInstance().roomName)){
            trackLiveView.card_token = RoomStateHolder.getInstance().roomName;
        }
        RoomTracker.track(trackLiveView);
    }

    public static void reportStreamBuff(String live_id, String errcode) {
        TrackLiveStreamBuff trackLiveStreamBuff = new TrackLiveStreamBuff();
        trackLiveStreamBuff.live_id = live_id;
        trackLiveStreamBuff.errcode = errcode;
        RoomTracker.track(trackLiveStreamBuff);
    }

    public static void reportGiftBox(LiveModel liveModel, String enter, String buz_id) {
        TrackGiftBox trackGiftBox = new TrackGiftBox();
        trackGiftBox.enter = enter;
        // A null liveModel makes the Optional chain fall back to "", so obj_id and obj_uid are
        // sent as empty strings instead of throwing.
        trackGiftBox.obj_id = Optional.ofNullable(liveModel).map(LiveTrackLogger::getLiveId).orElse("");
        trackGiftBox.obj_uid = Optional.ofNullable(liveModel).map(LiveTrackLogger::getCreator).map(LiveTrackLogger::getUserIdString).orElse("");
        trackGiftBox.buz_id = buz_id;
        RoomTracker.track(trackGiftBox);
    }

    /**
     * Used as a method reference in the Optional chain of reportGiftBox; it assumes a non-null
     * model.
     */
    private static String getLiveId(LiveModel liveModel){
        return liveModel.id;
    }

    private static String getUserIdString(UserModel userModel) {
        return String.valueOf(userModel.id);
    }

    /**
     * Returns the creator as stored, which is then turned into a string id by getUserIdString.
     */
    private static UserModel getCreator(LiveModel liveModel) {
        return liveModel.creator;
    }

    public static void reportPkStreamOpen(String id, String addr, long duration, int status, String domain) {
        TrackPkStreamOpen trackPkStreamOpen = new TrackPkStreamOpen();
        trackPkStreamOpen.live_id = id;
        trackPkStreamOpen.addr = addr;
        // The duration and status are sent as their decimal strings, for example 320 becomes
        // "320".
        trackPkStreamOpen.duration_ms = Long.toString(duration);
        trackPkStreamOpen.status = Integer.toString(status);
        trackPkStreamOpen.domain = domain;
        RoomTracker.track(trackPkStreamOpen);
    }

    public static void reportTopCountdown(LiveModel liveModel) {
        TrackLiveTopCountdown trackLiveTopCountdown = new TrackLiveTopCountdown();
        // There is no null check here, so liveModel and its creator must both be non-null, or a
        // NullPointerException is thrown.
        trackLiveTopCountdown.live_id = liveModel.id;
        trackLiveTopCountdown.live_uid = String.valueOf(liveModel.creator.id);
        RoomTracker.track(trackLiveTopCountdown);
    }

    /**
     * A click that opens a live room: where it came from (enter), the card's position, the room's
     * audience, distance and type, and its position token.
     */
    public static void reportLiveClick(String live_id, int live_uid, String enter, String pos, int online_users,
                                       String distance, String live_type, String action, String token, String extra) {
        TrackLiveClick trackLiveClick = new TrackLiveClick();
        trackLiveClick.live_id = live_id;
        trackLiveClick.live_uid = String.valueOf(live_uid);
        trackLiveClick.enter = enter;
        trackLiveClick.pos = pos;
        trackLiveClick.online_users = String.valueOf(online_users);
        trackLiveClick.distance = distance;
        trackLiveClick.live_type = live_type;
        trackLiveClick.action = action;
        trackLiveClick.token = token;
        // All string arguments are copied unchanged, with no mapping of live_type as in
        // reportLiveView.
        trackLiveClick.extra = extra;
        RoomTracker.track(trackLiveClick);
    }

    public static void reportActivityClick(LiveModel liveModel, String id) {
        // A null model is skipped silently. Its creator is still read without a check, so a model
        // with no creator throws.
        if (liveModel == null) {
            return;
        }
        TrackLiveAActivityClick trackLiveAActivityClick = new TrackLiveAActivityClick();
        trackLiveAActivityClick.live_id = liveModel.id;
        trackLiveAActivityClick.live_uid = String.valueOf(liveModel.creator.id);
        trackLiveAActivityClick.act_id = id;
        RoomTracker.track(trackLiveAActivityClick);
    }

    public static void reportActivityShow(LiveModel liveModel, int id) {
        // An activity id of 0 is treated as "no activity", and no record is sent.
        if (liveModel == null || id == 0) {
            return;
        }
        TrackLiveAActivityShow trackLiveAActivityShow = new TrackLiveAActivityShow();
        trackLiveAActivityShow.live_id = liveModel.id;
        trackLiveAActivityShow.live_uid = String.valueOf(liveModel.creator.id);
        trackLiveAActivityShow.act_id = String.valueOf(id);
        RoomTracker.track(trackLiveAActivityShow);
    }

    public static void reportUserCard(LiveModel liveModel, int obj_uid, int pos) {
        if (liveModel == null) {
            return;
        }
        TrackLiveUserCard trackLiveUserCard = new TrackLiveUserCard();
        trackLiveUserCard.live_id = liveModel.id;
        trackLiveUserCard.obj_uid = String.valueOf(obj_uid);
        trackLiveUserCard.pos = String.valueOf(pos);
        // vip_type is fixed at "vip". The creator is not read here, so only the model must be
        // non-null.
        trackLiveUserCard.vip_type = "vip";
        RoomTracker.track(trackLiveUserCard);

    }

    public static void reportCpCountdown(LiveModel liveModel, String link) {
        // Same guard as the activity reports: a null model is skipped, but a null creator throws.
        if (liveModel == null) {
            return;
        }
        TrackLiveCpCountdown trackLiveCpCountdown = new TrackLiveCpCountdown();
        trackLiveCpCountdown.live_id = liveModel.id;
        trackLiveCpCountdown.live_uid = String.valueOf(liveModel.creator.id);
        trackLiveCpCountdown.link = link;
        RoomTracker.track(trackLiveCpCountdown);
    }

}
