/*
 * Renders the top bar of a game live room: the anchor card, a formatted online count, a
 * horizontally paged list of viewers, a guard entry, a channel bar and a gold counter.
 * setLiveModel resets all per-room state and binds the creator, which triggers a profile fetch
 * when the level is missing and a follow-relation lookup. Online-count changes from
 * OnlineUserNumStore call refreshUserList, which sends at most one request per five seconds.
 * refreshCallback replaces the list only when the visible ids differ, then starts a four-second
 * redraw ticker, while scrolling to the end appends pages through loadMoreUsers. Event bus and
 * store listeners are added on attach and removed on detach together with the ticker.
 */
package com.quavatro.cyvozo.business.game.live.bar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.game.live.event.AnchorFollowedEvent;
import com.quavatro.cyvozo.business.game.live.event.AnchorViewClickEvent;
import com.quavatro.cyvozo.business.game.live.event.ChannelBarClickEvent;
import com.quavatro.cyvozo.business.game.live.channel.GameChannelModel;
import com.quavatro.cyvozo.business.game.live.channel.RoomChannelBar;
import com.quavatro.cyvozo.business.game.live.channel.ScreenHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.entity.RelationChangeEvent;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.onlineusernum.OnlineUserNumStore;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.view.CrowdDialog;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.view.RoomAccountView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.StringHolder;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveOnlineUser;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;

/**
 * 游戏直播间顶部用户列表.
 */
