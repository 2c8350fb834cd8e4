/*
 * Requests the square-entrance guide card with a GET through the HttpClient singleton, sending
 * only the user's gender as sex. Its parameter class is marked for encryption in its request
 * annotation.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.entity.SquareModuleModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class PopNetManager {


    public static Observable<HttpResponse2<SquareModuleModel>> getPopGuideCard(UserModel userModel) {
        PopGuideCardParam param = new PopGuideCardParam();

        // Without a user model, sex stays at its int default of 0.
        if (userModel != null) {
            param.sex = userModel.gender;
        }

        HttpResponse2 response = new HttpResponse2<>(SquareModuleModel.class);
        // Passes the context exactly as AppContext returns it, whereas IssueNetManager passes the
        // application context.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FE_SQUARE_ENTRANCE", encrypt = true, urlBuilder = InkeURLBuilder.class)
    public static class PopGuideCardParam extends ParamEntity {
        public int sex;
    }
}
