/*
 * Shows a contributor ranking for a live room: the top three entries go in a header and the rest
 * go in a RecyclerView, with a pinned self view showing the current user's own board entry.
 * initView runs initData, initTitleBar, initRecyclerView and initSelfView in that order; initData
 * reads the anchor id, room and viewed user from the view param and decides isOwner. refresh and
 * loadMore both go through requestContributors, which asks ContributeListApi for the period that
 * tabType selects. FirstPageCallback replaces the shown data, while NextPageCallback appends to
 * it; both share the view's loading, hasMore, refreshing and contributorList fields. Scroll and
 * touch listeners show or hide the self view, and detaching cancels requests and unregisters the
 * ContributorActions listeners.
 */
package com.quavatro.cyvozo.business.audio.audience.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter2.HeaderFooterAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorBoardModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.newcontributor.domain.ContributorActions;
import com.quavatro.cyvozo.newcontributor.domain.ContributorReporter;
import com.quavatro.cyvozo.newcontributor.entity.SocialGiftContributorListModel;
import com.quavatro.cyvozo.newcontributor.ui.GiftContributorAdapter;
import com.quavatro.cyvozo.newcontributor.ui.widget.GiftContributorSelfView;
import com.quavatro.cyvozo.newcontributor.ui.widget.GiftNormalContributorHeader;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * tabType and from are read during initView, so setType and setFrom only change the title bar,
 * header and self view if they are called before it.
 */
public class SocialNormalContributorView extends CyvoZoBaseView {
    /**
     * Touch Y positions used by onRecyclerTouch; a startY of 0 means no gesture start has been
     * recorded yet.
     */
    protected float moveY;
    protected float startY;
    /**
     * Parsed from the view param data in initData and compared with the current user's id to
     * decide isOwner.
     */
    private int anchorId;
    /**
     * The adapter keeps this exact list object, so showContributors clears and refills it in place
     * rather than assigning a new list; it holds the first page minus the header entries.
     */
    private ArrayList<GiftContributorModel> allContributors;
    private GiftContributorAdapter contributorAdapter;
    /**
     * Keyed by tabType; share reads the current tab's entry and shareCallBack receives the whole
     * map after each first page.
     */
    private Map<Integer, GiftContributorListModel> contributorListMap = new HashMap<>();
    /**
     * Merged model of the latest responses; it stays null until a first successful response with
     * data arrives.
     */
    private GiftContributorListModel contributorList;
    /**
     * Registered with ContributorActions in initSelfView and removed on detach. On each result it
     * finds the uid in visibleContributors, sets hide to 1 when show is false or 0 when true,
     * mirrors that flag onto my_board_info, and rebinds the self view with false as its first
     * argument.
     */
    private GiftContributorSelfView.ResultListener2 hideStateListener = new GiftContributorSelfView.ResultListener2() {

        @Override
        public void onResult(boolean show, int uid) {
            UserModel userModel;
            // An empty visible list skips both the search and the header rebuild.
            if (SocialNormalContributorView.this.visibleContributors.size() != 0) {
                int index = 0;
                while (true) {
                    if (index >= SocialNormalContributorView.this.visibleContributors.size()) {
                        break;
                    }
                    GiftContributorModel giftContributorModel = SocialNormalContributorView.this.visibleContributors.get(index);
                    if (giftContributorModel != null && (userModel = giftContributorModel.user) != null && userModel.id == uid) {
                        if (!show) {
                            giftContributorModel.hide = 1;
                        } else {
                            giftContributorModel.hide = 0;
                        }
                        SocialNormalContributorView.this.contributorAdapter.notifyDataSetChanged();
                        if (SocialNormalContributorView.this.headerAdapter != null) {
                            SocialNormalContributorView.this.headerAdapter.notifyDataSetChanged();
                        }
                        // Only the first entry with a matching user id is updated.
                        break;
                    } else {
                        index++;
                    }
                }
                // The header is rebuilt from visibleContributors whether or not a matching uid was
                // found.
                SocialNormalContributorView socialNormalContributorView = SocialNormalContributorView.this;
                socialNormalContributorView.updateHeaderData(socialNormalContributorView.visibleContributors);
            }
            if (!(SocialNormalContributorView.this.contributorList == null || SocialNormalContributorView.this.contributorList.my_board_info == null)) {
                if (!show) {
                    SocialNormalContributorView.this.contributorList.my_board_info.setHide(1);
                } else {
                    SocialNormalContributorView.this.contributorList.my_board_info.setHide(0);
                }
            }
            // This rebind runs on every result, even when no entry matched.
            SocialNormalContributorView.this.selfView.bindData(false, SocialNormalContributorView.this.contributorList, SocialNormalContributorView.this.anchorId, SocialNormalContributorView.this.isOwner, SocialNormalContributorView.this.liveModel);
        }
    };
    private HeaderFooterAdapter headerAdapter;
    private GiftNormalContributorHeader header;
    /**
     * Gates loadMore from the scroll listener; onRequestStart sets it back to true for every
     * request, and only a non-empty next page with has_next false clears it.
     */
    private boolean hasMore = true;
    protected boolean isOwner = false;
    protected FirstPageCallback firstPageCallback = new FirstPageCallback();
    private String from;
    /**
     * Set by onRequestStart and cleared when a response or failure arrives; while it is set,
     * loadMore sends nothing.
     */
    private boolean loading = false;
    protected LiveModel liveModel;
    private int myUserId;
    private OpenAllCallback openAllCallback;
    private InkePullToRefresh pullToRefresh;
    protected NextPageCallback nextPageCallback = new NextPageCallback();
    /**
     * Passed only to ContributorActions.share and not reassigned in this class.
     */
    private String rankType = "all";
    /**
     * True for initial loads and pull-to-refresh, false for loadMore; it decides whether the state
     * view shows its loading and error screens.
     */
    private boolean refreshing = true;
    private RecyclerView recyclerView;
    /**
     * Set by onRecyclerTouch: 0 when the finger moved down past scrollThreshold, 1 when it moved
     * up past it.
     */
    protected int scrollDirection;
    /**
     * Sums dy only in the direction that would toggle the self view, and resets to 0 after each
     * toggle.
     */
    protected int scrollOffset = 0;
    private boolean scrollIdle = true;
    /**
     * In pixels; it applies both to summed scroll deltas and to finger movement in
     * onRecyclerTouch.
     */
    private int scrollThreshold = 2;
    private SocialGiftContributorSelfView selfView;
    private ShareCallback shareCallBack;
    /**
     * Created in initData, collects each request's Subscription, and is unsubscribed on detach.
     */
    protected CompositeSubscription subscription;
    /**
     * 1, 2, 3 and 4 select day, week, month and all in requestContributors, and any other value
     * falls back to month; 4 also shows the title bar and the owner's hide tip.
     */
    protected int tabType;
    /**
     * Read once in initRecyclerView to attach touch listeners, and again on each scroll and each
     * first page to decide self view visibility.
     */
    protected boolean touchEnabled = true;
    private UserModel user;
    /**
     * Holds the full first page, including the header entries, plus every appended page; loadMore
     * needs it to be non-empty.
     */
    private ArrayList<GiftContributorModel> visibleContributors;

