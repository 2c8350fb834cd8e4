/*
 * Instance wrapper that forwards a paged recent-notify request, with its start offset and count,
 * to the static UserNotifyModelImpl.getRecent.
 */
package com.quavatro.cyvozo.setting.live.notify.model;

import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyRecentResultModel;

import rx.Observable;

public class NotifyRecentModel {
    public Observable<HttpResponse2<NotifyRecentResultModel>> getRecent(int start, int count) {
        return UserNotifyModelImpl.getRecent(start, count);
    }

}
