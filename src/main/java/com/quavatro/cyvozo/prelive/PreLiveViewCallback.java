package com.quavatro.cyvozo.prelive;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public interface PreLiveViewCallback {
    void enterAudioRoom(LiveModel liveModel, String str);

    void enterRoomByStatus(LiveModel liveModel, String str);

    void enterRoomWithTopic(LiveModel liveModel, String str);

    void hideLoading();

    void showDialog(String str);

    void showError(int i, String str);

    void showLoading();
}
