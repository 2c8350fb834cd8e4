/*
 * Declares the blacklist operations offered to other modules: state queries and batch updates
 * return Rx observables, while the add and remove calls report through a callback and return
 * nothing; a task-center surplus request sits alongside them.
 */
package com.quavatro.cyvozo.component.api;

import android.content.Context;

import com.quavatro.cyvozo.component.api.entity.RootBlackStateModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Observable;

public interface BlacklistService {

    Observable<HttpResponse2<RootBlackStateModel>> queryBlackState(String userId, HttpCallback express);

    Observable<HttpResponse2<BaseModel>> batchUpdateBlacklist(ArrayList<Integer> followeds, HttpCallback express);

    void addToBlacklist(Context context, int uid, HttpCallback callback);

    /**
     * The add variants differ only in the extra tag and position strings they carry.
     */
    void addToBlacklistFrom(Context context, int uid, HttpCallback callback, String position);

    void addToBlacklistWithTag(Context context, int uid, String tag, HttpCallback callback, String position);

    /** Takes the user off the blacklist. */
    void removeFromBlacklist(Context context, int uid, HttpCallback callback);

    Observable<HttpResponse2<TaskCenterSurplusModel>> getTaskCenterSurplus();

}
