/*
 * Implements the blacklist contract purely by delegation: queries and batch updates go to the
 * shared BlackManager instance and hand back its observables unchanged, add and remove go to
 * static BlacklistActions methods with every argument passed straight through, and the task-center
 * request goes to MineNetManager. It holds no state of its own, so threading, errors and callback
 * timing are whatever those targets do.
 */
package com.quavatro.cyvozo.component.impl;

import android.content.Context;

import com.quavatro.cyvozo.business.me.domain.MineNetManager;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.component.api.TaskCenterSurplusModel;
import com.quavatro.cyvozo.component.api.entity.RootBlackStateModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.blacklist.BlacklistActions;
import com.quavatro.cyvozo.user.blacklist.model.BlackManager;

import java.util.ArrayList;

import rx.Observable;

public class BlacklistServiceImpl implements BlacklistService {

    /**
     * The callback is forwarded with the request rather than subscribed here.
     */
    @Override
    public Observable<HttpResponse2<RootBlackStateModel>> queryBlackState(String userId, HttpCallback express) {
        return BlackManager.getInstance().queryBlackState(userId, express);
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> batchUpdateBlacklist(ArrayList<Integer> followeds, HttpCallback express) {
        return BlackManager.getInstance().batchUpdateBlacklist(followeds, express);
    }

    @Override
    public void addToBlacklist(Context context, final int uid, HttpCallback callback) {
        BlacklistActions.addToBlacklist(context, uid, callback);
    }

    /**
     * Arguments keep the interface order: tag before the callback, position last.
     */
    @Override
    public void addToBlacklistWithTag(final Context context, final int uid, String tag, HttpCallback callback, final String position) {
        BlacklistActions.addToBlacklistWithTag(context, uid, tag, callback, position);
    }

    @Override
    public void addToBlacklistFrom(final Context context, final int uid, final HttpCallback callback, final String position) {
        BlacklistActions.addToBlacklistFrom(context, uid, callback, position);
    }

    @Override
    public void removeFromBlacklist(Context context, int uid, HttpCallback callback) {
        BlacklistActions.removeFromBlacklist(context, uid, callback);
    }

    /**
     * Returns MineNetManager's observable directly; no context or callback is involved.
     */
    @Override
    public Observable<HttpResponse2<TaskCenterSurplusModel>> getTaskCenterSurplus() {
        return MineNetManager.getTaskCenterSurplus();
    }
}
