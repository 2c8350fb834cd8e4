/*
 * Runs the network requests for a live game room and hands each result back to RoomPlayerFragment.
 * Every request method except onPlayerOpenInfo first cancels the previous subscription of its own
 * kind. It then starts a new call through LiveApi, RoomActivityModel, ABTestCache or
 * KingCardNetManager and keeps the returned Subscription in a field, so a repeated call replaces
 * the older request instead of running beside it. Callbacks pass results to the matching fragment
 * method, in some cases after parsing. The constructor registers the presenter with the fragment,
 * which is how the fragment reaches these methods. onPlayerOpenInfo starts no request: it records
 * the enter time and reports stream-open metrics.
 */
package com.quavatro.cyvozo.business.game.live;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.game.live.doubleplayer.GameSubScreenVideoModel;
import com.quavatro.cyvozo.business.game.live.kingcard.KingCardModel;
import com.quavatro.cyvozo.business.game.live.kingcard.KingCardNetManager;
import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.game.live.model.live.LiveApi;
import com.quavatro.cyvozo.business.game.live.model.live.LiveApiImpl;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.RoomActivityModel;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.RoomActivityModelImpl;
import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;
import com.quavatro.cyvozo.business.game.live.publicchat.PublicDanmakuListModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamUrlModel;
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
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.Subscriber;

public class GameLivePresenter implements GameLiveContract.View2 {

    private final RoomPlayerFragment fragment;
    private LiveApi liveApi;

    public GameLivePresenter(RoomPlayerFragment fragment) {
        this.liveApi = new LiveApiImpl();
        this.fragment = fragment;
        this.fragment.setRoomPresenter(this);
    }

    private RoomActivityModel roomActivityModel;

    /**
     * One Subscription per request kind. Each stays null until its method first runs and is
     * replaced on every later call.
     */
    private Subscription s_danmakuList;
    private Subscription s_liveStat;
    private Subscription s_abTest;
    private Subscription s_userInfo;
    private Subscription s_teamUrl;
    private Subscription subScreenSub;
    private Subscription publicMessagesSub;
    private Subscription kingCardSub;

    {
        // Instance initializers run before the constructor body, so this model exists before the
        // fragment can be handed the presenter.
        this.roomActivityModel = new RoomActivityModelImpl();
    }

