package com.quavatro.cyvozo.business.game.live.model.account;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;

import rx.Subscription;

/**
 * The game room's account requests, each handing its result to a callback on the main thread
 * (null and -1 on failure).
 */
public interface UserInfoApi2 {

    /** The profile of the given user. */
    Subscription fetchUserInfo(int userId, ResultCallback<UserResultModel> callback);
}
