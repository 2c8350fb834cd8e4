/*
 * Contract for the gift-target picker view: it exposes its root View, takes a
 * ClubSendGiftPresenter, and accepts link lists, selection resets and single-link updates.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.gift;

import android.view.View;

import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public interface GiftSelectView {
    View getView();
    void setPresenter(ClubSendGiftPresenter presenter);
    void setLinks(LiveModel liveModel, List<LiveLinkModel> links, boolean isReset);
    void resetSelection();
    void updateLink(LiveLinkModel link);
}
