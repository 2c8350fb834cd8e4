/*
 * Fetches live-room data for the VR client and passes results to Unity through
 * VrUnityMessageSender. setCurrentLiveModel stores the room in RoomManager, which
 * getCurrentLiveModel and VrGiftPlayManager read back, and also sends a VR-video click track
 * event. getLiveInfoWithUid chains two requests: first the live the user is publishing now, then
 * that live's full info. getVrStreamUrl asks for a VR stream and falls back to the user's ordinary
 * stream address. Failure paths report null to the listener, and the overloads without a listener
 * turn results into Unity messages or toasts.
 */
package com.quavatro.phonevr.vr.liveRoom;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.VrStreamUrlModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackVrVideoClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.phonevr.vr.bean.SendVrStreamUrlBean;
import com.quavatro.phonevr.vr.common.VrUnityMessageSender;

import rx.functions.Action1;

/**
 * 描述: Vr 业务逻辑管理
 */
public class VrDataManager {

    /**
     * 设置当前直播间数据
     *
     * @param liveModel
     */
    public static void setCurrentLiveModel(LiveModel liveModel) {
        // The room is stored before the null check, so passing null clears the current live
        // without sending any track event.
        RoomManager.ins().setCurrentLive(liveModel);

        if (liveModel == null) {
            return;
        }
        String sub_type = liveModel.sub_live_type;
        String stream_addr = liveModel.stream_addr;
        String uid = "";
        String nick = "";

        UserModel creatorUserModel = liveModel.creator;
        // With no creator, uid stays empty and the live's name is used as the nick in the track
        // data.
        if (creatorUserModel == null) {
            nick = liveModel.name;
        } else {
            uid = creatorUserModel.id + "";
            nick = creatorUserModel.nick;
        }

        TrackVrVideoClick trackVrVideoClick = new TrackVrVideoClick();
        trackVrVideoClick.uid = uid;
        trackVrVideoClick.nick = nick;
        trackVrVideoClick.subliveType = sub_type;
        trackVrVideoClick.streamUrl = stream_addr;
        // The track dispatcher is dereferenced directly, so it must be registered.
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(trackVrVideoClick);
    }

    public static LiveModel getCurrentLiveModel() {
        return RoomManager.ins().currentLive;
    }

