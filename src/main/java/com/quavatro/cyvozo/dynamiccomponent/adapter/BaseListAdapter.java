/*
 * Binds a list of items to rows of a ListView-style adapter that uses one row layout for every
 * item. The constructor copies the initial items into the adapter's own list. For each row,
 * getView obtains a ListItemHolder for the layout id and position, then passes it to the
 * subclass's convert together with the row's item, and returns the holder's view.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.ListItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

  protected List<T> items;
  protected Context context;
  private int layoutId;

  public BaseListAdapter(Context context, int layoutId, List<T> initItems) {
    // The given items are added into a new ArrayList, so later changes to the caller's list do not
    // change the count; a null list fails here in addAll.
    this.items = new ArrayList<>();
    this.context = context;
    this.items.addAll(initItems);
    this.layoutId = layoutId;
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public T getItem(int position) {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the position itself, so an id follows the slot, not the item, when items move.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItemHolder itemHolder = ListItemHolder.get(context, convertView, parent, layoutId, position);
    convert(itemHolder, position, getItem(position));
    return itemHolder.getConvertView();
  }

  /**
   * 由子类实现，将数据绑定到holder
   */
  public abstract void convert(ListItemHolder holder, int position, T item);
}
