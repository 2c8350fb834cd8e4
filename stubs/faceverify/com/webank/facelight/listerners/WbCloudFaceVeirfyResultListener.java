// Stand-in for the face-verification SDK's (com.webank.facelight) result callback, which Maven
// Central does not serve.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
