/*
 * Builds a user-info request parameter carrying the given id and passes it to
 * HttpRequester.requestGet, returning the Observable that yields the response parsed into
 * UserResultModel.
 */
package com.quavatro.cyvozo.common.widget;

import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class UserRequests {
    public static rx.Observable<HttpResponse2<UserResultModel>> requestUserInfo(int userId) {
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = userId;
        return HttpRequester.requestGet(param, new HttpResponse2<UserResultModel>(UserResultModel.class), null, (byte) 0);
    }
}
