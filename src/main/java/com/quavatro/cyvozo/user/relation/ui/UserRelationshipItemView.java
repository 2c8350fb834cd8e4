/*
 * One tab of the relation page: it shows a follow, fans or friend list in a RecyclerView, and the
 * type string chooses the header controls and how results merge. Building the view creates the
 * presenter and loads the first 30 rows for the logged-in uid; scrolling to the last row while
 * hasMore is set loads the next 30. On the fans tab, onRecentFansLoaded stores the recent fans,
 * and setData then appends the first page after them. The empty view also acts as a retry target.
 */
package com.quavatro.cyvozo.user.relation.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.anchor.guide.presentation.FansGuideEntryView;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackConcatAdd;
import com.quavatro.cyvozo.user.relation.UserRelationshipContract;
import com.quavatro.cyvozo.user.relation.model.RecentFansEntity;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipModel;
import com.quavatro.cyvozo.user.relation.presenter.UserRelationshipPresenter;

import java.util.ArrayList;

public class UserRelationshipItemView extends CyvoZoBaseView implements View.OnClickListener,
        UserRelationshipContract.View2, UserRelationshipAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private UserRelationshipAdapter adapter;
    private UserRelationshipContract.Presenter presenter;
    private InkeLoadingView loadingView;
    private View emptyView;
    /**
     * Set when a first page reaches 30 rows; cleared on every first page and when a later page
     * comes back short or empty.
     */
    private boolean hasMore;
    /**
     * Rows shown in the list; on the fans tab it starts as the recent fans list, and the first
     * page is appended to it.
     */
    private ArrayList<UserRelationshipEntity.User> users;
    private String type;
    /**
     * Number of recent fans at the head of users, passed to the adapter as its pinned count.
     */
    private int recentFansCount = 0;
    /**
     * True while a load-more request is out, so repeated idle events at the bottom do not send
     * duplicates.
     */
    private boolean loading;
    /**
     * Set by onRecentFansLoaded when the recent fans request failed; only setDatasForFans reads
     * it.
     */
    private boolean recentFansFailed = false;

    public UserRelationshipItemView(Context context) {
        super(context);
        initView();
    }

    public UserRelationshipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserRelationshipItemView(Context context, String type) {
        super(context);
        this.type = type;
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.view_relationship_item);
        Button btn_tip = (Button) findViewById(R.id.btn_tip);
        boolean isFansType = false;
        // type must be set before initView runs; the constructors without a type leave it null,
        // which gives the non-fans layout.
        if (UserRelationshipModel.FANS_TYPE.equals(type)) {
            isFansType = true;
        }

        if (!isFansType) {
            btn_tip.setVisibility(View.GONE);
        } else {
            btn_tip.setVisibility(View.VISIBLE);
            FansGuideEntryView entryView = (FansGuideEntryView) findViewById(R.id.anchor_guide_entry);
            entryView.setMutexView(btn_tip);
            entryView.markPendingShow();
        }
        RelativeLayout search_container = (RelativeLayout) findViewById(R.id.search_container);
        if (isFansType) {
            search_container.setVisibility(View.GONE);
        } else {
            search_container.setVisibility(View.VISIBLE);
        }

        LinearLayout search_btn = (LinearLayout) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);

        ((ImageView) findViewById(R.id.iv_add)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_add)).setOnClickListener(this);

        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        if (UserRelationshipModel.FRIEND_TYPE.equals(type)) {
            tv_search.setText("搜索你的好友");
        } else if (UserRelationshipModel.FOLLOW_TYPE.equals(type)) {
            tv_search.setText("搜索你关注的人");
        }

        loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);
        loadingView.setVisibility(View.GONE);

        emptyView = findViewById(R.id.list_emptyview);
        emptyView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The logged-in uid is read once here and captured by the scroll listener, which sends it
        // as both uid and from.
        final int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Bottom means the list is idle and the last visible position is the adapter's
                // last index; for example, 30 rows are at the bottom when position 29 is visible.
                boolean isBottom = newState == RecyclerView.SCROLL_STATE_IDLE &&
                        recyclerView.getAdapter() != null &&
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() ==
                                recyclerView.getAdapter().getItemCount() - 1;

                if (isBottom && hasMore && !loading) {
                    if (adapter != null && !com.quavatro.cyvozo.base.utils.collections.CollectionUtils.isEmpty(adapter.getData())) {
                        loading = true;
                        // The offset is the current size of users: after a first page of 30 rows,
                        // the next request asks for 30 rows from start 30.
                        presenter.loadMorePage(uid, type, users.size(), 30, uid);
                    }
                }
            }
        });
        // loadByType begins at start 0 with 30 rows, and the thresholds of 30 elsewhere in this
        // class match this page size.
        presenter = new UserRelationshipPresenter(this);
        presenter.loadByType(uid, type, 0, 30, uid);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_btn) {
            DMGT.gotoFollowSearchWithType(getContext(), "", false, 2);
        } else if (id == R.id.tv_add || id == R.id.iv_add) {
            TrackConcatAdd trackConcatAdd = new TrackConcatAdd();
            RoomTracker.track(trackConcatAdd);
            ServiceLocator.getInstance().getService(HallStatus.class).onEnter(this.getContext(), "", "ucfollow", -1);
        } else if (id == R.id.list_emptyview) {
            final int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            presenter.loadByType(uid, type, 0, 30, uid);
        }
    }

    @Override
    public void setData(UserRelationshipEntity entity) {
        if (TextUtils.isEmpty(type)) {
            setDatasForOtherTabs(entity);
        } else {
            if (UserRelationshipModel.FANS_TYPE.equals(type)) {
                setDatasForFans(entity);
            } else {
                setDatasForOtherTabs(entity);
            }
        }
    }

    /**
     * 粉丝tab，需要关注新请求的数据，因此需要特殊处理
     */
    private void setDatasForFans(UserRelationshipEntity entity) {
        loadingView.hide();
        loading = false;
        // hasMore is cleared first and set again below only when the merged list reaches 30 rows.
        hasMore = false;

        // 最近粉丝和粉丝列表都请求失败时 显示空白页
        if (recentFansFailed && entity == null) {
            if (adapter != null) {
                adapter.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // When onRecentFansLoaded stored recent fans, the page is appended after them;
            // otherwise users takes the page list itself.
            if (entity != null && !CollectionUtils.isEmpty(entity.users)) {
                if (users == null) {
                    users = entity.users;
                } else {
                    users.addAll(entity.users);
                }
            }

            if (CollectionUtils.isEmpty(users)) {
                if (adapter != null) {
                    adapter.clear();
                }
                // An empty list without the double failure also hides the empty view, so no retry
                // target is shown.
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                // The size counts the recent fans too: 5 recent fans plus a 25-row page make 30
                // and set hasMore.
                if (users.size() >= 30) {
                    hasMore = true;
                }
                initAdapter();

                // The pinned count tells the adapter how many leading rows are recent fans, and it
                // is zero when none arrived.
                if (recentFansCount <= 0) {
                    adapter.setPinnedCount(0);
                    adapter.setData(users);
                } else {
                    adapter.setPinnedCount(recentFansCount);
                    adapter.setData(users);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setDatasForOtherTabs(UserRelationshipEntity entity) {
        loadingView.hide();
        loading = false;
        hasMore = false;
        // Only a null result shows the empty view; a successful empty page clears the list and
        // hides it.
        if (entity == null) {
            if (adapter != null) {
                adapter.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else if (CollectionUtils.isEmpty(entity.users)) {
            if (adapter != null) {
                adapter.clear();
            }
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            if (entity.users.size() >= 30) {
                hasMore = true;
            }
            initAdapter();
            // users is replaced by the page list, not merged, so a reload drops earlier pages.
            users = entity.users;
            adapter.setData(users);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecentFansLoaded(RecentFansEntity entity) {
        if (entity == null) {
            // A failure leaves recentFansCount and users as they were from any earlier load.
            recentFansFailed = true;
        } else {
            recentFansFailed = false;
            if (entity.users != null && entity.users.size() > 0) {
                recentFansCount = entity.users.size();
                users = entity.users;
            } else {
                recentFansCount = 0;
            }
        }
    }

    //加载更多
    @Override
    public void onRelationshipLoaded(UserRelationshipEntity entity) {
        loading = false;
        // A failed page (null) keeps hasMore and the current rows, so the next scroll asks again.
        if (entity == null) {
            return;
        }
        if (CollectionUtils.isEmpty(entity.users)) {
            hasMore = false;
        } else {
            // A page shorter than 30 rows is taken as the last one: for example, 12 rows are added
            // and hasMore is cleared.
            if (entity.users.size() < 30) {
                hasMore = false;
            }
            adapter.addAll(entity.users);
        }
    }

    /**
     * Creates the adapter once, with an empty list, then attaches it and the click listener; later
     * calls do nothing.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new UserRelationshipAdapter(getContext(), type);
            adapter.setData(new ArrayList<UserRelationshipEntity.User>());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside users are ignored, and a valid click only redraws that row.
        if (position < 0 || position >= users.size()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Does nothing until the first non-empty page has created the adapter; after that, it passes
     * the flag to the adapter's setShowSwitch and redraws every row.
     */
    public void setLoadingState(boolean showLoading) {
        if (adapter == null) {
            return;
        }
        adapter.setShowSwitch(showLoading);
        adapter.notifyDataSetChanged();
    }

    public void prependUser(UserRelationshipEntity.User user) {
        if (user == null) {
            return;
        }
        // users and adapter must already exist. Row 0 is reported as inserted.
        users.add(0, user);
        adapter.notifyItemInserted(0);
    }
}
