/*
 * Shows one tab of the room crowd as a scrolling user list. setParams fixes the room, sort keys
 * and mode, and initView inflates the layout and creates the presenter. getFirstPage then asks the
 * presenter for a noble page, a normal page or a single record page. The contract methods setData,
 * appendUsers, setPageTitle, setStatement and setNobleDredgeView take the results and update the
 * list, tab title and side views. Scrolling to the end requests the next page. loadingMore and
 * hasMoreData decide whether another request may start.
 */
package com.quavatro.cyvozo.business.room.roomcrowdmvp.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.RoomCrowdContract;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.presenter.RoomCrowdPresenter;
import com.quavatro.cyvozo.business.room.ui.adapter.IKRoomCrowAdapter;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import java.util.ArrayList;
import java.util.List;

public class CrowdListView extends CyvoZoBaseView implements View.OnClickListener, RoomCrowdContract.RoomCrowdView,
        IKRoomCrowAdapter.OnUserClickListener {

    /**
     * Cleared by the first getFirstPageOnPageSelect, so the pager's repeated calls load this list
     * only once.
     */
    private boolean isFirstLoad = true;

    private RoomCrowdPresenter presenter;

    private View emptyView;
    private RecyclerView recyclerView;
    private IKRoomCrowAdapter adapter;
    private InkeLoadingView loadingView;
    private TextView statementView;

    private String roomId;

    /**
     * Set from the moment a request starts until setData or appendUsers arrives; blocks
     * scroll-triggered loads in between.
     */
    private boolean loadingMore;
    /**
     * True after a non-empty result in paged mode and false once a page comes back empty. Always
     * false in record mode.
     */
    private boolean hasMoreData;
    /**
     * Record mode: one loadRecordPage request and no further paging.
     */
    private boolean isAllAudience;

    private RoomUserInfoBaseDialog.UserInfoDialogListener privateChatListener;
    private CrowdDialogCallback crowdDialogCallback;

    private String sortKey;
    private String sortValue;
    private boolean isNoble;

    private View nobleContainer;
    private Context context;

    public CrowdListView(Context context) {
        this(context, null);
    }

    public CrowdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void initView() {
        // The presenter and the views found here are used by every loader, so this must run before
        // getFirstPage.
        presenter = new RoomCrowdPresenter(this);
        LayoutInflater.from(context).inflate(R.layout.layout_room_crowd_list, this, true);
        loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);
        emptyView = findViewById(R.id.list_emptyview);
        emptyView.setOnClickListener(this);

        nobleContainer = findViewById(R.id.noble_dredge_container);
        nobleContainer.setOnClickListener(this);

        statementView = (TextView) findViewById(R.id.tv_crowd_title_text);
        recyclerView = (RecyclerView) findViewById(R.id.crowd_list);
        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // Loads the next page when scrolling settles with the last item visible, more data is
        // expected, no request is in flight and the list already has items.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean canScroll = false;
                // idle with the last item visible
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && recyclerView.getAdapter() != null
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                    canScroll = true;
                }
                // All three checks must pass before paging: the list sits at its end, more data is
                // expected, and no request is pending.
                if (!canScroll || !hasMoreData || loadingMore) {
                    return;
                }
                // A list with no items yet has had no first page, and getMorePage takes its offset
                // from the adapter's item count.
                if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
                    return;
                }
                loadingMore = true;
                getMorePage();
            }
        });
    }

    public void getFirstPage() {
        // Marks a request as pending so the scroll listener cannot start a second one during the
        // first load.
        loadingMore = true;
        loadingView.show();
        emptyView.setVisibility(View.GONE);
        if (!isAllAudience) {
            if (isNoble) {
                // Both paged loaders start at offset 0 with a page size of 20.
                presenter.loadNobleFirstPage(roomId, sortKey, sortValue, 0, 20);
            } else {
                presenter.loadFirstPage(roomId, 0, 20);
            }
        } else {
            // Cleared before the request, so record mode never pages on scroll, whatever setData
            // later sets.
            hasMoreData = false;
            presenter.loadRecordPage(roomId);
        }
    }

    void getFirstPageOnPageSelect() {
        if (isFirstLoad) {
            getFirstPage();
            isFirstLoad = false;
        }
    }

    /**
     * The offset is the number of items already shown. With 40 users loaded, the next request asks
     * for offset 40 and count 20. Needs the adapter, which only exists after a non-empty setData.
     */
    public void getMorePage() {
        loadingMore = true;
        if (isNoble) {
            presenter.loadNobleMorePage(roomId, sortKey, sortValue, adapter.getData().size(), 20);
        } else {
            presenter.loadMorePage(roomId, adapter.getData().size(), 20);
        }
    }

    @Override
    public void setPageTitle(String title) {

        if (crowdDialogCallback != null) {

            // The noble tab wraps the count, so title "12" becomes 贵族(12人) on tab 1. The audience
            // tab uses the title as given, or a fixed zero-count label when it is empty.
            if (isNoble) {
                crowdDialogCallback.setTabTitle("贵族(" + title + "人)", 1);
            } else {
                if (TextUtils.isEmpty(title)) {
                    crowdDialogCallback.setTabTitle("观众(0人)", 0);
                } else {
                    crowdDialogCallback.setTabTitle(title, 0);
                }
            }
        }
    }

    @Override
    public void setNobleDredgeView(boolean show) {
        // The container shows only on the noble list and only when asked; the audience list always
        // hides it.
        if (isNoble && show) {
            nobleContainer.setVisibility(View.VISIBLE);

        } else {
            nobleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(List<UserModel> items) {
        loadingView.hide();
        // Any first-page result ends the pending request and resets paging before the mode check
        // below.
        loadingMore = false;
        hasMoreData = false;
        if (CollectionUtils.isEmpty(items)) {
            // The adapter may not exist yet when the very first result is empty, so there is
            // nothing to clear.
            if (adapter != null) {
                adapter.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Any non-empty paged result, even one shorter than 20, allows another request; paging
            // stops only when appendUsers gets an empty page.
            if (!isAllAudience && items.size() > 0) {
                hasMoreData = true;
            }
            initAdapter();
            // a full record page gets a trailing placeholder item
            if (isAllAudience && items.size() == 50) {
                UserModel more = new UserModel();
                more.id = -2;
                items.add(more);
            }
            // Dark mode is set again here because an adapter created earlier is reused across
            // reloads.
            adapter.setDarkMode(isNoble);
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void appendUsers(List<UserModel> users) {
        loadingMore = false;
        // An empty page ends paging for good until the next setData.
        if (CollectionUtils.isEmpty(users)) {
            hasMoreData = false;
        } else {
            // Relies on the adapter created by an earlier setData, since more pages are requested
            // only when the adapter has items.
            adapter.addAll(users);
        }
    }

    @Override
    public void setStatement(String desc) {
        // Null or empty text hides the statement view and leaves its old text in place.
        boolean hasStatement = !TextUtils.isEmpty(desc);
        if (hasStatement) {
            statementView.setText(desc);
        }
        statementView.setVisibility(hasStatement ? VISIBLE : GONE);
    }

    protected void initAdapter() {
        // Creates the adapter once and attaches it to the list; later calls keep the same adapter
        // and its click listener.
        if (adapter == null) {
            adapter = new IKRoomCrowAdapter(getContext());
            adapter.setDarkMode(isNoble);
            adapter.setData(new ArrayList<UserModel>());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.list_emptyview) {
            // Tapping the empty view retries the first load.
            getFirstPage();
        }

        if (view.getId() == R.id.noble_dredge_container) {
            RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
            // Opens the route only when ServiceLocator returns a RouterApi; otherwise the tap does
            // nothing.
            if (routerApi != null) {
                routerApi.open(context, "inke://pname=rn&moduleName=Nobility&disablepopgesture=1", "noble");
            }
        }
    }

    public void setPrivateChatListener(RoomUserInfoBaseDialog.UserInfoDialogListener privateChatListener) {
        this.privateChatListener = privateChatListener;
    }

    @Override
    public void onUserClick(UserModel user) {
        if (user == null) {
            return;
        }

        // Casts the view's context, so the list must be built with an Activity, as CrowdDialog
        // does through ViewFactory.
        DMGT.showUserInfoDialog((Activity) context, user);
    }

    /**
     * Must be called before the first load, because every loader and setNobleDredgeView read these
     * fields.
     */
    public void setParams(String roomId, boolean isAllAudience, String sortKey, String sortValue, boolean isNoble) {
        this.roomId = roomId;
        this.isAllAudience = isAllAudience;
        this.sortKey = sortKey;
        this.sortValue = sortValue;
        this.isNoble = isNoble;
    }

    public void setCrowdDialogCallback(CrowdDialogCallback callback) {
        this.crowdDialogCallback = callback;
    }
}