    /**
     * 获取直播间信息
     */
    public static void getLiveInfoWithUid(final int user_id, final OnGetLiveInfoListener listener) {
        // Without a listener no request is made, since nobody could receive the result.
        if (listener == null) {
            return;
        }

        // First request: the user's current publish record. Only its live id is used, as the key
        // for the second request below.
        LiveNetManager.getLiveNowPublish(user_id).subscribe(new Action1<HttpResponse2<LiveNowPublishResultModel>>() {
            @Override
            public void call(HttpResponse2<LiveNowPublishResultModel> data) {
                if (data == null || data.getResultEntity() == null) {
                    listener.onGetLiveInfoCompleted(null);
                    return;
                }
                final LiveNowPublishModel liveNowPublishModel = data.getResultEntity().live;
                if (liveNowPublishModel != null) {
                    LiveNetManager.requestLiveInfos(new HttpCallback<HttpResponse2<LiveInfosModel>>() {
                        @Override
                        public void onSuccess(HttpResponse2<LiveInfosModel> liveInfosModelHttpResponse2) {
                            if (liveInfosModelHttpResponse2 == null || liveInfosModelHttpResponse2.getResultEntity() == null) {
                                listener.onGetLiveInfoCompleted(null);
                                return;
                            }
                            LiveInfosModel data = liveInfosModelHttpResponse2.getResultEntity();
                            // A dm_error other than 0 is treated as failure, even though a
                            // response body exists.
                            if (data == null || data.dm_error != 0) {
                                listener.onGetLiveInfoCompleted(null);
                                return;
                            }
                            boolean isEmpty = CollectionUtils.isEmpty(data.lives);
                            if (isEmpty) {
                                listener.onGetLiveInfoCompleted(null);
                                return;
                            }
                            // Only the first live in the list is used. Requiring a creator means
                            // the listener either gets null or a LiveModel whose creator is set.
                            LiveModel liveModel = data.lives.get(0);
                            if (liveModel == null || liveModel.creator == null) {
                                listener.onGetLiveInfoCompleted(null);
                                return;
                            }
                            listener.onGetLiveInfoCompleted(liveModel);
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // A failed HTTP call is reported the same way as an empty result, as
                            // null.
                            listener.onGetLiveInfoCompleted(null);
                        }
                    }, liveNowPublishModel.id).subscribe(new DefaultSubscriber("getLiveInfoWithUid"));

                } else {
                    // The user is not publishing now, so there is no live to look up.
                    listener.onGetLiveInfoCompleted(null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error in the first request also ends in null, so the listener hears back once
                // on each path.
                listener.onGetLiveInfoCompleted(null);
            }
        });
    }

    /**
     * 获取 VR 流地址
     *
     * @param liveId
     * @param user_id
     * @param touristToken
     * @param listener
     */
    public static void getVrStreamUrl(final String liveId, int user_id, String touristToken, final OnGetVrStreamUrlListener listener) {
        // Without a listener no request is made.
        if (listener == null) {
            return;
        }

        LiveNetManager.getVrStreamUrl(new HttpCallback<HttpResponse2<VrStreamUrlModel>>() {
            @Override
            public void onSuccess(HttpResponse2<VrStreamUrlModel> data) {
                // Success requires a response, a result entity, dm_error 0 and a data object. The
                // stream_addr may still be empty, and callers check for that.
                if (data == null || data.getResultEntity() == null) {
                    listener.onGetVrStreamUrlCompleted(null);
                    return;
                }

                VrStreamUrlModel model = data.getResultEntity();
                if (model == null || model.dm_error != 0) {
                    listener.onGetVrStreamUrlCompleted(null);
                    return;
                }

                VrStreamUrlModel.Data modelData = model.data;
                if (modelData == null) {
                    listener.onGetVrStreamUrlCompleted(null);
                    return;
                }

                listener.onGetVrStreamUrlCompleted(modelData.stream_addr);
            }

            @Override
            public void onFail(int code, String msg) {
                IKLog.info("zb123456", "onFail " + code + "msg");
                // A failed request yields null, which the fallback overload treats like an empty
                // address.
                listener.onGetVrStreamUrlCompleted(null);
            }
        }, liveId, user_id, touristToken).subscribe(new DefaultSubscriber("getVrStreamUrl"));
    }

    /**
     * 获取 Vr stream url，没有返回则返回普通流地址
     *
     * @param liveId
     * @param user_id
     * @param touristToken
     */
    public static void getVrStreamUrl(final String liveId, final int user_id, String touristToken) {

        IKLog.info("zb123456", "[getVrStreamUrl] " + liveId + ", " + user_id);
        getVrStreamUrl(liveId, user_id, touristToken, new OnGetVrStreamUrlListener() {
            @Override
            public void onGetVrStreamUrlCompleted(String streamUrl) {

                // An empty or null VR address triggers the fallback to the user's ordinary live
                // stream. The original liveId is kept in the bean, not the id of the live found.
                if (TextUtils.isEmpty(streamUrl)) {
                    // 直播没有返回，则获取要看直播间的流地址
                    getLiveInfoWithUid(user_id, new OnGetLiveInfoListener() {
                        @Override
                        public void onGetLiveInfoCompleted(LiveModel liveModel) {
                            if (liveModel != null && !TextUtils.isEmpty(liveModel.stream_addr)) {
                                SendVrStreamUrlBean vrStreamUrlBean = new SendVrStreamUrlBean(liveId, liveModel.stream_addr);
                                VrUnityMessageSender.sendVrStreamUrl(new Gson().toJson(vrStreamUrlBean));
                            } else {
                                // Neither a VR address nor an ordinary one was found, so Unity
                                // only shows a toast.
                                VrUnityMessageSender.sendShowToast("流地址没有获取到！");
                            }
                        }
                    });
                } else {
                    SendVrStreamUrlBean vrStreamUrlBean = new SendVrStreamUrlBean(liveId, streamUrl);
                    VrUnityMessageSender.sendVrStreamUrl(new Gson().toJson(vrStreamUrlBean));
                }
            }
        });


    }

    /**
     * A null result, whatever the cause, is shown as the host having gone offline. Otherwise the
     * whole LiveModel goes to Unity as Gson JSON.
     */
    public static void getLiveInfoWithUid(final int uid) {
        getLiveInfoWithUid(uid, new OnGetLiveInfoListener() {
            @Override
            public void onGetLiveInfoCompleted(LiveModel liveModel) {
                if (liveModel == null) {
                    VrUnityMessageSender.sendShowToast("主播下播了！");
                    return;
                }
                VrUnityMessageSender.sendLiveInfoAsJson(new Gson().toJson(liveModel));
            }
        });
    }

    /**********************************************************
     *************************** 回调 *****************************
     **********************************************************/

    public interface OnGetLiveInfoListener {

        /**
         * Receives null on every failure path, including an error response or a live with no
         * creator.
         */
        void onGetLiveInfoCompleted(LiveModel liveModel);
    }

    public interface OnGetVrStreamUrlListener {

        /**
         * Receives null on failure. On success the address may still be empty.
         */
        void onGetVrStreamUrlCompleted(String streamUrl);
    }

}
