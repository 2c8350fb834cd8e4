/*
 * Builds a channel screen with a collapsing header, a two-column grid of live rooms loaded from a
 * search API, pull-to-refresh and, when the launch parameters carry a stream URL, a small rounded
 * floating live preview. initView reads the parameters, inflates and wires the views, then
 * requests data. parseChannelResponse filters lives into hallItems and posts header and adapter
 * updates to the main thread. Two VideoPlayer instances, one for the preview and one for the
 * looping header video, are created once their TextureView surfaces exist. They are detached in
 * onPause, reattached in onResume and freed in release, while the preview talks to other screens
 * through DualFlagEvent posts and PairFlagEvent receipts on the EventBus.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.NewChannelActivity;
import com.quavatro.cyvozo.business.room.ui.event.DualFlagEvent;
import com.quavatro.cyvozo.business.room.ui.event.PairFlagEvent;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.search.model.api.SearchApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveFloatClose;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewChannelView extends CyvoZoBaseView implements View.OnClickListener {

    /**
     * Static handler on the main looper, shared by every instance; parseChannelResponse posts its
     * UI work through it so header and list updates run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    private ImageView backButton;
    private TextView titleView;


    private SimpleDraweeView headBgView;
    private TextView headTitleView;
    private TextView descView;
    private TextView creatorsView;
    private TextView visitorsView;
    private View dividerView;

    private TextureView liveTextureView;
    private TextureView bgTextureView;

    private ChannelRoundView roundLiveView;
    private View liveContainer;
    private LinearLayout closeLiveButton;


    RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private com.quavatro.cyvozo.business.room.ui.adapter.HallItemAdapter adapter;
    /**
     * Launch parameters copied from the ViewParam by loadParam; most methods read this field
     * directly, so loadParam must run before any of them.
     */
    private NewChannelActivity.Param param;
    private VideoPlayer livePlayer = null;
    private VideoPlayer bgPlayer = null;
    /**
     * Updated by the grid's scroll listener: scrollState holds the last RecyclerView scroll state,
     * and scrollIdle starts true so the first drag records lastScrollTime.
     */
    private int scrollState = 0;
    private boolean scrollIdle = true;
    private long lastScrollTime;
    /**
     * One list reused for every response: it is cleared and refilled in parseChannelResponse, and
     * the same reference is handed to the adapter.
     */
    private ArrayList<HallItemModel> hallItems = new ArrayList<>();

    private AppBarLayout appBar;
    private CollapsingToolbarLayout toolbarLayout;
    /**
     * 0 means header fully expanded, 1 fully collapsed, 2 in between; it starts at 0, so an
     * initial offset of 0 changes nothing.
     */
    private int appBarState;


    private Surface liveSurface;
    private Surface bgSurface;

    private String channelName;
    private int videoWidth;
    private int videoHeight;

    /**
     * Set when the preview stream was started from its surface callback and cleared when the
     * preview is closed; back and preview clicks post a DualFlagEvent only while it is true.
     */
    private boolean liveReady;
    private boolean bgReady;
    /**
     * Set by release so a response runnable that arrives after teardown does not start the header
     * video again.
     */
    private boolean released;

    private String bgImageUrl;
    private String channelDesc;
    private String bgVideoUrl;

    private String shareUrl;
    private LinearLayout creatorsContainer;


    private String entryType = "channel";

    private String liveSummary;

    public NewChannelView(Context context) {
        super(context);
    }

    /**
     * Starts the preview once its TextureView has a SurfaceTexture: the texture is wrapped in a
     * Surface, the player is created if absent, the surface is attached and the stream from param
     * is played.
     */
    private class LiveSurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surface == null) {
                return;
            }
            // A fresh Surface is made on each availability; onSurfaceTextureDestroyed releases it
            // and clears the field, so no stale Surface is reused.
            liveSurface = new Surface(surface);
            initLivePlayer();
            if (livePlayer != null) {
                livePlayer.setDisplay(liveSurface);
            }
            if (!TextUtils.isEmpty(param.streamUrl)) {
                playLive(param.streamUrl);
                liveReady = true;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        /**
         * The player is detached before the Surface is released so it no longer renders into a
         * released Surface; returning true lets the TextureView release the SurfaceTexture itself.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (livePlayer != null) {
                livePlayer.setDisplay((Surface) null);
            }
            if (liveSurface != null) {
                liveSurface.release();
            }
            liveSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Same pattern for the header video, except the URL comes from the channel response. If the
     * response arrived first, playback starts here; if the surface came first, the response
     * runnable starts playback and attaches bgSurface.
     */
    private class BgSurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surface == null) {
                return;
            }
            bgSurface = new Surface(surface);
            initBgPlayer();
            if (bgPlayer != null) {
                bgPlayer.setDisplay(bgSurface);
            }
            if (!TextUtils.isEmpty(bgVideoUrl)) {
                playBgVideo(bgVideoUrl);
                bgReady = true;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (bgPlayer != null) {
                bgPlayer.setDisplay((Surface) null);
            }
            if (bgSurface != null) {
                bgSurface.release();
            }
            bgSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    @Override
    public void initView() {
        super.initView();
        // Must run before anything below, since the adapter constructor and the listeners read
        // fields of param.
        loadParam();
        this.setContentView(R.layout.new_channel_layout);
        backButton = (ImageView) findViewById(R.id.new_channel_back);
        titleView = (TextView) findViewById(R.id.new_channel_title);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        backButton.setSelected(false);
        backButton.setOnClickListener(this);

        headBgView = (SimpleDraweeView) findViewById(R.id.new_channel_head_bg);
        headTitleView = (TextView) findViewById(R.id.new_channel_head_title);
        descView = (TextView) findViewById(R.id.new_channel_desc);

        creatorsView = (TextView) findViewById(R.id.new_channel_creators);
        visitorsView = (TextView) findViewById(R.id.new_channel_visitors);
        dividerView = findViewById(R.id.new_channel_divider);

        liveTextureView = (TextureView) findViewById(R.id.channel_live);
        bgTextureView = (TextureView) findViewById(R.id.new_channel_head_live);

        roundLiveView = (ChannelRoundView) findViewById(R.id.channel_live_container);

        liveContainer = findViewById(R.id.fl_container);
        closeLiveButton = (LinearLayout) findViewById(R.id.channel_live_close);

        creatorsContainer = (LinearLayout) findViewById(R.id.new_channel_cre_vis_container);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        // This linear manager is replaced by the grid manager set further down, which is the one
        // in effect.
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new com.quavatro.cyvozo.business.room.ui.adapter.HallItemAdapter(getContext(), "", param.channelTabKey, "0", param.resourceBg,
                param.resourceBgColor, param.gradientColor, param.resourceIcon, param.resourceText, param.channelTabKey, param.from);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemSpaceDecoration(getContext()));
        final int spanCount = 2;
        final SafeGridLayoutManager gridLayoutManager = new SafeGridLayoutManager(getContext(), spanCount);
        // Items whose adapter view type is 1 take one of the two columns, and every other type
        // fills the whole row. For example, types 0, 1, 1, 1 lay out as one full row, a row of
        // two, then a half row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int itemViewType = adapter.getItemViewType(position);
                    if (itemViewType == 1) {
                        return 1;
                    }
                    return 2;
                }
                // Falls back to the full span of 2 when no adapter is present.
                return gridLayoutManager.getSpanCount();
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                boolean isIdle = true;
                // A drag that begins right after an idle state records its start time. Drags that
                // follow a fling without passing through idle keep the earlier timestamp, because
                // scrollIdle is false then.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollIdle) {
                    lastScrollTime = System.currentTimeMillis();
                }
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    isIdle = false;
                }
                scrollIdle = isIdle;
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Returning true lets change animations rebind the same ViewHolder instead of cross-fading
        // between an old and a new one.
        androidx.recyclerview.widget.DefaultItemAnimator itemAnimator = new androidx.recyclerview.widget.DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        recyclerView.setItemAnimator(itemAnimator);

        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // verticalOffset is 0 when the header is fully open and grows negative while it collapses.
        // For example, with a scroll range of 300, an offset of -300 gives state 1, and -120 gives
        // state 2. Pull-to-refresh is enabled only in state 0, so a downward pull collapses or
        // expands the header instead of starting a refresh.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (appBarState != 0) {
                        appBarState = 0;
                        refreshLayout.setEnabled(true);
                        titleView.setVisibility(View.GONE);
                        backButton.setSelected(false);
                        headTitleView.setVisibility(View.VISIBLE);
                        creatorsContainer.setVisibility(View.VISIBLE);
                        // Description and divider come back only when the response supplied one,
                        // matching how parseChannelResponse hid them.
                        if (!TextUtils.isEmpty(channelDesc)) {
                            descView.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (appBarState != 1) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(channelName);
                        appBarState = 1;
                        refreshLayout.setEnabled(false);
                        backButton.setSelected(true);
                        headTitleView.setVisibility(View.GONE);
                        creatorsContainer.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        descView.setVisibility(View.GONE);
                    }
                } else {
                    if (appBarState != 2) {
                        // Header views are restored only when arriving from the collapsed state,
                        // since in state 0 they are already shown.
                        if (appBarState == 1) {
                            titleView.setVisibility(View.GONE);
                            headTitleView.setVisibility(View.VISIBLE);
                            creatorsContainer.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(channelDesc)) {
                                descView.setVisibility(View.VISIBLE);
                                dividerView.setVisibility(View.VISIBLE);
                            }
                        }
                        appBarState = 2;
                        refreshLayout.setEnabled(false);
                        backButton.setSelected(false);
                    }
                }
            }
        });

        // Assigned after the offset listener is registered, which is fine because that callback
        // reads the field only when it fires.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.new_channel_swipe_refresh_layout);
        refreshLayout.setProgressViewOffset(true, -20, 200);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                IKLog.verbose("刷新频道列表");
                // With an empty tab key a pull does nothing, so no request is sent and the spinner
                // is not turned on here.
                if (!TextUtils.isEmpty(param.channelTabKey)) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(true);
                    }
                    requestChannelData(param.channelTabKey);
                }
            }
        });

        titleView.setVisibility(View.GONE);
        // The header video listener is always installed, whereas the preview listener is installed
        // only when there is a stream URL.
        bgTextureView.setSurfaceTextureListener(new BgSurfaceListener());
        requestChannelData(param.channelTabKey);

        // The floating preview, its click handlers and the EventBus registration all depend on a
        // stream URL. Without one the container is never made visible, so PairFlagEvent is never
        // received.
        if (!TextUtils.isEmpty(param.streamUrl)) {

            liveContainer.setVisibility(View.VISIBLE);
            liveTextureView.setSurfaceTextureListener(new LiveSurfaceListener());
            // An outline with an 8.0F radius plus clipToOutline rounds the preview's corners on
            // API 21 and above; older versions show square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // rounded corners for the floating live preview
                liveTextureView.setOutlineProvider(new RoundOutlineProvider(8.0F));
                liveTextureView.setClipToOutline(true);
            }

            liveTextureView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The DualFlagEvent with leftFlag false and the view report go out only when
                    // playback had started. The activity is finished in every case, and a failed
                    // cast or finish is logged rather than thrown.
                    if (liveReady) {
                        DualFlagEvent event = new DualFlagEvent();
                        event.leftFlag = false;
                        EventBus.getDefault().post(event);
                        LiveTrackLogger.reportLiveView(param.currentLiveInfo.id, param.currentLiveInfo.creator.id, "live_float", "0",
                                param.currentLiveInfo.online_users, param.currentLiveInfo.distance, "normal", "click",
                                param.currentLiveInfo.token, "");
                    }
                    try {
                        ((Activity) getContext()).finish();
                    } catch (Throwable e) {
                        IKLog.error(e.getMessage());
                    }
                }
            });

            closeLiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(param.streamUrl)) {  // 如頻道首頁沒給直播地址，不顯示播放topcard，也不給關閉
                        return;
                    }
                    RoomTracker.track(new TrackLiveFloatClose());
                    liveReady = false;
                    // The display is detached only while playing, then the player is stopped. The
                    // container hides, and a DualFlagEvent with both flags true tells listeners
                    // that the preview was closed.
                    if (livePlayer != null && livePlayer.isPlaying()) {
                        livePlayer.setDisplay((SurfaceHolder) null);
                    }
                    if (livePlayer != null) {
                        livePlayer.stop();
                    }
                    liveContainer.setVisibility(View.GONE);

                    DualFlagEvent event = new DualFlagEvent();
                    event.leftFlag = true;
                    event.rightFlag = true;
                    EventBus.getDefault().post(event);
                }
            });
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the header video only when a URL, a player and a surface all exist and
        // RoomManager reports no phone call.
        if (!TextUtils.isEmpty(bgVideoUrl) && bgPlayer != null && bgSurface != null && !RoomManager.ins().isPhoning) {
            bgPlayer.setDisplay(bgSurface);
        }
        // A hidden preview, whether closed or never shown, is not restarted. Otherwise playLive
        // resumes it, calling start only if the player is not already playing.
        if (liveContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!TextUtils.isEmpty(param.streamUrl)) {
            playLive(param.streamUrl);
            if (livePlayer != null && liveSurface != null && !RoomManager.ins().isPhoning) {
                livePlayer.setDisplay(liveSurface);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only detaches the players from their surfaces; neither player is stopped, and
        // onResume reattaches them.
        if (!TextUtils.isEmpty(param.streamUrl)) {
            if (livePlayer != null && livePlayer.isPlaying()) {
                livePlayer.setDisplay((SurfaceHolder) null);
            }
        }
        if (!TextUtils.isEmpty(bgVideoUrl)) {
            if (bgPlayer != null && bgPlayer.isPlaying()) {
                bgPlayer.setDisplay((SurfaceHolder) null);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Set before teardown so a response runnable still queued on mainHandler sees it and skips
        // header playback.
        released = true;
        if (!TextUtils.isEmpty(param.streamUrl)) {
            if (livePlayer != null) {
                livePlayer.setDisplay((Surface) null);
                livePlayer.stop();
                livePlayer.release();
                livePlayer = null;
            }
        }
        // Unregisters this view from the default EventBus, which handles the preview-only
        // registration made in initView.
        EventBus.getDefault().unregister(this);

        if (bgPlayer != null) {
            bgPlayer.setDisplay((Surface) null);
            bgPlayer.stop();
            bgPlayer.release();
            bgPlayer = null;
        }

    }

    /**
     * greenrobot EventBus delivers this on the main thread. firstFlag stops and resets the preview
     * player and hides its container, secondFlag finishes the hosting activity, and both may apply
     * to one event.
     */
    public void onEventMainThread(PairFlagEvent event) {
        if (event == null) {
            return;
        }
        if (event.firstFlag) {
            liveReady = false;
            if (livePlayer != null && livePlayer.isPlaying()) {
                livePlayer.setDisplay((SurfaceHolder) null);
            }
            livePlayer.stop();
            livePlayer.reset();
            liveContainer.setVisibility(View.GONE);
        }
        if (event.secondFlag) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * sex stays 0 when nobody is logged in or there is no current user, and is otherwise 1 plus
     * user.gender, so a gender of 1 sends 2. Results are observed on the main thread and mapped
     * through parseChannelResponse before reaching the tagged subscriber.
     */
    private void requestChannelData(final String tabID) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = userInfoService.getCurrentUser();
        int sex = 0;

        if (loginService.isLogin() && user != null) {
            sex = 1 + user.gender;
        }

        final NewChannelView view = this;
        SearchApi.getInstance().searchThemeByInterest(tabID, sex)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(response -> {
                    return view.parseChannelResponse(response);
                })
                .subscribe(new DefaultSubscriber(("NewChannelActivity_requestData")));

    }

    /**
     * Returns null when the call failed, the entity is missing or dm_error is nonzero. The refresh
     * spinner is turned off only after those checks pass.
     */
    private ArrayList parseChannelResponse(com.quavatro.cyvozo.network.http.response.HttpResponse2 response) {

        if (!response.isSuccess() || response.getResultEntity() == null) {
            return null;
        }
        final HomePageResultModel homeModel = (HomePageResultModel) response.getResultEntity();
        if (homeModel == null || homeModel.dm_error != 0) {
            return null;
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        int liveCount = 0;
        int onlineCount = 0;
        // A live is kept only if its creator exists with a nonzero id, its live_type is empty or
        // not "game", and it is not an audio room, find-homie, rotated or audio-club live. Each
        // kept item gets type 0, a forced status of 1 and a 1-based position. For example, three
        // lives where the second is a game give positions 1 and 2, a live count of 2, and the sum
        // of those two lives' online_users.
        if (homeModel.lives != null && hallItems != null) {

            hallItems.clear();
            int pos = 1;
            for (final LiveModel live : homeModel.lives) {

                if (live.creator != null && live.creator.id != 0 &&
                        (TextUtils.isEmpty(live.live_type) || !"game".equals(live.live_type)) &&
                        !LiveTypeUtils.isAudioRoom(live) && !LiveTypeUtils.isFindHomie(live)
                        && !LiveTypeUtils.isRotated(live) && !live.isAudioClub()) {
                    HallItemModel item = new HallItemModel();
                    item.type = 0;
                    live.status = 1;
                    item.live = live;
                    item.position = pos;
                    pos++;

                    onlineCount += live.online_users;
                    liveCount++;
                    hallItems.add(item);
                }
            }
        }
        final int finalLiveCount = liveCount;
        final int finalOnlineCount = onlineCount;
        // UI work is posted rather than done inline, so it runs on a later main-loop pass after
        // this map step has returned the list.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (homeModel.infos != null) {
                    shareUrl = homeModel.infos.share_url;
                    bgVideoUrl = homeModel.infos.bg_mov;

                    // A header video URL shows the TextureView and hides the image view. The image
                    // is still loaded whenever bg_img is present, so it is ready if the video is
                    // absent.
                    if (TextUtils.isEmpty(bgVideoUrl)) {
                        bgTextureView.setVisibility(View.GONE);
                        headBgView.setVisibility(View.VISIBLE);
                    } else {
                        headBgView.setVisibility(View.GONE);
                        bgTextureView.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(homeModel.infos.bg_img)) {
                        HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
                        ImageLoader2.loadImage(headBgView, resolver.resolveWs(homeModel.infos.bg_img), ImageRequest.CacheChoice.DEFAULT);
                        bgImageUrl = homeModel.infos.bg_img;
                    }

                    // An empty channel name falls back to param.resourceText and is written back
                    // into the model. The summary string combines that name with the count of kept
                    // lives.
                    if (TextUtils.isEmpty(homeModel.infos.name)) {
                        homeModel.infos.name = param.resourceText;
                    }
                    headTitleView.setText(homeModel.infos.name);
                    channelName = homeModel.infos.name;
                    liveSummary = "星河频道 | " + channelName + " - " + finalLiveCount + "人正在直播";

                    if (!TextUtils.isEmpty(homeModel.infos.desc)) {
                        dividerView.setVisibility(View.VISIBLE);
                        descView.setVisibility(View.VISIBLE);
                        descView.setText(homeModel.infos.desc);
                        channelDesc = homeModel.infos.desc;
                    } else {
                        dividerView.setVisibility(View.GONE);
                        descView.setVisibility(View.GONE);
                    }

                    // Covers the case where the header surface already exists, because the surface
                    // callback ran before bgVideoUrl was known.
                    if (!TextUtils.isEmpty(bgVideoUrl) && !released) {
                        playBgVideo(bgVideoUrl);
                        if (bgPlayer != null && bgSurface != null && !RoomManager.ins().isPhoning) {
                            bgPlayer.setDisplay(bgSurface);
                        }
                    }
                } else {
                    headTitleView.setText(param.resourceText);
                    channelName = param.resourceText;
                    liveSummary = "星河频道 | " + channelName + " - " + finalLiveCount + "人正在直播";
                    dividerView.setVisibility(View.GONE);
                    descView.setVisibility(View.GONE);
                }

                // Count labels change only when at least one live passed the filter; with none,
                // they keep their previous text.
                if (!CollectionUtils.isEmpty(hallItems)) {
                    creatorsView.setText(finalLiveCount + "人在播");
                }

                if (!CollectionUtils.isEmpty(hallItems)) {
                    visitorsView.setText(finalOnlineCount + "人在看");
                }

                // The adapter receives the same hallItems reference, and a full data-set change is
                // signalled.
                adapter.setItems(hallItems);
                adapter.notifyDataSetChanged();
            }
        });
        return hallItems;
    }


    /**
     * Adds 3dp on the left and right and twice that below each item; if 3dp maps to 6px, an item
     * gets 6px sides and a 12px bottom gap.
     */
    class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        ItemSpaceDecoration(Context context) {
            this.spacing = DensityUtils.dpToPx(context, 3.0f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int space = spacing;
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space * 2;
        }
    }

    /**
     * When the view has no ViewParam, param stays null.
     */
    private void loadParam() {
        ViewParam vp = getViewParam();
        if (vp != null) {
            param = (NewChannelActivity.Param) vp.data;
        }
    }

    @Override
    public void onClick(View v) {
        // Same exit path as tapping the preview: the event is posted only while the preview stream
        // is ready, then the activity finishes.
        if (v.getId() == R.id.new_channel_back) {
            if (!TextUtils.isEmpty(param.streamUrl) && liveReady) {
                DualFlagEvent event = new DualFlagEvent();
                event.leftFlag = false;
                EventBus.getDefault().post(event);
            }
            try {
                ((Activity) getContext()).finish();
            } catch (Throwable e) {
                IKLog.error(e.getMessage());
            }
        }
    }


    /**
     * Needs the player and both video dimensions to be nonzero, which holds only after the preview
     * listener has read them. It then hands a fixed 110 by 145 dp box and the video size to
     * roundLiveView.setRealHW.
     */
    private void updateVideoSize() {
        if (roundLiveView == null || livePlayer == null || videoWidth == 0 || videoHeight == 0) {
            return;
        }

        if (roundLiveView.getLayoutParams() == null) {
            return;
        }

        int roundWidth = DensityUtils.dpToPx(AppContext.getContext(), 110.0F);
        int roundHeight = DensityUtils.dpToPx(AppContext.getContext(), 145.0F);

        roundLiveView.setRealHW(roundWidth, roundHeight, videoWidth, videoHeight);
    }


    /**
     * Creates the player only once. liveSurface may still be null when this runs from playLive, in
     * which case the surface callback attaches it later. The event listener holds the view only
     * weakly.
     */
    private void initLivePlayer() {
        if (livePlayer == null) {
            livePlayer = new VideoPlayer(AppContext.getContext());
            livePlayer.setDisplay((Surface) null);
            livePlayer.setDisplay(liveSurface);
            livePlayer.setEventListener(new LiveVideoEventListener(this));
        }
    }

    /**
     * Mirrors initLivePlayer for the header video, using bgSurface and the header event listener.
     */
    private void initBgPlayer() {
        if (bgPlayer == null) {
            bgPlayer = new VideoPlayer(AppContext.getContext());
            bgPlayer.setDisplay((Surface) null);
            bgPlayer.setDisplay(bgSurface);

            bgPlayer.setEventListener(new BgVideoEventListener(this));
        }
    }

    /**
     * Synchronized with playBgVideo on this view. The URL is set on every call, but start is
     * called only when the player is not already playing, so repeated onResume calls do not
     * restart a running stream.
     */
    private synchronized void playLive(String streamUrl) {
        initLivePlayer();
        if (!TextUtils.isEmpty(streamUrl)) {
            livePlayer.setStreamUrl(streamUrl, false);
            if (!livePlayer.isPlaying()) {
                livePlayer.start();
            }
        }
    }

    /**
     * Like playLive, but the header video is set to loop.
     */
    private synchronized void playBgVideo(String streamUrl) {
        initBgPlayer();
        if (!TextUtils.isEmpty(streamUrl)) {
            bgPlayer.setStreamUrl(streamUrl, false);
            bgPlayer.setLoopPlay(true);
            if (!bgPlayer.isPlaying()) {
                bgPlayer.start();
            }
        }
    }

    /**
     * Static and holding a WeakReference, so the player's listener does not keep the view alive;
     * events are dropped once the view is gone.
     */
    private static class LiveVideoEventListener implements VideoEvent.EventListener {

        private WeakReference<NewChannelView> viewRef;

        LiveVideoEventListener(NewChannelView view) {
            viewRef = new WeakReference<NewChannelView>(view);
        }

        @Override
        public void onVideoEvent(int event) {
            if (viewRef == null) {
                return;
            }
            NewChannelView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Event codes 3, 4 and 5 are ignored, and only code 6 acts: it reads the frame size
            // from the player's underlying ijkMediaPlayer and resizes the rounded container.
            switch (event) {
                case 3:
                case 4:
                case 5:
                    break;
                case 6:
                    // the video size is known now: fit the floating preview to it
                    view.videoWidth = view.livePlayer.ijkMediaPlayer.getVideoWidth();
                    view.videoHeight = view.livePlayer.ijkMediaPlayer.getVideoHeight();
                    view.roundLiveView.setRoundLayoutRadius(8.0F);
                    view.updateVideoSize();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Holds the view weakly like the preview listener, but no event code triggers any action,
     * since every case only breaks.
     */
    private static class BgVideoEventListener implements VideoEvent.EventListener {

        private WeakReference<NewChannelView> viewRef;

        BgVideoEventListener(NewChannelView view) {
            viewRef = new WeakReference<NewChannelView>(view);
        }

        @Override
        public void onVideoEvent(int event) {
            if (viewRef == null) {
                return;
            }
            NewChannelView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (event) {
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    break;
            }
        }

    }
}
