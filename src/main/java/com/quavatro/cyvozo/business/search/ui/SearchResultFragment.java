/*
 * Shows the search results for one keyword and returns the user that is tapped to the calling
 * activity. onCreate reads the "from" and "keyword" arguments, creates the list and attaches it to
 * the presenter. onCreateView builds the loading-state view, the RecyclerView and the load-more
 * helper, and onViewCreated starts the first search. The presenter fills the shared list and calls
 * back through the SearchResultView methods, while range changes reported by the load-more helper
 * request further pages.
 */
package com.quavatro.cyvozo.business.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.LoadMoreHelper;
import com.quavatro.cyvozo.base.ui.recycleview.helper.ItemRangeCallback;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.LoadingStateView;
import com.quavatro.cyvozo.base.ui.suit.OnRefreshListener;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.search.model.track.SearchTracker;
import com.quavatro.cyvozo.business.search.presenter2.SearchResultPresenter;
import com.quavatro.cyvozo.business.search.result.SearchResultAdapter;
import com.quavatro.cyvozo.business.search.result.SearchResultView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment implements ItemRangeCallback,
        SearchResultView, SearchResultAdapter.OnItemClickListener {

    private static final String TAG = "a";
    private RecyclerView recyclerView;
    private LoadMoreHelper loadMoreHelper;
    private SearchResultAdapter adapter;
    private SearchResultPresenter presenter;
    protected LoadingStateView emptyView;
    private String keyword;
    private String from;

    private View rootView;
    private ArrayList<ItemData> dataList = null;

    public SearchResultFragment() {
        presenter = new SearchResultPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments the presenter is never attached and keyword stays null, so the later
        // search returns at once with no callback.
        if (arguments == null) {
            return;
        }
        from = arguments.getString("from");
        dataList = new ArrayList<>();
        presenter.attach(this, dataList, from);
        keyword = arguments.getString("keyword");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.container);
        initEmptyView(container);

        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SearchResultAdapter(getActivity(), from);

        adapter.setOnItemClickListener(this);

        // The helper gets the same dataList the presenter fills, so both work on one list.
        loadMoreHelper = LoadMoreHelper.create(AppContext.getApplication(), recyclerView, this, dataList, adapter);
        loadMoreHelper.setEnabled(true);

    }


    protected void initEmptyView(ViewGroup container) {

        // The retry callback is empty, so refreshing from the loading view starts no new search.
        emptyView = new LoadingStateView(container.getContext(), container, new OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.search(keyword);
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount) {
        presenter.loadMore(keyword);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // setHasMore must not run before onCreateView has built the helper.
        if (loadMoreHelper == null) {
            throw new NullPointerException("LoadMore 未初始化");
        }
        if (hasMore) {
            loadMoreHelper.loadSucceeded();
        } else {
            loadMoreHelper.loadFailed();
        }
    }

    @Override
    public void showLoading() {
        // Hides the loading view rather than showing it; the presenter calls this for an empty
        // keyword from the mention source.
        emptyView.hideLoading();
    }

    @Override
    public void showResults() {
        // The adapter is given the list and attached on the first result. Later calls only notify
        // it, since it already holds the same list instance the presenter changes.
        if (recyclerView.getAdapter() == null) {
            adapter.setData(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        SearchTracker.trackResultShow(dataList);
        // Runs on every result, not just the first.
        loadMoreHelper.attachScrollListener();
    }

    @Override
    public void onRefreshSuccess() {
        // Called when a search returns a non-zero result, so whatever the list already holds is
        // redisplayed.
        showResults();
        emptyView.hideLoading();
    }

    @Override
    public void showNoData() {
        emptyView.showEmpty(R.drawable.search_result_no_data, AppContext.getString(R.string.search_result_no_data));
    }

    @Override
    public void showError() {
        emptyView.showError();
    }

    @Override
    public void hideLoading() {
        emptyView.hideLoading();
    }

    @Override
    public void onItemClick(UserModel result) {
        // A null pick is ignored and the screen stays open; otherwise the user is returned under
        // the "result" extra with RESULT_OK.
        if (result == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result", result);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }
}
