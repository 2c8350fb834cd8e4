/*
 * Footer row for the nearby list that shows a text label and a progress spinner for each paging
 * state. The adapter's load-more hooks cast the shared EmptyViewHolder to LoadMoreHolder and
 * change the label text and the spinner's visibility. Default binding reads the value stored by
 * setState: -1 hides both views, and then the superclass binding runs. The row takes its first
 * span argument as its width and never matches another item.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.LoadMoreAdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;

/**
 * 附近-加载更多
 */

public class LoadMoreFooter extends LoadMoreAdapterItem {

    /**
     * Last value given to setState; applyState checks it only for -1 and hands every other value
     * to the superclass.
     */
    private int state;

    @Override
    public int getLayoutRes() {
        return R.layout.load_more_layout;
    }

    @Override
    public CementAdapter.ViewHolderCreator<LoadMoreHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<LoadMoreFooter.LoadMoreHolder>() {
            @Override
            public LoadMoreHolder create(View itemView) {
                return new LoadMoreHolder(itemView);
            }
        };
    }

    /**
     * Passes the value to the superclass first, then keeps its own copy so that a later default
     * bind in applyState can check for -1.
     */
    public void setState(int state) {
        setLoadState(state);
        this.state = state;
    }

    @Override
    public void onBindDefault(EmptyViewHolder holder) {
        // The cast holds because getViewHolderCreator only ever builds LoadMoreHolder instances
        // for this item.
        applyState((LoadMoreHolder) holder);
    }

    @Override
    public void onLoadMoreFailed(EmptyViewHolder holder) {
        showError((LoadMoreHolder) holder);
    }

    @Override
    public void onLoadMoreComplete(EmptyViewHolder holder) {
        showComplete((LoadMoreHolder) holder);
    }

    @Override
    public void onLoadMoreStart(EmptyViewHolder holder) {
        showLoading((LoadMoreHolder) holder);
    }

    /**
     * Only this state makes the label visible again, which undoes the hiding done for state -1;
     * showComplete and showError change the text but leave the label's visibility as it was.
     */
    public void showLoading(LoadMoreFooter.LoadMoreHolder holder) {
        holder.label.setText("努力加载中…");
        holder.label.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.VISIBLE);
    }

    public void showComplete(LoadMoreFooter.LoadMoreHolder holder) {
        holder.label.setText("加载完成");
        holder.progress.setVisibility(View.GONE);
    }


    public void showError(LoadMoreFooter.LoadMoreHolder holder) {
        holder.label.setText("数据加载失败 请重试");
        holder.progress.setVisibility(View.GONE);
    }

    public void applyState(LoadMoreFooter.LoadMoreHolder holder) {
        // 状态为 -1 时隐藏整个加载提示
        if (state == -1) {
            holder.label.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        }
        // Runs for every state, after any hiding, so the superclass binding still happens when the
        // footer is hidden.
        super.onBindDefault(holder);
    }

    /**
     * Returns the first argument unchanged, so if 3 is passed there the footer spans 3 columns.
     */
    @Override
    public int getSpanSize(int allPosition, int popupPosition, int range) {
        return allPosition;
    }

    /**
     * Returns false for every comparison, so this footer is never reported as the same item or the
     * same content as any other item.
     */
    @Override
    public boolean isItemTheSame(AdapterItem data) {
        return false;
    }

    @Override
    public boolean isContentTheSame(AdapterItem data) {
        return false;
    }

    static class LoadMoreHolder extends EmptyViewHolder {

        private TextView label;
        private ProgressBar progress;

        LoadMoreHolder(View view) {
            super(view);
            this.progress = (ProgressBar) view.findViewById(R.id.load_more_progressbar);
            // Both views are looked up once here by their ids in load_more_layout; the show
            // methods use them directly with no null check.
            this.label = (TextView) view.findViewById(R.id.load_more_tv);
        }
    }
}
