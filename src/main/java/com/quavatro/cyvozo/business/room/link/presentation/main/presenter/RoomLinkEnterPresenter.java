package com.quavatro.cyvozo.business.room.link.presentation.main.presenter;

/**
 * The room's link entry as the host's link management uses it: an empty seat the host taps opens
 * the panel of users who applied, to put one of them on that seat.
 */
public interface RoomLinkEnterPresenter {

    void showApplyPanel(int seatIndex);
}
