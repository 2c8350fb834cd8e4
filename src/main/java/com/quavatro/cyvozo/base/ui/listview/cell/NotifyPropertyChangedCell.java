package com.quavatro.cyvozo.base.ui.listview.cell;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;

/**
 * A row that also gets the adapter it sits in, to look at its neighbours or tell it of changes.
 */
public interface NotifyPropertyChangedCell<T> extends CellBinder<T> {

    void setAdapter(BindingListAdapter adapter);
}
