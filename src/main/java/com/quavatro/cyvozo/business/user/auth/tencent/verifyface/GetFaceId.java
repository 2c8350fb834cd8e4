package com.quavatro.cyvozo.business.user.auth.tencent.verifyface;

import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

/**
 * The face-verification service's getfaceid call: posts the order, sign and the user's identity and
 * hands the answer (code, msg and the faceId in result) to the callback.
 */
public class GetFaceId {

    public static class GetFaceIdParam {
        public String webankAppId;
        public String orderNo;
        public String name;
        public String idNo;
        public String userId;
        public String version;
        public String sign;
    }

    public static class Result {
        public String bizSeqNo;
        public String orderNo;
        public String faceId;
    }

    public static class GetFaceIdResponse {
        public String code;
        public String msg;
        public Result result;
    }

    public static void request(WeOkHttp client, String url, GetFaceIdParam param,
                               WeReq.WeCallback<GetFaceIdResponse> callback) {
        client.post(url).bodyJson(param).execute(GetFaceIdResponse.class, callback);
    }
}
