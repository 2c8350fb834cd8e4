// Stand-in for the face-verification SDK's (com.webank.facelight) status holder, which Maven Central
// does not serve: the liveness modes a verification can ask for.
package com.webank.facelight.ui;

public class FaceVerifyStatus {

    public enum Mode {
        ACT,
        NUM,
        REFLECTION
    }
}
