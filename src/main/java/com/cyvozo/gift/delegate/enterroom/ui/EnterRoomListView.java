/*
 * Wraps the entry list in a view that shows the queue's items through EnterRoomListAdapter and
 * holds the list at five rows at most. refresh() redraws the list and jumps to the newest entry.
 * Touches hold the owning popup open: a press cancels its dismissal and a release schedules it
 * again.
 */
package com.cyvozo.gift.delegate.enterroom.ui;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.enterroom.EnterRoomCallbacks;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;

public class EnterRoomListView extends CustomBaseViewLinear implements EnterRoomCallbacks.EnterRoomListener {

    private CreaterEnterRoomPopUp popUp;
    private EnterRoomListAdapter adapter;
    private EnterRoomCallbacks.EffectQueue dataSource;
    private RecycleWithMaxHeight recyclerView;

    public EnterRoomListView(Context context, EnterRoomCallbacks.EffectQueue dataSource, CreaterEnterRoomPopUp popUp) {
        super(context);
        this.dataSource = dataSource;
        this.popUp = popUp;
        // loadData dereferences adapter, which only initViews assigns, so initViews must have run
        // by this point.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_enterroom_list;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecycleWithMaxHeight) findViewById(R.id.lv_enterrrom);
        adapter = new EnterRoomListAdapter(getContext());

        recyclerView.setAdapter(adapter);
        recyclerView.setFlingSpeedY(0.7);
        recyclerView.setHasFixedSize(true);
        // 26.9 dp is the per-row height that RecycleWithMaxHeight also uses, so this cap equals
        // five rows, or 134.5 dp.
        recyclerView.setMaxHeight(DensityUtils.dpToPx(getContext(), 26.9f * 5));

        LinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        // Rows are recycled into the shared pool when the list is detached from the window.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A zero change duration makes updated rows switch without a cross-fade when
        // notifyDataSetChanged runs.
        recyclerView.getItemAnimator().setChangeDuration(0L);
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (dataSource != null && dataSource.size() > 0) {
                // Scrolling to index size minus 1 keeps the most recent entry in view after each
                // refresh.
                recyclerView.scrollToPosition(dataSource.size() - 1);
            }
        }
    }

    private void loadData() {
        adapter.setData(dataSource.getItems());
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is always passed on to super below, so the list still scrolls and receives
        // clicks.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (popUp != null) {
                popUp.scheduleDismiss();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (popUp != null) {
                popUp.cancelDismiss();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
