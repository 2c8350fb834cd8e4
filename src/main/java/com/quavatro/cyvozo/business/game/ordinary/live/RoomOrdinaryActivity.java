/*
 * Shows a game live room inside a vertical pager that has a very large page count, so the user can
 * swipe up and down through the channel's recommended cards as if they looped. One room container
 * and one fragment are shared by every page: when a swipe settles, the container is moved onto the
 * new page and the card for that page is picked by modulo arithmetic. The live status is then
 * fetched and the room shows either the live or an error state. The activity also switches between
 * portrait and landscape immersive mode, runs the sidebar drawer (including a one-off automatic
 * open), reacts to EventBus events and drives the lifecycle of the gift animation view.
 */
package com.quavatro.cyvozo.business.game.ordinary.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.spine.ui.SpineGiftView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.game.live.event.BackPressEvent;
import com.quavatro.cyvozo.business.game.live.event.FlagEvent;
import com.quavatro.cyvozo.business.game.live.event.GiftResumeEvent;
import com.quavatro.cyvozo.business.game.live.event.StateEvent;
import com.quavatro.cyvozo.business.game.live.event.VisibilityEvent;
import com.quavatro.cyvozo.business.game.live.model.live.api.GameLiveApi;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.RecExtra;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.proxy.webview.WebContainerCache;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.event.SidebarChangeRoomEvent;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.ui.DragContainerView;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.ui.SidebarView;
import com.quavatro.cyvozo.business.room.widget.VerticalViewPager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.increase.user.audiorec.AudioRecEntryManager;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.inkecommand.api.InkeCommandService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.ActivityTimer;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.SessionHolder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveView;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.sharecomponent.api.entity.annotation.ShareEnabled;
import com.quavatro.cyvozo.teenmodecomponent.api.TeenModeService;

import java.util.LinkedList;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

/**
 * Activity for game live rooms. It is also the login listener that refreshes the room, and the
 * call-room host registered with the IM chat service between onCreate and onDestroy.
 */
@ShareEnabled
@StatusBarStyle
public class RoomOrdinaryActivity extends RoomBaseActivity implements View.OnClickListener, LoginListener2, CallRoomHost {

    /**
     * Intent extra key for the serialized LiveModel. getUrl finishes the activity when this extra
     * is missing. The same key carries the model into the fragment arguments.
     */
    public static final String LIVE_MODEL = "liveModel";
    public static final String CHANNEL_TABKEY = "tab_key";
    /**
     * Intent extra key for the serialized HomeRecChannel. Its cards are the rooms the pager cycles
     * through.
     */
    public static final String CHANNEL_LIVE = "channel_data";
    public static final String CHANNEL_EXTRA = "channel_extra";

    /**
     * Page the pager opens on. The adapter reports 1048575 pages (0 to 1048574), so starting at
     * 524287 leaves 524287 pages above and 524287 below.
     */
    private static int INITIAL_PAGE_INDEX = 524287;

    /**
     * Adapter that supplies empty page frames. Room content does not belong to a page;
     * roomContainer is moved between frames.
     */
    private RoomPagerAdapter pagerAdapter;
    private VerticalViewPager verticalViewPager;
    private FrameLayout roomContainer;
    /**
     * The page frame that roomContainer was last attached to or detached from by the page
     * transformer.
     */
    private FrameLayout currentPageView;
    private SpineGiftView spineView;
    private DragContainerView dragContainerView;
    private SidebarView sidebarView;
    /**
     * The single room fragment used for every card. It is created once and only its shown live
     * changes after that.
     */
    private RoomOrdinaryBaseFragment fragment;
    /**
     * Set on the first settled page, when the fragment is committed. Later settles switch the live
     * instead of adding the fragment again.
     */
    private boolean isFragmentAdded = false;

    /**
     * Time in milliseconds when the current live was entered. It is reset each time a live reports
     * alive, and reportStayDuration measures the stay from it.
     */
    private long enterTime;

    private long lastSwitchTime = 0;


    /**
     * Worked example: with 3 cards, 524287 % 3 gives 1. Page 524287 then gives relative 524286,
     * and 524286 % 3 = 0, so the first page shows card 0. The next page down gives 524287 % 3 = 1,
     * which is card 1.
     */
    private int cardOffset = 0;//刚进入时，用户所在位置与滑动位置的偏移。
    private int currentPosition = -1; //当前少页码位置
    private int relativePosition = -1; //刚进入时，相对于cardOffset的位置
    /**
     * Starts at 0, which differs from currentPosition (524287) after setup. That difference is
     * what makes the first settled transform attach the container and add the fragment.
     */
    private int settledPosition = 0; //滑动停下时，少页码位置

