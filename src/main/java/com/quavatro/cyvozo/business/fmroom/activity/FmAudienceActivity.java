/*
 * Hosts a vertically swipeable list of audio rooms for a listener, keeping one room fragment and
 * one video player alive at a time. onCreate either shows a finished-room view when the signed-in
 * user created the live, or builds the pager. The feed submodule then supplies a list through
 * updateLiveList, which enables swiping once more than one live remains. A swipe runs
 * onPageSelected, which tears down the old fragment and player and computes pendingPosition. When
 * the new page settles, the page transformer binds a new fragment for that position, moves the
 * shared room container onto the page and starts playback, while EventBus events and player
 * callbacks switch stream URLs, pause or resume play and toggle swiping.
 */
package com.quavatro.cyvozo.business.fmroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.audio.link.domain.stream.StreamUrlBuilder;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.fmroom.event.FmChatCameraPermissionEvent;
import com.quavatro.cyvozo.business.fmroom.event.FmToggleEvent;
import com.quavatro.cyvozo.business.fmroom.event.FmVPScrollSwitchEvent;
import com.quavatro.cyvozo.business.fmroom.feed.FmBoxSubModule;
import com.quavatro.cyvozo.business.fmroom.feed.FmRoomFeedPresenter;
import com.quavatro.cyvozo.business.fmroom.feed.FmVideoSubModule;
import com.quavatro.cyvozo.business.fmroom.fragment.FmAudienceFragment;
import com.quavatro.cyvozo.business.fmroom.giftwall.GiftWallLaunchListener;
import com.quavatro.cyvozo.business.fmroom.manager.FmHostState;
import com.quavatro.cyvozo.business.fmroom.view.FmHostFinishView;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.data.event.NetChangeEvent;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomNetManager;
import com.quavatro.cyvozo.business.room.proxy.webview.WebContainerCache;
import com.quavatro.cyvozo.business.room.ui.RoomFragmentFactory;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomSubModuleCallbacks;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.SubmoduleGroup;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.avatar.AvatarBlurModule;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.business.room.widget.VerticalViewPager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.increase.user.audiorec.AudioRecEntryManager;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.log.ActivityTimer;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.FlagHolder;
import com.quavatro.cyvozo.mechanism.model.NamedFlag;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;
import rx.Subscriber;

@StatusBarStyle
@CommandAnnotation
public class FmAudienceActivity extends FmBaseActivity implements AndroidFragmentApplication.Callbacks, PermissionHelper.PermissionCallbacks, CallRoomHost {
    public static final String PV_NO_BACK;
    public static final String TAB_KEY_FM = "0042019073107732";
    public static final String TAB_KEY_FM_THEME = "0042019082767VGE";
    /**
     * Shared by every instance: initViewPager sets it from the live's logFrom or from, leaves its
     * previous value when both are empty, and then copies it to RoomManager.
     */
    protected static String log_from;
    private VerticalViewPager viewPager;
    /**
     * One container, inflated once and reparented onto whichever page is current;
     * fragmentContainer inside it receives the room fragment.
     */
    private FrameLayout roomContainer;
    private FrameLayout fragmentContainer;
    private ItemPagerAdapter adapter;
    private Bundle extras;
    private LiveModel liveModel;
    private String recommendTabKey;
    private int searchType;
    private String searchKeyword;
    private FmAudienceFragment fragment;
    /**
     * Set by the first attachFragment and not cleared by detachFragment, so every later settle
     * goes through playCurrentLive.
     */
    private boolean fragmentAttached = false;
    /**
     * Adapter position of the page that owns the room; pages carry their position as view id, so
     * this also finds the page view.
     */
    private int currentPosition = -1;
    /**
     * Raw pager position plus currentIndex minus positionOffset, reduced modulo the list size in
     * playCurrentLive; -1 until the first swipe, which makes playCurrentLive pick index 0.
     */
    private int pendingPosition = -1;
    /**
     * Position where the room was last attached; the transformer compares it with currentPosition
     * so the attach runs once per settle.
     */
    private int lastPosition = 0;
    private ArrayList<LiveModel> liveModels = new ArrayList();
    /**
     * positionOffset is the pager item modulo list size when the list arrived, and currentIndex is
     * the list index of the live then playing; together they map pager positions to list indices.
     */
    private int positionOffset = 0;
    private int currentIndex = 0;
    /**
     * Created lazily by initPlayer and released by stopPlay; null between the two.
     */
    private VideoPlayer videoPlayer = null;
    public boolean mIsNoBack = false;
    private long startTime;
    /**
     * Set by stopPlay so onResume knows to restart playback; startPlay clears it.
     */
    private boolean paused = false;
    /**
     * Set when a disabled FlagHolder arrives, so that the next enabled one restarts the player.
     */
    private boolean pausedByPermission = false;
    /**
     * Follows onResume and onPause and is returned by isVisible.
     */
    private boolean resumed = false;

