package com.quavatro.cyvozo.base.ui.listview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.listview.cell.NotifyPropertyChangedCell;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are views of one cell class, built through the cell's (Context)
 * constructor and handed each item through {@link CellBinder#bind(Object, int)}.
 */
public class BindingListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();
    private final Class<?> cellClass;

    public BindingListAdapter(Class<?> cellClass) {
        this.cellClass = cellClass;
    }

    /**
     * Shows these items in place of the ones before. The list is kept, not copied: a row list that
     * its owner fills later shows the new rows on notifyDataSetChanged.
     */
    public void setData(List<T> data) {
        items = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void replaceItems(List<T> data) {
        setData(data);
    }

    public void addData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /** Takes away the item at that position. */
    public void removeItem(int position) {
        if (position >= 0 && position < getCount()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null || cell.getClass() != cellClass) {
            cell = createCell(parent);
        }
        if (cell instanceof NotifyPropertyChangedCell) {
            ((NotifyPropertyChangedCell) cell).setAdapter(this);
        }
        if (cell instanceof CellBinder) {
            ((CellBinder) cell).bind(getItem(position), position);
        }
        return cell;
    }

    private View createCell(ViewGroup parent) {
        try {
            Constructor<?> constructor = cellClass.getConstructor(android.content.Context.class);
            return (View) constructor.newInstance(parent.getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build cell " + cellClass.getName(), e);
        }
    }
}
