/*
 * Feeds a list of strings to a wheel. It inflates R.layout.wheelview_item and writes each string
 * into its R.id.item text view.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import android.content.Context;

import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

public class TypeWheelAdapter extends com.quavatro.cyvozo.common.widget.wheel.adapters.WheelAdapter {
    private List<String> items;

    TypeWheelAdapter(Context context, List<String> items) {
        super(context, R.layout.wheelview_item, 0);
        setItemTextResource(R.id.item);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    /**
     * Replaces the list reference and tells the wheel to redraw. The list is used as given, not
     * copied.
     */
    void setItems(List<String> items){
        this.items = items;
        notifyDataChanged();
    }
}
