/*
 * Lets the user pick one person from a paged list and returns that UserModel under RESULT_KEY with
 * RESULT_OK. onCreate builds an AtFriendPresenter around this view and asks it for the first page,
 * using the logged-in uid. Reaching the bottom of the list asks it for the next page. The
 * presenter answers through setData and addData, which reset the paging flags. Search opens
 * through HallStatus, and its result is passed straight back to the caller.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.DynamicAtFriendAdapter;
import com.quavatro.cyvozo.dynamiccomponent.contract.FollowListContract;
import com.quavatro.cyvozo.dynamiccomponent.presenter.AtFriendPresenter;

import java.util.ArrayList;

public class DynamicAtFriendSelectActivity extends CyvoZoBaseActivity implements View.OnClickListener, DynamicAtFriendAdapter.FriendClickListener, FollowListContract.FollowListView {

    private RecyclerView recyclerView;
    private DynamicAtFriendAdapter adapter;
    private FollowListContract.FollowItemListener presenter;

    private View searchContainer;
    private InkeLoadingView loadingView;
    private TextView emptyView;
    /**
     * The page size. Any page shorter than this means there are no more pages.
     */
    public static final int PAGE_COUNT = 10;
    /**
     * Of these request codes, only SEARCH_FRIEND_REQUEST_CODE is checked in onActivityResult.
     */
    public static final int ENTER_AT_FRIEND_REQUEST_CODE = 200;
    public static final int ICON_AT_FRIEND_REQUEST_CODE = 201;
    public static final int SEARCH_FRIEND_REQUEST_CODE = 300;
    public static final String RESULT_KEY = "result";
    /**
     * The scroll listener loads another page only when canLoadMore is true and isLoading is false.
     */
    private boolean canLoadMore;
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_activity_dynamic_at_friend_select);
        // Pairs with the closing transition in finish.
        overridePendingTransition(R.anim.activity_open_fast, R.anim.empyt_anim);
        initTitleBar();
        initViews();
        // The presenter must exist before any scroll event can request more. onItemInserted with
        // the uid and page size fetches the first page.
        presenter = new AtFriendPresenter(this);
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        presenter.onItemInserted(uid, PAGE_COUNT);
    }

    private void initTitleBar() {
        GlobalTitleBar globalTitleBar = (GlobalTitleBar) findViewById(R.id.title_bar);
        globalTitleBar.setStyle(5);
        globalTitleBar.setTitle(AppContext.getResources().getString(R.string.at_add_friend));
        globalTitleBar.setOnCancelClick(new GlobalTitleBar.CancelClickListener() {
            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.activity_close_fast);
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.list_emptyview);
        loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);
        searchContainer = findViewById(R.id.search_container);
        searchContainer.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // True only when scrolling has stopped on the last row. For example, with 10 items
                // the last visible position must be 9.
                boolean isBottom = (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1);
                if (isBottom && canLoadMore && !isLoading) {
                    // No further page is requested before a first page has filled the adapter.
                    if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
                        return;
                    }
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    // onItemRemoved, with the same uid and page size, asks for the next page.
                    presenter.onItemRemoved(uid,PAGE_COUNT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_container) {
            // If there is no HallStatus service, tapping search does nothing.
            HallStatus hallStatus = ServiceLocator.getInstance().getService(HallStatus.class);
            if (hallStatus != null) {
                hallStatus.onEnter(this, "", "dynamic_at_friend", SEARCH_FRIEND_REQUEST_CODE);
            }
        }
    }

    public void initAdapter() {
        // The adapter is created on the first non-empty page, so it is null until then; addData
        // relies on setData having run first.
        if (adapter == null) {
            adapter = new DynamicAtFriendAdapter(this);
            adapter.setData(new ArrayList<>());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void setData(ArrayList<ItemData> result) {
        // Each full reload clears the flags. An empty result clears any rows and shows the empty
        // view.
        loadingView.hide();
        isLoading = false;
        canLoadMore = false;
        if (CollectionUtils.isEmpty(result)) {
            if (adapter != null) {
                adapter.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        // A full page of 10 allows more loading; 7 rows end the paging.
        if (result.size() >= PAGE_COUNT) {
            canLoadMore = true;
        }
        initAdapter();
        adapter.setData(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addData(ArrayList<ItemData> result) {
        isLoading = false;
        if (CollectionUtils.isEmpty(result)) {
            canLoadMore = false;
            return;
        }
        if (result.size() < PAGE_COUNT) {
            canLoadMore = false;
        }
        adapter.addAll(result);
    }


    public Intent getResultIntent(UserModel userModel) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, userModel);
        return intent;
    }

    @Override
    public void onItemClick(UserModel userModel) {
        // A null pick is ignored and the screen stays open.
        if (userModel == null)
            return;
        setResult(RESULT_OK, getResultIntent(userModel));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            // Only search results are passed on. The user is read as a Serializable under the same
            // RESULT_KEY and returned as if picked here.
            if (requestCode == SEARCH_FRIEND_REQUEST_CODE && getIntent() != null) {
                UserModel user = (UserModel) data.getSerializableExtra(RESULT_KEY);
                if (user != null) {
                    setResult(RESULT_OK, getResultIntent(user));
                    finish();
                }
            }
        }
        // Runs for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
