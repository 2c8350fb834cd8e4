package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one row of a ListView adapter (BaseListAdapter): the row's view, inflated from its
 * layout or reused, and the child views looked up in it, kept so each is found once.
 */
public class ListItemHolder {

    private final View convertView;
    private final int layoutId;
    private final SparseArray<View> views = new SparseArray<>();
    private int position;

    private ListItemHolder(Context context, ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    /** The holder of convertView when it is a row of layoutId, else a holder of a new row. */
    public static ListItemHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ListItemHolder holder = convertView == null ? null : (ListItemHolder) convertView.getTag();
        if (holder == null || holder.layoutId != layoutId) {
            holder = new ListItemHolder(context, parent, layoutId);
        }
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getPosition() {
        return position;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
