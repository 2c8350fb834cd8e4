/*
 * Plays a live game room inside a vertical pager of near-endless pages. Each swipe moves to the
 * neighbouring card of a channel list, and one shared container is moved onto whichever page
 * settles. The first live model, and optionally a channel, come from the intent; otherwise the
 * presenter delivers the channel to getChannel, which puts the current live at the front of the
 * cards. Pages map to cards through CENTER and CENTER_OFFEST, and each settled page runs
 * switchRoom, which leaves the old room, fetches the new room's status and then enters it or shows
 * the finish dialog. EventBus events toggle orientation, swiping and the channel popup.
 */
package com.quavatro.cyvozo.business.game.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.game.live.channel.GameChannelContract;
import com.quavatro.cyvozo.business.game.live.channel.GameChannelPresenter;
import com.quavatro.cyvozo.business.game.live.channel.GameChannelListModel;
import com.quavatro.cyvozo.business.game.live.channel.GameChannelPopupWindow;
import com.quavatro.cyvozo.business.game.live.channel.ScreenHelper;
import com.quavatro.cyvozo.business.game.live.event.BackPressedEvent;
import com.quavatro.cyvozo.business.game.live.event.FlagEvent;
import com.quavatro.cyvozo.business.game.live.event.LiveModelEvent;
import com.quavatro.cyvozo.business.game.live.event.ShowChannelEvent;
import com.quavatro.cyvozo.business.game.live.event.TextEvent;
import com.quavatro.cyvozo.business.game.live.event.VisibilityEvent;
import com.quavatro.cyvozo.business.game.live.model.live.api.GameLiveApi;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.RecExtra;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.proxy.webview.WebContainerCache;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.event.ShowFlagEvent;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.widget.VerticalViewPager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.increase.user.audiorec.AudioRecEntryManager;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.inkecommand.api.InkeCommandService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ActivityTimer;
import com.quavatro.cyvozo.mechanism.log.SessionHolder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveView;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.sharecomponent.api.entity.annotation.ShareEnabled;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;

import java.lang.reflect.Field;
import java.util.LinkedList;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

/**
 * Besides hosting the room, the activity serves as the channel view for GameChannelPresenter and
 * as a login listener. It is also a call-room host registered with IMChatHost from onCreate until
 * onDestroy.
 */
@StatusBarStyle
@CommandAnnotation
@ShareEnabled
public class RoomPlayerActivity extends RoomBaseActivity implements GameChannelContract.View, LoginListener2, CallRoomHost {
    /**
     * Intent and fragment-argument keys. LIVE_MODEL is required: without it getUrl finishes the
     * activity at once.
     */
    public static final String LIVE_MODEL = "liveModel";
    public static final String CHANNEL_EXTRA = "channel_extra";
    public static final String CHANNEL_LIVE = "channel_data";
    public static final String CHANNEL_TABKEY = "tab_key";
    public static final String CHANNEL_FROM = "from";
    public static final String PRE_POSITION = "pre_pos";
    public static final String TURN_POSITION = "turn_pos";

    /**
     * Origin tags kept in from and passed to the fragment. They decide whether channels load
     * immediately and whether the popup opens by itself.
     */
    public static final String CHANNEL_FROM_GAME = "game";
    public static final String CHANNEL_FROM_INKE = "inke";
    /**
     * Integer division makes this 2147483647 / 4096 = 524287, the middle index of the adapter's
     * 1048575 pages, so the pager starts far from either end. It is static, so the reassignment in
     * updateChannelCards applies to the whole class.
     */
    private static int CENTER = Integer.MAX_VALUE / 4096;
    /**
     * The single view that the page transformer moves onto the page settled at position 0.
     */
    private FrameLayout container;
    private FrameLayout pageView;
    private VerticalViewPager verticalViewPager;
    private RoomPagerAdapter pagerAdapter;
    /**
     * The pending status request of the current switch. It is unsubscribed before every new switch
     * and in onDestroy.
     */
    private Subscription roomSubscription;
    private GameChannelPopupWindow channelPopup;

