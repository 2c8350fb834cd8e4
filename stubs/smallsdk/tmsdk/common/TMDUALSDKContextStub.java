// Stand-in for the Tencent dual-SIM SDK's context holder (tmsdk.common), which Maven Central does not serve.
package tmsdk.common;

import android.content.Context;

public final class TMDUALSDKContextStub {
    private TMDUALSDKContextStub() {
    }

    /** The running application, as the framework's ActivityThread holds it. */
    public static Context getApplicaionContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable e) {
            return null;
        }
    }
}
