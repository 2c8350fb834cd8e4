/*
 * These static methods assemble request objects for live-room, audio-room, play-room, red-packet,
 * ranking and privilege endpoints. They pass each request to HttpRequester or directly to
 * HttpClient, and every method except two returns an rx Observable of HttpResponse2 typed to the
 * model expected back. Each public method fills one nested ParamEntity subclass, and that
 * subclass's @RequestSpec urlKey picks the endpoint. Some methods also read global services at
 * call time, such as the logged-in uid, the last known location, the channel environment name or
 * the device id. The class keeps no state between calls. startLive and joinRoomPrivilege can
 * return null instead of an Observable.
 */
package com.quavatro.cyvozo.business.room.model.live.manager;

import com.google.gson.annotations.SerializedName;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AppInfoUtils;
import com.quavatro.cyvozo.business.audio.anchor.model.FriendRoomModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.RoomTitleResult;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialRoomModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.AudioLinkListModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.EchoCancelSupportEntity;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankListModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.ChannelPlayModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.VrStreamUrlModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveAddrModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveChannelInfo;
import com.quavatro.cyvozo.business.room.entity.live.LiveFansKtvResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveNobleResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEndGainEntity;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishCategrayModel;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoModel;
import com.quavatro.cyvozo.business.room.model.RoomChatViewBannerModel;
import com.quavatro.cyvozo.business.room.model.live.req.ReqLiveAnnouncementParam;
import com.quavatro.cyvozo.business.room.model.live.req.ReqLiveInfoParam;
import com.quavatro.cyvozo.business.room.model.live.req.ReqReportReasonParam;
import com.quavatro.cyvozo.business.room.model.live.req.ReqUpdateLiveInfoParam;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.entity.LiveAnnouncementModel;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketGainModel;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketHistoryResultModel;
import com.quavatro.cyvozo.business.user.makefriend.entity.RoomCreateSwitchModel;
import com.quavatro.cyvozo.business.user.privilege.model.UserPrivilegeApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveOperAuthResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.ReportReasonModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.prelive.RoomStatusResult;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The class has only static methods and nested request types, with no instance fields. Callers
 * share nothing through it beyond the global services each method looks up while it builds its
 * request.
 */
public class LiveNetManager {

