/*
 * Lays out a two-by-two multi-seat video grid and keeps it in step with seat data. One grid of
 * video slots is built inside this view, and a matching grid of seat-detail slots lives in a
 * container passed in through initDetailView. updateSeats is the main entry. It decides whether
 * the local user holds a seat, switches between one composite stream player and per-seat play or
 * send views, and then adds, updates or drops views slot by slot. Slot views are kept in two
 * SparseArrays keyed by each entry's state value, and that same value is used as the child index
 * into both grids. setClubPresenter and initDetailView must run before seat updates arrive,
 * because those paths read the presenter's link list and the detail container.
 */
package com.quavatro.cyvozo.business.video.multi.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownTime;
import com.quavatro.cyvozo.business.audio.audience.view.SocialCountDownView;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubHatUpgradeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.DateHornerModel;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubPresenter;
import com.quavatro.cyvozo.business.audio.club.svga.ClubQueueAnimationManager;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkUserCallback;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.video.multi.MultiAudioLinkContract;
import com.quavatro.cyvozo.business.video.multi.MultiVideoCallbacks;
import com.quavatro.cyvozo.business.video.multi.MultiVideoConfig;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.render.EmojiContract;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the seat-link contract for the presenter and a rect provider that locates a user's
 * seat on screen.
 */
public class MultiVideoContainerView extends RelativeLayout implements MultiAudioLinkContract, EmojiContract.RectProvider {

    /**
     * Plays the single combined stream when the local user is not seated; it is hidden and
     * released while per-seat views are in use.
     */
    private MultiAudioLinkCompositePlayerVideoView compositePlayerView;

    /**
     * Per-seat play or send video views, keyed by the entry's state value, which is the same index
     * used by getGuestSlotLayout.
     */
    private SparseArray<MultiVideoCallbacks.MultiVideoListener> playerViews;

    /**
     * Per-seat detail views, keyed the same way, placed in the external user container.
     */
    private SparseArray<MultiVideoCallbacks.MultiLinkDataListener> guestViews;

    /**
     * Becomes true the first time the local user appears in seat data, and stays true across later
     * updates until show() resets it. While it is true, per-seat video views are created instead
     * of the composite player.
     */
    private boolean linkMode = false;

    /**
     * 是否连接流
     */
    private boolean currentLinkMode = false;

    private RelativeLayout guestContainer;

    private RelativeLayout userContainer;

    private FrameLayout hostLayout;

    private TextView guestNum01View;
    private TextView guestNum02View;
    private TextView guestNum03View;
    private FrameLayout user01Layout;
    private FrameLayout user03Layout;
    private FrameLayout user04Layout;
    private FrameLayout guest01VideoLayout;
    private FrameLayout guest03VideoLayout;
    private FrameLayout guest04VideoLayout;
    private FrameLayout hostVideoLayout;

    private LiveModel liveModel;

    private View rootView;
    private int screenWidth;
    /**
     * Derived from screenWidth and the configured aspect ratio; each grid cell is half of this
     * height and half the width.
     */
    private int videoHeight;
    private int cellWidth;
    private int cellHeight;
    private FrameLayout hostCountDownLayout;
    private AudioClubPresenter clubPresenter;
    private ClubQueueAnimationManager svgaView;

    public MultiVideoContainerView(Context context) {
        super(context);
        guestViews = new SparseArray<>();
        playerViews = new SparseArray<>();

        initViews();
    }