    /**
     * Page frames removed by destroyItem. instantiateItem reuses them oldest first before it
     * inflates new ones.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();

    /**
     * The in-flight live status request. It is cancelled before each new switch or sidebar room
     * change, and in onDestroy, so a stale response cannot update the room.
     */
    private Subscription requestSubscription;
    private HomeRecChannel recChannel = null;
    private RecExtra recExtra = null;
    public static final String CHANNEL_FROM = "from";
    /**
     * Becomes CHANNEL_FROM_INKE only when the intent carries a channel with at least one card.
     * onConfigurationChanged toggles chat visibility only for that source.
     */
    private String fromType = CHANNEL_FROM_GAME;
    private boolean isGameSource = true;
    private LiveModel liveModel = null;
    private String tabKey = null;

    public static final String CHANNEL_FROM_GAME = "game";
    public static final String CHANNEL_FROM_INKE = "inke";

    boolean isPortrait = true;

    /**
     * Tracks onResume/onPause. isVisible reports it to the IM chat host.
     */
    private boolean isResumed = false;

    /**
     * Records whether the immersive flags are meant to be on, so onWindowFocusChanged can reapply
     * them.
     */
    private boolean isBottomUiHidden = false;

    @Override
    public void onClick(View v) {

    }

    /**
     * Decides whether trackEnterLive reports the action as "click" or "cut". Both completion and
     * error of the status request reset it to false.
     */
    private boolean isClickEnter = false;//点击进入

    /**
     * Only the start timestamp is added here. Callers must add LIVE_MODEL (and, optionally,
     * CHANNEL_LIVE and CHANNEL_EXTRA) themselves, because getUrl finishes the activity when
     * LIVE_MODEL is missing.
     */
    public static Intent getStartIntent(Context context) {
        Intent startIntent = new Intent(context, RoomOrdinaryActivity.class);
        startIntent.putExtra("start_time", ActivityTimer.now());
        return startIntent;
    }

    @Override
    public void initWindowEnterAnim() {
        // do nothing
    }

    /**
     * Order matters here. getUrl must run before createFragment, because the fragment arguments
     * read liveModel and recChannel. createFragment must run before setupViewPager, because the
     * pager reads fragment.isFullScreen and its listeners call the fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterTime = System.currentTimeMillis();
        // Entry slide-in animation. finish plays the matching slide-out.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        setContentView(R.layout.ordinary_viewpage_activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.inke_color_29)));
        getUrl();
        createFragment();
        setupViewPager();
        // Publishes the opening live. onResume binds the command service to the id of
        // RoomManager's current live.
        RoomManager.ins().setCurrentLive(liveModel);
        EventBus.getDefault().register(this);

        FloatLiveManager.getInstance().notifyClose();
        AudioRecEntryManager.getInstance().notifyClose();
        // Gifts are accepted while the room is in the foreground. onPause and onDestroy set this
        // to false and onResume sets it back to true.
        PublicMessageManager.getInstance().canReceiveGift = true;

        // Runs after setContentView because it looks up the drag container and the sidebar stub in
        // the inflated layout.
        initDragContainer();

        // Removed again in both finish and onDestroy.
        ServiceLocator.getInstance().getService(LoginService.class).addLoginListener(this);

        IMChatHost imHost = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (imHost != null) {
            imHost.registerRoom(this);
        }
    }

    /**
     * Wires the pager. The page-change listener tracks positions, the scroll-state listener gates
     * swiping, and the transformer moves roomContainer and triggers live switches once a page
     * settles.
     */
    private void setupViewPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        spineView = (SpineGiftView) findViewById(R.id.spine_container);
        spineView.onStart();
        spineView.showNormalHint(4);
        spineView.setSpineSenderViewPosition(118);
        verticalViewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
        // One offscreen page on each side means only the current page and its neighbours stay
        // instantiated. destroyItem recycles the rest.
        verticalViewPager.setOffscreenPageLimit(1);

        // Inflated without a parent, because the transformer attaches it to whichever page frame
        // is settled.
        roomContainer = (FrameLayout) inflater.inflate(R.layout.room_container, null);

