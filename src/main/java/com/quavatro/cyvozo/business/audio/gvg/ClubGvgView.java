/*
 * View contract for the game events: start, state, punishment, end and weapon upgrade, plus the
 * remaining-seconds countdown; it extends AudioRoomLinkUserCallback so one view also gets the
 * link-user callbacks.
 */
package com.quavatro.cyvozo.business.audio.gvg;

import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameEndModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStartModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStateModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgPunishModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgWeaponUpgradeModel;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserCallback;

public interface ClubGvgView extends AudioRoomLinkUserCallback {
    void showGameStart(ClubGvgGameStartModel data);

    void showGameState(ClubGvgGameStateModel data);

    void showPunish(ClubGvgPunishModel data);

    void showGameEnd(ClubGvgGameEndModel data);

    /**
     * The animation manager comes with the model so the view can play the upgrade in a parent of
     * its choosing.
     */
    void showWeaponUpgrade(ClubGvgWeaponUpgradeModel data, ClubGvgAnimationManager container);

    void setRemainingSeconds(int remainTime);
}
