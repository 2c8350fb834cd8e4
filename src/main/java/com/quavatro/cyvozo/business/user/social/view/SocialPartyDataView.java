package com.quavatro.cyvozo.business.user.social.view;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

import java.util.ArrayList;

/**
 * Receives the party list as list items. SocialPartyListView implements it and hands itself to its
 * presenter.
 */
public interface SocialPartyDataView {
    void setData(ArrayList<ItemData> socialPartyListModels);

}