    /**
     * Receives open_all after each first page and the state passed to the status provider's
     * setSwitchState.
     */
    public interface OpenAllCallback {
        void onOpenAllChanged(int state);
    }

    public interface ShareCallback {
        void onShareContributor(Map<Integer, GiftContributorListModel> map);
    }

    public void setShareCallBack(ShareCallback shareCallback) {
        this.shareCallBack = shareCallback;
    }

    public SocialNormalContributorView(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
    }

    public SocialNormalContributorView(Context context) {
        super(context);
    }

    public SocialNormalContributorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void initView() {
        super.initView();
        // initData must run first: it sets isOwner, which the adapter receives in
        // initRecyclerView, and it creates the subscription used by requests.
        setContentView(R.layout.gift_contributor_normal_list);
        initData();
        initTitleBar();
        initRecyclerView();
        initSelfView();
    }

    public void setType(int tabType) {
        this.tabType = tabType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private void initTitleBar() {
        // Only the all-time tab shows the title bar with its privilege and share actions; other
        // tabs leave it as the layout defines it.
        if (this.tabType == 4) {
            GlobalTitleBar globalTitleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
            globalTitleBar.setVisibility(View.VISIBLE);
            globalTitleBar.setTitle(AppContext.getString(R.string.total_contributor_name));
            globalTitleBar.setStyle(3);
            globalTitleBar.setOnSubClick(() -> openRankPrivilegePage());
            globalTitleBar.setOnRbtnClick(() -> share());
        }
    }

    /**
     * Opens a fixed web page in the in-app web view and then reports the click.
     */
    private void openRankPrivilegePage() {
        RequestParams requestParams = new RequestParams("https://web.example/innerapp/rank-privilege/index/index.html?from=banner&inkewtype=web&inkewid=rank_privilege&inkewname=rank_privilege_201806&iksonic=1");
        WebKitParam webKitParam = new WebKitParam("", requestParams);
        Context context = getContext();
        DMGT.gotoWebKit(context, webKitParam);
        ContributorReporter.reportPrivilegeClick();
    }

    private void share() {
        // The map entry is null until the first page for this tab has loaded.
        ContributorActions.share(getContext(), this.contributorListMap.get(Integer.valueOf(this.tabType)), this.user, this.rankType, this.isOwner);
        trackShareClick();
    }

    private void trackShareClick() {
        // The role is "liver" only when the viewed user is the logged-in user; with no user,
        // obj_uid stays empty and the role stays "user".
        String defaultRole = "user";
        String objUid = "";
        String role = defaultRole;
        if (this.user != null) {
            objUid = String.valueOf(this.user.id);
            if (this.user.id == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
                role = "liver";
            }
        }
        TrackShareClick trackShareClick = new TrackShareClick();
        trackShareClick.live_type = "gift_contribution";
        trackShareClick.obj_uid = objUid;
        trackShareClick.role = role;
        RoomTracker.track(trackShareClick);
    }

    private void initSelfView() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.gift_contributor_new_list_self_llyt);
        // The self view fills the layout slot and is bound later, by each first page and by
        // hideStateListener.
        this.selfView = new SocialGiftContributorSelfView(getContext());
        linearLayout.addView(this.selfView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ContributorActions.addResultListener(this.hideStateListener);
        this.selfView.setClickListener(new SocialGiftContributorSelfView.HostSwitchListener() {
            @Override
            public void onHostSwitchChanged(int state) {
                if (SocialNormalContributorView.this.headerAdapter != null && SocialNormalContributorView.this.header != null) {
                    // The hide tip is visible only for the owner on tab 4, with the new switch
                    // state passed along.
                    SocialNormalContributorView.this.header.setHideTipVisible(SocialNormalContributorView.this.isOwner && SocialNormalContributorView.this.tabType == 4, state);
                    SocialNormalContributorView.this.headerAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onBoardChanged(GiftContributorBoardModel giftContributorBoardModel) {
                // A rank of -1, a missing user or an empty contributions list skips the scroll.
                if (giftContributorBoardModel != null && giftContributorBoardModel.getUser() != null && SocialNormalContributorView.this.contributorList != null && SocialNormalContributorView.this.contributorList.contributions != null && SocialNormalContributorView.this.contributorList.contributions.size() != 0 && giftContributorBoardModel.getRank() != -1) {
                    int id = giftContributorBoardModel.getUser().id;
                    int i = 0;
                    // find the position of the board's user in the list
                    while (true) {
                        if (i >= SocialNormalContributorView.this.contributorList.contributions.size()) {
                            // -1 marks that no contribution belongs to the board's user.
                            i = -1;
                            break;
                        }
                        GiftContributorModel giftContributorModel = SocialNormalContributorView.this.contributorList.contributions.get(i);
                        if (giftContributorModel != null) {
                            UserModel user = giftContributorModel.user;
                            if (user != null && id == user.id) {
                                break;
                            }
                        }
                        i++;
                    }
                    if (i != -1 && SocialNormalContributorView.this.contributorList.contributions.get(i) != null) {
                        // The index found in contributions is passed directly as the adapter
                        // position.
                        SocialNormalContributorView.this.recyclerView.smoothScrollToPosition(i);
                    }
                }
            }
        });
        // The surfer rank row is shown only when from equals "room"; the isEmpty check keeps a
        // null from out of equals.
        if (!TextUtils.isEmpty(this.from) && this.from.equals("room")) {
            this.selfView.setSurferRankVisible(true);
        } else {
            this.selfView.setSurferRankVisible(false);
        }
        this.selfView.setType(this.tabType);
        // setSwitchState pushes the state to the self view and to openAllCallback, while
        // getSwitchState answers with tabType.
        ContributorActions.setStatusProvider(new GiftContributorSelfView.SwitchStateHolder() {

            @Override
            public void setSwitchState(int state) {
                SocialNormalContributorView.this.selfView.setHostSwitchState(state);
                if (SocialNormalContributorView.this.openAllCallback != null) {
                    SocialNormalContributorView.this.openAllCallback.onOpenAllChanged(state);
                }
            }

            @Override
            public int getSwitchState() {
                return SocialNormalContributorView.this.tabType;
            }
        });
    }

    protected void initData() {
        this.refreshing = true;
        this.subscription = new CompositeSubscription();
        initStateView((ViewGroup) findViewById(R.id.container));
        // The view param data must be a decimal integer string, or parseInt throws.
        this.anchorId = Integer.parseInt(getViewParam().data.toString());
        if (getViewParam().extras != null) {
            // liveModel stays null without a "live_info" extra, and requestContributors then sends
            // nothing.
            LiveParcelableParam liveParcelableParam = (LiveParcelableParam) getViewParam().extras.getParcelable("live_info");
            if (liveParcelableParam != null) {
                this.liveModel = liveParcelableParam.toLiveModel();
            }
            this.user = (UserModel) getViewParam().extras.getSerializable(UserModel.class.getName());
        }
        // isOwner becomes true only when a user is logged in and their id equals anchorId;
        // otherwise it keeps its false default.
        if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            if (currentUser != null) {
                this.myUserId = currentUser.id;
                if (this.myUserId == this.anchorId) {
                    this.isOwner = true;
                }
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void initRecyclerView() {
        this.pullToRefresh = (InkePullToRefresh) findViewById(R.id.gift_contributor_normal_pulltorefresh);
        this.recyclerView = (RecyclerView) findViewById(R.id.gift_contributor_normal_recycleview);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(10);
        this.recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        SafeLinearLayoutManager safeLinearLayoutManager = new SafeLinearLayoutManager(getContext());
        safeLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        safeLinearLayoutManager.setRecycleChildrenOnDetach(true);
        this.recyclerView.setLayoutManager(safeLinearLayoutManager);
        this.contributorAdapter = new GiftContributorAdapter(getContext(), this.isOwner);
        // HeaderFooterAdapter wraps the contributor adapter and replaces it as the RecyclerView's
        // adapter two lines below, so adapter positions are offset by one for the header.
        this.headerAdapter = new HeaderFooterAdapter(this.contributorAdapter);
        this.recyclerView.setAdapter(this.contributorAdapter);
        this.allContributors = new ArrayList<>();
        this.visibleContributors = new ArrayList<>();
        // The adapter is given allContributors itself, so later clear and addAll calls on that
        // list change what it renders.
        this.contributorAdapter.setData(this.allContributors);
        this.header = new GiftNormalContributorHeader(getContext(), this.tabType);
        this.header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.headerAdapter.addHeaderView(this.header);
        this.recyclerView.setAdapter(this.headerAdapter);
        this.hasMore = true;
        this.pullToRefresh.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Marking the request as refreshing makes the state view show loading and, on
                // failure, the error screen.
                SocialNormalContributorView.this.refreshing = true;
                SocialNormalContributorView.this.refresh();
            }
        });
        this.contributorAdapter.setOnItemClick((view, itemViewHolder, position) -> onItemClick(view, itemViewHolder, position));
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                boolean idle;
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A page is fetched only when scrolling settles and the
                // last visible position is the final adapter position. For example, a header plus
                // 22 rows gives 23 items, and a last position of 22 gives 23 - 22 = 1. Only then
                // is loadMore called, and only while hasMore is set.
                if ((newState != RecyclerView.SCROLL_STATE_DRAGGING || !SocialNormalContributorView.this.scrollIdle) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int itemCount = linearLayoutManager.getItemCount();
                    if (SocialNormalContributorView.this.hasMore && itemCount - lastPosition == 1) {
                        SocialNormalContributorView.this.loadMore();
                    }
                }
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    idle = false;
                } else {
                    idle = true;
                }
                // scrollIdle records whether the previous state was idle, for the check at the
                // next state change.
                SocialNormalContributorView.this.scrollIdle = idle;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the whole list is on screen, onRecyclerTouch decides visibility instead.
                // For example, with the self view shown, dy values of 1 and then 2 give an offset
                // of 3, which is above 2, so the view hides and the offset resets.
                if (SocialNormalContributorView.this.touchEnabled && !SocialNormalContributorView.this.isAtBottom()) {
                    if (SocialNormalContributorView.this.scrollOffset < (-SocialNormalContributorView.this.scrollThreshold) && !SocialNormalContributorView.this.selfView.isShown()) {
                        SocialNormalContributorView.this.scrollOffset = 0;
                        SocialNormalContributorView.this.selfView.setVisibility(View.VISIBLE);
                    } else if (SocialNormalContributorView.this.scrollOffset > SocialNormalContributorView.this.scrollThreshold && SocialNormalContributorView.this.selfView.isShown()) {
                        SocialNormalContributorView.this.scrollOffset = 0;
                        SocialNormalContributorView.this.selfView.setVisibility(View.GONE);
                    }
                    // Scrolling down adds while the view is shown and scrolling up adds while it
                    // is hidden; movement that would not change the view is ignored.
                    if ((dy > 0 && SocialNormalContributorView.this.selfView.isShown()) || (dy < 0 && !SocialNormalContributorView.this.selfView.isShown())) {
                        SocialNormalContributorView.this.scrollOffset += dy;
                    }
                }
            }
        });
        if (this.touchEnabled) {
            // Both listeners return false, so scrolling and pull-to-refresh still receive every
            // event.
            this.pullToRefresh.setOnTouchListener((view, motionEvent) -> onPullToRefreshTouch(view, motionEvent));
            this.recyclerView.setOnTouchListener((view, motionEvent) -> onRecyclerTouch(view, motionEvent));
        }
    }

    private void onItemClick(View view, ItemViewHolder itemViewHolder, int position) {
        GiftContributorModel giftContributorModel;
        // position 0 is the header
        int index = position - 1;
        // The index is checked against the adapter's data, which starts as allContributors (header
        // entries removed) and may have later pages appended.
        if (this.contributorAdapter != null && this.contributorAdapter.getData() != null && this.contributorAdapter.getData().size() != 0 && index >= 0 && index < this.contributorAdapter.getData().size() && (giftContributorModel = (GiftContributorModel) this.contributorAdapter.getData().get(index)) != null) {
            ContributorActions.openUserPage(getContext(), giftContributorModel);
        }
    }

    /**
     * Always returns false, so the pull-to-refresh layout handles every touch itself.
     */
    private boolean onPullToRefreshTouch(View view, MotionEvent motionEvent) {
        if (!isAtBottom()) {
            return false;
        }
        if (motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
            motionEvent.getAction();
        }
        return false;
    }

    private boolean onRecyclerTouch(View view, MotionEvent motionEvent) {
        // Gestures matter here only when there is data and the whole list sits on screen, since
        // onScrolled does nothing in that case.
        if (this.contributorAdapter.getData() == null || this.contributorAdapter.getData().size() == 0) {
            return false;
        }
        if (!isAtBottom()) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.startY = 0.0f;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no recorded start, for example after UP reset startY, records the
                // start and waits for the next MOVE.
                if (this.startY == 0.0f) {
                    this.startY = motionEvent.getY();
                    break;
                } else {
                    this.moveY = motionEvent.getY();
                    // For example, startY 100 and moveY 95 gives 100 - 95 = 5 > 2, so the
                    // direction is 1 and a non-owner's self view hides.
                    if (this.moveY - this.startY > ((float) this.scrollThreshold)) {
                        this.scrollDirection = 0;
                    } else if (this.startY - this.moveY > ((float) this.scrollThreshold)) {
                        this.scrollDirection = 1;
                    }
                    // Owners keep their self view hidden, matching handlePage, so gestures never
                    // show it.
                    if (this.isOwner) {
                        return false;
                    }
                    if (this.scrollDirection == 1) {
                        this.selfView.setVisibility(View.GONE);
                    } else if (this.scrollDirection == 0) {
                        this.selfView.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
        }
        return false;
    }

    /**
     * This returns true only when the first completely visible item is 0 and the last visible item is the last adapter position. A layout manager
     * that is not a LinearLayoutManager always gives false.
     */
    private boolean isAtBottom() {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        boolean atBottom = false;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                return false;
            }
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            // The item count comes from headerAdapter, so it includes the header row.
            if (this.recyclerView.getAdapter() == null || lastPosition != this.recyclerView.getAdapter().getItemCount() - 1) {
                return false;
            }
            atBottom = true;
        }
        return atBottom;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Always restarts at offset 0 through FirstPageCallback, which replaces rather than
        // appends.
        requestContributors(this.firstPageCallback, 0, 20);
    }

    private void hideSelfView() {
        this.selfView.setVisibility(View.GONE);
    }

    // the first three contributors are shown in the header
    private ArrayList<GiftContributorModel> updateHeaderData(ArrayList<GiftContributorModel> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        ArrayList<GiftContributorModel> headerList = new ArrayList<>();
        int i = 0;
        while (true) {
            if (i >= arrayList.size() || i > 2) {
                break;
            }
            // For i from 0 to 2 this picks element i, and null entries are skipped, so the header
            // can hold fewer than three.
            GiftContributorModel giftContributorModel = i != 0 ? i != 1 ? arrayList.get(2) : arrayList.get(1) : arrayList.get(0);
            if (giftContributorModel != null) {
                headerList.add(giftContributorModel);
            }
            i++;
        }
        if (this.header != null) {
            // The first argument turns on owner-only header content, for the owner on tab 4.
            this.header.setData(this.isOwner && this.tabType == 4, this.contributorList, headerList);
        }
        if (this.headerAdapter != null) {
            this.headerAdapter.notifyDataChanged();
        }
        // Returns null for a null or empty input; showContributors then removes nothing from the
        // list.
        return headerList;
    }

    private void stopRefresh() {
        if (this.pullToRefresh != null) {
            this.pullToRefresh.refreshComplete();
        }
    }

    private void loadMore() {
        // The offset comes from the server's last response, not from the number of rows shown.
        if (!this.loading) {
            ArrayList<GiftContributorModel> contributors = this.visibleContributors;
            if (contributors != null && contributors.size() != 0 && this.contributorList != null && this.contributorList.has_next) {
                // Clearing refreshing keeps a next-page load from covering the list with the
                // loading or error screens.
                this.refreshing = false;
                requestContributors(this.nextPageCallback, this.contributorList.offset, 20);
            }
        }
    }

    protected void requestContributors(FirstPageCallback callback, int offset, int limit) {
        Subscription requestSubscription;
        // onRequestStart runs before the room check, so loading and hasMore are set even when no
        // request is sent.
        callback.onRequestStart();
        if (this.liveModel != null && this.liveModel.room != null) {
            // The offset is passed through; only the period string changes with the tab.
            switch (this.tabType) {
                case 1:
                    requestSubscription = ContributeListApi.requestContributeList(callback, this.liveModel.room.id, offset, "day", "contribution").subscribe();
                    break;
                case 2:
                    requestSubscription = ContributeListApi.requestContributeList(callback, this.liveModel.room.id, offset, "week", "contribution").subscribe();
                    break;
                case 3:
                    requestSubscription = ContributeListApi.requestContributeList(callback, this.liveModel.room.id, offset, "month", "contribution").subscribe();
                    break;
                case 4:
                    requestSubscription = ContributeListApi.requestContributeList(callback, this.liveModel.room.id, offset, "all", "contribution").subscribe();
                    break;
                default:
                    requestSubscription = ContributeListApi.requestContributeList(callback, this.liveModel.room.id, offset, "month", "contribution").subscribe();
                    break;
            }
            // Kept so onDetachedFromWindow can cancel the request if it is still pending.
            this.subscription.add(requestSubscription);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CompositeSubscription compositeSubscription = this.subscription;
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        // Tab 4 clears only its own ContributorActions state, while other tabs clear all of it.
        if (this.tabType != 4) {
            ContributorActions.clearAll();
        } else {
            ContributorActions.clearType(4);
        }
        // Unregistering stops hide results from reaching this view after it is detached.
        ContributorActions.removeResultListener(this.hideStateListener);
    }

    public void setCallBack(OpenAllCallback callback) {
        this.openAllCallback = callback;
    }

    /**
     * Handles first-page results; NextPageCallback inherits onRequestStart and overrides the
     * result handling to append instead.
     */
    protected class FirstPageCallback implements HttpCallback {

        protected void onRequestStart() {
            SocialNormalContributorView.this.loading = true;
            // hasMore is reset for every request, next-page requests included.
            SocialNormalContributorView.this.hasMore = true;
            if (SocialNormalContributorView.this.refreshing) {
                SocialNormalContributorView.this.stateView.showLoading();
            }
        }

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            handlePage((HttpResponse2) httpResponse);
        }

        @Override
        public void onFail(int code, String msg) {
            SocialNormalContributorView.this.loading = false;
            SocialNormalContributorView.this.stopRefresh();
            SocialNormalContributorView.this.stateView.hideLoading();
            // Only refreshing requests show the error screen; the list keeps whatever it showed
            // before.
            if (SocialNormalContributorView.this.refreshing) {
                SocialNormalContributorView.this.stateView.showError();
            }
        }

        // the list shows the contributors that are not in the header
        protected void showContributors(GiftContributorListModel giftContributorListModel) {
            ArrayList<GiftContributorModel> arrayList = giftContributorListModel.contributions;
            ArrayList headerList = SocialNormalContributorView.this.updateHeaderData(arrayList);
            SocialNormalContributorView.this.allContributors.clear();
            // With 5 contributions, the header takes 3, allContributors keeps the other 2 after
            // removeAll, and visibleContributors holds all 5.
            SocialNormalContributorView.this.allContributors.addAll(arrayList);
            SocialNormalContributorView.this.visibleContributors.clear();
            if (!(SocialNormalContributorView.this.allContributors == null || headerList == null)) {
                SocialNormalContributorView.this.allContributors.removeAll(headerList);
            }
            SocialNormalContributorView.this.visibleContributors.addAll(arrayList);
            SocialNormalContributorView.this.contributorAdapter.notifyDataSetChanged();
            if (SocialNormalContributorView.this.headerAdapter != null) {
                SocialNormalContributorView.this.headerAdapter.notifyDataSetChanged();
            }
        }

        public void handlePage(HttpResponse2<SocialGiftContributorListModel> response) {
            // Loading state and the pull-to-refresh indicator are cleared before the response is
            // checked, so a failed or empty response still ends the spinner.
            SocialNormalContributorView.this.loading = false;
            SocialNormalContributorView.this.stopRefresh();
            SocialNormalContributorView.this.stateView.hideLoading();
            if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                SocialGiftContributorListModel result = response.getResultEntity();
                if (result.data != null) {
                    SocialGiftContributorListModel.SocialGiftContributorModel socialGiftContributorModel = result.data;
                    if (SocialNormalContributorView.this.contributorList == null) {
                        SocialNormalContributorView.this.contributorList = new GiftContributorListModel();
                    }
                    // Every response overwrites these fields except contributions, to which a later
                    // page is appended; offset points past the last page.
                    SocialNormalContributorView.this.contributorList.button = socialGiftContributorModel.button;
                    // The first page replaces contributions with the server's item_list,
                    // discarding earlier pages.
                    SocialNormalContributorView.this.contributorList.contributions = socialGiftContributorModel.item_list;
                    SocialNormalContributorView.this.contributorList.my_board_info = socialGiftContributorModel.my_board_info;
                    SocialNormalContributorView.this.contributorList.income = socialGiftContributorModel.total_score;
                    SocialNormalContributorView.this.contributorList.has_next = socialGiftContributorModel.has_next;
                    SocialNormalContributorView.this.contributorList.offset = socialGiftContributorModel.offset;
                    if (SocialNormalContributorView.this.refreshing) {
                        SocialNormalContributorView.this.stateView.hideLoading();
                        SocialNormalContributorView.this.stopRefresh();
                    }
                    if (SocialNormalContributorView.this.contributorList == null) {
                        if (SocialNormalContributorView.this.refreshing) {
                            SocialNormalContributorView.this.hideSelfView();
                        }
                        SocialNormalContributorView.this.loading = false;
                        return;
                    }
                    // The map and shareCallBack are updated before the empty-list check, so
                    // sharing works even for an empty ranking.
                    SocialNormalContributorView.this.contributorListMap.put(Integer.valueOf(SocialNormalContributorView.this.tabType), SocialNormalContributorView.this.contributorList);
                    if (SocialNormalContributorView.this.shareCallBack != null) {
                        SocialNormalContributorView.this.shareCallBack.onShareContributor(SocialNormalContributorView.this.contributorListMap);
                    }
                    // The self view stays hidden for the owner or when touch is disabled;
                    // otherwise it is shown.
                    if (SocialNormalContributorView.this.touchEnabled) {
                        if (SocialNormalContributorView.this.isOwner) {
                            SocialNormalContributorView.this.selfView.setVisibility(View.GONE);
                        } else {
                            SocialNormalContributorView.this.selfView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        SocialNormalContributorView.this.selfView.setVisibility(View.GONE);
                    }
                    // true as the first argument marks a bind from a fresh first page, unlike the
                    // false passed by hideStateListener.
                    SocialNormalContributorView.this.selfView.bindData(true, SocialNormalContributorView.this.contributorList, SocialNormalContributorView.this.anchorId, SocialNormalContributorView.this.isOwner, SocialNormalContributorView.this.liveModel);
                    if (SocialNormalContributorView.this.openAllCallback != null) {
                        SocialNormalContributorView.this.openAllCallback.onOpenAllChanged(SocialNormalContributorView.this.contributorList.open_all);
                    }
                    // A null or empty list returns before showContributors, so the adapter and
                    // header keep their earlier contents.
                    if (SocialNormalContributorView.this.contributorList.contributions == null || SocialNormalContributorView.this.contributorList.contributions.size() == 0) {
                        SocialNormalContributorView.this.loading = false;
                        return;
                    }
                    showContributors(SocialNormalContributorView.this.contributorList);
                    SocialNormalContributorView.this.loading = false;
                }
            }
        }
    }

    /**
     * Uses the inherited onRequestStart, so loadMore still sets loading and resets hasMore before
     * sending.
     */
    private class NextPageCallback extends FirstPageCallback {
        private NextPageCallback() {
            super();
        }

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            handlePage((HttpResponse2) httpResponse);
        }

        @Override
        public void handlePage(HttpResponse2<SocialGiftContributorListModel> response) {
            SocialNormalContributorView.this.loading = false;
            if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                SocialGiftContributorListModel result = response.getResultEntity();
                if (result.data != null) {
                    SocialGiftContributorListModel.SocialGiftContributorModel socialGiftContributorModel = result.data;
                    if (SocialNormalContributorView.this.contributorList == null) {
                        SocialNormalContributorView.this.contributorList = new GiftContributorListModel();
                    }
                    SocialNormalContributorView.this.contributorList.button = socialGiftContributorModel.button;
                    // A missing list is created so later pages can still be appended.
                    if (SocialNormalContributorView.this.contributorList.contributions == null) {
                        SocialNormalContributorView.this.contributorList.contributions = new ArrayList<>();
                    }
                    if (socialGiftContributorModel.item_list != null) {
                        SocialNormalContributorView.this.contributorList.contributions.addAll(socialGiftContributorModel.item_list);
                    }
                    SocialNormalContributorView.this.contributorList.my_board_info = socialGiftContributorModel.my_board_info;
                    SocialNormalContributorView.this.contributorList.income = socialGiftContributorModel.total_score;
                    SocialNormalContributorView.this.contributorList.has_next = socialGiftContributorModel.has_next;
                    // The server's offset and has_next replace the stored values, so the next
                    // loadMore continues after this page.
                    SocialNormalContributorView.this.contributorList.offset = socialGiftContributorModel.offset;
                    if (SocialNormalContributorView.this.refreshing) {
                        SocialNormalContributorView.this.stateView.hideLoading();
                        SocialNormalContributorView.this.stopRefresh();
                    }
                    // An empty page changes no rows and leaves hasMore alone, but the has_next
                    // just stored still stops loadMore.
                    if (socialGiftContributorModel.item_list != null && socialGiftContributorModel.item_list.size() != 0) {
                        SocialNormalContributorView.this.visibleContributors.addAll(socialGiftContributorModel.item_list);
                        SocialNormalContributorView.this.contributorAdapter.addAll(socialGiftContributorModel.item_list);
                        // requestLayout asks the list to lay out again after the new rows are
                        // added.
                        SocialNormalContributorView.this.recyclerView.requestLayout();
                        if (!SocialNormalContributorView.this.contributorList.has_next) {
                            SocialNormalContributorView.this.hasMore = false;
                        }
                        SocialNormalContributorView.this.loading = false;
                    }
                }
            }
        }

        /**
         * A failed next page shows no error screen; the rows already shown stay, and scrolling to
         * the end again retries.
         */
        @Override
        public void onFail(int code, String msg) {
            SocialNormalContributorView.this.loading = false;
            SocialNormalContributorView.this.stopRefresh();
            SocialNormalContributorView.this.stateView.hideLoading();
        }
    }
}
