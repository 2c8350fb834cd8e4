/*
 * Drives the header of a user's home page from network results and app-wide events. setData starts
 * the operator-permission, report-reason and pal room (开黑房) requests and redraws the
 * voice-signature area. The pal room check runs first; getLiveStatus is only reached from its
 * fallback paths, and the shared inPalRoom flag stops the live entry (headFrame) from showing over
 * a pal room badge. EventBus events from voice uploads and the blacklist update the voiceSign and
 * blacklisted flags, which later redraws and menus read. Clicks on header children arrive in
 * onClick and are routed by view id; the avatar uses clickListener instead.
 */
package com.quavatro.cyvozo.business.user.account.view.head;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.ChannelLiveModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.ChannelPlayModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.business.me.tracking.TrackReporter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.event.VoiceSignRefreshEvent;
import com.quavatro.cyvozo.business.user.account.model.BindWeiboApi;
import com.quavatro.cyvozo.business.user.account.model.PalRoomStatusResultModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoStore;
import com.quavatro.cyvozo.business.user.account.model.entity.SinaWeiboInfo;
import com.quavatro.cyvozo.business.user.account.net.LiveNetApi;
import com.quavatro.cyvozo.business.user.account.view.PalRoomStatusView;
import com.quavatro.cyvozo.business.user.account.view.UserHomePageView;
import com.quavatro.cyvozo.business.user.sound.event.UploadFailEvent;
import com.quavatro.cyvozo.business.user.sound.event.UploadStartEvent;
import com.quavatro.cyvozo.business.user.sound.event.UploadSuccessEvent;
import com.quavatro.cyvozo.business.user.sound.manager.VoiceUploadManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignHeadView;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveOperAuthResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.ReportReasonModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcOnline;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserAudioShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.user.blacklist.event.BlacklistEvent;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.wellara.core.framework.ServiceLocator;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.rey.material.app.BottomSheetDialog;
import de.greenrobot.event.EventBus;

public class UserHomeHeadView extends UserHomeHeadBaseView {
    /**
     * Filled from the operator-permission response (model.addr) and used as the base URL of the
     * manage web page; it stays empty until that response arrives.
     */
    private String manageUrl = "";
    /**
     * The user shown on this page, set by setData and replaced by the current user after an own
     * upload succeeds; most network callbacks read its id, so they assume it is set.
     */
    private UserModel pageUser = null;
    /**
     * Last live model from the live-now request; null means no live is known, which disables the
     * blacklist option in the more menu and makes onLivingClick do nothing.
     */
    private LiveNowPublishModel liveNowPublish = null;
    /**
     * First entry of live_list from the channel-play request, used by onLivingClick when rank_veri
     * is 92.
     */
    private ChannelLiveModel channelLive = null;
    private SimpleDraweeView livingIcon; //直播中图标
    private TextView livingText; //直播中标象文字
    /**
     * Created lazily once the living animation asset has been decoded; a non-null value makes
     * loadLivingAnimation skip adding a second copy.
     */
    private SVGAImageView livingAnimView;
    /**
     * When true, getPalRoomStatusInfo sends no request, so setData also never reaches
     * getLiveStatus through it.
     */
    public boolean palRoomChecked;
    private PalRoomStatusView palRoomStatusView; //开黑房状态

    private VoiceSignHeadView voiceSignHead; //语音签名的头
    private UploadVoiceSignView uploadVoiceSignView; //上传语音的头

    private TextView manageView; //用户管理系列

    private Context context;

    private SinaWeiboInfo weiboInfo; //微博绑定信息
    /**
     * Removes the store listener added in attachHomePage; it is run after the first notification
     * and again on detach.
     */
    private Runnable userInfoUnsubscriber;
    /**
     * Only set when checkWeiboBinding finds no current user; running it removes the store listener
     * that calls bindWeibo.
     */
    private Runnable bindUnsubscriber; //微博绑定取消函数

    private ReportReasonModel reportReasonModel;
    /**
     * Starts as the value passed to setData, then follows BlacklistEvent; passed to the more
     * dialog so it shows the current state.
     */
    private boolean blacklisted;
    public String reportLinkUrl;

    /**
     * Checked in updateVoiceSignState to decide whether the voice signature auto-plays.
     */
    private String sourceFrom; // 用来显示是从哪里进来的


    /**
     * initViews replaces an empty value with "otheruc"; a null set later stays null, and the
     * auto-play check then treats it as no match.
     */
    public void setInfo(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public UserHomeHeadView(Context context) {
        super(context);
    }

    public UserHomeHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.new_other_user_home_head;
    }

