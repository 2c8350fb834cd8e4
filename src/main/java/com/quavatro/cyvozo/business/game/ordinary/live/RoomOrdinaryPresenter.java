/*
 * Loads room data and passes each result back to the fragment it was built with. The constructor
 * registers itself through bindListener, so the fragment drives the load methods and receives
 * onLiveStat, onUserInfo, onPublicMessages or setLandscapeMode. Each loader keeps its own
 * Subscription and cancels the previous one before starting, so a repeated call replaces an
 * in-flight request of the same kind. onPlayerOpen records the enter time and reports stream-open
 * timing to LiveTrackLogger.
 */
package com.quavatro.cyvozo.business.game.ordinary.live;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.game.live.model.live.LiveApi;
import com.quavatro.cyvozo.business.game.live.model.live.LiveApiImpl;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.RoomActivityModel;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.RoomActivityModelImpl;
import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;
import com.quavatro.cyvozo.business.homehall.api.entity.abtest.ABTestInfo;
import com.quavatro.cyvozo.business.homehall.api.entity.abtest.ABTestResponse;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.parser.LiveMessageEntityParser;
import com.quavatro.cyvozo.business.tab.model.state.ABTestCache;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.Subscriber;

/**
 * 直播间的数据加载,结果回调给fragment
 */
public class RoomOrdinaryPresenter implements RoomCallbacks.GameRoomListener {
    private final RoomOrdinaryBaseFragment fragment;

    private LiveApi liveModel = new LiveApiImpl();
    private RoomActivityModel roomActivityModel = new RoomActivityModelImpl();

    /**
     * One subscription per request type, so requests of different types never cancel each other.
     */
    private Subscription abTestSub;
    private Subscription liveStatSub;
    private Subscription userInfoSub;
    private Subscription publicMessageSub;

    RoomOrdinaryPresenter(RoomOrdinaryBaseFragment fragment) {
        this.fragment = fragment;
        // The fragment holds this presenter as soon as the constructor runs.
        fragment.bindListener(this);
    }

    /**
     * Accepts null and subscriptions that have already finished, so the first load call needs no
     * prior setup.
     */
    private void unsubscribeSafely(Subscription sub) {
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    @Override
    public void loadLiveStat(String id, String stream) {
        unsubscribeSafely(liveStatSub);
        // The result and code go to the fragment unchanged.
        liveStatSub = liveModel.fetchLiveStat(id, stream, new ResultCallback<LiveStatModel>() {
            @Override
            public void onResult(LiveStatModel model, int code) {
                fragment.onLiveStat(model, code);
            }
        });
    }

    @Override
    public void loadAbTest() {
        // A uid of 0 skips the request entirely, and setLandscapeMode is not called.
        if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == 0) {
            return;
        }
        unsubscribeSafely(abTestSub);
        abTestSub = ABTestCache.getInstance()
                .requestAbTest("10002", null)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onAbTestResult((ABTestResponse<ABTestInfo>) o);
                    }

                    public void onAbTestResult(ABTestResponse<ABTestInfo> result) {
                        // A null entity gives portrait. Only type 1 turns landscape on, and any
                        // other type, such as 0 or 2, gives false.
                        if (result.getResultEntity() == null) {
                            fragment.setLandscapeMode(false);
                        } else {
                            fragment.setLandscapeMode(result.getResultEntity().type == 1);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void loadUserInfo(int roomMode, String liveId, String liveStream, String roomId) {
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // A uid of 0 sends no request and gives no callback.
        if (userId == 0) return;

        unsubscribeSafely(userInfoSub);
        userInfoSub = roomActivityModel.getUserInfo(userId, roomMode, liveId, liveStream, roomId,
                new ResultCallback<GameBusinessUserInfoModel>() {
                    @Override
                    public void onResult(GameBusinessUserInfoModel model, int code) {
                        if (fragment != null) {
                            fragment.onUserInfo(model, code);
                        }
                    }
                });
    }

    @Override
    public void loadPublicMessages(String liveId) {
        unsubscribeSafely(publicMessageSub);
        publicMessageSub = liveModel.getPublicMessages(liveId, new ResultCallback<String>() {
            @Override
            public void onResult(String jsonString, int code) {
                // A null or empty body produces no callback at all.
                if (!TextUtils.isEmpty(jsonString)) {
                    List<PublicMessage> messages = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // optJSONArray returns null when "response" is missing or is not an array.
                        // The length call then throws inside the try, and an empty list is
                        // delivered.
                        JSONArray array = jsonObject.optJSONArray("response");
                        for (int i = 0; i < array.length(); ++i) {
                            // Each element's publicMessages are appended in array order. If one
                            // element fails to parse, the messages gathered before it are still
                            // delivered.
                            messages.addAll(LiveMessageEntityParser.parser(array.optJSONObject(i)).publicMessages);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (fragment != null) {
                        // Delivered even after a parse exception, so the fragment may receive a
                        // partial or empty list.
                        fragment.onPublicMessages(messages);
                    }
                }

            }
        });
    }

    @Override
    public void onPlayerOpen(PlayerOpenInfoModel openInfoModel, int roomMode, String liveId, String roomId, long liveFrom) {
        // These start empty, so when openInfoModel is non-null each empty check passes and all
        // three fields are taken from it.
        String urlDomain = "";
        String urlServer = "";
        String streamDetailTime = "";

        // Marks the room-enter time before the report is built.
        RoomManager.ins().setEnterSucessTime(System.currentTimeMillis());

        PlayerOpenInfoModel infoModel = openInfoModel;
        if (null != infoModel) {
            if (TextUtils.isEmpty(urlDomain)) {
                urlDomain = infoModel.getDomain();
            }
            if (TextUtils.isEmpty(urlServer)) {
                urlServer = infoModel.getServer();
            }

            if (TextUtils.isEmpty(streamDetailTime)) {
                streamDetailTime = infoModel.getDetail_time();
            }
        }

        // Stays 0 if the detail time is empty, is not valid JSON, or lacks an integer "all_time".
        // For example, a detail of {"all_time":1500} yields 1500.
        int allTime = 0;
        JSONObject timeInfoJson = null;
        if (!TextUtils.isEmpty(streamDetailTime)) {
            try {
                timeInfoJson = new JSONObject(streamDetailTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (timeInfoJson != null) {
                try {
                    allTime = timeInfoJson.getInt("all_time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The raw detail string is reported alongside the parsed total.
        LiveTrackLogger.reportStreamOpen(roomMode, liveId, allTime, urlDomain, urlServer, roomId, "2", streamDetailTime, liveFrom);
    }

}
