/*
 * Runs a user through a face verification SDK by one of three routes and then reports the outcome
 * to the backend. startVerification fetches signing data and launches the SDK directly, and a
 * success only sends the order number and sign back. startVerifyFlow fetches signing data and then
 * either launches the SDK directly or first requests a faceId over a separate HTTP client and
 * launches with it. A successful face capture on these routes saves the returned image, uploads
 * it, posts the user's certificate record and finally asks for a verification-state check. The
 * version, order number and nonce fields are filled by the info handlers and must be set before
 * any bundle is built, and releaseVerifySession ends every failure branch of the startVerifyFlow
 * routes.
 */
package com.quavatro.cyvozo.business.user.auth.tencent.verifyface;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.view.auth.AuthVerficationManager;
import com.quavatro.cyvozo.business.me.view.auth.TencentInfoEntity;
import com.quavatro.cyvozo.business.me.view.auth.TencentTwiceVerfiEntity;
import com.quavatro.cyvozo.business.me.view.auth.TencentTwiceVerifiPostEntity;
import com.quavatro.cyvozo.business.user.auth.tencent.TencentAuthConfig;
import com.quavatro.cyvozo.business.user.auth.tencent.TencentAuthEvent;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.http.IpAddressManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.verification.VerificationNetManager;
import com.quavatro.cyvozo.verification.core.Verifications;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.IdentifyCardValidate;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.wehttp.WeLog;
import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯人脸核身Manager
 */
public class TencentUserAuthManager {

    /**
     * Log prefix; most log calls concatenate it directly with the message, so there is no
     * separator.
     */
    private static final String TAG = "TencentUserAuthManager";

    /**
     * 是否发送认证结果事件
     */
    private boolean postsResultEvent = true;
    // 名字
    private String userName;
    /**
     * Identity number, trimmed in the constructor. getFaceId upper-cases a lowercase x in it
     * before validating, and postUserInfo and checkVerification send the stored value.
     */
    private String idNo;
    /**
     * Passed to the backend by startVerifyFlow. The value "VER_DIALOG" also switches off the
     * result event in the constructor.
     */
    private String verifyMode;
    /**
     * Optional UI callback; every use is null-checked, so a manager without a listener still runs
     * but shows no loading state.
     */
    private VerifyStateListener stateListener;
    /**
     * Used only by getFaceId's direct HTTP request; the other requests go through
     * AuthVerficationManager.
     */
    private WeOkHttp httpClient = new WeOkHttp();
    /**
     * Top activity captured at construction time; every SDK launch needs it, and a null value
     * stops the flow with a toast.
     */
    Activity activity;
    // 用于人脸核身的 输入参数
    private String version; // 版本号
    /**
     * Order number from the latest info response. buildSdkBundle, getFaceId and the faceId launch
     * all refuse to continue when it is empty.
     */
    private String orderNo;
    /**
     * Nonce from the latest info response; buildSdkBundle rejects an empty value, while the faceId
     * route passes it through unchecked.
     */
    private String nonceRandom;

    /**
     * Set by startVerifyFlow. It later selects type 2 or 1 in postUserInfo and suppresses the
     * result event for second verifications.
     */
    private boolean isSecondVerify;
    /**
     * Copied from showForceAuthDialog. It decides whether smid and rid are sent, picks cert_type
     * 11 or 1, and gates the reset in releaseVerifySession.
     */
    private boolean useIdCard;

    /**
     * Creates a manager without name or identity number. Only startVerification's route avoids
     * getFaceId's name checks, so a startVerifyFlow that falls through to getFaceId stops with the
     * empty-name toast.
     */
    public TencentUserAuthManager() {
        configureHttpClient();
        activity = ServiceLocator.getInstance().getTopActivity();
    }

    /**
     * Name and id are trimmed here, so passing null for either throws a NullPointerException at
     * construction.
     */
    public TencentUserAuthManager(String name, String id, String mode) {
        configureHttpClient();
        this.userName = name.trim();
        this.idNo = id.trim();
        this.verifyMode = mode;
        // With mode "VER_DIALOG" postsResultEvent becomes false and postUserInfo posts no
        // TencentAuthEvent; any other mode, including null, keeps it true.
        this.postsResultEvent = ("VER_DIALOG".equals(verifyMode)) ? false : true;
        activity = ServiceLocator.getInstance().getTopActivity();
    }

