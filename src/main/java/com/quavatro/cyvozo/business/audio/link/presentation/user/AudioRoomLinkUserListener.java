/*
 * Callbacks for seat updates in a link room. Only updateSeats, updateSeatState, updateSeat and
 * onSeatRemoved must be implemented. Every other method defaults to doing nothing, except the two
 * mute callbacks, which forward to the seat methods.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.user;

import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownTime;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubHatUpgradeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.DateHornerModel;
import com.quavatro.cyvozo.business.audio.club.svga.ClubQueueAnimationManager;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;

import java.util.List;

public interface AudioRoomLinkUserListener {

    void updateSeats(List<MicSlotEntity> micSlotEntityList);

    void updateSeatState(int position, int state);

    void updateSeat(MicSlotEntity seat, int state);

    void onSeatRemoved(int position);

    default void onCountChanged(int num) {
    }

    default void onReset() {
    }

    default void onRoomClosed() {
    }

    default void showLoveValues(List<MakeFriendAudiosLoveValue> members) {
    }

    default void showTip(String tip) {
    }

    default void showDateHorner(DateHornerModel dateHornerModel, ClubQueueAnimationManager queueAnimationManager) {
    }

    default void showCountDown(SocialCountDownTime time) {
    }

    /** The owner muted (1) or unmuted the mic: the same notice as onSeatRemoved. */
    default void onMutedByAnchor(int mute) {
        // The mute value goes where onSeatRemoved expects a position, so mute 1 arrives as
        // position 1.
        onSeatRemoved(mute);
    }

    /** A user's mic was muted or unmuted: the same update as updateSeatState. */
    default void onUserMuteChanged(int userId, int mute) {
        // userId is passed as the position and mute as the state.
        updateSeatState(userId, mute);
    }

    default void refreshPermission() {
    }

    default void showHatUpgrade(ClubHatUpgradeModel hatUpgradeModel, ClubQueueAnimationManager queueAnimationManager) {

    }
}
