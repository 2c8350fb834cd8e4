/*
 * Looks up the guard relation between a user and a live host, and fetches guard-star data for a
 * publisher. The relation lookup builds a one-element list of uid and live_owner, wraps it in a
 * privilege request with req_type "guard_relation" and sends it through HttpClient. It then
 * filters and unpacks the reply and reports the result to a UserGuardListener. The guard-star call
 * just returns its Observable for the caller to subscribe to.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.GuardStarModel;
import com.quavatro.cyvozo.business.user.account.model.entity.GuardRelationModel;
import com.quavatro.cyvozo.business.user.privilege.model.UserPrivilegeApi;
import com.quavatro.cyvozo.common.plugin.model.GuardRelation;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

public class GuardApi {

    private static final String GUARD_STAR_SERVICE = "GUARD_STAR_SERVICE";

    private GuardApi() {
    }

    /**
     * Subscribes right away; updateRank is passed through untouched to setGuardIcon.
     */
    public static void getGuardRelation(final UserGuardListener guardListener, int uid, int liveOwner, final boolean updateRank) {
        getGuardRelation("guard_relation", uid, liveOwner).filter(new Func1<HttpResponse2<GuardRelationModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<GuardRelationModel> model) {
                // A reply counts only when it succeeded and its data list has at least one entry.
                // Otherwise onFailure fires here and the item is dropped, and the onCompleted that
                // follows does nothing.
                Boolean isValid = model != null && model.isSuccess() && model.getResultEntity() != null && model.getResultEntity().getData() != null && !model.getResultEntity().getData().isEmpty();
                if (!isValid) {
                    guardListener.onFailure();
                    return false;
                }
                return true;
            }
        }).subscribe(new Subscriber<HttpResponse2<GuardRelationModel>>() {
            @Override
            public void onCompleted() {
                //do nothing
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the request also end in onFailure.
                guardListener.onFailure();
            }

            @Override
            public void onNext(HttpResponse2<GuardRelationModel> relationModelHttpResponse2) {
                // Only the first entry in data is used; a null entry or null privilege info
                // returns without calling the listener at all.
                GuardRelationModel.DataBean dataBean = relationModelHttpResponse2.getResultEntity().getData().get(0);
                if (dataBean == null) return;
                PrivilegeModel privilegeModel = dataBean.getPrivilege_info();
                if (privilegeModel == null) return;
                GuardRelation guardRelation = privilegeModel.getGuard_relation();
                // guardRelation itself may be null and is passed on as is.
                guardListener.setGuardIcon(guardRelation, updateRank);
            }
        });
    }


    /**
     * Always returns a list holding exactly one param, built from uid and liveOwner.
     */
    private static ArrayList<GuardRelationParam> getGuardParams(int uid, int liveOwner) {
        ArrayList<GuardRelationParam> params = new ArrayList<GuardRelationParam>();
        GuardRelationParam param = new GuardRelationParam();
        param.uid = uid;
        param.live_owner = liveOwner;
        params.add(param);
        return params;
    }

    private static Observable<HttpResponse2<GuardRelationModel>> getGuardRelation(String reqType, int uid, int liveOwner) {
        ArrayList<GuardRelationParam> params = getGuardParams(uid, liveOwner);
        if (params == null || params.isEmpty()) {
            return null;
        }
        UserPrivilegeApi.RequestPrivilegeParams p = new UserPrivilegeApi.RequestPrivilegeParams();
        p.req_type = reqType;
        p.param = params;
        HttpResponse2<GuardRelationModel> response = new HttpResponse2<>(GuardRelationModel.class);
        // Sent through HttpClient with the application context, not through HttpRequester, and
        // with no callback.
        return HttpClient.getInstance(AppContext.getApplication().getApplicationContext()).requestGet(p, response, null, (byte) 0);
    }

    public static Observable<HttpResponse2<GuardStarModel>> getGuardStar(int publisherid) {
        GuardStarParam param = new GuardStarParam();
        param.publisher = publisherid;
        HttpResponse2<GuardStarModel> httpResponse = new HttpResponse2<>(GuardStarModel.class);
        return HttpRequester.requestGet(param, httpResponse, null, (byte) 0);
    }

    /**
     * Callback target for getGuardRelation; one lookup can produce setGuardIcon, onFailure, or no
     * call at all when the first entry lacks privilege info.
     */
    public interface UserGuardListener {
        void setGuardIcon(GuardRelation guardRelation, boolean update);

        void onFailure();

    }

    @ApiAnnotations.RequestSpec(urlKey = GUARD_STAR_SERVICE, urlBuilder = InkeDefaultURLBuilder.class)
    public static class GuardStarParam extends ParamEntity {
        private int publisher;

    }

    /**
     * Plain Gson-annotated object rather than a ParamEntity; it travels inside the privilege
     * request's param list under the keys uid and live_owner.
     */
    public static class GuardRelationParam {
        @SerializedName("uid")
        public int uid;
        @SerializedName("live_owner")
        public int live_owner;
    }
}
