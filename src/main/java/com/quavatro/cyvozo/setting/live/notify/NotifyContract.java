package com.quavatro.cyvozo.setting.live.notify;

import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyUserModel;

import java.util.ArrayList;

/**
 * Contract between the live-notify list (UserPushNotifyView) and NotifyPresenter.
 */
public interface NotifyContract {

    interface NotifyListView {
        /** First page; null or empty shows the empty view. */
        void setData(ArrayList<NotifyUserModel> data);

        /** A further page; isEnd says the server has no more. */
        void appendData(ArrayList<NotifyUserModel> data, boolean isEnd);
    }
}
