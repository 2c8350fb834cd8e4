/*
 * Shows who liked one feed. init reads feed_id from the view parameters, sets up the title bar and
 * list, and asks DynamicLikeRankListPresenter for the first page, which comes back through
 * setData. Each load shows the spinner and hides the empty view. setData then shows either the
 * list or the empty view, and tapping the empty view loads again. Tapping a user opens that user's
 * home page.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.DynamicLikeRankListAdapter;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicLikeContract;
import com.quavatro.cyvozo.dynamiccomponent.presenter.DynamicLikeRankListPresenter;

import java.util.ArrayList;

public class DynamicLikeDetailView extends CyvoZoBaseView implements View.OnClickListener, DynamicLikeRankListAdapter.ItemClickListener, DynamicLikeContract.LikeView {

    private GlobalTitleBar titleBar;

    private InkeLoadingView loadingView;

    // 空数据视图,点击空数据视图,重新拉取数据
    private View emptyView;

    private RecyclerView rankList;

    private DynamicLikeRankListAdapter adapter;

    private DynamicLikeRankListPresenter presenter;

    private String feedId;

    public DynamicLikeDetailView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        this.setContentView(R.layout.component_view_like_dynamic_detail);
        // Read before the first load, since every request made by getFirstData is keyed by it.
        feedId = viewParam.extras.getString("feed_id");
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.dynamic_like_title));
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });
        // Created with this view as its LikeView, so results come back through setData; it has to
        // exist before getFirstData is called below.
        presenter = new DynamicLikeRankListPresenter(this);

        loadingView = findViewById(R.id.inke_loading);
        emptyView = findViewById(R.id.list_emptyview);
        emptyView.setOnClickListener(this);
        rankList = findViewById(R.id.crowd_list);
        rankList.setHasFixedSize(true);
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(this.getContext());
        rankList.setLayoutManager(manager);
        getFirstData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            ((CyvoZoBaseActivity) this.getContext()).finish();
        } else if (id == R.id.list_emptyview) {
            getFirstData();
        }
    }

    /**
     * Called back by the presenter. An empty result clears any rows already shown and reveals the
     * empty view, whose click retries. Otherwise the adapter is created on first use, and its data
     * is replaced and fully redrawn.
     */
    @Override
    public void setData(ArrayList<UserModel> data) {
        loadingView.hide();
        if (CollectionUtils.isEmpty(data)) {
            if (adapter != null) {
                adapter.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            initAdapter();
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the adapter, attaches it and sets its click listener only once; later calls keep the
     * existing adapter.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new DynamicLikeRankListAdapter(this.getContext());
            adapter.setData(new ArrayList<UserModel>());
            rankList.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    /**
     * Turns the spinner on and hides the empty view before the request, so a retry never shows
     * both. Each call reloads the first page.
     */
    public void getFirstData() {
        loadingView.show();
        emptyView.setVisibility(View.GONE);
        presenter.loadFirstPage(feedId);
    }

    @Override
    public void onItemClick(UserModel userModel) {
        if(userModel == null){
            return;
        }
        // Opens the tapped user's home page by id through the service locator; null items were
        // skipped above.
        ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHomeWithEnter(this.getContext(),userModel.id,"","",false,false);
    }
}
