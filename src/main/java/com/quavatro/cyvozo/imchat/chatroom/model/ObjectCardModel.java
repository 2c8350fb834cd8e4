/*
 * Fetches a user's card data for a creator and session through SendAndRecMsgCtrl and maps the HTTP
 * response to a UserResultModel.
 */
package com.quavatro.cyvozo.imchat.chatroom.model;

import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.imchat.chatroom.UserInfoContract;
import com.quavatro.cyvozo.imchat.manager.SendAndRecMsgCtrl;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class ObjectCardModel implements UserInfoContract.UserInfoFetcher {

    @Override
    public Observable<UserResultModel> fetch(int creatorId, String sessionId) {
        // Mapping runs on the computation scheduler, so subscribers that touch views must switch
        // to the main thread themselves.
        return SendAndRecMsgCtrl.upStarUser(creatorId, sessionId)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> parseUserResult(response));
    }

    /**
     * Any failure, including a null response, maps to null instead of an error, so subscribers
     * must check for null.
     */
    private static UserResultModel parseUserResult(HttpResponse response){
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            return (UserResultModel) response.getResultEntity();
        }
        return null;
    }
}
