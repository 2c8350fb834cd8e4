/*
 * Shows a family's members in a RecyclerView, with an empty-state view, and leaves loading to a
 * presenter that reports back through the members callback. init sets up the layout and adapter
 * before the base init, which calls createPresenter and starts the first load. Full results
 * replace the adapter data, and paged results are appended. Both the empty view's click (the call
 * method) and the adapter's load-more request go back to the presenter, with true for a reload and
 * false for the next page.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.homepage.callback.MembersCallback;
import com.quavatro.cyvozo.family.homepage.entity.FamilyMembersEntity;
import com.quavatro.cyvozo.family.homepage.presenter.FamilyMembersPresenter;
import com.quavatro.cyvozo.family.homepage.presenter.Releasable;
import com.quavatro.cyvozo.family.homepage.ui.adapter.BaseAutoLoadMoreAdapter;
import com.quavatro.cyvozo.family.homepage.ui.adapter.FamilyMembersAdapter;

import java.util.List;

import rx.functions.Action0;

public class FamilyMembersListView extends CyvoZoBaseNeedReleaseView implements MembersCallback, BaseAutoLoadMoreAdapter.LoadMoreListener, Action0 {
    RecyclerView memberList;
    FamilyHomeEmptyView emptyView;
    FamilyMembersPresenter presenter;
    FamilyMembersAdapter adapter;

    public FamilyMembersListView(Context context) {
        super(context);
    }

    public FamilyMembersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        setContentView(R.layout.layout_family_members_list_view);
        memberList = findViewById(R.id.family_member_list);
        emptyView = findViewById(R.id.family_member_empty_view);


        adapter = new FamilyMembersAdapter(getContext());
        adapter.loadMoreListener = this;
        memberList.setAdapter(adapter);

        emptyView.setVisibility(VISIBLE);
        emptyView.setClickListener(this);

        // This must come after the views and adapter exist, because the base init calls
        // createPresenter, which starts loading at once and can deliver results to setData.
        super.init();
    }

    @Override
    public void call() {
        presenter.loadMembers(true);
    }

    @Override
    public Releasable createPresenter() {
        presenter = new FamilyMembersPresenter(this);
        // The family id must be set before loadMembers runs, because the presenter starts loading
        // as soon as it is created.
        presenter.familyId = viewParam.extras.getLong("FAMILY_ID");
        presenter.loadMembers(true);

        return presenter;
    }

    @Override
    public void setData(List<FamilyMembersEntity.MembersData.MemberEntry> data) {
        // Null or empty data hides the list and shows a no-data notice without the refresh
        // control. Otherwise the adapter's data is replaced and fully redrawn.
        if (CollectionUtils.isEmpty(data)) {
            emptyView.setVisibility(VISIBLE);
            emptyView.setNoticeText("暂无数据");
            emptyView.setRefreshVisibility(GONE);
            memberList.setVisibility(GONE);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();

            emptyView.setVisibility(GONE);
            memberList.setVisibility(VISIBLE);
        }
    }

    @Override
    public void appendMembers(List<FamilyMembersEntity.MembersData.MemberEntry> data) {
        adapter.addAll(data);
    }

    @Override
    public void showEmptyState() {
        emptyView.setVisibility(VISIBLE);
        emptyView.setRefreshVisibility(VISIBLE);
        memberList.setVisibility(GONE);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMembers(false);
    }
}
