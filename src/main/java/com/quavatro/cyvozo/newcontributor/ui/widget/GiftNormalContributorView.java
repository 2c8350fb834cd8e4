/*
 * Shows a paged gift-contributor ranking for one target user, with the top three entries in a list
 * header, the rest in a RecyclerView, and a separate self panel pinned below the list. initView
 * reads the target user and login state, builds the title bar, list and self panel in that order,
 * and pull-to-refresh or an idle scroll at the end then starts requests through
 * requestContributors. A first-page callback replaces the shown data, and a second callback
 * appends further pages of 20. The shared flags loading, isRefresh and hasMore coordinate these
 * requests. Scroll and touch handlers show or hide the self panel, and detaching cancels pending
 * requests and clears the shared ContributorActions state.
 */
package com.quavatro.cyvozo.newcontributor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorBoardModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.newcontributor.domain.ContributorActions;
import com.quavatro.cyvozo.newcontributor.domain.ContributorReporter;
import com.quavatro.cyvozo.newcontributor.ui.GiftContributorAdapter;
import com.quavatro.cyvozo.newcontributor.ui.holder.GiftContributorItemHolder;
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
 * The view must receive its type, from value and view params before initView runs, because the
 * title bar, header, self panel and first request all read them there.
 */
public class GiftNormalContributorView extends CyvoZoBaseView {

    private GiftContributorSelfView selfView;

    private RecyclerView recyclerView;
    private InkePullToRefresh refreshLayout;

    private HeaderFooterAdapter headerAdapter;
    private GiftNormalContributorHeader header;
    private GiftContributorAdapter adapter;

    /**
     * The model from the most recent response, either a first page or an appended page, which the
     * header, self panel, board clicks and hide results read.
     */
    private GiftContributorListModel listModel;

    /**
     * Every row received so far across all pages, including the three header entries. Its size is
     * the offset for the next page.
     */
    private ArrayList<GiftContributorModel> contributors;
    /**
     * The list handed to the adapter. It holds the first page minus the header entries, and later
     * pages are appended through the adapter.
     */
    private ArrayList<GiftContributorModel> allContributors;

    private CompositeSubscription subscriptions;

    /**
     * Selects the ranking range sent to the server: 1 is day, 2 week, 3 month, 4 all, and any
     * other value falls back to month. Only type 4 shows the title bar and the hide tip in the
     * header.
     */
    private int type;
    private UserModel user;
    private int targetUserId;
    private int myUserId;
    /**
     * Passed to the share action. It is never reassigned in this class.
     */
    private String rangeType = "all";

    // 标识是否是刷新操作
    private boolean isRefresh = true;
    // 标识recycleview滑动状态
    private boolean scrollIdle = true;
    // 标识是否还有更多
    private boolean hasMore = true;
    // 防止重复请求关键字段
    private boolean loading = false;
    // 标识主播是否是自己
    private boolean isSelf = false;
    // 是否是房间内现实
    private boolean isRoomDialog = false;

    private HostSwitchCallback callBack;
    private String from;

    /**
     * Holds the latest first-page model per type, so the share action and ShareCallback can read
     * the ranking for the currently selected range.
     */
    private Map<Integer, GiftContributorListModel> cachedListModels = new HashMap<Integer, GiftContributorListModel>();

    public GiftNormalContributorView(Context context) {
        super(context);
    }

    public GiftNormalContributorView(Context context, int type) {
        super(context);
        this.type = type;
    }

    public GiftNormalContributorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the value. A header that already exists keeps the type it was built with.
     */
    public void setType(int type) {
        this.type = type;
        if (null != header) {
        }
    }

