/*
 * Shows the audience gift list supplied by a GiftListContract presenter in a RecyclerView, with an
 * empty-state text. The presenter calls refresh whenever its list changes. refresh posts a message
 * to a Handler, which toggles the empty state and redraws the adapter; the adapter was given the
 * presenter's list once in initData. Tapping a row posts an event with that entry's user.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.giftlist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorEntry;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 观众礼物列表
 */
public class GiftListView extends CustomBaseViewLinear implements
        GiftListContract.View2 {
    private final String TAG = GiftListView.class.getName();
    /**
     * Message code handled by the handler below; messages with other codes are ignored.
     */
    private final int refreshWhat = 1;
    private FlingSpeedRecycleView recyclerView;
    /**
     * Created without a Looper argument, so it runs on the thread that constructs the view;
     * refresh can therefore be called from elsewhere and the update still happens there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshWhat && adapter != null) {
                updateEmptyState();
                adapter.notifyDataSetChanged();
            }
        }
    };
    private GiftListAdapter adapter;
    private GiftListContract.Presenter presenter;
    private TextView emptyView;

    public GiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * initData uses the adapter created in initViews, so it relies on the base constructor having
     * already run initViews.
     */
    public GiftListView(Context context, GiftListContract.Presenter presenter) {
        super(context);
        this.presenter = presenter;
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_list_view;
    }

    @Override
    protected void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_list_empty);
        recyclerView = (FlingSpeedRecycleView) findViewById(R.id.lv_gift_list);
        adapter = new GiftListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setFlingSpeedY(0.7);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new SafeLinearLayoutManager(getContext());
        mLinearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        recyclerView.getItemAnimator().setChangeDuration(200);
        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemViewHolder itemViewHolder, int position) {
                // Entries are read from the presenter's list by adapter position and cast to
                // ContributorEntry; a null entry posts nothing.
                final ContributorEntry entry = (ContributorEntry) presenter.getList().get(position);
                if (entry == null) {
                    return;
                }

                ServiceLocator.getInstance().postEvent("event_show_userdialog", entry
                        .getUser());
            }
        });
    }

    @Override
    public void refresh() {
        // Only queues the update; the adapter is notified when the handler processes the message.
        if (handler != null) {
            handler.sendEmptyMessage(refreshWhat);
        }
    }

    /**
     * Binds the presenter's list to the adapter once; later additions appear only through refresh.
     */
    private void initData() {
        adapter.setData(presenter.getList());
        updateEmptyState();
    }

    /**
     * Switches between the empty text and the RecyclerView itself, and leaves both untouched while
     * no presenter is set.
     */
    private void updateEmptyState() {
        if (presenter != null) {
            if (presenter.isEmpty()) {
                if (emptyView.getVisibility() != VISIBLE) {
                    emptyView.setVisibility(VISIBLE);
                }
                if (recyclerView.getVisibility() != GONE) {
                    recyclerView.setVisibility(GONE);
                }
            } else {
                if (emptyView.getVisibility() != GONE) {
                    emptyView.setVisibility(GONE);
                }
                if (recyclerView.getVisibility() != VISIBLE) {
                    recyclerView.setVisibility(VISIBLE);
                }
            }
        }
    }
}
