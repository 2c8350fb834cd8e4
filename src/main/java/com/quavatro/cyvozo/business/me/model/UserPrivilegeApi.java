/*
 * Builds and sends a privilege query for one user. fetchPrivilege wraps the id in a single
 * PrivilegeUserParam list and sets a fixed request type. It then issues the request through
 * HttpRequester.requestGet, which parses the response into UserPriDataResultModel. The method is
 * declared to return null when the parameter list is null or empty, so callers must allow for a
 * null Observable.
 */
package com.quavatro.cyvozo.business.me.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.business.me.entity.UserPriDataResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

import rx.Observable;

/**
 * 请求用户特权信息
 */
public class UserPrivilegeApi{

    public static Observable<HttpResponse2<UserPriDataResultModel>> fetchPrivilege(int userId) {

        UserPriRequestParams params = new UserPriRequestParams();
        ArrayList<PrivilegeUserParam> userIdList = buildPrivilegeParams(userId);
        // buildPrivilegeParams as written always returns exactly one entry, so this check passes
        // for any userId.
        if(userIdList == null || userIdList.isEmpty()){
            return null;
        }

        String reqType = "personal_table_privilege";
        params.req_type = reqType;
        // param is a raw ArrayList, so what it holds is checked only by this assignment.
        params.param = userIdList;
        return HttpRequester.requestGet(params, new HttpResponse2(UserPriDataResultModel.class), null, (byte) 0);
    }

    /**
     * 构造请求参数列表
     */
    private static ArrayList<PrivilegeUserParam> buildPrivilegeParams(int userId) {
        ArrayList<PrivilegeUserParam> result = new ArrayList<>();
        PrivilegeUserParam userParam = new PrivilegeUserParam();
        userParam.userId = userId;

        result.add(userParam);
        return result;
    }

    /**
     * Same URL key as UserPriRequestParams, but this one sets jsonBody = true and has a public
     * req_type.
     */
    @ApiAnnotations.RequestSpec(urlKey = "PRIVILEGE_SHOW_BATCH", jsonBody = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class RequestPrivilegeParams extends ParamEntity {
        public String req_type;
        public ArrayList param;
    }

    /**
     * Gson serializes userId under the JSON name "uid".
     */
    public static class PrivilegeUserParam {
        @SerializedName(value = "uid")
        public int userId;
    }

    /**
     * The parameter type fetchPrivilege actually sends; it does not set jsonBody, and its req_type
     * is package-private.
     */
    @ApiAnnotations.RequestSpec(urlKey = "PRIVILEGE_SHOW_BATCH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserPriRequestParams extends ParamEntity {
        String req_type;
        public ArrayList param;
    }
}
