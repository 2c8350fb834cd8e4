/*
 * Builds the task center screen. initView inflates the layout, sets up the title bar, list and
 * loading indicator, and creates the presenter. refresh starts a fetch whose result comes back
 * through showTasks or showEmpty. Detaching from the window releases the presenter, and
 * ItemSpacingDecoration adds bottom spacing to the last row or rows.
 */
package com.quavatro.cyvozo.business.task.center.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.task.center.model.entity.AnchorTaskModel;
import com.quavatro.cyvozo.business.task.center.presenter.TaskCenterPresenter;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;

public class TaskCenterView extends CyvoZoBaseView implements TaskCenterUi {
    private static final String TAG = "TaskCenterView";

    private TaskCenterPresenter presenter;

    private InkeLoadingView loadingView;
    private View emptyView;
    private RecyclerView recyclerView;
    private TaskCenterAdapter adapter;

    private GlobalTitleBar titleBar;

    public TaskCenterView(Context context) {
        super(context);
    }

    public TaskCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.view_task_center);

        titleBar = (GlobalTitleBar) this.findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.userhome_my_task_center));
        titleBar.setStyle(0);
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            // Assumes the hosting context is a CyvoZoBaseActivity; the back button finishes that
            // activity.
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });

        presenter = new TaskCenterPresenter(this);

        loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);
        emptyView = findViewById(R.id.list_emptyview);
        // Starts hidden; showTasks or showEmpty decide when it appears.
        emptyView.setVisibility(GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells RecyclerView that content changes do not alter its own size, so it can skip a full
        // relayout for them.
        recyclerView.setHasFixedSize(true);
        final SafeLinearLayoutManager mLayoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Stays visible until showTasks or showEmpty runs.
        loadingView.show();

        recyclerView.addItemDecoration(new ItemSpacingDecoration());
    }

    @Override
    public void refresh() {
        presenter.fetchAllTasks();
    }


    @Override
    public void showTasks(ArrayList<AnchorTaskModel> tasks) {
        loadingView.hide();
        // Each successful fetch replaces the old adapter with a new one, so no rows from an
        // earlier result remain.
        adapter = new TaskCenterAdapter(getContext());
        adapter.setData(tasks);
        recyclerView.setAdapter(adapter);
        // An empty list from a successful fetch still shows the empty view, the same as a failure.
        if(adapter.getItemCount() == 0) {
            emptyView.setVisibility(VISIBLE);
        }else{
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    public void showEmpty() {
        loadingView.hide();
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribes any pending fetch when the view leaves the window.
        if (presenter != null)
            presenter.release();

        super.onDetachedFromWindow();
    }

    /**
     * Reads the adapter field, which showTasks sets before the RecyclerView lays out any item.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int position = parent.getChildAdapterPosition(view);
            if(position ==  (adapter.getItemCount() - 1) ){
                //为最后一个Item设置底部margin
                outRect.bottom = (int)AndroidUnit.DP.toPx(12.0f);
            }

            // With an even count the last two positions both get 12dp: for 4 items, positions 2
            // and 3; for 5 items, only position 4.
            if(adapter.getItemCount() % 2 == 0) {
                if (position == (adapter.getItemCount() - 2)) {
                    //数量为偶数时为倒数第二个Item设置底部margin
                    outRect.bottom = (int) AndroidUnit.DP.toPx(12.0f);
                }
            }
        }
    }

}
