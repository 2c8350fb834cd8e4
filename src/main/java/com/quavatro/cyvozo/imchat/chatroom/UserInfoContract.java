package com.quavatro.cyvozo.imchat.chatroom;

import com.quavatro.cyvozo.component.api.entity.UserResultModel;

import rx.Observable;

/**
 * The chat's user card: the view shows a user's info, the presenter fetches it when asked, the
 * fetcher requests it from the back end.
 */
public interface UserInfoContract {

    interface ObjectCardView {
        /** The user's info, or null when it could not be had. */
        void setData(UserResultModel result);
    }

    interface ActionCallback {
        void onResult(int oId, String rId);
    }

    interface UserInfoFetcher {
        Observable<UserResultModel> fetch(int creatorId, String sessionId);
    }
}
