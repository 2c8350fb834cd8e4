/*
 * View-side callbacks the link manager drives for idle, user-list, price and click updates, plus
 * the room id and renew cost it reads.
 */
package com.quavatro.cyvozo.business.audio.eden.room.link;

import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenLinkModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public interface EdenLinkView {
    void showIdle();
    void onMasterMatched();
    void updateLinkedUsers(List<EdenLinkModel.LinkedUser> users);
    void onUserClick(UserModel user);
    void updatePrice(int price);

    String getRoomId();
    int getRenewCost();
}
