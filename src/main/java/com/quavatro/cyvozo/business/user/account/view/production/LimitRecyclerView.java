/*
 * Sizes a RecyclerView's height from its adapter. When the adapter implements HeightMeasurer,
 * onMeasure replaces the parent's height constraint with the height the adapter reports; otherwise
 * the view measures normally. The default measurer builds one throwaway view holder and measures
 * its item view, so the list takes the height of a single item.
 */
package com.quavatro.cyvozo.business.user.account.view.production;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LimitRecyclerView extends RecyclerView {
    public LimitRecyclerView(Context context) {
        super(context);
    }

    public LimitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A result of -1 means no height is available and falls back to the normal measurement.
        int itemHeight = getAdapterHeight(this);
        if (itemHeight == -1) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.UNSPECIFIED));
        }
    }

    private int getAdapterHeight(LimitRecyclerView recyclerView) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || !(adapter instanceof HeightMeasurer)) {
            return -1;
        }
        HeightMeasurer heightMeasurer = (HeightMeasurer) adapter;
        return heightMeasurer.measureItemHeight(recyclerView);
    }

    /**
     * Lets an adapter supply the height of the list, by default the measured height of one item.
     */
    public interface HeightMeasurer {
        default int measureItemHeight(LimitRecyclerView recyclerView) {
            Adapter adapter = recyclerView.getAdapter();
            if (adapter == null || adapter.getItemCount() <= 0) {
                return -1;
            }
            // Creates a fresh holder with no parent and view type -1 only for measuring.
            // measure(0, 0) is an UNSPECIFIED spec of size 0, so the item reports its natural
            // size.
            ViewHolder holder = adapter.onCreateViewHolder(null, -1);
            if (holder == null || holder.itemView == null) {
                return -1;
            }
            holder.itemView.measure(0, 0);
            return holder.itemView.getMeasuredHeight();
        }
    }
}
