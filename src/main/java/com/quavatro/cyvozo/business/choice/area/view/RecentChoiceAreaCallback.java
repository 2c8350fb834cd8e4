/*
 * Lets the presenter push the loaded hot-city and all-city entries, or an error code and message,
 * back to the view.
 */
package com.quavatro.cyvozo.business.choice.area.view;

import java.util.List;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

/**
 * Presenter to View
 */
public interface RecentChoiceAreaCallback {

    void setAdapterDataList(final List<ItemData> hotCityDivider, final List<ItemData> allCityDivider);

    void showError(int code, String error);
}
