/*
 * List adapter whose replaceItems copies the given elements into its own non-null list and
 * refreshes. Later edits to the source list stay unseen until the next replace.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListReplaceAdapter<T> extends BindingListAdapter<T> {
    public ListReplaceAdapter(Class cls) {
        super(cls);
        if (items == null) {
            items = new ArrayList();
        }
    }

    @Override
    public void replaceItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
