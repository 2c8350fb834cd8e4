/*
 * Footer item for a paged list that shows a loading, complete or failed state. LoadMoreAdapterItem
 * calls onLoadMoreStart, onLoadMoreComplete and onLoadMoreFailed. Each of these casts the holder,
 * then sets the status text and the progress bar's visibility.
 */
package com.quavatro.cyvozo.group.chat.model;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.common.util.adapter.LoadMoreAdapterItem;

public class LoadMoreItem extends LoadMoreAdapterItem {
    @Override
    public int getLayoutRes() {
        return R.layout.load_more_layout;
    }

    @Override
    public CementAdapter.ViewHolderCreator<LoadMoreViewHolder> getViewHolderCreator() {
        // Returns a LoadMoreViewHolder so that the casts in the three state callbacks hold.
        return new CementAdapter.ViewHolderCreator() {
            @Override
            public EmptyViewHolder create(View view) {
                return createViewHolder(view);
            }

            public LoadMoreViewHolder createViewHolder(View view) {
                return new LoadMoreViewHolder(view);
            }
        };
    }

    /**
     * Only the loading state shows the progress bar; the complete and failed states hide it.
     */
    public void bindLoading(LoadMoreViewHolder holder) {
        holder.text.setText("努力加载中…");
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreStart(EmptyViewHolder holder) {
        bindLoading((LoadMoreViewHolder) holder);
    }

    /**
     * bindComplete and bindError differ only in the text they set.
     */
    public void bindComplete(LoadMoreViewHolder holder) {
        holder.text.setText("加载完成");
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMoreComplete(EmptyViewHolder holder) {
        bindComplete((LoadMoreViewHolder) holder);
    }

    public void bindError(LoadMoreViewHolder holder) {
        holder.text.setText("加载更多失败");
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMoreFailed(EmptyViewHolder holder) {
        bindError((LoadMoreViewHolder) holder);
    }

    /**
     * Looks up the progress bar and the status text in load_more_layout by id.
     */
    static class LoadMoreViewHolder extends EmptyViewHolder {
        private ProgressBar progressBar;
        private TextView text;

        LoadMoreViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.load_more_progressbar);
            text = (TextView) view.findViewById(R.id.load_more_tv);
        }
    }

    /**
     * Returns headSize unchanged and ignores itemCount and tailSize.
     */
    @Override
    public int getSpanSize(int headSize, int itemCount, int tailSize) {
        return headSize;
    }
}