    public MultiVideoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guestViews = new SparseArray<>();
        playerViews = new SparseArray<>();
        initViews();
    }

    public MultiVideoContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        guestViews = new SparseArray<>();
        playerViews = new SparseArray<>();
        initViews();
    }


    /**
     * Computes the grid sizes, inflates the layout once, and positions the video slots. It is also
     * rerun on configuration changes: the rootView check then skips inflation, but the sizes and
     * slot rules are recomputed.
     */
    private void initViews() {

        screenWidth = ScreenLayoutUtil.getAdaptedWidth();
        // For example, with a width of 1080 and a ratio of 1.2, the height is 900, so each cell
        // below is 540 by 450.
        videoHeight = (int) (screenWidth * 1.0 / MultiVideoConfig.aspectRatio);

        cellWidth = screenWidth / 2;
        cellHeight = videoHeight / 2;

        // Inflation attaches the layout to this view, so repeating it would add a second copy.
        // Only the first call gets here.
        if (rootView == null) {

            rootView = LayoutInflater.from(getContext()).inflate(R.layout.multi_video_link_control_layout, this);
            guestContainer = rootView.findViewById(R.id.video_container);
            compositePlayerView = rootView.findViewById(R.id.video_play_layout);
            hostVideoLayout = rootView.findViewById(R.id.host_video_layout);
            guest01VideoLayout = rootView.findViewById(R.id.guest_01_video_layout);
            guest03VideoLayout = rootView.findViewById(R.id.guest_03_video_layout);
            guest04VideoLayout = rootView.findViewById(R.id.guest_04_video_layout);

            guestNum01View = rootView.findViewById(R.id.guest_num_01);
            guestNum02View = rootView.findViewById(R.id.guest_num_02);
            guestNum03View = rootView.findViewById(R.id.guest_num_03);

            // Applies one typeface loaded from assets to the three seat-number labels.
            Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
            guestNum01View.setTypeface(typeface);
            guestNum02View.setTypeface(typeface);
            guestNum03View.setTypeface(typeface);
        }
        layoutVideoViews();
    }


    private UnionLinkUserCallback containerEventListener;

    /**
     * Receives the seat index from clicks on the detail slots, and is also handed to every detail
     * view created later. Set it before seats are added, or existing detail views keep the old
     * listener.
     */
    public void setContainerEventListener(UnionLinkUserCallback listener) {
        this.containerEventListener = listener;
    }

    /**
     * Wires the external container that holds the seat-detail slots and must be called before any
     * seat update. The host, host_count_down and user_01/03/04 views are looked up inside it,
     * sized to grid cells, and made clickable. The countdown subscription only happens here, so
     * setClubPresenter has to be called first.
     */
    public void initDetailView(LiveModel live, RelativeLayout userContainer) {
        IKLog.info("MultiVideoContainerView", "initDetailView: ");
        liveModel = live;
        this.userContainer = userContainer;
        hostLayout = this.userContainer.findViewById(R.id.host);
        hostCountDownLayout = this.userContainer.findViewById(R.id.host_count_down);
        user01Layout = this.userContainer.findViewById(R.id.user_01);
        user03Layout = this.userContainer.findViewById(R.id.user_03);
        user04Layout = this.userContainer.findViewById(R.id.user_04);
        layoutHostViews();
        resizeLinkSlots();
        // Clicks report fixed positions 0 to 3: host, user_01, user_03, user_04, in that order.
        hostLayout.setOnClickListener(this::onHostClick);
        user01Layout.setOnClickListener(this::onUser01Click);
        user03Layout.setOnClickListener(this::onUser03Click);
        user04Layout.setOnClickListener(this::onUser04Click);
        subscribeCountDown(live);
    }

    private void onHostClick(View view) {
        if (containerEventListener != null) {
            containerEventListener.onPositionChanged(0);
        }
    }

    private void onUser01Click(View view) {
        if (containerEventListener != null) {
            containerEventListener.onPositionChanged(1);
        }
    }

    private void onUser03Click(View view) {
        if (containerEventListener != null) {
            containerEventListener.onPositionChanged(2);
        }
    }

    private void onUser04Click(View view) {
        if (containerEventListener != null) {
            containerEventListener.onPositionChanged(3);
        }
    }

    /**
     * Only swaps the model used for new player views and the composite player; existing views keep
     * the model they were bound with.
     */
    public void setLiveModel(LiveModel live) {
        IKLog.info("MultiVideoContainerView", "setLiveModel getTop: " + hostVideoLayout.getTop());
        liveModel = live;
    }

    /**
     * Sizes the composite player to the full grid and places the three other video slots around
     * the host slot. guest01 goes to its right, guest03 below it, and guest04 below it and right
     * of guest03, forming a two-by-two grid.
     */
    private void layoutVideoViews() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) compositePlayerView.getLayoutParams();
        params.width = screenWidth;
        params.height = videoHeight;
        compositePlayerView.setLayoutParams(params);

        // The host slot's params are reapplied unchanged; its position comes from the layout file.
        RelativeLayout.LayoutParams hostVideoParams = (LayoutParams) hostVideoLayout.getLayoutParams();
        hostVideoLayout.setLayoutParams(hostVideoParams);

        RelativeLayout.LayoutParams guest01VideoParams = (LayoutParams) guest01VideoLayout.getLayoutParams();
        guest01VideoParams.addRule(RelativeLayout.RIGHT_OF, R.id.host_video_layout);
        guest01VideoLayout.setLayoutParams(guest01VideoParams);


        RelativeLayout.LayoutParams guest03VideoParams = (LayoutParams) guest03VideoLayout.getLayoutParams();
        guest03VideoParams.addRule(RelativeLayout.BELOW, R.id.host_video_layout);
        guest03VideoLayout.setLayoutParams(guest03VideoParams);


        RelativeLayout.LayoutParams guest04VideoParams = (LayoutParams) guest04VideoLayout.getLayoutParams();
        guest04VideoParams.addRule(RelativeLayout.BELOW, R.id.host_video_layout);
        guest04VideoParams.addRule(RelativeLayout.RIGHT_OF, R.id.guest_03_video_layout);
        guest04VideoLayout.setLayoutParams(guest04VideoParams);
    }

    /**
     * Mirrors layoutVideoViews for the external detail container, so that each detail slot sits
     * over the matching video cell. The countdown holder is pinned to the top-left, over the host
     * cell.
     */
    private void layoutHostViews() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) hostLayout.getLayoutParams();
        hostLayout.setLayoutParams(layoutParams);
        hostLayout.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams hostCountDownParams = (LayoutParams) hostCountDownLayout.getLayoutParams();
        hostCountDownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        hostCountDownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hostCountDownLayout.setLayoutParams(hostCountDownParams);
        hostCountDownLayout.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams user01Params = (LayoutParams) user01Layout.getLayoutParams();
        user01Params.addRule(RelativeLayout.RIGHT_OF, R.id.host);
        user01Params.topMargin = 0;
        user01Layout.setLayoutParams(user01Params);


        RelativeLayout.LayoutParams user03Params = (LayoutParams) user03Layout.getLayoutParams();
        user03Params.addRule(RelativeLayout.BELOW, R.id.host);
        user03Layout.setLayoutParams(user03Params);

        RelativeLayout.LayoutParams layoutParams04 = (LayoutParams) user04Layout.getLayoutParams();
        layoutParams04.addRule(RelativeLayout.BELOW, R.id.host);
        layoutParams04.addRule(RelativeLayout.RIGHT_OF, R.id.user_03);
        user04Layout.setLayoutParams(layoutParams04);
        // The container is shown here; show() hides it again during a reset.
        userContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Forces every slot in both grids to the current cell size. The bounds checks make it tolerate
     * containers with fewer children than the loop limits.
     */
    private void resizeLinkSlots() {
        // Up to five children are resized here, which can include the countdown holder, while
        // refreshLinkViews resizes only the first four.
        for (int i = 0; i < 5; i++) {
            if (i < userContainer.getChildCount()) {
                View childAt = userContainer.getChildAt(i);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = cellWidth;
                    layoutParams.height = cellHeight;
                    childAt.setLayoutParams(layoutParams);
                }
            }
        }
        // getGuestSlotLayout returns null for non-FrameLayout children, so those are skipped.
        for (int i = 0; i < 4; i++) {
            if (i < guestContainer.getChildCount()) {
                FrameLayout childAt = getGuestSlotLayout(i);
                if (childAt != null) {
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = cellWidth;
                        layoutParams.height = cellHeight;
                        childAt.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    @Override
    public void setClubPresenter(AudioClubPresenter clubPresenter) {
        this.clubPresenter = clubPresenter;
    }

    @Override
    public boolean isVideoReady() {
        // Ready only when the local user has a seat in the presenter's links and a video view
        // exists for that seat's state.
        return getSelfVideoView() != null;
    }

    @Override
    public void hide() {
        releaseAllVideoViews();
    }

    /**
     * Rebuilds the grid from a new seat list, and assumes userContainer and clubPresenter are
     * already set. It first picks composite or per-seat playback, then adds or updates a view for
     * each entry. Finally it compares against the presenter's current links and tears down slots
     * whose state no longer appears in the new list.
     */
    private void refreshLinkViews(List<MicSlotEntity> liveLinkModels) {

        if (liveLinkModels != null) {
            IKLog.info("MultiVideoContainerView", "initUserMode: " + liveLinkModels.size());
        } else {
            IKLog.info("MultiVideoContainerView", "initUserMode: liveLinkModels null");

        }
        // Resizing here runs on every refresh, so the cells stay correct after sizes change.
        for (int i = 0; i < 4; i++) {
            if (i < userContainer.getChildCount()) {
                View childAt = userContainer.getChildAt(i);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = cellWidth;
                    layoutParams.height = cellHeight;
                    childAt.setLayoutParams(layoutParams);
                }
            }
        }

        setVisibility(VISIBLE);
        // Once the local user has been seated, the composite stream is never used again until a
        // reset, even if the user later leaves.
        if (linkMode) {
            IKLog.info("MultiVideoContainerView", "删除合成流播放器: " + compositePlayerView);

            releaseCompositePlayView();
        } else {
            // The composite stream is shown only for a viewer with at least one seat filled. An
            // empty or null list, or a list that contains the local user, releases it.
            if (!CollectionUtils.isEmpty(liveLinkModels) && !containsSelfUser(liveLinkModels)) {
                addCompositePlayView(liveModel);
            } else {
                releaseCompositePlayView();
            }
        }
        // Collects every state present in the new data so that stale slots can be found below.
        List<Integer> slots = new ArrayList<>();
        if (liveLinkModels != null && liveLinkModels.size() > 0) {
            for (int i = 0; i < liveLinkModels.size(); i++) {
                MicSlotEntity linkModel = liveLinkModels.get(i);
                slots.add(linkModel.state);
                // State 0 is treated as the host seat; any other state is a guest seat.
                if (linkModel.state == 0) {
                    IKLog.info("MultiVideoContainerView", "ADD HOST: " + linkModel.state);
                    addLinkHost(linkModel);
                } else {
                    IKLog.info("MultiVideoContainerView", "ADD Guest: " + linkModel.state);

                    addLinkGuest(linkModel);
                }
            }
            userContainer.setVisibility(VISIBLE);
        } else {
            // With no seats, every slot's views are removed, but the maps still hold their entries
            // until the cleanup below or a reset.
            removeAllVideoViews();
        }

        // getLinks is compared with the incoming list. An entry whose state is missing from the
        // new data has its detail view, player view and slot children removed. For example, with
        // old states {0,1,2} and new states {0,2}, only slot 1 is cleared.
        List<MicSlotEntity> linkInfos = clubPresenter.getLinks();
        if (linkInfos != null && linkInfos.size() > 0) {
            for (int i = 0; i < linkInfos.size(); i++) {
                MicSlotEntity linkInfo = linkInfos.get(i);
                IKLog.info("MultiVideoContainerView", "remove : " + linkInfo.state);
                if (!slots.contains(linkInfo.state)) {
                    IKLog.info("MultiVideoContainerView", "remove1 : " + linkInfo.state);
                    MultiVideoCallbacks.MultiLinkDataListener guestView = getGuestView(linkInfo.state);
                    if (guestView != null) {
                        guestViews.remove(linkInfo.state);
                    }
                    View playView = getGuestSlotLayout(linkInfo.state);

                    if (playView != null) {
                        // The player gets onStart before it is dropped from the map, the same call
                        // the other teardown paths make.
                        MultiVideoCallbacks.MultiVideoListener videoView = playerViews.get(linkInfo.state);
                        if (videoView != null) {
                            videoView.onStart();
                        }
                        playerViews.remove(linkInfo.state);
                    }
                    FrameLayout uesrSlot = getHostSlotLayout(linkInfo.state);

                    if (uesrSlot != null) {
                        uesrSlot.removeAllViews();
                    }
                    FrameLayout gusetSlot = getGuestSlotLayout(linkInfo.state);
                    if (gusetSlot != null) {
                        // Iterating backwards keeps the indices of the children not yet visited
                        // valid while views are removed.
                        for (int j = gusetSlot.getChildCount() - 1; j >= 0; j--) {
                            View childAt = gusetSlot.getChildAt(j);
                            if (childAt instanceof MultiAudioLinkPlayVideoView || childAt instanceof MultiAudioLinkSendVideoView) {
                                gusetSlot.removeView(childAt);
                            }
                        }
                    }
                }
            }
        } else {
            // This branch runs for null or empty links; clearing only has an effect on an empty
            // non-null list.
            if (linkInfos != null) {
                linkInfos.clear();
            }
        }
    }

    /**
     * Adds or updates the host seat. If both a detail view and a player view already exist for the
     * same state and user, only the changed parts are pushed and the method returns. Otherwise it
     * sets locked on the entry (true when the entry is the local user) and adds a send or play
     * view in link mode. It then recreates the detail view with a true flag.
     */
    public void addLinkHost(MicSlotEntity linkInfo) {
        IKLog.info("MultiVideoContainerView", "addLinkHost mLinkMode: " + linkMode);
        MultiVideoCallbacks.MultiLinkDataListener guestView = guestViews.get(linkInfo.state);
        MultiVideoCallbacks.MultiVideoListener playView = playerViews.get(linkInfo.state);
        MicSlotEntity guestItem;
        // The in-place path needs both views. When no player view was ever added for this slot,
        // the detail view is rebuilt on every refresh.
        if (guestView != null && playView != null) {
            guestItem = guestView.getAudioLinkInfo();
            if (isSameUser(linkInfo, guestItem)) {
                IKLog.info("MultiVideoContainerView", "isSameUser  viewType  : " + (playView instanceof MultiAudioLinkPlayVideoView));
                // A change in either label or liveId triggers a stream switch; switchStream
                // chooses which of the two to play.
                if (!TextUtils.equals(linkInfo.label, guestItem.label) || !TextUtils.equals(linkInfo.liveId, guestItem.liveId)) {
                    switchStream(playView, linkInfo);
                }
                // position is passed to onProgress and muteState to onSizeChanged, each only when
                // it differs from the stored entry.
                if (linkInfo.position != guestItem.position) {
                    playView.onProgress(linkInfo.position);
                }
                if (linkInfo.muteState != guestItem.muteState) {
                    playView.onSizeChanged(linkInfo.muteState);
                }
                guestView.onLinkStateChanged(true, linkInfo);
                return;
            }
        }
        // locked is written into the incoming entity here even outside link mode, whereas
        // addLinkGuest sets it only in link mode.
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        linkInfo.locked = service.getUid() == linkInfo.user.id;
        IKLog.info("MultiVideoContainerView", "addLinkHost isSendMode:" + linkInfo.locked);
        if (linkMode) {
            if (linkInfo.locked) {
                addVideoSendView(linkInfo);
            } else {
                addVideoPlayView(linkInfo);
            }
        }
        addGuestDetailView(linkInfo, true);
    }

    /**
     * Only play views switch streams; send views are ignored. The URL is the entry's label
     * normally, or its liveId while the local user is seated. Nothing happens when the chosen
     * value is empty or the view has no player.
     */
    private void switchStream(MultiVideoCallbacks.MultiVideoListener videoView, MicSlotEntity linkInfo) {
        if (videoView instanceof MultiAudioLinkPlayVideoView) {

            String streamUrl = linkInfo.label;
            if (currentLinkMode) {
                streamUrl = linkInfo.liveId;
            }
            VideoPlayer videoPlayer = videoView.getVideoPlayer();
            if (videoPlayer != null && !TextUtils.isEmpty(streamUrl)) {
                videoPlayer.switchUrl(streamUrl, 0, 0L);
                Log.d("MultiVideoContainerView", "switchStream:streamUrl " + streamUrl);
            }
        }
    }

    /**
     * Same flow as addLinkHost for guest seats. The differences are that the detail view gets a
     * false flag, and locked is computed only in link mode.
     */
    public void addLinkGuest(MicSlotEntity linkInfo) {

        IKLog.info("MultiVideoContainerView", "addLinkGuest mLinkMode:  " + linkMode + "mCurrentLinkMode" + currentLinkMode);
        MultiVideoCallbacks.MultiLinkDataListener guestView = guestViews.get(linkInfo.state);
        MultiVideoCallbacks.MultiVideoListener playView = playerViews.get(linkInfo.state);
        MicSlotEntity guestItem;
        if (guestView != null && playView != null) {
            guestItem = guestView.getAudioLinkInfo();
            if (isSameUser(linkInfo, guestItem)) {
                IKLog.info("MultiVideoContainerView", "isSameUser  viewType  : " + (playView instanceof MultiAudioLinkPlayVideoView));
                if (!TextUtils.equals(linkInfo.label, guestItem.label) || !TextUtils.equals(linkInfo.liveId, guestItem.liveId)) {
                    switchStream(playView, linkInfo);
                }

                guestView.onLinkStateChanged(false, linkInfo);
                if (linkInfo.position != guestItem.position) {
                    playView.onProgress(linkInfo.position);
                }
                if (linkInfo.muteState != guestItem.muteState) {
                    playView.onSizeChanged(linkInfo.muteState);
                }
                return;
            }
        }
        if (linkMode) {
            LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
            linkInfo.locked = service.getUid() == linkInfo.user.id;
            IKLog.info("MultiVideoContainerView", "addLinkGuest isSendMode:" + linkInfo.locked);
            if (linkInfo.locked) {
                addVideoSendView(linkInfo);
            } else {
                addVideoPlayView(linkInfo);
            }
        }
        addGuestDetailView(linkInfo, false);
    }

    /**
     * Replaces the detail view for a seat. Entries with a state outside 0 to 5 are ignored. The
     * slot's existing children are cleared and a new detail view is bound with the listener,
     * presenter and the flag (true for the host, false for guests). The new view is registered in
     * guestViews even when the container has no child at that index, so lookups still find it.
     */
    private void addGuestDetailView(MicSlotEntity linkInfo, boolean isSendMode) {
        if (linkInfo == null || linkInfo.state < 0 || linkInfo.state > 5) {
            return;
        }
        // clearGuestSlot already drops the map entry, so the removal just below finds nothing in
        // practice.
        clearGuestSlot(linkInfo.state);
        MultiVideoCallbacks.MultiLinkDataListener oldGuestView = getGuestView(linkInfo.state);
        if (oldGuestView != null) {
            guestViews.remove(linkInfo.state);
        }
        MultiAudioLinkGuestDetailView guestDetailView = new MultiAudioLinkGuestDetailView(getContext());
        guestDetailView.setSlot(linkInfo.state);
        guestDetailView.setContainerListener(containerEventListener);
        guestDetailView.setClubPresenter(clubPresenter);
        guestDetailView.onLinkStateChanged(isSendMode, linkInfo);
        guestViews.put(linkInfo.state, guestDetailView);

        FrameLayout slotLayout = getHostSlotLayout(linkInfo.state);
        if (slotLayout != null) {
            slotLayout.addView(guestDetailView);
        }
    }

    /**
     * Nothing is subscribed when the presenter is not yet set; handleCountDown then receives the
     * presenter's updates.
     */
    private void subscribeCountDown(LiveModel live) {
        if (clubPresenter == null) {
            return;
        }
        clubPresenter.loadCountDownState(live, this::handleCountDown);
    }

    /**
     * State 0 or a null time hides the countdown, and state 1 shows and starts it. Any other state
     * leaves the current view as it is.
     */
    private void handleCountDown(SocialCountDownTime time) {

        if (time == null || time.state == 0) {
            hideCountDown();
        } else if (time.state == 1) {
            createCountDownView();
            // remaining_time is in seconds; startCountDown converts it, so 90 becomes 90000 ms.
            startCountDown((long) time.remaining_time);
        }
    }

    /**
     * Resets the icon and background, stops the timer and drops the reference, so the next state-1
     * update creates a fresh view. It is also the finish callback of the timer.
     */
    private void hideCountDown() {
        if (countDownView != null) {
            countDownView.setVisibility(GONE);
            countDownView.setClockIcon(R.drawable.icon_count_down_normal);
            countDownView.setColor(R.drawable.social_count_down_bg);
            countDownView.cancel();
            countDownView = null;
        }
    }

    SocialCountDownView countDownView;

    /**
     * Creates the 55x20 dp badge at the top-end of the host countdown holder, with 5 dp top and 10
     * dp right margins. It starts hidden until startCountDown shows it, and an existing view is
     * reused.
     */
    private void createCountDownView() {
        if (countDownView == null) {
            countDownView = new SocialCountDownView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DensityUtils.dpToPx(getContext(), 55.0F), DensityUtils.dpToPx(getContext(), 20.0F));
            countDownView.setVisibility(GONE);
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.topMargin = DensityUtils.dpToPx(getContext(), 5.0F);
            lp.rightMargin = DensityUtils.dpToPx(getContext(), 10.0F);
            hostCountDownLayout.addView(countDownView, lp);
        }
    }

    private void startCountDown(long remainTime) {
        if (countDownView == null) {
            return;
        }
        countDownView.setVisibility(View.VISIBLE);
        // The duration is in milliseconds; hideCountDown runs when the timer finishes.
        countDownView.start(remainTime * 1000L, this::hideCountDown);
    }


    /**
     * A match needs both the same seat state and the same user id; a null on either side is never
     * a match.
     */
    private boolean isSameUser(MicSlotEntity linkInfo, MicSlotEntity oldLinkInfo) {
        return linkInfo != null && oldLinkInfo != null && linkInfo.state == oldLinkInfo.state && linkInfo.user.id == oldLinkInfo.user.id;
    }

    /**
     * Clears the detail slot by index in userContainer and forgets its detail view. Video views in
     * guestContainer are not touched.
     */
    private void clearGuestSlot(int slot) {
        FrameLayout slotLayout = getHostSlotLayout(slot);
        if (slotLayout != null) {
            slotLayout.removeAllViews();
        }
        guestViews.remove(slot);
    }

    /**
     * Replaces the player view in the video slot for this state with a new play view. Any previous
     * view at that state gets onStart and is removed from both the map and the layout first.
     * Nothing happens when the container has no FrameLayout at that index.
     */
    public void addVideoPlayView(MicSlotEntity linkInfo) {
        if (linkInfo == null) {
            return;
        }
        IKLog.info("MultiVideoContainerView", "addVideoPlayView: " + linkInfo.state);
        FrameLayout slotLayout = getGuestSlotLayout(linkInfo.state);
        if (slotLayout == null) {
            return;
        }
        MultiVideoCallbacks.MultiVideoListener videoView = getPlayerView(linkInfo.state);

        if (videoView != null) {
            videoView.onStart();
            playerViews.remove(linkInfo.state);
            slotLayout.removeView((View) videoView);
        }
        MultiAudioLinkPlayVideoView playVideoView = new MultiAudioLinkPlayVideoView(getContext());
        playerViews.put(linkInfo.state, playVideoView);
        // The view's slot comes from the entry's slot field, while the map key and container index
        // come from state.
        playVideoView.setSlot(linkInfo.slot);
        // Tells the view whether the local user is seated, the same flag switchStream uses to
        // choose the URL.
        playVideoView.setLinkingStream(currentLinkMode);
        playVideoView.bindLinkInfo(false, linkInfo);
        playVideoView.setLiveModel(liveModel);
        slotLayout.addView(playVideoView);
    }


    /**
     * Same replacement flow as addVideoPlayView, but for the local user's outgoing video. The view
     * also gets the current muteState and fills the slot.
     */
    public void addVideoSendView(MicSlotEntity linkInfo) {
        if (linkInfo == null) {
            return;
        }
        IKLog.info("MultiVideoContainerView", "addVideoSendView: " + linkInfo.state);


        MultiAudioLinkSendVideoView playVideoView = new MultiAudioLinkSendVideoView(getContext());
        FrameLayout slotLayout = getGuestSlotLayout(linkInfo.state);
        if (slotLayout == null) {
            return;
        }
        MultiVideoCallbacks.MultiVideoListener videoView = getPlayerView(linkInfo.state);

        if (videoView != null) {
            videoView.onStart();
            playerViews.remove(linkInfo.state);
            slotLayout.removeView((View) videoView);
        }
        playerViews.put(linkInfo.state, playVideoView);
        playVideoView.setSlot(linkInfo.slot);
        playVideoView.setLiveModel(liveModel);
        playVideoView.bindLinkInfo(false, linkInfo);
        playVideoView.onSizeChanged(linkInfo.muteState);

        slotLayout.addView(playVideoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns null when the slot has no registered player.
     */
    public MultiVideoCallbacks.MultiVideoListener getPlayerView(int slot) {
        if (playerViews != null && playerViews.get(slot) != null) {
            return playerViews.get(slot);
        }
        return null;
    }

    public MultiVideoCallbacks.MultiLinkDataListener getGuestView(int slot) {
        if (guestViews.get(slot) != null) {
            return guestViews.get(slot);
        }
        return null;
    }

    /**
     * Android's getChildAt returns null for an index out of range, so slots such as -1 or
     * Integer.MIN_VALUE yield null here rather than throwing.
     */
    private FrameLayout getGuestSlotLayout(int slot) {
        View childAt = guestContainer.getChildAt(slot);
        if (childAt instanceof FrameLayout) {
            return (FrameLayout) childAt;
        }
        return null;
    }

    /**
     * Despite the name, this resolves any seat index in the external detail container, not only
     * the host seat.
     */
    private FrameLayout getHostSlotLayout(int slot) {
        View childAt = userContainer.getChildAt(slot);
        if (childAt instanceof FrameLayout) {
            return (FrameLayout) childAt;
        }
        return null;
    }

    /**
     * Empties every detail slot entirely, but removes only play and send views from the video
     * slots, leaving their other children. Players get no onStart call and the maps keep their
     * entries.
     */
    private void removeAllVideoViews() {
        for (int i = 0; i < 4; i++) {
            if (i < userContainer.getChildCount()) {
                FrameLayout childAt = getHostSlotLayout(i);
                if (childAt != null) {
                    childAt.removeAllViews();
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            if (i < guestContainer.getChildCount()) {
                FrameLayout gusetSlot = getGuestSlotLayout(i);
                if (gusetSlot != null) {
                    for (int j = gusetSlot.getChildCount() - 1; j >= 0; j--) {
                        View childAt = gusetSlot.getChildAt(j);
                        if (childAt instanceof MultiAudioLinkPlayVideoView || childAt instanceof MultiAudioLinkSendVideoView) {
                            gusetSlot.removeView(childAt);
                        }
                    }
                }
            }
        }
    }


    /**
     * Left empty; single-seat updates change nothing in this container.
     */
    @Override
    public void updateSeat(MicSlotEntity seat, int state) {

    }

    /**
     * Finds the seat of a user through the presenter's links and returns that seat's detail-view
     * rect, shrunk by 20 dp on every side, or null when the user has no seat or detail view.
     */
    @Override
    public Rect getRect(int userId) {

        List<MicSlotEntity> linkInfos = clubPresenter.getLinks();
        // Integer.MIN_VALUE marks "no seat found"; the SparseArray lookup below then returns null
        // and the method returns null.
        int slot = Integer.MIN_VALUE;
        for (int i = 0; i < linkInfos.size(); i++) {
            MicSlotEntity link = linkInfos.get(i);
            if (link != null && link.user.id == userId) {
                slot = link.state;
                break;
            }
        }
        View targetView = (View) guestViews.get(slot);
        if (targetView == null) {
            return null;
        }

        Rect rect = getViewRect(targetView);

        // If 20 dp converts to 60 px, a rect of (0,0,540,480) becomes (60,60,480,420).
        int offSet = DensityUtils.dpToPx(getContext(), 20.0F);

        return new Rect(rect.left + offSet, rect.top + offSet, rect.right - offSet, rect.bottom - offSet);
    }


    /**
     * Entry point for new seat data. linkMode only latches on and is cleared only by show().
     * currentLinkMode is recomputed every call, so it turns false again as soon as the local user
     * leaves.
     */
    @Override
    public void updateSeats(List<MicSlotEntity> data) {
        if (!linkMode) {
            linkMode = containsSelfUser(data);
        }
        currentLinkMode = containsSelfUser(data);
        IKLog.info("MultiVideoContainerView", "onLinkDataChanged mLinkMode mCurrentLinkMode : " + linkMode + currentLinkMode);
        if (data != null) {
            IKLog.info("MultiVideoContainerView", "onLinkDataChanged" + JsonUtils.toJson(data));
        }
        refreshLinkViews(data);
    }

    /**
     * Matches the login service's uid against each entry's user id; a null or empty list is false.
     */
    private boolean containsSelfUser(List<MicSlotEntity> data) {
        if (data == null || data.isEmpty()) {
            return false;
        }

        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (MicSlotEntity link : data) {
            if (link.user.id == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A muteState of 1 shows the muted-by-anchor text; any other value shows the unmuted text. The
     * value is then applied to the local user's seat.
     */
    @Override
    public void onSeatRemoved(int muteState) {
        if (muteState == 1) {
            ToastUtils.show(AppContext.getString(R.string.audio_mute_by_anchor));
        } else {
            ToastUtils.show(AppContext.getString(R.string.audio_cancel_mute_by_anchor));
        }
        applyMuteToSelf(muteState);
    }


    /**
     * Returns null when the local user has no seat or no player view. The presenter must be set,
     * since its links are read directly.
     */
    public MultiVideoCallbacks.MultiVideoListener getSelfVideoView() {
        List<MicSlotEntity> linkInfos = clubPresenter.getLinks();
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (MicSlotEntity link : linkInfos) {
            if (link.user.id == userId) {
                return getPlayerView(link.state);
            }
        }
        return null;
    }

    /**
     * Only the first link belonging to the local user is updated. Its player gets onProgress with
     * the mute value. The value is also stored in the entry's position field and sent to the
     * detail view, but only when a detail view exists.
     */
    private void applyMuteToSelf(int muteState) {
        List<MicSlotEntity> linkInfos = clubPresenter.getLinks();
        if (CollectionUtils.isEmpty(linkInfos)) {
            return;
        }
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (MicSlotEntity link : linkInfos) {
            if (link.user.id == userId) {
                MultiVideoCallbacks.MultiVideoListener listener = getPlayerView(link.state);
                if (listener != null) {
                    listener.onProgress(muteState);
                }

                MultiVideoCallbacks.MultiLinkDataListener lisetener = getGuestView(link.state);
                if (lisetener != null) {
                    link.position = muteState;
                    lisetener.onSeatChanged(muteState);
                }
                return;
            }
        }
    }

    /**
     * Same as applyMuteToSelf, but for any uid; here position is written whether or not a detail
     * view exists.
     */
    @Override
    public void updateSeatState(int uid, int muteState) {
        MicSlotEntity linkInfos = findLinkInfoByUid(uid);
        if (linkInfos == null) {
            return;
        }
        linkInfos.position = muteState;
        MultiVideoCallbacks.MultiVideoListener listener = getPlayerView(linkInfos.state);
        if (listener != null) {
            listener.onProgress(muteState);
        }

        MultiVideoCallbacks.MultiLinkDataListener lisetener = getGuestView(linkInfos.state);
        if (lisetener != null) {
            lisetener.onSeatChanged(muteState);
        }
    }

    /**
     * Callback shape for delivering a SocialCountDownTime.
     */
    public interface TimeGetListener {
        void onTimeGet(SocialCountDownTime countDownTime);
    }

    /**
     * Returns the first presenter link whose user id matches, or null.
     */
    private MicSlotEntity findLinkInfoByUid(int uid) {
        List<MicSlotEntity> linkInfos = clubPresenter.getLinks();
        for (MicSlotEntity link : linkInfos) {
            if (link.user.id == uid) {
                return link;
            }
        }
        return null;
    }

    /**
     * Routes each love value to the detail view of the seat whose user matches its uid. Null
     * entries are skipped, and so are users without a seat, since -1 finds no view.
     */
    @Override
    public void showLoveValues(List<MakeFriendAudiosLoveValue> loveValue) {
        if (CollectionUtils.isEmpty(loveValue)) {
            return;
        }
        for (int i = 0; i < loveValue.size(); i++) {
            MakeFriendAudiosLoveValue makeFriendAudiosLoveValue = loveValue.get(i);
            if (makeFriendAudiosLoveValue == null) {
                continue;
            }
            int slot = getSlotByUid(makeFriendAudiosLoveValue);
            MultiVideoCallbacks.MultiLinkDataListener lisetener = guestViews.get(slot);
            if (lisetener != null) {
                lisetener.onLoveValueUpdated(makeFriendAudiosLoveValue);
                lisetener.onRankListUpdated(makeFriendAudiosLoveValue.getRankList());
            }
        }
    }

    /**
     * Same handling as handleCountDown: state 0 or null hides, state 1 starts, and other states
     * are ignored.
     */
    @Override
    public void showCountDown(SocialCountDownTime countDownTime) {
        if (countDownTime == null || countDownTime.state == 0) {
            hideCountDown();
        } else if (countDownTime.state == 1) {
            createCountDownView();
            startCountDown((long) countDownTime.remaining_time);
        }
    }

    /**
     * Returns -1 when no seated user has the value's uid.
     */
    private int getSlotByUid(MakeFriendAudiosLoveValue value) {
        List<MicSlotEntity> linkInfos = clubPresenter.getLinks();
        for (MicSlotEntity link : linkInfos) {
            if (link != null && value.getUid() == link.user.id) {
                return link.state;
            }
        }
        return -1;
    }

    /**
     * Only logs; neither argument is used.
     */
    @Override
    public void showDateHorner(DateHornerModel model, ClubQueueAnimationManager manager) {
        Log.d("MultiVideoContainerView", "showDateHorner: ");
    }

    /**
     * Queues the hat upgrade animation on the given manager and keeps that manager. Nothing
     * happens if the model has no animation data or the manager is null.
     */
    @Override
    public void showHatUpgrade(ClubHatUpgradeModel model, ClubQueueAnimationManager manager) {
        if (model == null || model.data == null || model.data.animation == null || manager == null) {
            return;
        }

        svgaView = manager;
        svgaView.addToPlayQueue(model);
    }

    public void addCompositePlayView(LiveModel liveModel) {
        IKLog.info("MultiVideoContainerView", "addCompositePlayView: " + liveModel.stream_addr);
        // A player that is already playing is left alone, because refreshLinkViews calls this on
        // every update while the composite stream is in use.
        if (compositePlayerView.isPlaying()) {
            return;
        }
        compositePlayerView.bindLive(liveModel);
        compositePlayerView.setVisibility(VISIBLE);
    }


    /**
     * Safe to call repeatedly; each refresh outside the composite case calls it.
     */
    public void releaseCompositePlayView() {
        IKLog.info("MultiVideoContainerView", "releaseCompositePlayView: ");
        if (compositePlayerView != null) {
            compositePlayerView.release();
            compositePlayerView.setVisibility(GONE);
        }
    }

    /**
     * Despite the name, this fully resets the container. It calls onStart on every player,
     * releases the composite player, and strips the slot views. It also clears both mode flags,
     * hides both grids and empties both maps, so the next updateSeats starts from nothing.
     */
    @Override
    public void show() {
        IKLog.info("MultiVideoContainerView", "release: ");
        releaseAllVideoViews();
        releaseCompositePlayView();
        removeAllVideoViews();
        linkMode = false;
        currentLinkMode = false;
        if (guestContainer != null) {
            guestContainer.setVisibility(GONE);
        }
        if (userContainer != null) {
            userContainer.setVisibility(GONE);
        }
        playerViews.clear();
        guestViews.clear();
    }

    /**
     * Only calls onStart on each player; the views stay registered and attached.
     */
    private void releaseAllVideoViews() {
        IKLog.info("MultiVideoContainerView", "releaseAllVideoView: ");
        for (int i = 0; i < playerViews.size(); i++) {
            MultiVideoCallbacks.MultiVideoListener playerView = playerViews.valueAt(i);
            if (playerView != null) {
                playerView.onStart();
            }
        }
    }

    /**
     * Recomputes cell sizes for the new configuration and then forwards the change to every
     * per-seat view and the composite player.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (rootView != null) {
            // resizeLinkSlots reads userContainer, so this path expects initDetailView to have run
            // already.
            initViews();
            resizeLinkSlots();
        }
        if (playerViews != null) {
            for (int i = 0; i < playerViews.size(); i++) {
                MultiVideoCallbacks.MultiVideoListener listener = playerViews.valueAt(i);
                if (listener == null) {
                    continue;
                }
                if (listener instanceof MultiAudioLinkPlayVideoView) {
                    ((MultiAudioLinkPlayVideoView) listener).onConfigurationChanged(newConfig);
                } else if (listener instanceof MultiAudioLinkSendVideoView) {
                    ((MultiAudioLinkSendVideoView) listener).onConfigurationChanged(newConfig);
                }
            }
        }
        // Only MultiAudioLinkGuestDetailView instances are forwarded; other listener types are
        // skipped.
        if (guestViews != null) {
            for (int i = 0; i < guestViews.size(); i++) {
                MultiVideoCallbacks.MultiLinkDataListener listener = guestViews.valueAt(i);
                if (listener == null) {
                    continue;
                }
                if (listener instanceof MultiAudioLinkGuestDetailView) {
                    ((MultiAudioLinkGuestDetailView) listener).onConfigurationChanged(newConfig);
                }
            }
        }
        if (compositePlayerView != null) {
            compositePlayerView.onConfigurationChanged(newConfig);
        }
    }
}