    /**
     * Looks up the header children and registers this view as their click listener. The head
     * image, live entry and manage entry start hidden until network results decide whether to show
     * them.
     */
    @Override
    protected void initViews() {
        super.initViews();
        this.context = getContext();
        if (StringUtils.isEmpty(sourceFrom)) {
            sourceFrom = "otheruc";
        }

        this.weiboInfo = new SinaWeiboInfo();

        // headImage and headFrame are fields from the base view; the base code and UserBgView
        // receive the references set here.
        this.headImage = ((ImageView) this.findViewById(R.id.favor));
        this.headImage.setOnClickListener(this);
        this.headImage.setVisibility(View.GONE);

        this.livingText = ((TextView) this.findViewById(R.id.tv_living));
        this.livingIcon = ((SimpleDraweeView) this.findViewById(R.id.living_icon));
        // A fixed remote image goes into the live icon; it is hidden later only if the animation
        // replaces it.
        ImageLoader2.loadImage(livingIcon, "http://img2.example/MzA5NzUxNTI2Mjg0NDQ1.jpg", ImageRequest.CacheChoice.DEFAULT);
        this.headFrame = ((FrameLayout) this.findViewById(R.id.living_contain));
        this.headFrame.setOnClickListener(this);
        // Shown only by the live-status callbacks, and only while inPalRoom is false.
        this.headFrame.setVisibility(View.GONE);

        this.manageView = ((TextView) this.findViewById(R.id.tv_manage_inuser));
        this.manageView.setVisibility(View.GONE);
        // Stays hidden and unclickable unless the operator-permission response gives a non-empty
        // address.
        this.manageView.setClickable(false);
        this.manageView.setOnClickListener(this);
        this.palRoomStatusView = (PalRoomStatusView) this.findViewById(R.id.pal_room_status_view);

        this.voiceSignHead = (VoiceSignHeadView) this.findViewById(R.id.voice_sign_head);
        this.voiceSignHead.setOnClickListener(this);
        this.uploadVoiceSignView = (UploadVoiceSignView) this.findViewById(R.id.upload_voice_sign_view);
        this.uploadVoiceSignView.setOnClickListener(this);
        // The shared upload manager gets the application here; updateVoiceSignState reads its
        // upload state.
        VoiceUploadManager.getInstance().setApplication(AppContext.getApplication());
    }

    /**
     * Unlike onAttachedToWindow, this does not check isRegistered before registering.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // Unregistering here and registering again in onAttachedToWindow ties event delivery to
        // the view being attached.
        EventBus.getDefault().unregister(this);
        // Running both unsubscribers removes the store listeners, so no Weibo check starts after
        // the view has left the window.
        if (this.bindUnsubscriber != null) {
            this.bindUnsubscriber.run();
        }
        if (this.userInfoUnsubscriber != null) {

            this.userInfoUnsubscriber.run();
        }
        // Clearing and removing the animation view and nulling the field lets loadLivingAnimation
        // build a fresh one if the view is attached and shown live again.
        if (livingAnimView != null) {
            livingAnimView.clearAnimation();
            removeView(livingAnimView);
            livingAnimView = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard avoids registering twice when registerEventBus has already run.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Stores the user and flag, then starts the requests in a fixed order: operator permission,
     * report reasons, pal room status (which may lead to live status). Each subscription is added
     * to the base view's subscriptions. The voice-signature area is redrawn at once from the
     * model.
     */
    @Override
    public void setData(final UserModel user, boolean isBlacklisted) {

        super.setData(user, isBlacklisted);
        this.blacklisted = isBlacklisted;
        this.pageUser = user;
        this.subscriptions.add(LiveNetManager.getOperAuth(this.liveOperAuthListener).subscribe(new DefaultSubscriber("OtherUserHomeHeadView getOperAuth()")));
        this.getReportReasonData();

        getPalRoomStatusInfo();

        updateVoiceSignState();

    }

    /**
     * Status 3 clears the blacklisted flag and status 0 sets it; any other status leaves it
     * unchanged. The value takes effect the next time the more menu opens.
     */
    public void onEventMainThread(BlacklistEvent event) {

        if (event == null) {

            return;
        }
        if (event.status == 3) {

            blacklisted = false;
        } else if (event.status == 0) {

            blacklisted = true;
        }
    }

    public void onEventMainThread(UploadSuccessEvent event) {
        // A successful upload lifts the suppression and, unless another user's page is shown,
        // reloads pageUser from the current user, so the new signature is shown from the updated
        // model.
        isVoiceSignSuppressed = false;
        if (pageUser == null || isSelf(pageUser)) {
            pageUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        }
        updateVoiceSignState();
    }

    /**
     * Hides the signature head and suppresses redraws; updateVoiceSignState returns early until a
     * success, failure or refresh event clears the flag.
     */
    public void onEventMainThread(UploadStartEvent event) {
        voiceSignHead.setVisibility(View.GONE);
        isVoiceSignSuppressed = true;
    }

    /**
     * Only lifts the suppression; the head stays hidden until something calls updateVoiceSignState
     * again.
     */
    public void onEventMainThread(UploadFailEvent event) {
        isVoiceSignSuppressed = false;
    }

    /**
     * Lifts the suppression and redraws straight away, so the state is rebuilt from pageUser and
     * the upload manager.
     */
    public void onEventMainThread(VoiceSignRefreshEvent event) {
        isVoiceSignSuppressed = false;
        updateVoiceSignState();
    }

