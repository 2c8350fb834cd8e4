// Stand-in for the face-verification SDK's (com.webank.facelight) entry point, which Maven Central
// does not serve. The real SDK films the user's face and has its server compare it; that camera and
// liveness engine is not rebuilt. Login checks the input the app hands over (order, app id, user,
// sign) and fails with the parameter domain when one is missing; the verification itself always
// finishes unverified, with an error saying no liveness engine is present.
package com.webank.facelight.tools;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    public static final String INPUT_DATA = "inputData";

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private InputData input;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        initSdk(activity, data, listener);
    }

    public void initSdk(Activity activity, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        input = null;
        Object value = data == null ? null : data.getSerializable(INPUT_DATA);
        String missing = null;
        if (!(value instanceof InputData)) {
            missing = INPUT_DATA;
        } else {
            InputData in = (InputData) value;
            if (TextUtils.isEmpty(in.orderNo)) {
                missing = "orderNo";
            } else if (TextUtils.isEmpty(in.appId)) {
                missing = "appId";
            } else if (TextUtils.isEmpty(in.userId)) {
                missing = "userId";
            } else if (TextUtils.isEmpty(in.sign)) {
                missing = "sign";
            }
        }
        if (listener == null) {
            return;
        }
        if (activity == null || missing != null) {
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000",
                    "input error", activity == null ? "no activity" : missing + " is empty"));
            return;
        }
        input = (InputData) value;
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Activity activity, WbCloudFaceVeirfyResultListener listener) {
        if (listener == null) {
            return;
        }
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setSuccess(false);
        if (input == null) {
            result.setError(new WbFaceError("WBFaceErrorDomainParams", "11001", "not logged in",
                    "init was not called or failed"));
        } else {
            result.setOrderNo(input.orderNo);
            result.setSign(input.sign);
            result.setError(new WbFaceError("WBFaceErrorDomainNativeProcess", "41000",
                    "face verification unavailable", "no liveness engine on this device"));
        }
        listener.onFinish(result);
    }

    /** The parameters of one verification, handed over in the bundle under "inputData". */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }

        /** The form without a faceId; the first three are the user's name, ID type and ID number. */
        public InputData(String name, String idType, String idNo, String orderNo, String appId,
                         String version, String nonce, String userId, String sign,
                         FaceVerifyStatus.Mode mode, String keyLicence) {
            this(null, orderNo, appId, version, nonce, userId, sign, mode, keyLicence);
        }
    }
}