    /**
     * Must be set before starting a flow for loading and result callbacks to reach the UI.
     */
    public void setVerifyStateListener(VerifyStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * 配置网络请求超时和日志
     */
    private void configureHttpClient() {
        // Sets three timeouts of 20 each on the client, and BODY logging writes full request and
        // response bodies, including name and identity number, to the SDK log.
        httpClient.config().timeout(20, 20, 20).log(WeLog.Level.BODY);
    }

    /**
     * 发起人脸核身请求 激活体&确认方案唤起sdk
     */
    public void startVerification() {
        // A missing LoginService leaves uid at 0, and uid 0 or a null activity makes this method
        // return without feedback.
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = 0;
        if (service != null) {
            uid = service.getUid();
        }

        if (uid != 0 && activity != null) {
            if (stateListener != null) {
                stateListener.showLoading();
            }
            // On success the signing data is stored by handleVerifyInfo; any error only hides the
            // loading state.
            AuthVerficationManager.getTencentInfo().subscribe(this::handleVerifyInfo, this::handleVerifyError);
        }
    }

    /**
     * handle the info for video config
     */
    private void handleVerifyInfo(HttpResponse2 response) {

        // A null response, null entity or unsuccessful response ends the flow with just the
        // loading state hidden, and no toast is shown.
        if (response == null || response.getResultEntity() == null || !response.isSuccess()) {
            hideLoading();
            return;
        }

        TencentInfoEntity info = (TencentInfoEntity) response.getResultEntity();
        //赋值给全局信息
        this.version = info.version;
        this.nonceRandom = info.nonceRandom;
        this.orderNo = info.orderNo;
        hideLoading();
        // This route always uses reflection mode with the sign returned in the same response.
        launchFaceSdk(FaceVerifyStatus.Mode.REFLECTION, info.sign);
    }

    /**
     * handle the error for video config
     */
    private void handleVerifyError(Throwable throwable) {
        // The error is logged only; this route keeps no verification session that would need
        // releasing.
        hideLoading();
        IKLog.info(TAG + "throwable: " + throwable.toString());
    }

    // 启动人脸核身SDK
    private void launchFaceSdk(FaceVerifyStatus.Mode mode, String sign) {
        // isVerify false means a missing parameter returns null without calling
        // releaseVerifySession.
        Bundle bundle = this.buildSdkBundle(mode, sign, false);
        if (bundle == null) {
            return;
        }

        // Checked here because init needs a live activity; the toast uses the application context
        // so it works without one.
        if (null == activity) {
            IKLog.verbose(TAG + "activity == null : ");
            Toast.makeText(AppContext.getContext(), "状态异常!", Toast.LENGTH_LONG).show();
            return;
        }
        // The SDK runs in two stages: init logs in with the bundle, and only onLoginSuccess starts
        // the capture, whose result arrives in onFinish.
        WbCloudFaceVerifySdk.getInstance().init(activity, bundle,
                new WbCloudFaceVeirfyLoginListner() {
                    @Override
                    public void onLoginSuccess() {
                        IKLog.info(TAG, "onLoginSuccess");
                        // activity is re-read when the asynchronous login callback fires, before
                        // it is handed to startWbFaceVeirifySdk.
                        if (null == activity) {
                            IKLog.verbose(TAG + "activity == null : ");
                            Toast.makeText(AppContext.getContext(), "状态异常!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity,
                                new WbCloudFaceVeirfyResultListener() {
                                    @Override
                                    public void onFinish(WbFaceVerifyResult result) {
                                        if (result != null) {
                                            if (result.isSuccess()) {
                                                // On this route a success only reports the order
                                                // number and original sign to the backend; no image
                                                // is uploaded and no user record is posted.
                                                checkVerifyResult(result, sign);
                                                IKLog.info(TAG,
                                                        "刷脸成功! " + "Sign=" + result.getSign()
                                                                + "; liveRate=" + result.getLiveRate()
                                                                + "; similarity=" + result.getSimilarity()
                                                                + "userImageString=" + result.getUserImageString());
                                                Toast.makeText(AppContext.getContext(), "刷脸成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                WbFaceError error = result.getError();
                                                if (error != null) {
                                                    IKLog.info(TAG,
                                                            "刷脸失败！domain=" + error.getDomain() + " ;code= " + error
                                                                    .getCode() + " ;desc=" + error.getDesc() + ";" + "reason="
                                                                    + error.getReason());
                                                    // Comparison-server failures additionally log the
                                                    // live rate and similarity to show which score
                                                    // failed.
                                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                                        IKLog.info(TAG,
                                                                "对比失败，liveRate=" + result.getLiveRate()
                                                                        + "; similarity=" + result.getSimilarity());
                                                    }
                                                    Toast.makeText(AppContext.getContext(),
                                                            "刷脸失败!" + error.getDesc(), Toast.LENGTH_LONG)
                                                            .show();
                                                } else {
                                                    IKLog.info(TAG, "sdk返回error为空！");
                                                }
                                            }
                                        } else {
                                            IKLog.info(TAG, "sdk返回结果为空！");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onLoginFailed(WbFaceError error) {
                        IKLog.info(TAG, "onLoginFailed!");
                        if (error != null) {
                            IKLog.info(TAG,
                                    "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc="
                                            + error.getDesc() + ";" + "reason=" + error.getReason());
                            // A parameter-domain error shows the reason text, while other login
                            // failures show the description.
                            if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                                Toast.makeText(AppContext.getContext(),
                                        "传入参数有误！" + error.getReason(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AppContext.getContext(),
                                        "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            IKLog.info(TAG,
                                    "sdk返回error为空！");
                        }
                    }
                });

    }

    /**
     * Returns without a request on a null result; otherwise the response is handled by two static
     * methods, so no manager state is touched afterwards.
     */
    private void checkVerifyResult(WbFaceVerifyResult result, String sign) {
     if (result == null) {
         return;
     }

     AuthVerficationManager.addTrueManVideo(result.getOrderNo(), sign)
             .subscribe(TencentUserAuthManager::handleUploadResponse, TencentUserAuthManager::handleUploadError);
    }

    /**
     * handle response
     */
    private static void handleUploadResponse(HttpResponse2 response) {
        // Only a non-null entity whose isSuccess is true leads to a log line; every other outcome
        // is silently ignored.
        if (null == response.getResultEntity()) {
            return;
        }

        BaseModel result = (BaseModel) response.getResultEntity();
        if (result.isSuccess()) {
            IKLog.verbose(TAG + ": uploadInfoForVideoConfig success");
        }
    }

    /**
     * handle errors
     */
    private static void handleUploadError(Throwable throwable) {
        // Upload errors are only logged; the user is not told.
        IKLog.verbose(TAG + ": uploadInfoForVideoConfig throwable:" + throwable.toString());
    }

    /**
     * 实名认证、人脸激活体
     */
    public void startVerifyFlow(boolean isSecondVerify, boolean showForceAuthDialog, String idcardNumber) {

        // Both flags are stored before any request because the asynchronous handlers and
        // postUserInfo read them long after this call returns.
        this.isSecondVerify = isSecondVerify;
        this.useIdCard = showForceAuthDialog;

        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        // uid 0 or a null activity releases any ongoing verification session and stops before any
        // request.
        int uid = service.getUid();
        if (uid == 0 || activity == null) {
            releaseVerifySession();
            IKLog.info(TAG + " getSign: uid=0");
            return;
        } else {
            if (stateListener != null) {
                stateListener.showLoading();
            }
            // The backend receives the id number, the force flag, the second-verify flag and the
            // mode. isSecondVerify is captured in the lambda so the handler picks the route from
            // the value at call time.
            AuthVerficationManager.getTencentInfo(idcardNumber, showForceAuthDialog, isSecondVerify, this.verifyMode)
                    .subscribe((res) -> handleTwiceVerifyInfo(isSecondVerify, res), this :: handleTwiceVerifyError);
            IKLog.info(TAG + ": Called Face Verify Sdk REFLECTION MODE!");
            return;
        }
    }

    /**
     * handle the info for config
     */
    private void handleTwiceVerifyInfo(boolean isReflectionMode, HttpResponse2 response) {

        // Any failed or empty response hides the loading state and releases the session, and a
        // server error message is toasted only when one is present.
        if (response == null || response.getResultEntity() == null || !response.isSuccess()) {
            if (response != null && !response.isSuccess() && !TextUtils.isEmpty(response.getErrorMessage())) {
                ToastUtils.show(response.getErrorMessage());
            }
            hideLoading();
            releaseVerifySession();
            return;
        }

        // The stored fields are the ones later read by buildSdkBundle, getFaceId and
        // openCloudFaceService2.
        TencentInfoEntity info = (TencentInfoEntity) response.getResultEntity();
        //赋值给全局信息
        this.version = info.version;
        this.nonceRandom = info.nonceRandom;
        this.orderNo = info.orderNo;
        // The flag carries startVerifyFlow's isSecondVerify. A true value launches the SDK
        // directly in reflection mode, and false first requests a faceId, keeping the loading
        // state visible until that request answers.
        if (isReflectionMode) {
            hideLoading();
            launchVerifySdk(FaceVerifyStatus.Mode.REFLECTION, info.sign);
        } else {
            getFaceId(info.sign);
        }
    }

    /**
     * handle the error for config
     */
    private void handleTwiceVerifyError(Throwable throwable) {
        // Clears both the loading state and the session, since the caller is still waiting on this
        // flow.
        hideLoading();
        releaseVerifySession();
        IKLog.info(TAG + "throwable: " + throwable.toString());
    }

    /**
     * Validates sign, orderNo, uid, name and id number in that order, each failure hiding loading,
     * releasing the session and stopping, and then posts the parameters to the faceId endpoint.
     * For example, an id ending in a lowercase x becomes the same id ending in X before
     * validation.
     */
    private void getFaceId(final String sign) {
        IKLog.info(TAG, "start getFaceId");

        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = service.getUid();
        // 获取faceId 检验参数
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(orderNo)
                || userId == 0) {
            IKLog.info(TAG + " getFaceId:参数异常 sign: " + sign + " order: " + orderNo + " uid:" + userId);
            releaseVerifySession();
            hideLoading();
            return;
        }
        if (null == userName || userName.length() == 0) {
            hideLoading();
            releaseVerifySession();
            ToastUtils.show(Toast.makeText(AppContext.getContext(), "用户姓名不能为空", Toast.LENGTH_SHORT));
            return;
        }
        if (null == idNo || idNo.length() == 0) {
            hideLoading();
            releaseVerifySession();
            ToastUtils.show(Toast.makeText(AppContext.getContext(), "用户证件号不能为空", Toast.LENGTH_SHORT));
            return;
        }
        // The validator is compared against the upper-cased form, so the lowercase check digit is
        // normalized first and is not reported as an error.
        if (idNo.contains("x")) {
            idNo = idNo.replace('x', 'X');
        }
        // validate_effective returns a string, and the id counts as valid only when that string
        // equals the id exactly; any other result is treated as a wrong number.
        String retIDNo = IdentifyCardValidate.validate_effective(idNo);
        if (!retIDNo.equals(idNo)) {
            hideLoading();
            releaseVerifySession();
            ToastUtils.show(Toast.makeText(AppContext.getContext(), "用户证件号错误", Toast.LENGTH_SHORT));
            return;
        }

        IKLog.info(TAG, "Param right!");
        // The request carries the stored version and order number together with the configured app
        // id, so handleTwiceVerifyInfo must have run first.
        GetFaceId.GetFaceIdParam param = new GetFaceId.GetFaceIdParam();
        param.sign = sign;
        param.orderNo = orderNo;
        param.webankAppId = TencentAuthConfig.appId;
        param.version = version;
        param.userId = String.valueOf(userId);
        param.name = userName;
        param.idNo = idNo;
        String url = "https://idasc.webank.com/api/server/getfaceid";

        // WeReq callbacks: onSuccess casts the parsed body and delegates to handleResponse,
        // onFailed covers transport errors, and onStart and onFinish do nothing.
        GetFaceId.request(httpClient, url, param, new WeReq.WeCallback() {
            @Override
            public void onStart(WeReq weReq) {
            }

            @Override
            public void onSuccess(WeReq weReq, Object getFaceIdResponse) {
                GetFaceId.GetFaceIdResponse response = (GetFaceId.GetFaceIdResponse) getFaceIdResponse;
                this.handleResponse(weReq, response);
            }

            @Override
            public void onFailed(WeReq weReq, int type, int code, String message,
                                 IOException e) {
                // A transport failure shows the HTTP code and message to the user as well as
                // logging them.
                hideLoading();
                releaseVerifySession();
                IKLog.info(TAG, "faceId请求失败:code=" + code + ",message=" + message);
                ToastUtils.show(Toast.makeText(AppContext.getContext(),
                        "faceId请求失败:code=" + code + ",message=" + message, Toast.LENGTH_SHORT));
            }

            public void handleResponse(WeReq weReq, GetFaceId.GetFaceIdResponse getFaceIdResponse) {
                // Loading is hidden before any branch, so every outcome below, including success,
                // leaves the spinner off.
                hideLoading();
                if (null == getFaceIdResponse) {
                    releaseVerifySession();
                    IKLog.info(TAG, "faceId请求失败:getFaceIdResponse is null.");
                    ToastUtils.show(Toast.makeText(AppContext.getContext(),
                            "faceId请求失败:getFaceIdResponse is null.", Toast.LENGTH_SHORT));
                    return;
                }

                // Only the code string "0" counts as success. A null code would throw here, and
                // any other code releases the session and shows both code and message.
                if (getFaceIdResponse.code.equals("0")) {
                    GetFaceId.Result result = getFaceIdResponse.result;
                    if (null == result) {
                        releaseVerifySession();
                        IKLog.info(TAG, "faceId请求失败:getFaceIdResponse result is null.");
                        ToastUtils.show(Toast.makeText(AppContext.getContext(),
                                "faceId请求失败:getFaceIdResponse result is null.", Toast.LENGTH_SHORT));
                        return;
                    }
                    String faceId = result.faceId;
                    if (!TextUtils.isEmpty(faceId)) {
                        IKLog.info(TAG, "faceId请求成功:" + faceId);
                        // The order number and sign used here are the same ones sent in the faceId
                        // request, so the SDK gets a matching set.
                        openCloudFaceService2(TencentAuthConfig.appId, orderNo, sign, faceId);
                    } else {
                        releaseVerifySession();
                        IKLog.info(TAG, "faceId为空");
                        ToastUtils.show(Toast.makeText(AppContext.getContext(), "faceId为空", Toast.LENGTH_SHORT));
                    }
                } else {
                    releaseVerifySession();
                    IKLog.info(TAG, "faceId请求失败:code=" + getFaceIdResponse.code + "msg="
                            + getFaceIdResponse.msg);
                    ToastUtils.show(Toast.makeText(AppContext.getContext(),
                            "faceId请求失败:code=" + getFaceIdResponse.code + "msg="
                                    + getFaceIdResponse.msg, Toast.LENGTH_SHORT));
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    // 启动人脸核身SDK
    private void launchVerifySdk(FaceVerifyStatus.Mode isReflectionMode, String sign) {
        // isVerify true makes buildSdkBundle release the session when parameters are missing.
        Bundle bundle = this.buildSdkBundle(isReflectionMode, sign, true);
        if (bundle == null) {
            return;
        }

        // Unlike launchFaceSdk, this route releases the session on a missing activity, since
        // startVerifyFlow may have started one.
        if (null == activity) {
            IKLog.verbose(TAG + "activity == null : ");
            ToastUtils.show(Toast.makeText(AppContext.getContext(), "状态异常!", Toast.LENGTH_LONG));
            releaseVerifySession();
            return;
        }
        // Same two-stage init and start as launchFaceSdk, but a successful capture goes on to the
        // image upload and user-info post.
        WbCloudFaceVerifySdk.getInstance().init(activity, bundle,
                new WbCloudFaceVeirfyLoginListner() {
                    @Override
                    public void onLoginSuccess() {
                        IKLog.info(TAG, "onLoginSuccess");
                        if (null == activity) {
                            IKLog.verbose(TAG + "activity == null : ");
                            ToastUtils.show(Toast.makeText(AppContext.getContext(), "状态异常!", Toast.LENGTH_LONG));
                            releaseVerifySession();
                            return;
                        }

                        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity,
                                new WbCloudFaceVeirfyResultListener() {
                                    @Override
                                    public void onFinish(WbFaceVerifyResult result) {
                                        if (result != null) {
                                            if (result.isSuccess()) {
                                                // Success hands the whole result on; the session
                                                // stays open until postUserInfo or the
                                                // verification-state check finishes.
                                                uploadVerificationImage(result);
                                                IKLog.info(TAG,
                                                        "刷脸成功! " + "Sign=" + result.getSign()
                                                                + "; liveRate=" + result.getLiveRate()
                                                                + "; similarity=" + result.getSimilarity()
                                                                + "userImageString=" + result.getUserImageString());
                                                ToastUtils.show(Toast.makeText(AppContext.getContext(), "刷脸成功",
                                                        Toast.LENGTH_SHORT));
                                            } else {
                                                // Any unsuccessful capture releases the session
                                                // first, whether or not the SDK supplies an error
                                                // object.
                                                releaseVerifySession();

                                                WbFaceError error = result.getError();
                                                if (error != null) {
                                                    IKLog.info(TAG,
                                                            "刷脸失败！domain=" + error.getDomain() + " ;code= " + error
                                                                    .getCode() + " ;desc=" + error.getDesc() + ";" + "reason="
                                                                    + error.getReason());
                                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                                        IKLog.info(TAG,
                                                                "对比失败，liveRate=" + result.getLiveRate()
                                                                        + "; similarity=" + result.getSimilarity());
                                                    }
                                                    ToastUtils.show(Toast.makeText(AppContext.getContext(),
                                                            "刷脸失败!" + error.getDesc(), Toast.LENGTH_LONG));
                                                } else {
                                                    IKLog.info(TAG, "sdk返回error为空！");
                                                }
                                            }
                                        } else {
                                            releaseVerifySession();
                                            IKLog.info(TAG, "sdk返回结果为空！");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onLoginFailed(WbFaceError error) {
                        // A login failure always releases the session before the error is
                        // inspected.
                        releaseVerifySession();
                        IKLog.info(TAG, "onLoginFailed!");
                        if (error != null) {
                            IKLog.info(TAG,
                                    "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc="
                                            + error.getDesc() + ";" + "reason=" + error.getReason());
                            if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                                ToastUtils.show(Toast.makeText(AppContext.getContext(),
                                        "传入参数有误！" + error.getReason(), Toast.LENGTH_SHORT));
                            } else {
                                ToastUtils.show(Toast.makeText(AppContext.getContext(),
                                        "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT));
                            }
                        } else {
                            IKLog.info(TAG,
                                    "sdk返回error为空！");
                        }
                    }
                });

    }


    /**
     * Builds the SDK input bundle from the stored order number, version and nonce plus the current
     * uid. It returns null when sign, order number, nonce or uid is missing, and releases the
     * session in that case only when isVerify is true.
     */
    private Bundle buildSdkBundle(FaceVerifyStatus.Mode isReflectionMode, String sign, boolean isVerify) {

        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = 0;
        if (service != null) {
            userId = service.getUid();
        }
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(orderNo)
                || userId == 0 || TextUtils.isEmpty(nonceRandom)) {
            IKLog.info(TAG + " openCloudFaceService(仅活体):参数异常 "
                    + "sign: " + sign + " order: " + orderNo + " uid:" + userId + " nonce: " + nonceRandom);
            if (isVerify) {
                releaseVerifySession();
            }
            return null;
        }

        // Reads the current IP and last known location; getLastLocation must not return null here,
        // or building the bundle throws.
        String ip = "IP=" + IpAddressManager.getInstance().getIp();
        String lgt = "lgt=" + LocationManager.getInstance().getLastLocation().longitude;
        String lat = ";lat=" + LocationManager.getInstance().getLastLocation().latitude;
        // The first three constructor arguments are null and the order fields follow; the final
        // constant string goes to the SDK unchanged.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                null, null, null,
                orderNo,
                TencentAuthConfig.appId,
                version,
                nonceRandom,
                String.valueOf(userId),
                sign,
                isReflectionMode,
                "LDmMRc65J2MOOsah8S268HSHw9Jxh/Rw58Kw3L7WuCpMfQGzuE0la4F7ZtBro5s7TygUc9Ot14PYfu0U7LiFit2NQIUDYJ4fWbZJkDFwt18C9MnzyKffZMartqVpz+d3nyyfY+V2BczjGBWdn4867Ike9zaf7+jNw3P2tlRUXzhGE0+Ktl8IELjjBwjAd3q3Luo5EN9LjOmmSpp5asPrIxXdWNdungQ5c9ijaYINSPGjYmakmroW3Som4v3wE47zBrU79twkqwbiOh7D2ONWgrbeGhvr5/Ute/T2WNEsGkW2Ebwfl7ABiaU2VppES0k0S/vUFu5jmQs21/Fkwlf70A==");

        Bundle bundle = new Bundle();
        bundle.putSerializable("inputData", inputData);
        // compareType "none" is paired with these parameters; the faceId route's bundle sets no
        // compareType.
        bundle.putString("compareType", "none");

        return bundle;
    }

    // 使用getFaceId接口获取的faceId启动人脸核身SDK
    public void openCloudFaceService2(final String appId, final String orderNo,
                                      final String sign, String faceId) {
        IKLog.info(TAG + "openCloudFaceService: ");

        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = service.getUid();
        // Missing order, sign, faceId or uid releases the session and stops; version and nonce are
        // used unchecked.
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(sign)
                || TextUtils.isEmpty(faceId) || userId == 0) {
            IKLog.info(TAG + "openCloudFaceService 参数不符合规范:  order:" + orderNo
                    + " sign: " + sign + " faceId: " + faceId + " uid:" + userId);
            releaseVerifySession();
            return;
        }
        String ip = "IP=" + IpAddressManager.getInstance().getIp();
        String lgt = "lgt=" + LocationManager.getInstance().getLastLocation().longitude;
        String lat = ";lat=" + LocationManager.getInstance().getLastLocation().latitude;

        Bundle bundle = new Bundle();
        // This InputData constructor takes the faceId first, where buildSdkBundle passes three
        // nulls.
        bundle.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(faceId,
                orderNo,
                appId,
                version,
                nonceRandom,
                String.valueOf(userId),
                sign,
                FaceVerifyStatus.Mode.REFLECTION,
                "LDmMRc65J2MOOsah8S268HSHw9Jxh/Rw58Kw3L7WuCpMfQGzuE0la4F7ZtBro5s7TygUc9Ot14PYfu0U7LiFit2NQIUDYJ4fWbZJkDFwt18C9MnzyKffZMartqVpz+d3nyyfY+V2BczjGBWdn4867Ike9zaf7+jNw3P2tlRUXzhGE0+Ktl8IELjjBwjAd3q3Luo5EN9LjOmmSpp5asPrIxXdWNdungQ5c9ijaYINSPGjYmakmroW3Som4v3wE47zBrU79twkqwbiOh7D2ONWgrbeGhvr5/Ute/T2WNEsGkW2Ebwfl7ABiaU2VppES0k0S/vUFu5jmQs21/Fkwlf70A=="
        ));

        // This branch returns without releasing the session, unlike the same check in
        // launchVerifySdk.
        if (null == activity) {
            IKLog.verbose(TAG + "activity == null : ");
            ToastUtils.show(Toast.makeText(AppContext.getContext(), "状态异常!", Toast.LENGTH_LONG));
            return;
        }
        // initSdk is used on this route, with the same login-then-start sequence as the other
        // launches.
        WbCloudFaceVerifySdk.getInstance().initSdk(activity, bundle,
                new WbCloudFaceVeirfyLoginListner() {
                    @Override
                    public void onLoginSuccess() {
                        IKLog.info(TAG, "onLoginSuccess");
                        if (null == activity) {
                            IKLog.verbose(TAG + "activity == null : ");
                            ToastUtils.show(Toast.makeText(AppContext.getContext(), "状态异常!", Toast.LENGTH_LONG));
                            return;
                        }

                        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity,
                                new WbCloudFaceVeirfyResultListener() {
                                    @Override
                                    public void onFinish(WbFaceVerifyResult result) {
                                        if (result != null) {
                                            if (result.isSuccess()) {

                                                // The listener learns of success before the upload
                                                // starts, so its callback does not wait for the
                                                // backend record.
                                                if (stateListener != null) {
                                                    stateListener.onVerifySuccess();
                                                }
                                                uploadVerificationImage(result);
                                                IKLog.info(TAG,
                                                        "刷脸成功! " + "Sign=" + result.getSign()
                                                                + "; liveRate=" + result.getLiveRate()
                                                                + "; similarity=" + result.getSimilarity()
                                                                + "userImageString=" + result.getUserImageString());
                                                ToastUtils.show(Toast.makeText(AppContext.getContext(), "刷脸成功",
                                                        Toast.LENGTH_SHORT));
                                            } else {
                                                // A failed capture notifies the listener and
                                                // releases the session before the error details are
                                                // logged and toasted.
                                                if (stateListener != null) {
                                                    stateListener.onVerifyFailed();
                                                }
                                                releaseVerifySession();

                                                WbFaceError error = result.getError();
                                                if (error != null) {
                                                    IKLog.info(TAG,
                                                            "刷脸失败！domain=" + error.getDomain() + " ;code= " + error
                                                                    .getCode() + " ;desc=" + error.getDesc() + ";" + "reason="
                                                                    + error.getReason());
                                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                                        IKLog.info(TAG,
                                                                "对比失败，liveRate=" + result.getLiveRate()
                                                                        + "; similarity=" + result.getSimilarity());
                                                    }
                                                    ToastUtils.show(Toast.makeText(AppContext.getContext(),
                                                            "刷脸失败!" + error.getDesc(), Toast.LENGTH_LONG));
                                                } else {
                                                    IKLog.info(TAG, "sdk返回error为空！");
                                                }
                                            }
                                        } else {
                                            // A null SDK result is treated as a failure for the
                                            // listener as well.
                                            if (stateListener != null) {
                                                stateListener.onVerifyFailed();
                                            }
                                            releaseVerifySession();
                                            IKLog.info(TAG, "sdk返回结果为空！");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onLoginFailed(WbFaceError error) {
                        // Login failure releases the session but does not call onVerifyFailed, so
                        // the listener hears nothing on this path.
                        releaseVerifySession();
                        IKLog.info(TAG, "onLoginFailed!");
                        if (error != null) {
                            IKLog.info(TAG,
                                    "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc="
                                            + error.getDesc() + ";" + "reason=" + error.getReason());
                            if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                                ToastUtils.show(Toast.makeText(AppContext.getContext(),
                                        "传入参数有误！" + error.getReason(), Toast.LENGTH_SHORT));
                            } else {
                                ToastUtils.show(Toast.makeText(AppContext.getContext(),
                                        "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT));
                            }
                        } else {
                            IKLog.info(TAG,
                                    "sdk返回error为空！");
                        }
                    }
                });


    }

    /**
     * 保存刷脸结果图片并上传，然后提交用户信息
     */
    private void uploadVerificationImage(WbFaceVerifyResult result) {
        // Decodes the captured image to a timestamped PNG, uploads it, and posts the user record
        // with the returned URL. Every failure still calls postUserInfo, with an empty photo URL,
        // so a record is sent even without an image.
        IKLog.info(TAG + "uploadVerificationInfo: ");
        try {
            // A result without an image still posts the record with an empty URL before releasing;
            // only a null result skips the post.
            if (result == null || TextUtils.isEmpty(result.getUserImageString())) {
                if (result != null) {
                    IKLog.info(TAG + ": 结果图片url为空");
                    postUserInfo(result, "");
                }
                releaseVerifySession();
                return;
            }
            String userImageString = result.getUserImageString();
            // The millisecond timestamp keeps repeated captures from overwriting an earlier file
            // in the image directory.
            String filePath =
                    FileDirs.getNewImageDir() + "user_image_" + System.currentTimeMillis() + ".png";

            // If decoding or writing fails, the record is still posted, with no photo.
            if (saveBase64Image(userImageString, filePath)) {
                IKLog.info(TAG + "start uploadImage");
                FileUploader.upload(filePath, new FileUploadDispatcher.UploadCallback() {
                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        IKLog.info(TAG + "uploadVerificationInfo: statusCode:"
                                + statusCode + "responseString:" + responseString);
                        // On a parse failure jsonObject stays null, so the else branch below also
                        // runs, posting without a photo and releasing a second time.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseString);
                        } catch (JSONException e) {
                            Log.d(TAG, "uploadVerificationInfo: e:" + e.toString());
                            releaseVerifySession();
                        }
                        // Only a dm_error of 0, which optInt also returns when the key is missing,
                        // counts as a good upload and yields the url field.
                        if (jsonObject != null && jsonObject.optInt("dm_error") == 0) {
                            String url = jsonObject.optString("url");
                            postUserInfo(result, url);
                        } else {
                            postUserInfo(result, "");
                            releaseVerifySession();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable error) {
                        // Upload failure still posts the record, with an empty photo URL.
                        postUserInfo(result, "");
                        releaseVerifySession();

                        IKLog.info(TAG + "onFailure: statusCode:"
                                + statusCode + "responseString:" + responseString);
                    }
                }, new FileUploadDispatcher.ProgressListener() {

                    @Override
                    public void publishProgress(int progress) {
                        IKLog.info(TAG + "Progress: " + progress);
                    }
                });
            } else {
                postUserInfo(result, "");
                releaseVerifySession();
            }
        } catch (Exception e) {
            // Any unexpected exception falls back to posting without a photo, skipping the post
            // only when there is no result.
            if (result != null) {
                postUserInfo(result, "");
            }
            releaseVerifySession();
            Log.d(TAG, "uploadVerificationInfo: e:" + e.toString());
        }
    }

    /**
     * 保存二次核身信息、人脸核身结果
     */
    private void postUserInfo(WbFaceVerifyResult result, String photoUrl) {
        // Fills the certificate entity from the current uid, the stored flags, name and id number,
        // and the SDK result, then submits it. On success it may post the result event and then
        // triggers the verification-state check.
        IKLog.info(TAG + "postUserInfo: ");
        String video = "";
        DeviceIdProvider service =
                ServiceLocator.getInstance().getService(DeviceIdProvider.class);

        TencentTwiceVerifiPostEntity entity = new TencentTwiceVerifiPostEntity();
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        entity.uid = loginService.getUid();
        // Type 2 marks a second verification and 1 a first one. With useIdCard the smid and rid
        // are sent and cert_type is 11, otherwise both strings are empty and cert_type is 1.
        entity.type = isSecondVerify ? 2 : 1;
        // service is dereferenced only when useIdCard is true, so the DeviceIdProvider lookup
        // matters only on that path.
        entity.smid = useIdCard ? service.getSmid() : "";
        entity.rid = useIdCard ? Verifications.getInstance().getRid() : "";
        entity.cert_type = useIdCard ? 11 : 1;
        entity.bizSeqNo = "";
        entity.orderNo = result.getOrderNo();
        entity.idNo = idNo;
        entity.idType = "01";
        entity.name = userName;
        entity.liveRate = result.getLiveRate();
        entity.similarity = result.getSimilarity();
        entity.occurredTime = "";
        entity.photo = photoUrl;
        entity.video = video;

        IKLog.info(TAG + "entity: " + entity.toString());
        // Raw Action1 callbacks cast the emitted object themselves, so the success one assumes an
        // HttpResponse2 and the error one assumes a Throwable.
        AuthVerficationManager.checkTencentCertInfo(entity)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        this.handleResult((HttpResponse2) o);
                    }
                    public void handleResult(HttpResponse2<TencentTwiceVerfiEntity> res) {

                        // An empty or unsuccessful response releases the session and skips the
                        // verification-state check.
                        if (res == null || res.getResultEntity() == null || !res.isSuccess()) {
                            IKLog.info(TAG + "postUserInfo: failed");
                            releaseVerifySession();
                            return;
                        }
                        IKLog.info(TAG + "postUserInfo: success");

                        // The event goes out only for first verifications with events enabled. The
                        // state check then always runs, with check type 3 and the rid sent in the
                        // entity.
                        if (!isSecondVerify && postsResultEvent) {
                            EventBus.getDefault().post(new TencentAuthEvent());
                        }
                        // 请求洗白校验
                        checkVerification(idNo, entity.rid, 3);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        this.handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        // A failed post releases the session so a pending verification does not
                        // stay active.
                        releaseVerifySession();
                        IKLog.info(TAG + "throwable: " + throwable.toString());
                    }
                });
    }


    /**
     * The result is handled in doOnNext, and the DefaultSubscriber only terminates the stream.
     */
    private void checkVerification(String idNumber, String rid, int smType) {

        VerificationNetManager.requestVerificationState(idNumber, rid, smType)
                .doOnNext(this :: onWashWhiteResult)
                .subscribe(new DefaultSubscriber("IssueActivity-->preCheck"));
    }

    /**
     * Any non-null response counts as success here without inspecting its content, and the session
     * is released in both cases, making this the last step of a successful flow.
     */
    private void onWashWhiteResult(HttpResponse2 res) {

        if (res != null) {
            IKLog.info(TAG + "postUserInfo: washWhite succeed");
        } else {
            IKLog.info(TAG + "postUserInfo: washWhite failed");
        }
        releaseVerifySession();
    }


    /**
     * Decodes base64 with the default flags and writes the raw bytes to filePath. A null input or
     * any exception during decoding or writing returns false.
     */
    private static boolean saveBase64Image(String base64Data, String filePath) {
        if (base64Data == null) {
            return false;
        }

        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            for (int i = 0; i < bytes.length; ++i) {
                if (bytes[i] < 0) {
                    bytes[i] += 256;
                }
            }
            OutputStream out = new FileOutputStream(filePath);
            out.write(bytes);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Resets the shared Verifications state only when this flow used the id-card path and a
     * verification is in progress, so extra calls during one failure are harmless.
     */
    private void releaseVerifySession() {
        // 重置
        if (useIdCard && Verifications.getInstance().isVerifying()) {
            Verifications.getInstance().reset();
        }
    }

    /**
     * Null-safe wrapper, so flows run without a listener.
     */
    private void hideLoading() {
        if (stateListener != null) {
            stateListener.hideLoading();
        }
    }

    /**
     * UI hooks for this manager. showLoading is called before the info request, hideLoading when
     * it or the faceId request settles, and onVerifySuccess and onVerifyFailed only from
     * openCloudFaceService2's capture result.
     */
    public interface VerifyStateListener {
        public void showLoading();

        public void hideLoading();

        public void onVerifySuccess();

        public void onVerifyFailed();
    }
}