    /**
     * The checks run in order. A suppressed state returns at once. An own page with upload state 2
     * shows the failed view. A playable signature with audit stat 0 shows the head. Otherwise the
     * head is hidden, and stat 1 shows the audit view. Example: own page, state 2 → failed view,
     * even when audio_desc has a URL.
     */
    private void updateVoiceSignState() {
        if (isVoiceSignSuppressed) {
            return;
        }
        int uploadSuccessState = VoiceUploadManager.getInstance().getUploadSuccessState();
        int loginUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Upload state 2 is only considered on the logged-in user's own page; on another user's
        // page it falls through to the normal display checks.
        if (uploadSuccessState == 2 &&
                pageUser != null && pageUser.id == loginUserId) {
            uploadVoiceSignView.showFailed();
            return;
        }
        // The head needs a non-null audio_desc, a non-empty URL and last_audio_desc_stat 0; any
        // other stat hides it.
        if (pageUser != null && pageUser.audio_desc != null && !TextUtils.isEmpty(pageUser.audio_desc.url) && pageUser.last_audio_desc_stat == 0) {
            IKLog.info("bubble123:headVoice url:" + pageUser.audio_desc.url);
            IKLog.info("bubble123:headVoice duration:" + pageUser.audio_desc.duration);
            voiceSignHead.setVisibility(View.VISIBLE);
            // The duration gets two single quotes appended, so 8 becomes "8''"; the user id is
            // passed as a string.
            voiceSignHead.setData(pageUser.audio_desc.url, pageUser.audio_desc.duration + "''", pageUser.id + "");
            IKLog.info("bubble123:headVoice soucreFrom:" + sourceFrom);
            // Auto-play happens at most once per view instance, and only when sourceFrom equals
            // that exact literal; voiceSignFirstShow is cleared right after.
            if (voiceSignFirstShow && (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equals("09920191202TXMER"))) {
                voiceSignHead.autoPlay();
                voiceSignFirstShow = false;
            }
            // trackAudioShow reads pageUser.id, which is safe here because this branch has already
            // checked pageUser.
            trackAudioShow();
        } else {
            IKLog.info("bubble123:headVoice invisivble");
            voiceSignHead.setVisibility(View.GONE);
            // Stat 1 shows the audit view; other stats with no playable signature leave the upload
            // view as it was.
            if (pageUser != null && pageUser.last_audio_desc_stat == 1) {
                uploadVoiceSignView.showAudit();
            }
        }
    }

    /**
     * Set while an upload is in progress; it makes updateVoiceSignState a no-op so the old
     * signature does not reappear mid-upload.
     */
    private boolean isVoiceSignSuppressed = false;
    private boolean voiceSignFirstShow = true;//是否第一次显示语音签名

    /**
     * Makes trackAudioShow send at most one event per view instance, however many times the head
     * is redrawn.
     */
    private boolean audioShowTracked = false;

    private void trackAudioShow() {
        if (audioShowTracked) return;
        audioShowTracked = true;
        TrackUserAudioShow trackUserAudioShow = new TrackUserAudioShow();
        trackUserAudioShow.obj_uid = pageUser.id + "";
        EventTracker.track(trackUserAudioShow);
    }

    /**
     * The Weibo binding is checked only on the logged-in user's own page; the voice signature is
     * redrawn in every case.
     */
    public void onUserChanged() {

        int loginUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (pageUser != null && pageUser.id == loginUserId) {

            this.checkWeiboBinding();
        }

        updateVoiceSignState();
    }

    /**
     * 语音签名状态重置
     */
    public void resetVoiceSignState() {
        // Setting the stat to 0 on the shared model means later redraws no longer take the audit
        // branch for this user.
        if (pageUser != null) {
            pageUser.last_audio_desc_stat = 0;
        }
        uploadVoiceSignView.showIdle();
    }

    /**
     * 刷新主播当前的直播状态
     */
    private void getLiveStatus() {

        // Without a page user there is no id to query, and the live entry keeps its current
        // visibility.
        if (pageUser == null) {

            return;
        }


        // When rank_veri is 92 the channel-play request is used and its result lands in
        // channelLive; every other value queries live-now-publish. Both callbacks drive headFrame.
        if (pageUser.rank_veri == 92) {

            subscriptions.add(LiveNetManager.requestChannelPlay(channelLiveListener, pageUser.id).subscribe(new DefaultSubscriber("OtherUserHomeHeadView doRefreshChannelPlayRequest()")));
        } else {

            subscriptions.add(LiveNetManager.getLiveNowPublish(liveNowPublishListener, pageUser.id).subscribe(new DefaultSubscriber("OtherUserHomeHeadView getLiveNowPublish()")));
        }
    }

    /**
     * A public avatar listener for other views to attach; it forwards to onAvatarClick.
     */
    public View.OnClickListener clickListener = this::onAvatarClick;
    /**
     * Set to true when checkPalRoomLive finds a pal room live; the live-entry callbacks then keep
     * headFrame hidden so the two entries never show together.
     */
    private boolean inPalRoom = false;

