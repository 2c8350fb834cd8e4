/*
 * Fetches one page of a user's follow list through the UserInfoService found in ServiceLocator,
 * passing the user id, start offset and page size. The response is unwrapped on the computation
 * scheduler into the list model. Unsuccessful, missing or empty responses come out as null items
 * in the stream instead of errors, so subscribers must check for null.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.contract.FollowListContract;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.FollowsRequestParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import rx.functions.Func1;
import rx.Observable;

public class FollowingOrFanModel implements FollowListContract.Fetcher {

    /**
     * Returns null for a null response, a failed one, or one with no result entity.
     */
    private static UserFollowingOrFanListModel extractFollows(
            HttpResponse2<UserFollowingOrFanListModel> response) {
        if ((response == null) || !response.isSuccess() || (response.getResultEntity() == null)) {
            return null;
        }
        return response.getResultEntity();
    }

    @Override
    public Observable<UserFollowingOrFanListModel> fetchFollowList(int uid, int offset, int count) {
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);

        FollowsRequestParams params = new FollowsRequestParams();
        params.id = uid;
        params.start = offset;
        params.count = count;

        // Calls getFollowings with a null second argument; the mapping runs on the computation
        // scheduler.
        return userInfoService.getFollowings(params, null).observeOn(rx.schedulers.Schedulers.computation()).map(
                new Func1<HttpResponse2<UserFollowingOrFanListModel>, UserFollowingOrFanListModel>() {
                    @Override
                    public UserFollowingOrFanListModel call(HttpResponse2<UserFollowingOrFanListModel> response) {
                        return extractFollows(response);
                    }
                });
    }
}
