/*
 * Generic RecyclerView adapter that keeps rows in a mutable list and pairs each list edit with the
 * matching change notice. Subclasses build holders through onCreateBaseViewHolder, except for view
 * type Integer.MAX_VALUE, which always gets a LoadingViewHolder. The click listener is handed to
 * each holder as it is created, and the size listener hears the count only from
 * notifyDataSetChangedWithListener.
 */
package com.quavatro.cyvozo.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.LoadingViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<FT> extends RecyclerView.Adapter<ItemViewHolder> {

    public OnItemClickListener getmItemClick() {
        return mItemClick;
    }

    /**
     * Holders created before this call keep their old listener, since only onCreateViewHolder
     * hands it out.
     */
    public void setOnItemClick(OnItemClickListener itemClick) {
        this.mItemClick = itemClick;
    }

    private OnItemClickListener mItemClick;

    public BaseRecyclerAdapter(Context context) {
        // Inflates the cell layout from xml when needed
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself and sends no change notice. After null, getItemCount gives 0,
     * but add, insert and remove throw.
     */
    public void setData(List<FT> list) {
        data = list;
    }

    public List<FT> getData() {
        return data;
    }

    /**
     * With 5 rows and 3 new ones, positions 5 to 7 are reported inserted.
     */
    public void addAll(List<FT> list) {

        int old = data.size();

        data.addAll(old, list);

        notifyItemRangeInserted(old, list.size());

    }

    public void add(FT ft) {

        int old = data.size();

        data.add(ft);

        notifyItemRangeInserted(old, 1);
    }

    public void insert(FT ft, int pos) {
        data.add(pos, ft);
        notifyItemInserted(pos);
    }

    public void remove(int pos) {
        data.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Unlike clear, this asks for a full rebind instead of a removal range.
     */
    public void removeAll() {
        data.clear();
        notifyDataSetChanged();
    }

    public void clear() {

        if (null == data) {
            return;
        }

        // The size is read before clearing, so with 4 rows positions 0 to 3 are reported removed.
        int len = data.size();

        data.clear();

        notifyItemRangeRemoved(0, len);

    }

    private OnListSizeChangedListener mOnListSizeChangedListener;

    public void setOnListSizeChangedListener(OnListSizeChangedListener onListSizeChangedListener) {
        mOnListSizeChangedListener = onListSizeChangedListener;
    }

    @Override
    public int getItemCount() {
        return null != data ? data.size() : 0;
    }

    /**
     * Returns null instead of throwing: with 3 rows, index 3 or -1 gives null.
     */
    protected FT getItem(int index) {

        if (null == data || data.size() == 0) {
            return null;
        }

        if (index < 0 || index > data.size() - 1) {

            return null;
        }

        return data.get(index);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        ItemViewHolder holder;

        // The loading row that LoadMoreHelper appends carries this type.
        if (type == Integer.MAX_VALUE) {
            View loadingView = mInflater.inflate(R.layout.common_loading_more, viewGroup, false);
            holder = new LoadingViewHolder(loadingView);

        } else {

            holder = onCreateBaseViewHolder(viewGroup, type);
        }
        if (null != getmItemClick()) {
            holder.setItemClickListener(getmItemClick());
        }
        return holder;
    }

    /**
     * 建立view holder
     *
     * @return item holder
     */
    public abstract ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int type);

    protected List<FT> data = new ArrayList<FT>();
    protected LayoutInflater mInflater;

    public void notifyDataSetChangedWithListener() {
        super.notifyDataSetChanged();
        if (mOnListSizeChangedListener != null) {
            mOnListSizeChangedListener.onListSizeChanged(getItemCount());
        }
    }

    public interface OnListSizeChangedListener {
        void onListSizeChanged(int count);
    }
}
