/*
 * Callbacks implemented by the host's end-of-live view so the finish-page presenter can fill user
 * pages, room stats and selection state, send gifts, open profiles and prompt for recharge.
 */
package com.quavatro.cyvozo.business.audio.base.finish;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.quavatro.cyvozo.business.audio.base.entity.AudioHostFinishModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

//直播结束页, 主播视角
public interface AudioHostFinishListener {
    /**
     * The implementing view treats the first argument as a page index rather than a total, and the
     * list is raw-typed.
     */
    void updateUsers(int count, List data);

    void sendGift(GiftSendParams param, List<UserModel> data);

    void updateRoomInfo(AudioHostFinishModel.RoomInfo roomInfo, int userNum, int countGift);

    void openUserProfile(UserModel user);

    void updateSelectedState();

    void showChargeDialog();
}
