// Stand-in for the face-verification SDK's (com.webank.facelight) login callback, which Maven
// Central does not serve.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