    public void setIsRoomDialog(boolean isroomdialog) {
        this.isRoomDialog = isroomdialog;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * initData must run first, because the adapter built in initRecyclerView takes isSelf and the
     * header and self panel take type.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.gift_contributor_normal_list);
        initData();
        initTitleBar();
        initRecyclerView();
        initSelfView();
    }

    /**
     * The title bar with the privilege link and the share button exists only for the all-time
     * ranking, type 4.
     */
    private void initTitleBar() {
        if (type != 4) {
            return;
        }

        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setVisibility(VISIBLE);
        titleBar.setTitle(AppContext.getString(R.string.total_contributor_name));
        titleBar.setStyle(3);
        titleBar.setOnSubClick(() -> {
            openRankPrivilege();
        });

        titleBar.setOnRbtnClick(() -> {
            onShareClick();
        });
    }

    /**
     * Opens a fixed web page in the in-app WebKit and then reports the click.
     */
    private void openRankPrivilege() {
        RequestParams params = new RequestParams(
                "https://rank.example/innerapp/rank-privilege/index/index.html?from=banner&inkewtype=web&inkewid=rank_privilege&inkewname=rank_privilege_201806&iksonic=1");

        WebKitParam param = new WebKitParam("", params);
        DMGT.gotoWebKit(getContext(), param);

        ContributorReporter.reportPrivilegeClick();
    }

    /**
     * If no first page has arrived for the current type yet, the map lookup yields null, and that
     * value is passed on as the model.
     */
    private void onShareClick() {
        ContributorActions.share(getContext(), cachedListModels.get(type), user, rangeType, isSelf);
        trackShareClick();
    }

    /**
     * role becomes "liver" only when the shown user's id equals the logged-in uid. uid stays empty
     * when no user was passed in the extras.
     */
    private void trackShareClick() {

        String uid = "";
        String role = "user";

        if (user != null) {
            uid = String.valueOf(user.id);

            int selfuid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (user.id == selfuid)
                role = "liver";
        }

        TrackShareClick trackShareClick = new TrackShareClick();
        trackShareClick.live_type = "gift_contribution";
        trackShareClick.obj_uid = uid;
        trackShareClick.role = role;

        RoomTracker.track(trackShareClick);
    }

    /**
     * Attaches the self panel and registers selfViewCallback with ContributorActions.
     * onDetachedFromWindow removes that listener again.
     */
    private void initSelfView() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.gift_contributor_new_list_self_llyt);
        selfView = new GiftContributorSelfView(getContext());
        linearLayout.addView(selfView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ContributorActions.addResultListener(selfViewCallback);

        selfView.setClickListener(new GiftContributorSelfView.ContributorClickListener() {
            @Override
            public void onBoardClicked(GiftContributorBoardModel model) {
                // Scrolling needs a user on the board entry and a loaded list to search.
                if (null == model || null == model.getUser() ||
                        null == listModel || null == listModel.contributions || listModel.contributions.size() == 0) {
                    return;
                }
                // A rank of -1 is not scrolled to.
                if (model.getRank() == -1) {
                    return;
                }
                // Linear search of the current listModel for the first entry with the same user
                // id. Entries that are null or have no user are skipped.
                int uid = model.getUser().id;
                int index = -1;
                for (int i = 0; i < listModel.contributions.size(); i++) {
                    GiftContributorModel mo = listModel.contributions.get(i);
                    if (mo == null) {
                        continue;
                    }
                    UserModel um = mo.user;
                    if (um == null) {
                        continue;
                    }
                    if (uid == um.id) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    return;
                }
                GiftContributorModel hitModel = listModel.contributions.get(index);
                if (hitModel == null) {
                    return;
                }
                // Scrolls to the entry's index within listModel.contributions.
                recyclerView.smoothScrollToPosition(index);
            }

            @Override
            public void onHideStateChanged(int hide) {
                if (null != headerAdapter && null != header) {
                    // The hide tip appears only for the owner's own all-time board. The header
                    // adapter is notified so the header row rebinds.
                    header.setHideTipVisible(isSelf && type == 4, hide);
                    headerAdapter.notifyDataChanged();
                }
            }
        });

        // The surfer rank is shown only when from is "room" or "host_dialog" and RoomManager
        // reports that the app is in a room. A null or empty from hides it.
        if (!TextUtils.isEmpty(from)) {
            boolean isFromRoomNewView = from.equals("room") || from.equals("host_dialog");
            if (RoomManager.ins().isInRoom() && isFromRoomNewView) {
                selfView.setSurferRankVisible(true);
            } else {
                selfView.setSurferRankVisible(false);
            }
        } else {
            selfView.setSurferRankVisible(false);
        }

        selfView.setType(type);

        // Registers a provider that forwards host switch changes to the self panel and the
        // optional HostSwitchCallback. It reports the current type as the switch state.
        ContributorActions.setStatusProvider(new GiftContributorSelfView.SwitchStateHolder() {
            @Override
            public void setSwitchState(int hostSwitch) {
                selfView.setHostSwitchState(hostSwitch);
                if (callBack != null) {
                    callBack.onHostSwitch(hostSwitch);
                }
            }

            @Override
            public int getSwitchState() {
                return type;
            }
        });
    }

    private void initData() {
        // The first request after setup counts as a refresh, so it shows the loading state and an
        // error screen on failure.
        isRefresh = true;

        subscriptions = new CompositeSubscription();
        initStateView((ViewGroup) findViewById(R.id.container));

        // The view param data must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        targetUserId = Integer.parseInt(getViewParam().data.toString());
        if (null != getViewParam().extras) {
            user = (UserModel) getViewParam().extras.getSerializable(UserModel.class.getName());
        }
        // isSelf becomes true only when a user is logged in, the current user is known, and that
        // user's id equals the target id. Otherwise myUserId stays 0.
        if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            UserModel model = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            if (null != model) {
                myUserId = model.id;
                if (myUserId == targetUserId) {
                    isSelf = true;
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        refreshLayout = (InkePullToRefresh) findViewById(R.id.gift_contributor_normal_pulltorefresh);
        recyclerView = (RecyclerView) findViewById(R.id.gift_contributor_normal_recycleview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        // Gives this list its own view pool, so recycled holders are not shared with other
        // RecyclerViews.
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GiftContributorAdapter(getContext(), isSelf);
        adapter.setHasStableIds(true);
        headerAdapter = new HeaderFooterAdapter(adapter);
        // This plain adapter is replaced further down by headerAdapter. The wrapper places the
        // header row at position 0 ahead of the adapter's items.
        recyclerView.setAdapter(adapter);
        allContributors = new ArrayList<>();
        contributors = new ArrayList<>();
        // The adapter is given allContributors, and showContributors later refills that list in
        // place before notifying.
        adapter.setData(allContributors);
        header = new GiftNormalContributorHeader(getContext(), type);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerAdapter.addHeaderView(header);
        recyclerView.setAdapter(headerAdapter);
        // The handler marks the reload as a refresh before calling refresh, so the loading spinner
        // and error screen apply to it.
        hasMore = true;
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                isRefresh = true;
                refresh();
            }

        });

        adapter.setOnItemClick((view, holder, i) -> {
            onItemClick(view, holder, i);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // Fires only on transitions into the idle state.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollIdle) {
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    // Loads the next page when the last visible position is the final item. With a
                    // header plus 17 rows, itemCount is 18, so a last visible position of 17 gives
                    // 18 - 17 = 1 and triggers loadMore.
                    if (hasMore && (itemCount - lastVisiblePosition == 1)) {
                        loadMore();
                    }
                    refreshVisibleHeaders(layoutManager);
                }
                // Recorded after the checks, so the branch above still sees the state from before
                // this change.
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the whole list fits on screen there is no scrolling to react to, and the
                // touch listeners handle the self panel instead.
                if (isListAtBottom()) {
                    return;
                }
                // Checks the offset from earlier calls, so the toggle happens one callback after
                // the threshold is crossed. For example, while the panel is shown, dy=+3 raises
                // the offset to 3, and the next onScrolled call hides the panel and resets the
                // offset to 0.
                if (scrollOffset < -scrollThreshold && !selfView.isShown()) {
                    scrollOffset = 0;
                    selfView.setVisibility(VISIBLE);
                } else if (scrollOffset > scrollThreshold && selfView.isShown()) {
                    scrollOffset = 0;
                    selfView.setVisibility(GONE);
                }

                // Only accumulates movement that would change the panel: upward content scrolling
                // (dy>0) while it is shown, or downward (dy<0) while it is hidden.
                if (dy > 0 && selfView.isShown() || dy < 0 && !selfView.isShown()) {
                    scrollOffset += dy;
                }
            }
        });
        refreshLayout.setOnTouchListener((view, motionEvent) -> {
            return onRefreshTouch(view, motionEvent);
        });
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            return onListTouch(view, motionEvent);
        });
    }

    private void onItemClick(View view, ItemViewHolder holder, int i) {
        // The position counts the single header row, so position 1 maps to data index 0. A click
        // on the header gives -1 and is ignored by the range check.
        int index = i - 1;
        if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
            return;
        }
        if (index >= 0 && index < adapter.getData().size()) {
            GiftContributorModel model = (GiftContributorModel) adapter.getData().get(index);
            if (model == null) {
                return;
            }
            ContributorActions.openContributor(getContext(), model);
        }
    }

    /**
     * Only acts when the whole list is visible. Releasing or cancelling the pull brings the panel
     * back. Returning false lets the pull-to-refresh layout still handle the event.
     */
    private boolean onRefreshTouch(View view, MotionEvent motionEvent) {
        if (!isListAtBottom())
            return false;
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            selfView.setVisibility(VISIBLE);
        }
        return false;
    }

    /**
     * Replaces scroll tracking when the whole list is on screen and so cannot scroll. A finger
     * moving down by more than 2 px shows the panel, and moving up by more than 2 px hides it.
     */
    private boolean onListTouch(View view, MotionEvent motionEvent) {
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            return false;
        }
        if (!isListAtBottom())
            return false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A downY of 0 means no start point, so the next MOVE records its y instead of
                // comparing.
                downY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY == 0) {
                    downY = motionEvent.getY();
                } else {
                    moveY = motionEvent.getY();
                    if (moveY - downY > scrollThreshold) {
                        scrollDirection = 0;
                    } else if (downY - moveY > scrollThreshold) {
                        scrollDirection = 1;
                    }
                    // scrollDirection keeps its last value between events, so small moves within
                    // the threshold repeat the previous decision.
                    if (scrollDirection == 1) {
                        selfView.setVisibility(GONE);
                    }
                    else if (scrollDirection == 0) {
                        selfView.setVisibility(VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = motionEvent.getY();
                break;
        }
        // Returns false in every case, so the RecyclerView still receives the touch.
        return false;
    }

    /**
     * Despite the name, returns true only when position 0 is fully visible and the last adapter
     * position is visible, meaning the whole list fits on screen.
     */
    private boolean isListAtBottom() {
        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
        if (mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0)
                return false;
            int position = linearLayoutManager.findLastVisibleItemPosition();
            if (recyclerView.getAdapter() != null
                    && position == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    /**
     * Only inside the room dialog. After scrolling stops, each attached header is refreshed and
     * each attached item holder resumes its live content.
     */
    private void refreshVisibleHeaders(final LinearLayoutManager mLayoutManager) {
        if (!isRoomDialog)
            return;

        if (null != mLayoutManager && null != recyclerView) {
            int childCount = mLayoutManager.getChildCount();
            if (childCount <= 0)
                return;
            for (int index = 0; index < childCount; index++) {
                View childAt = mLayoutManager.getChildAt(index);
                if (null != childAt) {
                    if (childAt instanceof GiftNormalContributorHeader) {
                        GiftNormalContributorHeader headerView = (GiftNormalContributorHeader) childAt;
                        headerView.refresh();
                    } else {
                        RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childAt);
                        if (null != childViewHolder) {
                            if (childViewHolder instanceof GiftContributorItemHolder) {
                                ((GiftContributorItemHolder) childViewHolder).resumeLive();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Always requests the first page, offset 0 and 20 rows, with the shared first-page
        // callback. The caller sets isRefresh beforehand.
        requestContributors(this.firstPageCallback, 0, 20);
    }

    /**
     * Copies list-level fields onto each row so the row views can use them. Room-dialog rows get
     * view type 1, all others 0.
     */
    private void markContributorViewType(GiftContributorListModel list) {
        if (null == list || CollectionUtils.isEmpty(list.contributions))
            return;
        for (GiftContributorModel model : list.contributions) {
            model.liveResId = list.res_id;
            model.billboard_jump_source = list.billboard_jump_source;
            if (isRoomDialog) {
                model.contributorViewType = 1;
            } else {
                model.contributorViewType = 0;
            }
        }
    }

    private void hideSelfView() {
        selfView.setVisibility(GONE);
    }

    /**
     * Collects the non-null entries among the first three, so a list whose index 1 is null yields
     * a header of entries 0 and 2. Returns null for a null or empty list and then leaves the
     * header untouched.
     */
    private ArrayList<GiftContributorModel> updateHeader(
            ArrayList<GiftContributorModel> contributors) {
        if (contributors == null || contributors.size() == 0)
            return null;
        ArrayList<GiftContributorModel> headerData = new ArrayList<>();
        for (int i = 0; i < contributors.size(); i++) {
            GiftContributorModel model = null;
            if (i == 0) {
                model = contributors.get(0);
            } else if (i == 1) {
                model = contributors.get(1);
            } else if (i == 2) {
                model = contributors.get(2);
            } else {
                break;
            }
            if (model != null) {
                headerData.add(model);
            }
        }
        if (header != null) {
            // The header gets the hide-tip flag only for the owner's own all-time board.
            header.setData(isSelf && type == 4, listModel, headerData);
        }

        if (headerAdapter != null) {
            headerAdapter.notifyDataChanged();
        }

        return headerData;
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Skips while a request is in flight or before any first page is shown. The offset is the
     * count of all rows received, so after one full page the next request starts at 20.
     */
    private void loadMore() {
        if (loading) {
            return;
        }
        if (contributors == null || contributors.size() == 0) {
            return;
        }
        isRefresh = false;
        requestContributors(moreContributorCallback, contributors.size(), 20);
    }

    private void requestContributors(ContributorCallback callback, int offset, int limit) {
        // Marks loading and resets hasMore before the request is subscribed. A short page can then
        // clear hasMore again.
        callback.onRequestStart();
        Subscription request = null;
        switch (type) {
            case 1:
                request = ContributeListApi.getContributeList(callback, targetUserId, offset, limit, myUserId,
                        "day").subscribe();
                break;
            case 2:
                request = ContributeListApi.getContributeList(callback, targetUserId, offset, limit, myUserId,
                        "week").subscribe();
                break;
            case 3:
                request = ContributeListApi.getContributeList(callback, targetUserId, offset, limit, myUserId,
                        "month").subscribe();
                break;
            case 4:
                request = ContributeListApi.getContributeList(callback, targetUserId, offset, limit, myUserId,
                        "all").subscribe();
                break;
            default:
                request = ContributeListApi.getContributeList(callback, targetUserId, offset, limit, myUserId,
                        "month").subscribe();
                break;
        }
        // Kept in the composite subscription so onDetachedFromWindow can cancel every pending
        // request at once.
        subscriptions.add(request);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != subscriptions) {
            subscriptions.unsubscribe();
        }
        // The all-time view clears only its own type's shared ContributorActions state. Every
        // other type clears all of it.
        if (type != 4) {
            ContributorActions.clearAll();
        } else {
            ContributorActions.clearType(4);
        }

        ContributorActions.removeResultListener(selfViewCallback);
    }

    public void setCallBack(HostSwitchCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Handles first-page replies. MoreContributorCallback reuses onRequestStart and overrides the
     * reply and failure handling for appended pages.
     */
    private class ContributorCallback implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            // The cast assumes every reply passed to this callback is an HttpResponse2.
            HttpResponse2<GiftContributorListModel> result = (HttpResponse2) httpResponse;
            onResponse(result);
        }

        protected void onRequestStart() {
            loading = true;
            hasMore = true;
            if (isRefresh) {
                stateView.showLoading();
            }
        }

        /**
         * A first-page reply replaces listModel and is cached under the current type for the share
         * action and shareCallBack. A reply that is null or has no data stops the spinner and
         * clears loading.
         */
        public void onResponse(HttpResponse2<GiftContributorListModel> response) {
            if (null == response || null == response.getResultEntity()) {
                if (isRefresh) {
                    stateView.hideLoading();
                    stopRefresh();
                    hideSelfView();
                }
                loading = false;
                return;
            }
            if (null != response && null != response.getResultEntity()) {
                listModel = response.getResultEntity();
                markContributorViewType(listModel);
                if (isRefresh) {
                    stateView.hideLoading();
                    stopRefresh();
                }
                if (null == listModel) {
                    if (isRefresh) {
                        hideSelfView();
                    }
                    loading = false;
                    return;
                }

                cachedListModels.put(type, listModel);
                if (null != shareCallBack) {
                    shareCallBack.onShareContributor(cachedListModels);
                }

                // The owner sees only the operation part of the self panel, while other viewers
                // get the full panel made visible.
                if (isSelf) {
                    selfView.showOperationOnly();
                } else {
                    selfView.setVisibility(VISIBLE);
                }

                selfView.setData(true, listModel, targetUserId, isSelf);

                // Reports the list's open_all value as the host switch state.
                if (callBack != null) {
                    callBack.onHostSwitch(listModel.open_all);
                }

                // 没有贡献榜数据
                if (listModel.contributions == null || listModel.contributions.size() == 0) {
                    // loading is cleared before the early return, so a later pull-to-refresh can
                    // start.
                    loading = false;
                    TextView emptyText = (TextView) findViewById(R.id.gift_contributor_empty_text);
                    if (emptyText == null) {
                        return;
                    }
                    emptyText.setVisibility(VISIBLE);
                    // The empty message differs for the owner and for other viewers.
                    if (isSelf) {
                        emptyText.setText("还没有人给你送礼物，快去直播");
                    } else {
                        emptyText.setText("还没有人给ta送礼物，你不做第一个吗？");
                    }
                    return;
                }

                showContributors(listModel);
                loading = false;
            }
        }

        @Override
        public void onFail(int i, String s) {
            // Clears loading so scrolling can retry. The error screen is shown only for refreshes,
            // so a failed page keeps the current list.
            loading = false;
            stopRefresh();
            stateView.hideLoading();
            if (isRefresh) {
                stateView.showError();
            }
        }

        protected void showContributors(GiftContributorListModel list) {
            TextView emptyText = (TextView) findViewById(R.id.gift_contributor_empty_text);
            if (emptyText != null) {
                emptyText.setVisibility(GONE);
            }
            // The top three go to the header and are removed from the adapter's list, while
            // contributors keeps the full page. For example, 20 rows give 3 header entries, 17
            // adapter rows and a next offset of 20.
            ArrayList<GiftContributorModel> data = list.contributions;
            ArrayList<GiftContributorModel> headerData = updateHeader(data);
            allContributors.clear();
            allContributors.addAll(data);
            contributors.clear();
            if (null != allContributors && null != headerData) {
                // removeAll drops every element equal to a header entry, not only the first match.
                allContributors.removeAll(headerData);
            }
            contributors.addAll(data);
            adapter.notifyDataSetChanged();
            if (headerAdapter != null) {
                headerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends a further page instead of replacing the shown data.
     */
    private class MoreContributorCallback extends ContributorCallback {
        @Override
        public void onResponse(HttpResponse2<GiftContributorListModel> response) {
            if (null == response || null == response.getResultEntity()) {
                return;
            }
            // listModel now refers to this page's model, which onBoardClicked and selfViewCallback
            // read afterwards. cachedListModels is not updated here.
            listModel = response.getResultEntity();
            markContributorViewType(listModel);
            // 下拉刷新，请求数据等返回
            if (isRefresh) {
                stateView.hideLoading();
                stopRefresh();
            }
            if (null != listModel) {
                if (listModel.contributions == null || listModel.contributions.size() == 0) {
                    return;
                }
                // Appended rows go into the adapter directly, so rows beyond the first page stay
                // out of the header.
                contributors.addAll(listModel.contributions);
                adapter.addAll(listModel.contributions);
                recyclerView.requestLayout();
                // A page shorter than 20 rows ends paging until the next request resets hasMore.
                if (listModel.contributions.size() < 20) {
                    hasMore = false;
                }
                loading = false;
            }
        }

        @Override
        public void onFail(int code, String message) {
            loading = false;
            stopRefresh();
            stateView.hideLoading();
        }

    }

    private ShareCallback shareCallBack;

    public void setShareCallBack(ShareCallback shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    /**
     * Receives the whole per-type cache after each first-page reply.
     */
    public interface ShareCallback {
        void onShareContributor(Map<Integer, GiftContributorListModel> cachedListModels);
    }

    public interface HostSwitchCallback {
        void onHostSwitch(int state);
    }

    /**
     * Touch state for onListTouch. downY holds 0 when no start point is set, and scrollDirection 1
     * means hide and 0 means show.
     */
    protected float downY;
    protected float moveY;
    protected int scrollDirection;
    /**
     * Threshold in pixels for both the touch distance and the accumulated scroll offset.
     */
    private int scrollThreshold = 2;
    protected int scrollOffset = 0;

    /**
     * Applies a hide toggle from the self panel to the matching row, the header and the own board
     * info. A hide value of false stores 1 and true stores 0, both on the row and on
     * my_board_info.
     */
    private GiftContributorSelfView.ResultListener2 selfViewCallback = new GiftContributorSelfView.ResultListener2() {
        @Override
        public void onResult(boolean hide, int userid) {
            // Only the first row with the given user id is changed, then the loop stops.
            if (contributors.size() != 0) {
                for (int i = 0; i < contributors.size(); i++) {
                    GiftContributorModel model = contributors.get(i);
                    if (model == null) {
                        continue;
                    }
                    UserModel um = model.user;
                    if (um == null) {
                        continue;
                    }
                    if (um.id == userid) {
                        if (!hide) {
                            model.hide = 1;
                        } else {
                            model.hide = 0;
                        }
                        adapter.notifyDataSetChanged();
                        if (null != headerAdapter) {
                            headerAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                // Rebuilds the header from all rows, so a changed top-three entry shows the new
                // state.
                updateHeader(contributors);
            }

            if (listModel != null) {
                if (listModel.my_board_info != null) {
                    if (!hide) {
                        listModel.my_board_info.setHide(1);
                    } else {
                        listModel.my_board_info.setHide(0);
                    }
                }
            }

            // The self panel is refreshed with false as the first argument, unlike the first-page
            // reply, which passes true.
            selfView.setData(false, listModel, targetUserId, isSelf);
        }

    };

    /**
     * One shared instance per page kind. Both are created with the view, so they exist before
     * initView issues the first request.
     */
    private ContributorCallback firstPageCallback = new ContributorCallback();
    private ContributorCallback moreContributorCallback = new MoreContributorCallback();
}
