/*
 * Sets up the tab's list once its view is created. It finds the recycler, adjusts fling speed,
 * uses a layout manager from the supplied factory, adds spacing, turns off change animations and
 * attaches an optional scroll listener. The adapter is bound later through bindAdapter. The
 * spacing decoration reads the adapter field, so no spacing is applied until an adapter is bound.
 */
package com.quavatro.cyvozo.business.hall.tabs;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleViewDelegate;
import com.quavatro.cyvozo.common.widget.delegate.ViewHost;

import rx.functions.Func0;

public class HallRecyclerHolder extends LifecycleViewDelegate {

    private BaseRecyclerAdapter adapter;
    private int index;
    private RecyclerView.OnScrollListener scrollListener;
    private LinearLayoutManager layoutManager;
    /**
     * A factory rather than a single instance, so each onViewCreated gets a fresh layout manager,
     * since a RecyclerView needs a LayoutManager of its own.
     */
    private Func0<LinearLayoutManager> layoutManagerFactory;

    public FlingSpeedRecycleView recycler;

    public HallRecyclerHolder(ViewHost host, int index,
                              RecyclerView.OnScrollListener scrollListener,
                              Func0<LinearLayoutManager> layoutManagerFactory) {
        super(host);
        this.index = index;
        this.scrollListener = scrollListener;
        this.layoutManagerFactory = layoutManagerFactory;
    }

    @Override
    public void onViewCreated() {
        recycler = (FlingSpeedRecycleView) findViewById(R.id.recyclerView);
        // Without the recycler, all setup is skipped and bindAdapter later does nothing.
        if (recycler == null) {
            return;
        }
        recycler.setFlingSpeedY(0.7d);
        recycler.setHasFixedSize(true);
        layoutManager = layoutManagerFactory.call();
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new SpaceItemDecoration(getContext()));
        // With a zero change duration and change animations off, notifyItemChanged redraws items
        // in place with no crossfade. The cast assumes the default animator, which extends
        // SimpleItemAnimator.
        recycler.getItemAnimator().setChangeDuration(0L);
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        if (scrollListener != null) {
            recycler.addOnScrollListener(scrollListener);
        }
    }

    public void bindAdapter(BaseRecyclerAdapter adapter) {
        // Called before onViewCreated, or when no recycler was found, the adapter is neither
        // stored nor set.
        if (recycler == null) {
            return;
        }
        this.adapter = adapter;
        recycler.setAdapter(adapter);
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        SpaceItemDecoration(Context context) {
            // 3 dp becomes, for example, 9 px on a density-3 screen, giving 9 px left and right
            // and 18 px below each item. The top offset is left at 0.
            spacing = DensityUtils.dpToPx(context, 3.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            if (adapter == null) return;
            int pos = recyclerView.getChildAdapterPosition(view);
            // getChildAdapterPosition returns a negative value for views that no longer have an
            // adapter position, and those views get no spacing.
            if (pos < 0 || pos > adapter.getItemCount()) return;
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing * 2;
        }
    }
}