    /**
     * 判断开黑房数据
     */
    private void getPalRoomStatusInfo() {

        // The pal room badge is never shown on the user's own page; returning here also skips
        // getLiveStatus.
        if (isSelf(pageUser)) {

            return;
        }

        // When RoomHost reports active, or a check has already been done, no request goes out and
        // no live status follows from here.
        if (isPalRoomLiving() || palRoomChecked) {

            return;
        }

        // A disposed subscription set means the view is being torn down, so a request would have
        // nowhere to deliver.
        if (pageUser == null || subscriptions == null || subscriptions.isUnsubscribed()) {

            return;
        }

        subscriptions.add(LiveNetApi.getPalRoomStatus(new HttpCallback<HttpResponse2<PalRoomStatusResultModel>>() {

            @Override
            public void onSuccess(HttpResponse2<PalRoomStatusResultModel> response) {

                handlePalRoomStatus(response);
            }

            public void handlePalRoomStatus(HttpResponse2<PalRoomStatusResultModel> response) {

                // Any non-success response, missing entity or empty infos list falls back to the
                // ordinary live status.
                if (response.isSuccess() && response.getResultEntity() != null && !CollectionUtils.isEmpty(response.getResultEntity().infos)) {

                    for (PalRoomStatusResultModel.PalRoomStatusResultInfo info : response.getResultEntity().infos) {

                        // Each info for another uid or with no status triggers its own
                        // getLiveStatus, so two such infos give two live requests.
                        if (info == null || pageUser.id != info.uid || CollectionUtils.isEmpty(info.status)) {

                            getLiveStatus();
                            continue;
                        }

                        for (PalRoomStatusResultModel.PalRoomStatusResultInfoStatus status : info.status) {

                            // Only a status of that exact type counts as being in a pal room; any
                            // other status hides the badge and falls back to live status.
                            if (status == null || !"room.joinleave.jy".equals(status.type)) {
                                inPalRoom = false;
                                palRoomStatusView.setVisibility(View.GONE);
                                getLiveStatus();

                                continue;
                            }

                            PalRoomStatusResultModel.PalRoomStatusResultInfoStatusExtra extra = status.extra;

                            // A pal room status without a live id cannot be looked up, so it falls
                            // back to live status.
                            if (extra == null || TextUtils.isEmpty(extra.live_id)) {

                                getLiveStatus();
                                continue;
                            }

                            checkPalRoomLive(extra.live_id);
                        }
                    }
                } else {

                    getLiveStatus();
                }
            }

            // A failed lookup clears inPalRoom and hides the badge, so the live entry is free to
            // show.
            @Override
            public void onFail(int code, String msg) {

                inPalRoom = false;

                palRoomStatusView.setVisibility(View.GONE);

                getLiveStatus();
            }
        }, String.valueOf(pageUser.id)).subscribe(new DefaultSubscriber("UserHomeHeadView getPalRoomStatusInfos")));
    }