    /**
     * Carries only a start time; onCreate finishes immediately unless the caller also adds a
     * "bundle_extra" bundle holding "live_info".
     */
    public static Intent getStartIntent(Context context) {
        return (new Intent(context, FmAudienceActivity.class)).putExtra("start_time", ActivityTimer.now());
    }

    /**
     * The feed presenter hands each live list it receives to updateLiveList; the box submodule
     * supplies the gift-wall fragment and is shown, refreshed or hidden from the lifecycle
     * methods.
     */
    protected SubmoduleGroup initSubModuleManager() {
        return new SubmoduleGroup(Arrays.asList(new RoomSubModuleCallbacks[]{new FmRoomFeedPresenter(this, (List<LiveModel> audienceList) -> {
            this.updateLiveList(audienceList);
        }), new FmBoxSubModule(this)}));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startTime = System.currentTimeMillis();
        this.setContentView(R.layout.activity_fm_audience);
        RoomActivityHelper.init(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.extras = intent.getBundleExtra("bundle_extra");
        }

        // Without extras or a live model the activity finishes before mIsNoBack is read, so these
        // early exits do not redirect to the FM tab in finish().
        if (this.extras == null) {
            this.finish();
        } else {
            this.recommendTabKey = this.extras.getString("recommend_tab_key");
            this.searchType = this.extras.getInt("search_type");
            this.searchKeyword = this.extras.getString("search_keyword");
            this.liveModel = (LiveModel) this.extras.getParcelable("live_info");
            if (this.liveModel == null) {
                this.finish();
            } else if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == this.liveModel.creator.id) {
                // the viewer is the host of this room
                this.registerEvents();
            } else {
                // Listener path: unregisterEvents must find the pager and inflate the room
                // container first, because initViewPager uses both. The gift box is then shown,
                // and the activity registers as a call room when the chat service is available.
                this.mIsNoBack = this.extras.getBoolean("pv_no_back", false);
                this.unregisterEvents();
                this.initViewPager();
                this.subModule(FmBoxSubModule.class).showFragment();
                IMChatHost chatHost = ServiceLocator.getInstance().getService(IMChatHost.class);
                if (chatHost != null) {
                    chatHost.registerRoom(this);
                }

            }
        }
    }

    /**
     * Frees the box fragment under memory pressure; the room fragment and player stay.
     */
    public void onLowMemory() {
        super.onLowMemory();
        this.subModule(FmBoxSubModule.class).hideFragment();
    }

    /**
     * Used when the viewer created the live. It draws the live's background cover and asks the
     * server to stop this audio live. When the request completes, it adds a finish view bound to
     * the live on top of the room layout; on error the failure is only printed and no finish view
     * is added.
     */
    private void registerEvents() {
        final ViewGroup roomAll = (ViewGroup) this.findViewById(R.id.room_all);
        if (roomAll != null) {
            FmVideoSubModule.addCoverTo(this.liveModel.default_bg_image, this.fragment, roomAll);
            LiveNetManager.stopAudioLive(null, String.valueOf(this.liveModel.id)).subscribe(new Subscriber<HttpResponse2<BaseModel>>() {
                public void onNext(HttpResponse2<BaseModel> response) {
                    this.onResponse(response);
                }

                public void onCompleted() {
                    FmHostFinishView finishView = new FmHostFinishView(FmAudienceActivity.this);
                    finishView.bindData(null, FmAudienceActivity.this.liveModel);
                    roomAll.addView(finishView);
                }

                public void onError(Throwable error) {
                    error.printStackTrace();
                }

                public void onResponse(HttpResponse2<BaseModel> response) {
                }
            });
        }
    }

    /**
     * Only looks up the pager and inflates the detached room container and its fragment slot;
     * nothing is placed on a page until the transformer runs.
     */
    private void unregisterEvents() {
        this.viewPager = (VerticalViewPager) this.findViewById(R.id.vertical_viewpager);
        this.roomContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_fm_room_container, (ViewGroup) null);
        this.fragmentContainer = (FrameLayout) this.roomContainer.findViewById(R.id.fragment_container);
    }

    /**
     * Swiping starts disabled and is enabled only by updateLiveList or setScrollEnabled once more
     * than one live is known.
     */
    private void initViewPager() {
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPager.setCanScroll(false);
        this.viewPager.setOnPageChangeListener(new FmAudienceActivity.PageChangeListener());
        this.viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            private int viewId;

            // the room moves into the page that settles at offset 0; pages sliding away give it up
            public void transformPage(View page, float position) {
                this.viewId = page.getId();
                boolean movingDown = position > 0.0F && this.viewId != FmAudienceActivity.this.currentPosition;
                boolean movingUp = position < 0.0F && this.viewId != FmAudienceActivity.this.currentPosition;
                if (!movingDown && !movingUp) {
                    // Attaches on a settle at a new position, or at the same position when the
                    // container has been removed. The first settle attaches the fragment bound in
                    // initViewPager. Later settles go through playCurrentLive, which needs
                    // onPageSelected to have already detached the old fragment and set
                    // pendingPosition.
                    if (position == 0.0F && (FmAudienceActivity.this.lastPosition != FmAudienceActivity.this.currentPosition || FmAudienceActivity.this.lastPosition == FmAudienceActivity.this.currentPosition && FmAudienceActivity.this.roomContainer.getParent() == null)) {
                        if (!FmAudienceActivity.this.fragmentAttached) {
                            FmAudienceActivity.this.attachFragment((FrameLayout) page);
                            FmAudienceActivity.this.onLiveChanged(FmAudienceActivity.this.liveModel);
                        } else {
                            FmAudienceActivity.this.playCurrentLive((FrameLayout) page);
                        }

                        // Recording the position stops repeated transformer calls at offset 0 from
                        // attaching again.
                        FmAudienceActivity.this.lastPosition = FmAudienceActivity.this.currentPosition;
                    }
                } else {
                    ((FrameLayout) page).removeView(FmAudienceActivity.this.roomContainer);
                }

            }
        });
        this.adapter = new ItemPagerAdapter();
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setPageMargin(0);
        // Starts at 524287, about half of the adapter's 1048575 pages, leaving room to swipe
        // either way. If the pager reports this jump as a selection, onPageSelected ignores it
        // while liveModels is empty, so currentPosition is set directly.
        this.viewPager.setCurrentItem(524287, false);
        this.currentPosition = 524287;
        // Tells the floating live and audio-rec entry managers to close before this room plays.
        FloatLiveManager.getInstance().notifyClose();
        AudioRecEntryManager.getInstance().notifyClose();
        if (ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv() == 2) {
            IKLog.verbose("onCreate ZegoSaber setZegoTestEnv true");
            ZegoKeeper.setZegoTestEnv(true);
        }

        if (!TextUtils.isEmpty(this.liveModel.logFrom)) {
            log_from = this.liveModel.logFrom;
        } else if (!TextUtils.isEmpty(this.liveModel.from)) {
            log_from = this.liveModel.from;
        }

        RoomManager.ins().from = log_from;
        // Binding now gives the first settle in the transformer a fragment to attach.
        this.bindFragment(this.liveModel);
        // In no-back mode no feed is requested, so the list stays empty and swiping stays off.
        if (!this.mIsNoBack) {
            this.subModule(FmRoomFeedPresenter.class).refresh(this.liveModel.id);
        }

        VideoManager.startSDKLog();
    }

    /**
     * The box fragment serves as the gift-wall launch listener.
     */
    public GiftWallLaunchListener getIFmlaunchGift() {
        return this.subModule(FmBoxSubModule.class).getBoxFragment();
    }

    /**
     * Switches to the live chosen by the last swipe. It reports the quit of the previous live with
     * its watch time, picks index pendingPosition modulo list size, binds and attaches a fresh
     * fragment, and starts playback through onLiveChanged. Example: with 5 lives, positionOffset 2
     * and currentIndex 3, swiping to 524288 gives pendingPosition 524289 and index 4. With an
     * empty list nothing happens.
     */
    private void playCurrentLive(FrameLayout page) {
        if (!CollectionUtils.isEmpty(this.liveModels)) {
            int index = 0;
            this.subModule(FmBoxSubModule.class).refreshFragment();
            if (this.liveModel != null && this.liveModel.creator != null) {
                // Watch time in whole seconds since startTime: 90,500 ms elapsed gives 90, and an
                // unset startTime gives 0.
                long watchSeconds = this.startTime > 0L ? TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - this.startTime) : 0L;
                LiveTrackLogger.reportViewQuit(this.liveModel.id, this.liveModel.creator.id, watchSeconds, "", this.liveModel.token);
            }

            if (this.pendingPosition != -1) {
                index = this.pendingPosition % this.liveModels.size();
            }

            this.liveModel = this.liveModels.get(index);
            if (this.liveModel == null) {
                return;
            }

            this.bindFragment(this.liveModel);
            this.attachFragment(page);
            this.onLiveChanged(this.liveModel);
            // Gifts are accepted again here, after detachFragment turned them off.
            PublicMessageManager.getInstance().canReceiveGift = true;
            // The reported index is the list index, not the pager position.
            LiveTrackLogger.reportLiveView(this.liveModel.id, this.liveModel.creator.id, "0042019073107732", String.valueOf(index), this.liveModel.numbers != null ? this.liveModel.numbers.real : 0, "", "audiolive", "cut", "", "", "", "", "");
        }

    }

    /**
     * Creates a new fragment for the live but does not show it; attachFragment does that.
     */
    private void bindFragment(LiveModel model) {
        this.fragment = (FmAudienceFragment) RoomFragmentFactory.createFmRoomFragment(model);
    }

    /**
     * A view can have only one parent, so the container leaves its old page before being added.
     * The fragment replace commits synchronously and is allowed after state was saved, so the room
     * is in place before playback starts.
     */
    private void attachFragment(FrameLayout page) {
        if (this.roomContainer.getParent() != null && this.roomContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.roomContainer.getParent()).removeView(this.roomContainer);
        }

        page.addView(this.roomContainer);
        this.getSupportFragmentManager().beginTransaction().replace(this.fragmentContainer.getId(), this.fragment).commitNowAllowingStateLoss();
        this.fragmentAttached = true;
    }

    /**
     * The steps run in order: the container leaves the page, gifts are turned off, the fragment is
     * released, the player is stopped and released, and room data is cleared. The fragment
     * reference is then dropped so the next attach uses a freshly bound one. Without a fragment,
     * nothing is done.
     */
    private void detachFragment(FrameLayout page) {
        if (this.fragment == null) {
            return;
        }

        if (page != null) {
            page.removeView(this.roomContainer);
        }

        if (this.roomContainer.getParent() != null && this.roomContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.roomContainer.getParent()).removeView(this.roomContainer);
        }

        PublicMessageManager.getInstance().canReceiveGift = false;
        this.fragment.release();
        this.stopPlay();
        RoomManager.ins().clearRunData();
        this.fragment = null;
    }

    /**
     * Acts only when the whole requested set was granted, checked both by count and by
     * hasPermissions. Code 100 checks the camera set and posts an event. Code 300 checks the audio
     * set and flushes a pending link confirm, and code 305 checks the audio set and sends the host
     * state's text over the link.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 100:
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.CAMERA_PERMISSIONS.length && PermissionHelper.hasPermissions(PermissionManager.CAMERA_PERMISSIONS)) {
                    EventBus.getDefault().post(new FmChatCameraPermissionEvent());
                }
                break;
            case 300:
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.AUDIO_PERMISSIONS.length && PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                    AudioUserLinkPresenter.getInstance().flushPendingConfirm();
                }
                break;
            case 305:
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.AUDIO_PERMISSIONS.length && PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                    AudioUserLinkPresenter.getInstance().sendLinkText(FmHostState.getInstance().getText());
                }
        }

    }

    /**
     * Shows the settings dialog only when the whole camera or audio set was denied; codes 300 and
     * 305 share the audio branch.
     */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 100:
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.CAMERA_PERMISSIONS.length) {
                    PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.CAMERA_PERMISSIONS), "取消", false);
                }
                break;
            case 300:
            case 305:
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.AUDIO_PERMISSIONS.length) {
                    PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.AUDIO_PERMISSIONS), "取消", false);
                }
        }

    }

    /**
     * Routes the system result to PermissionHelper, passing this activity as the callbacks.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public LiveModel getLiveModel() {
        return this.liveModel;
    }

    public String getRecommendTabKey() {
        return this.recommendTabKey;
    }

    public int getSpecSearchType() {
        return this.searchType;
    }

    public String getSpecSearchWord() {
        return this.searchKeyword;
    }

    /**
     * Returns an empty string when no live is loaded.
     */
    public String getFrom() {
        return this.liveModel == null ? "" : this.liveModel.from;
    }

    /**
     * Picks the first non-empty value among background image, cover and creator portrait and loads
     * it blurred. If all are empty it sets a transparent placeholder instead. When the model or
     * its creator is null, nothing happens.
     */
    public void setAvatarUrl(LiveModel model, SimpleDraweeView view) {
        String imageUrl = "";
        if (model != null && model.creator != null) {
            if (!TextUtils.isEmpty(model.default_bg_image)) {
                imageUrl = model.default_bg_image;
            } else if (!TextUtils.isEmpty(model.cover)) {
                imageUrl = model.cover;
            } else {
                if (!TextUtils.isEmpty(model.creator.portrait)) {
                    imageUrl = model.creator.portrait;
                } else {
                    ImageLoader2.setPlaceholder(view, R.drawable.transparent_drawable);
                    return;
                }
            }

            AvatarBlurModule.loadBlurred(view, imageUrl);
        }
    }

    /**
     * Fills the blurred avatar on a neighbouring page before it is swiped in. The position maps to
     * a list index as (position - positionOffset + currentIndex) % size; with positionOffset 2,
     * currentIndex 3 and 5 lives, position 524286 gives 524287 % 5 = 2. Skipped for a single live,
     * a negative position or a page not yet created.
     */
    private void preloadAvatar(int position) {
        if (!CollectionUtils.isEmpty(this.liveModels) && this.viewPager != null) {
            if (this.liveModels.size() != 1 && position >= 0) {
                View page = this.viewPager.findViewById(position);
                if (page == null) {
                    return;
                }

                SimpleDraweeView anchorImage = (SimpleDraweeView) page.findViewById(R.id.anchor_img);
                if (anchorImage == null) {
                    return;
                }

                position = (position - this.positionOffset + this.currentIndex) % this.liveModels.size();
                this.setAvatarUrl(this.liveModels.get(position), anchorImage);
            }
        }
    }

    /**
     * Restarts the watch timer for the new live and starts play only when a fragment exists.
     */
    private void onLiveChanged(LiveModel model) {
        if (model == null) {
            return;
        }

        this.startTime = System.currentTimeMillis();
        if (this.fragment != null) {
            this.startPlay();
        }

    }

    /**
     * Skipped while the fragment reports the room finishing; otherwise it reuses or creates the
     * player and binds it to the fragment.
     */
    public void startPlay() {
        if (this.fragment == null || !this.fragment.isRoomFinishing()) {
            this.initPlayer();
            if (this.fragment != null) {
                this.fragment.bindVideoPlayer(this.videoPlayer);
            }

            this.paused = false;
        }
    }

    /**
     * Creates at most one player, with a listener that holds this activity weakly.
     */
    private void initPlayer() {
        if (this.videoPlayer == null) {
            this.videoPlayer = new VideoPlayer(AppContext.getApplication(), 0, 1L);
            this.videoPlayer.setEventListener(new FmAudienceActivity.VideoEventListener(this));
        }

    }

    /**
     * Dropping the player makes the next startPlay create a new one, and marking play paused lets
     * onResume restart it. If the audio link stream is active, its status is refreshed.
     */
    public void stopPlay() {
        if (this.videoPlayer != null) {
            this.videoPlayer.stop();
            this.videoPlayer.release();
            this.videoPlayer = null;
        }

        if (AudioUserLinkPresenter.getInstance().isStreamActive()) {
            AudioUserLinkPresenter.getInstance().refreshLinkStatus();
        }

        this.paused = true;
    }

    /**
     * Requests a fresh address for the current stream; SwitchUrlAction hands it to the player
     * before the default subscriber sees the response. Does nothing without a live model.
     */
    private void switchStreamUrl(VideoPlayer player) {
        if (this.liveModel != null) {
            RoomNetManager.requestLiveAddr(this.liveModel.stream_addr, this.liveModel.id, 2, null).doOnNext(new FmAudienceActivity.SwitchUrlAction(player)).subscribe(new DefaultSubscriber("FmAudienceActivity VideoEvent.PLYAER_SWITCH_URL_EVENT"));
        }
    }

    /**
     * Lives that are not emotion audio are skipped and also removed from the caller's list, and
     * duplicates are judged by LiveModel equality. With one live or none left, the list is emptied
     * and swiping disabled, so page changes then do nothing.
     */
    private void updateLiveList(List<LiveModel> lives) {
        if (!CollectionUtils.isEmpty(lives)) {
            if (this.liveModel == null) {
                return;
            }

            if (this.viewPager == null) {
                return;
            }

            HashSet<LiveModel> seen = new HashSet<>();
            if (this.liveModels == null) {
                this.liveModels = new ArrayList();
            } else {
                this.liveModels.clear();
            }

            Iterator<LiveModel> iterator = lives.iterator();
            while (iterator.hasNext()) {
                LiveModel model = iterator.next();
                if (model == null) {
                    continue;
                }

                if (LiveTypeUtils.isEmotionAudio(model)) {
                    // keep each live only once
                    if (seen.add(model)) {
                        this.liveModels.add(model);
                    }
                } else {
                    iterator.remove();
                }
            }
            seen.clear();

            // Example with 5 lives at pager item 524287: positionOffset becomes 2, and both
            // neighbour pages get their avatars preloaded.
            if (this.liveModels.size() <= 1) {
                this.liveModels.clear();
                this.disableScroll();
            } else {
                int currentItem = this.viewPager.getCurrentItem();
                // indexOf uses LiveModel equality and gives -1 if the playing live is not in the
                // new list.
                this.currentIndex = this.liveModels.indexOf(this.liveModel);
                this.positionOffset = currentItem % this.liveModels.size();
                this.enableScroll();
                this.preloadAvatar(currentItem - 1);
                this.preloadAvatar(currentItem + 1);
            }
        }
    }

    private void enableScroll() {
        if (this.viewPager != null) {
            this.viewPager.setCanScroll(true);
        }

    }

    private void disableScroll() {
        if (this.viewPager != null) {
            this.viewPager.setCanScroll(false);
        }

    }

    /**
     * Requests a new stream address when a network change says the stream should switch.
     */
    public void onEventMainThread(NetChangeEvent event) {
        if (event != null && event.needSwitch) {
            this.switchStreamUrl(this.videoPlayer);
        }

    }

    /**
     * A disabled flag only marks pausedByPermission; the next enabled flag restarts the existing
     * player if it was marked. The fragment receives the enabled state either way.
     */
    public void onEventMainThread(FlagHolder event) {
        if (!event.isEnabled()) {
            this.pausedByPermission = true;
        } else if (this.pausedByPermission && this.videoPlayer != null) {
            this.pausedByPermission = false;
            this.videoPlayer.start();
        }

        if (this.fragment != null) {
            this.fragment.setNetworkChanged(event.isEnabled());
        }

    }

    /**
     * Switches the player to a URL built from the creator id and the event name, using an empty id
     * when there is no creator. Enabled passes the link's audio sid, disabled passes -1. Ignored
     * while the room is finishing or when no player exists.
     */
    public void onEventMainThread(NamedFlag event) {
        if (event != null && !TextUtils.isEmpty(event.name)) {
            if (this.fragment == null || !this.fragment.isRoomFinishing()) {
                if (this.videoPlayer != null) {
                    String streamUrl = StreamUrlBuilder.build(this.liveModel.creator != null ? String.valueOf(this.liveModel.creator.id) : "", event.name);
                    if (event.enabled) {
                        this.videoPlayer.switchUrl(streamUrl, 0, 0L, AudioUserLinkPresenter.getInstance().getAudioSid());
                    } else {
                        this.videoPlayer.switchUrl(streamUrl, 0, 1L, -1);
                    }
                }

            }
        }
    }

    /**
     * Stores the current live under the same "live_info" key that onCreate reads from the intent
     * extras.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("live_info", this.liveModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Pushes the current live into the fragment before the framework restores state; any exception
     * is printed and swallowed.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            if (this.fragment != null) {
                this.fragment.setLiveModel(this.liveModel);
            }

            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch gesture is checked once, on its first event.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.fragment != null) {
            this.fragment.isInAudienceArea(event.getRawX(), event.getRawY());
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Restarts playback only if stopPlay paused it and the fragment exists and is not finishing;
     * the audio link's sending resumes with it.
     */
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        if (this.paused && this.fragment != null && !this.fragment.isRoomFinishing()) {
            this.startPlay();
            AudioUserLinkPresenter.getInstance().resumeSend();
        }

    }

    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    /**
     * In no-back mode, finishing also navigates to the FM sub-tab.
     */
    public void finish() {
        super.finish();
        if (this.mIsNoBack) {
            DMGT.gotoFmSubTabDefault(this, "FM");
        }

    }

    /**
     * stopPlay runs first, then the chat registration, pending handler callbacks and shared
     * singletons are cleared. The web container cache entry is keyed by this activity's identity
     * hash.
     */
    protected void onDestroy() {
        this.stopPlay();
        IMChatHost chatHost = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (chatHost != null) {
            chatHost.unregisterRoom(this);
        }

        this.mHandler.removeCallbacksAndMessages((Object) null);
        DMGT.gotoLauncher(this);
        this.subModule(FmBoxSubModule.class).hideFragment();
        FmHostState.getInstance().reset();
        AudioUserLinkPresenter.getInstance().release();
        EventBus.getDefault().post(new PreviewState());
        WebContainerCache.getInstance().remove(System.identityHashCode(this));
        super.onDestroy();
    }

    /**
     * An enabled toggle turns swiping off, and a disabled one allows it again.
     */
    public void onEventMainThread(FmToggleEvent event) {
        this.setScrollEnabled(!event.enabled);
    }

    public void onEventMainThread(FmVPScrollSwitchEvent event) {
        this.setScrollEnabled(event.enable);
    }

    /**
     * Turning swiping on is refused with one live or none, matching the rule in updateLiveList.
     */
    private void setScrollEnabled(boolean enabled) {
        if (!enabled) {
            this.viewPager.setCanScroll(false);
        } else if (this.liveModels.size() > 1) {
            this.viewPager.setCanScroll(true);
        }

    }

    /**
     * Back is always consumed: with a fragment it goes to onRoomPaused, otherwise the activity
     * finishes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.fragment != null) {
                this.fragment.onRoomPaused();
                return true;
            } else {
                this.finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    static {
        PV_NO_BACK = "pv_no_back";
        log_from = "";
    }

    /**
     * True only between onResume and onPause.
     */
    public boolean isVisible() {
        return this.resumed;
    }

    public void finishRoom() {
        this.finish();
    }

    public void exit() {
    }

    public int getCallRoomType() {
        return 2;
    }

    public Context getRoomContext() {
        return this;
    }

    /**
     * Holds the activity weakly so the player does not keep it alive; events are ignored once the
     * activity, its fragment or its player is gone.
     */
    private static class VideoEventListener implements VideoEvent.EventListener {
        private WeakReference<FmAudienceActivity> activityRef;
        private boolean hasStarted = false;

        VideoEventListener(FmAudienceActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void onVideoEvent(int eventType) {
            if (this.activityRef != null) {
                FmAudienceActivity activity = this.activityRef.get();
                if (activity != null) {
                    if (activity.fragment == null || activity.videoPlayer == null) {
                        return;
                    }

                    switch (eventType) {
                        case 3:
                            // Only the first such event restarts the fragment's modules, by
                            // stopping and then resuming them.
                            if (!this.hasStarted) {
                                this.hasStarted = true;
                                activity.fragment.stopModules();
                                activity.fragment.resumeModules();
                            }
                            break;
                        case 4:
                            if (activity.fragment.isRoomFinishing() || activity.fragment == null) {
                                return;
                            }

                            activity.fragment.resumeModules();
                            break;
                        case 5:
                            if (activity.fragment.isRoomFinishing()) {
                                return;
                            }
                            break;
                        case 6:
                            activity.fragment.onKickPersonConfirmed();
                            activity.fragment.requestRoomInfo();
                            break;
                        case 19:
                            // Resets and restarts the same player instead of creating a new one.
                            if (activity.videoPlayer != null) {
                                activity.videoPlayer.reset();
                                activity.videoPlayer.start();
                            }
                            break;
                        case 110:
                            activity.fragment.resumeModules();
                            break;
                        case 502:
                            // Requests a new stream address, the same path a network change takes.
                            activity.switchStreamUrl(activity.videoPlayer);
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }

    /**
     * Runs on the address response before the subscriber does. It holds the player weakly and
     * passes the address to it only when the response says a switch is needed; errors from the
     * player are printed and the response dropped.
     */
    private static class SwitchUrlAction implements Action1<RoomNetManager.LiveAddrResponse> {
        private WeakReference<VideoPlayer> playerRef;

        SwitchUrlAction(VideoPlayer player) {
            this.playerRef = new WeakReference(player);
        }

        public void call(RoomNetManager.LiveAddrResponse response) {
            this.handleResponse(response);
        }


        public void handleResponse(RoomNetManager.LiveAddrResponse response) {
            if (this.playerRef != null && this.playerRef.get() != null) {
                VideoPlayer player = this.playerRef.get();
                if (player != null && response != null && response.needSwitch) {
                    String addr = response.getAddr();

                    try {
                        player.setSwitchUrlMessage(addr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

            }
        }
    }

    /**
     * Pages are plain frames with their position as view id; the transformer, not the adapter,
     * adds the room container to them.
     */
    private class ItemPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = LayoutInflater.from(FmAudienceActivity.this);

        ItemPagerAdapter() {
        }

        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = (FrameLayout) this.inflater.inflate(R.layout.layout_fm_room_item, (ViewGroup) null);
            page.setId(position);
            container.addView(page);
            FmAudienceActivity.this.preloadAvatar(position);
            return page;
        }

        /**
         * Finds the page by the id set in instantiateItem rather than using the passed object.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(FmAudienceActivity.this.viewPager.findViewById(position));
        }

        // large page count so the pager can scroll endlessly in both directions
        public int getCount() {
            return 1048575;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        PageChangeListener() {
        }

        /**
         * Ignored while the list is empty, as during the initial jump. Otherwise it detaches the
         * room from the previous page and sets currentPosition and pendingPosition, so the
         * transformer attaches the new live when this page settles. Both neighbours are then
         * preloaded.
         */
        public void onPageSelected(int position) {
            if (!CollectionUtils.isEmpty(FmAudienceActivity.this.liveModels)) {
                FmAudienceActivity.this.detachFragment((FrameLayout) FmAudienceActivity.this.viewPager.findViewById(FmAudienceActivity.this.currentPosition));
                FmAudienceActivity.this.currentPosition = position;
                // For example, position 524288 with currentIndex 3 and positionOffset 2 gives
                // 524289, which is list index 4 of 5.
                FmAudienceActivity.this.pendingPosition = position + FmAudienceActivity.this.currentIndex - FmAudienceActivity.this.positionOffset;
                position = FmAudienceActivity.this.viewPager.getCurrentItem();
                FmAudienceActivity.this.preloadAvatar(position - 1);
                FmAudienceActivity.this.preloadAvatar(position + 1);
            }
        }
    }
}
