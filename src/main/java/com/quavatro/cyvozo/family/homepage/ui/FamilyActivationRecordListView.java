/*
 * Shows a family's activation records in a RecyclerView that asks for further pages as the list
 * scrolls. An empty view takes the list's place when there are no records or when loading fails.
 * initView builds the views and the adapter, and createPresenter then reads the family id from the
 * view's extras, gives it to both the presenter and the adapter, and requests the first page. The
 * presenter answers through ActivationRecordCallback: setData swaps in the first page, appendData
 * adds later ones, and showEmptyState shows a retry control whose Action0 is this view's call().
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.homepage.callback.ActivationRecordCallback;
import com.quavatro.cyvozo.family.homepage.entity.FamilyActivationRecordEntity;
import com.quavatro.cyvozo.family.homepage.presenter.FamilyActivationRecordPresenter;
import com.quavatro.cyvozo.family.homepage.presenter.Releasable;
import com.quavatro.cyvozo.family.homepage.ui.adapter.BaseAutoLoadMoreAdapter;
import com.quavatro.cyvozo.family.homepage.ui.adapter.FamilyActivationRecordAdpater;

import java.util.List;

import rx.functions.Action0;

public class FamilyActivationRecordListView extends CyvoZoBaseNeedReleaseView implements ActivationRecordCallback,BaseAutoLoadMoreAdapter.LoadMoreListener, Action0 {

    RecyclerView recyclerView;
    FamilyHomeEmptyView emptyView;
    FamilyActivationRecordAdpater adapter;
    FamilyActivationRecordPresenter presenter;


    public FamilyActivationRecordListView(Context context) {
        super(context);
    }

    public FamilyActivationRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        setContentView(R.layout.layout_family_activation_record_list_view);
        recyclerView = (RecyclerView) findViewById(R.id.family_act_record_list_recycler);
        emptyView = (FamilyHomeEmptyView) findViewById(R.id.family_member_empty_view);
        // The empty view gets this view as its Action0, so a retry there runs call().
        emptyView.setClickListener(this);
        adapter = new FamilyActivationRecordAdpater(getContext());
        // The adapter reports the end of the list through onLoadMore.
        adapter.loadMoreListener = this;
        recyclerView.setAdapter(adapter);
        super.initView();
    }

    @Override
    public Releasable createPresenter() {
        presenter = new FamilyActivationRecordPresenter(this);
        // The family id is read under the FAMILY_ID key of the view's extras.
        presenter.familyId = viewParam.extras.getLong("FAMILY_ID");
        // The adapter keeps its own text copy of the id, so initView must already have created the
        // adapter.
        adapter.familyId = String.valueOf(presenter.familyId);
        // true asks for the first page, the same flag call() uses; onLoadMore passes false for the
        // pages after it.
        presenter.loadActivationRecords(true);
        return presenter;
    }

    // Retry from the empty view
    @Override
    public void call() {
        presenter.loadActivationRecords(true);
    }

    @Override
    public void setData(List<FamilyActivationRecordEntity.ActivationRecordData.ActivationRecord> data) {
        // An empty or null first page shows the no-records notice with the refresh control hidden,
        // unlike showEmptyState, which shows it.
        if (CollectionUtils.isEmpty(data)) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setNoticeText("暂无家族活动记录");
            emptyView.setRefreshVisibility(GONE);
            recyclerView.setVisibility(GONE);
        } else {
            adapter.setData(data);
            // A first page replaces the adapter's data and is followed by a full refresh, while
            // appendData relies on adapter.addAll alone.
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void appendData(List<FamilyActivationRecordEntity.ActivationRecordData.ActivationRecord> data) {
        // Later pages have no empty check and go straight to adapter.addAll, leaving the empty
        // view as it is.
        adapter.addAll(data);
    }

    @Override
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        // This shows the refresh control but sets no notice text, so any text set earlier stays.
        emptyView.setRefreshVisibility(View.VISIBLE);
        recyclerView.setVisibility(GONE);
    }

    @Override
    public void onLoadMore() {
        // Called through the adapter's LoadMoreListener; false asks the presenter for the page
        // after the ones shown.
        presenter.loadActivationRecords(false);
    }
}
