package com.quavatro.cyvozo.business.social.room.fragment;

import android.view.View;

import com.cyvozo.gift.giftwall.delegate.GiftWallDelegateCallback;
import com.cyvozo.gift.giftwall.factory.GiftWallFactoryCallback;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;

/**
 * 房间Fragment 向外部提供的公共资源
 */

public interface RoomFragmentCallback extends RoomFragmentView {
    //房间id
    String getRoomId();

    /**
     * 礼物弹窗回调
     */
    PackerCallback getPackerCallback();

    /**
     * newGiftWall 回调
     */
    IGiftWallCallBack getGiftWallCallback();

    /***
     * newGiftWall
     * @return GiftWallFactoryCallback
     */
    GiftWallFactoryCallback getGiftWallFactoryCallback();

    /**
     * newGiftWall
     *
     * @return view
     */
    View getGiftWallView();

    int getOperContainerId();

    View getCenterView();

    int getRoomType();

    boolean isLive();

    void showMessage(String message);

    /**
     * Told when the gift wall's data changes while it shows; none by default.
     */
    default GiftWallDelegateCallback getDelegateCallback() {
        return null;
    }

    /**
     * The gift wall's title: the room's title text.
     */
    default ValueSupplier<String> getTitleSupplier() {
        return this::getTitleText;
    }

}
