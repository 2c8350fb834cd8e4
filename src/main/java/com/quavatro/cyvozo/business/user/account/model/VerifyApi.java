/*
 * Fetches a user's verification details under the USER_SHOW URL key. Each request is signed with a
 * fresh random number and a token made from that number and the user id. The response's data
 * element is parsed into VerifyInfo through the VerifyModel wrapper.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.business.user.account.model.entity.VerifyInfo;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.Random;

import rx.Observable;

public class VerifyApi {
    public static Observable<HttpResponse2<VerifyModel>> getVerifyInfo(int uid, HttpCallback<HttpResponse2<VerifyModel>> callback) {
        VerifyParam param = new VerifyParam();
        param.user_id = uid;
        Random random = new Random();
        // The bound is exclusive, so the value lies between 0 and 999998; it is sent as the random
        // field alongside the token.
        int randocNum = random.nextInt(999999);
        StringBuilder builder = new StringBuilder();
        // The decimal uid is followed directly by the random number with no separator, so uid 42
        // and random 7 give "427".
        builder = builder.append(uid).append(randocNum).append("");
        // getBytes uses the platform default charset; the string returned by FileHashing.hashBytes
        // becomes the token.
        String token = FileHashing.hashBytes((builder.toString()).getBytes());
        param.token = token;
        param.random = randocNum;
        return HttpRequester.requestGet(param, new HttpResponse2<>(VerifyModel.class), callback, (byte) 0);
    }

    public static class VerifyModel extends BaseModel {
        private static final long serialVersionUID = -6253735457266316521L;
        /**
         * Maps the JSON data element onto verifyInfo.
         */
        @SerializedName("data")
        public VerifyInfo verifyInfo;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_SHOW", urlBuilder = InkeDefaultURLBuilder.class)
    private static class VerifyParam extends ParamEntity {
        public int user_id;
        public String token;
        public int random;
    }
}
