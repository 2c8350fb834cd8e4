/*
 * Bridges the local follow search to a callback: it signals start, runs FollowListLoader's search
 * and reports the outcome on the Android main thread, with code 0 for a list and -1 for an error.
 */
package com.quavatro.cyvozo.business.user.follow.model;

import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class FollowListFetcher {

    /**
     * 关注信息获取
     * @param keyword 关键词
     * @param from 过滤结果开始位置
     * @param size   显示结果范围
     * @param callback 返回回调
     */
    public void fetchFollowings(String keyword, int from, int size, final HttpCallback<List<UserFollowingOrFanModel>> callback) {
        // onStart fires synchronously before the search is even built, so it always comes before
        // any onResult.
        callback.onStart();
        FollowListLoader.getInstance().searchFollowings(keyword, from, size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UserFollowingOrFanModel>>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors carry a null list, so the callback must handle null whenever the
                        // code is -1.
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(List<UserFollowingOrFanModel> o) {
                        deliver(o);
                    }

                    private void deliver(List<UserFollowingOrFanModel> value) {
                        callback.onResult(value, 0);
                    }
                });
    }
}
