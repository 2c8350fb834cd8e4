/*
 * Static navigation entry points that each build an Intent or a ServiceLocator route, start a
 * screen, show a dialog or hand work to a service. The largest group enters live rooms. An entry
 * checks a debounce timestamp, reports a "click" to tracking, then picks a target screen from the
 * LiveModel's rotate flag and LiveTypeUtils predicates, where the first matching branch wins.
 * Id-based entries first fetch the LiveModel through LiveNetManager or LiveRecordCtrl and pass the
 * first returned live to the model-based entries, so the result arrives asynchronously and a
 * failed request silently shows nothing. The timestamps are plain static fields shared by every
 * caller. Several method families share one stamp, so a tap on one can hold back another.
 */
package com.quavatro.cyvozo.mechanism.route;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InputDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import java.util.Optional;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.anchor.AudioCreateRoomActivity;
import com.quavatro.cyvozo.business.audio.anchor.SocialCreateRoomActivity;
import com.quavatro.cyvozo.business.audio.audience.AudioRoomActivity;
import com.quavatro.cyvozo.business.audio.audience.dialog.SocialRoomInfoDialog;
import com.quavatro.cyvozo.business.audio.castpic.presentation.detail.CastPicDetailActivity;
import com.quavatro.cyvozo.business.audio.castpic.presentation.pick.CastPicPickerActivity;
import com.quavatro.cyvozo.business.audio.make.friend.match.MakeFriendMatchActivity;
import com.quavatro.cyvozo.business.audio.record.AudioLiveRecordActivity;
import com.quavatro.cyvozo.business.commercial.gain.conversion.ui.ConversionListActivity;
import com.quavatro.cyvozo.business.commercial.gain.idauth.ui.IDCardCaptureActivity;
import com.quavatro.cyvozo.business.commercial.gain.idauth.ui.UploadIdCardActivity;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionMoneyModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.ui.MyGainActivity;
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.ui.UploadAuthActivity;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.FirstWithdrawCashNoWechatActivity;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.FirstWithdrawCashBindPhoneNumActivity;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.FirstWithdrawCashStepTwoActivity;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.WithDrawCashConfirmActivity;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.WithDrawCashSuccessActivity;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.WithDrawHistoryActivity;
import com.quavatro.cyvozo.business.commercial.pay.WxPayHelper;
import com.quavatro.cyvozo.business.diamond.exchange.ui.DiamondExchangeDialog;
import com.quavatro.cyvozo.business.fmroom.activity.FmAudienceActivity;
import com.quavatro.cyvozo.business.fmroom.activity.FmHostActivity;
import com.quavatro.cyvozo.business.game.live.RoomPlayerActivity;
import com.quavatro.cyvozo.business.game.ordinary.live.RoomOrdinaryActivity;
import com.quavatro.cyvozo.business.game.record.GameLiveRecordActivity;
import com.quavatro.cyvozo.business.homehall.api.HallActivityNames;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverElement;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.RecExtra;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.local.music.presentation.local.FmLocalMusicActivity;
import com.quavatro.cyvozo.business.local.music.presentation.local.LocalMusicActivity;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.ui.DeviceManagerActivity;
import com.quavatro.cyvozo.business.lord.join_noble.ui.JoinNobleActivity;
import com.quavatro.cyvozo.business.main.notification.ui.NotificationActivity;
import com.quavatro.cyvozo.business.me.activity.LiveEffctiveActivity;
import com.quavatro.cyvozo.business.local.music.presentation.search.AudioAccoSearchListDialog;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrDataEntity;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrEntry;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.PKRankDaoWebDialog;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.LivePlayerManager;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.NewChannelActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.SecretLiveUsersActivity;
import com.quavatro.cyvozo.business.audio.audience.dialog.SocialRoomGoldCountDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.social.room.activity.SocialRoomActivity;
import com.quavatro.cyvozo.business.task.center.TaskCenterActivity;
import com.quavatro.cyvozo.business.user.account.PrivacyActivity;
import com.quavatro.cyvozo.business.user.account.device.DevTelCodeIndifyActivity;
import com.quavatro.cyvozo.business.user.account.main.UserAccountSafeActivity;
import com.quavatro.cyvozo.business.user.account.main.UserPayChoiceActivity;
import com.quavatro.cyvozo.business.user.account.model.UserShareApi;
import com.quavatro.cyvozo.business.user.follow.FollowActivity;
import com.quavatro.cyvozo.business.user.list.PushUserListActivity;
import com.quavatro.cyvozo.business.user.list.UserListActivity;
import com.quavatro.cyvozo.business.user.makefriend.MyRoomCollectActivity;
import com.quavatro.cyvozo.business.user.verify.UserVerifySelectActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.common.CommonShowParam;
import com.quavatro.cyvozo.group.chat.view.GroupChatActivity;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.imchat.chatcontact.ui.IMChatContactsListDialog;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatRoomChatDialog;
import com.quavatro.cyvozo.increase.user.singlecard.RecommendSingleCardDialogActivity;
import com.quavatro.cyvozo.launcher.filter.ActivityFilter;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.SessionHolder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecordView;
import com.quavatro.cyvozo.monitor.utils.ActivityCollections;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.ui.GiftTotalContributorActivity;
import com.quavatro.cyvozo.record.LiveRecordActivity;
import com.quavatro.cyvozo.record.list.RecordListActivity;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.setting.live.notify.UserPushNotifyActivity;
import com.quavatro.cyvozo.setting.remind.UserSettingMsgNoDisturbActivity;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.entity.HomeShareDataModel;
import com.quavatro.cyvozo.user.recent.visitor.RecentVisitorActivity;
import com.quavatro.cyvozo.user.relation.UserRelationshipActivity;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.InKeWebViewDialogListener;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 总的界面跳转规划
 */
public class DMGT {

    /**
     * Time in milliseconds of the last room entry that passed the lastRoomTime gate. The
     * model-based entries allow one entry per 1 second and the search entries one per 2 seconds.
     * Starting at 0 makes the first check see a gap of decades, so the first entry always passes.
     * onRoomActivityDestroy resets it to 0 for the same effect.
     */
    private static long lastRoomTime = 0L;
    /**
     * Stamp for entries that look up a live by id before routing, gated at 2 seconds. It is set
     * before the request is sent, so a second tap inside the window is dropped even when the first
     * request later fails. The two record-by-id methods also write it but never read it, so
     * opening a record by id holds back an id-based room entry for the next 2 seconds.
     */
    private static long lastNetRoomTime = 0L;
    /**
     * -1 means no record screen has been opened yet, and every check tests for it explicitly.
     * gotoLiveRecord, gotoVideoLiveRecord and gotoGameLiveRecord share it, and isClickTooFast
     * reads it, so a tap on any of them blocks the others for 1 second.
     */
    private static long lastLiveRecordTime = -1L;
    /**
     * Read and written only by gotoAccoInsertSongDialog; -1 means the dialog has not been opened
     * since process start.
     */
    private static long lastAccoInsertTime = -1L;
    /**
     * Shared by gotoGiftContributorList and showRoomGoldCountDialog, so opening either blocks both
     * for 1 second.
     */
    private static long lastGiftContributorListTime = -1L;
    /**
     * Gate for the private-message page route only. It is compared through Math.abs, so a clock
     * moved backwards inside the window also blocks.
     */
    private static long lastChatRoomTime = -1L;
    /**
     * Separate from lastChatRoomTime, so opening the private-message page does not block the
     * in-room chat dialog, and the reverse holds too.
     */
    private static long lastChatRoomDialogTime = -1L;

    /**
     * Routes by the name "contacts_activity" through ServiceLocator, not by class, and passes both
     * values as named params for the target to read.
     */
    public static void gotoContactsActivity(Context context, String pvEnter, String pvSub) {
        ServiceLocator.getInstance().buildRoute(context, "contacts_activity").withParam("pv_enter", pvEnter).withParam("pv_sub", pvSub).navigate();
    }

    /**
     * Opens the follow search without saving the keyword to search history.
     */
    public static void gotoFollowSearch(Context ct, String nickKey) {
        gotoFollowSearchWithHistory(ct, nickKey, false);
    }

    /**
     * FollowActivity receives the keyword under "keyword" and the flag under
     * "save_search_history". No "type" extra is set here, unlike gotoFollowSearchWithType.
     */
    public static void gotoFollowSearchWithHistory(Context ct, String nickKey, boolean isNeedSave) {
        Intent intent = new Intent(ct, FollowActivity.class);
        intent.putExtra("keyword", nickKey);
        intent.putExtra("save_search_history", isNeedSave);
        ActivityLauncher.startActivity(ct, intent);
    }

    /**
     * Same extras as gotoFollowSearchWithHistory, plus an int under "type" for the target screen
     * to read.
     */
    public static void gotoFollowSearchWithType(Context ct, String nickKey, boolean isNeedSave, int type) {
        Intent intent = new Intent(ct, FollowActivity.class);
        intent.putExtra("keyword", nickKey);
        intent.putExtra("save_search_history", isNeedSave);
        intent.putExtra("type", type);
        ActivityLauncher.startActivity(ct, intent);
    }

    public static void gotoUserPayChoice(Context ctx) {
        ActivityLauncher.startActivity(ctx, new Intent(ctx, UserPayChoiceActivity.class));
    }


    /**
     * type travels as "friend_type" and userid as an int extra named "userid".
     */
    public static void gotoUserList(Context ctx, String type, int userid) {
        Intent it = new Intent(ctx, UserListActivity.class);
        it.putExtra("friend_type", type);
        it.putExtra("userid", userid);
        ActivityLauncher.startActivity(ctx, it);
    }

    /**
     * Looks up the live by id, then enters it through gotoRoom. Two gates apply in turn: this
     * method's 2-second lastNetRoomTime gate, and later the 1-second lastRoomTime gate inside
     * gotoRoomWithSource. A tap accepted here can still be dropped there if another room entry
     * happened less than 1 second before the response arrived.
     */
    public static void gotoRoomWithNetLiveModel(Context ct, String live_id_res, String from, int position, RoomInfo roomInfo, String dataSourceKey) {

        //做房间跳转限制
        if (Math.abs(System.currentTimeMillis() - lastNetRoomTime) <= 2000) {
            //两次操作应限定在2秒之内
            return;
        }

        // onFail is empty, so a failed lookup leaves the user on the current screen without a
        // message.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Unchecked cast: requestLiveInfos is expected to deliver an HttpResponse2 holding
                // a LiveInfosModel.
                handleResponse((HttpResponse2<LiveInfosModel>) response);
            }

            @Override
            public void onFail(int ercd, String msg) {
            }

