/*
 * Posts a chosen verification id to the address keyed "USER_VERIFY_SELECT", built by
 * InkeURLBuilder, and returns an Observable of HttpResponse2 wrapping BaseModel for the caller to
 * subscribe to.
 */
package com.quavatro.cyvozo.business.user.verify.model

import com.quavatro.cyvozo.mechanism.http.BaseModel
import com.quavatro.cyvozo.mechanism.http.HttpRequester
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder
import com.quavatro.cyvozo.network.builder.ApiAnnotations
import com.quavatro.cyvozo.network.http.response.HttpResponse2
import com.quavatro.cyvozo.network.http.param.ParamEntity
import rx.Observable

class UserVerifyNetManager {

    companion object {
        fun verifySelect(id: Int): Observable<HttpResponse2<BaseModel>> {
            val param = VerifySelectParam()
            param.id = id

            // last argument: cache type, no cache
            return HttpRequester.requestPost(param, HttpResponse2(BaseModel::class.java), null, 0)
        }
    }

    /**
     * Private, so verifySelect is the only way this request gets built; id stays 0 until set
     * there.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_VERIFY_SELECT", urlBuilder = InkeURLBuilder::class)
    private class VerifySelectParam : ParamEntity() {
        var id: Int = 0
    }
}
