/*
 * The surface a GiftPresenter drives to show either one recipient through bindGuest or a list of
 * recipients through showGiftTargets.
 */
package com.quavatro.cyvozo.business.room.link.presentation.gift;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public interface GiftView {

    void setPresenter(GiftPresenter presenter);

    void bindGuest(LiveLinkModel model);

    boolean isGiftSent();

    void showGiftTargets(ReqExtraParam param, LiveModel live, List<LiveLinkModel> models);
}
