/*
 * Extends the list adapter to several row layouts, asking a MultiItemTypeSupport for the number of
 * view types, each row's type and each row's layout id. Binding still goes through the subclass's
 * convert, and the holder comes from ListItemHolder.get with the layout id chosen for that row.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.ListItemHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.MultiItemTypeSupport;

import java.util.List;

/**
 * 适配器基类，支持多类型的item
 */
public abstract class MultiItemListAdapter<T> extends BaseListAdapter<T> {

    protected MultiItemTypeSupport<T> typeSupport;

    public MultiItemListAdapter(Context context, List<T> initItems, MultiItemTypeSupport<T> typeSupport) {
        // The base class's single layout id is not used here, because getView below looks up the
        // layout per row, so -1 is passed.
        super(context, -1, initItems);
        this.typeSupport = typeSupport;
        // A null typeSupport is rejected, so the superclass fallbacks below are only reached if a
        // subclass later sets the protected field to null.
        if (this.typeSupport == null) {
            throw new IllegalArgumentException("the mMultiItemTypeSupport can not be null.");
        }
    }

    @Override
    public int getViewTypeCount() {
        if (typeSupport != null) {
            return typeSupport.getViewTypeCount();
        }

        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (typeSupport != null) {
            // The returned type has to lie between 0 and getViewTypeCount() - 1, as BaseAdapter
            // requires for view recycling.
            return typeSupport.getItemViewType(position, items.get(position));
        }

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (typeSupport == null) {
            return super.getView(position, convertView, parent);
        }

        // The layout id is chosen per item, and ListItemHolder.get receives it along with the
        // possibly recycled convertView.
        int layoutId = typeSupport.getLayoutId(position, getItem(position));
        ListItemHolder itemHolder = ListItemHolder.get(context, convertView, parent, layoutId, position);
        convert(itemHolder, position, getItem(position));
        return itemHolder.getConvertView();
    }
}