    /**
     * 检查开黑房
     */
    private void checkPalRoomLive(String id) {

        // Fetches the live infos for the pal room live id. Each live that is an audio club or
        // multi-4 video shows the badge, sets inPalRoom and hides the live entry; any other live
        // clears the flag and falls back to live status.
        this.subscriptions.add(LiveNetManager.requestLiveInfos(new HttpCallback<HttpResponse2<LiveInfosModel>>() {

            @Override
            public void onSuccess(HttpResponse2<LiveInfosModel> response) {

                handleLiveInfos(response);
            }

            public void handleLiveInfos(HttpResponse2<LiveInfosModel> response) {

                // A null or empty result means no pal room live could be confirmed.
                if (response == null || response.getResultEntity() == null || CollectionUtils.isEmpty(response.getResultEntity().lives)) {

                    getLiveStatus();
                    return;
                }

                for (LiveModel model : response.getResultEntity().lives) {

                    // A live that is neither an audio club nor multi-4 video is not treated as a
                    // pal room.
                    if (!model.isAudioClub() && !model.isMulti4Video()) {

                        inPalRoom = false;

                        palRoomStatusView.setVisibility(View.GONE);

                        getLiveStatus();
                        continue;
                    }

                    palRoomStatusView.setLiveModel(model);
                    palRoomStatusView.setVisibility(VISIBLE);

                    inPalRoom = true;

                    // The live entry is hidden here because the badge takes its place.
                    if (headFrame.getVisibility() != View.GONE) {

                        headFrame.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {

                inPalRoom = false;

                palRoomStatusView.setVisibility(View.GONE);

                getLiveStatus();
            }
        }, id).subscribe(new DefaultSubscriber("UserHomeHeadView getPalRoomStatusOnlineUserNumber")));
    }

    /**
     * Makes this view the click handler for the Weibo container. It also adds a store listener
     * whose first notification runs the Weibo check and then removes the listener.
     */
    public void attachHomePage(UserHomePageView homePageView) {
        this.homePageView = homePageView;
        if (this.homePageView != null) {
            this.homePageView.weiboContainer.setOnClickListener(this);
        }
        userInfoUnsubscriber = UserInfoStore.getStore().addListener(() -> {
            onUserInfoLoaded();
        });
    }

    private void onUserInfoLoaded() {
        checkWeiboBinding();
        // Running the unsubscriber from inside the listener limits this path to one Weibo check
        // per attachHomePage call.
        userInfoUnsubscriber.run();
    }

    /**
     * Hands the header's child views to the page background view. It also sets homePageView, which
     * updateWeiboEntry needs.
     */
    public void bindHomePageBackground(UserHomePageView homePageView) {
        UserBgView userBgView = homePageView.bgView;
        this.homePageView = homePageView;
        userBgView.setRecyclerview(recyclerView, headFrame, palRoomStatusView, headImage, this, voiceSignHead, uploadVoiceSignView);
        userBgView.setUserStatusView(findViewById(R.id.iv_status));
        userBgView.setManagerView(findViewById(R.id.tv_manage_inuser));
    }

    /**
     * 处理直播广播频道数据回调
     */
    private HttpCallback<HttpResponse2<ChannelPlayModel>> channelLiveListener = new HttpCallback<HttpResponse2<ChannelPlayModel>>() {
        @Override
        public void onSuccess(HttpResponse2<ChannelPlayModel> response) {

            handleChannelPlay(response);
        }

        // An empty live_list hides the entry. Otherwise the first channel is kept for
        // onLivingClick and the entry is shown unless a pal room badge is up. This path never
        // loads the living animation.
        public void handleChannelPlay(HttpResponse2<ChannelPlayModel> response) {

            if (response == null || response.getResultEntity() == null || CollectionUtils.isEmpty(response.getResultEntity().live_list)) {

                headFrame.setVisibility(View.GONE);
            } else {

                channelLive = response.getResultEntity().live_list.get(0);
                if (!inPalRoom) {
                    headFrame.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {

            headFrame.setVisibility(View.GONE);
        }
    };

    /**
     * Created on the constructing thread, which for a view is the main thread; it runs the delayed
     * live-entry update there.
     */
    private Handler handler = new Handler();

    public void openFavor() {

        PageNavigator.isPageAvailable(this.context, "example://pname=rn_favor", "otheruc");
    }

    public void openOnlinePage() {

        EventTracker.track(new TrackUcOnline());
        PageNavigator.openAccountPage(this.getContext());
    }

    /**
     * Does the same as clicking the manage entry. It uses the base view's userModel rather than
     * pageUser, and an empty manageUrl is passed through unchanged.
     */
    public void openManagePage() {

        if (userModel == null) {
            return;
        }

        RequestParams requestParams = new RequestParams(this.manageUrl);
        requestParams.addParam("from", "user");
        requestParams.addParam("live_uid", userModel.id);
        WebKitParam param = new WebKitParam(AppContext.getString(R.string.global_manage), requestParams);
        PageNavigator.openWebPage(this.getContext(), param);
    }

    /**
     * Decides the manage entry. With dm_error 0, a non-empty addr shows and enables it, while an
     * empty addr hides it. A null model or non-zero dm_error leaves it as it was, hidden since
     * initViews.
     */
    private HttpCallback<HttpResponse2<LiveOperAuthResultModel>> liveOperAuthListener = new HttpCallback<HttpResponse2<LiveOperAuthResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveOperAuthResultModel> response) {

            this.handleOperAuth(response);
        }

        public void handleOperAuth(HttpResponse2<LiveOperAuthResultModel> response) {

            LiveOperAuthResultModel model = response.getResultEntity();
            if (model == null || model.dm_error != 0) {

                if (ServiceLocator.getInstance().isDebug()) {

                    IKLog.verbose("liveOperAuthListener:onResult:请求失败");
                }
            } else {

                if (ServiceLocator.getInstance().isDebug()) {

                    IKLog.verbose("liveOperAuthListener:onSuccess:responseString:" + JsonUtils.toJson(model));
                }
                // Stored even when empty, so openManagePage always uses the latest response.
                manageUrl = model.addr;
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("mManageUrl = " + manageUrl);
                }

                if (!TextUtils.isEmpty(manageUrl)) {

                    if (ServiceLocator.getInstance().isDebug()) {

                        IKLog.verbose("liveOperAuthListener:onResult:mManageUrl:" + manageUrl);
                    }

                    manageView.setVisibility(View.VISIBLE);
                    manageView.setClickable(true);
                } else {

                    manageView.setVisibility(View.GONE);
                    manageView.setClickable(false);
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("liveOperAuthListener:onFail:code:" + code + " msg:" + msg);
            }
            manageView.setVisibility(View.GONE);
            manageView.setClickable(false);
        }
    };

    /**
     * A null model and a model whose live is null both reach setLiveNowPublish(null), which hides
     * the live entry.
     */
    private HttpCallback<HttpResponse2<LiveNowPublishResultModel>> liveNowPublishListener = new HttpCallback<HttpResponse2<LiveNowPublishResultModel>>() {

        @Override
        public void onSuccess(HttpResponse2<LiveNowPublishResultModel> response) {

            this.handleLiveNowPublish(response);

        }

        public void handleLiveNowPublish(HttpResponse2<LiveNowPublishResultModel> response) {

            LiveNowPublishResultModel model = response.getResultEntity();

            if (model == null) {

                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("liveNowPublishListener:onSuccess:请求失败");
                }
                setLiveNowPublish(null);
            } else {

                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("liveNowPublishListener:onSuccess:responseString:" + JsonUtils.toJson(model));
                }
                liveNowPublish = model.live;
                setLiveNowPublish(liveNowPublish);
            }
        }

        @Override
        public void onFail(int code, String msg) {

            if (ServiceLocator.getInstance().isDebug()) {

                IKLog.verbose("liveNowPublishListener:onFail:code:" + code + " msg:" + msg);
            }

            // Code -1 leaves the live state untouched; any other failure clears it and hides the
            // entry.
            if (code != -1) {

                setLiveNowPublish(null);
            }
        }
    };

    /**
     * 当前直播收到
     */
    private void setLiveNowPublish(LiveNowPublishModel model) {

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setLiveNowPublish:curLiveModel:" + model);

        }
        // The field is updated before the headFrame check, so showMoreMenu and onLivingClick see
        // the new model even when the frame is missing.
        liveNowPublish = model;

        if (headFrame != null) {
            if (liveNowPublish != null) {

                // The update runs 150 ms later with the model captured here, not the field, so a
                // newer model set in between does not change this run.
                handler.postDelayed(() -> updateLiveEntry(model), 150);

            } else {

                headFrame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-zero pub_stat with RoomHost inactive shows the entry and loads the animation unless
     * inPalRoom is set; otherwise the entry is hidden. Example: pub_stat 1 with inPalRoom true →
     * the frame keeps the hidden state set by checkPalRoomLive.
     */
    private void updateLiveEntry(LiveNowPublishModel model) {

        if (model.pub_stat != 0 && !isPalRoomLiving()) {
            if (!inPalRoom) {
                headFrame.setVisibility(View.VISIBLE);
                loadLivingAnimation(model.live_type, model.sub_live_type);
            }
        } else {

            headFrame.setVisibility(View.GONE);
        }

        if ((model.pub_stat != 0) && !isPalRoomLiving()) {

            if (model.room_id == 400) {

                if (!inPalRoom) {

                    headFrame.setVisibility(View.VISIBLE);
                    loadLivingAnimation(model.live_type, model.sub_live_type);
                }
            }
        }
    }

    /**
     * True when the RoomHost service reports active; it blocks both the pal room request and the
     * live entry.
     */
    private boolean isPalRoomLiving() {

        return ServiceLocator.getInstance().getService(RoomHost.class).isActive();
    }

    /**
     * Fast repeated clicks are dropped before dispatch. Each branch matches one header child by id
     * and opens its page, edit screen or web view.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int id = view.getId();
        if (id == R.id.living_contain) {
            onLivingClick();
        } else if (id == R.id.voice_sign_head) {
            performVoiceSignClick();
        } else if (id == R.id.upload_voice_sign_view) {
            performUploadVoiceSignClick(view);
        } else if (id == R.id.user_portrait) {

            // The portrait opens the editor only on the logged-in user's own page; on other pages
            // the click does nothing.
            if (userModel != null && userModel.id == loginService.getUid()) {

                gotoEditView();
            }
        } else if (id == R.id.tv_manage_inuser) { //管理入口

            if (userModel == null) {
                return;
            }

            RequestParams requestParams = new RequestParams(this.manageUrl);
            requestParams.addParam("from", "user");
            requestParams.addParam("live_uid", userModel.id);
            WebKitParam param = new WebKitParam(AppContext.getString(R.string.global_manage), requestParams);
            PageNavigator.openWebPage(this.getContext(), param);
        } else if (id == R.id.btn_fans) {

            if (pageUser == null) {

                return;
            }

            // Own lists need a logged-in session and open the current user's page; another user's
            // lists open by name with that user's id.
            if (isSelf(pageUser)) {

                if (loginService.ensureLogin(this.getContext()) == false) {

                    return;
                }

                PageNavigator.openPageWithParams(view.getContext(), "uc", "fans_type");
            } else {

                PageNavigator.openPageByName(this.context, "type_fans", this.pageUser.id);
            }
        } else if (id == R.id.btn_followings) {

            if (pageUser == null) {

                return;
            }

            if (isSelf(pageUser)) {

                if (loginService.ensureLogin(this.getContext()) == false) {

                    return;
                }

                PageNavigator.openPageWithParams(view.getContext(), "uc", "follow_type");
            } else {

                PageNavigator.openPageByName(this.context, "type_follows", this.pageUser.id);
            }
        } else if (id == R.id.iv_home_page_weibo) {
            // Opens the bound Weibo page only when the bind response gave a full URL.
            if (!TextUtils.isEmpty(weiboInfo.full_url)) {
                WebKitParam param = new WebKitParam(weiboInfo.full_url, false, weiboInfo.nickName);
                PageNavigator.openWebPage(this.context, param);
            }
        } else if (id == R.id.model_card || id == R.id.li_business) {

            String webUrl = "";
            String currId = "";

            // veri_info is matched, ignoring case, against the localised model or e-business
            // label, which picks the service key and parameter name. Any other value leaves webUrl
            // empty and the click returns.
            if (this.pageUser.veri_info.equalsIgnoreCase(AppContext.getString(R.string.homepage_model))) {
                webUrl = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("MOKA_PROFILE");
                currId = "anchor_id";
            } else if (this.pageUser.veri_info.equalsIgnoreCase(AppContext.getString(R.string.homepage_e_business))) {
                webUrl = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("ONLINE_SHOP_PROFILE");
                currId = "media_id";
            }

            if (StringUtils.isEmpty(webUrl)) {

                return;
            }

            RequestParams requestParams = new RequestParams(webUrl);

            if (this.pageUser != null) {

                requestParams.addParam(currId, this.pageUser.id);
            }
            WebKitParam webKitParam = new WebKitParam("", requestParams);
            // The web page is always tagged with source "otheruc".
            webKitParam.setFrom("otheruc");
            PageNavigator.openWebPage(this.getContext(), webKitParam);
        }
    }

    /**
     * On another user's page the avatar opens the more menu. Otherwise it goes to the editor and
     * tracks "edit"; gotoEditView itself returns when pageUser is null.
     */
    private void onAvatarClick(View view) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = loginService.getUid();
        if (this.pageUser != null && this.pageUser.id != userId) {
            showMoreMenu();
        } else {
            this.gotoEditView();
            TrackReporter.trackEnter("edit");
        }
    }

    /**
     * Compares the logged-in uid with the given user's id; the argument must not be null.
     */
    private boolean isSelf(UserModel userModel) {

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        return loginService.getUid() == userModel.id;
    }

    private void getReportReasonData() {

        // The "0" argument is sent as is; a successful result replaces reportReasonModel, which
        // MoreView receives when the menu opens.
        this.subscriptions.add(LiveNetManager.getReportReasons("0").doOnNext(response -> {
            handleReportReason(response);
        }).subscribe(new DefaultSubscriber("OtherUserHomeHeadView getReportReasonData()")));
    }

    private void handleReportReason(HttpResponse2 response) {
        if (response != null && response.isSuccess()) {
            reportReasonModel = (ReportReasonModel) response.getResultEntity();
        }
    }

    /**
     * Needs the base view's userModel. With a known live, the blacklist option is enabled only
     * when userModel.id equals the live creator, and the live id is passed on. Example: creator
     * 100 and userModel.id 100 → enabled, with liveNowPublish.id. With no live, the option is off
     * and the live id is "".
     */
    public void showMoreMenu() {

        if (userModel == null) {
            return;
        }

        String userId;
        boolean enableBlackFuncChecked;

        if (liveNowPublish == null) {

            userId = "";
            enableBlackFuncChecked = false;
        } else {

            enableBlackFuncChecked = userModel.id == liveNowPublish.creator;
            userId = liveNowPublish.id;
        }

        // The dialog needs an CyvoZoBaseActivity context; with any other context the menu is not
        // shown.
        if (context instanceof CyvoZoBaseActivity) {

            CyvoZoBaseActivity activity = (CyvoZoBaseActivity) context;
            showMoreDialog(activity, enableBlackFuncChecked, blacklisted, userModel.id, userId);
        }
    }


    /**
     * Builds the more sheet with the report link and reasons. Both cancel and selecting any item
     * simply dismiss the dialog, and it slides in and out over 300 ms. The dialog is created from
     * the context field, which showMoreMenu has already checked.
     */
    private void showMoreDialog(final Activity context, boolean enableBlackFuncChecked, boolean blacklisted, int userId, String liveId) {

        final MoreView moreView = new MoreView(context, enableBlackFuncChecked, blacklisted, userId, liveId);
        moreView.setReportLinkUrl(this.reportLinkUrl);
        moreView.setReportReasonModel(reportReasonModel);
        final BottomSheetDialog dialog = new BottomSheetDialog(this.context);
        moreView.setOnItemClickListener(new MoreView.OnMoreActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onItemSelected(int action, String liveId) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(dialog1 -> dismissDialog(dialog1));
        dialog.contentView(moreView)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator()).show();
    }

    private static void dismissDialog(DialogInterface dialog1) {

        if (dialog1 != null) {
            dialog1.dismiss();
        }
    }

    /**
     * Requires a login first, then opens the image editor only when pageUser is the logged-in
     * user.
     */
    public void gotoEditView() {

        if (ServiceLocator.getInstance().isDebug()) {

            IKLog.verbose("gotoEditView");
        }

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        if (loginService.ensureLogin(this.getContext()) == false) {

            return;
        }

        int userId = loginService.getUid();

        if (this.pageUser == null || this.pageUser.id != userId) {

            return;
        }

        PageNavigator.openEditImage(this.getContext(), "", "otheruc");
    }

    /**
     * 判断当前账号是否绑定微博 并且处理微博绑定的相关事件
     */
    public void checkWeiboBinding() {

        // With a current user in the store the bind state is queried at once. Otherwise a store
        // listener queries it on each notification until onDetachedFromWindow runs
        // bindUnsubscriber.
        final UserModel current = UserInfoStore.getStore().getState();

        if (current != null) {

            this.subscriptions.add(BindWeiboApi.isBind(current.id, new WeiboBindListener()).subscribe(new DefaultSubscriber("OtherUserHomeHeadView isBind()")));
            return;
        }

        this.bindUnsubscriber = UserInfoStore.getStore().addListener(() -> {

            bindWeibo();
        });
    }

    private void bindWeibo() {

        // Reads the store state when the notification arrives, not when the listener was added.
        final UserModel current2 = UserInfoStore.getStore().getState();

        this.subscriptions.add(BindWeiboApi.isBind(current2.id, new WeiboBindListener()).subscribe(new DefaultSubscriber("OtherUserHomeHeadView isBind()")));
    }

    /**
     * homePageView must have been set through attachHomePage or bindHomePageBackground before a
     * bind response arrives. The container shows only with a non-empty url, and the divider
     * follows it: a missing container hides the divider too.
     */
    private void updateWeiboEntry() {
        LinearLayout weiboLayout = homePageView.weiboContainer;
        if (weiboLayout != null) {
            if (weiboInfo != null && !TextUtils.isEmpty(weiboInfo.url)) {
                weiboLayout.setVisibility(View.VISIBLE);
            } else {
                weiboLayout.setVisibility(View.GONE);
            }
        }
        // 分隔线跟随微博入口显示
        int dividerVisibility = weiboLayout == null || weiboLayout.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE;
        homePageView.weiboDivider.setVisibility(dividerVisibility);
    }

    /**
     * A null response or entity returns and leaves the entry as it was. An error, or info with
     * isBinded 0, clears weiboInfo and hides the entry. Otherwise the info is stored and the entry
     * shown when its url is non-empty. A failed request changes nothing.
     */
    private class WeiboBindListener implements HttpCallback<HttpResponse2<BindWeiboApi.SinaWeiboInfoModel>> {

        @Override
        public void onSuccess(HttpResponse2<BindWeiboApi.SinaWeiboInfoModel> response) {

            handleWeiboInfo(response);
        }

        public void handleWeiboInfo(HttpResponse2<BindWeiboApi.SinaWeiboInfoModel> response) {

            if (response == null || response.getResultEntity() == null) {

                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("Sina Weibo response is null");
                }
                return;
            }

            BindWeiboApi.SinaWeiboInfoModel model = response.getResultEntity();

            if (model == null || model.dm_error != 0 || (model.info != null && model.info.isBinded == 0)) {

                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("Sina Weibo response is invalid");
                }
                weiboInfo = null;
            } else {
                weiboInfo = model.info;
            }
            updateWeiboEntry();
        }

        @Override
        public void onFail(int code, String msg) {

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("Sina Weibo response is failed");
            }
        }
    }

