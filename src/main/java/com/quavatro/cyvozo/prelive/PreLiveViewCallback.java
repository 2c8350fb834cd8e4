/*
 * View side of the pre-live flow, called by PreLivePresenter: loading on and off, error and dialog
 * display, and the three room-entry routes.
 */
package com.quavatro.cyvozo.prelive;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public interface PreLiveViewCallback {
    void enterAudioRoom(LiveModel model, String sourceFrom);

    void enterRoomByStatus(LiveModel model, String sourceFrom);

    void enterRoomWithTopic(LiveModel model, String sourceFrom);

    void hideLoading();

    void showDialog(String message);

    void showError(int code, String msg);

    void showLoading();
}