    /**
     * Both a never-started request (null) and an already-finished one are skipped, so every
     * request method can call this unconditionally.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    // 直播间状态信息
    @Override
    public void onLiveStat(String uid, String liveid) {
        unsubscribeQuietly(s_liveStat);

        // The callback forwards the model and the error code unchanged, so a failed request still
        // reaches the fragment and is told apart there by errorCode.
        s_liveStat = liveApi.fetchLiveStat(uid, liveid, new ResultCallback<LiveStatModel>() {
            @Override
            public void onResult(LiveStatModel result1, int errorCode) {
                fragment.onLiveStat(result1, errorCode);
            }
        });
    }

    @Override
    public void onRoomVideoReady() {
        unsubscribeQuietly(s_danmakuList);

        s_danmakuList = liveApi.getPublicDanmakuList(new ResultCallback<PublicDanmakuListModel>() {
            @Override
            public void onResult(PublicDanmakuListModel result1, int errorCode) {
                fragment.onPublicDanmakuList(result1, errorCode);
            }
        });
    }

    @Override
    public void onAbTestResult() {
        // With a uid of 0 nothing is requested, and any earlier A/B subscription is left running.
        if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == 0) {
            return;
        }
        unsubscribeQuietly(s_abTest);
        // The result is observed on the Android main thread because it changes the visibility of a
        // fragment view.
        s_abTest = ABTestCache.getInstance()
                .requestAbTest("10002", null)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    // The raw Subscriber receives Object, so each emission is cast to
                    // ABTestResponse<ABTestInfo> before it is read.
                    @Override
                    public void onNext(Object o) {
                        handleAbTestResult(
                                (ABTestResponse<ABTestInfo>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors are swallowed, so the debug rate view keeps whatever visibility it
                    // had before.
                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleAbTestResult(ABTestResponse<ABTestInfo> listHttpResponse) {
                        // A missing result entity hides the debug rate. Otherwise only type 1
                        // shows it; for example type 0 or 2 hides it.
                        if (listHttpResponse.getResultEntity() == null) {
                            fragment.setDebugRateVisible(false);
                        } else {
                            fragment.setDebugRateVisible(
                                    listHttpResponse.getResultEntity().type == 1 ? true : false);
                        }
                    }
                });
    }

    @Override
    public void onBusinessUserInfo(int member,
            String businessType,
            String bizID,
            String gameType) {
        // The same uid-of-0 early return as onAbTestResult: no request is made and the old
        // subscription is not cancelled.
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (uid == 0) {
            return;
        }
        unsubscribeQuietly(s_userInfo);

        // The current uid is sent together with the four caller values. Each string is passed on
        // in the position this method receives it.
        s_userInfo = roomActivityModel.getUserInfo(uid, member, businessType, bizID, gameType,
                new ResultCallback<GameBusinessUserInfoModel>() {
                    @Override
                    public void onResult(GameBusinessUserInfoModel result1, int errorCode) {
                        if (fragment != null) {
                            fragment.onUserInfo(result1, errorCode);
                        }
                    }
                });
    }

    @Override
    public void onStatusChanged(int status) {
        unsubscribeQuietly(s_teamUrl);

        // The team URL request depends only on status. Each status change cancels the previous
        // lookup.
        s_teamUrl = roomActivityModel.getTeamUrl(status,
                new ResultCallback<GameTeamUrlModel>() {
                    @Override
                    public void onResult(GameTeamUrlModel result1, int errorCode) {
                        if (fragment != null) {
                            fragment.onTeamUrl(result1, errorCode);
                        }
                    }
                });
    }

    public void onSubScreenVideo(int uid) {
        unsubscribeQuietly(subScreenSub);
        subScreenSub = liveApi.getSubScreenVideo(uid,
                new ResultCallback<GameSubScreenVideoModel>() {
                    @Override
                    public void onResult(GameSubScreenVideoModel result1, int errorCode) {
                        // Only the model is forwarded and errorCode is not passed on, so the
                        // fragment cannot tell a failed request from an empty reply.
                        if (fragment != null) {
                            fragment.onSubScreenVideo(result1);
                        }
                    }
                });
    }

    @Override
    public void onPublicMessages(String anchorId) {
        unsubscribeQuietly(publicMessagesSub);

        publicMessagesSub = liveApi.getPublicMessages(anchorId, new ResultCallback<String>() {
            @Override
            public void onResult(String result1, int errorCode) {
                // A null or empty body reaches no fragment method at all, so the previously shown
                // messages stay.
                if (!TextUtils.isEmpty(result1)) {

                    // The list is created outside the try, so messages parsed before an exception
                    // are still delivered. For example, if the third entry of the response array
                    // throws, the messages from the first two entries are delivered. If there is
                    // no response array, array is null, the call on it throws inside the try, and
                    // an empty list is delivered.
                    List<PublicMessage> publicMessages = new ArrayList<PublicMessage>();
                    try {
                        JSONObject object = new JSONObject(result1);
                        JSONArray array = object.optJSONArray("response");
                        for (int i = 0; i < array.length(); i++) {
                            publicMessages.addAll(
                                    LiveMessageEntityParser.parser(array.optJSONObject(i)).publicMessages);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (fragment != null) {
                        fragment.onPublicMessages(publicMessages);
                    }
                }
            }
        });
    }

    @Override
    public void onKingCardInfo(int uid) {
        unsubscribeQuietly(kingCardSub);
        // Delivered on the main thread because the result becomes text in a fragment view.
        kingCardSub = KingCardNetManager.getKingCardInfo(uid)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleKingCardInfo((HttpResponse2<KingCardModel>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleKingCardInfo(HttpResponse2<KingCardModel> httpResponse) {
                        // A null response or entity ends handling without calling the fragment, so
                        // the previous king card text is kept.
                        if (httpResponse == null ||
                                httpResponse.getResultEntity() == null) {
                            return;
                        }
                        KingCardModel kingCardModel = httpResponse.getResultEntity();
                        if (fragment != null) {
                            // buildKingCardText may return an empty string, which the fragment
                            // receives like any other text.
                            fragment.onKingCardText(buildKingCardText(kingCardModel));
                        }
                    }
                });
    }

    /**
     * Returns non-empty text only when the card state is "1", each of the three lists has a
     * selected item, and discrib is non-empty. In every other case it returns "".
     */
    private String buildKingCardText(KingCardModel kingCardModel) {
        if (kingCardModel == null) {
            return "";
        }
        if (!kingCardModel.card_state.equals("1")) {
            return "";
        }
        if (kingCardModel != null) {
            String favotrPurpose = "";
            String favoriteDan = "";
            String favoriteArea = "";
            if (kingCardModel.purpose != null) {
                // For each list, the first item whose isSelected is "1" supplies the key, and
                // later selected items are ignored. A null list or null item leaves that key
                // empty.
                for (KingCardModel.KingCardItem item : kingCardModel.purpose) {
                    if (item != null && item.isSelected != null && item.isSelected.equals("1")) {
                        favotrPurpose = item.card_key;
                        break;
                    }
                }
            }

            if (kingCardModel.dan_grading != null) {
                for (KingCardModel.KingCardItem item : kingCardModel.dan_grading) {
                    if (item != null && item.isSelected != null && item.isSelected.equals("1")) {
                        favoriteDan = item.card_key;
                        break;
                    }
                }
            }

            if (kingCardModel.game_area != null) {
                for (KingCardModel.KingCardItem item : kingCardModel.game_area) {
                    if (item != null && item.isSelected != null && item.isSelected.equals("1")) {
                        favoriteArea = item.card_key;
                        break;
                    }
                }
            }

            String discrib = kingCardModel.discrib;
            // All four parts are required; one empty part makes the whole text empty rather than
            // partial.
            if (!TextUtils.isEmpty(favotrPurpose) &&
                    !TextUtils.isEmpty(favoriteDan) &&
                    !TextUtils.isEmpty(favoriteArea) &&
                    !TextUtils.isEmpty(discrib)) {
                // With area key A, dan key B, purpose key C and discrib D, the result is
                // "A区B段位C:D".
                String wholeInfo = favoriteArea +
                        "区" +
                        favoriteDan +
                        "段位" +
                        favotrPurpose +
                        ":" +
                        discrib;
                return wholeInfo;
            }
        }
        return "";
    }

