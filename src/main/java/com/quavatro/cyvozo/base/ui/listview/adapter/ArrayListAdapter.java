package com.quavatro.cyvozo.base.ui.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over an ArrayList: a subclass makes one holder per row view (createViewHolder),
 * which inflates its layout once and binds each item shown in it.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final LayoutInflater inflater;
    private List<T> items = new ArrayList<>();

    public ArrayListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** The holder of a new row view for the item at position. */
    protected abstract ItemHolder<T> createViewHolder(int position, LayoutInflater inflater);

    /**
     * Shows this list in place of the items before; null empties it. The list is kept, not
     * copied: rows its owner adds later show on notifyDataSetChanged.
     */
    public void setData(List<T> list) {
        items = list != null ? list : new ArrayList<>();
    }

    public void addData(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    public List<T> getData() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder<T> holder;
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            holder = createViewHolder(position, inflater);
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder<T>) convertView.getTag();
        }
        holder.bindData((T) getItem(position), position);
        return convertView;
    }

    /** One row: its view and how an item is shown in it. */
    public interface ItemHolder<T> {
        View getView();

        void bindData(T data, int position);
    }

    /** A row inflated from getLayoutId(), with its views looked up by findView. */
    public abstract static class BaseItemHolder<T> implements ItemHolder<T> {
        protected final View rootView;

        public BaseItemHolder(LayoutInflater inflater) {
            this.rootView = inflater.inflate(getLayoutId(), null, false);
        }

        public abstract int getLayoutId();

        public View findView(int id) {
            return rootView.findViewById(id);
        }

        @Override
        public View getView() {
            return rootView;
        }
    }
}