    /**
     * Builds a LIVE_ADDR GET for one room. Here liver_uid goes out as a String. getVrStreamUrl
     * sends the same key with an int liver_uid, a fixed from value and sign = true. cv is read
     * from ChannelConfig on every call, so it reflects whatever environment name is current when
     * the request is built.
     */
    public static Observable<HttpResponse2<LiveAddrModel>> requestLiveAddr(final HttpCallback<HttpResponse2<LiveAddrModel>> callback, final String liveid, final String liver_uid, final String live_type, final int uid) {
        LiveAddrRequestParam r = new LiveAddrRequestParam();
        r.liveid = liveid;
        r.liver_uid = liver_uid;
        r.uid = uid;
        r.cv = ServiceLocator.getInstance().getService(ChannelConfig.class).getEnvName();
        r.live_type = live_type;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveAddrModel.class), callback, (byte) 0);
    }

    /**
     * Both requestLiveInfos overloads send LiveInfosRequestParam, whose multiaddr already defaults
     * to 1. This one forwards the caller's callback.
     */
    public static Observable<HttpResponse2<LiveInfosModel>> requestLiveInfos(final HttpCallback<HttpResponse2<LiveInfosModel>> callback, final String id) {
        LiveInfosRequestParam r = new LiveInfosRequestParam();
        r.id = id;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveInfosModel.class), callback, (byte) 0);
    }

    /**
     * Passes null as the callback, so the caller sees the result only by subscribing to the
     * returned Observable.
     */
    public static Observable<HttpResponse2<LiveInfosModel>> requestLiveInfos(String id) {
        LiveInfosRequestParam r = new LiveInfosRequestParam();
        r.id = id;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveInfosModel.class), null, (byte) 0);
    }

    /**
     * requestFriendLive, requestFindHomieLive and requestPreLive all send PreLiveRequestParam and
     * differ only in live_type. The values are "friendlive", "findhomielive", or the field's
     * empty-string default for the plain pre-live call.
     */
    public static Observable<HttpResponse2<LiveModel>> requestFriendLive(HttpCallback<HttpResponse2<LiveModel>> callback) {
        PreLiveRequestParam r = new PreLiveRequestParam();
        r.live_type = "friendlive";
        return HttpRequester.requestGet(r, new HttpResponse2(LiveModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<LiveModel>> requestFindHomieLive(HttpCallback<HttpResponse2<LiveModel>> callback) {
        PreLiveRequestParam r = new PreLiveRequestParam();
        r.live_type = "findhomielive";
        return HttpRequester.requestGet(r, new HttpResponse2(LiveModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<LiveModel>> requestPreLive(HttpCallback<HttpResponse2<LiveModel>> callback) {
        return HttpRequester.requestGet(new PreLiveRequestParam(), new HttpResponse2(LiveModel.class), callback, (byte) 0);
    }

    /**
     * Asks for the play-room status of the logged-in user alone. creator is a one-element array
     * holding the uid from LoginService, sent by POST under PLAY_ROOM_LIST. getLiveFansKtvPublish
     * sends a list of creators under that same key.
     */
    public static Observable<HttpResponse2<RoomStatusResult>> requestRoomStatus(HttpCallback<HttpResponse2<RoomStatusResult>> callback) {
        ReqRoomStatus r = new ReqRoomStatus();
        r.creator = new int[]{ServiceLocator.getInstance().getService(LoginService.class).getUid()};
        return HttpRequester.requestPost(r, new HttpResponse2(RoomStatusResult.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<RoomTitleResult>> requestRoomTitle(HttpCallback<HttpResponse2<RoomTitleResult>> callback) {
        return HttpRequester.requestGet(new ReqRoomTitle(), new HttpResponse2(RoomTitleResult.class), callback, (byte) 0);
    }

    /**
     * Sends PLAY_ROOM_STOP through HttpClient directly rather than HttpRequester. The client is
     * obtained with the application context reached through AppContext.getContext(). No callback
     * is passed, so completion is observed only through the returned Observable.
     */
    public static Observable<HttpResponse2<BaseModel>> closeRoom(String liveid, String live_type, int roomid, int mode) {
        ReqCloseRoomParam r = new ReqCloseRoomParam();
        r.liveid = liveid;
        r.roomid = roomid;
        r.mode = mode;
        r.live_type = live_type;
        HttpResponse2<BaseModel> httpResponse = new HttpResponse2(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(r, httpResponse, null, (byte) 0);
    }

    /**
     * Also bypasses HttpRequester and goes straight to HttpClient with the same context lookup as
     * closeRoom. The request class carries no fields, so only its key defines the call.
     */
    public static Observable<HttpResponse2<FriendRoomModel>> requestFriendRoomList(HttpCallback<HttpResponse2<FriendRoomModel>> callback) {
        ReqFriendRoomParam params = new ReqFriendRoomParam();
        HttpResponse2<FriendRoomModel> response = new HttpResponse2(FriendRoomModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(params, response, callback, (byte) 0);
    }

    /**
     * Starts a play room by POST. play_id is a fixed constant here, while updateRoom sends its
     * mode argument as play_id; in this method mode has its own field. location is added only when
     * getLocationEnable is true. gps_position is built on every call from the last known location,
     * so a latitude of 30.5 and a longitude of 114.3 give "30.5,114.3".
     */
    public static Observable<HttpResponse2<SocialRoomModel>> startSocialRoom(HttpCallback<HttpResponse2<SocialRoomModel>> callback, String title, boolean getLocationEnable, int creator, String cover, int room_id, int mode, String live_type) {
        NewStartLiveRequestParam o = new NewStartLiveRequestParam();
        o.play_id = 709;
        o.title = title;
        o.creator = creator;
        o.cover = cover;
        o.room_id = room_id;
        o.live_type = live_type;
        o.mode = mode;
        if (getLocationEnable) {
            o.location = LocationManager.getInstance().getLastLocation().location;
        }
        o.gps_position = LocationManager.getInstance().getLastLocation().latitude + "," + LocationManager.getInstance().getLastLocation().longitude;
        return HttpRequester.requestPost(o, new HttpResponse2(SocialRoomModel.class), callback, (byte) 0);
    }

    /**
     * Pre-live step for audio rooms. live_type is always "audiolive", and the caller only picks
     * sub_live_type. multiaddr stays at its default of 1 from the request class.
     */
    public static Observable<HttpResponse2<LiveModel>> requestAudioPreLive(HttpCallback<HttpResponse2<LiveModel>> callback, String sub_live_type) {
        AudioPreLiveRequestParam r = new AudioPreLiveRequestParam();
        r.live_type = "audiolive";
        r.sub_live_type = sub_live_type;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveModel.class), callback, (byte) 0);
    }

    /**
     * Fills AudioStartLiveRequestParam for an audio room. ptype, and with it link_ext built from
     * link_uid and slot, is set only when ptype is above zero; for 0 or a negative value both keep
     * their defaults. city and location are copied only when location is enabled, while
     * gps_position is always filled. originalModel is read without a null check, so it must be
     * non-null.
     */
    public static Observable<HttpResponse2<BaseModel>> startAudioLive(HttpCallback<HttpResponse2<BaseModel>> callback, String live_id, String name, String city, String stat, String announcement, boolean getLocationEnable, int ptype, String link_uid, int slot, String sub_live_type, LiveModel originalModel) {
        AudioStartLiveRequestParam params = new AudioStartLiveRequestParam();
        params.id = live_id;
        if (ptype > 0) {
            params.ptype = ptype;
            params.link_ext = new LinkExt(link_uid, slot);
        }
        params.name = name;
        params.stat = stat;
        if (getLocationEnable) {
            params.city = city;
            params.location = LocationManager.getInstance().getLastLocation().location;
        }
        params.gps_position = LocationManager.getInstance().getLastLocation().latitude + "," + LocationManager.getInstance().getLastLocation().longitude;
        params.live_type = "audiolive";
        params.sub_live_type = sub_live_type;
        // Cover and the three background fields are copied from the earlier model only for the
        // "emotion" sub type. Calling equals on the literal means a null sub_live_type skips the
        // copy instead of throwing.
        if ("emotion".equals(originalModel.sub_live_type)) {
            params.cover = originalModel.cover;
            params.bg_image = originalModel.bg_image;
            params.bg_image_type = originalModel.bg_image_type;
            params.default_bg_image = originalModel.default_bg_image;
        }
        return HttpRequester.requestPost(params, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Returns null rather than an Observable when model is null, so callers must check before
     * subscribing. The liveid argument supplies the id, and the name, link data, privacy and city
     * all come from model.
     */
    public static Observable<HttpResponse2<BaseModel>> startLive(HttpCallback<HttpResponse2<BaseModel>> callback, String liveid, LiveModel model, boolean getLocationEnable, boolean isFriendLive, boolean isFindHomie) {
        if (model == null) {
            return null;
        }
        StartLiveRequestParam params = new StartLiveRequestParam();
        params.id = liveid;
        if (model.ptype > 0) {
            params.ptype = model.ptype;
            // When link_info is absent, the address falls back to an empty string and the slot to
            // model.slot. Otherwise both come from link_info, as adr and slt.
            params.link_ext = new LinkExt(model.link_info == null ? "" : model.link_info.adr, model.link_info == null ? model.slot : model.link_info.slt);
        }
        params.name = model.name;
        // A pub_stat of exactly 0 sends "secret". Any other value sends "pub", whether it is 1 or
        // -1.
        params.stat = model.pub_stat == 0 ? "secret" : "pub";
        if (getLocationEnable) {
            params.city = model.city;
            params.location = LocationManager.getInstance().getLastLocation().location;
        }
        // The live type is chosen in a fixed order: friend live first, then find-homie, then a
        // non-null newbie marker. If none applies, live_type keeps its empty-string default. With
        // both flags true, the request therefore carries "friendlive".
        if (isFriendLive) {
            params.live_type = "friendlive";
        } else if (isFindHomie) {
            params.live_type = "findhomielive";
        } else if (model.newbie != null) {
            params.live_type = "newbie";
        }
        params.gps_position = LocationManager.getInstance().getLastLocation().latitude + "," + LocationManager.getInstance().getLastLocation().longitude;
        return HttpRequester.requestPost(params, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * stopLive, stopAudioLive and stopGameLive each POST the live id to their own key. Only the
     * audio variant also sets a live_type.
     */
    public static Observable<HttpResponse2<BaseModel>> stopLive(HttpCallback<HttpResponse2<BaseModel>> callback, String liveid) {
        StopLiveReq r = new StopLiveReq();
        r.id = liveid;
        return HttpRequester.requestPost(r, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> stopAudioLive(HttpCallback<HttpResponse2<BaseModel>> callback, String liveid) {
        AudioStopLiveReq r = new AudioStopLiveReq();
        r.id = liveid;
        // Overwrites the empty-string default that AudioStopLiveReq gives live_type.
        r.live_type = "audiolive";
        return HttpRequester.requestPost(r, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> stopGameLive(HttpCallback<HttpResponse2<BaseModel>> callback, String liveid) {
        StopGameLiveReq r = new StopGameLiveReq();
        r.id = liveid;
        return HttpRequester.requestPost(r, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Audio-room keepalive. Its content matches keepLive, but it is sent as AudioKeepLiveReq under
     * the audio key. client_version is the userhome_versioninfor string resource followed directly
     * by the app's version name, with no separator added here. device_identifier comes from
     * AtomService, and custom carries the caller's extra string unchanged.
     */
    public static Observable<HttpResponse2<BaseModel>> keepAudioLive(HttpCallback<HttpResponse2<BaseModel>> callback, String liveid, int width, int height, int bitrate, int encoder, String extra) {
        AtomService service = ServiceLocator.getInstance().getService(AtomService.class);
        AudioKeepLiveReq r = new AudioKeepLiveReq();
        r.id = liveid;
        r.width = width;
        r.height = height;
        r.bitrate = bitrate;
        r.encoder = encoder;
        StringBuilder builder = new StringBuilder();
        r.client_version = builder.append(AppContext.getString(R.string.userhome_versioninfor)).append(AppInfoUtils.getVersionName(AppContext.getContext())).toString();
        r.device_identifier = service.getDeviceId();
        r.custom = extra;
        return HttpRequester.requestPost(r, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Video keepalive. Width, height, bitrate and encoder are sent exactly as given, so the caller
     * must pass the values of the stream currently being pushed. AtomService and the version name
     * are looked up again on every call rather than cached.
     */
    public static Observable<HttpResponse2<BaseModel>> keepLive(HttpCallback<HttpResponse2<BaseModel>> callback, String liveid, int width, int height, int bitrate, int encoder, String extra) {
        AtomService service = ServiceLocator.getInstance().getService(AtomService.class);
        KeepLiveReq r = new KeepLiveReq();
        r.id = liveid;
        r.width = width;
        r.height = height;
        r.bitrate = bitrate;
        r.encoder = encoder;
        StringBuilder builder = new StringBuilder();
        r.client_version = builder.append(AppContext.getString(R.string.userhome_versioninfor)).append(AppInfoUtils.getVersionName(AppContext.getContext())).toString();
        r.device_identifier = service.getDeviceId();
        r.custom = extra;
        return HttpRequester.requestPost(r, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Link keepalive for one slot of a room. The slot number is passed through without range
     * checks.
     */
    public static Observable<HttpResponse2<BaseModel>> keepLink(HttpCallback<HttpResponse2<BaseModel>> callback, String liveid, int slot) {
        KeepLinkReq r = new KeepLinkReq();
        r.id = liveid;
        r.slot = slot;
        return HttpRequester.requestPost(r, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * LIVE_STAT query. multi_id is sent in the field named multi, and url is sent as given.
     */
    public static Observable<HttpResponse2<LiveStatModel>> getLiveStat(HttpCallback<HttpResponse2<LiveStatModel>> callback, String liveid, String url, String live_type, int multi_id) {
        LiveStatReq r = new LiveStatReq();
        r.id = liveid;
        r.url = url;
        r.live_type = live_type;
        r.multi = multi_id;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveStatModel.class), callback, (byte) 0);
    }

    /**
     * Delegates with an empty url, so callers that have no stream address still send the field as
     * an empty string rather than null.
     */
    public static Observable<HttpResponse2<LiveStatModel>> getLiveStat(HttpCallback<HttpResponse2<LiveStatModel>> callback, String liveid, String live_type, int multi_id) {
        return getLiveStat(callback, liveid, "", live_type, multi_id);
    }

    public static Observable<HttpResponse2<LiveResultModel>> getLiveInfo(HttpCallback<HttpResponse2<LiveResultModel>> callback, String liveid) {
        GetLiveInfoReq r = new GetLiveInfoReq();
        r.id = liveid;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveResultModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<RoomChatViewBannerModel>> getChatBanner(HttpCallback<HttpResponse2<RoomChatViewBannerModel>> callback, String uid, String liveid) {
        GetChatBannerReq r = new GetChatBannerReq();
        r.liveid = liveid;
        r.uid = uid;
        return HttpRequester.requestGet(r, new HttpResponse2(RoomChatViewBannerModel.class), callback, (byte) 0);
    }

    /**
     * Pages through viewers from start = cursor for count = rows entries. nocache and source keep
     * their 0 defaults, and flg_type is 0 because it is never assigned here.
     */
    public static Observable<HttpResponse2<LiveUsersResultModel>> getLiveUsers(HttpCallback<HttpResponse2<LiveUsersResultModel>> callback, String liveid, int cursor, int rows) {
        GetLiveUsersReq r = new GetLiveUsersReq();
        r.id = liveid;
        r.start = cursor;
        r.count = rows;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveUsersResultModel.class), callback, (byte) 0);
    }

    /**
     * Callback-less variant that also records source. Only source == 1 forces nocache to 1. For
     * example, source 2 goes out as source 2 with nocache still 0.
     */
    public static Observable<HttpResponse2<LiveUsersResultModel>> getLiveUsers(String liveid, int cursor, int rows, int source) {
        GetLiveUsersReq r = new GetLiveUsersReq();
        r.id = liveid;
        r.start = cursor;
        r.count = rows;
        r.source = source;
        if (source == 1) {
            r.nocache = 1;
        }
        return HttpRequester.requestGet(r, new HttpResponse2(LiveUsersResultModel.class), null, (byte) 0);
    }

    /**
     * Noble list request with the ids kept as strings. creator_uid is sent as anchor_id and liveid
     * as live_id, field names that differ from those of the plain viewer list. No callback is
     * passed.
     */
    public static Observable<HttpResponse2<LiveNobleResultModel>> getLiveNobleUsers(String liveid, String uid, String creator_uid, int cursor, int rows) {
        GetLiveNobleUsersReq r = new GetLiveNobleUsersReq();
        r.live_id = liveid;
        r.anchor_id = creator_uid;
        r.uid = uid;
        r.start = cursor;
        r.count = rows;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveNobleResultModel.class), null, (byte) 0);
    }

    /**
     * Delegates to the six-argument overload with flg_type 0, so this and the four-argument
     * callback overload differ only in how nocache is chosen.
     */
    public static Observable<HttpResponse2<LiveUsersResultModel>> getLiveUsers(HttpCallback<HttpResponse2<LiveUsersResultModel>> callback, String liveid, int cursor, int rows, boolean nocache) {
        return getLiveUsers(callback, liveid, cursor, rows, nocache, 0);
    }

    /**
     * A true nocache becomes 1, while false leaves the 0 default. flg_type is forwarded as given.
     */
    public static Observable<HttpResponse2<LiveUsersResultModel>> getLiveUsers(HttpCallback<HttpResponse2<LiveUsersResultModel>> callback, String liveid, int cursor, int rows, boolean nocache, int flgType) {
        GetLiveUsersReq r = new GetLiveUsersReq();
        r.id = liveid;
        r.start = cursor;
        r.count = rows;
        if (nocache) {
            r.nocache = 1;
        }
        r.flg_type = flgType;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveUsersResultModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<LiveStatisticModel>> getLiveStatistic(HttpCallback<HttpResponse2<LiveStatisticModel>> callback, String id) {
        LiveStatisticReq r = new LiveStatisticReq();
        r.id = id;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveStatisticModel.class), callback, (byte) 0);
    }

    /**
     * Fetches the contribution ranking used on the finish screen. isStart true sends is_current 1
     * and false sends 0, alongside the uid and paging values from the caller.
     */
    public static Observable<HttpResponse2<LiveFinishInfoModel>> getLiveFinishInfo(HttpCallback<HttpResponse2<LiveFinishInfoModel>> callback, int uid, int cursor, int rows, String liveid, boolean isStart) {
        LiveInfoReq r = new LiveInfoReq();
        r.uid = uid;
        r.start = cursor;
        r.count = rows;
        r.liveid = liveid;
        r.is_current = isStart ? 1 : 0;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveFinishInfoModel.class), callback, (byte) 0);
    }

    /**
     * End-page ranking query. type picks the ranking, while creator, live_id, live_type and the
     * paging pair are copied unchanged. No callback is passed.
     */
    public static Observable<HttpResponse2<LiveFinishCategrayModel>> getLiveEndInfo(String type, int creator, String live_id, int cursor, int rows, String live_type) {
        LiveEndInfoReq r = new LiveEndInfoReq();
        r.type = type;
        r.creator = creator;
        r.live_id = live_id;
        r.start = cursor;
        r.count = rows;
        r.live_type = live_type;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveFinishCategrayModel.class), null, (byte) 0);
    }

    /**
     * The request class has no fields, so the call is fully defined by its key.
     */
    public static Observable<HttpResponse2<LiveOperAuthResultModel>> getOperAuth(HttpCallback<HttpResponse2<LiveOperAuthResultModel>> callback) {
        return HttpRequester.requestGet(new GetOperAuthReq(), new HttpResponse2(LiveOperAuthResultModel.class), callback, (byte) 0);
    }

    /**
     * Both getLiveNowPublish overloads put the uid into id. The request class adds multiaddr 1 and
     * apiv 1.0 to every call.
     */
    public static Observable<HttpResponse2<LiveNowPublishResultModel>> getLiveNowPublish(HttpCallback<HttpResponse2<LiveNowPublishResultModel>> callback, int uid) {
        GetLiveNowPublishReq r = new GetLiveNowPublishReq();
        r.id = uid;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveNowPublishResultModel.class), callback, (byte) 0);
    }

    /**
     * Sends the whole creator list by POST under the same key as requestRoomStatus, whose request
     * class uses an int array instead of a List.
     */
    public static Observable<HttpResponse2<LiveFansKtvResultModel>> getLiveFansKtvPublish(HttpCallback<HttpResponse2<LiveFansKtvResultModel>> callback, List<Integer> creator) {
        GetLiveFansKtvPublishReq params = new GetLiveFansKtvPublishReq();
        params.creator = creator;
        return HttpRequester.requestPost(params, new HttpResponse2(LiveFansKtvResultModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<LiveNowPublishResultModel>> getLiveNowPublish(int uid) {
        GetLiveNowPublishReq r = new GetLiveNowPublishReq();
        r.id = uid;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveNowPublishResultModel.class), null, (byte) 0);
    }

    /**
     * openRedPacket and gainRedPacket each POST only packet_id but use different keys. Callers
     * must pick the one matching the step they are performing.
     */
    public static Observable<HttpResponse2<RedPacketGainModel>> openRedPacket(HttpCallback<HttpResponse2<RedPacketGainModel>> callback, int packet_id) {
        RedPacketOpenReq r = new RedPacketOpenReq();
        r.packet_id = packet_id;
        return HttpRequester.requestPost(r, new HttpResponse2(RedPacketGainModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<RedPacketGainModel>> gainRedPacket(HttpCallback<HttpResponse2<RedPacketGainModel>> callback, int packet_id) {
        RedPacketGainReq r = new RedPacketGainReq();
        r.packet_id = packet_id;
        return HttpRequester.requestPost(r, new HttpResponse2(RedPacketGainModel.class), callback, (byte) 0);
    }

    /**
     * History of one red packet, paged with start = cursor and count = rows.
     */
    public static Observable<HttpResponse2<RedPacketHistoryResultModel>> getRedPacketHistory(HttpCallback<HttpResponse2<RedPacketHistoryResultModel>> callback, int packet_id, int cursor, int rows) {
        RedPacketHistoryReq r = new RedPacketHistoryReq();
        r.packet_id = packet_id;
        r.start = cursor;
        r.count = rows;
        return HttpRequester.requestGet(r, new HttpResponse2(RedPacketHistoryResultModel.class), callback, (byte) 0);
    }

    /**
     * Uses ReqLiveInfoParam from the req package rather than a nested class, and passes multiaddr
     * as a string supplied by the caller.
     */
    public static Observable<HttpResponse2<HomePageResultModel>> getHomePage(String live_id, String multiaddr) {
        ReqLiveInfoParam r = new ReqLiveInfoParam();
        r.id = live_id;
        r.multiaddr = multiaddr;
        return HttpRequester.requestGet(r, new HttpResponse2(HomePageResultModel.class), null, (byte) 0);
    }

    /**
     * The live type is stored in the request's type field.
     */
    public static Observable<HttpResponse2<ReportReasonModel>> getReportReasons(String live_type) {
        ReqReportReasonParam param = new ReqReportReasonParam();
        param.type = live_type;
        return HttpRequester.requestGet(param, new HttpResponse2(ReportReasonModel.class), null, (byte) 0);
    }

    /**
     * content is stored in the request's name field, whatever info_type says is being updated.
     */
    public static Observable<HttpResponse2<BaseModel>> updateLiveInfo(HttpCallback<HttpResponse2<BaseModel>> callback, String live_id, int info_type, String content, String live_type) {
        ReqUpdateLiveInfoParam r = new ReqUpdateLiveInfoParam();
        r.id = live_id;
        r.info_type = info_type;
        r.name = content;
        r.live_type = live_type;
        return HttpRequester.requestPost(r, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Package-private overload that adds announcement and sub_live_type and passes no callback.
     * Its parameter order differs from the public one: here live_type comes before content, there
     * after it. Swapping the two String arguments still compiles but sends the content as the
     * type.
     */
    static Observable<HttpResponse2<BaseModel>> updateLiveInfo(String live_id, int info_type, String live_type, String content, String announcement, String sub_live_type) {
        ReqUpdateLiveInfoParam r = new ReqUpdateLiveInfoParam();
        r.id = live_id;
        r.info_type = info_type;
        r.name = content;
        r.live_type = live_type;
        r.announcement = announcement;
        r.sub_live_type = sub_live_type;
        return HttpRequester.requestPost(r, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    /**
     * Announcement lookup. creator_uid is an int here, while the noble-list call sends its anchor
     * id as a string.
     */
    public static Observable<HttpResponse2<LiveAnnouncementModel>> getLiveAnnouncement(String live_id, String live_type, String sub_live_type, int creator_uid) {
        ReqLiveAnnouncementParam r = new ReqLiveAnnouncementParam();
        r.live_type = live_type;
        r.sub_live_type = sub_live_type;
        r.creator_uid = creator_uid;
        r.id = live_id;
        return HttpRequester.requestGet(r, new HttpResponse2(LiveAnnouncementModel.class), null, (byte) 0);
    }

    /**
     * Lists audio links for one room, keyed only by the live id.
     */
    public static Observable<HttpResponse2<AudioLinkListModel>> getAudioLinkList(HttpCallback<HttpResponse2<AudioLinkListModel>> callback, String liveid) {
        GetAudioLinkListReq r = new GetAudioLinkListReq();
        r.id = liveid;
        return HttpRequester.requestGet(r, new HttpResponse2(AudioLinkListModel.class), callback, (byte) 0);
    }

    /**
     * Unlike most methods here, the callback is the last parameter. agree, the target uid, the
     * class id and the random-match id are all passed through without checks.
     */
    public static Observable<HttpResponse2<BaseModel>> responseFastLink(int to_uid, int class_id, int agree, String liveid, String friend_rand_id, HttpCallback<HttpResponse2<BaseModel>> callback) {
        responseFastLinkReq r = new responseFastLinkReq();
        r.to_uid = to_uid;
        r.class_id = class_id;
        r.agree = agree;
        r.liveid = liveid;
        r.friend_rand_id = friend_rand_id;
        return HttpRequester.requestPost(r, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Takes a raw HttpCallback, so the compiler does not tie its type to ChannelPlayModel. uid is
     * the logged-in user, query_from is fixed to "profile", and the request class is marked sign =
     * true.
     */
    public static Observable<HttpResponse2<ChannelPlayModel>> requestChannelPlay(HttpCallback callBack, int channel_id) {
        RequestChannelPlayParam params = new RequestChannelPlayParam();
        params.channel_id = channel_id;
        params.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        params.query_from = "profile";
        return HttpRequester.requestGet(params, new HttpResponse2(ChannelPlayModel.class), callBack, (byte) 0);
    }

    /**
     * liver_uid is sent as live_uid under a signed key.
     */
    public static Observable<HttpResponse2<LiveChannelInfo>> requestChannelInfo(HttpCallback callBack, int liver_uid) {
        RequestChannelInfoParam params = new RequestChannelInfoParam();
        params.live_uid = liver_uid;
        return HttpRequester.requestGet(params, new HttpResponse2(LiveChannelInfo.class), callBack, (byte) 0);
    }

    /**
     * Returns null when buildPrivilegeList gives null or an empty list, which happens when relive
     * or its creator is null; callers must check before subscribing. Otherwise it sends a GET
     * through HttpClient. The context comes from AppContext.getApplication() rather than the
     * getContext() used by closeRoom.
     */
    public static Observable<HttpResponse2<JoinRoomPrivilegeModel>> joinRoomPrivilege(String req_type, LiveModel relive) {
        ArrayList<LinkUserInfo> param = buildPrivilegeList(relive);
        if (param == null || param.isEmpty()) {
            return null;
        }
        UserPrivilegeApi.RequestPrivilegeParams r = new UserPrivilegeApi.RequestPrivilegeParams();
        r.req_type = req_type;
        r.param = param;
        HttpResponse2<JoinRoomPrivilegeModel> httpResponse = new HttpResponse2(JoinRoomPrivilegeModel.class);
        return HttpClient.getInstance(AppContext.getApplication().getApplicationContext()).requestGet(r, httpResponse, null, (byte) 0);
    }

    /**
     * Builds the one-entry list directly from the given ids without reading LoginService. This
     * overload never returns null.
     */
    public static Observable<HttpResponse2<JoinRoomPrivilegeModel>> joinRoomPrivilege(String req_type, String relive_live_id, int relive_uid, int relive_creator_uid) {
        ArrayList<LinkUserInfo> param = new ArrayList();
        LinkUserInfo userInfo = new LinkUserInfo();
        userInfo.liveId = relive_live_id;
        userInfo.uid = relive_uid;
        userInfo.liveOwner = relive_creator_uid;
        param.add(userInfo);
        UserPrivilegeApi.RequestPrivilegeParams r = new UserPrivilegeApi.RequestPrivilegeParams();
        r.req_type = req_type;
        r.param = param;
        HttpResponse2<JoinRoomPrivilegeModel> httpResponse = new HttpResponse2(JoinRoomPrivilegeModel.class);
        return HttpClient.getInstance(AppContext.getApplication().getApplicationContext()).requestGet(r, httpResponse, null, (byte) 0);
    }

    /**
     * Returns null unless both relive and relive.creator are present. Otherwise it returns one
     * entry holding the room id, the uid of the logged-in user and the creator's id.
     */
    private static ArrayList<LinkUserInfo> buildPrivilegeList(LiveModel relive) {
        ArrayList<LinkUserInfo> param = new ArrayList();
        if (relive == null || relive.creator == null) {
            return null;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LinkUserInfo userInfo;
        if (RoomManager.isCreator()) {
            userInfo = new LinkUserInfo();
            userInfo.liveId = relive.id;
            userInfo.uid = uid;
            userInfo.liveOwner = relive.creator.id;
            param.add(userInfo);
        } else {
            userInfo = new LinkUserInfo();
            userInfo.liveId = relive.id;
            userInfo.uid = uid;
            userInfo.liveOwner = relive.creator.id;
            param.add(userInfo);
        }
        return param;
    }

    /**
     * The request has no fields and no callback, so the result arrives only through the returned
     * Observable.
     */
    public static Observable<HttpResponse2<EchoCancelSupportEntity>> echoCancelSupport() {
        return HttpRequester.requestGet(new EchoCancelLationParam(), new HttpResponse2(EchoCancelSupportEntity.class), null, (byte) 0);
    }

    /**
     * creator_uid is sent as liver_uid, and the viewer's uid travels separately with the paging
     * pair.
     */
    public static Observable<HttpResponse2<MakeFriendRankListModel>> getMakeFriendRankList(HttpCallback<HttpResponse2<MakeFriendRankListModel>> callback, String live_id, int creator_uid, int uid, int cursor, int rows) {
        AudioRankListRequestParam params = new AudioRankListRequestParam();
        params.liveid = live_id;
        params.liver_uid = creator_uid;
        params.uid = uid;
        params.start = cursor;
        params.count = rows;
        return HttpRequester.requestGet(params, new HttpResponse2(MakeFriendRankListModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<MakeFriendAudiosScoreEvent>> getMakeFriendScoreList(HttpCallback<HttpResponse2<MakeFriendAudiosScoreEvent>> callback, String liveId, int user_uid, String live_type) {
        AudioScoreListRequestParam params = new AudioScoreListRequestParam();
        params.liveid = liveId;
        params.uid = user_uid;
        params.live_type = live_type;
        return HttpRequester.requestGet(params, new HttpResponse2(MakeFriendAudiosScoreEvent.class), callback, (byte) 0);
    }

    /**
     * endAudioScore and endMultiLiveScore send the same three values by GET: linked user as uid
     * and creator as liver_owner. Only the key differs.
     */
    public static Observable<HttpResponse2<LinkEndGainEntity>> endAudioScore(HttpCallback<HttpResponse2<LinkEndGainEntity>> callback, String liveId, int linkUid, int creatorUid) {
        AudioScoreEndRequestParam params = new AudioScoreEndRequestParam();
        params.liveid = liveId;
        params.uid = linkUid;
        params.liver_owner = creatorUid;
        return HttpRequester.requestGet(params, new HttpResponse2(LinkEndGainEntity.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<LinkEndGainEntity>> endMultiLiveScore(HttpCallback<HttpResponse2<LinkEndGainEntity>> callback, String liveId, int linkUid, int creatorUid) {
        MultiLiveScoreEndRequestParam params = new MultiLiveScoreEndRequestParam();
        params.liveid = liveId;
        params.uid = linkUid;
        params.liver_owner = creatorUid;
        return HttpRequester.requestGet(params, new HttpResponse2(LinkEndGainEntity.class), callback, (byte) 0);
    }

    /**
     * mode is sent as play_id, status as operate and noticement as annoncement. The mapping
     * depends on argument position, so callers must keep the order of the two int ids and the
     * several Strings.
     */
    public static Observable<HttpResponse2<SocialRoomModel>> updateRoom(HttpCallback<HttpResponse2<SocialRoomModel>> callback, String title, String liveID, int uid, String cover, int roomID, int[] status, int mode, String noticement) {
        UpdateRoomRequestParam params = new UpdateRoomRequestParam();
        params.live_id = liveID;
        params.play_id = mode;
        params.title = title;
        params.uid = uid;
        params.cover = cover;
        params.room_id = roomID;
        params.operate = status;
        params.annoncement = noticement;
        return HttpRequester.requestPost(params, new HttpResponse2(SocialRoomModel.class), callback, (byte) 0);
    }

    /**
     * status is sent as a String and the live id as liveid, both by POST.
     */
    public static Observable<HttpResponse2<BaseModel>> setLinkSwitch(String liveID, String status, HttpCallback<HttpResponse2<BaseModel>> callback) {
        SetLinkSwitchLinkReq req = new SetLinkSwitchLinkReq();
        req.liveid = liveID;
        req.status = status;
        return HttpRequester.requestPost(req, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Signed request keyed only by uid, with no callback.
     */
    public static Observable<HttpResponse2<RoomCreateSwitchModel>> getPartySwitch(int uid) {
        PartySwitchParam params = new PartySwitchParam();
        params.uid = uid;
        return HttpRequester.requestGet(params, new HttpResponse2(RoomCreateSwitchModel.class), null, (byte) 0);
    }

    /**
     * Shares the LIVE_ADDR key with requestLiveAddr. It adds from = "vr", the caller's type, and
     * an int liver_uid through a signed request class.
     */
    public static Observable<HttpResponse2<VrStreamUrlModel>> getVrStreamUrl(HttpCallback<HttpResponse2<VrStreamUrlModel>> callback, String liveid, int liver_uid, String type) {
        GetVrStreamUrlParam params = new GetVrStreamUrlParam();
        params.liveid = liveid;
        params.liver_uid = liver_uid;
        params.from = "vr";
        params.type = type;
        return HttpRequester.requestGet(params, new HttpResponse2(VrStreamUrlModel.class), callback, (byte) 0);
    }

    @RequestSpec(urlKey = "AUDIO_RANK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AudioRankListRequestParam extends ParamEntity {
        int count;
        String liveid;
        int liver_uid;
        int start;
        int uid;
    }

    /**
     * Same key as LiveAddrRequestParam, but marked sign = true and with an int liver_uid.
     */
    @RequestSpec(urlKey = "LIVE_ADDR", sign = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetVrStreamUrlParam extends ParamEntity {
        public String from;
        public String liveid;
        public int liver_uid;
        public String type;
    }

    /**
     * One of the few signed requests in this class.
     */
    @RequestSpec(urlKey = "PARTY_SWITCH", sign = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class PartySwitchParam extends ParamEntity {
        int uid;
    }

    @RequestSpec(urlKey = "SAVE_LINK_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class SetLinkSwitchLinkReq extends ParamEntity {
        public String liveid;
        public String status;
    }

    /**
     * Filled only by updateRoom. operate is an array, so several status values can go in one call.
     */
    @RequestSpec(urlKey = "PLAY_ROOM_INFO_UPDATE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UpdateRoomRequestParam extends ParamEntity {
        public String annoncement;
        public String cover;
        public String live_id;
        public int[] operate;
        public int play_id;
        public int room_id;
        public String title;
        public int uid;
    }

    /**
     * Same fields as AudioScoreEndRequestParam; only the key differs.
     */
    @RequestSpec(urlKey = "FRIEND_END_STATIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class MultiLiveScoreEndRequestParam extends ParamEntity {
        String liveid;
        int liver_owner;
        int uid;
    }

    @RequestSpec(urlKey = "AUDIO_END_STATIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AudioScoreEndRequestParam extends ParamEntity {
        String liveid;
        int liver_owner;
        int uid;
    }

    @RequestSpec(urlKey = "LINK_SOCIAL_SCORE_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AudioScoreListRequestParam extends ParamEntity {
        String live_type;
        String liveid;
        int uid;
    }

    /**
     * Has no fields, so the annotation alone defines the request.
     */
    @RequestSpec(urlKey = "SOCIAL_GAME_ECHO_CANCELLATION", urlBuilder = InkeDefaultURLBuilder.class)
    private static class EchoCancelLationParam extends ParamEntity {
    }

    /**
     * Public element type of the privilege list. Gson's SerializedName maps liveId to liveid and
     * liveOwner to live_owner, so renaming the Java fields leaves the serialized names unchanged.
     */
    public static class LinkUserInfo {
        @SerializedName("liveid")
        public String liveId;
        @SerializedName("live_owner")
        public int liveOwner;
        @SerializedName("uid")
        public int uid;
    }

    /**
     * Signed request carrying only the anchor's uid.
     */
    @RequestSpec(urlKey = "LIVE_ANCHOR_CHANNEL", sign = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class RequestChannelInfoParam extends ParamEntity {
        public int live_uid;
    }

    /**
     * Signed request. query_from and uid are filled by requestChannelPlay rather than by the
     * caller.
     */
    @RequestSpec(urlKey = "PUBLIC_LIVE_LIVE_LIST", sign = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class RequestChannelPlayParam extends ParamEntity {
        public int channel_id;
        public String query_from;
        public int uid;
    }

    @RequestSpec(urlKey = "AUDIO_LIVE_LINK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetAudioLinkListReq extends ParamEntity {
        String id;
    }

    @RequestSpec(urlKey = "FRIEND_RAND_RSP", urlBuilder = InkeDefaultURLBuilder.class)
    private static class responseFastLinkReq extends ParamEntity {
        public int agree;
        public int class_id;
        public String friend_rand_id;
        public String liveid;
        public int to_uid;
    }

    @RequestSpec(urlKey = "REDPACKET_HISTORY", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RedPacketHistoryReq extends ParamEntity {
        int count;
        int packet_id;
        int start;
    }

    @RequestSpec(urlKey = "REDPACKET_GAIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RedPacketGainReq extends ParamEntity {
        int packet_id;
    }

    @RequestSpec(urlKey = "REDPACKET_OPEN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RedPacketOpenReq extends ParamEntity {
        int packet_id;
    }

    /**
     * multiaddr and apiv have fixed initial values, so both getLiveNowPublish overloads send them
     * without setting them.
     */
    @RequestSpec(urlKey = "LIVE_NOW_PUBLISH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetLiveNowPublishReq extends ParamEntity {
        int id;
        int multiaddr = 1;
        float apiv = 1.0f;
    }

    /**
     * Public, unlike its neighbours. It shares PLAY_ROOM_LIST with ReqRoomStatus but holds
     * creators as a List.
     */
    @RequestSpec(urlKey = "PLAY_ROOM_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class GetLiveFansKtvPublishReq extends ParamEntity {
        public List<Integer> creator;
    }

    @RequestSpec(urlKey = "LIVE_OPER_AUTH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetOperAuthReq extends ParamEntity {
    }

    @RequestSpec(urlKey = "LIVE_END_PAGE_RANK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LiveEndInfoReq extends ParamEntity {
        int count;
        int creator;
        String live_id;
        String live_type;
        int start;
        String type;
    }

    @RequestSpec(urlKey = "ROOM_GIFT_CONTRIBITION_RANK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LiveInfoReq extends ParamEntity {
        int count;
        int is_current;
        String liveid;
        int start;
        int uid;
    }

    @RequestSpec(urlKey = "LIVE_STATISTIC", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LiveStatisticReq extends ParamEntity {
        String id;
    }

    /**
     * nocache and source start at 0. Only the getLiveUsers overloads raise nocache to 1, based on
     * source or the boolean flag.
     */
    @RequestSpec(urlKey = "LIVE_USERS_V2", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetLiveUsersReq extends ParamEntity {
        int count;
        int flg_type;
        String id;
        int nocache = 0;
        int source = 0;
        int start;
    }

    @RequestSpec(urlKey = "LIVE_NOBILITY_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetLiveNobleUsersReq extends ParamEntity {
        String anchor_id;
        int count;
        String live_id;
        int start;
        String uid;
    }

    @RequestSpec(urlKey = "PUBLIC_MSG_BANNER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetChatBannerReq extends ParamEntity {
        public String liveid;
        public String uid;
    }

    /**
     * multiaddr starts at 1, so getLiveInfo sends it without assigning it.
     */
    @RequestSpec(urlKey = "LIVE_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetLiveInfoReq extends ParamEntity {
        String id;
        int multiaddr = 1;
    }

    @RequestSpec(urlKey = "LIVE_STAT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LiveStatReq extends ParamEntity {
        String id;
        String live_type;
        int multi;
        String url;
    }

    @RequestSpec(urlKey = "LIVE_LINK_KEEP", urlBuilder = InkeDefaultURLBuilder.class)
    private static class KeepLinkReq extends ParamEntity {
        String id;
        int slot;
    }

    /**
     * KeepLiveReq and AudioKeepLiveReq have the same fields. Any field added to one must be added
     * to the other, or the two keepalive paths will diverge.
     */
    @RequestSpec(urlKey = "LIVE_KEEPALIVE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class KeepLiveReq extends ParamEntity {
        int bitrate;
        String client_version;
        String custom;
        String device_identifier;
        int encoder;
        int height;
        String id;
        int width;
    }

    @RequestSpec(urlKey = "AUDIO_LIVE_KEEPALIVE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AudioKeepLiveReq extends ParamEntity {
        int bitrate;
        String client_version;
        String custom;
        String device_identifier;
        int encoder;
        int height;
        String id;
        int width;
    }

    @RequestSpec(urlKey = "GAME_LINK_STOP", urlBuilder = InkeDefaultURLBuilder.class)
    private static class StopGameLiveReq extends ParamEntity {
        String id;
    }

    @RequestSpec(urlKey = "AUDIO_LIVE_STOP", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AudioStopLiveReq extends ParamEntity {
        String id;
        /**
         * The empty-string default is replaced by stopAudioLive before sending.
         */
        String live_type = "";
    }

    @RequestSpec(urlKey = "LIVE_STOP", urlBuilder = InkeDefaultURLBuilder.class)
    private static class StopLiveReq extends ParamEntity {
        String id;
    }

    /**
     * Serializable pair of link address and slot, created only when ptype is positive.
     */
    private static class LinkExt implements Serializable {
        String adr;
        int slot;

        LinkExt(String adr, int slot) {
            this.adr = adr;
            this.slot = slot;
        }
    }

    /**
     * city, location and live_type have empty-string defaults, so they go out empty rather than
     * null when startLive skips them. stat has no default, but startLive always assigns it.
     */
    @RequestSpec(urlKey = "LIVE_START", urlBuilder = InkeDefaultURLBuilder.class)
    private static class StartLiveRequestParam extends ParamEntity {
        String gps_position;
        String id;
        LinkExt link_ext;
        String name;
        int ptype;
        String relate_id = "";
        String city = "";
        String location = "";
        String live_type = "";
        String stat;
    }

    /**
     * The cover and background fields stay null unless the earlier model's sub type is "emotion".
     */
    @RequestSpec(urlKey = "AUDIO_LIVE_START", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AudioStartLiveRequestParam extends ParamEntity {
        String bg_image;
        String bg_image_type;
        String cover;
        String default_bg_image;
        String gps_position;
        String id;
        LinkExt link_ext;
        String name;
        int ptype;
        String relate_id = "";
        String city = "";
        String location = "";
        String live_type = "";
        String sub_live_type = "";
        String stat;
    }

    @RequestSpec(urlKey = "AUDIO_LIVE_PRE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AudioPreLiveRequestParam extends ParamEntity {
        /**
         * multiaddr defaults to 1, and requestAudioPreLive overwrites both type fields.
         */
        int multiaddr = 1;
        String live_type = "";
        String sub_live_type = "";
    }

    @RequestSpec(urlKey = "FRIEND_ROOM_TYPE_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqFriendRoomParam extends ParamEntity {
    }

    @RequestSpec(urlKey = "PLAY_ROOM_STOP", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqCloseRoomParam extends ParamEntity {
        String live_type;
        String liveid;
        int mode;
        int roomid;
    }

    @RequestSpec(urlKey = "PLAY_ROOM_START", urlBuilder = InkeDefaultURLBuilder.class)
    private static class NewStartLiveRequestParam extends ParamEntity {
        String cover;
        int creator;
        String gps_position;
        String live_type;
        String location;
        int mode;
        int play_id;
        int room_id;
        String title;
    }

    @RequestSpec(urlKey = "PLAY_ROOM_RANDOM_TITLE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqRoomTitle extends ParamEntity {
    }

    @RequestSpec(urlKey = "PLAY_ROOM_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqRoomStatus extends ParamEntity {
        int[] creator;
    }

    @RequestSpec(urlKey = "LIVE_PRE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class PreLiveRequestParam extends ParamEntity {
        int multiaddr = 1;
        String live_type = "";
    }

    @RequestSpec(urlKey = "LIVE_INFOS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LiveInfosRequestParam extends ParamEntity {
        String id;
        int multiaddr = 1;
    }

    @RequestSpec(urlKey = "LIVE_ADDR", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LiveAddrRequestParam extends ParamEntity {
        String cv;
        String live_type;
        String liveid;
        String liver_uid;
        int uid;
    }
}
