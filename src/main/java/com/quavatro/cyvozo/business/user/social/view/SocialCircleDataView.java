package com.quavatro.cyvozo.business.user.social.view;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

import java.util.ArrayList;

/**
 * Receives the social circle list as list items. UserSocialCircleView implements it and hands
 * itself to its presenter.
 */
public interface SocialCircleDataView {
    void setData(ArrayList<ItemData> socialCircleModels);

}