        //add the listener on vertical viewpager's page changes
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Updates the positions only when the channel has cards. Without cards,
            // relativePosition stays -1 and switchChannelLive does nothing.
            @Override
            public void onPageSelected(int pageNumber) {
                if (recChannel == null || CollectionUtils.isEmpty(recChannel.cards)) {
                    return;
                }
                currentPosition = pageNumber;
                relativePosition = currentPosition - cardOffset;
                IKLog.info("game++", currentPosition + "---" + relativePosition);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Swiping is locked while settling. It is unlocked again only when the pager is idle
            // on the already-settled page, or when a status response reports the live is alive.
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Applies only once the transformer has caught up (settledPosition equals
                        // currentPosition), so the new live is not swiped past before it has been
                        // switched.
                        if (settledPosition == currentPosition) {
                            // Landscape always locks swiping. In portrait, swiping needs more than
                            // one card; with a single card every page would show the same room.
                            if ((fragment.getScreen() == RoomOrdinaryBaseFragment.Screen.LAND) || (fragment.isLandscape())) {
                                verticalViewPager.setCanScroll(false);
                            } else {
                                if (recChannel != null && recChannel.cards != null && recChannel.cards.size() > 1) {
                                    verticalViewPager.setCanScroll(true);
                                } else {
                                    verticalViewPager.setCanScroll(false);
                                }
                            }
                        }
                        break;
                    // When a drag starts, the fragment is asked to reset its state before the page
                    // changes.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (fragment != null) {
                            fragment.resetState();
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        verticalViewPager.setCanScroll(false);
                        break;
                }
            }
        });

        //when page changes the offset from the object to roomContainer, we add the roomContainer to that page and start requesting live data.
        verticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            private int viewId;

            // timeLapsed is the page's offset from the current position. At 0 the page is fully
            // settled; beyond ±1 the page is off screen and must let go of the shared container.
            @Override
            public void transformPage(View view, float timeLapsed) {

                viewId = view.getId();

                if (timeLapsed < -1) {
                    currentPageView = (FrameLayout) view;
                    currentPageView.removeView(roomContainer);
                } else if (timeLapsed >= -1 && timeLapsed < 0) {
                    // left page
                } else if (timeLapsed == 0) {
                    // Acts only once per new position. The transformer runs on every scroll frame,
                    // and settledPosition records the position that has already been handled.
                    if (settledPosition != currentPosition) {
                        currentPageView = (FrameLayout) view;
                        removeFromParent(roomContainer);
                        // On the first settle, the fragment is committed. On later settles, the
                        // container is hidden and the timer restarted before the next card's live
                        // is requested; the status response makes the container visible again.
                        if (!isFragmentAdded) {
                            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
                            isFragmentAdded = true;
                        } else {
                            roomContainer.setVisibility(View.GONE);
                            ActivityTimer.getInstance().markStart();
                            switchChannelLive();
                        }
                        // removeFromParent has already detached the container from its previous
                        // page, because a view can have only one parent.
                        currentPageView.addView(roomContainer);
                        settledPosition = currentPosition;
                    }
                } else if (timeLapsed > 0 && timeLapsed <= 1) {
                    // right page
                } else if (timeLapsed > 1) {
                    currentPageView = (FrameLayout) view;
                    currentPageView.removeView(roomContainer);
                }
            }
        });

        pagerAdapter = new RoomPagerAdapter();
        verticalViewPager.setAdapter(pagerAdapter);

        verticalViewPager.setPageMargin(0);
        // currentPosition is set by hand because the listener above ignores page selections when
        // there are no cards, while the transformer still compares against this value.
        verticalViewPager.setCurrentItem(INITIAL_PAGE_INDEX, false);
        currentPosition = INITIAL_PAGE_INDEX;

        // Initial swiping is allowed only when there is at least one card and the fragment reports
        // full screen.
        if (recChannel != null && recChannel.cards != null && recChannel.cards.size() > 0) {
            verticalViewPager.setCanScroll(fragment.isFullScreen());
        } else {
            verticalViewPager.setCanScroll(false);
        }
    }

    /**
     * Builds the fragment once, with the live model and source in its arguments. A channel with a
     * non-empty tab_key marks the source as CHANNEL_FROM_INKE and passes the tab key along;
     * otherwise the source is CHANNEL_FROM_GAME.
     */
    private void createFragment() {
        if (fragment == null) {
            if (ServiceLocator.getInstance().getService(TeenModeService.class).isTeenMode()) {
                fragment = new GameOrdinaryLiveFragment2();
            } else {
                fragment = new GameOrdinaryLiveFragment2();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(LIVE_MODEL, liveModel);
            if (recChannel != null && !TextUtils.isEmpty(recChannel.tab_key)) {
                bundle.putString(CHANNEL_TABKEY, recChannel.tab_key);
                bundle.putString(CHANNEL_FROM, CHANNEL_FROM_INKE);
            } else {
                bundle.putString(CHANNEL_FROM, CHANNEL_FROM_GAME);
            }
            fragment.setArguments(bundle);
        }
    }

    /**
     * Called from the transformer after a swipe settles. It cancels the previous request, pauses
     * gift playback, picks the card for relativePosition and starts the status request for it.
     */
    private void switchChannelLive() {

        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }

        if (spineView != null) {
            spineView.pauseGift();
        }

        if (relativePosition != -1) {

            if (recChannel.cards != null) {
                // The modulo wraps the large page index onto the card list. For example, relative
                // 7 with 3 cards selects card 1.
                liveModel = recChannel.cards.get(relativePosition % recChannel.cards.size());

                String from = "game_channel_" + tabKey;
                String reason = "0";
                // The tracking position is 1-based, so card 1 is reported as position 2.
                int pos = (relativePosition % recChannel.cards.size()) + 1;

                requestLiveStat(from, reason, pos);
            }
        }

    }

    /**
     * Shows the room in its error state (the live has ended or its state is unknown) and locks
     * swiping.
     */
    private void showRoomError() {
        if (fragment != null) {
            roomContainer.setVisibility(View.VISIBLE);
            fragment.showError(liveModel.id);
        }
        verticalViewPager.setCanScroll(false);
    }

    /**
     * Zips the live status request with a one-shot source that calls fragment.onLandscapeEnter and
     * emits null. The zip emits a single result only after both sources have emitted, and that
     * result is the status entity, or null when the response itself is null. The result is
     * delivered on the main thread.
     */
    private void requestLiveStat(final String from, final String reason, final int pos) {
        //直播间状态查询
        requestSubscription =
                Observable.zip(GameLiveApi.getInstance().fetchLiveStat(liveModel.id, liveModel.stream_addr), Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        refreshGame(subscriber);
                    }

                    // Completes straight away after a single null item. It exists so
                    // onLandscapeEnter runs as part of the same zipped request.
                    public void refreshGame(Subscriber<? super String> subscriber) {
                        fragment.onLandscapeEnter();
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }), new Func2<HttpResponse2<LiveStatModel>, String, LiveStatModel>() {
                    @Override
                    public LiveStatModel call(HttpResponse2<LiveStatModel> response,
                                                   String o) {
                        return response == null ? null : response.getResultEntity();
                    }

                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LiveStatModel>() {
                    @Override
                    public void onCompleted() {
                        isClickEnter = false;
                    }

                    // In a debuggable build the rethrow ends this method, so showRoomError runs
                    // only in release builds.
                    @Override
                    public void onError(Throwable e) {
                        isClickEnter = false;
                        if (AppContext.isDebuggable()) {
                            // Errors only reach the crash path in debuggable builds. Release
                            // builds show the room in its error state and lock swiping.
                            throw new RuntimeException("onError", e);
                        }
                        showRoomError();
                    }

                    @Override
                    public void onNext(LiveStatModel liveStatModel) {
                        // A missing response or entity is treated the same as an ended live.
                        if (liveStatModel == null) {
                            showRoomError();
                            return;
                        }
                        // Only 1 and 0 are handled. Any other alive value leaves the room as it
                        // is.
                        switch (liveStatModel.alive) {
                            case 1://直播已开始
                                // Restarts the stay timer, so reportStayDuration measures time
                                // from when this live was shown.
                                enterTime = System.currentTimeMillis();
                                trackEnterLive(from, reason, pos);
                                fragment.showLive(liveModel);
                                roomContainer.setVisibility(View.VISIBLE);
                                // Uses the same swipe rule as the idle scroll state: locked in
                                // landscape, and in portrait open only with more than one card.
                                if ((fragment.getScreen() == RoomOrdinaryBaseFragment.Screen.LAND) || (fragment.isLandscape())) {
                                    verticalViewPager.setCanScroll(false);
                                } else {
                                    if (recChannel != null && recChannel.cards != null && recChannel.cards.size() > 1) {
                                        verticalViewPager.setCanScroll(true);
                                    } else {
                                        verticalViewPager.setCanScroll(false);
                                    }
                                }
                                break;
                            case 0://直播已结束
                                showRoomError();
                                break;
                        }
                    }
                });
    }

    //统计
    private void trackEnterLive(String from, String reason, int pos) {
        // Tracking failures are caught and printed so they never interrupt entering the room.
        // Nothing is reported when the live has no creator.
        try {
            if (liveModel != null && liveModel.creator != null) {
                TrackLiveView trackLiveView = new TrackLiveView();
                trackLiveView.live_id = liveModel.id;
                trackLiveView.live_uid = String.valueOf(liveModel.creator.id);
                trackLiveView.enter = from;
                trackLiveView.pos = String.valueOf(pos);
                trackLiveView.live_type = "game";

                // The same timestamp is stored as the session value and sent with the event, so
                // the two can be matched later.
                String timeStamp = String.valueOf(System.currentTimeMillis());
                SessionHolder.getInstance().setCurrentValue(timeStamp);
                trackLiveView.timestamp = timeStamp;

                if(isClickEnter){
                    trackLiveView.action = "click";
                }else{
                    trackLiveView.action = "cut";
                }
                trackLiveView.token = liveModel.token;
                trackLiveView.distance = "";
                trackLiveView.fliter = "";
                trackLiveView.rec_text = reason;
                trackLiveView.online_users = liveModel.real_number_text;
                RoomTracker.track(trackLiveView);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    // 获取设置参数
    public void getUrl() {
        // Reads the launch extras. Without a LiveModel the activity is finished.
        final Intent intent = this.getIntent();
        liveModel = (LiveModel) intent.getSerializableExtra(LIVE_MODEL);
        if (liveModel == null) {
            finish();
            return;
        }
        try {
            // Any failure while reading the channel or extra is caught and printed. The fields
            // then keep the values already assigned, such as recChannel being null.
            recChannel = (HomeRecChannel) intent.getSerializableExtra(CHANNEL_LIVE);
            if (recChannel != null && recChannel.cards != null && recChannel.cards.size() > 0) {
                tabKey = recChannel.tab_key;
                // cardOffset makes page INITIAL_PAGE_INDEX map to card 0. For example, with 4
                // cards, 524287 % 4 = 3, and (524287 - 3) % 4 = 0.
                cardOffset = INITIAL_PAGE_INDEX % recChannel.cards.size();
                fromType = CHANNEL_FROM_INKE;
                isGameSource = false;
            }
            recExtra = (RecExtra) intent.getSerializableExtra(CHANNEL_EXTRA);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Detaches the view, then calls itself again, so it only returns once the view's parent is no
     * longer a ViewGroup. A null view is ignored.
     */
    private void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
            removeFromParent(view);
        }
    }

    @Override
    public LiveModel getCurrentLiveModel() {
        return liveModel;
    }

    /**
     * Every page is an empty FrameLayout whose id is set to its adapter position. That id is how
     * destroyItem finds the page again.
     */
    private class RoomPagerAdapter extends PagerAdapter {

        private LiveModel currentModel;
        private LayoutInflater inflater;

        RoomPagerAdapter() {
            inflater = LayoutInflater.from(RoomOrdinaryActivity.this);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the page up by the id instantiateItem gave it and queues it for reuse before
            // removing it from the container.
            if (verticalViewPager.findViewById(position) != null) {
                recycledViews.addLast(verticalViewPager.findViewById(position));
            }
            container.removeView(verticalViewPager.findViewById(position));
        }

        /**
         * Takes a recycled frame when one is available and otherwise inflates a new one. It also
         * records the card that belongs to this position using the same offset and modulo as
         * switchChannelLive.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout view;
            if (recycledViews != null && recycledViews.size() > 0) {
                view = (FrameLayout) recycledViews.getFirst();
                recycledViews.removeFirst();
            } else {
                view = (FrameLayout) inflater.inflate(R.layout.room_item, null);
            }
            view.setId(position);
            container.addView(view);

            if (recChannel != null && !CollectionUtils.isEmpty(recChannel.cards)) {
                int relative = position - cardOffset;
                currentModel = recChannel.cards.get(relative % recChannel.cards.size());
            }
            return view;
        }

        @Override
        public int getCount() {
            // Fixed page count, used so that swiping feels endless; cards repeat through the
            // modulo mapping.
            return 1048575;
        }

        /**
         * Pages are their own keys, because instantiateItem returns the page view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * In landscape, back rotates to portrait and restores the spine view, the system bars and the
     * sidebar switch; swiping returns under the usual card-count rule. Any other screen state is
     * handed to the fragment.
     */
    @Override
    public void onBackPressed() {
        switch (fragment.getScreen()) {
            case LAND:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (!fragment.isLandscape()) {
                    if (recChannel != null && recChannel.cards != null && recChannel.cards.size() > 1) {
                        verticalViewPager.setCanScroll(true);
                    } else {
                        verticalViewPager.setCanScroll(false);
                    }
                } else {
                    verticalViewPager.setCanScroll(false);
                }
                setSpineAlpha(1f);
                showBottomUIMenu();
                handleSidebarSwitch(true);
                break;
            default:
                fragment.returnToRoom();
                break;
        }
    }

    /**
     * Applies only to lives whose rotate value is 1. A visible event enters landscape immersive
     * mode, locks swiping, hides the spine view and turns off the sidebar. Any other event
     * reverses these steps.
     */
    public void onEventMainThread(final VisibilityEvent visibilityEvent) {
        if (visibilityEvent == null) {
            return;
        }
        if (liveModel.rotate == 1) {//标识当前直播间支持旋转

            if (visibilityEvent.visible) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                verticalViewPager.setCanScroll(false);
                setSpineAlpha(0f);
                hideBottomUIMenu();
                handleSidebarSwitch(false);
            } else {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (!fragment.isLandscape()) {
                    if (recChannel != null && recChannel.cards != null && recChannel.cards.size() > 1) {
                        verticalViewPager.setCanScroll(true);
                    } else {
                        verticalViewPager.setCanScroll(false);
                    }
                } else {
                    verticalViewPager.setCanScroll(false);
                }
                setSpineAlpha(1f);
                showBottomUIMenu();
                handleSidebarSwitch(true);
            }
        }
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        // 设置沉浸模式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive flags hide both the status and the navigation bars and keep the
            // layout stable while they are hidden.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // onWindowFocusChanged reads this flag to decide whether to hide the bars again.
        isBottomUiHidden = true;
    }

    /**
     * 显示虚拟按键
     */
    protected void showBottomUIMenu() {
        //恢复普通模式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        isBottomUiHidden = false;
    }

    /**
     * Each time the window regains focus while the bars are meant to be hidden, the immersive
     * flags are applied again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isBottomUiHidden) {
            hideBottomUIMenu();
        }
    }

    /**
     * Scrolling is enabled only when the event's flag is set and the fragment exists.
     */
    public void onEventMainThread(FlagEvent flagEvent) {
        if (flagEvent == null) {
            return;
        }
        boolean canscroll = flagEvent.flag && fragment != null;
        verticalViewPager.setCanScroll(canscroll);
    }

    public void onEventMainThread(BackPressEvent backPressEvent) {
        if (backPressEvent == null) {
            return;
        }
        onBackPressed();
    }

    /**
     * The state flag switches gift playback between fully opaque and fully transparent.
     */
    public void onEventMainThread(StateEvent event) {
        if (event == null || spineView == null) {
            return;
        }
        boolean show = event.state;
        if (show) {
            spineView.setGiftAlpha(1.0f);
        } else {
            spineView.setGiftAlpha(0.0f);
        }
    }

    public void onEventMainThread(GiftResumeEvent giftResumeEvent) {
        if (spineView != null) {
            spineView.resumeGift();
        }
    }

    /**
     * Applied through setLandHide. 0 is passed on entering landscape and 1 on returning to
     * portrait.
     */
    private void setSpineAlpha(float alpha) {
        if (spineView == null) {
            return;
        }
        spineView.setLandHide(alpha);
    }

    /**
     * Chat visibility follows the orientation only for channel-sourced rooms. The system bars are
     * hidden in landscape and shown in portrait, going by the resources' current orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;//竖屏
        if (CHANNEL_FROM_INKE.equals(fromType) && fragment != null) {
            fragment.setChatVisible(isPortrait);
        }
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            showBottomUIMenu();
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideBottomUIMenu();
        }
    }

    /**
     * onStop unregisters from EventBus, so registration is restored here. The isRegistered check
     * avoids a second registration on the first start, because onCreate has already registered.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Gifts are stopped and events are no longer received while the activity is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (spineView != null) {
            spineView.stopGift();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the command service to the current live's id, but only when RoomManager has a current
     * live.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (RoomManager.ins().currentLive != null ) {
            ServiceLocator.getInstance().getService(InkeCommandService.class).bind(this, RoomManager.ins().currentLive.id,
                    "live");
        }

        PublicMessageManager.getInstance().canReceiveGift = true;
        if (spineView != null) {
            spineView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        PublicMessageManager.getInstance().canReceiveGift = false;
        if (spineView != null) {
            spineView.onPause();
        }
    }

    /**
     * The fragment is released and the login listener removed as soon as finishing starts, before
     * onDestroy. Then the exit animation is set.
     */
    @Override
    public void finish() {
        super.finish();
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);
        if (fragment != null) {
            fragment.release();
        }

        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMChatHost imHost = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (imHost != null) {
            imHost.unregisterRoom(this);
        }
        // Drops the pending five-second auto-open of the sidebar so it cannot run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
        if (fragment != null) {
            fragment.release();
        }
        PublicMessageManager.getInstance().canReceiveGift = false;
        EventBus.getDefault().unregister(this);

        if (spineView != null) {
            spineView.onDestroy();
        }
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);

        // Removes the web container cache entry keyed by this activity's identity hash.
        WebContainerCache.getInstance().remove(System.identityHashCode(this));
    }

    /**
     * Before login, the room is refreshed by re-entering landscape handling and showing the
     * current live again.
     */
    @Override
    public void beforeLogin() {
        //未登录之前执行
        fragment.onLandscapeEnter();
        fragment.showLive(liveModel);
    }

    @Override
    public void afterLogin() {

    }

    @Override
    public void beforeLogout() {
    }

    @Override
    public void afterLogout() {
    }

    /**
     * Reports the resumed state tracked in onResume and onPause.
     */
    @Override
    public boolean isVisible() {
        return isResumed;
    }

    @Override
    public int getRoomType() {
        return 0;
    }

    @Override
    public int getCallRoomType() {
        return 2;
    }

    @Override
    public Context getRoomContext() {
        return this;
    }

    @Override
    public void finishRoom() {
        finish();
    }

    @Override
    public void gotoRoomRecordShareDialog(Activity activity, LiveModel liveModel, String url, String type,
            RecordShareEntity recordShareEntity) {
    }

    /**
     * 侧边滑动容器
     */
    private void initDragContainer() {
        // Sets up the sidebar drawer. Teen mode, or a missing sidebar view, turns the drag switch
        // off and skips all further setup, including the automatic open.
        dragContainerView = (DragContainerView) findViewById(R.id.containerView);
        if (ServiceLocator.getInstance().getService(TeenModeService.class).isTeenMode()) { // 青少年模式
            dragContainerView.setSwitch(false);
            return;
        }

        initSidebar();
        if (sidebarView == null) {
            dragContainerView.setSwitch(false);
            IKLog.error("BaseActivity", "initDragContainerView: mSidebarView==null 关闭侧滑第三屏功能");
            return;
        }

        dragContainerView.setScrollView(sidebarView.getScrollView());
        // Opening the drawer loads sidebar data for the current live and resumes the fragment's
        // room. Closing it pauses the room. Tapping the edge cancels the pending automatic close.
        dragContainerView.setListener(new DragContainerView.DragListener() {
            @Override
            public void onOpen() {
                sidebarView.checkAndRequestData(liveModel);
                if (fragment != null) {
                    fragment.onResumeRoom();
                }
            }

            @Override
            public void onClose() {
                if (fragment != null) {
                    fragment.onPauseRoom();
                }
            }

            @Override
            public void onEdgeTapped() {
                cancelCloseRoomSideBarTask();
            }
        });

        // The counters must be loaded before openSidebarIfNotShown checks the enter limit.
        EnterRoomCounter.getInstance().loadCounters();

        if (!isOpenSidebar()) {
            autoOpenSideBar();
        }
    }

    /**
     * Guards initSidebar so the ViewStub is inflated at most once; after inflation the stub is no
     * longer in the layout.
     */
    private boolean isSidebarInitialized = false;

    /**
     * Inflates the sidebar from its stub and passes it the current live and a close callback.
     * sidebarView stays null when the stub or the inflated view is missing, and initDragContainer
     * checks for that.
     */
    private void initSidebar() {
        if (isSidebarInitialized) {
            return;
        }
        isSidebarInitialized = true;

        ViewStub stub = (ViewStub) findViewById(R.id.sidebar_stub);
        if (stub == null) {
            return;
        }
        sidebarView = (SidebarView) stub.inflate();
        if (sidebarView == null) {
            return;
        }
        sidebarView.setData(getCurrentLiveModel(), 1, this::onSidebarCloseRequested);
    }

    private void onSidebarCloseRequested() {
        closeSidebar();
    }

    /**
     * Events without a live model are ignored.
     */
    public void onEventMainThread(SidebarChangeRoomEvent event) {
        if (event.liveModel == null) {
            return;
        }
        changeRoom(event.liveModel, event.isAnchor);
    }

    /**
     * 侧边栏切换房间
     */
    private void changeRoom(LiveModel liveModel, boolean isAnchor) {
        assert liveModel != null;
        reportStayDuration();
        if (sidebarView != null) {
            sidebarView.requestAnchorData(liveModel);
        }
        if (isAnchor) {
            closeSidebar();
        }
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }

        if (spineView != null) {
            spineView.pauseGift();
        }

        this.liveModel = liveModel;
        requestLiveStat(this.liveModel.logFrom, this.liveModel.reason, 0);
    }

    /**
     * The stay is whole seconds. For example, entering 12,500 ms ago reports 12. When enterTime is
     * not positive, 0 is reported. Nothing is reported without a live or a creator.
     */
    private void reportStayDuration() {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        long staySeconds = 0;
        if (enterTime > 0) {
            staySeconds = (System.currentTimeMillis() - enterTime) / 1000;
        }
        LiveTrackLogger.reportViewQuit(liveModel.id, liveModel.creator.id, staySeconds, "",
                liveModel.token);
    }

    /**
     * 侧边栏是否打开
     */
    public boolean isOpenSidebar() {
        if (dragContainerView != null) {
            return dragContainerView.getIsDrawerShowing();
        }
        return false;
    }

    /**
     * 侧边栏关闭
     */
    public void closeSidebar() {
        // Pausing the fragment's room mirrors the drawer listener's onClose. It runs only when the
        // drag container exists.
        if (dragContainerView != null) {
            dragContainerView.closeDrawerAnim();
            if (fragment != null) {
                fragment.onPauseRoom();
            }
        }
    }

    /**
     * 侧边栏打开
     */
    public void openSidebar() {
        // Does nothing when the drawer is already showing, so sidebar data is not requested twice.
        if (dragContainerView != null && !dragContainerView.getIsDrawerShowing()) {
            if (sidebarView != null) {
                sidebarView.checkAndRequestData(liveModel);
            }

            dragContainerView.openDrawerAnim();
            if (fragment != null) {
                fragment.onResumeRoom();
            }
        }
    }

    /**
     * 进入房间后5秒自动打开侧边栏
     */
    public void autoOpenSideBar() {
        // Runs through the activity handler five seconds after setup. onDestroy removes this
        // callback.
        mHandler.postDelayed(() -> {
            openSidebarIfNotShown();
        }, 5 * 1000);
    }

    /**
     * Opens only when the enter counter has reached its limit and the container reports a
     * sidebar-shown value of 0. After opening, the three-second close timer starts.
     */
    private void openSidebarIfNotShown() {
        if (EnterRoomCounter.getInstance().isEnterLimitReached()
                && dragContainerView != null
                && dragContainerView.getRoomSidebarHaveShow() == 0) {
            openSidebar();
            closeSidebarTimer.start();
        }
    }

    /**
     * Fires onFinish once, 3000 ms after start. The one-second ticks do nothing.
     * cancelCloseRoomSideBarTask stops it when the user taps the edge.
     */
    private CountDownTimer closeSidebarTimer = new CountDownTimer(3000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Skips closing when the activity is already finishing.
            if (!isFinishing()) {
                closeSidebar();
            }
        }

    };

    public void cancelCloseRoomSideBarTask() {
        if (closeSidebarTimer != null) {
            closeSidebarTimer.cancel();
        }
    }

    /**
     * In teen mode this does nothing at all. Otherwise the drag switch is set first; then enabling
     * pauses the fragment's room, while disabling resumes it and closes a drawer that is showing.
     */
    public void handleSidebarSwitch(boolean open) {
        if (ServiceLocator.getInstance().getService(TeenModeService.class).isTeenMode()) { // 青少年模式
            return;
        }
        if (dragContainerView != null) {
            dragContainerView.setSwitch(open);
        }

        if (open) {// 显示
            if (fragment != null) {
                fragment.onPauseRoom();
            }
        } else {
            if (fragment != null) {
                fragment.onResumeRoom();
            }
            if (dragContainerView != null && dragContainerView.getIsDrawerShowing()) {
                dragContainerView.closeDrawerAnim();
            }
        }
    }
}
