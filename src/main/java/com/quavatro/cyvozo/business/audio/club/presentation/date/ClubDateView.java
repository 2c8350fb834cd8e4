/*
 * Declares the callbacks a club date screen receives for love choices, game state changes,
 * published results and a countdown, on top of the link user callbacks it extends.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date;

import com.quavatro.cyvozo.business.audio.club.domain.entity.ChooseLoveMessage;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubGameStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.PublishResultMessage;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserCallback;

public interface ClubDateView extends AudioRoomLinkUserCallback {
    void onChooseLove(ChooseLoveMessage chooseLoveMessage, boolean showToast);

    void onGameStateChanged(ClubGameStateModel model);

    void onPublishResult(PublishResultMessage publishResultMessage, boolean showToast);

    void setCountdown(int countdown);
}