public class RoomTitleBar extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Users requested per page. It is also the online-count threshold that picks which
     * getLiveUsers overload loadUserList calls.
     */
    private static final int PAGE_SIZE = 20;
    //创建者信息在userListState中
    private LiveModel liveModel = null;
    /**
     * Id of the creator last passed to bindCreator.
     */
    private int creatorId = 0;
    /**
     * Replaced with a fresh instance by setLiveModel, so the previous room's creator, count and
     * users do not carry over.
     */
    protected UserListState userListState = new UserListState();
    protected String roomId;
    /**
     * Set through setRecord. When true, an unfollowed relation does not update the follow button,
     * and follow tracking sends "2" instead of "1" plus a live type.
     */
    protected boolean isRecord = false;
    private RecyclerView userListView;
    private TextView onlineNumView;
    private FrameLayout guardView;
    /**
     * The four-second redraw ticker started by refreshCallback. It is unsubscribed when a new room
     * is set, when a new ticker replaces it, and on detach.
     */
    private Subscription refreshSubscription;
    private Handler handler = new Handler();
    protected UserListAdapter adapter;
    /**
     * Gates opening the anchor card in onClick. The AnchorViewClickEvent is posted before this
     * check either way.
     */
    private boolean anchorClickable = true;
    /**
     * Reset to false on every bindCreator, then set true by the relation result, by a matching
     * RelationChangeEvent, or by followHost.
     */
    private boolean followed = false;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * True after showWithAnimation and false once the out animation ends.
     */
    private boolean visible = true;
    private GameAnchorView anchorView;
    private View sidebarEnterView;
    private LinearLayoutManager layoutManager;
    private RoomChannelBar channelBar;
    private String teamUrl = null;
    /**
     * Set only after a relation result with dm_error 0 has been applied.
     */
    private boolean relationLoaded = false;
    private SimpleDraweeView guardImage;
    private InKeWebDialog guardDialog;
    /**
     * The guard tap is ignored while this is null or empty.
     */
    private String guardUrl;
    private RoomAccountView goldCountView = null;
    private PrivilegeModel privilegeModel;

    /**
     * Both inflation constructors run initViews, so every child view and the adapter exist before
     * any setter is called.
     */
    public RoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RoomTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Delivered through the EventBus registration made in registerListeners, so it only arrives
     * while the bar is attached.
     */
    public void onEventMainThread(AnchorFollowedEvent event) {
        if (event == null) {
            return;
        }
        anchorView.markFollowed();
    }

    /**
     * Inflates the layout into this view and wires the children. The adapter is created here, so
     * setters such as setData and setLiveModel must not be called before construction finishes.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_titlebar, this);

        goldCountView = (RoomAccountView) findViewById(R.id.gold_count_container);
        // Tags the gold counter so it knows it is shown in a game room.
        goldCountView.from = "game";

        onlineNumView = (TextView) findViewById(R.id.tv_num);
        onlineNumView.setOnClickListener(this);

        guardView = (FrameLayout) findViewById(R.id.fly_room_guard);
        guardView.setOnClickListener(this);

        userListView = (RecyclerView) findViewById(R.id.listview_users);
        // Horizontal, non-reversed layout. The same manager is queried later for first and last
        // visible positions during merge checks.
        layoutManager = new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        userListView.setLayoutManager(layoutManager);
        // Goes through the overridable getAdapter factory, so subclasses can swap in their own
        // adapter.
        adapter = getAdapter();
        userListView.setAdapter(adapter);

        guardImage = (SimpleDraweeView) findViewById(R.id.img_room_guard);
        //在userListView滑动到了底部时，加载更多用户
        userListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // True only when scrolling stops with the final adapter item visible. For example,
                // with 20 items and last visible position 19, an onlineCount of 35 exceeds 20, so
                // loadMoreUsers requests from start 20.
                boolean isSlideToLast = (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                    == recyclerView.getAdapter().getItemCount() - 1);
                //通知加载更多的用户
                if (isSlideToLast &&
                    userListState != null && adapter != null &&
                    userListState.onlineCount > adapter.getItemCount()) {
                    loadMoreUsers();
                }
            }
        });

        channelBar = (RoomChannelBar) findViewById(R.id.channel_bar);
        channelBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar does not handle channel taps itself; it only broadcasts them to event
                // bus subscribers.
                de.greenrobot.event.EventBus.getDefault().post(new ChannelBarClickEvent());
            }
        });

        // Hands the channel bar to the ScreenHelper singleton.
        ScreenHelper.getInstance().register(channelBar);

        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_topbar_in);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_topbar_out);
        // Only the out animation has a listener, so onAnimationEnd hides the bar after hiding and
        // never after showing.
        outAnimation.setAnimationListener(this);

        anchorView = (GameAnchorView) findViewById(R.id.anchor_view);
        anchorView.setOnClickListener(this);

        sidebarEnterView = findViewById(R.id.ll_sidebar_enter);
        // Starts hidden. showSidebarEnter only shows it once setShowSidebarEnter has enabled it.
        sidebarEnterView.setVisibility(GONE);
    }

    /**
     * Stores the URL first, because updateTeamShow and later follow and team decisions read
     * teamUrl.
     */
    public void setTeamUrl(String url) {
        teamUrl = url;
        updateTeamShow();
        anchorView.setTeamUrl(teamUrl);
    }

    /**
     * Order matters. State is reset and the old ticker stopped before the room id, count and users
     * list are bound, so no callback from the old room keeps ticking. The creator is bound
     * afterwards so its relation lookup writes into the new state.
     */
    public void setLiveModel(LiveModel model) {
        //新的直播间，清除所有状态数据
        userListState = new UserListState();
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }

        liveModel = model;
        if (liveModel != null) {
            setData(liveModel.id);
        }
        // A null model shows 0, which formatOnlineNum turns into an empty string.
        setOnlineUsersNum(model != null ? model.online_users : 0);
        // Binds the adapter to the new state's list. The callbacks later fill userListState.users
        // in place and then only notify.
        adapter.setUsers(userListState.users);
        if (liveModel != null) {
            // Set here as well as inside bindCreator, so the creator is recorded even when
            // bindCreator returns early on null.
            userListState.creator = liveModel.creator;
            setCreator(liveModel.creator);
        }
        setAdapterModel(liveModel);
        if (liveModel != null && liveModel.creator != null) {
            goldCountView.bindAccount(liveModel.creator.id, liveModel);
        }
        anchorView.setLiveModel(model);
    }

    /**
     * Casts the context to Activity, so the bar must be inflated with an Activity context.
     */
    protected UserListAdapter getAdapter() {
        return new UserListAdapter((Activity) getContext(),null);
    }

    /**
     * Pushes the room id to the adapter and the anchor view as well; loadUserList and the crowd
     * dialog read it from this field.
     */
    public void setData(String roomId) {
        this.roomId = roomId;
        adapter.setRoomId(roomId);
        anchorView.setRoomId(roomId);
    }

    /**
     * Which listener is used depends on the dialog: the creator's own card and portrait cards use
     * the first, and the landscape card uses the second.
     */
    public void setPrivateChatListener(RoomUserInfoBaseDialog.UserInfoDialogListener chatListener,RoomUserInfoBaseDialog.UserInfoDialogListener giftChat){
        adapter.setUserInfoListeners(chatListener,giftChat);
        privateChatListener=chatListener;
        secondaryChatListener=giftChat;
    }

    /**
     * Public entry point. It passes initialCall as true, so a creator without a level fetches its
     * full profile.
     */
    public void setCreator(UserModel creator) {
        bindCreator(creator, true);
    }

    /**
     * initialCall separates an outside call from the re-entry made by creatorCallback. With false,
     * the profile fetch is skipped, so a fetched profile whose level is still 0 or less cannot
     * trigger another fetch. The relation lookup runs on both passes.
     */
    private void bindCreator(UserModel creator, boolean initialCall) {
        if (creator == null) {
            return;
        }
        userListState.creator = creator;
        creatorId = creator.id;
        anchorView.setCreator(creator);
        // Depends on userListState.creator having been set two lines above, since isCreatorSelf
        // reads it.
        adapter.setMyRoom(isCreatorSelf());
        // 如果level大于0, 则不需要再次更新
        if (creator.level <= 0 && initialCall) {
            //无level值时主动拉取
            UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
            // Requests the profile with album data and empty aggs. The result comes back through
            // creatorCallback, which calls bindCreator again.
            UserInfoReqParam reqParam = new UserInfoReqParam();
            reqParam.id = creator.id;
            reqParam.with_album = true;
            reqParam.aggs = "";
            service.getUserInfo(reqParam, creatorCallback).subscribe();
        }

        // Cleared until relationCallback or an event confirms a follow.
        followed = false;

        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        RequestUserRelationParams reqParam = new RequestUserRelationParams();
        reqParam.id = String.valueOf(creator.id);
        // The answer comes back in relationCallback, which decides whether the follow button
        // shows.
        service.loadUserRelation(reqParam, relationCallback);
    }

    //显示在线人数
    protected void setOnlineUsersNum(int onlineUsers) {
        // Guard for a call before the view is inflated.
        if (onlineNumView == null) {
            return;
        }
        String onlineUsersStr = formatOnlineNum(onlineUsers);
        // Skips work when the formatted text is unchanged, for example when the count goes from
        // 12,340 to 12,360, since both show as 1.2 in the crowd_num format.
        if (onlineUsersStr.equals(onlineNumView.getText().toString())) {
            return;
        }

        // Only the capped text (9999 in the crowd_num format) is drawn at 9sp. Every other value
        // uses 11sp.
        int MAX_USER = 9999;
        String string2 = AppContext.getString(R.string.crowd_num, String.valueOf(MAX_USER));
        if (onlineUsersStr.equals(string2)) {
            onlineNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
        } else {
            onlineNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        }
        onlineNumView.setText(onlineUsersStr);
    }

    /**
     * Counts of 0 or below give an empty string. Below 10,000 the digits are shown as is, so 8765
     * gives "8765". Larger counts are divided by 10,000 and wrapped in the crowd_num string.
     */
    private String formatOnlineNum(int onlineUsers) {
        String number;
        if (onlineUsers <= 0) {
            number = "";
        } else {
            // Plain digits below ten thousand.
            if (onlineUsers < 10000) {
                number = String.valueOf(onlineUsers);
            } else if (onlineUsers < 100000) {
                //1W-10W
                float w = onlineUsers * 1.0f / 10000;
                // Locale.US keeps the decimal separator a dot. For example, 12,345 becomes 1.2345,
                // which is shown as "1.2".
                number = AppContext.getString(R.string.crowd_num, String.format(Locale.US, "%.1f", w));
            } else if (onlineUsers < 100000000) {
                //10W-1, 9999万
                float w = onlineUsers * 1.0f / 10000;
                // Rounds to a whole number of ten-thousands. For example, 234,567 becomes 23.4567,
                // which is shown as "23".
                number = AppContext.getString(R.string.crowd_num, String.valueOf(Math.round(w)));
            } else {
                //超过了1, 9999万显示为9999万
                final int MAX_USER = 9999;
                // Any count from 100,000,000 up shows the fixed cap, which setOnlineUsersNum
                // recognises to shrink the text.
                number = AppContext.getString(R.string.crowd_num, String.valueOf(MAX_USER));
            }
        }
        return number;
    }

    /**
     * Called by the OnlineUserNumStore listener added in registerListeners.
     */
    private void onOnlineNumChanged() {
        //显示包含创建者的在线人数
        Integer onlineNum = OnlineUserNumStore.getStore().getState();
        // The store's total includes the creator, so one is subtracted when positive. For example,
        // a store value of 6 shows and stores 5.
        if (onlineNum > 0) {
            onlineNum -= 1;
        }

        setOnlineUsersNum(onlineNum);
        // Feeds the scroll listener's load-more check and loadUserList's page-size choice.
        userListState.onlineCount = onlineNum;
        //在收到新的在线人数后，如果在首页就强制刷新
        int firstVisibleUserPosition = getFirstVisibleUserPosition();
        // Forces a refresh when nothing is laid out (-1), when the list is at its first item, or
        // when the count is 5 or less. Otherwise the user is scrolled into later pages and the
        // list is left alone.
        if (firstVisibleUserPosition == -1 ||
            firstVisibleUserPosition == 0 ||
            onlineNum <= 5) {
            //没有用户在屏幕上显示或者在首页或者在线人数小于等于5强制刷新
            refreshUserList();
        }
    }

    /**
     * False until a creator is bound. Otherwise compares the creator id with the logged-in uid.
     */
    protected boolean isCreatorSelf() {
        if (userListState == null || userListState.creator == null) {
            return false;
        }
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return userListState.creator.id == userId;
    }

    /**
     * With no layout manager this reports 0, which onOnlineNumChanged treats as being at the top
     * and refreshes.
     */
    private int getFirstVisibleUserPosition() {
        if (layoutManager == null) {
            return 0;
        }
        return layoutManager.findFirstVisibleItemPosition();
    }

    public void setPrivilegeModel(PrivilegeModel model){
        // Kept for the creator's user card, where it is attached to the creator before the dialog
        // shows.
        privilegeModel=model;
    }

    /**
     * 加载更多用户
     */
    private void loadMoreUsers() {
        // One page request at a time. The next page starts at the current item count, so pages
        // append without overlap.
        if (loadingMore) {
            return;
        }
        int start = adapter.getItemCount();
        loadingMore = true;
        loadUserList(loadMoreCallback, start);
    }

    /**
     * Handles first-page results. It keeps the current list when the visible window already
     * matches, otherwise replaces the list and restarts the redraw ticker.
     */
    private HttpCallback<HttpResponse2<LiveUsersResultModel>> refreshCallback = new HttpCallback<HttpResponse2<LiveUsersResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveUsersResultModel> response) {
            LiveUsersResultModel resultModel = response.getResultEntity();
            if (resultModel == null) {
                return;
            }
            if (resultModel.dm_error != 0) {
                return;
            }
            if (resultModel.users == null) {
                return;
            }

            //在线人数未显示时，显示不含创建者的总数
            if (onlineNumView.getText() == null || onlineNumView.getText().toString().trim().equals("0")) {
                // Only when the count view reads "0". It writes total minus the creator as raw
                // digits without formatOnlineNum; for example, a total of 7 shows "6".
                if (resultModel.total >= 1) {
                    resultModel.total = resultModel.total - 1;
                }

                onlineNumView.setText(Integer.toString(resultModel.total));
            }

            // Defaults to replacing. It becomes false only when the comparison below runs and
            // finds every visible id unchanged.
            boolean canNotMerge = true;
            int first = -1;
            if (layoutManager != null) {
                first = layoutManager.findFirstVisibleItemPosition();
            }
            int last = -1;
            if (layoutManager != null) {
                last = layoutManager.findLastVisibleItemPosition();
            }

            // Compares only when both lists reach the last visible index. For example, with
            // positions 2 to 6 visible and both lists holding at least 7 users, ids at 2 through 6
            // are compared; any mismatch replaces the list.
            if (!userListState.users.isEmpty() &&
                !(first == -1 || last == -1) &&
                last < resultModel.users.size() &&
                last < userListState.users.size()) {
                //在有数据，显示的头尾填充范围合理时做数据一致性验证
                canNotMerge = false;
                for (int i = first; i <= last; ++i) {
                    // Null entries on either side are skipped rather than treated as a mismatch.
                    if (userListState.users.get(i) == null || resultModel.users.get(i) == null) {
                        continue;
                    }

                    if (userListState.users.get(i).id != resultModel.users.get(i).id) {
                        //新拿到的用户头像与现在显示的用户头像有不一致的情况
                        canNotMerge = true;
                        break;
                    }
                }
            }

            // When all visible ids match, the old list and the running ticker are kept as they
            // are.
            if (!canNotMerge) {
                //显示的用户一致，不需要刷新
                return;
            }

            // Clears and refills the list in place rather than assigning a new one, so the adapter
            // keeps the same list.
            userListState.users.clear();
            userListView.setVisibility(VISIBLE);
            userListState.users.addAll(resultModel.users);
            adapter.notifyDataSetChanged();

            // Stops any previous ticker before starting a new one, so only one four-second ticker
            // runs. The ticker redraws on the main thread through UserListRefresher.
            if (refreshSubscription != null) {
                refreshSubscription.unsubscribe();
            }
            //每4秒刷新一次列表显示
            refreshSubscription = Observable.interval(4L, 4L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new UserListRefresher(adapter))
                .subscribe(new DefaultSubscriber("游戏直播间用户列表定时刷新错误"));
            // Retries when the replaced list is empty for a viewer who is not the creator, or when
            // the server sent no users while onlineCount is positive. Both retries go through
            // refreshUserList, so they are throttled.
            if (adapter.getItemCount() == 0 && !isCreatorSelf()) {
                //数据可能刷新失败了，再来一次
                refreshUserList();
            } else if (resultModel.users.size() == 0) {
                if (userListState.onlineCount > 0) {
                    refreshUserList();
                }
            }
        }

        // A failed refresh is dropped. The next online-count change or retry requests again.
        @Override
        public void onFail(int code, String msg) {
        }
    };

    /**
     * Both branches ask for PAGE_SIZE users from start. When the room has no more than PAGE_SIZE
     * online, the overload with the extra true flag is used.
     */
    private void loadUserList(HttpCallback<HttpResponse2<LiveUsersResultModel>> callback,
                              int start) {
        if (userListState.onlineCount > PAGE_SIZE) {
            LiveNetManager.getLiveUsers(callback, roomId, start, PAGE_SIZE).subscribe();
        } else {
            LiveNetManager.getLiveUsers(callback, roomId, start, PAGE_SIZE, true).subscribe();
        }
    }

    /**
     * Set by loadMoreUsers and cleared in both outcomes of loadMoreCallback. While set,
     * refreshUserList returns at once, so a refresh never overlaps a page load.
     */
    private boolean loadingMore = false;

    /**
     * Appends a page of users to the current list without checking it against what is already
     * shown.
     */
    private HttpCallback<HttpResponse2<LiveUsersResultModel>> loadMoreCallback
        = new HttpCallback<HttpResponse2<LiveUsersResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveUsersResultModel> response) {
            // Cleared before the validity checks, so an error or empty result still allows the
            // next page request.
            loadingMore = false;

            LiveUsersResultModel resultModel = response.getResultEntity();
            if (resultModel == null) {
                return;
            }
            if (resultModel.dm_error != 0) {
                return;
            }
            if (resultModel.users == null) {
                return;
            }

            // Appended at the end; the request started at the old item count, so positions
            // continue in order.
            userListState.users.addAll(resultModel.users);
            userListView.setVisibility(VISIBLE);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(int code, String msg) {
            loadingMore = false;
        }
    };

    /**
     * Static, holding the adapter only weakly, so the running ticker does not keep the adapter
     * alive. Each tick only redraws and never refetches.
     */
    private static class UserListRefresher implements rx.functions.Action1<Long> {
        private final WeakReference<UserListAdapter> adapterRef;

        private UserListRefresher(UserListAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void call(Long tick) {
            UserListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Re-binds the creator with the fetched profile. The false flag stops a second profile fetch,
     * while a new relation lookup is still made.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> creatorCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> response) {
            if (response == null || response.getResultEntity() == null) {
                return;
            }
            UserResultModel userResultModel = response.getResultEntity();
            bindCreator(userResultModel.user, false);
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };
    //上次刷新的时间
    private long lastRefreshTime = -1;
    //延时请求
    private Runnable delayedRefresh = new Runnable() {
        @Override
        public void run() {
            // Runs the trailing request scheduled by refreshUserList. It does not update
            // lastRefreshTime.
            loadUserList(refreshCallback, 0);
        }
    };

    /**
     * Throttles first-page loads to one per five seconds and keeps only the latest call made
     * inside the window. For example, a request at t=0 and calls at 2s and 4s leave one delayed
     * request at 9s; a call at 6s fires at once and cancels the pending one.
     */
    public void refreshUserList() {
        if (loadingMore) {
            return;
        }
        if (-1 == lastRefreshTime) {
            lastRefreshTime = System.currentTimeMillis();
            loadUserList(refreshCallback, 0);
            return;
        }

        // Math.abs keeps a clock that moved backwards from blocking refreshes.
        if (Math.abs(System.currentTimeMillis() - lastRefreshTime) < 5 * 1000) {
            removeCallbacks(delayedRefresh);
            postDelayed(delayedRefresh, 5 * 1000);
            return;
        }
        //如果5秒之后还有一次请求就作废，以最后一次为准
        lastRefreshTime = System.currentTimeMillis();
        removeCallbacks(delayedRefresh);
        loadUserList(refreshCallback, 0);
    }

    /**
     * Interprets the follow relation between the viewer and the creator once bindCreator's lookup
     * returns.
     */
    private UserRelationListener relationCallback = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel data) {
            if (data == null) {
                return;
            }

            if (data.dm_error != 0) {
                return;
            }

            // "null" and "befollow" both mean the viewer does not follow the creator. Any other
            // relation, including "self", counts as followed.
            if (("null".equals(data.relation) || "befollow".equals(data.relation))) {
                //没有关注
                if (!isRecord) {
                    updateFollowShow();
                }
            } else {
                //已经关注了
                followed = true;
                // The viewer's own room does not set the room-wide hasFollowedHost flag.
                if (!"self".equals(data.relation)) {
                    RoomManager.ins().hasFollowedHost = true;
                }
                anchorView.setFollowShow(false);
            }
            relationLoaded = true;
        }

        @Override
        public void onRelationError(int code, String msg) {

        }
    };

    /**
     * Marks the anchor as followed only when the event reports the logged-in user following the
     * current room's creator. After hasFollowedHost is set, every later event is ignored.
     */
    public void onEventMainThread(RelationChangeEvent event) {
        IKLog.info("RelationChangeEvent roomtitlebar");

        if (RoomManager.ins().hasFollowedHost) {
            IKLog.info("RelationChangeEvent hasFollowedHost");
            return;
        }

        if (event == null || event.mInfo == null || TextUtils.isEmpty(event.mInfo.relation)) {
            IKLog.info("RelationChangeEvent null");
            return;
        }
        final int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (userId != event.mInfo.uid) {
            IKLog.info("RelationChangeEvent uid error");
            return;
        }
        if (RoomManager.ins().creator == null ||
            RoomManager.ins().creator.id != event.mInfo.auid) {
            IKLog.info("RelationChangeEvent creator uid error");
            return;
        }
        // Only "followed" changes state; other relations are just logged.
        if ("followed".equals(event.mInfo.relation)) {
            IKLog.info("RelationChangeEvent SUBSCRIBE");
            followed = true;
            RoomManager.ins().hasFollowedHost = true;
            anchorView.setFollowShow(false);
        } else {
            IKLog.info("RelationChangeEvent not SUBSCRIBE");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.release();
        }
        unregisterListeners();
        handler.removeCallbacks(delayedRefresh);
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
    }

    /**
     * The isRegistered check lets this be called again without a duplicate registration. The
     * store's addListener returns a Runnable that removes the listener, and it is kept for
     * unregisterListeners.
     */
    public void registerListeners() {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        onlineUserUnsubscriber = OnlineUserNumStore.getStore().addListener(new Runnable() {
            @Override
            public void run() {
                onOnlineNumChanged();
            }
        });
    }

    /**
     * Runs the stored remover and clears it, so a second call does nothing.
     */
    public void unregisterListeners() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        if (onlineUserUnsubscriber != null) {
            onlineUserUnsubscriber.run();
            onlineUserUnsubscriber = null;
        }
    }

    public void showWithAnimation() {
        // Made visible before animating in, since a hide leaves the bar GONE.
        visible = true;
        setVisibility(VISIBLE);
        startAnimation(inAnimation);
    }

    public void hideWithAnimation() {
        // Visibility changes only when the out animation ends, through onAnimationEnd.
        startAnimation(outAnimation);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.setVisibility(GONE);
        visible = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Remover returned by OnlineUserNumStore.addListener; null while not registered.
     */
    private Runnable onlineUserUnsubscriber = null;

    public void setAdapterModel(LiveModel model) {
        adapter.setLiveModel(model);
    }

    public void setChannelData(GameChannelModel gameChannelModel) {
        if (channelBar != null) {
            channelBar.setChannelData(gameChannelModel);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the channel bar's space in the layout.
     */
    public void setChannelBarVisible(boolean visible) {
        if (channelBar != null) {
            channelBar.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    private ValueAnimator animator;

    /**
     * Also forwards the flag to the anchor view.
     */
    public void setRecord(boolean isRecord) {
        this.isRecord = isRecord;
        anchorView.setRecord(isRecord);
    }

    /**
     * Per-room data shared by the bar and the adapter. users is package-private and is filled in
     * place by the list callbacks.
     */
    public static class UserListState {
        public UserModel creator;
        public int onlineCount = 0;
        ArrayList<UserModel> users = new ArrayList<>();
    }

    /**
     * Opens a user card for a UserItem posted on the event bus, using its muted and pinned flags.
     */
    public void onEventMainThread(UserItem userIte) {
        if (userIte == null) {
            return;
        }
        showUserInfoDialog(userIte.user, userIte.muted, userIte.pinned);
    }

    /**
     * Picks the creator's own dialog when the viewer owns the room, otherwise the general user
     * dialog. The guard star and privilege are added only when the card shows the creator.
     */
    private void showUserInfoDialog(UserModel user, boolean muted, boolean pinned) {
        if (user == null || getContext() == null) {
            return;
        }
        RoomUserInfoBaseDialog dialog;
        if (isCreatorSelf()) {
            dialog = new MyRoomUserInfoDialog(getContext());
        } else {
            dialog = new RoomUserInfoDialog((Activity) getContext());
        }
        String roomType = "";
        if (liveModel != null) {
            roomType = liveModel.live_type;
        }
        // Without a live model the user is never bound, and the dialog opens without this binding.
        if (liveModel != null) {
            dialog.setRoomFlag(pinned);
            dialog.bindUser(user, true, null, roomType);
        }
        if (liveModel != null && liveModel.creator != null && user.id == liveModel.creator.id) {
            dialog.updateGuardStar(0, user);
            dialog.setPrivilege(privilegeModel);
        }
        if (muted) {
            // Muted users get no reply button.
            dialog.hideReplyButton();
        }

        if (privateChatListener != null) {
            dialog.setListener(privateChatListener);
        }

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService.getUid();
        // Only other users' info is refreshed from the server; the viewer's own card is shown as
        // bound.
        if (user.id != uid) {
            dialog.refreshUserInfo();
        }
        // The dialog is dispatched before it is shown.
        MessageDispatcher.getInstance().post(3036, 0, 0, dialog);
        dialog.show();
    }

    /**
     * Handles taps on the anchor card, the list add and remove buttons, the team button, the guard
     * entry and the online count.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.anchor_view) {
            // Posted before any guard, so subscribers hear about every anchor tap even when no
            // card opens.
            de.greenrobot.event.EventBus.getDefault().post(new AnchorViewClickEvent());
            if (!anchorClickable || userListState == null || userListState.creator == null) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            // Dialog creation and the Activity casts are wrapped so a failure only prints a stack
            // trace.
            try {
                CommonDialog dialog;
                if (isCreatorSelf()) {
                    dialog = new MyRoomUserInfoDialog(getContext());
                    ((MyRoomUserInfoDialog) dialog).bindUser(userListState.creator, true, null, "game");
                    userListState.creator.privilege_info=privilegeModel;
                    ((RoomUserInfoBaseDialog) dialog).trackUserCard(userListState.creator, 1);
                    ((RoomUserInfoBaseDialog) dialog).setPrivilege(privilegeModel);
                    ((MyRoomUserInfoDialog) dialog).setListener(privateChatListener);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape cards use the secondary listener and hide private chat when none
                    // was set.
                    dialog = new GameRoomUserInfoDialog((Activity) getContext());
                    ((GameRoomUserInfoDialog) dialog).bindUser(userListState.creator, true, null, "game");
                    userListState.creator.privilege_info=privilegeModel;
                    ((RoomUserInfoBaseDialog) dialog).trackUserCard(userListState.creator, 1);
                    ((RoomUserInfoBaseDialog) dialog).setPrivilege(privilegeModel);
                    ((GameRoomUserInfoDialog) dialog).setListener(secondaryChatListener);

                    if(secondaryChatListener==null){
                        ((GameRoomUserInfoDialog) dialog).hidePrivateChatButton();
                    }else{
                        ((GameRoomUserInfoDialog) dialog).showPrivateChat();
                    }
                } else {
                    // Portrait cards for other viewers always hide private chat.
                    dialog = new RoomUserInfoDialog((Activity) getContext());
                    userListState.creator.privilege_info=privilegeModel;
                    ((RoomUserInfoDialog) dialog).bindUser(userListState.creator, true, null, "game");
                    ((RoomUserInfoBaseDialog) dialog).trackUserCard(userListState.creator, 1);
                    ((RoomUserInfoBaseDialog) dialog).updateGuardStar(0, userListState.creator);
                    ((RoomUserInfoBaseDialog) dialog).setPrivilege(privilegeModel);
                    ((RoomUserInfoDialog) dialog).setListener(privateChatListener);
                    ((RoomUserInfoDialog) dialog).hidePrivateChat();
                }
                MessageDispatcher.getInstance().post(3036, 0, 0, dialog);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == R.id.iv_user_add) {
            //通知外界添加用户列表
            de.greenrobot.event.EventBus.getDefault().post(new StringHolder("ADD_USER"));
        } else if (i == R.id.iv_user_reduce) {
            //通知外界减少用户列表
            de.greenrobot.event.EventBus.getDefault().post(new StringHolder("DEL_USER"));
        } else if (i == R.id.btn_team) {
            StringBuilder sb = new StringBuilder();
            if (liveModel != null && !TextUtils.isEmpty(liveModel.id)) {
                sb.append(liveModel.id);
            }
            sb.append("_");
            if (liveModel != null && liveModel.creator != null) {
                sb.append(liveModel.creator.id);
            }
            // Nothing happens without a team URL. A viewer already following goes straight to the
            // team; otherwise the host is followed and a confirm dialog is shown.
            if (!TextUtils.isEmpty(teamUrl)) {
                if (RoomManager.ins().hasFollowedHost) {
                    joinTeam();
                } else {
                    followHost();
                    showFollowTeamDialog();
                }
            }
        } else if (i == R.id.fly_room_guard) {
            // Quick repeat taps and an empty guard URL are ignored.
            if (guardUrl == null || guardUrl.isEmpty()) {
                return;
            }
            // Fast repeat taps are dropped, and only after the URL check passes.
            if (ClickUtils.isFastClick(guardView)) {
                return;
            }
            // Each tap opens the guard page of the current URL.
            guardDialog = DMGT.showWebDialog(getContext(), new WebKitDialogParam(guardUrl));
        } else if (i == R.id.tv_num) {
            // Opens the crowd list only when a count is shown and both room id and creator are
            // known.
            if (TextUtils.isEmpty(onlineNumView.getText().toString()) || TextUtils.isEmpty(roomId)
                || userListState.creator == null) {
                return;
            }
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            String uid = loginService.getUid() + "";
            String creatorId = userListState.creator.id + "";
            CrowdDialog dialog = new CrowdDialog(getContext(), roomId, isRecord, uid, creatorId, 0);
            if (liveModel != null && liveModel.creator != null) {
                dialog.onTitleChanged(liveModel.creator.location);
            }
            dialog.show();
            // Fills a tracking record with the room id and the creator's uid.
            TrackLiveOnlineUser TrackLiveOnlineUser = new TrackLiveOnlineUser();
            TrackLiveOnlineUser.live_id = roomId;
            if (liveModel != null && liveModel.creator != null) {
                TrackLiveOnlineUser.live_uid = String.valueOf(liveModel.creator.id);
            }
        }
    }

    /**
     * Invoked by the sidebar entry's click handler set in setShowSidebarEnter.
     */
    private  SidebarListener sidebarListener = null;

    /**
     * Moves the gold counter under the anchor and the guard beside the anchor, then shows the
     * sidebar entry if enabled.
     */
    public void layoutBelowAnchor() {
        LayoutParams params = (LayoutParams) goldCountView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.anchor_view);
        params.addRule(RelativeLayout.BELOW, R.id.anchor_view);
        params.bottomMargin = DensityUtils.dpToPx(getContext(), 7f);
        params.topMargin = DensityUtils.dpToPx(getContext(), 20f);
        // A rule anchored to 0 removes it, clearing the RIGHT_OF rule that layoutBesideAnchor
        // sets.
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        goldCountView.setLayoutParams(params);

        LayoutParams guardParams = (LayoutParams) guardView.getLayoutParams();
        guardParams.addRule(RelativeLayout.RIGHT_OF, R.id.anchor_view);
        guardParams.topMargin = DensityUtils.dpToPx(getContext(), 0f);
        guardParams.leftMargin = DensityUtils.dpToPx(getContext(), 0f);
        guardView.setLayoutParams(guardParams);

        LayoutParams sidebarEnterParams = (LayoutParams) sidebarEnterView.getLayoutParams();
        sidebarEnterParams.bottomMargin = DensityUtils.dpToPx(getContext(), 7f);
        sidebarEnterParams.topMargin = DensityUtils.dpToPx(getContext(), 20f);
        sidebarEnterParams.addRule(RelativeLayout.RIGHT_OF, 0);
        sidebarEnterView.setLayoutParams(sidebarEnterParams);
        showSidebarEnter();

    }

    /**
     * Lays the row out as anchor, gold counter, guard, then user list, and clears the below-anchor
     * rules set by layoutBelowAnchor.
     */
    public void layoutBesideAnchor() {
        LayoutParams params = (LayoutParams) goldCountView.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, R.id.anchor_view);
        params.topMargin = DensityUtils.dpToPx(getContext(), 12f);
        params.addRule(RelativeLayout.ALIGN_LEFT, 0);
        params.addRule(RelativeLayout.BELOW, 0);
        params.bottomMargin = DensityUtils.dpToPx(getContext(), 0f);
        goldCountView.setLayoutParams(params);

        LayoutParams guardParams = (LayoutParams) guardView.getLayoutParams();
        guardParams.addRule(RelativeLayout.RIGHT_OF, R.id.gold_count_container);
        guardParams.topMargin = DensityUtils.dpToPx(getContext(), 0f);
        guardParams.leftMargin = DensityUtils.dpToPx(getContext(), 0f);
        guardView.setLayoutParams(guardParams);

        LayoutParams userListParams = (LayoutParams) userListView.getLayoutParams();
        userListParams.addRule(RelativeLayout.RIGHT_OF, R.id.fly_room_guard);
        userListParams.leftMargin = DensityUtils.dpToPx(getContext(), 5f);
        userListView.setLayoutParams(userListParams);
        hideSidebarEnter();
    }

    /**
     * Loads the icon of any badge at position 4 into the anchor's VIP view.
     */
    public void setCreatorVipIcon(PrivilegeModel privilegeModel){
        if(privilegeModel==null)return;
        List<PrivilegeModel.BadgesBean> badgesBean=privilegeModel.getBadges();

        if(badgesBean==null||badgesBean.isEmpty()){
            return;
        }
        for(int i=0;i<badgesBean.size();i++){
            PrivilegeModel.BadgesBean memberBadge=badgesBean.get(i);
            if(memberBadge.getPos()==4){
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(memberBadge.getIcon(), new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int sum, Bitmap bitmap, Object attachment) {
                        // The live model is passed as the attachment, so a bitmap that arrives
                        // after setLiveModel has changed rooms is discarded.
                        if(attachment!=liveModel){
                            return;
                        }
                        if(BitmapUtil2.isBitmapValid(bitmap)){
                            anchorView.getVipView().setVisibility(VISIBLE);
                            anchorView.getVipView().setImageBitmap(bitmap);
                        }
                    }
                },liveModel);
            }
        }
    }

    /**
     * Opens the sidebar; supplied through setShowSidebarEnter.
     */
    public interface SidebarListener {
        void openSidebar();
    }

    /**
     * The team URL is matched against a regex from resources; a match changes both the wording and
     * the right button's action.
     */
    private void showFollowTeamDialog() {
        InkeAlertDialog dialog = new InkeAlertDialog(getContext());
        if (Pattern.compile(AppContext.getString(R.string.game_share_regex_qq_url)).matcher(teamUrl).find()) {
            dialog.setContentText(AppContext.getString(R.string.game_follow_user_and_go_qq_team));
        } else {
            dialog.setContentText(AppContext.getString(R.string.game_follow_user_and_go_wx_team));
        }
        dialog.hideTitle();
        dialog.setContentSize(15.0F);
        dialog.setLeftBtnText(AppContext.getString(R.string.game_do_not_join));
        dialog.setRightBtnText(AppContext.getString(R.string.game_do_join_team));
        dialog.setRightBtnTextColor(getResources().getColor(R.color.inke_color_1));

        dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                if (Pattern.compile(AppContext.getString(R.string.game_share_regex_qq_url)).matcher(teamUrl).find()) {
                    openTeamUrl();
                } else {
                    showShareDialog();
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Requires login and a known creator. The friend-list room message is sent only on the first
     * follow in the room, then the relation request and follow tracking run.
     */
    private void followHost() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (!loginService.ensureLogin(getContext())) {
            return;
        }
        if (userListState == null || userListState.creator == null) {
            return;
        }
        if (!RoomManager.ins().hasFollowedHost) {
            RoomMessages.sendFriendListRoom();
            RoomManager.ins().hasFollowedHost = true;
        }

        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        service.getRelation(userListState.creator).subscribe(new DefaultSubscriber("unfollowUser error"));
        if (isRecord) {
            // Record mode sends "2" and no live type; live mode sends "1" and falls back to "live"
            // without a model.
            LegacyTrackers.sendFollowAction(userListState.creator.id, RoomActivity.log_from, "1", roomId, "2", "liver", "1");
        } else {
            String liveType = liveModel != null ? liveModel.live_type : "live";
            LegacyTrackers.sendFollowAction(userListState.creator.id, RoomActivity.log_from, "1", roomId, "1", "liver", "1", liveType);
        }

        followed = true;
        RoomManager.ins().hasFollowedHost = true;
    }

    /**
     * A URL that matches the resource regex is opened directly; any other URL is offered as a QR
     * code share.
     */
    private void joinTeam() {
        if (Pattern.compile(AppContext.getString(R.string.game_share_regex_qq_url)).matcher(teamUrl).find()) {
            //qq team
            openTeamUrl();
        } else {
            //wechat team
            showShareDialog();
        }
    }

    /**
     * Hands the team URL to any app that can view it.
     */
    private void openTeamUrl() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(teamUrl);
        intent.setData(content_url);
        if (getContext() != null) {
            getContext().startActivity(intent);
        }
    }

    /**
     * Confirms before sharing; only the right button builds and shares the QR code.
     */
    private void showShareDialog() {
        InkeAlertDialog dialog = new InkeAlertDialog(getContext());
        dialog.hideTitle();
        dialog.setContentText(AppContext.getString(R.string.game_share_to_wechat));
        dialog.setContentSize(15.0F);
        dialog.setLeftBtnText(AppContext.getString(R.string.global_cancel));
        dialog.setRightBtnText(AppContext.getString(R.string.game_share));
        dialog.setRightBtnTextColor(getResources().getColor(R.color.inke_color_1));
        dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                shareQrCode();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Encodes the team URL into a 500 by 500 QR bitmap with the launcher icon in the centre, then
     * shares it from the host Activity.
     */
    private void shareQrCode() {
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Bitmap bitmap = new com.github.yoojia.qrcode.qrcode.QRCodeEncoder.Builder()
            .width(500)
            .height(500)
            .centerImage(logoBitmap)
            .paddingPx(0)
            .marginPt(3)
            .build()
            .encode(teamUrl);
        ShareManager.getInstance().share((Activity) getContext(), 3, new ShareImage(bitmap));
    }

    /**
     * The follow button shows only when no team URL is set.
     */
    private void updateFollowShow() {
        if (teamUrl != null) {
            anchorView.setFollowShow(false);
        } else {
            anchorView.setFollowShow(true);
        }
    }

    private void updateTeamShow() {
        anchorView.setTeamShow();
    }

    /**
     * Resetting the timestamp makes the next refreshUserList fire immediately. The list stays
     * invisible until a load callback sets it visible.
     */
    public void clearUserList() {
        lastRefreshTime = -1;
        userListView.setVisibility(INVISIBLE);
    }

    /**
     * Enables the sidebar entry; until this is called, showSidebarEnter and hideSidebarEnter do
     * nothing.
     */
    public void setShowSidebarEnter(SidebarListener listener) {
        sidebarEnabled = true;
        sidebarListener = listener;
        sidebarEnterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sidebarListener != null) {
                    sidebarListener.openSidebar();
                }
            }
        });
    }

    private boolean sidebarEnabled = false;

    /**
     * Shows the entry only once it has been enabled.
     */
    public void showSidebarEnter() {
        if (!sidebarEnabled) {
            return;
        }
        sidebarEnterView.setVisibility(VISIBLE);
    }

    public void hideSidebarEnter() {
        if (!sidebarEnabled) {
            return;
        }
        sidebarEnterView.setVisibility(GONE);
    }
    /**
     * Set by setPrivateChatListener and used by the viewer-owned and portrait cards;
     * secondaryChatListener is used by the landscape card.
     */
    private RoomUserInfoBaseDialog.UserInfoDialogListener privateChatListener;
    private RoomUserInfoBaseDialog.UserInfoDialogListener secondaryChatListener;
}