    /**
     * 记录进房成功时间，并上报拉流打开信息
     */
    @Override
    public void onPlayerOpenInfo(PlayerOpenInfoModel info,
            int result,
            String liveId,
            String user_id,
            long start_time) {

        String domain = "";
        String server = "";
        String detail_time = "";
        // The enter-success time is recorded first and unconditionally, even when info is null or
        // the report carries no timing.
        RoomManager.ins().setEnterSucessTime(System.currentTimeMillis());
        if (info != null) {
            // The locals start empty, so when info is non-null each one takes the value from info.
            domain = TextUtils.isEmpty(domain) ? info.getDomain() : domain;
            server = TextUtils.isEmpty(server) ? info.getServer() : server;
            detail_time = TextUtils.isEmpty(detail_time) ? info.getDetail_time() : detail_time;
        }

        // time stays 0 when detail_time is empty, is not valid JSON, or has no integer all_time.
        // For example, {"all_time":350} gives 350.
        int time = 0;

        if (!TextUtils.isEmpty(detail_time)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(detail_time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                try {
                    time = jsonObject.getInt("all_time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The raw detail_time string is reported along with the all_time value taken from it.
        LiveTrackLogger.reportStreamOpen(result,
                liveId,
                time,
                domain,
                server,
                user_id,
                "2",
                detail_time,
                start_time);
    }
}