    private LiveModel liveModel = null;
    /**
     * Created once in onRecordPermissionDenied and reused for every room the pager switches to.
     */
    private RoomPlayerFragment roomFragment;
    /**
     * False until the first settled page adds roomFragment; every later settle switches rooms
     * instead.
     */
    private boolean fragmentAdded = false;
    private long startTime = 0;
    /**
     * Set to CENTER % card count, so page CENTER - CENTER_OFFEST, a multiple of the count, maps to
     * card 0. With 5 cards, 524287 % 5 = 2, so page 524287 maps to (524287 - 2) % 5 = 0, page
     * 524288 to card 1 and page 524286 to card 4.
     */
    private int CENTER_OFFEST = 0;
    /**
     * The pager page last selected, set to CENTER once the pager is set up.
     */
    private int currentPage = -1;
    /**
     * Equals currentPage minus CENTER_OFFEST and is reduced modulo the card count when used. -1
     * means no card was chosen, so switchRoom returns early.
     */
    private int channelIndex = -1;
    /**
     * The page the container was last moved onto. A transform at position 0 acts only when this
     * differs from currentPage. Starting at 0 makes the first settle on CENTER add the fragment.
     */
    private int settledPage = 0;
    /**
     * Page layouts released by destroyItem, reused by instantiateItem before any new one is
     * inflated.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    private HomeRecChannel channel = null;
    private RecExtra channelExtra = null;
    private String tabKey = null;
    private String from = "game";
    private GameChannelPresenter channelPresenter = null;
    /**
     * Stays true until the first channel load of a game-origin room enables swiping; a channel
     * passed in the intent clears it at once.
     */
    private boolean isFrist = true;
    private int screenWidth;
    private int screenHeight;
    /**
     * Pixel height from contentTop, added to ScreenHelper's status bar height to place the channel
     * popup.
     */
    private int statusBarTop;
    /**
     * Set by changeRoom() when a popup pick drives the switch, so tracking reports click instead
     * of cut. It is reset when the status request ends.
     */
    private boolean changeRoom = false;

    boolean mPortraitMode = true;
    private String turnPos;
    private String prePos;
    /**
     * Lets getChannel open the popup by itself only on the first inke-origin load.
     */
    private boolean isAutoDismiss = true;
    /**
     * True only between onResume and onPause; reported through isVisible.
     */
    private boolean canVisible = false;