            public void handleResponse(HttpResponse2<LiveInfosModel> response) {
                // Any missing layer (no response, no result entity) ends the flow without
                // navigating.
                if (response == null || response.getResultEntity() == null) {
                    return;
                }

                LiveInfosModel liveInfosModel = response.getResultEntity();
                // Only dm_error 0 counts as success; any other code ends here silently.
                if (liveInfosModel != null && liveInfosModel.dm_error == 0) {

                    if (CollectionUtils.isEmpty(liveInfosModel.lives)) {
                        return;
                    }

                    // Only the first returned live is used; any further entries are ignored.
                    LiveModel liveModel = liveInfosModel.lives.get(0);
                    // A live without a creator is never entered, because the tracking and routing
                    // downstream read creator.id.
                    if (liveModel != null && liveModel.creator != null) {
                        // The id "0" together with a caller-supplied roomInfo means the fetched
                        // model takes that room and is typed "residentlive" before routing, so
                        // LiveTypeUtils classifies it by those values rather than the server's.
                        if (TextUtils.equals(live_id_res, "0")) {
                            if (roomInfo != null) {
                                liveModel.room = roomInfo;
                                liveModel.live_type = "residentlive";
                            }
                        }
                        // The caller's dataSourceKey rides on the model, so the room screen
                        // receives it inside the parcelled live info.
                        liveModel.dataSourceKey = dataSourceKey;
                        gotoRoom(ct, liveModel, from, position);
                    }
                }

            }
        };

        lastNetRoomTime = System.currentTimeMillis();
        // String.valueOf on a String returns it unchanged, but turns a null id into the text
        // "null", which is then sent as the id.
        LiveNetManager.requestLiveInfos(callback, String.valueOf(live_id_res))
                .subscribe(new DefaultSubscriber("DMGT  gotoRoomWithNetLiveModel()"));
    }

    /**
     * Same lookup-then-gotoRoom flow as gotoRoomWithNetLiveModel, without the id "0" room overlay;
     * dataSourceKey is stored on the fetched model.
     */
    public static void gotoRoomByIdWithSourceKey(Context ctx, String live_id_res, String from, int position, String dataSourceKey) {

        //做房间跳转限制
        if (Math.abs(System.currentTimeMillis() - lastNetRoomTime) <= 2000) {
            //两次操作应限定在2秒之内
            return;
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2<LiveInfosModel>) response);
            }

            @Override
            public void onFail(int ercd, String msg) {
            }

            public void handleResponse(HttpResponse2<LiveInfosModel> response) {
                if (response == null || response.getResultEntity() == null) {
                    return;
                }

                LiveInfosModel liveInfosModel = response.getResultEntity();
                if (liveInfosModel != null && liveInfosModel.dm_error == 0) {

                    if (CollectionUtils.isEmpty(liveInfosModel.lives)) {
                        return;
                    }

                    LiveModel liveModel = liveInfosModel.lives.get(0);
                    if (liveModel != null && liveModel.creator != null) {
                        liveModel.dataSourceKey = dataSourceKey;
                        gotoRoom(ctx, liveModel, from, position);
                    }
                }

            }
        };

        lastNetRoomTime = System.currentTimeMillis();
        LiveNetManager.requestLiveInfos(callback, live_id_res)
                .subscribe(new DefaultSubscriber("DMGT  gotoRoomWithNetLiveModel()"));
    }

    /**
     * Same lookup-then-gotoRoom flow, but roomsource is stored on the model as friend_rand_id
     * instead of dataSourceKey.
     */
    public static void gotoRoomByIdWithFriendRandId(Context ctx, String live_id_res, String from, int position, String roomsource) {

        //做房间跳转限制
        if (Math.abs(System.currentTimeMillis() - lastNetRoomTime) <= 2000) {
            //两次操作应限定在2秒之内
            return;
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2<LiveInfosModel>) response);
            }

            @Override
            public void onFail(int ercd, String msg) {
            }

            public void handleResponse(HttpResponse2<LiveInfosModel> response) {
                if (response == null || response.getResultEntity() == null) {
                    return;
                }

                LiveInfosModel liveInfosModel = response.getResultEntity();
                if (liveInfosModel != null && liveInfosModel.dm_error == 0) {

                    if (CollectionUtils.isEmpty(liveInfosModel.lives)) {
                        return;
                    }

                    LiveModel liveModel = liveInfosModel.lives.get(0);
                    if (liveModel != null && liveModel.creator != null) {
                        liveModel.friend_rand_id = roomsource;
                        gotoRoom(ctx, liveModel, from, position);
                    }
                }

            }
        };

        lastNetRoomTime = System.currentTimeMillis();
        LiveNetManager.requestLiveInfos(callback, live_id_res)
                .subscribe(new DefaultSubscriber("DMGT  gotoRoomWithNetLiveModel()"));
    }

    //-------------------------------------------------------------
    // Term: Room
    //-------------------------------------------------------------

    /**
     * 进入房间
     */
    public static void gotoRoom(Context ct, LiveModel live, String parent, int position) {
        // Entry with isCreate false; only the audio-room branch of gotoRoomWithSource reads that
        // flag.
        gotoRoomFromCreate(ct, live, parent, position, false);
    }

    /**
     * 进入房间
     */
    public static void gotoRoomFromCreate(Context ct, LiveModel live, String parent, int position, boolean isCreate) {
        // Defaults the room source to "0", which is forwarded as the last tracking argument.
        gotoRoomWithSource(ct, live, parent, position, isCreate, "0");
    }

    /**
     * Model-based room entry. The order is: null check, 1-second gate, close existing room
     * screens, game shortcut, tracking, stamp, then the type branch. Example: a previous entry at
     * t = 10,000 ms and this call at 10,800 gives |800| ≤ 1000, so it returns; a call at 11,200
     * proceeds. Math.abs also blocks when the clock was set back by less than a second.
     */
    public static void gotoRoomWithSource(Context ct, LiveModel live, String parent, int position, boolean isCreate, String roomSource) {
        if (live == null) {
            return;
        }

        //做房间跳转限制
        if (Math.abs(System.currentTimeMillis() - lastRoomTime) <= 1000) {
            //两次操作应限定在1秒之内
            return;
        }

        // Runs after the gate but before the type checks, so every accepted entry, game rooms
        // included, first closes the room-like screens listed in finishRoomActivities.
        finishRoomActivities();

        // Game lives go to gotoGameRoomSimple and return before lastRoomTime is stamped. A game
        // entry therefore does not arm the 1-second gate, and gotoGameRoom has no gate of its own.
        if (!StringUtils.isEmpty(live.live_type) && "game".equals(live.live_type)) {
            gotoGameRoomSimple(ct, live, parent, String.valueOf(position), "");
            return;
        }
        // Tracking needs the creator id, so a live without a creator is entered untracked. The
        // audience count is numbers.real when numbers is present, else online_users.
        if (live.creator != null) {
            String type = LiveTypeUtils.getEffectiveLiveType(live);

            LiveTrackLogger.reportLiveView(
                    live.id,
                    live.creator.id,
                    parent,
                    String.valueOf(position),
                    live.numbers != null ? live.numbers.real : live.online_users,
                    live.distance,
                    type,
                    "click", live.token, "", "", "", roomSource);
        }

        // Stamped only after the game shortcut and the tracking call, just before the launch.
        lastRoomTime = System.currentTimeMillis();

        // rotate == 1 is checked before any type predicate, so such a live always opens the
        // ordinary room screen whatever its live_type says.
        if (live.rotate == 1) {
            gotoOrdinaryRoom(ct, live, parent);
        } else if (LiveTypeUtils.isEmotionAudio(live)) {
            // The FM screen receives the LiveModel itself as the Parcelable "live_info". The
            // audio, social and video branches wrap it in LiveParcelableParam under the same key,
            // so a receiver must match the branch that sent it.
            Intent intent = FmAudienceActivity.getStartIntent(ct);
            Bundle bundle = new Bundle();
            live.from = parent;
            live.logFrom = parent;
            bundle.putParcelable("live_info", live);
            intent.putExtra("bundle_extra", bundle);
            // setFlags replaces any flags the start intent already had with
            // FLAG_ACTIVITY_NEW_TASK, which also lets the launch work from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityLauncher.startActivity(ct, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }        //语聊房
        } else if (LiveTypeUtils.isAudioRoom(live) || LiveTypeUtils.isResidentRoom(live) || LiveTypeUtils.isMultiplayer(live)) {
            // Audio, resident and multiplayer rooms share AudioRoomActivity; it is the only branch
            // that forwards isCreate, as "bundle_from_is_create".
            Intent intent = AudioRoomActivity.getStartIntent(ct);
            Bundle bundle = new Bundle();
            live.from = parent;
            live.logFrom = parent;
            LiveParcelableParam param = new LiveParcelableParam(live);
            bundle.putParcelable("live_info", param);
            bundle.putBoolean("bundle_from_is_create", isCreate);
            intent.putExtra("bundle_extra", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityLauncher.startActivity(ct, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LiveTypeUtils.isFindHomie(live)) {
            // Find-homie rooms open SocialRoomActivity. After a successful start, a recommend
            // single-card screen that made the call is closed.
            Intent intent = SocialRoomActivity.getStartIntent(ct);
            Bundle bundle = new Bundle();
            live.from = parent;
            live.logFrom = parent;
            LiveParcelableParam param = new LiveParcelableParam(live);
            bundle.putParcelable("live_info", param);
            intent.putExtra("bundle_extra", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityLauncher.startActivity(ct, intent);
                // Runs only if startActivity did not throw, so the card screen stays open when the
                // launch fails.
                finishSingleCardDialog(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The fallback video path goes through LivePlayerManager with search type 0 and empty
            // tags, passing the stream address directly.
            LivePlayerManager.startLivePlayer(ct, live, 0, "", parent, "", "", "", live.stream_addr);
            finishSingleCardDialog(ct);
        }
    }

    /**
     * Closes the caller only when it is the recommend single-card dialog activity; any other
     * context is left untouched.
     */
    private static void finishSingleCardDialog(Context ctx) {
        if (ctx instanceof RecommendSingleCardDialogActivity) {
            ((RecommendSingleCardDialogActivity) ctx).finish();
        }
    }

    /**
     * 处理直播间堆栈顶层异常
     */
    public static void finishRoomActivities() {
        // Finishes, one after another, each tracked room-like screen that ActivityCollections
        // reports active. The seven classes are RoomActivity, AudioRoomActivity,
        // FmAudienceActivity, RoomPlayerActivity, SocialRoomActivity, GroupChatActivity and
        // RoomOrdinaryActivity. A single catch wraps them all, so an exception in one step
        // silently skips the remaining ones.
        try {
            boolean isRoomActivityActive = ActivityCollections.getInstance().isActivityActive(RoomActivity.class.getName());
            MonitorLogger.e("RoomActivity isRoomActivityActive : " + isRoomActivityActive);
            if (isRoomActivityActive) {
                ActivityCollections.getInstance().finishActivity(RoomActivity.class.getName());
            }

            boolean isAudioActivityActive = ActivityCollections.getInstance().isActivityActive(AudioRoomActivity.class.getName());
            MonitorLogger.e("AudioRoomActivity isAudioActivityActive : " + isAudioActivityActive);
            if (isAudioActivityActive) {
                ActivityCollections.getInstance().finishActivity(AudioRoomActivity.class.getName());
            }

            boolean isFmActivityActive = ActivityCollections.getInstance().isActivityActive(FmAudienceActivity.class.getName());
            MonitorLogger.e("FmAudienceActivity isFmActivityActive : " + isFmActivityActive);
            if (isFmActivityActive) {
                ActivityCollections.getInstance().finishActivity(FmAudienceActivity.class.getName());
            }

            boolean isRoomPlayerActivityActive = ActivityCollections.getInstance().isActivityActive(RoomPlayerActivity.class.getName());
            MonitorLogger.e("RoomPlayerActivity isRoomPlayerActivityActive : " + isRoomPlayerActivityActive);
            if (isRoomPlayerActivityActive) {
                // The player fragment is released before its activity is finished, so its playback
                // resources are released now rather than whenever the activity is torn down.
                Activity roomPlayerActivity = ActivityCollections.getInstance().getActivityByName(RoomPlayerActivity.class.getName());
                if (roomPlayerActivity != null) {
                    if (roomPlayerActivity instanceof RoomPlayerActivity) {
                        ((RoomPlayerActivity) roomPlayerActivity).getFragment().release();
                    }
                }

                ActivityCollections.getInstance().finishActivity(RoomPlayerActivity.class.getName());
            }

            boolean isFindHomieRoomActivityActive = ActivityCollections.getInstance().isActivityActive(SocialRoomActivity.class.getName());
            MonitorLogger.e("SocialRoomActivity isFindHomieRoomActivityActive : " + isFindHomieRoomActivityActive);
            if (isFindHomieRoomActivityActive) {
                ActivityCollections.getInstance().finishActivity(SocialRoomActivity.class.getName());
            }

            boolean isGroupChatActivityActive = ActivityCollections.getInstance().isActivityActive(GroupChatActivity.class.getName());
            MonitorLogger.e("GroupChatActivity isGroupChatActivityActive : " + isGroupChatActivityActive);
            if (isGroupChatActivityActive) {
                ActivityCollections.getInstance().finishActivity(GroupChatActivity.class.getName());
            }

            boolean isRoomOrdinaryActivityActive = ActivityCollections.getInstance().isActivityActive(RoomOrdinaryActivity.class.getName());
            MonitorLogger.e("GroupChatActivity isRoomOrdinaryActivityActive : " + isRoomOrdinaryActivityActive);
            if (isRoomOrdinaryActivityActive) {
                ActivityCollections.getInstance().finishActivity(RoomOrdinaryActivity.class.getName());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entry with the room source defaulted to "0".
     */
    public static void gotoRoomWithLogFrom(Context context, LiveModel live, String from, String roomSourceDesp, int position, String logFromResPk) {
        gotoRoomWithLogFromAndSource(context, live, from, roomSourceDesp, position, logFromResPk, "0");
    }

    /**
     * Differs from gotoRoomWithSource in four ways. It does not close existing room screens. It
     * sets no NEW_TASK flag. from and roomSourceDesp are split: from goes to live.from, while
     * roomSourceDesp goes to live.logFrom and tracking. The fallback branch opens RoomActivity
     * instead of LivePlayerManager.
     */
    public static void gotoRoomWithLogFromAndSource(Context context, LiveModel live, String from, String roomSourceDesp, int position, String logFromResPk, String roomSource) {
        if (live == null) return;

        //做房间跳转限制
        if (Math.abs(System.currentTimeMillis() - lastRoomTime) <= 1000) {
            //两次操作应限定在1秒之内
            return;
        }

        // Game shortcut taken before stamping, so a game entry does not arm the gate here either.
        if (!StringUtils.isEmpty(live.live_type) && "game".equals(live.live_type)) {
            gotoGameRoomSimple(context, live, roomSourceDesp, String.valueOf(position), "");
            return;
        }

        // Without numbers the reported count is 0 here, not online_users as in gotoRoomWithSource.
        if (live.creator != null) {
            String type = LiveTypeUtils.getEffectiveLiveType(live);
            LiveTrackLogger.reportLiveView(live.id, live.creator.id, roomSourceDesp,
                    String.valueOf(position), live.numbers != null ? live.numbers.real : 0,
                    logFromResPk, type,
                    "click", live.token, "", "", "", roomSource);
        }

        // Stamped after tracking and just before the launch branch.
        lastRoomTime = System.currentTimeMillis();


        if (live.rotate == 1) {
            gotoOrdinaryRoom(context, live, roomSourceDesp);
        } else if (LiveTypeUtils.isEmotionAudio(live)) {
            Intent intent = FmAudienceActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = from;
            live.logFrom = roomSourceDesp;
            // Only the FM branch of this method forwards roomSourceDesp as "recommend_tab_key".
            bundle.putString("recommend_tab_key", roomSourceDesp);
            bundle.putParcelable("live_info", live);
            intent.putExtra("bundle_extra", bundle);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LiveTypeUtils.isAudioRoom(live) || LiveTypeUtils.isResidentRoom(live) || LiveTypeUtils.isMultiplayer(live)) {
            Intent intent = AudioRoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = from;
            live.logFrom = roomSourceDesp;
            bundle.putParcelable("live_info", new LiveParcelableParam(live));
            intent.putExtra("bundle_extra", bundle);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LiveTypeUtils.isFindHomie(live)) {
            Intent intent = SocialRoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = from;
            live.logFrom = roomSourceDesp;
            LiveParcelableParam param = new LiveParcelableParam(live);
            bundle.putParcelable("live_info", param);
            intent.putExtra("bundle_extra", bundle);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = RoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = from;
            live.logFrom = roomSourceDesp;
            bundle.putParcelable("live_info", new LiveParcelableParam(live));
            intent.putExtra("bundle_extra", bundle);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Search entry with empty pre tags and a turn position of "0".
     */
    public static void gotoRoomFromSearch(Context context, LiveModel live, int specSearchType, String nickKey, String from, String enter, int position) {
        gotoRoomFromSearchWithPos(context, live, specSearchType, nickKey, from, enter, position, "", "", "0");
    }

    /**
     * Forces isMixSearch to true, so this path always reports the click.
     */
    public static void gotoRoomFromSearchWithPos(Context context, LiveModel live, int specSearchType, String nickKey, String from, String enter, int position, String preTag, String preValue, String turnPos) {
        IKLog.info("zb123", "gotoRoom222");
        gotoRoomFromSearchTracked(context, live, specSearchType, nickKey, from, enter, position, preTag, preValue, turnPos, true);
    }

    /**
     * Search-result entry with a 2-second gate on the same lastRoomTime the 1-second entries use.
     * A search tap within 2 seconds of any room entry is therefore dropped, while a 1-second entry
     * can follow a search entry after 1 second.
     */
    public static void gotoRoomFromSearchTracked(Context context, LiveModel live, int specSearchType, String nickKey, String from, String enter, int position, String preTag, String preValue, String turnPos, boolean isMixSearch) {
        if (live == null) {
            return;
        }

        String tmp;
        if (Math.abs(System.currentTimeMillis() - lastRoomTime) <= 2000) {
            //两次操作应限定在2秒之内
            return;
        }

        // enter is preferred over from as the log source. Example: enter "" and from "search"
        // gives tmp "search"; enter "hot" gives "hot".
        tmp = enter;
        if (TextUtils.isEmpty(enter)) {
            tmp = from;
        }

        // Game lives use the full gotoGameRoom so preTag, preValue and turnPos reach both tracking
        // and the intent.
        if (!StringUtils.isEmpty(live.live_type) && "game".equals(live.live_type)) {
            gotoGameRoom(context, live, tmp, String.valueOf(position), "", preTag, preValue, turnPos);
            return;
        }

        // Tracking runs only for mixed search. It is wrapped in try so a tracking failure never
        // stops navigation.
        if (isMixSearch) {
            try {
                String liveType = LiveTypeUtils.getEffectiveLiveType(live);
                // A missing creator is reported as uid -1 instead of skipping the report.
                int creatorId = Optional.ofNullable(live.creator).map(creator -> creator.id).orElse(-1);
                int numbers = live.numbers != null ? live.numbers.real : 0;

                LiveTrackLogger.reportLiveView(
                        live.id,
                        creatorId,
                        tmp,
                        String.valueOf(position),
                        numbers,
                        live.distance,
                        liveType,
                        "click", live.token, "", preTag, preValue, turnPos);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Stamped even when tracking was skipped or threw.
        lastRoomTime = System.currentTimeMillis();

        if (live.rotate == 1) {
            gotoOrdinaryRoom(context, live, tmp);
        } else if (LiveTypeUtils.isEmotionAudio(live)) {
            Intent intent = FmAudienceActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = from;
            live.logFrom = tmp;
            bundle.putParcelable("live_info", live);
            // pre_pos carries preValue and turn_pos carries preTag; every search branch keeps this
            // pairing.
            bundle.putString("pre_pos", preValue);
            bundle.putString("turn_pos", preTag);
            bundle.putString("recommend_tab_key", enter);
            // The FM screen gets the search type and keyword as bundle entries, while the audio
            // branch below carries them on the LiveParcelableParam fields.
            bundle.putInt("search_type", specSearchType);
            bundle.putString("search_keyword", nickKey);
            intent.putExtra("bundle_extra", bundle);

            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LiveTypeUtils.isAudioRoom(live) || LiveTypeUtils.isResidentRoom(live) || LiveTypeUtils.isMultiplayer(live)) {
            Intent intent = AudioRoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = from;
            live.logFrom = tmp;
            LiveParcelableParam liveParcelableParam = new LiveParcelableParam(live);
            liveParcelableParam.specSearchType = specSearchType;
            liveParcelableParam.specSearchKeyword = nickKey;
            bundle.putParcelable("live_info", liveParcelableParam);
            bundle.putString("pre_pos", preValue);
            bundle.putString("turn_pos", preTag);
            bundle.putString("recommend_tab_key", enter);
            intent.putExtra("bundle_extra", bundle);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LiveTypeUtils.isFindHomie(live)) {
            Intent intent = SocialRoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = from;
            // Find-homie rooms log from, not tmp, so enter has no effect on their logFrom.
            live.logFrom = from;
            LiveParcelableParam param = new LiveParcelableParam(live);
            bundle.putParcelable("live_info", param);
            bundle.putString("recommend_tab_key", enter);
            intent.putExtra("bundle_extra", bundle);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The fallback player receives the raw from and enter plus the search fields directly.
            LivePlayerManager.startLivePlayer(context, live, specSearchType, nickKey, from, enter, preTag, preValue, live.stream_addr);
        }
    }

    /**
     * 进入直播间
     */
    public static void gotoRoomFromSearchWithEnter(Context context, LiveModel live, int specSearchType, String nickKey, String from, String enter,
                         String roomSourceDesp, int position, String preTag, String preValue, String turnPos) {
        // Same 2-second search gate as gotoRoomFromSearchTracked, but the click is always
        // reported, with roomSourceDesp as the source. There is no FM branch: after the rotate
        // check it goes straight to the audio, find-homie and player branches.
        if (live == null) {
            return;
        }

        if (Math.abs(System.currentTimeMillis() - lastRoomTime) <= 2000) {
            //两次操作应限定在2秒之内
            return;
        }

        // Same enter-over-from choice as gotoRoomFromSearchTracked, written as a ternary.
        String tmp = TextUtils.isEmpty(enter) ? from : enter;

        if (!StringUtils.isEmpty(live.live_type) && "game".equals(live.live_type)) {
            gotoGameRoom(context, live, tmp, String.valueOf(position), "", preTag, preValue, turnPos);
            return;
        }

        try {
            String type = LiveTypeUtils.getEffectiveLiveType(live);
            // A missing creator is reported as uid -1; intValue unboxes the Optional's Integer
            // result.
            LiveTrackLogger.reportLiveView(
                    live.id,
                    Optional.ofNullable(live.creator).map(creator -> creator.id).orElse(-1).intValue(),
                    roomSourceDesp,
                    String.valueOf(position),
                    live.numbers != null ? live.numbers.real : 0,
                    live.distance,
                    type,
                    "click", live.token, "", preTag, preValue, turnPos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stamped whether or not tracking succeeded.
        lastRoomTime = System.currentTimeMillis();

        if (live.rotate == 1) {
            gotoOrdinaryRoom(context, live, tmp);
        } else if (LiveTypeUtils.isAudioRoom(live) || LiveTypeUtils.isResidentRoom(live) || LiveTypeUtils.isMultiplayer(live)) {
            Intent intent = AudioRoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = from;
            live.logFrom = tmp;
            LiveParcelableParam liveParcelableParam = new LiveParcelableParam(live);
            liveParcelableParam.specSearchType = specSearchType;
            liveParcelableParam.specSearchKeyword = nickKey;
            bundle.putParcelable("live_info", liveParcelableParam);
            bundle.putString("pre_pos", preValue);
            bundle.putString("turn_pos", preTag);
            bundle.putString("recommend_tab_key", enter);
            intent.putExtra("bundle_extra", bundle);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LiveTypeUtils.isFindHomie(live)) {
            Intent intent = SocialRoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = from;
            live.logFrom = from;
            LiveParcelableParam param = new LiveParcelableParam(live);
            bundle.putParcelable("live_info", param);
            bundle.putString("recommend_tab_key", enter);
            intent.putExtra("bundle_extra", bundle);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LivePlayerManager.startLivePlayer(context, live, specSearchType, nickKey, from, enter, preTag, preValue, live.stream_addr);
        }
    }


    /**
     * 先请求房间信息，再进入房间
     */
    private static void gotoFindHomieRoomFromOtherRoom(final Context context, LiveModel model, LiveModel roomInfo, String roomSourceDesp, int position) {
        // Fetches the live again by model.id and enters the fetched model, not the one passed in,
        // through gotoRoomFromOtherRoom. No stamp is set here, so only the 1-second gate in
        // gotoRoomFromOtherRoom applies. A failed request does nothing.
        LiveNetManager.requestLiveInfos(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2<LiveInfosModel>) response);
            }

            @Override
            public void onFail(int ercd, String msg) {
            }

            public void handleResponse(HttpResponse2<LiveInfosModel> response) {
                if (response == null || response.getResultEntity() == null) {
                    return;
                }

                LiveInfosModel liveInfosModel = response.getResultEntity();
                if (liveInfosModel != null && liveInfosModel.dm_error == 0) {

                    if (CollectionUtils.isEmpty(liveInfosModel.lives)) {
                        return;
                    }

                    LiveModel liveModel = liveInfosModel.lives.get(0);
                    if (liveModel != null && liveModel.creator != null) {
                        DMGT.gotoRoomFromOtherRoom(context, liveModel, roomInfo

                                , roomSourceDesp, position);
                    }
                }

            }
        }, String.valueOf(model.id))
                .subscribe(new DefaultSubscriber("DMGT  gotoRoomFromOtherRoomInfo()"));
    }

    /**
     * 需要时先请求房间信息，再进入房间
     */
    public static void gotoRoomFromOtherRoomInfo(Context context, LiveModel model, LiveModel roomInfo, String roomSourceDesp, int position) {
        // Decides whether the target must be refetched before a room-to-room jump. "findhomielive"
        // always refetches. Audio-club and four-person video lives refetch only when they carry no
        // room. Everything else goes straight to gotoRoomFromOtherRoom.
        if (model == null) {
            return;
        }

        // An exact string match on live_type; a null live_type falls through to the other checks.
        if ("findhomielive".equals(model.live_type)) {
            gotoFindHomieRoomFromOtherRoom(context, model, roomInfo, roomSourceDesp, position);
        } else if (model.live_type != null && (model.isAudioClub() || model.isMulti4Video()) && model.room == null) {
            LiveNetManager.requestLiveInfos(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    handleResponse((HttpResponse2<LiveInfosModel>) response);
                }

                @Override
                public void onFail(int ercd, String msg) {
                }

                public void handleResponse(HttpResponse2<LiveInfosModel> response) {
                    if (response == null || response.getResultEntity() == null) {
                        return;
                    }

                    LiveInfosModel liveInfosModel = response.getResultEntity();
                    if (liveInfosModel != null && liveInfosModel.dm_error == 0) {

                        if (CollectionUtils.isEmpty(liveInfosModel.lives)) {
                            return;
                        }

                        LiveModel liveModel = liveInfosModel.lives.get(0);
                        if (liveModel != null && liveModel.creator != null) {
                            // Only the fetched room is copied onto the caller's model; the rest of
                            // the fetched model is discarded and the original model is entered.
                            model.room = liveModel.room;
                            DMGT.gotoRoomFromOtherRoom(context, model, roomInfo, roomSourceDesp, position);
                        }
                    }

                }
            }, String.valueOf(model.id))
                    .subscribe(new DefaultSubscriber("DMGT  gotoRoomFromOtherRoomInfo()"));
        } else {
            gotoRoomFromOtherRoom(context, model, roomInfo, roomSourceDesp, position);
        }
    }


    /**
     * Opens an audio channel carousel at one card. Game cards are removed, the position is
     * clamped, the chosen card is recorded in RoomManager, a view event is tracked, and
     * AudioRoomActivity starts with the whole remaining card list as "channel_data" so the room
     * can page through the channel.
     */
    public static void gotoAudioChannelRoom(Context context, HomeRecChannel item, int position, int listPosition, String preTag, String preValue, boolean roomResNeedChannelName, int adapterPosition, String origin) {
        Intent intent = AudioRoomActivity.getStartIntent(context);
        Bundle bundle = new Bundle();
        if (item == null || CollectionUtils.isEmpty(item.cards)) return;

        // Removes game cards from item.cards in place, so the caller's list shrinks too.
        // Iterator.remove avoids the ConcurrentModificationException a list remove inside the loop
        // would raise. Null cards and cards without a type are kept.
        Iterator<LiveModel> it = item.cards.iterator();
        while (it.hasNext()) {
            LiveModel each = it.next();
            if (each == null || TextUtils.isEmpty(each.live_type)) {
                continue;
            }
            if ("game".equals(each.live_type)) {
                it.remove();
            }
        }
        // Clamping runs after removal because indices shift. Example: 5 cards with 2 games leaves
        // 3 cards, and a position of 4 becomes 0.
        if (position < 0 || position >= item.cards.size()) {
            position = 0;
        }
        LiveModel live = item.cards.get(position);
        if (live != null && live.creator != null) {
            // RoomManager keeps the creator uid and list position of the card being entered, and
            // the card remembers its list position.
            RoomManager.ins().prevLiveUid = live.creator.id;
            RoomManager.ins().preLiveCardPos = listPosition;
            live.position = listPosition;
        }
        live.from = preTag;
        live.logFrom = preValue;
        LiveParcelableParam param = new LiveParcelableParam(live);

        bundle.putParcelable("live_info", param);
        // Without resource entries the bundle simply lacks the resource keys; the room still
        // opens.
        if (CollectionUtils.isEmpty(item.resource)) {

        } else {
            CoverElement resource = item.resource.get(0);
            if (resource != null) {
                bundle.putString("resource_bg", resource.bg_image);
                bundle.putString("resource_bg_color", resource.bg_color);
                bundle.putStringArrayList("channel_res_gradient_color", resource.gradient_color);
                // The room gets either the channel text or the "not_show_channel_name" flag, never
                // both.
                if (roomResNeedChannelName) {
                    bundle.putString("resource_text", resource.text);
                } else {
                    bundle.putBoolean("not_show_channel_name", true);
                }
                ArrayList<String> resource_icon = resource.icon;
                // Only the first icon is forwarded, and only when it is non-empty.
                if (!CollectionUtils.isEmpty(resource_icon)) {
                    String resource_icon_v = resource_icon.get(0);
                    if (!TextUtils.isEmpty(resource_icon_v)) {
                        bundle.putString("resource_icon", resource_icon_v);
                    }
                }
            }
        }

        //打点
        try {
            if (live.creator != null) {
                // The default type is "radio". An audio club becomes "residentlive", and a
                // make-friend room overrides both with "audiolive#audiopal", because that check
                // runs last.
                String type = "radio";
                String audioType = "residentlive";
                if (live.isAudioClub()) {
                    type = audioType;
                }
                if (live.isMakeFriendAudio()) {
                    //交友房类型
                    type = "audiolive#audiopal";
                }

                TrackLiveView trackLiveView = new TrackLiveView();
                trackLiveView.live_id = live.id;
                trackLiveView.live_uid = String.valueOf(live.creator.id);
                trackLiveView.enter = preValue;
                trackLiveView.pos = "";
                trackLiveView.live_type = type;
                // SessionHolder is set to the same timestamp the event carries, so both hold one
                // value.
                String timeStamp = String.valueOf(System.currentTimeMillis());
                SessionHolder.getInstance().setCurrentValue(timeStamp);
                trackLiveView.timestamp = timeStamp;
                trackLiveView.action = "click";
                trackLiveView.token = live.token;
                trackLiveView.distance = "";
                trackLiveView.fliter = "";
                // turn_pos is the position inside the channel and pre_pos the adapter position;
                // listPosition only went to RoomManager and the card.
                trackLiveView.turn_pos = "" + position;
                trackLiveView.pre_pos = "" + adapterPosition;
                trackLiveView.rec_text = "0";
                RoomTracker.track(trackLiveView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        bundle.putString("tab_key", item.tab_key);
        bundle.putString("recommend_tab_key", origin);
        bundle.putString("turn_pos", "" + position);
        bundle.putString("pre_pos", "" + adapterPosition);
        // Built after game removal, so the index in "turn_pos" points into this same list.
        ArrayList<LiveParcelableParam> list = new ArrayList<>();
        for (LiveModel card : item.cards) {
            LiveParcelableParam dataSource = new LiveParcelableParam(card);
            list.add(dataSource);
        }

        bundle.putParcelableArrayList("channel_data", list);
        intent.putExtra("bundle_extra", bundle);
        try {
            // Starts directly on the context rather than through ActivityLauncher, with no
            // NEW_TASK flag. From a non-Activity context Android refuses such a start, and the
            // catch swallows that.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //新频道页单卡广播
    public static void gotoNewChannel(Context context, HomeRecChannel item, int adapterPosition, String origin) {
        // Opens NewChannelActivity on the first card of the channel; the card's position is the
        // adapter position.
        if (item == null || CollectionUtils.isEmpty(item.cards)) return;
        Intent intent = new Intent(context, NewChannelActivity.class);
        Bundle bundle = new Bundle();
        NewChannelActivity.Param param = new NewChannelActivity.Param();
        LiveModel live = item.cards.get(0);
        if (live != null && live.creator != null) {
            RoomManager.ins().prevLiveUid = live.creator.id;
            RoomManager.ins().preLiveCardPos = adapterPosition;
            live.position = adapterPosition;
        }
        param.currentLiveInfo = live;
        // Copies the first resource's background, colours, text and first non-empty icon onto the
        // Serializable param.
        if (item.resource != null && !CollectionUtils.isEmpty(item.resource)) {
            CoverElement resource = item.resource.get(0);
            if (resource != null) {
                param.resourceBg = resource.bg_image;
                param.resourceBgColor = resource.bg_color;//背景色
                param.gradientColor = resource.gradient_color;//渐变色
                param.resourceText = resource.text;
                ArrayList<String> resource_icon = resource.icon;
                if (!CollectionUtils.isEmpty(resource_icon)) {
                    String resource_icon_v = resource_icon.get(0);
                    if (!TextUtils.isEmpty(resource_icon_v)) {
                        param.resourceIcon = resource_icon_v;

                    }
                }
            }
        }

        // The channel screen gets the origin tab and the channel's own tab key; from is fixed to
        // "live".
        param.recommendTabKey = origin;
        param.channelTabKey = item.tab_key;
        param.from = "live";
        // The whole param travels as one Serializable extra named "param".
        bundle.putSerializable("param", param);
        intent.putExtras(bundle);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入游戏
     */
    public static void gotoGameChannelRoom(Context context, HomeRecChannel item, int position, int listPosition, RecExtra channelExtra) {
        // Game channel entry. Unlike the audio and video versions it keeps game cards, sets no
        // debounce stamp, and starts RoomPlayerActivity even when item is null or empty, in which
        // case only the optional channel_extra is attached.
        Intent intent = RoomPlayerActivity.getStartIntent(context);
        if (item != null && !CollectionUtils.isEmpty(item.cards)) {

            // Out-of-range positions fall back to 0, as in the other channel entries.
            if (position < 0 || position >= item.cards.size()) {
                position = 0;
            }
            LiveModel live = item.cards.get(position);
            // The card goes as a Serializable "liveModel" and the whole channel as "channel_data",
            // so the player can page through the channel.
            intent.putExtra("liveModel", (Serializable) live);
            intent.putExtra("channel_data", item);
            intent.putExtra("turn_pos", "" + position);
            intent.putExtra("pre_pos", "" + listPosition);


            //打点
            try {
                if (live != null && live.creator != null) {
                    String type = "game";

                    TrackLiveView trackLiveView = new TrackLiveView();
                    trackLiveView.live_id = live.id;
                    trackLiveView.live_uid = String.valueOf(live.creator.id);
                    trackLiveView.enter = "";
                    trackLiveView.pos = "";
                    trackLiveView.live_type = type;
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    SessionHolder.getInstance().setCurrentValue(timeStamp);
                    trackLiveView.timestamp = timeStamp;
                    trackLiveView.action = "click";
                    trackLiveView.token = live.token;
                    trackLiveView.distance = "";
                    trackLiveView.fliter = "";
                    trackLiveView.turn_pos = "" + position;
                    trackLiveView.pre_pos = "" + listPosition;
                    trackLiveView.rec_text = "0";
                    // The reported online count is the card's real_number_text value.
                    trackLiveView.online_users = live.real_number_text;
                    RoomTracker.track(trackLiveView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (channelExtra != null) {
            intent.putExtra("channel_extra", channelExtra);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video channel entry with the same game removal and clamp as gotoAudioChannelRoom. item and
     * item.cards must be non-null, because the iterator is taken without a check. The room opens
     * only when the channel has a non-null first resource entry.
     */
    public static void gotoVideoChannelRoom(Context context, HomeRecChannel item, int position, int adapterPosition, int pagePos, String listTabKey, String contentKey, boolean roomResNeedChannelName) {
        Intent intent = RoomActivity.getStartIntent(context);
        Bundle bundle = new Bundle();

        Iterator<LiveModel> it = item.cards.iterator();
        while (it.hasNext()) {
            LiveModel each = it.next();
            if (each == null || TextUtils.isEmpty(each.live_type)) {
                continue;
            }
            if ("game".equals(each.live_type)) {
                it.remove();
            }
        }
        if (position < 0 || position >= item.cards.size()) {
            position = 0;
        }
        LiveModel live = item.cards.get(position);
        String tmp;
        if (live != null) {
            if (live.creator != null) {
                RoomManager.ins().prevLiveUid = live.creator.id;
                RoomManager.ins().preLiveCardPos = adapterPosition;
                live.position = adapterPosition;
            }

            // The log source joins the list tab and channel tab. Example: listTabKey "hot" and
            // tab_key "music" give "hot_music"; when contentKey is "rec_official" it becomes
            // "oper_music".
            tmp = listTabKey + "_" + item.tab_key;
            if ("rec_official".equals(contentKey)) {
                tmp = "oper_" + item.tab_key;
            }
            live.from = contentKey;
            live.logFrom = tmp;
        } else {
            tmp = null;
        }
        LiveParcelableParam param = new LiveParcelableParam(live);


        bundle.putParcelable("live_info", param);
        // With no resource entries the method returns before launching, so nothing opens.
        if (CollectionUtils.isEmpty(item.resource)) {
            return;
        } else {
            CoverElement resource = item.resource.get(0);
            if (resource != null) {
                bundle.putString("resource_bg", resource.bg_image);
                bundle.putString("resource_bg_color", resource.bg_color);
                bundle.putStringArrayList("channel_res_gradient_color", resource.gradient_color);
                if (roomResNeedChannelName) {
                    bundle.putString("resource_text", resource.text);
                } else {
                    bundle.putBoolean("not_show_channel_name", true);
                }
                ArrayList<String> resource_icon = resource.icon;
                if (!CollectionUtils.isEmpty(resource_icon)) {
                    String resource_icon_v = resource_icon.get(0);
                    if (!TextUtils.isEmpty(resource_icon_v)) {
                        bundle.putString("resource_icon", resource_icon_v);
                    }
                }

                bundle.putString("tab_key", item.tab_key);
                bundle.putString("recommend_tab_key", listTabKey);
                bundle.putString("turn_pos", "" + position);
                // pre_pos carries pagePos here, not the adapter position used by the audio
                // version.
                bundle.putString("pre_pos", "" + pagePos);

                ArrayList<LiveParcelableParam> list = new ArrayList<>();
                for (LiveModel card : item.cards) {
                    LiveParcelableParam dataSource = new LiveParcelableParam(card);
                    list.add(dataSource);
                }
                bundle.putParcelableArrayList("channel_data", list);
                intent.putExtra("bundle_extra", bundle);
                //打点
                if (live != null && live.creator != null) {
                    // Reported as type "normal", with adapterPosition as pos and position and
                    // pagePos in the pre-tag and pre-value slots.
                    LiveTrackLogger.reportLiveView(live.id, live.creator.id, tmp, String.valueOf(
                            adapterPosition), live.numbers != null ? live.numbers.real : 0, live.distance,
                            "normal", "click", live.token, "", position + "", pagePos + "", "0");
                }

                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens an FM room by id under the 2-second lastNetRoomTime gate. A request failure falls back
     * to the default FM sub tab, but a successful response with an error code or no lives shows
     * nothing.
     */
    public static void gotoFmRoom(Context context, String live_id_res, String roomSource) {
        //做房间跳转限制
        if (Math.abs(System.currentTimeMillis() - lastNetRoomTime) <= 2000) {
            //两次操作应限定在2秒之内
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2<LiveInfosModel>) response);
            }

            @Override
            public void onFail(int ercd, String msg) {
                // Fallback keeps the user in the FM area when the lookup fails.
                gotoFmSubTabDefault(context, roomSource);
            }

            public void handleResponse(HttpResponse2<LiveInfosModel> response) {
                if (response == null || response.getResultEntity() == null) {
                    return;
                }

                LiveInfosModel liveInfosModel = response.getResultEntity();
                if (liveInfosModel != null && liveInfosModel.dm_error == 0) {

                    if (CollectionUtils.isEmpty(liveInfosModel.lives)) {
                        return;
                    }

                    LiveModel liveModel = liveInfosModel.lives.get(0);
                    if (liveModel != null && liveModel.creator != null) {
                        gotoFmRoomWithModel(context, liveModel, roomSource);
                    }
                }
            }
        };

        lastNetRoomTime = System.currentTimeMillis();
        LiveNetManager.requestLiveInfos(callback, live_id_res)
                .subscribe(new DefaultSubscriber("DMGT gotoFmRoom()"));
    }

    /**
     * Model-based FM entry with no debounce of its own; live must be non-null. It closes room
     * screens first and reports position "0" with online_users as the count.
     */
    public static void gotoFmRoomWithModel(Context ctx, LiveModel live, String roomSource) {
        finishRoomActivities();
        if (live.creator != null) {
            String type = LiveTypeUtils.getEffectiveLiveType(live);

            LiveTrackLogger.reportLiveView(
                    live.id,
                    live.creator.id,
                    roomSource,
                    "0",
                    live.online_users,
                    live.distance,
                    type,
                    "click", live.token, "");
        }

        // Only emotion-audio lives open the FM screen; any other type goes to the default FM sub
        // tab instead.
        if (LiveTypeUtils.isEmotionAudio(live)) {
            Intent intent = FmAudienceActivity.getStartIntent(ctx);
            Bundle bundle = new Bundle();
            live.from = roomSource;
            live.logFrom = roomSource;
            bundle.putParcelable("live_info", live);
            // 是否打开了FM直播频道页
            if (!ActivityCollections.getInstance().isActivityActive(HallActivityNames.fmHallActivityName)) {
                // Set only when the FM hall is not already open.
                bundle.putBoolean("pv_no_back", true);
            }
            intent.putExtra("bundle_extra", bundle);
            // setFlags replaces existing flags with NEW_TASK, which allows starting from a
            // non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityLauncher.startActivity(ctx, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            gotoFmSubTabDefault(ctx, roomSource);
        }
    }

    /**
     * Opens the FM sub tab on a fixed channel key.
     */
    public static void gotoFmSubTabDefault(Context context, String roomSource) {
        gotoFmSubTabWithChannel(context, "0042019073107732", roomSource);
    }

    /**
     * Routes to "fm_subtab", passing the channel as "TAB_KEY", the source as "from" and the
     * private-FM flag as "NEED_PLAY_PRIVATE_FM".
     */
    public static void gotoFmSubTab(Context context, String channel, String roomSource, boolean needPlayFmPrivateHost) {
        ServiceLocator.RouteBuilder routeBuilder = ServiceLocator.getInstance()
                .buildRoute(context, "fm_subtab")
                .withParam("TAB_KEY", channel)
                .withParam("from", roomSource)
                .withParam("NEED_PLAY_PRIVATE_FM", needPlayFmPrivateHost);
        routeBuilder.navigate();
    }

    public static void gotoFmSubTabWithChannel(Context context, String channel, String roomSource) {
        DMGT.gotoFmSubTab(context, "0042019073107732", roomSource, false);
    }

    /**
     * 打开网页
     */
    public static void gotoWebPage(Context context, String url) {
        // A null context or an empty URL opens nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        gotoWebKit(context, new WebKitParam(url));
    }

    /**
     * 打开网页
     */
    public static void gotoWebKit(Context ctx, WebKitParam webViewM) {
        // Opens the web page without extra JavaScript bridges; a null context or param does
        // nothing.
        if (ctx == null || webViewM == null) {
            return;
        }
        gotoWebKitWithBridges(ctx, webViewM, null);
    }

    /**
     * 打开网页
     */
    public static void gotoWebKitWithBridges(Context ctx, WebKitParam webViewM, ArrayList<InkeJsBridge> inkeJsActivityBridges) {
        if (ctx == null || webViewM == null) {
            return;
        }
        // Routes to "web_view_activity"; the bridge list is attached only when it is non-empty, so
        // an empty list and null behave the same.
        ServiceLocator.RouteBuilder routeBuilder = ServiceLocator.getInstance()
                .buildRoute(ctx, "web_view_activity")
                .withParam("WebKitParam", webViewM);
        if (!CollectionUtils.isEmpty(inkeJsActivityBridges)) {
            routeBuilder.withParam("InkeJsActivityBridges", inkeJsActivityBridges);
        }
        routeBuilder.navigate();
    }

    /**
     * Opens the ordinary-room screen. NEW_TASK is added only when the context is not an Activity,
     * and the model is passed as a Serializable "liveModel" after its from is set.
     */
    private static void gotoOrdinaryRoom(Context context, LiveModel live, String from) {
        Intent intent = RoomOrdinaryActivity.getStartIntent(context);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        live.from = from;
        intent.putExtra("liveModel", (Serializable) live);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Game room entry with no debounce. A missing creator is reported as uid 0 and a null distance
     * as "". When called from a RoomPlayerActivity, that screen is finished before the new one
     * starts, so only one game player remains. Intent extras pair pre_pos with preValue and
     * turn_pos with preTag.
     */
    public static void gotoGameRoom(Context context, LiveModel live, String from, String monitorPos, String roomSourceDesp, String preTag, String preValue, String turnPos) {
        //打点上报
        if (live.creator != null) {
            LiveTrackLogger.reportLiveView(live.id, live.creator.id,
                    from, monitorPos, live.numbers != null ? live.numbers.real : 0,
                    live.distance == null ? "" : live.distance,
                    "game", "click", live.token, roomSourceDesp, preTag, preValue, turnPos);
        } else {
            LiveTrackLogger.reportLiveView(live.id, 0,
                    from, monitorPos, live.numbers != null ? live.numbers.real : 0,
                    live.distance == null ? "" : live.distance,
                    "game", "click", live.token, roomSourceDesp, preTag, preValue, turnPos);
        }
        if (context instanceof RoomPlayerActivity) {
            ((RoomPlayerActivity) context).finish();
        }
        Intent intent = RoomPlayerActivity.getStartIntent(context);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        live.from = from;
        intent.putExtra("liveModel", (Serializable) live);
        intent.putExtra("pre_pos", preValue);
        intent.putExtra("turn_pos", preTag);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Game entry with empty pre tags and a turn position of "0".
     */
    public static void gotoGameRoomSimple(Context context, LiveModel live, String from, String monitorPos, String roomSourceDesp) {
        gotoGameRoom(context, live, from, monitorPos, roomSourceDesp, "", "", "0");
    }

    /**
     * Game entry that reports through the shorter tracking overload, with online_users as the
     * count, then starts RoomPlayerActivity with the model only.
     */
    public static void gotoGameRoomFromList(Context context, LiveModel live, List<LiveModel> channelData, int position, String from, String monitorPos, String roomSourceDesp) {
        //打点上报
        if (live.creator != null) {
            LiveTrackLogger.reportLiveView(live.id, live.creator.id,
                    from, monitorPos, live.online_users,
                    live.distance == null ? "" : live.distance,
                    "game", "click", live.token, roomSourceDesp);
        } else {
            LiveTrackLogger.reportLiveView(live.id, 0,
                    from, monitorPos, live.online_users,
                    live.distance == null ? "" : live.distance,
                    "game", "click", live.token, roomSourceDesp);
        }

        Intent intent = RoomPlayerActivity.getStartIntent(context);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        live.from = from;
        intent.putExtra("liveModel", (Serializable) live);
        ActivityLauncher.startActivity(context, intent);
    }


    /**
     * Fetches the group-chat entry for creatorId and opens GroupChatActivity with the returned
     * room id, name, slot and fan status. It opens nothing when the response failed or lacks data,
     * and a null context returns before any request.
     */
    public static void gotoGroupChatRoom(Context context, LiveModel liveModel, int creatorId, String roomSource) {
        if (context == null) {
            return;
        }
        GuardNetManager.requestGroupChatEntry(creatorId).subscribe(new DefaultSubscriber<HttpResponse2<GroupChatEntrEntry>>("DMGT-> getGroupChatRoomEntry") {
            @Override
            public void onNext(HttpResponse2<GroupChatEntrEntry> response) {
                onEntryLoaded(response);
            }

            void onEntryLoaded(HttpResponse2<GroupChatEntrEntry> response) {
                if (response == null || response.getResultEntity() == null || response.getResultEntity().data == null || !response.isSuccess()) {
                    return;
                }

                GroupChatEntrDataEntity data = response.getResultEntity().data;
                GroupChatActivity.startActivity(context, liveModel, data.room_id, data.chat_room_name, data.slot, roomSource, data.fans_member_status, true);
            }
        });
    }

    /**
     * The verification screen reads the phone number, country code and request id under fixed
     * upper-case keys.
     */
    public static void gotoDevTelCodeVerify(Activity ctx, String tel, String countryNum, String requestId) {
        Intent intent = new Intent(ctx, DevTelCodeIndifyActivity.class);
        intent.putExtra("TEL_NUM", tel);
        intent.putExtra("COUNTRY_NUM", countryNum);
        intent.putExtra("REQUEST_ID", requestId);
        ActivityLauncher.startActivity(ctx, intent);
    }

    /**
     * Passes the user id as an int under "user_id".
     */
    public static void gotoSecretLiveUsers(CyvoZoBaseActivity ctx, int userId) {
        Intent intent = new Intent(ctx, SecretLiveUsersActivity.class);
        intent.putExtra("user_id", userId);
        ActivityLauncher.startActivity(ctx, intent);
    }

    /**
     * Fetches a record by live id and opens it: the first record goes to the game record screen
     * when its type is "game", else it is reported and opens the audio record screen. When the
     * request fails or returns nothing, the user's home opens instead, unless userId is -1, which
     * turns that fallback off.
     */
    public static void gotoAudioLiveRecord(Context context, String liveId, int userId, String from) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2<LiveRecordListModel>) response);
            }

            @Override
            public void onFail(int ercd, String msg) {
                if (userId != -1) {
                    DMGT.gotoOtherUserHome(context, userId);
                }
            }

            public void handleResponse(HttpResponse2<LiveRecordListModel> response) {
                if (response == null) {
                    if (userId != -1) {
                        DMGT.gotoOtherUserHome(context, userId);
                    }
                    return;
                }
                LiveRecordListModel model = response.getResultEntity();
                if (model == null) {
                    if (userId != -1) {
                        DMGT.gotoOtherUserHome(context, userId);
                    }
                    return;
                }
                // Only the first record is used; an empty list falls through to the home fallback.
                if (model.records != null && model.records.size() > 0) {
                    LiveModel liveModel = model.records.get(0);
                    if (liveModel.live_type != null && "game".equals(liveModel.live_type)) {
                        // The game record screen has its own 1-second gate, so this open can be
                        // dropped silently, and then no fallback runs.
                        DMGT.gotoGameLiveRecord(context, liveModel, 0, from);
                    } else {
                        DMGT.reportRecordView(liveModel, "0", from);
                        Intent intent = new Intent(context, AudioLiveRecordActivity.class);
                        intent.putExtra("live_model", (Serializable) liveModel);
                        intent.putExtra("param_from", from);
                        // Started from a callback, so a non-Activity context gets NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        ActivityLauncher.startActivity(context, intent);
                    }
                    return;
                }
                if (userId != -1) {
                    DMGT.gotoOtherUserHome(context, userId);
                }
            }
        };
        // Writes the room-by-id stamp, which is not read here; see the note on lastNetRoomTime.
        lastNetRoomTime = System.currentTimeMillis();
        LiveRecordCtrl.getRecordInfo(callback, liveId)
                .subscribe(new DefaultSubscriber("DMGT-gotoAudioLiveRecord"));
    }

    /**
     * Same fetch-and-fallback flow as gotoAudioLiveRecord, but the non-game record opens
     * LiveRecordActivity and no record view is reported.
     */
    public static void gotoLiveRecordById(Context context, String liveId, int userId, String from) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2<LiveRecordListModel>) response);
            }

            @Override
            public void onFail(int ercd, String msg) {
                if (userId != -1) {
                    DMGT.gotoOtherUserHome(context, userId);
                }
            }

            public void handleResponse(HttpResponse2<LiveRecordListModel> response) {
                if (response == null) {
                    if (userId != -1) {
                        DMGT.gotoOtherUserHome(context, userId);
                    }
                    return;
                }
                LiveRecordListModel model = response.getResultEntity();
                if (model == null) {
                    if (userId != -1) {
                        DMGT.gotoOtherUserHome(context, userId);
                    }
                    return;
                }
                if (model.records != null && model.records.size() > 0) {
                    LiveModel liveModel = model.records.get(0);
                    if (liveModel.live_type != null && "game".equals(liveModel.live_type)) {
                        DMGT.gotoGameLiveRecord(context, liveModel, 0, from);
                    } else {
                        Intent intent = new Intent(context, LiveRecordActivity.class);
                        intent.putExtra("live_model", (Serializable) liveModel);
                        intent.putExtra("param_from", from);
                        if (!(context instanceof Activity)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        ActivityLauncher.startActivity(context, intent);
                    }
                    return;
                }
                if (userId != -1) {
                    DMGT.gotoOtherUserHome(context, userId);
                }
            }
        };
        lastNetRoomTime = System.currentTimeMillis();
        LiveRecordCtrl.getRecordInfo(callback, liveId)
                .subscribe(new DefaultSubscriber("DMGT-gotoLiveRecord"));
    }

    /**
     * Opens an audio record. Game records are diverted before the debug log and before this gate,
     * and gotoGameLiveRecord applies the same shared gate itself. Example: last open at 10,000 ms
     * and now at 10,700 gives 700 < 1000, so it is dropped.
     */
    public static void gotoLiveRecord(Context context, LiveModel live, int position, String roomSourceDesp) {
        if (live.live_type != null && "game".equals(live.live_type)) {
            gotoGameLiveRecord(context, live, position, roomSourceDesp);
            return;
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoLiveRecord:liveModel:" + live);
        }
        if ((-1 != lastLiveRecordTime) && (System.currentTimeMillis() - lastLiveRecordTime) < 1000) {//避免连续点击
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("gotoLiveRecord:太快了");
            }
            return;
        }

        //打点上报
        reportRecordView(live, String.valueOf(position), roomSourceDesp);


        lastLiveRecordTime = System.currentTimeMillis();
        Intent intent = new Intent(context, AudioLiveRecordActivity.class);
        intent.putExtra("live_model", (Serializable) live);
        intent.putExtra("param_from", roomSourceDesp);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Video-record counterpart of gotoLiveRecord, on the same shared gate but without reporting.
     */
    public static void gotoVideoLiveRecord(Context context, LiveModel live, int position, String roomSourceDesp) {
        if (live.live_type != null && "game".equals(live.live_type)) {
            gotoGameLiveRecord(context, live, position, roomSourceDesp);
            return;
        }
        if ((-1 != lastLiveRecordTime) && (System.currentTimeMillis() - lastLiveRecordTime) < 1000) {//避免连续点击
            return;
        }
        lastLiveRecordTime = System.currentTimeMillis();
        Intent intent = new Intent(context, LiveRecordActivity.class);
        intent.putExtra("live_model", (Serializable) live);
        intent.putExtra("param_from", roomSourceDesp);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Always reports type "audiolive"; a missing creator is sent as an empty uid.
     */
    private static void reportRecordView(LiveModel live, String position, String roomSourceDesp) {
        TrackRecordView trackRecordView = new TrackRecordView();
        trackRecordView.live_id = live.id;
        trackRecordView.live_uid = live.creator != null ? String.valueOf(live.creator.id) : "";
        trackRecordView.enter = roomSourceDesp;
        trackRecordView.pos = position;
        trackRecordView.live_type = "audiolive";
        trackRecordView.timestamp = String.valueOf(System.currentTimeMillis());

        RoomTracker.track(trackRecordView);
    }

    /**
     * Opens the game record screen under the shared record gate; the model goes as Serializable
     * "liveModel".
     */
    private static void gotoGameLiveRecord(Context context, LiveModel live, int position, String roomSourceDesp) {
        if ((-1 != lastLiveRecordTime) && (System.currentTimeMillis() - lastLiveRecordTime) < 1000) {//避免连续点击
            return;
        }
        lastLiveRecordTime = System.currentTimeMillis();
        Intent intent = new Intent(context, GameLiveRecordActivity.class);
        intent.putExtra("liveModel", (Serializable) live);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * 点击太快检查
     *
     * @param time 毫秒
     * @return true 点击太快了，false 并不快
     */
    public static boolean isClickTooFast(long time) {
        // Reads the record gate without updating it. Example: time 500 and the last record opened
        // 300 ms ago gives true; if no record was ever opened it gives false.
        return (-1 != lastLiveRecordTime) && (System.currentTimeMillis() - lastLiveRecordTime) < time;
    }

    /**
     * Opens the create-room screen with the topic, the live wrapped in LiveParcelableParam under
     * "data", and the source under "from".
     */
    public static void gotoCreateRoom(Context context, String topicName, LiveModel live, String fromLastLiveCreator) {
        Intent intent = new Intent(context, CreateRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("topic_name", topicName);
        LiveParcelableParam param = new LiveParcelableParam(live);
        bundle.putParcelable("data", param);
        bundle.putString("from", fromLastLiveCreator);
        intent.putExtras(bundle);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Create entry with reopen off; reopen only reaches the FM host screen.
     */
    public static void gotoAudioCreateRoom(Context context, String topicName, LiveModel live, String fromLastLiveCreator) {
        DMGT.gotoAudioCreateRoomWithReopen(context, topicName, live, fromLastLiveCreator, false);
    }

    /**
     * A null live returns at once.
     */
    public static void gotoAudioCreateRoomWithReopen(Context context, String topicName, LiveModel live, String fromLastLiveCreator,
                         boolean reopen) {
        if (live == null) {
            return;
        }

        // sub_live_type "emotion" opens the FM host screen. A null or empty sub type opens the
        // voice create screen. Any other value returns without opening anything.
        boolean isEmotion = "emotion".equals(live.sub_live_type);
        boolean isVoice = TextUtils.isEmpty(live.sub_live_type);

        Intent intent = null;
        Bundle bundle = null;
        if (isEmotion) {
            intent = new Intent(context, FmHostActivity.class);
            bundle = new Bundle();
            // Unlike gotoCreateRoom, both branches pass the LiveModel itself as the Parcelable
            // "data", not a LiveParcelableParam.
            bundle.putParcelable("data", live);
            bundle.putString("from", fromLastLiveCreator);
            bundle.putBoolean("reopen", reopen);
            intent.putExtras(bundle);
        } else if (isVoice) {
            intent = new Intent(context, AudioCreateRoomActivity.class);
            bundle = new Bundle();
            bundle.putString("topic_name", topicName);
            bundle.putParcelable("data", live);
            bundle.putString("from", fromLastLiveCreator);
            intent.putExtras(bundle);
        } else {
            return;
        }

        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Same extras as gotoCreateRoom, aimed at the social create-room screen.
     */
    public static void gotoSocialCreateRoom(Activity context, String topicName, LiveModel live, String fromLastLiveCreator) {
        Intent intent = new Intent(context, SocialCreateRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("topic_name", topicName);
        LiveParcelableParam param = new LiveParcelableParam(live);
        bundle.putParcelable("data", param);
        bundle.putString("from", fromLastLiveCreator);
        intent.putExtras(bundle);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoMsgNoDisturbSetting(Context context) {
        Intent intent = new Intent(context, UserSettingMsgNoDisturbActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Shows the accompaniment search dialog at most once per second. The time is read once for the
     * check, and the stamp is taken after the check passes.
     */
    public static void gotoAccoInsertSongDialog(Context context) {
        long curTime = System.currentTimeMillis();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoAccoInsertSongDialog:curTime:" + curTime + "lastAccoInsertTime:" + lastAccoInsertTime);
        }
        if (lastAccoInsertTime != -1 && (curTime - lastAccoInsertTime) < 1000) {//避免连续点击
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("gotoAccoInsertSongDialog:时间太频繁");
            }
            return;
        }
        lastAccoInsertTime = System.currentTimeMillis();
        new AudioAccoSearchListDialog(context).show();
    }

    public static void gotoMyGain(Context context) {
        Intent intent = new Intent(context, MyGainActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * The withdraw-history screen reads the kind under "TYPE".
     */
    public static void gotoWithdrawHistory(Context context, String type) {
        Intent intent = new Intent(context, WithDrawHistoryActivity.class);
        intent.putExtra("TYPE", type);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Passes the conversion result as "result_data" next to the account text.
     */
    public static void gotoWithdrawCashSuccess(Context context, ConversionMoneyModel conversionMoneyModel, String account) {
        Intent intent = new Intent(context, WithDrawCashSuccessActivity.class);
        intent.putExtra("result_data", conversionMoneyModel);
        intent.putExtra("account", account);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Delegates to the UserNavigator service found through ServiceLocator.
     */
    public static void gotoEditUserInfo(Context ctx, String eventId, String tag) {
        ServiceLocator.getInstance().getService(UserNavigator.class).openEditInfo(ctx, eventId, tag);
    }

    /**
     * A param with an empty text (which carries where the page is opened from) is tagged
     * "from_feed" before routing; a null param is passed on unchanged.
     */
    public static void gotoCommonShow(Activity ctx, CommonShowParam showParam, int reqCode) {
        // Mutates the caller's param object, so the "from_feed" text stays on it after the call.
        // The result comes back to ctx under reqCode.
        if (showParam != null && TextUtils.isEmpty(showParam.text)) {
            showParam.text = "from_feed";
        }
        ServiceLocator.getInstance()
                .buildRoute(ctx, "common_show")
                .withParam("data", showParam)
                .navigateForResult(reqCode);
    }

    public static void gotoFirstWithdrawStepOne(Context context) {
        Intent intent = new Intent(context, FirstWithdrawCashBindPhoneNumActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * The money amount travels as an int extra named "money".
     */
    public static void gotoWithdrawCashConfirm(Context context, ConversionIsBindModel bindModel, int money) {
        Intent intent = new Intent(context, WithDrawCashConfirmActivity.class);
        intent.putExtra("bind_model", bindModel);
        intent.putExtra("money", money);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * The amount travels under "POINT" and the source under "TYPE", not under names that match the
     * parameters.
     */
    public static void gotoConversionList(Context context, int money, String from) {
        Intent intent = new Intent(context, ConversionListActivity.class);
        intent.putExtra("POINT", money);
        intent.putExtra("TYPE", from);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Opens the contributor list with rank type 1.
     */
    public static void gotoOnlineGiftContributor(Context context, int creatorId, String roomSourceDesp) {
        DMGT.gotoGiftContributorList(context, creatorId, 1, roomSourceDesp);
    }

    /**
     * Gated by the stamp shared with showRoomGoldCountDialog; the ranking type goes as
     * "type_rank".
     */
    public static void gotoGiftContributorList(Context context, int userId, int typeRank, String roomSourceDesp) {
        long curTime = System.currentTimeMillis();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("goToGiftContributorListActivity:curTime:" + curTime + "lastGiftContributorListTime:" + lastGiftContributorListTime);
        }
        if (lastGiftContributorListTime != -1 && (curTime - lastGiftContributorListTime) < 1000) {//避免连续点击
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("goToGiftContributorListActivity:时间太频繁");
            }
            return;
        }
        lastGiftContributorListTime = System.currentTimeMillis();
        Intent intent = new Intent(context, GiftTotalContributorActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("type_rank", typeRank);
        intent.putExtra("from", roomSourceDesp);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Uses the contributor-list stamp, so a gold-count dialog within 1 second of a contributor
     * list, or the reverse, is dropped. The dialog reads the live from RoomManager's currentLive.
     */
    public static void showRoomGoldCountDialog(Context context, int creatorId, String roomSourceDesp) {
        long curTime = System.currentTimeMillis();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("goToGiftContributorListActivity:curTime:" + curTime + "lastGiftContributorListTime:" + lastGiftContributorListTime);
        }
        if (lastGiftContributorListTime != -1 && (curTime - lastGiftContributorListTime) < 1000) {//避免连续点击
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("goToGiftContributorListActivity:时间太频繁");
            }
            return;
        }
        lastGiftContributorListTime = System.currentTimeMillis();
        SocialRoomGoldCountDialog dialog = new SocialRoomGoldCountDialog(context, creatorId, roomSourceDesp, RoomManager.ins().currentLive);
        dialog.show();
    }

    /**
     * A device without a handler for the settings action throws here; the exception is caught, and
     * only debug builds log it.
     */
    public static void gotoSystemSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            ActivityLauncher.startActivity(context, intent);
        } catch (Exception e) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("进入系统设置页面失败");
            }
        }
    }

    /**
     * "tel:" plus the number; a null number yields "tel:null". The resolveActivity check means a
     * device with no dialer does nothing rather than throwing.
     */
    public static void dialPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse("tel:" + number));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * With no network a toast is shown and the page does not open; otherwise the source goes as
     * "BindPhoneTag".
     */
    public static void gotoAccountSafe(Context context, String from) {
        if (!Networks.isNetworkAvailable()) {
            ToastUtils.show("无网络连接，请检查自己的网络设置");
            return;
        }
        Intent intent = new Intent(context, UserAccountSafeActivity.class);
        intent.putExtra("BindPhoneTag", from);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Goes through gotoOtherUserHomeTagged with empty tags and position 0.
     */
    public static void gotoOtherUserHome(Context context, int userID) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoOtherUserHomeActivity:不是自己");
        }
        DMGT.gotoOtherUserHomeTagged(context, userID, "", "", 0);
    }

    /**
     * Opens a user's home from a model with isMe false and empty tags, forwarding the fans flag.
     */
    public static void gotoOtherUserHomeWithFans(Context context, UserModel user, boolean fans) {
        DMGT.gotoOtherUserHomeByModelFull(context, user, false, "", "", fans);
    }

    public static void gotoOtherUserHomeByModel(Context context, UserModel user) {
        DMGT.gotoOtherUserHomeWithFans(context, user, false);
    }

    /**
     * The preTag argument lands in the preValue slot of gotoOtherUserHomeTagged. Example: "feed"
     * reaches openOtherHomeTracked as its third argument, with "" as the fourth.
     */
    public static void gotoOtherUserHomeWithTag(Context context, int userID, String preTag) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoOtherUserHomeActivity:不是自己");
        }
        DMGT.gotoOtherUserHomeTagged(context, userID, "", preTag, 0);
    }

    /**
     * Same slot shift as gotoOtherUserHomeWithTag, plus a list position.
     */
    public static void gotoOtherUserHomeAtPosition(Context context, int userID, String preTag, int position) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoOtherUserHomeActivity:不是自己");
        }
        DMGT.gotoOtherUserHomeTagged(context, userID, "", preTag, position);
    }

    /**
     * Fixes peep to false and forwards both tags and the position unchanged.
     */
    public static void gotoOtherUserHomeTagged(Context context, int userID, String preTag, String preValue, int position) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoOtherUserHomeActivity:不是自己");
        }
        DMGT.gotoOtherUserHomeEnd(context, userID, false, preTag, preValue, position);
    }

    /**
     * Only preValue and isMe reach the navigator; fans is false and the second tag is "".
     */
    public static void gotoOtherUserHomeWithModel(Context context, UserModel user, boolean isMe, String preTag,
                         String preValue) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoOtherUserHomeActivity:不是自己");
        }

        ServiceLocator.getInstance()
                .getService(UserNavigator.class)
                .openOtherHomeByModel(context, user, preValue, "", false, isMe);
    }

    /**
     * Like gotoOtherUserHomeWithModel, but forwards the fans flag.
     */
    public static void gotoOtherUserHomeByModelFull(Context context, UserModel user, boolean isMe, String preTag,
                         String preValue, boolean fans) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoOtherUserHomeActivity:不是自己");
        }

        ServiceLocator.getInstance()
                .getService(UserNavigator.class)
                .openOtherHomeByModel(context, user, preValue, "", fans, isMe);
    }

    /**
     * Opens the home with roomSourceDesp as the enter value, "1" as the second tag and both flags
     * false.
     */
    public static void gotoOtherUserHomeByClick(Context context, int userId, String roomSourceDesp) {
        ServiceLocator.getInstance()
                .getService(UserNavigator.class)
                .openOtherHomeWithEnter(context, userId, roomSourceDesp, "1", false, false);
    }

    /**
     * Routes to "my_issue" with fixed values for from_private_chat and TO_WHERE.
     */
    public static void gotoMyIssue(Context context, int userId, String roomSourceDesp) {
        ServiceLocator.RouteBuilder routeBuilder = ServiceLocator.getInstance()
                .buildRoute(context, "my_issue")
                .withParam("user_id", userId)
                .withParam("from_private_chat", false)
                .withParam("source_from", roomSourceDesp)
                .withParam("TO_WHERE", 1);
        routeBuilder.navigate();
    }

    /**
     * openOtherHomeTracked receives preValue before preTag, which is the reverse of this method's
     * parameter order.
     */
    public static void gotoOtherUserHomeEnd(Context context, int userID, boolean peep, String preTag, String preValue, int position) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoOtherUserHomeActivityEnd:不是自己");
        }

        ServiceLocator.getInstance()
                .getService(UserNavigator.class)
                .openOtherHomeTracked(context, userID, preValue, preTag, false, peep, position);
    }

    /**
     * follow is not forwarded; preValue goes before preTag and isClick is the last flag.
     */
    public static void gotoOtherUserHomeFromClick(Context context, int userID, boolean follow, boolean isClick, String preTag,
                         String preValue) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoOtherUserHomeActivityEnd:不是自己");
        }

        ServiceLocator.getInstance().getService(UserNavigator.class)
                .openOtherHomeWithEnter(context, userID, preValue, preTag, false, isClick);
    }

    /**
     * Entry without a result callback.
     */
    public static void gotoUserLiveOrHome(Context ctx, int userId, String preTag) {
        gotoUserLiveOrHomeWithCallback(ctx, userId, preTag, null);
    }

    /**
     * Asks whether the user is live now. If so, it enters that room by id and reports 1 to
     * consumer; otherwise, or on error, it opens the user's home and reports 2. The room route
     * runs under the 2-second lastNetRoomTime gate, so consumer can receive 1 even when that entry
     * was dropped.
     */
    public static void gotoUserLiveOrHomeWithCallback(Context context, int userId, String preTag, Action1<Integer> consumer) {
        LiveNetManager.getLiveNowPublish(userId).subscribe(new Action1<HttpResponse2<LiveNowPublishResultModel>>() {
            @Override
            public void call(HttpResponse2<LiveNowPublishResultModel> response) {
                handleResponse(response);
            }

            public void handleResponse(HttpResponse2<LiveNowPublishResultModel> response) {
                if (response != null && response.getResultEntity() != null && response
                        .getResultEntity().live != null) {
                    LiveNowPublishModel model = response.getResultEntity().live;
                    // The live id is resolved again by gotoRoomByIdWithSourceKey, with "push" as
                    // the source and preTag as the data source key.
                    DMGT.gotoRoomByIdWithSourceKey(context, model.id, "push", 0, preTag);
                    if (consumer != null) {
                        consumer.call(1);
                    }
                } else {
                    DMGT.gotoOtherUserHome(context, userId);
                    if (consumer != null) {
                        consumer.call(2);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DMGT.gotoOtherUserHome(context, userId);
                if (consumer != null) {
                    consumer.call(2);
                }
            }
        });
    }

    public static void gotoFirstWithdrawStepTwo(Context context) {
        Intent intent = new Intent(context, FirstWithdrawCashStepTwoActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoFirstWithdrawNoWechat(Context context) {
        Intent intent = new Intent(context, FirstWithdrawCashNoWechatActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoPushUserList(Context context) {
        ActivityLauncher.startActivity(context, new Intent(context, PushUserListActivity.class));
    }

    /**
     * Routes to "home_party" with the tab key and title as named params.
     */
    public static void gotoHomePartyTab(Context context, String tabKey, String tabTitle) {
        ServiceLocator.getInstance()
                .buildRoute(context, "home_party")
                .withParam("TAB_KEY", tabKey)
                .withParam("TAB_TITLE", tabTitle)
                .navigate();
    }

    /**
     * Entry that does not pop up the keyboard.
     */
    public static void gotoChatRoomActivity(Context context, UserModel user, int type, boolean fromGift, String logFrom,
                         String pvEnter, String pvManner, boolean giftShow) {
        DMGT.gotoChatRoomActivityWithKeyboard(context, user, type, fromGift, logFrom, pvEnter, pvManner, giftShow, false);
    }

    /**
     * Opens the private-message page. The 1-second gate and its stamp come before the null-user
     * check, so a call with a null user still blocks the next call for a second.
     */
    public static void gotoChatRoomActivityWithKeyboard(Context context, UserModel user, int type, boolean fromGift, String logFrom,
                         String pvEnter, String pvManner, boolean giftShow, boolean keyboard) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoChatRoomActivity:user:" + user);
        }

        long curTime = System.currentTimeMillis();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoChatRoomActivity:curTime:" + curTime + "lastChatRoomTime:" + lastChatRoomTime);
        }

        if (lastChatRoomTime != -1 && Math.abs(curTime - lastChatRoomTime) < 1000) {//避免连续点击
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("gotoChatRoomActivity:时间太频繁");
            }
            return;
        }
        lastChatRoomTime = System.currentTimeMillis();

        if (user == null) {
            ToastUtils.show(AppContext.getString(R.string.chat_user_illegal));
            return;
        }

        // An empty logFrom is logged as "mess".
        String subTab = TextUtils.isEmpty(logFrom) ? "mess" : logFrom;

        // The user model is passed under a key read from IMChatHost.getUserId(); the other values
        // go under fixed names.
        ServiceLocator.getInstance()
                .buildRoute(context, "privatemsg")
                .withParam("peer_type", type)
                .withParam(ServiceLocator.getInstance().getService(IMChatHost.class).getUserId(), user)
                .withParam("pv_enter", pvEnter)
                .withParam("pv_manner", pvManner)
                .withParam("gift_show", giftShow)
                .withParam("is_shield", fromGift)
                .withParam("follow_from", subTab)
                .withParam("pop_up_key_board", keyboard)
                .navigate();
    }

    /**
     * Fetches the user without album data, then opens the in-room chat dialog with no gift panel,
     * no message and the keyboard shown. Failures do nothing.
     */
    public static void gotoRoomPrivateChatDialogById(Activity context, int userId, int type, boolean fromGift, String logFrom,
                         String pvEnter, String pvMtanner) {
        UserInfoService userInfoService = ServiceLocator.getInstance()
                .getService(UserInfoService.class);
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = userId;
        param.with_album = false;
        param.aggs = "";
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(final HttpResponse httpResponse) {
                handleResponse((HttpResponse2<UserResultModel>) httpResponse);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }

            public void handleResponse(final HttpResponse2<UserResultModel> response) {
                if (response == null || response.getResultEntity() == null || response.getResultEntity().user == null) {
                    return;
                }
                // The response can arrive after the activity is closing, and a dialog is not shown
                // on a finishing activity.
                if (context == null || context.isFinishing()) {
                    return;
                } else {
                    final UserResultModel model = response.getResultEntity();
                    DMGT.gotoRoomPrivateChatDialogFull(context, model.user, type, fromGift, logFrom, pvEnter, pvMtanner, false, null, true);
                }
            }
        };
        userInfoService.getUserInfo(param, callback)
                .subscribe(new DefaultSubscriber("goto roomchat dialog userinfo error "));
    }

    /**
     * Dialog entry with no gift panel, no message and the keyboard shown; returns whatever
     * gotoRoomPrivateChatDialogFull returns.
     */
    public static Dialog gotoRoomPrivateChatDialog(Activity activity, UserModel user, int type, boolean fromGift, String logFrom,
                          String pvEnter, String pvMtaMer) {
        return gotoRoomPrivateChatDialogFull(activity, user, type, fromGift, logFrom, pvEnter, pvMtaMer, false, null, true);
    }

    /**
     * Returns the shown dialog, or null when the call is inside the 1-second gate, when activity
     * or user is null, or when show throws.
     */
    public static Dialog gotoRoomPrivateChatDialogFull(Activity activity, UserModel user, int type, boolean fromGift, String logFrom,
                          String pvEnter, String pvMtaMer, boolean giftShow, DynamicMessageEntity message, boolean isShowKeyboard) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoRoomPrivateChatDialog:user:" + user);
        }

        long curTime = System.currentTimeMillis();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoRoomPrivateChatDialog:curTime:" + curTime + "lastChatRoomDialogTime:" + lastChatRoomDialogTime);
        }

        if (lastChatRoomDialogTime != -1 && (curTime - lastChatRoomDialogTime) < 1000) {//避免连续点击
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("gotoChatRoomActivity:时间太频繁");
            }
            return null;
        }
        // Stamped before the argument check, so a rejected call still blocks the next one for a
        // second.
        lastChatRoomDialogTime = System.currentTimeMillis();

        if (activity == null || user == null) {
            ToastUtils.show(AppContext.getString(R.string.chat_user_illegal));
            return null;
        }

        // An empty logFrom is logged as "mess".
        String subTab = TextUtils.isEmpty(logFrom) ? "mess" : logFrom;
        IMChatRoomChatDialog privateDialog = new IMChatRoomChatDialog(activity, user, type, fromGift, subTab,
                pvEnter, pvMtaMer, giftShow, message, isShowKeyboard, false);
        try {
            privateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return privateDialog;
    }

    /**
     * A null activity shows nothing; a failing show is caught and logged.
     */
    public static void gotoRoomContactsDialog(Activity activity, String logFromLastLiveCreator) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoRoomContactsDialog");
        }

        if (activity == null) {
            return;
        }

        IMChatContactsListDialog dialog = new IMChatContactsListDialog(activity, logFromLastLiveCreator);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the PK-rank URL by the key "PK_RANK_LIST", adds the publisher id as a query param
     * and loads it into a web dialog. Any exception while building or showing is caught, so
     * nothing appears.
     */
    public static void showPkRankDialog(Activity activity, int userId) {
        String url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("PK_RANK_LIST");
        PKRankDaoWebDialog dialog = new PKRankDaoWebDialog(activity);
        try {
            RequestParams params = new RequestParams(url, true);
            params.addParam("publisher", userId);
            WebKitParam webKitParam = new WebKitParam("", params);

            dialog.loadParam(webKitParam);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both activity and user. The share sheet opens only after the share-data request
     * returns a usable response.
     */
    public static void gotoRoomShareDialog(Activity mActivity, UserModel user, String logFrom) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoRoomShareDialog");
        }

        if (mActivity == null || user == null) {
            return;
        }

        // The chain filters out failed or empty responses, switches to the main thread before
        // touching UI, and then shares. DefaultSubscriber receives the stream's end and any error.
        UserShareApi.getHomeShareData(user.id, user.nick, null)
                .filter(response -> hasValidShareData(response))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> shareHomeData(mActivity, user, logFrom, response))
                .subscribe(new DefaultSubscriber("DMGT gotoHomeShareDialog()"));
    }

    /**
     * Usable means non-null, successful and carrying a result entity.
     */
    private static Boolean hasValidShareData(HttpResponse2 response) {
        return response != null && response.isSuccess() && response.getResultEntity() != null;
    }

    /**
     * Does nothing when no ShareFacade service is registered.
     */
    private static void shareHomeData(Activity mActivity, UserModel user, String logFrom, HttpResponse2 response) {
        ShareFacade facade = ServiceLocator.getInstance()
                .getService(ShareFacade.class);
        if (facade != null) {
            facade.shareHome(mActivity, user, (HomeShareDataModel) response.getResultEntity(), logFrom);
        }
    }

    /**
     * Always shares with the fixed values 3 and "ordinary".
     */
    public static void shareLiveOrdinary(Activity mActivity, LiveModel live, int specSearchType, String specSearchKeyword) {
        ShareFacade facade = ServiceLocator.getInstance()
                .getService(ShareFacade.class);
        if (facade != null) {
            facade.shareLive(mActivity, live, 3, "ordinary");
        }
    }

    /**
     * Share entry with matchType -1 and no match sort.
     */
    public static void gotoShareLive(Activity mActivity, LiveModel live, int specSearchType,
                         String specSearchKeyword, String roomSource, int callback) {
        gotoShareLiveWithMatch(mActivity, live, specSearchType, specSearchKeyword,
                roomSource, -1, callback);
    }

    public static void gotoShareLiveWithMatch(Activity mActivity, LiveModel live, int specSearchType,
                         String specSearchKeyword, String roomSource, int matchType, int callback) {
        gotoShareLiveFull(mActivity, live, specSearchType, specSearchKeyword, roomSource, matchType, callback, null);
    }

    /**
     * Does nothing when no ShareFacade service is registered.
     */
    public static void gotoShareLiveFull(Activity mActivity, LiveModel live, int specSearchType,
                         String specSearchKeyword, String roomSource, int matchType, int callback, String matchSort) {
        ShareFacade facade = ServiceLocator.getInstance()
                .getService(ShareFacade.class);
        if (facade != null) {
            facade.shareLiveRoom(mActivity, live, specSearchType, specSearchKeyword, roomSource, matchType, callback, matchSort);
        }
    }

    /**
     * Returns to the home flow only for a logged-in user whose hall is not already visible. If the
     * activity filter asks for the launcher, the launcher opens; otherwise the main activity
     * opens. Any exception is caught, so the user stays put.
     */
    public static void backToMain(Activity mActivity) {
        try {
            if (!(ServiceLocator.getInstance()
                    .getService(LoginService.class)).isLogin()) {
                return;
            }

            if (ServiceLocator.getInstance()
                    .getService(HallStatus.class).isVisible()) {
                return;
            }

            if (ServiceLocator.getInstance()
                    .getService(ActivityFilter.class).shouldShowLauncher()) {

                ServiceLocator.getInstance()
                        .buildRoute(mActivity, "cyvozo_launcher")
                        .navigate();
                return;
            }

            gotoMainActivity(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the launcher (splash) screen. */
    public static void gotoLauncher(Activity activity) {
        ServiceLocator.getInstance().buildRoute(activity, "cyvozo_launcher").navigate();
    }

    /**
     * Adds the "from_login" extra to an empty intent before routing to main.
     */
    public static void gotoMainFromLogin(Context context) {
        Intent intent = new Intent();
        intent.putExtra("from_login", true);
        gotoMainWithIntent(context, intent);
    }

    /**
     * Main route with no extra intent data.
     */
    private static void gotoMainActivity(Context context) {
        gotoMainWithIntent(context, null);
    }

    /**
     * A null intent is replaced by an empty one. Its data URI, null for an empty intent, is
     * forwarded alongside the intent.
     */
    public static void gotoMainWithIntent(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ServiceLocator.getInstance()
                .buildRoute(context, "main_activity_activity")
                .withIntent(intent)
                .withData(intent.getData())
                .navigate();
    }

    /**
     * Needs a login and a current user. The URL is the configured base plus the user id. Example:
     * id 42 gives the base followed by "?uid=42". A missing base URL opens nothing.
     */
    public static void gotoCustomerService(Context context) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (!loginService.isLogin()) {
            ToastUtils.show(AppContext.getString(R.string.login_session_timeout), Toast.LENGTH_SHORT);
            return;
        }
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = userInfoService.getCurrentUser();
        if (userModel != null) {
            int curUserId = userModel.id;
            ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
            String baseUrl = serviceApi.lookup("CUSTOMER_SERVICE_LINK");
            if (TextUtils.isEmpty(baseUrl)) {
                return;
            }
            String url = baseUrl + "?uid=" + curUserId;
            gotoWebKit(context, new WebKitParam(url, false, AppContext.getString(R.string.customer_service)));
        }
    }

    public static void showDiamondExchangeDialog(Context context) {
        DiamondExchangeDialog dialog = new DiamondExchangeDialog(context);
        dialog.show();
    }

    public static void gotoRecordList(Context context, String from, int userId) {
        Intent intent = new Intent(context, RecordListActivity.class);
        intent.putExtra("RECORD_LIST_FROM", from);
        intent.putExtra("USER_ID", userId);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Shows an input dialog prefilled with the current signature; on confirm the new text is sent
     * as a profile update.
     */
    public static void gotoChangeDescription(Context ctx, String signature) {
        InputDialog.EditListener listener = (description, dialog, which) -> {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("changeDescription:onEdit:description:" + description);
            }

            // Unchanged text returns without dismissing, so the dialog stays open and no request
            // is sent.
            if (description.equals(signature)) {
                return;
            }

            // Dismissed before the request, so failures are shown as a toast after the dialog has
            // closed.
            DialogHelper.dismissSafely(dialog);

            UserInfoService userInfoService = ServiceLocator.getInstance()
                    .getService(UserInfoService.class);
            UpdateUserProfileParam param = new UpdateUserProfileParam();
            // Only description carries a new value; gender and verified are sent as -1 alongside
            // it.
            param.gender = -1;
            param.verified = -1;
            param.description = description;
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    handleResponse((HttpResponse2<UserModifyResult>) httpResponse);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    String finalMessage = errMsg;
                    // Error code 982 shows the R.string.userhome_sensitive_word_error text.
                    // Otherwise the server message is used; if it is empty, ErrorMessages supplies
                    // one by code, and if that is empty too, a generic failure text.
                    if (982 == errCode) {
                        finalMessage = AppContext.getString(R.string.userhome_sensitive_word_error);
                    } else if (TextUtils.isEmpty(finalMessage)) {
                        finalMessage = ErrorMessages.getErrorMessage(errCode);
                        if (TextUtils.isEmpty(finalMessage)) {
                            finalMessage = AppContext.getString(R.string.operation_failure);
                        }
                    }

                    ToastUtils.show(finalMessage);
                }

                public void handleResponse(final HttpResponse2<UserModifyResult> response) {
                    // A response without a result entity ends without updating anything.
                    UserModifyResult result = response.getResultEntity();
                    if (result == null) {
                        return;
                    }

                    UserModel updateUser = result.getUser();
                    if (updateUser != null) {
                        // The returned user replaces the cached current user, so later reads see
                        // the new description.
                        ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(updateUser);
                    }
                    // Posted even when no user came back, so listeners refresh either way.
                    ServiceLocator.getInstance().postEvent("notify_user_info_update", new Object[0]);
                }
            };
            userInfoService.updateUserProfile(param, callback)
                    .subscribe(new DefaultSubscriber("DMGT-gotoChangeDescription-updateUserProfile"));
        };
        DialogHelper.showInputDialog(ctx,
                AppContext.getString(R.string.userhome_update_sign),
                50, signature, "", 3, listener);
    }

    public static void gotoPrivacy(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoIdCardCapture(CyvoZoBaseActivity context, int masktype) {
        Intent intent = new Intent(context, IDCardCaptureActivity.class);
        intent.putExtra("masktype", masktype);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * context must be an Activity, because the cast is unchecked; the result comes back under
     * request code 1.
     */
    public static void gotoUploadIdCard(Context context, String name) {
        Intent intent = new Intent(context, UploadIdCardActivity.class);
        intent.putExtra("name", name);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * A null context opens nothing.
     */
    public static void gotoTaskCenter(Context context) {
        if (context == null) {
            return;
        }
        ActivityLauncher.startActivity(context, new Intent(context, TaskCenterActivity.class));
    }

    public static void gotoDynamicLikeDetail(Context context, String feedId) {
        ServiceLocator.getInstance()
                .buildRoute(context, "dynamic_likedetail")
                .withParam("feed_id", feedId)
                .navigate();
    }

    public static void gotoUserPushNotify(Context context, String from) {
        Intent intent = new Intent(context, UserPushNotifyActivity.class);
        intent.putExtra("from", from);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoUserRelationship(Context context, String from, String type) {
        Intent intent = new Intent(context, UserRelationshipActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoRecentVisitor(Context context, String from, String type) {
        Intent intent = new Intent(context, RecentVisitorActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoLocalMusic(Context context) {
        ActivityLauncher.startActivity(context, new Intent(context, LocalMusicActivity.class));
    }

    /**
     * The live id and the already-selected songs go under "LIVE_ID" and "SELECTED_LIST".
     */
    public static void gotoFmLocalMusic(Context context, String liveID, ArrayList<PlaylistSongModel> selectedSongs) {
        Intent intent = new Intent(context, FmLocalMusicActivity.class);
        intent.putExtra("LIVE_ID", liveID);
        intent.putExtra("SELECTED_LIST", selectedSongs);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * "cast_pic_detail" is the shared-element transition name that pairs imageSender with a view
     * of the same name in the started screen; the URL and index go as extras.
     */
    public static void gotoCastPicDetail(Activity activity, View imageSender, String imageUrl, int picIndex) {
        Intent intent = new Intent(activity, CastPicDetailActivity.class);
        intent.putExtra("CAST_PIC_URI", imageUrl);
        intent.putExtra("CAST_PIC_FROM", picIndex);
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, imageSender, "cast_pic_detail");
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * The casting state goes as a boolean extra named "CASTING_STATUS".
     */
    public static void gotoCastPicPicker(Context context, boolean isCastingTag) {
        Intent intent = new Intent(context, CastPicPickerActivity.class);
        intent.putExtra("CASTING_STATUS", isCastingTag);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Passes the verify-info list under "data" and the source under "from".
     */
    public static void gotoUserVerifySelect(Context context, ArrayList<UserModel.VerifyInfo> data, String from) {
        Intent intent = new Intent(context, UserVerifySelectActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("from", from);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * All entries of the given bundle are copied into the intent's extras.
     */
    public static void gotoNotification(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtras(bundle);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * The user model is keyed by the UserModel class name, next to the id and source.
     */
    public static void gotoGiftTotalContributor(Context context, UserModel user, int userId, String from) {
        Intent intent = new Intent(context, GiftTotalContributorActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("from", from);
        intent.putExtra(UserModel.class.getName(), user);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoMakeFriendMatch(Context context, String playid) {
        Intent intent = new Intent(context, MakeFriendMatchActivity.class);
        intent.putExtra("playId", playid);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Opens the page with the bridges built by WxPayHelper; an empty list would open it without
     * extra bridges.
     */
    public static void gotoPayWebPage(Context context, String url) {
        ArrayList<InkeJsBridge> jsBridges = WxPayHelper.createJsBridges();
        gotoWebKitWithBridges(context, new WebKitParam(url), jsBridges);
    }

    /**
     * Routes to "subtab", passing the deeplink and tab key.
     */
    public static void gotoSubTab(Context context, String deeplink, String tabKey) {
        ServiceLocator.getInstance()
                .buildRoute(context, "subtab")
                .withParam("deeplink", deeplink)
                .withParam("tabkey", tabKey)
                .navigate();
    }

    public static void gotoLiveEffective(Context context) {
        Intent intent = new Intent(context, LiveEffctiveActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * The card source goes as an int extra named "Card_Source".
     */
    public static void gotoUploadAuth(Context context, int cardSource) {
        Intent intent = new Intent(context, UploadAuthActivity.class);
        intent.putExtra("Card_Source", cardSource);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * The noble level and privilege count go as string extras under their lowercase names.
     */
    public static void gotoJoinNoble(Context context, String noblelevel, String privilegecount) {
        Intent intent = new Intent(context, JoinNobleActivity.class);
        intent.putExtra("noblelevel", noblelevel);
        intent.putExtra("privilegecount", privilegecount);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void gotoMyRoomCollect(Context context) {
        ActivityLauncher.startActivity(context, new Intent(context, MyRoomCollectActivity.class));
    }

    /**
     * A null live shows nothing.
     */
    public static void showSocialRoomInfoDialog(Context context, LiveModel live) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("showSocialRoomInfoDialog:user:" + live);
        }

        if (live == null) {
            return;
        } else {
            SocialRoomInfoDialog dialog = new SocialRoomInfoDialog(context, live);
            dialog.show();
        }
    }

    /**
     * Fetches the user with album data. When the response holds a user and the activity is still
     * alive, the user is passed to showUserInfoDialog. Failures only log in debug builds.
     */
    public static void showRoomUserInfoDialog(Activity activity, int userId, RoomUserInfoBaseDialog.UserInfoDialogListener listener) {
        UserInfoService userInfoService = ServiceLocator.getInstance()
                .getService(UserInfoService.class);
        UserInfoReqParam param = new UserInfoReqParam();

        param.id = userId;
        param.with_album = true;
        param.aggs = "";
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(final HttpResponse httpResponse) {
                handleResponse((HttpResponse2<UserResultModel>) httpResponse);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("showRoomUserInfoDialog UserResultCallback:onFail");
                }
            }

            public void handleResponse(final HttpResponse2<UserResultModel> response) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("showRoomUserInfoDialog UserResultCallback:onSuccess");
                }

                if (response == null || response.getResultEntity() == null || response.getResultEntity().user == null) {
                    return;
                }

                // The response can arrive after the activity is closing; nothing is shown in that
                // case.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                final UserResultModel model = response.getResultEntity();
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("showRoomUserInfoDialog userInfoCallback:onResult:model:" + model);
                }

                DMGT.showUserInfoDialog(activity, model.user);
            }
        };

        userInfoService.getUserInfo(param, callback)
                .subscribe(new DefaultSubscriber("DMGT-showRoomUserInfoDialog-getUserInfo"));
    }

    /**
     * The annotation binds this param type to the "USER_INFO" URL key and the
     * InkeDefaultURLBuilder class.
     */
    @ApiAnnotations.RequestSpec(
            urlKey = "USER_INFO",
            urlBuilder = InkeDefaultURLBuilder.class
    )
    static class RequestUserInfoParam extends ParamEntity {
        public String id;
        public boolean with_album = true;
    }

    /**
     * Returns null without showing anything unless context is an Activity.
     */
    public static InKeWebDialog showWebDialog(Context context, WebKitDialogParam param) {
        if (!(context instanceof Activity))
            return null;
        return showWebDialogWithBridges(context, param, null, null);
    }

    /**
     * Same Activity check as showWebDialog; bridges and listener may be null.
     */
    public static InKeWebDialog showWebDialogWithBridges(Context context, WebKitDialogParam param,
                                  ArrayList<InkeJsBridge> jsBridges, InKeWebViewDialogListener listener) {
        if (!(context instanceof Activity))
            return null;

        return InKeWebDialog.showDialog(context, param, jsBridges, listener);
    }

    public static void gotoMultiAccountList(Context context) {
        ServiceLocator.getInstance().buildRoute(context, "multiaccount_account_list").navigate();
    }

    public static void gotoDeviceManager(Context context) {
        ActivityLauncher.startActivity(context, new Intent(context, DeviceManagerActivity.class));
    }

    /**
     * Room-to-room jump. It follows the same order as gotoRoomWithSource: null check, 1-second
     * gate, close room screens, game shortcut, tracking, stamp, branch. It also passes the
     * previous room as "from_live_info", and the log source is always roomSourceDesp. The click is
     * reported through the shorter overload with online_users as the count.
     */
    public static void gotoRoomFromOtherRoom(Context context, LiveModel live, LiveModel roomInfo, String roomSourceDesp, int position) {
        if (live == null) {
            return;
        }

        //做房间跳转限制
        if (Math.abs(System.currentTimeMillis() - lastRoomTime) <= 1000) {
            //两次操作应限定在1秒之内
            return;
        }

        finishRoomActivities();

        if (!StringUtils.isEmpty(live.live_type) && "game".equals(live.live_type)) {
            gotoGameRoomSimple(context, live, roomSourceDesp, String.valueOf(position), "");
            return;
        }
        if (live.creator != null) {
            String type = LiveTypeUtils.getEffectiveLiveType(live);

            LiveTrackLogger.reportLiveView(
                    live.id,
                    live.creator.id,
                    roomSourceDesp,
                    String.valueOf(position),
                    live.online_users,
                    live.distance,
                    type,
                    "click", live.token, "");
        }

        lastRoomTime = System.currentTimeMillis();

        if (live.rotate == 1) {
            gotoOrdinaryRoom(context, live, roomSourceDesp);
        } else if (LiveTypeUtils.isEmotionAudio(live)) {
            Intent intent = FmAudienceActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = roomSourceDesp;
            live.logFrom = roomSourceDesp;
            bundle.putParcelable("live_info", live);
            // The FM screen receives roomInfo itself, while the other branches wrap it in
            // LiveParcelableParam.
            bundle.putParcelable("from_live_info", roomInfo);
            intent.putExtra("bundle_extra", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //语聊房
        } else if (LiveTypeUtils.isAudioRoom(live) || LiveTypeUtils.isResidentRoom(live) || LiveTypeUtils.isMultiplayer(live)) {
            Intent intent = AudioRoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = roomSourceDesp;
            live.logFrom = roomSourceDesp;
            LiveParcelableParam param = new LiveParcelableParam(live);
            bundle.putParcelable("live_info", param);
            bundle.putParcelable("from_live_info", new LiveParcelableParam(roomInfo));
            intent.putExtra("bundle_extra", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityLauncher.startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LiveTypeUtils.isFindHomie(live)) {
            Intent intent = SocialRoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = roomSourceDesp;
            live.logFrom = roomSourceDesp;
            LiveParcelableParam param = new LiveParcelableParam(live);
            bundle.putParcelable("live_info", param);
            bundle.putParcelable("from_live_info", new LiveParcelableParam(roomInfo));
            intent.putExtra("bundle_extra", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityLauncher.startActivity(context, intent);
                // Only the find-homie and fallback branches close a recommend single-card caller,
                // after a successful start.
                finishSingleCardDialog(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = RoomActivity.getStartIntent(context);
            Bundle bundle = new Bundle();
            live.from = roomSourceDesp;
            live.logFrom = roomSourceDesp;
            bundle.putParcelable("live_info", new LiveParcelableParam(live));
            bundle.putParcelable("from_live_info", new LiveParcelableParam(roomInfo));
            intent.putExtra("bundle_extra", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityLauncher.startActivity(context, intent);
                finishSingleCardDialog(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showUserInfoDialog(Activity activity, UserModel user) {
    }

    /** Opens the main page on the hall of the given type (a room's "open by type" entry). */
    public static void openPageByType(Context context, int type) {
        com.quavatro.cyvozo.business.homehall.HomeHallComponent.gotoMainByType(context, type);
    }

    /** A room screen closed: the next room entry is not held back by the last one's debounce. */
    public static void onRoomActivityDestroy(Activity activity) {
        // A 0 stamp is decades in the past, so the next room entry passes the gate at once.
        lastRoomTime = 0L;
    }
}
