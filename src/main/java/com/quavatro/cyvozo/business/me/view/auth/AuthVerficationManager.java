/*
 * Sends the certification requests as static calls and returns each reply as an Rx Observable of
 * HttpResponse2. Each public method fills a private ParamEntity subclass and passes it to
 * HttpRequester, or to HttpClient in the case of addTrueManVideo. Each ParamEntity subclass
 * carries a RequestSpec annotation that names a URL key and a URL builder, and its public fields
 * hold the values for the request. The methods share no state, and none of them must be called
 * before another.
 */
package com.quavatro.cyvozo.business.me.view.auth;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class AuthVerficationManager {

    /**
     * 获取腾讯认证信息
     */
    public static Observable<HttpResponse2<TencentInfoEntity>> getTencentInfo(String cert_no, boolean showDialog, boolean isOCRModePreSelect, String from) {
        // The uid is fetched only so that a zero value gets logged. The request still goes out
        // when the uid is 0.
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService.getUid();
        if (uid == 0) {
            IKLog.verbose("AuthVerficationManagergetTencentInfo uid: =0");
        }

        TencentInfoParam param = new TencentInfoParam();
        param.cert_no = cert_no;

        // isVerFromDialog stays false for a null or empty from, so TextUtils.isEmpty guards the
        // comparison.
        boolean isVerFromDialog = false;
        if (!TextUtils.isEmpty(from)) {
            isVerFromDialog = "VER_DIALOG".equals(from);
        }
        // cert_type is 11 when showDialog is true or from is "VER_DIALOG", and 1 otherwise. For
        // example, showDialog=false with from="VER_DIALOG" gives 11, and showDialog=false with
        // from=null gives 1.
        param.cert_type = (showDialog||isVerFromDialog) ? 11 : 1;
        return HttpRequester.requestGet(param, new HttpResponse2<>(TencentInfoEntity.class), null, (byte) 0);
    }

    /**
     * The no-argument variant always asks with cert_type 1 and leaves cert_no unset.
     */
    public static Observable<HttpResponse2<TencentInfoEntity>> getTencentInfo() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService.getUid();
        if (uid == 0) {
            IKLog.verbose("AuthVerficationManagergetTencentInfo uid: =0");
        }
        TencentInfoParam param = new TencentInfoParam();
        param.cert_type = 1;
        return HttpRequester.requestGet(param, new HttpResponse2<>(TencentInfoEntity.class), null, (byte) 0);
    }

    /**
     * 企鹅二次验证
     */
    public static Observable<HttpResponse2<TencentTwiceVerfiEntity>> checkTencentCertInfo(TencentTwiceVerifiPostEntity params) {

        // Copies each field of the caller's post entity into the annotated parameter class one by
        // one, since only that class carries the RequestSpec for CERTIFICATION_CHECK_CERT_INFO. A
        // field added to either class has to be copied here as well.
        TencentTwiceVerifiParam param = new TencentTwiceVerifiParam();
        param.uid = params.uid;
        param.type = params.type;
        param.smid = params.smid;
        param.rid = params.rid;
        param.cert_type = params.cert_type;
        param.bizSeqNo = params.bizSeqNo;
        param.orderNo = params.orderNo;
        param.idNo = params.idNo;
        param.idType = params.idType;
        param.name = params.name;

        param.liveRate = params.liveRate;
        param.similarity = params.similarity;
        param.occurredTime = params.occurredTime;

        param.photo = params.photo;
        param.video = params.video;

        // Unlike the status and ticket lookups, which are GET requests, this check is sent as a
        // POST.
        return HttpRequester.requestPost(param, new HttpResponse2<>(TencentTwiceVerfiEntity.class), null, (byte) 0);
    }

    /**
     * 获取用户认证状态
     */
    public static Observable<HttpResponse2<UserAuthStateEntity>> getUserAuthState() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService.getUid();
        // The session id is read together with the uid because the status request sends sid as a
        // parameter.
        String sid = loginService.getSession();
        if (uid == 0) {
            IKLog.verbose("AuthVerficationManagergetUserAuthState uid: =0");
        }

        UserAuthStateParam param = new UserAuthStateParam();
        // from_source is always sent as an empty string.
        param.from_source = "";
        param.sid = sid;
        return HttpRequester.requestGet(param, new HttpResponse2<>(UserAuthStateEntity.class), null, (byte) 0);
    }

    /**
     * Request spec for the CERTIFICATION_SWITCH key, with no parameter fields.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CERTIFICATION_SWITCH", urlBuilder = InkeURLBuilder.class)
    private static class AuthVerfiControlParam extends ParamEntity {
    }

    /**
     * GET parameters for the CERTIFICATION_API_TICKET key. cert_type takes the value 1 or 11
     * chosen in getTencentInfo.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CERTIFICATION_API_TICKET", urlBuilder = InkeURLBuilder.class)
    private static class TencentInfoParam extends ParamEntity {
        public int cert_type;
        public String cert_no;
    }

    /**
     * POST parameters for CERTIFICATION_CHECK_CERT_INFO, filled field by field from
     * TencentTwiceVerifiPostEntity.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CERTIFICATION_CHECK_CERT_INFO", urlBuilder = InkeURLBuilder.class)
    private static class TencentTwiceVerifiParam extends ParamEntity {
        public int uid;
        public int type;
        public int cert_type;
        public String smid;
        public String rid;

        public String bizSeqNo;
        public String orderNo;

        public String liveRate;
        public String similarity;
        public String occurredTime;

        public String idNo;
        public String idType;
        public String name;

        public String video;
        public String photo;
    }

    /**
     * GET parameters for CERTIFICATION_AUTH_PAGE_STATUS, namely the session id and a source tag.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CERTIFICATION_AUTH_PAGE_STATUS", urlBuilder = InkeURLBuilder.class)
    private static class UserAuthStateParam extends ParamEntity {
        public String sid;
        public String from_source;
    }


    /**
     * 通知真人秀添加视频信息
     */
    public static Observable<HttpResponse2<BaseModel>> addTrueManVideo(String order_no, String sign) {
        TrueManVideoAddParam param = new TrueManVideoAddParam();

        param.order_no = order_no;
        param.sign = sign;

        // The raw HttpResponse2 parses the reply as a plain BaseModel.
        HttpResponse2 bean = new HttpResponse2<>(BaseModel.class);
        // This request goes through the HttpClient singleton obtained with the application
        // context, not through HttpRequester as the other methods do.
        HttpClient httpClient = HttpClient.getInstance(AppContext.getContext());
        return httpClient.requestPost(param, bean, null, (byte) 0);
    }

    /**
     * This request uses InkeDefaultURLBuilder, while the other parameter classes here use
     * InkeURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "TRUE_MAN_VIDEO_ADD", urlBuilder = InkeDefaultURLBuilder.class)
    private static class TrueManVideoAddParam extends ParamEntity {
        public String order_no;
        public String sign;
    }

}
