package com.quavatro.cyvozo.base.ui.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over an array list of items: each row is a view holder that the subclass makes
 * for the row's position, inflates its own layout and binds the row's item. A recycled row keeps
 * its holder (the row view's tag) and only binds the new item.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected List<T> mItems = new ArrayList<>();

    public ArrayListAdapter(Context context) {
        this.mContext = context;
    }

    /** Shows these items in place of the ones before (none for null). */
    public void setData(List<T> items) {
        mItems = items != null ? new ArrayList<>(items) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /** Adds these items after the ones shown. */
    public void addData(List<T> items) {
        if (items != null && !items.isEmpty()) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < mItems.size()) {
            mItems.remove(position);
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The holder of the row at this position (its type may depend on getItemViewType(position)). */
    protected abstract ViewHolder<T> createViewHolder(int position, LayoutInflater inflater);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder<T>) convertView.getTag();
        } else {
            holder = createViewHolder(position, LayoutInflater.from(parent != null ? parent.getContext() : mContext));
        }
        holder.bindData((T) getItem(position), position);
        return holder.rootView;
    }

    /** One row: inflates getLayoutId() and shows the items bound to it. */
    public abstract static class ViewHolder<T> {

        protected final View rootView;

        public ViewHolder(LayoutInflater inflater) {
            rootView = inflater.inflate(getLayoutId(), null, false);
            rootView.setTag(this);
        }

        public abstract int getLayoutId();

        public abstract void bindData(T item, int position);

        public View getRootView() {
            return rootView;
        }

        protected View findView(int id) {
            return rootView.findViewById(id);
        }
    }
}