    @Override
    void performVoiceSignClick() {
        // Forwards to the head's own click handling with a null view.
        voiceSignHead.onClick(null);
    }

    @Override
    void performUploadVoiceSignClick(View view) {
        uploadVoiceSignView.onClick(view);
    }

    /**
     * rank_veri 92 opens the channel kept in channelLive. Other users open the live from
     * liveNowPublish and do nothing when none is known. Both pass source "otheruc" and 0.
     */
    public void onLivingClick() {

        if (ServiceLocator.getInstance().isDebug()) {

            IKLog.verbose("onlive_container:mCurLiveModel:" + liveNowPublish);
        }

        if (pageUser.rank_veri == 92) {

            PageNavigator.openRoomPage(this.context, channelLive.id, "otheruc", 0);
        } else {
            if (liveNowPublish == null) {
                return;
            }

            PageNavigator.openRoomPage(this.context, liveNowPublish.id, "otheruc", 0);
        }
    }

    @Override
    void releasePalRoomStatus() {
        // Forwards to the badge's enterRoom when the badge exists.
        if (palRoomStatusView != null) {
            palRoomStatusView.enterRoom();
        }
    }

    /**
     * Runs only when RoomHost grants permission for the live type pair. The text is cleared each
     * time, but the asset is decoded only while no animation view exists. On completion a 135.5 dp
     * wide, full-height view is added to headFrame and started, and the static icon and text are
     * hidden.
     */
    private void loadLivingAnimation(String live_type, String sub_live_type) {

        if (ServiceLocator.getInstance().getService(RoomHost.class).checkPermission(live_type, sub_live_type)) {

            livingText.setText("");
            if (livingAnimView != null) return;

            SVGAParser parser = new SVGAParser(getContext());
            parser.decodeFromAssets("fm_userhome_living.svga", new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {

                    livingAnimView = new SVGAImageView(getContext());
                    livingAnimView.setLayoutParams(new RelativeLayout.LayoutParams((int) AndroidUnit.DP.toPx(135.5f), ViewGroup.LayoutParams.MATCH_PARENT));
                    headFrame.addView(livingAnimView);
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    livingAnimView.setImageDrawable(drawable);
                    livingAnimView.startAnimation();

                    livingIcon.setVisibility(GONE);
                    livingText.setVisibility(GONE);
                }

                // On a decode error the static icon stays visible, with its text already emptied.
                @Override
                public void onError() {

                }
            });
        }
    }
}