    /**
     * Only stamps start_time. Callers must still add LIVE_MODEL, or getUrl finishes the activity.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, RoomPlayerActivity.class).putExtra("start_time", ActivityTimer.now());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        setContentView(R.layout.game_viewpage_activity);
        RoomActivityHelper.init(this);
        startTime = System.currentTimeMillis();
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.inke_color_29)));
        // getUrl finishes the activity when no live model came in, so the rest of setup is skipped
        // rather than run on a null model.
        getUrl();
        if (liveModel == null) {
            return;
        }

        channelPresenter = new GameChannelPresenter(this);
        // Builds roomFragment. This must run before isLiveRoom, whose scroll check already calls
        // the fragment.
        onRecordPermissionDenied();
        isLiveRoom();

        // onResume reads this current live to bind the command service.
        RoomManager.ins().setCurrentLive(liveModel);
        PublicMessageManager.getInstance().canReceiveGift = true;
        // onStart checks isRegistered, so this early registration is not made twice.
        EventBus.getDefault().register(this);
        ServiceLocator.getInstance().getService(LoginService.class).addLoginListener((LoginListener2) this);
        FloatLiveManager.getInstance().notifyClose();
        AudioRecEntryManager.getInstance().notifyClose();
        IMChatHost host = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (host != null) {
            host.registerRoom(this);
        }
    }

    /**
     * Reads the launch extras. A channel with at least one card switches the origin to inke, takes
     * the channel's tab key and derives CENTER_OFFEST from CENTER. A failed cast of either channel
     * extra is caught, leaving the remaining fields unchanged.
     */
    public void getUrl() {
        Intent intent = getIntent();
        liveModel = (LiveModel) intent.getSerializableExtra(LIVE_MODEL);
        prePos = intent.getStringExtra(PRE_POSITION);
        turnPos = intent.getStringExtra(TURN_POSITION);
        if (liveModel == null) {
            finish();
            return;
        }
        try {
            channel = (HomeRecChannel) intent.getSerializableExtra(CHANNEL_LIVE);
            if (channel != null && channel.cards != null && channel.cards.size() > 0) {
                tabKey = channel.tab_key;
                CENTER_OFFEST = CENTER % channel.cards.size();
                from = CHANNEL_FROM_INKE;
                isFrist = false;
            }
            channelExtra = (RecExtra) intent.getSerializableExtra(CHANNEL_EXTRA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*---------------------------------------业务代码-----------------------------------------*/

    public RoomPlayerFragment getFragment() {
        return roomFragment;
    }

    /**
     * Creates roomFragment once, with the live model and an origin argument: inke plus the tab key
     * when the intent channel has a non-empty tab key, game otherwise. The fragment is only added
     * to the layout when the first page settles.
     */
    private void onRecordPermissionDenied() {
        if (roomFragment == null) {
            roomFragment = new RoomPlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(LIVE_MODEL, liveModel);
            if(channel!=null && !TextUtils.isEmpty(channel.tab_key)) {
                bundle.putString(CHANNEL_TABKEY, channel.tab_key);
                bundle.putString(CHANNEL_FROM, CHANNEL_FROM_INKE);
            }else{
                bundle.putString(CHANNEL_FROM, CHANNEL_FROM_GAME);
            }
            roomFragment.setArguments(bundle);
        }
    }

    /**
     * Sets up the pager, its listeners and the channel popup. The pager jumps to CENTER without
     * animation and currentPage is set to match; because settledPage is still 0, the first
     * transform at position 0 adds the fragment.
     */
    private void isLiveRoom() {
        container = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.game_viewpager_container, null);
        verticalViewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
        // Keeps one page alive on each side, so destroyItem is called for pages further away.
        verticalViewPager.setOffscreenPageLimit(1);
        container.setOnTouchListener(new RoomTouchDismissListener());
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without cards every page shows the same room, so selections are ignored and
                // channelIndex stays -1, which makes switchRoom return early.
                if (channel == null || CollectionUtils.isEmpty(channel.cards))
                    return;
                currentPage = position;
                channelIndex = currentPage - CENTER_OFFEST;
                Log.i("game++", currentPage + "---" + channelIndex);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Swiping is re-enabled only once the container has moved to the selected page
                    // (settledPage caught up). The rule is the same as in showContainer.
                    case ViewPager.SCROLL_STATE_IDLE: {
                        if ( settledPage == currentPage ) {
                            if (roomFragment.getScreen() != RoomPlayerFragment.Screen.LAND && !roomFragment.isFinished()
                                    && channel != null && channel.cards != null && channel.cards.size() > 1) {
                                verticalViewPager.setCanScroll(!roomFragment.isTeamCarShowing());
                            } else {
                                verticalViewPager.setCanScroll(false);
                            }
                        }
                        break;
                    }

                    case ViewPager.SCROLL_STATE_DRAGGING: {
                        if (roomFragment != null) {
                            roomFragment.showGiftWall();
                        }
                        break;
                    }

                    // Swiping is blocked while a page settles; the idle state or showContainer
                    // unblocks it.
                    case ViewPager.SCROLL_STATE_SETTLING: {
                        verticalViewPager.setCanScroll(false);
                        break;
                    }
                }
            }
        });

        // Moves the shared container between pages. At position 0 (the fully settled page), the
        // first settle adds the fragment; later settles hide the container, mark the timer and
        // start switchRoom, and then attach the container to that page. Pages beyond one page away
        // drop the container.
        verticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1) {
                    pageView = (FrameLayout) page;
                    pageView.removeView(container);
                } else if (position >= -1 && position < 0) {

                } else if (position == 0) {
                    if (settledPage != currentPage) {
                        pageView = (FrameLayout) page;
                        // The container must leave its old page first, because ViewGroup.addView
                        // throws for a child that still has a parent.
                        removeFromParent(container);
                        if (!fragmentAdded) {
                            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, roomFragment).commitAllowingStateLoss();
                            fragmentAdded = true;
                        } else {
                            // Stays hidden until the switch result calls showContainer or shows
                            // the finish dialog.
                            container.setVisibility(View.GONE);
                            ActivityTimer.getInstance().markStart();
                            switchRoom();
                        }
                        pageView.addView(container);
                        settledPage = currentPage;
                    }
                } else if (position > 0 && position <= 1) {

                } else if (position > 1) {
                    pageView = (FrameLayout) page;
                    pageView.removeView(container);
                }
            }
        });

        pagerAdapter = new RoomPagerAdapter();
        verticalViewPager.setAdapter(pagerAdapter);
        verticalViewPager.setPageMargin(0);
        // Starts in the middle of the page range without animation, so swipes in both directions
        // are available.
        verticalViewPager.setCurrentItem(CENTER, false);
        currentPage = CENTER;
        // Without cards there is nothing to swipe to. Otherwise swiping depends only on whether
        // the team car is showing.
        if (channel == null || channel.cards == null || channel.cards.size() <= 0)
            verticalViewPager.setCanScroll(false);
        else
            verticalViewPager.setCanScroll(!roomFragment.isTeamCarShowing());
        screenWidth = DensityUtils.getScreenWidth(this);
        screenHeight = DensityUtils.getScreenHeight(this);
        statusBarTop = contentTop(this);
        channelPopup = new GameChannelPopupWindow(this);
        // An inke origin already has a tab key, so channels load now. A game origin waits for a
        // TextEvent to supply one.
        if (CHANNEL_FROM_INKE.equals(from)) {
            if (channelPresenter != null)
                channelPresenter.loadChannels(tabKey, from);
        } else {
            channelPopup.dismiss();
        }
    }


    /**
     * Touch-down coordinates that dispatchTouchEvent compares against the release point.
     */
    private float ax = 0;
    private float ay = 0;

    /**
     * A touch that ends within 50 px of its start on both axes counts as a tap and dismisses the
     * channel popup. The event is always passed on, so the room still receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ax = ev.getX();
            ay = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float bx = ev.getX();
            float by = ev.getY();
            if ((Math.abs(bx - ax) < 50) && (Math.abs(by - ay) < 50)) {
                if (channelPopup != null && channelPopup.isShowing())
                    channelPopup.dismiss();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Leaves the old room and enters the card at channelIndex. The status request and the leave
     * step are zipped, so handling starts only after both have emitted. Alive 1 enters the room;
     * alive 0 or no result shows the finish dialog and blocks swiping.
     */
    private void switchRoom() {

        if (roomSubscription != null)
            roomSubscription.unsubscribe();
        if (roomFragment != null)
            roomFragment.clearSpine();

        Log.i("gao++", "chengeRoom:  " + System.currentTimeMillis());
        // Nothing is switched while no card has been chosen.
        if (channelIndex == -1 || channel.cards == null)
            return;
        // The modulo wraps channelIndex onto the list. With 5 cards and offset 2, page 524290
        // gives index 524288, and 524288 % 5 = 3 selects card 3.
        liveModel = channel.cards.get(channelIndex % channel.cards.size());

        Observable<HttpResponse2<LiveStatModel>> requestObservable =
                GameLiveApi.getInstance().fetchLiveStat(liveModel.id, liveModel.stream_addr);
        // Leaves the old room when zip subscribes to it, then emits a single null so zip can pair
        // it with the status response.
        Observable<String> leaveObservable = Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                roomFragment.leaveRoom();
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
        // Drops the leave marker and unwraps the status entity. A null response becomes a null
        // model, which is handled as a finished room.
        Func2<HttpResponse<LiveStatModel>, String, LiveStatModel> zipFunc = new Func2<HttpResponse<LiveStatModel>, String, LiveStatModel>() {
            @Override
            public LiveStatModel call(HttpResponse<LiveStatModel> response, String s) {
                return response != null ? response.getResultEntity() : null;
            }
        };

        // Results are observed on the main thread because handling them touches views, the pager
        // and the fragment.
        roomSubscription = Observable.zip(requestObservable, leaveObservable, zipFunc)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext, so the tracking in handleStat still sees whether the
                        // switch came from a popup pick.
                        changeRoom = false;

                    }

                    @Override
                    public void onError(Throwable t) {
                        changeRoom = false;
                        // In debug builds a failed switch crashes the app on purpose. In release
                        // builds the container is shown again and swiping follows the usual rule.
                        showContainer();
                        if (AppContext.isDebuggable()) {
                            throw new RuntimeException("onError", t);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleStat((LiveStatModel) o);
                    }

                    private void handleStat(LiveStatModel statModel) {
                        if (statModel != null) {
                            // Values other than 1 and 0 fall through with no action.
                            switch (statModel.alive) {
                                case 1:
                                    // Building the tracking record is wrapped so that any
                                    // exception there still lets the room be entered below.
                                    try {
                                        if (liveModel != null && liveModel.creator != null) {
                                            TrackLiveView view = new TrackLiveView();
                                            view.live_id = liveModel.id;
                                            view.live_uid = String.valueOf(liveModel.creator.id);
                                            view.enter = "game_channel_".concat(tabKey);
                                            // A 1-based card position: index 3 is reported as 4.
                                            view.pos = String.valueOf(channelIndex % channel.cards.size() + 1);
                                            view.live_type = "game";
                                            String now = String.valueOf(System.currentTimeMillis());
                                            SessionHolder.getInstance().setCurrentValue(now);
                                            view.timestamp = now;
                                            // A switch started by changeRoom() is a click; a swipe
                                            // is a cut.
                                            if(changeRoom){
                                                view.action = "click";
                                            }else {
                                                view.action = "cut";
                                            }
                                            view.token = liveModel.token;
                                            view.distance = "";
                                            view.fliter = "";
                                            view.turn_pos = turnPos;
                                            view.pre_pos = prePos;
                                            view.rec_text = "0";
                                            view.online_users = liveModel.real_number_text;
                                            RoomTracker.track(view);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The room is entered only after the status says it is alive
                                    // and the old room has been left.
                                    roomFragment.enterRoom(liveModel);
                                    if (channelPopup != null) {
                                        // Highlights the same card in the popup, using the pager
                                        // mapping (currentPage - CENTER_OFFEST) % card count.
                                        channelPopup.selectChannel((currentPage - CENTER_OFFEST) % channel.cards.size());
                                    }
                                    showContainer();
                                    break;
                                // The room has ended. The container is shown with the finish
                                // dialog, and swiping stays blocked so the user cannot leave it by
                                // swiping.
                                case 0:
                                    if (roomFragment != null) {
                                        container.setVisibility(View.VISIBLE);
                                        channelPopup.dismiss();
                                        roomFragment.showFinishDialog(liveModel.id);
                                    }
                                    verticalViewPager.setCanScroll(false);
                                    break;
                            }
                        } else {
                            if (roomFragment != null) {
                                container.setVisibility(View.VISIBLE);
                                channelPopup.dismiss();
                                roomFragment.showFinishDialog(liveModel.id);
                            }
                            verticalViewPager.setCanScroll(false);
                        }
                    }
                });

    }

    /**
     * Shows the room container again. Swiping to other cards is allowed only in portrait, while the
     * room is not finished, the channel has more than one card and the team car is not showing.
     */
    private void showContainer() {
        container.setVisibility(View.VISIBLE);
        if (roomFragment.getScreen() != RoomPlayerFragment.Screen.LAND && !roomFragment.isFinished()
                && channel != null && channel.cards != null && channel.cards.size() > 1) {
            verticalViewPager.setCanScroll(!roomFragment.isTeamCarShowing());
        } else {
            verticalViewPager.setCanScroll(false);
        }
    }

    /**
     * Jumps the pager to a card position; the settle then runs switchRoom, which reloads liveModel
     * from the cards at channelIndex. CENTER - CENTER_OFFEST is a multiple of the card count, so
     * page CENTER + position maps back to card position.
     */
    private void changeRoom(LiveModel liveModel, int position) {
        if (roomSubscription != null)
            roomSubscription.unsubscribe();
        Log.i("gao++", "chengeRoom:  " + System.currentTimeMillis());
        this.liveModel = liveModel;
        changeRoom = true;
        currentPage = CENTER + position;
        channelIndex = currentPage - CENTER_OFFEST;
        verticalViewPager.setCurrentItem(currentPage);

    }

    /**
     * Keeps detaching until the view has no ViewGroup parent. A null view is ignored.
     */
    private void removeFromParent(View view) {
        if (view == null)
            return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
            removeFromParent(view);
        }
    }

    /**
     * Registers again after onStop. The check avoids a second registration on the first start,
     * because onCreate already registered.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Events are not delivered while the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMChatHost host = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (host != null) {
            host.unregisterRoom(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        if (roomSubscription != null)
            roomSubscription.unsubscribe();
        if (channelPopup != null)
            channelPopup.dismiss();
        if (liveModel != null) {
            RoomMessages.notifyRoomLeave(liveModel.id, false);
        }
        if(roomFragment!=null){
            roomFragment.stopFmRoom();
        }
        PublicMessageManager.getInstance().canReceiveGift = false;
        EventBus.getDefault().unregister(this);
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);
        WebContainerCache.getInstance().remove(System.identityHashCode(this));
    }

    @Override
    public void initWindowEnterAnim() {

    }

    @Override
    public void beforeLogin() {
    }

    /**
     * Leaves and re-enters the current room after a login.
     */
    @Override
    public void afterLogin() {
        if (roomFragment != null) {
            roomFragment.leaveRoom();
            roomFragment.enterRoom(liveModel);
        }
    }

    @Override
    public void beforeLogout() {

    }

    @Override
    public void afterLogout() {

    }

    /**
     * Only rooms with landscape 1 react. Visible switches to fullscreen landscape, blocks swiping
     * and sets the spine scale to 0; hidden restores portrait, the swipe rule and scale 1.
     */
    public void onEventMainThread(final VisibilityEvent event) {
        if (event == null)
            return;
        if (liveModel.landscape == 1) {
            if (event.visible) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                verticalViewPager.setCanScroll(false);
                setFragmentProgress(0);
            } else {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (!roomFragment.isFinished() && channel != null && channel.cards != null && channel.cards.size() > 1) {
                    verticalViewPager.setCanScroll(!roomFragment.isTeamCarShowing());
                } else {
                    verticalViewPager.setCanScroll(false);
                }
                setFragmentProgress(1);
            }
        }
    }


    /**
     * Routes through onBackPressed, so landscape is undone before any quit confirmation.
     */
    public void onEventMainThread(BackPressedEvent event) {
        if (event == null)
            return;
        onBackPressed();
    }


    /**
     * A pick of another room. In landscape, a portrait room (landscape 0) is refused with a toast.
     * While the team car shows, it is refreshed instead. Otherwise the popup highlights
     * event.position and the pager moves there.
     */
    public void onEventMainThread(LiveModelEvent event) {
        if (event == null || event.liveModel == null || roomFragment == null)
            return;
        if (roomFragment.getScreen() == RoomPlayerFragment.Screen.LAND && event.liveModel.landscape == 0) {
            ToastUtils.show("横屏状态不能观看竖屏的直播间哦~");
        } else {
            if (roomFragment.isTeamCarShowing()) {
                roomFragment.refreshTeamCar();
            } else {
                if (channelPopup != null)
                    channelPopup.selectChannel(event.position);
                changeRoom(event.liveModel, event.position);
            }
        }

    }

    @Override
    public void setPresenter(GameChannelContract.Presenter presenter) {

    }

    /**
     * Supplies a tab key only when none is set yet, then loads that key's channels. Later texts
     * are ignored.
     */
    public void onEventMainThread(TextEvent event) {
        if (event == null || TextUtils.isEmpty(event.text))
            return;
        if (TextUtils.isEmpty(tabKey)) {
            tabKey = event.text;
            roomFragment.tabKey = event.text;
            channelPresenter.loadChannels(tabKey, from);
        }
    }

    public void onEventMainThread(ShowChannelEvent event) {
        if (channelPresenter != null)
            channelPresenter.loadChannels(tabKey, from);
        showChannelPopup();
    }

    /**
     * Highlights card 0 first, then shows the popup at x = screenWidth and y = status bar height
     * plus statusBarTop.
     */
    private void showChannelPopup() {
        if (channelPopup != null) {
            channelPopup.selectChannel(0);
            channelPopup.showAtLocation(ScreenHelper.getInstance().getRootView(), Gravity.NO_GRAVITY, screenWidth, ScreenHelper.getInstance().getStatusBarHeight() + statusBarTop);
            channelPopup.updateHeight(screenWidth - ScreenHelper.getInstance().getStatusBarHeight() - statusBarTop);
        }
    }

    /**
     * False blocks swiping and closes a popup that already has channels. True allows swiping
     * unless the team car shows, without the portrait or card-count checks of showContainer.
     */
    public void onEventMainThread(FlagEvent event) {
        if (event == null)
            return;
        verticalViewPager.setCanScroll(event.flag && roomFragment != null && !roomFragment.isTeamCarShowing());
        if (!event.flag) {
            if (channelPopup != null && channelPopup.hasChannels())
                channelPopup.dismiss();
        }
    }

    /**
     * Only a hide request acts, closing a showing popup; a show request changes nothing here.
     */
    public void onEventMainThread(final ShowFlagEvent event) {
        if (event == null)
            return;

        if (!event.showFlag) {
            if (channelPopup != null && channelPopup.isShowing())
                channelPopup.dismiss();
        }
    }

    /**
     * Passes progress to the fragment's setSpineScale. Callers use 0 when entering landscape and 1
     * when returning to portrait.
     */
    private void setFragmentProgress(float progress) {
        if (roomFragment == null)
            return;
        roomFragment.setSpineScale(progress);
    }

    /**
     * Back in landscape returns to portrait and restores swiping. Otherwise the fragment's quit
     * confirmation takes over, so back never finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        switch (roomFragment.getScreen()) {
            case LAND:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (!roomFragment.isFinished() && channel != null && channel.cards != null && channel.cards.size() > 1) {
                    verticalViewPager.setCanScroll(!roomFragment.isTeamCarShowing());
                } else {
                    verticalViewPager.setCanScroll(false);
                }
                setFragmentProgress(1);
                break;
            default:
                roomFragment.showQuitConfirm();
                break;
        }
    }

    @Override
    public LiveModel getCurrentLiveModel() {
        return liveModel;
    }

    /**
     * Removes the login listener and stops the fragment's room as soon as finishing starts;
     * onDestroy repeats both. roomFragment is still null when getUrl finishes early, hence the
     * check. The exit transition mirrors onCreate's slide-in.
     */
    @Override
    public void finish() {
        super.finish();
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);
        if(roomFragment!=null){
            roomFragment.stopFmRoom();
        }
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);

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

    /**
     * Gifts are accepted only while resumed, and each resume binds the command service to the
     * current live's id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        canVisible = true;
        if(RoomManager.ins().currentLive!=null){
            ServiceLocator.getInstance().getService(InkeCommandService.class).bind(this, RoomManager.ins().currentLive.id,"live");
        }
        PublicMessageManager.getInstance().canReceiveGift = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canVisible = false;
        PublicMessageManager.getInstance().canReceiveGift = false;
    }

    @Override
    public boolean isVisible() {
        return canVisible;
    }

    /**
     * Presenter callback with channel data. A new card list gets the current live moved to its
     * front and becomes the pager's source, and the popup receives the data. For a game origin,
     * the first load enables swiping once; later loads highlight the current card. An inke origin
     * opens the popup by itself on its first load.
     */
    @Override
    public void getChannel(GameChannelListModel model, int offest) {
        Log.d("gchannel", "getChannel: receive model");
        if (model == null)
            return;
        if (model.channel != null) {

            Log.i("game++", "model.channel.size=" + model.channel.cards.size());
            channel = model.channel;
            updateChannelCards(liveModel);
        }

        if (model.extra != null) {
            channelExtra = model.extra;
        }
        channelPopup.setChannelData(channel, channelExtra);
        if (isFrist && CHANNEL_FROM_GAME.equals(from)) {
            isFrist = false;
            if (roomFragment.getScreen() != RoomPlayerFragment.Screen.LAND && !roomFragment.isFinished()
                    && channel != null && !CollectionUtils.isEmpty(channel.cards)) {
                verticalViewPager.setCanScroll(!roomFragment.isTeamCarShowing());
            }
        } else if (channel != null && !CollectionUtils.isEmpty(channel.cards)) {
            channelPopup.setChannelData(channel, channelExtra);
            channelPopup.selectChannel((currentPage - CENTER_OFFEST) % channel.cards.size());
        }
        if (CHANNEL_FROM_INKE.equals(from) && isAutoDismiss) {
            showChannelPopup();
            isAutoDismiss = false;
        }
    }

    /**
     * Removes the card with the current live's id, puts the current live at index 0 and re-anchors
     * CENTER on currentPage, so the page now showing maps to card 0. With currentPage 524290 and 6
     * cards, the offset is 524290 % 6 = 4, and (524290 - 4) % 6 = 0.
     */
    private void updateChannelCards(LiveModel liveModel) {
        if (liveModel == null || channel == null || channel.cards == null || channel.cards.size() == 0)
            return;
        for (LiveModel live : channel.cards) {
            if (live != null && !TextUtils.isEmpty(liveModel.id) && liveModel.id.equals(live.id)) {
                // Only the first match is removed. The break also stops the for-each loop before
                // it touches the changed list again.
                channel.cards.remove(live);
                Log.i("game++", channel.cards.indexOf(live) + "###########");
                break;
            }
        }
        Log.i("game++", currentPage + "++++++" + CENTER + "+++++" + (currentPage - CENTER));
        // The current live is inserted even when no match was found, so the list can grow by one.
        channel.cards.add(0, liveModel);
        CENTER = currentPage;
        CENTER_OFFEST = CENTER % channel.cards.size();

    }

    /**
     * Lets other code dispose the fragment's room while the activity stays open.
     */
    public void leaveRoom() {
        if (roomFragment != null) {
            roomFragment.disposeRoom();
        }
    }

    /**
     * mPortraitMode is updated for every room, but only inke-origin rooms forward the orientation
     * to the fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        mPortraitMode = isPortrait;
        if (CHANNEL_FROM_INKE.equals(from) && roomFragment != null) {
            roomFragment.setPortraitMode(isPortrait);
        }
    }

    /**
     * The page count is fixed at 1048575 = 2 × 524287 + 1, so CENTER sits in the middle. Pages are
     * empty frames; the room UI arrives through the shared container moved in by the page
     * transformer.
     */
    private class RoomPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private LiveModel currentLive;

        RoomPagerAdapter() {
            inflater = LayoutInflater.from(RoomPlayerActivity.this);
        }

        @Override
        public int getCount() {
            return 1048575;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout layout;
            if (recycledViews == null || recycledViews.size() <= 0) {
                layout = (FrameLayout) inflater.inflate(R.layout.room_item, null);
            } else {
                layout = (FrameLayout) recycledViews.getFirst();
                recycledViews.removeFirst();
            }

            // The page position doubles as the view id, so destroyItem can find the layout again.
            layout.setId(position);
            container.addView(layout);

            if (channel == null || CollectionUtils.isEmpty(channel.cards)) {
            } else {
                Log.i("game++", position + "++++" + CENTER_OFFEST + "++++" + channel.cards.size());
                // currentLive uses the same page-to-card mapping as switchRoom.
                currentLive = channel.cards.get((position - CENTER_OFFEST) % channel.cards.size());
            }
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Finds the page by the id set in instantiateItem and keeps it for reuse before
            // removing it from the pager.
            if (verticalViewPager.findViewById(position) != null)
                recycledViews.addLast(verticalViewPager.findViewById(position));
            container.removeView(verticalViewPager.findViewById(position));
        }
    }

    /**
     * Reads the platform's internal status_bar_height dimension through reflection and returns its
     * pixel size. It returns 0 when one of the caught reflection steps fails.
     */
    public static int contentTop(Context context) {
        try {
            Class<?> dimenClazz = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClazz.newInstance();
            Field contentTop = dimenClazz.getField("status_bar_height");
            int id = Integer.parseInt(contentTop.get(dimen).toString());
            return context.getResources().getDimensionPixelSize(id);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return 0;
    }


    // 点击页面任意位置消失的监听器
    public class RoomTouchDismissListener implements View.OnTouchListener {

        /**
         * downY is the touch-down y; slop is the 8 px limit on downward travel.
         */
        int downY = 0;
        int slop = 8;

        /**
         * Dismisses the popup on release unless the finger moved 8 px or more downward; any upward
         * movement counts as a tap. Returns false so the touch still reaches other handlers.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int curY = (int) event.getY();
                    if (curY - downY < slop) {
                        if (channelPopup != null) {
                            channelPopup.dismiss();
                        }
                    }
                    break;
            }
            return false;
        }
    }

    @Override
    public void gotoRoomRecordShareDialog(Activity activity, LiveModel liveModel, String track_shareType, String enter, RecordShareEntity entity) {

    }
}
