/*
 * Results a sidebar presenter sends back to its view: list updates, empty state, anchor list,
 * loading.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.ui;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

import java.util.ArrayList;

public interface SidebarDataCallback {
    void makeAdapter(boolean hasMore);

    void showEmptyView();

    void onAnchorResult(int code, ArrayList<ItemData> itemList);

    void hideLoading();
}
