/*
 * Renders one audio channel: a collapsing header with title, description, room and listener counts
 * and an optional looping background video, above a two-column grid of live rooms fetched by tab
 * key. initView wires the views and requests data, and handleResponse then fills the grid and
 * header on the main thread. A static main player plays Param.streamUrl on each resume, and
 * EventBus PairFlagEvents can stop it or close the activity. The background video needs both the
 * response's URL and the TextureView's surface, and it starts on whichever of the two arrives
 * second.
 */
package com.quavatro.cyvozo.business.audio.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.wellara.core.framework.ServiceLocator;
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
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.event.DualFlagEvent;
import com.quavatro.cyvozo.business.room.ui.event.PairFlagEvent;
import com.quavatro.cyvozo.business.search.model.api.SearchApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AudioNewChannelView extends CyvoZoBaseView implements View.OnClickListener {
    private AudioNewChannelActivity.Param param;
    RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ChannelRecyclerAdapter adapter;
    /**
     * Header state: 0 is expanded, 1 is fully collapsed and 2 is in between. onOffsetChanged
     * updates it so that header views change only on a transition.
     */
    private int headerState;
    private ImageView backButton;
    private TextView titleView;
    private SimpleDraweeView headBgView;
    private TextView headTitleView;
    private TextView descView;

    private TextView creatorsView;
    private TextView visitorsView;
    private View dividerView;
    private TextureView headLiveTexture;
    /**
     * Toolbar title shown once the header collapses; handleResponse sets it from the channel name
     * or from Param.resourceText.
     */
    private String titleText;
    private String descText;

    /**
     * Background video URL from the last response; when it is empty, the static image is shown
     * instead of the TextureView.
     */
    private String bgMovUrl;
    /**
     * Created from the TextureView's SurfaceTexture when it becomes available, and released and
     * nulled when it is destroyed.
     */
    private Surface surface;
    private LinearLayout creVisContainer;
    /**
     * Allows the back button to post a DualFlagEvent; a PairFlagEvent with firstFlag clears it.
     */
    private boolean canExitStream;
    /**
     * Reused across responses: each successful load clears and refills it, and the adapter then
     * gets its own copy.
     */
    private ArrayList<HallItemModel> hallItems = new ArrayList<>();

    public AudioNewChannelView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        // initParam must run first because the adapter setup and loadData below read param's
        // fields.
        initParam();

        setContentView(R.layout.audio_new_channel_layout);

        backButton = (ImageView) this.findViewById(R.id.new_channel_back);
        titleView = (TextView) this.findViewById(R.id.new_channel_title);

        AppBarLayout appBarLayout = (AppBarLayout) this.findViewById(R.id.app_bar);
        backButton.setSelected(false);
        backButton.setOnClickListener(this);

        headBgView = (SimpleDraweeView) this.findViewById(R.id.new_channel_head_bg);
        headTitleView = (TextView) this.findViewById(R.id.new_channel_head_title);
        descView = (TextView) this.findViewById(R.id.new_channel_desc);
        creatorsView = (TextView) this.findViewById(R.id.new_channel_creators);
        visitorsView = (TextView) this.findViewById(R.id.new_channel_visitors);
        dividerView = this.findViewById(R.id.new_channel_divider);
        headLiveTexture = (TextureView) this.findViewById(R.id.new_channel_head_live);
        creVisContainer = (LinearLayout) this.findViewById(R.id.new_channel_cre_vis_container);

        recyclerView = (RecyclerView) this.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,
                false));
        // The channel tab key is passed twice, as the channel key and as the last (recommend tab
        // key) argument; "0" is the tab type given to each item holder.
        adapter = new ChannelRecyclerAdapter(getContext(),
                "",
                param.channelTabKey,
                "0",
                param.resourceBg,
                param.resourceBgColor,
                param.gradientColor,
                param.resourceIcon,
                param.resourceText,
                param.channelTabKey);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration());
        // This grid manager replaces the linear one set above. The adapter reports type 1 for
        // every item, so each item takes one of two spans and every row holds two rooms.
        SafeGridLayoutManager gridLayoutManager = new SafeGridLayoutManager(this.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 0;
                if (adapter != null) {
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            spanCount = 1;
                            break;

                        default:
                            spanCount = 2;
                            break;
                    }
                } else {
                    // Reached only while adapter is still null. It falls back to whatever
                    // getSpanCount() returns on the manager.
                    spanCount = gridLayoutManager.getSpanCount();
                }
                return spanCount;
            }
        });
        this.recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Returning true lets change animations reuse the same holder instead of creating a second
        // one for the cross-fade.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder) {
                return true;
            }
        };
        recyclerView.setItemAnimator(itemAnimator);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, i) -> AudioNewChannelView.this.onOffsetChanged(appBarLayout1, i));

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.new_channel_swipe_refresh_layout);
        swipeRefreshLayout.setProgressViewOffset(true, -20, 200);
        swipeRefreshLayout.setOnRefreshListener(() -> AudioNewChannelView.this.onRefresh());
        titleView.setVisibility(GONE);

        headLiveTexture.setSurfaceTextureListener(new AudioNewChannelView.VideoSurfaceListener());
        // Loads once on creation; pull-to-refresh calls loadData again through onRefresh.
        loadData(param.channelTabKey);
        if (!TextUtils.isEmpty(param.streamUrl)) {
            // Registers for PairFlagEvent only when a stream URL is present. onDestroy
            // unregisters unconditionally.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * i is the AppBarLayout's vertical offset: 0 when fully expanded, down to
     * -getTotalScrollRange() when fully collapsed. With a range of 400, i = 0 gives state 0, -400
     * gives state 1 and -150 gives state 2. Pull-to-refresh is enabled only in state 0, so it
     * cannot start while the header is partly scrolled.
     */
    private void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (headerState != 0) {
                headerState = 0;
                swipeRefreshLayout.setEnabled(true);
                titleView.setVisibility(GONE);
                backButton.setSelected(false);
                headTitleView.setVisibility(VISIBLE);
                creVisContainer.setVisibility(View.VISIBLE);
                // Description and divider come back only if a description was loaded.
                if (!TextUtils.isEmpty(descText)) {
                    descView.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (headerState != 1) {
                this.titleView.setVisibility(VISIBLE);
                this.titleView.setText(titleText);
                headerState = 1;
                swipeRefreshLayout.setEnabled(false);
                backButton.setSelected(true);
                headTitleView.setVisibility(View.GONE);
                creVisContainer.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
            }
        } else {
            if (headerState != 2) {
                // Header views are restored only when coming from the collapsed state; coming from
                // expanded, they are already visible.
                if (headerState == 1) {
                    this.titleView.setVisibility(GONE);
                    headTitleView.setVisibility(View.VISIBLE);
                    creVisContainer.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(descText)) {
                        descView.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
                headerState = 2;
                swipeRefreshLayout.setEnabled(false);
                backButton.setSelected(false);
            }
        }
    }

    /**
     * Does nothing without a tab key; handleResponse turns the spinner off after a successful
     * response.
     */
    private void onRefresh() {
        if (!TextUtils.isEmpty(param.channelTabKey)) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            loadData(param.channelTabKey);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; playStream calls start only when the main player is not already
        // playing.
        if (!TextUtils.isEmpty(param.streamUrl)) {
            playStream(param.streamUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the background player's output while paused. Only onSurfaceTextureAvailable or
        // handleResponse attach a surface again.
        if (!TextUtils.isEmpty(bgMovUrl)) {
            if (bgPlayer != null && bgPlayer.isPlaying()) {
                bgPlayer.setDisplay((SurfaceHolder) null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both players are static, so this also stops playback that any other instance started.
        if (mainPlayer != null) {
            mainPlayer.stop();
            mainPlayer.release();
            mainPlayer = null;
        }
        EventBus.getDefault().unregister(this);

        if (bgPlayer != null) {
            bgPlayer.setDisplay((Surface) null);
            bgPlayer.stop();
            bgPlayer.release();
            bgPlayer = null;
        }
    }

    /**
     * EventBus delivers this on the main thread only while the view is registered, which happens
     * only when a stream URL is set. firstFlag stops the main stream and keeps the back button
     * from posting DualFlagEvent; secondFlag closes the host activity.
     */
    public void onEventMainThread(PairFlagEvent event) {
        if (event == null) {
            return;
        }
        if (event.firstFlag) {
            canExitStream = false;
            if (mainPlayer != null && mainPlayer.isPlaying()) {
                mainPlayer.stop();
            }
        }
        if (event.secondFlag) {
            ((Activity) this.getContext()).finish();
        }
    }

    /**
     * op is 0 when logged out or when there is no current user, otherwise gender + 1, so a gender
     * of 0 sends 1 and a gender of 1 sends 2. The response is mapped by handleResponse on the main
     * thread because that method changes views.
     */
    private void loadData(final String tabKey) {
        LoginService serv = ServiceLocator.getInstance().getService(LoginService.class);
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);

        int op = 0;
        UserModel model = userInfoService.getCurrentUser();
        boolean show = serv.isLogin();
        if (show && model != null) {
            op = model.gender + 1;
        }

        SearchApi.getInstance().searchThemeByInterest(tabKey, op).observeOn(AndroidSchedulers.mainThread()).map(response -> handleResponse(response))
                .subscribe(new DefaultSubscriber("AudioNewChannelActivity_requestData"));
    }

    /**
     * Returns the filled list only when the response succeeds with dm_error 0, otherwise null; in
     * that case the views and the refresh spinner are left as they were.
     */
    private ArrayList handleResponse(HttpResponse2 response) {

        if (response.isSuccess() && response.getResultEntity() != null) {
            HomePageResultModel result = (HomePageResultModel) response.getResultEntity();
            if (result != null && result.dm_error == 0) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                int roomCnt = 0;
                int userCnt = 0;
                if (result.lives != null && hallItems != null) {
                    hallItems.clear();
                    int index = 1;
                    for (LiveModel live : result.lives) {
                        // Skips rooms with no creator or with creator id 0. Only non-game rooms
                        // that LiveTypeUtils.isSpecialRoom accepts are kept.
                        if (live.creator == null || live.creator.id == 0) {
                            continue;
                        }
                        if ((TextUtils.isEmpty(live.live_type) || !"game".equals(live.live_type)) && LiveTypeUtils.isSpecialRoom(live)) {
                            // Positions are 1-based, in the order rooms are kept. Two kept rooms
                            // with 5 and 7 online users get positions 1 and 2, with roomCnt 2 and
                            // userCnt 12.
                            HallItemModel hallItemModel = new HallItemModel();
                            hallItemModel.type = 0;
                            // status is set to 1 on the response's own LiveModel before it is
                            // stored.
                            live.status = 1;
                            hallItemModel.live = live;
                            hallItemModel.position = index++;
                            userCnt += hallItemModel.live.online_users;
                            roomCnt ++;
                            hallItems.add(hallItemModel);
                        }
                    }
                }
                if (result.infos != null) {
                    bgMovUrl = result.infos.bg_mov;
                    // Exactly one of the texture and the static image is visible, depending on
                    // whether bg_mov is present.
                    if (TextUtils.isEmpty(bgMovUrl)) {
                        headLiveTexture.setVisibility(View.GONE);
                        headBgView.setVisibility(View.VISIBLE);
                    } else {
                        headBgView.setVisibility(View.GONE);
                        headLiveTexture.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(result.infos.bg_img)) {
                        // HostResolver turns bg_img into a full URL before loading, and the image
                        // loads even while its view is hidden for video.
                        ImageLoader2.loadImage(headBgView, ServiceLocator.getInstance().getService(HostResolver.class).resolveWs(result.infos.bg_img), ImageRequest.CacheChoice.DEFAULT);
                    }
                    if (!TextUtils.isEmpty(result.infos.name)) {
                        headTitleView.setText(result.infos.name);
                        titleText = result.infos.name;
                    } else {
                        headTitleView.setText(param.resourceText);
                        titleText = param.resourceText;
                    }
                    if (!TextUtils.isEmpty(result.infos.desc)) {
                        dividerView.setVisibility(View.VISIBLE);
                        descView.setVisibility(View.VISIBLE);
                        descView.setText(result.infos.desc);
                        descText = result.infos.desc;
                    } else {
                        dividerView.setVisibility(View.GONE);
                        descView.setVisibility(View.GONE);
                    }
                    // If the surface already exists, the video is shown now; otherwise
                    // onSurfaceTextureAvailable attaches it later. While RoomManager reports a
                    // phone call, the surface is not attached here.
                    if (!TextUtils.isEmpty(bgMovUrl)) {
                        playBgVideo(bgMovUrl);
                        if (bgPlayer != null && surface != null) {
                            if (!RoomManager.ins().isPhoning) {
                                bgPlayer.setDisplay(surface);
                            }
                        }
                    }
                } else {
                    headTitleView.setText(param.resourceText);
                    titleText = param.resourceText;
                    dividerView.setVisibility(View.GONE);
                    descView.setVisibility(View.GONE);
                }
                // The counts are written only when at least one room was kept; otherwise the
                // previous texts stay.
                if (!CollectionUtils.isEmpty(hallItems)) {
                    creatorsView.setText(roomCnt + "人在直播");
                }
                if (!CollectionUtils.isEmpty(hallItems)) {
                    visitorsView.setText(userCnt + "人在听");
                }
                // setItems copies the list into the adapter, so clearing hallItems on a later load
                // does not change the adapter until setItems runs again.
                adapter.setItems(hallItems);
                adapter.notifyDataSetChanged();
                return hallItems;
            }
        }
        return null;
    }

    /**
     * Leaves param null when there is no ViewParam; later code reads param without checking, so
     * the activity's buildViewParam has to supply it.
     */
    private void initParam() {
        ViewParam viewParam = getViewParam();
        if (viewParam != null) {
            param = (AudioNewChannelActivity.Param) viewParam.data;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_channel_back) {
            // Posts a DualFlagEvent with leftFlag false only when a stream is set and
            // canExitStream allows it; the activity is closed in either case.
            if (!TextUtils.isEmpty(param.streamUrl) && canExitStream) {
                DualFlagEvent event = new DualFlagEvent();
                event.leftFlag = false;
                EventBus.getDefault().post(event);
            }

            // The cast assumes the view's context is an Activity; any failure is logged rather
            // than thrown.
            try {
                ((Activity) getContext()).finish();
            } catch (Throwable e) {
                IKLog.error(e.getMessage());
            }
        }
    }

    /**
     * Static, so a single pair of players is shared across instances. onDestroy of any
     * instance releases them and sets them to null.
     */
    private static VideoPlayer mainPlayer;
    private static VideoPlayer bgPlayer;

    private static class EmptyVideoListener implements VideoEvent.EventListener {

        @Override
        public void onVideoEvent(int event) {
        }
    }

    /**
     * Created lazily once and then shared; its listener ignores all events.
     */
    private void initMainPlayer() {
        if (mainPlayer == null) {
            mainPlayer = new VideoPlayer(AppContext.getContext());
            mainPlayer.setEventListener(new AudioNewChannelView.EmptyVideoListener());
        }
    }

    /**
     * surface may still be null here, and onSurfaceTextureAvailable attaches it later. The
     * listener holds this view only weakly.
     */
    private void initBgPlayer() {
        if (bgPlayer == null) {
            bgPlayer = new VideoPlayer(AppContext.getContext());
            bgPlayer.setDisplay((Surface) null);
            bgPlayer.setDisplay(surface);
            bgPlayer.setEventListener(new AudioNewChannelView.WeakVideoListener(this));
        }
    }

    /**
     * The WeakReference lets the view be garbage-collected while the static player still holds
     * this listener; events are dropped once the view is gone.
     */
    private static class WeakVideoListener implements VideoEvent.EventListener {

        private WeakReference<AudioNewChannelView> viewRef;

        WeakVideoListener(AudioNewChannelView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onVideoEvent(int event) {
            if (viewRef == null) {
                return;
            }
            final AudioNewChannelView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (event != 110) {
                switch (event) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    default:
                        switch (event) {
                            default:
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Synchronized on this instance. The URL is set on every call, but start is called only when
     * the player is not already playing.
     */
    private synchronized void playStream(String url) {
        initMainPlayer();
        if (!TextUtils.isEmpty(url)) {
            mainPlayer.setStreamUrl(url, false);
            if (!mainPlayer.isPlaying()) {
                mainPlayer.start();
            }
        }
    }

    /**
     * Same pattern as playStream, with looping turned on so the header video repeats.
     */
    private synchronized void playBgVideo(String url) {
        initBgPlayer();
        if (!TextUtils.isEmpty(url)) {
            bgPlayer.setStreamUrl(url, false);
            bgPlayer.setLoopPlay(true);
            if (!bgPlayer.isPlaying()) {
                bgPlayer.start();
            }
        }
    }

    private class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            if (texture == null) {
                return;
            }

            // Each texture gets a new Surface. If bgMovUrl is already known from a response,
            // playback starts here; otherwise handleResponse starts it.
            surface = new Surface(texture);
            initBgPlayer();
            if (bgPlayer != null) {
                bgPlayer.setDisplay(surface);
            }
            if (!TextUtils.isEmpty(bgMovUrl)) {
                playBgVideo(bgMovUrl);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (bgPlayer != null) {
                bgPlayer.setDisplay((Surface) null);
            }
            if (surface != null) {
                surface.release();
            }
            surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }

    /**
     * The gap is 1.8% of screen width. On a 1080-px screen, space = 19 and spaceTime / 2 = 9, so
     * even positions get left 19 and right 9, and odd positions get left 9 and right 19. That
     * gives 19 at the outer edges and 18 between the columns, with a top margin of 19 and none
     * below. Parity matches the column because every item takes one span.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            final int space = (int)(AppContext.getScreenSize().getWidth() * 0.018);
            final int spaceTime = (int)(AppContext.getScreenSize().getWidth() * 0.018);
            if (position % 2 == 0) {
                outRect.set(space, space, spaceTime / 2, 0);
            } else {
                outRect.set(spaceTime / 2, space, space, 0);
            }
        }
    }
}
