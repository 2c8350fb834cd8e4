package com.cyvozo.gift.giftwall;

import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;

import java.util.List;

/**
 * What the screens hosting a gift wall call on it: GiftWallDelegate is the wall, and the rooms'
 * deferred holders pass the same calls on once the wall view is inflated.
 */
public interface GiftWallController {

    /** Builds the wall's sub-views from the builder's scene and sizes. */
    GiftWallController setup(GiftWallDelegate.Builder builder);

    void setData(List<GiftTabModel> giftTabs);

    void setPackersData(PackersListModel packersListModel);

    void show();

    void hide(boolean isAnimated);

    boolean isWallVisible();

    void hideContinueSendView();

    void resetTopView();

    void showSelectGiftView();

    void attachTopView(View contentView);

    void registerEventBus();

    void release();
}
