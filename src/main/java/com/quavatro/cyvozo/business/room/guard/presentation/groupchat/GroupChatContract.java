/*
 * Splits the group chat entry feature into a view that receives entry data or a request to show
 * the entry, and a source that loads entry data as an observable HTTP response.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.groupchat;

import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrEntry;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface GroupChatContract {

    // 展示粉丝群入口
    interface GroupChatView {
        void showGroupChatEntry(int alertId, LiveModel liveModel, String classId);

        void setData(GroupChatEntrEntry result);
    }

    // 获取粉丝群入口或者相关信息
    interface GroupChatEntrySource {
        Observable<HttpResponse2<GroupChatEntrEntry>> loadEntry(int timeout);
    }

}
