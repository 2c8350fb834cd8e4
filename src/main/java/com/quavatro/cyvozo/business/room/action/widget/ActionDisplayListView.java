/*
 * Vertical container that shows the room action list in a RecyclerView and routes item events.
 * After inflation it creates an ActionViewImpl presenter and prepares the list, then asks the
 * presenter for the adapter. bindAdapter attaches an adapter and wires its events. Item clicks may
 * be reported to OnResultListener, and item actions open the link in the web view and record a
 * tracking event.
 */
package com.quavatro.cyvozo.business.room.action.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.business.room.action.adapter.ActionListAdapter;
import com.quavatro.cyvozo.business.room.action.bean.ActionModel;
import com.quavatro.cyvozo.business.room.action.contract.ActionView;
import com.quavatro.cyvozo.business.room.action.contract.impl.ActionViewImpl;
import com.quavatro.cyvozo.business.room.action.view.AdapterBinder;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallActivityIcon;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class ActionDisplayListView extends LinearLayout implements AdapterBinder {
    private RecyclerView recyclerView;
    private OnResultListener resultListener;
    private ActionView presenter;

    public interface OnResultListener {
        void onResult(ActionModel.ActionItemModel actionItemModel);
    }

    public ActionDisplayListView(Context context) {
        this(context, null);
    }

    public ActionDisplayListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ActionDisplayListView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.view_action_display_list, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * presenter is created here, so setData and getActionUrl must only be called after this runs.
     * bindAdapter dereferences recyclerView, so it must not run before initRecyclerView, which is
     * why initRecyclerView comes before initAdapter.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.presenter = new ActionViewImpl(getContext(), this);
        initRecyclerView();
        this.presenter.initAdapter();
    }

    private void initRecyclerView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // setHasFixedSize tells RecyclerView that adapter content changes do not change its own
        // size.
        this.recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        // The background is a rounded rectangle with a 6dp radius, converted to pixels, filled
        // with black at alpha 0x33, about 20 percent opacity.
        this.recyclerView.setBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(getContext(), 6.0f), Color.parseColor("#33000000")));
    }

    public void setData(ActionModel.ActionDataModel data) {
        this.presenter.bindData(data);
    }

    @Override
    public void bindAdapter(ActionListAdapter adapter) {
        this.recyclerView.setAdapter(adapter);
        adapter.setOnEventListener(new ActionItemView.OnEventListener() {
            @Override
            public void onItemClick(ActionModel.ActionItemModel data) {
                // A click is reported only when the presenter's isNewItem returns true and a
                // listener is registered; otherwise nothing happens here.
                if (ActionDisplayListView.this.presenter.isNewItem(data) && ActionDisplayListView.this.resultListener != null) {
                    ActionDisplayListView.this.resultListener.onResult(data);
                }
            }

            @Override
            public void onItemAction(ActionModel.ActionItemModel data) {
                // The item's link opens through DMGT, then a TrackHallActivityIcon event with the
                // same URL goes to RoomTracker.
                WebKitParam p = new WebKitParam(data.link);
                DMGT.gotoWebKit(ActionDisplayListView.this.getContext(), p);
                TrackHallActivityIcon trackSpec = new TrackHallActivityIcon();
                trackSpec.url = data.link;
                RoomTracker.track(trackSpec);
            }
        });
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one and null stops
     * reporting.
     */
    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Delegates to the presenter, so it needs onFinishInflate to have run.
     */
    public String getActionUrl() {
        return this.presenter.getSelectedLink();
    }
}
