package pritalia;

import android.os.Build;

public final class PlatformInfo {
    private PlatformInfo() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** ITelephony can not be reached where the hidden interfaces are blocked. */
    public static boolean isTelephonyRestricted() {
        return PlatformCheck.isRestricted();
    }
}
