package com.quavatro.cyvozo.common.util.adapter;

/**
 * The row at the end of a {@link CementAdapter} that shows the load-more state. The adapter binds
 * it in one of its states: default (idle), loading, complete (no more) or failed.
 */
public abstract class LoadMoreAdapterItem<VH extends EmptyViewHolder> extends AdapterItem<VH> {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_FAILED = 3;

    private int state = STATE_DEFAULT;

    public int getState() {
        return state;
    }

    public void setLoadState(int state) {
        this.state = state;
    }

    @Override
    public void bindData(VH holder) {
        super.bindData(holder);
        switch (state) {
            case STATE_LOADING:
                onLoadMoreStart(holder);
                break;
            case STATE_COMPLETE:
                onLoadMoreComplete(holder);
                break;
            case STATE_FAILED:
                onLoadMoreFailed(holder);
                break;
            default:
                onBindDefault(holder);
                break;
        }
    }

    /** The row spans the whole grid. */
    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        return spanCount;
    }

    public void onBindDefault(VH holder) {
    }

    public void onLoadMoreStart(VH holder) {
    }

    public void onLoadMoreComplete(VH holder) {
    }

    public void onLoadMoreFailed(VH holder) {
    }
}
