/*
 * Extends the recommend card adapter so that view type 1000 is built as a city filter row, kept in
 * a field. The parent adapter creates every other type.
 */
package com.quavatro.cyvozo.business.main.city.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.recommend.view.RecommendCardAdapter;

public class CityCardAdapter extends RecommendCardAdapter {

    private CityFilterViewHolder filterHolder;
    private String areaName;

    public CityCardAdapter(Activity activity, String tabKey, String formPage, String areaName) {
        super(activity, tabKey, formPage);
        this.areaName = areaName;

    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int type) {
        // Type 1000 also spans both grid columns in the city view and gets no item spacing there.
        if (type == 1000) {
            filterHolder = CityFilterViewHolder.create(mInflater , parent);
            return filterHolder;
        }
        return super.onCreateBaseViewHolder(parent, type);
    }
}
