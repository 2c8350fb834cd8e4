/*
 * Shows follow search results in a vertical RecyclerView and implements FollowListView for
 * FollowListPresenter. setPresenter creates the item list and binds it to the presenter along with
 * this view, and initRecycler later passes the same list to LoadMoreHelper, so presenter, helper
 * and adapter all share one list. onCreateView reads type and the save flag from the arguments
 * before building the recycler, adapter and state view. onRangeChanged, the callback given to
 * LoadMoreHelper, asks the presenter for the next page, and the outcome comes back through
 * finishLoadMore.
 */
package com.quavatro.cyvozo.business.user.follow.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.helper.ItemRangeCallback;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.LoadMoreHelper;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.LoadingStateView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.user.follow.FollowActivity;
import com.quavatro.cyvozo.business.user.follow.presenter.FollowListPresenter;

import java.util.ArrayList;

public class FollowFragment extends BaseFragment implements ItemRangeCallback, FollowListView {
    private View rootView;
    private RecyclerView recyclerView;
    private LoadingStateView stateView;
    private LoadMoreHelper loadMoreHelper;
    private FollowUserAdapter adapter;
    private int type;
    private boolean saveSearchHistory;
    private ArrayList<ItemData> items = null;
    private FollowListPresenter presenter;

    /**
     * Must run before onCreateView, because it creates the items list that initRecycler passes on;
     * a null presenter returns early and leaves items null.
     */
    public void setPresenter(FollowListPresenter presenter) {
        if (presenter == null) return;
        this.presenter = presenter;
        items = new ArrayList<>();
        this.presenter.bind(this, items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_layout, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(FollowActivity.TYPE);
            saveSearchHistory = bundle.getBoolean("save_search_history");
        }
        initRecycler();
        return rootView;
    }

    private void initRecycler() {
        initStateView((ViewGroup) rootView.findViewById(R.id.container));
        recyclerView = rootView.findViewById(R.id.recyclerView);
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // type and saveSearchHistory have to be read from the arguments before this point, as
        // onCreateView does.
        adapter = new FollowUserAdapter(getActivity(), type, saveSearchHistory);
        loadMoreHelper = LoadMoreHelper.create(AppContext.getApplication(), recyclerView, this, items, adapter);
        loadMoreHelper.setEnabled(true);
    }

    /**
     * Action handed to LoadingStateView; it does nothing.
     */
    private static void noop() {
    }

    /**
     * 初始化状态视图
     *
     * @param parent 父布局
     */
    private void initStateView(ViewGroup parent) {
        stateView = new LoadingStateView(parent.getContext(), parent, FollowFragment::noop);
    }

    @Override
    public void showList() {
        // The adapter is attached on the first showList, which the presenter triggers at the start
        // of each search; later calls only refresh it.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            adapter.setData(items);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs on every showList, including after each appended page.
        loadMoreHelper.attachScrollListener();
    }

    @Override
    public void showLoading() {
        stateView.showLoading();
    }

    @Override
    public void showEmpty() {
        stateView.showEmpty(R.drawable.default_search, AppContext.getString(R.string.userhome_search_user_noresult));
    }

    @Override
    public void showError() {
        stateView.showError();
    }

    @Override
    public void hideLoading() {
        stateView.hideLoading();
    }

    @Override
    public void onRangeChanged(final int start, final int count) {
        // start and count are ignored, because the presenter takes the offset from the item count.
        presenter.loadMore();
    }

    @Override
    public void finishLoadMore(boolean result) {
        // Throws if a page result arrives before initRecycler has created the helper.
        if (loadMoreHelper == null) {
            throw new NullPointerException("LoadMore 未初始化");
        }
        if (result) {
            loadMoreHelper.loadSucceeded();
        } else {
            loadMoreHelper.loadFailed();
        }
    }
}
