/*
 * Vertical list of fan members whose first row is a FansTeamMemberHeader. The member rows come
 * from a FansListAdapter wrapped in a HeaderFooterAdapter. The enclosing member view passes page
 * results through setData and header data through setHeaderViewData and setChatEntrData. The
 * header's chat entry resources are released when this list leaves the window.
 */
package com.quavatro.cyvozo.business.room.guard.view.fansTeamMember;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter2.HeaderFooterAdapter;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansClubManagerEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.user.account.view.adapter.FansListAdapter;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;

/**
 * 粉丝团成员
 */

public class FansTeamMemberRecycleView extends RecyclerView {

    public FansTeamMemberRecycleView(Context context) {
        super(context);
        initView();
    }

    public FansTeamMemberRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FansTeamMemberRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private FansListAdapter adapter;
    private HeaderFooterAdapter headerAdapter;
    private FansTeamMemberHeader header;

    /**
     * The wrapper, not FansListAdapter, is set on the list, so the header and footer count as rows
     * in positions and item counts.
     */
    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(linearLayoutManager);

        adapter = new FansListAdapter(getContext());
        adapter.setBackgroundColor(Color.parseColor("#FFFCFAFC"));
        headerAdapter = new HeaderFooterAdapter(adapter);

        header = new FansTeamMemberHeader(getContext());
        headerAdapter.addHeaderView(header);
        setAdapter(headerAdapter);

    }

    /**
     * Appends an image row with a 10 dp bottom margin after the members.
     */
    private void addFooter() {
        ImageView footer = new ImageView(getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) AndroidUnit.DP.toPx(10);
        footer.setLayoutParams(layoutParams);
        footer.setImageDrawable(getResources().getDrawable(R.drawable.bg_fans_crad_item_footer));
        headerAdapter.addFooterView(footer);
    }

    public void setHeaderViewData(FansClubManagerEntity.FansClubManagerData fansClubManagerData) {
        // Passes the manager and star data straight to the header.
        header.updateManagers(fansClubManagerData);
    }

    public void setChatEntrData(int status, boolean specialOwner) {
        header.setChatEntrView(status, specialOwner);
    }

    /**
     * Called when the server reports no members.
     */
    public void hideHeader() {
        header.hideAll();
    }

    /**
     * With isRefresh false (the first page), the footer is added once, the items replace those
     * shown and the fan list section is shown. With isRefresh true the items are appended.
     */
    public void setData(ArrayList<FansTeamUserEntity> data, Boolean isRefresh) {
        if (!isRefresh) {
            // The footer count check keeps repeated first-page loads from stacking more than one
            // footer.
            if (headerAdapter.getFooterCount() == 0)
                addFooter();
            adapter.getData().clear();
            adapter.addItems(data);
            // Notifies through the wrapper, which is the adapter the list actually holds.
            headerAdapter.notifyDataSetChanged();
            header.setFansListVisible(true);

        } else {
            adapter.addItems(data);
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        header.resetChatEntr();
    }
}
